/*
 * Maps a JSON object, or the object nested under key, onto clazz through ParseUtil.
 */
package com.velrotro.httpclient.handler;

import com.velrotro.httpclient.NetworkParseHandler;
import com.velrotro.httpclient.parse.JsonObject;
import com.velrotro.httpclient.parse.ObjectParse;
import com.velrotro.httpclient.utils.ParseUtil;

public class ObjectNetWorkHandler<E> implements NetworkParseHandler {

	private Class clazz;
	private String key;

	public ObjectNetWorkHandler(String tag, Class clazz) {
		this.key = tag;
		this.clazz = clazz;
	}


	@Override
	public E parse(String source) {
		ObjectParse parse = new JsonObject(source);
		// A null key maps the whole document, and the result is cast to E without a check.
		return (E) ParseUtil.parse(key != null ? parse.optJSONObject(key) : parse, clazz);
	}

	@Override
	public String getKey() {
		return key;
	}
}
