/*
 * Parses a JSON response into a list of clazz items through ParseUtil.parseList.
 */
package com.velrotro.httpclient.handler;

import com.velrotro.httpclient.NetworkParseHandler;
import com.velrotro.httpclient.parse.JsonArray;
import com.velrotro.httpclient.parse.JsonObject;
import com.velrotro.httpclient.utils.ParseUtil;

import java.util.List;

public class ListNetWorkHandler<E> implements NetworkParseHandler<List<E>> {

	private Class clazz;
	private String tag;

	public ListNetWorkHandler(Class clazz) {
		this.clazz = clazz;
	}

	public ListNetWorkHandler(Class clazz, String tag) {
		this.clazz = clazz;
		this.tag = tag;
	}

	@Override
	public List<E> parse(String source) {
		// With no tag the whole source must be a JSON array. With a tag, the array is taken from
		// that key of a top-level object.
		return ParseUtil.parseList(null,
				getKey() == null ? new JsonArray(source) : new JsonObject(source).optJSONArray(getKey()), clazz);
	}

	@Override
	public String getKey() {
		return tag;
	}
}
