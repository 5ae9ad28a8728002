/*
 * Returns the raw response, or the string value under a tag of a JSON object.
 */
package com.velrotro.httpclient.handler;

import com.velrotro.httpclient.NetworkParseHandler;
import com.velrotro.httpclient.parse.JsonObject;

public class StringNetworkHandler implements NetworkParseHandler {

	private String tag;

	public StringNetworkHandler() {

	}

	public StringNetworkHandler(String tag) {
		this.tag = tag;
	}

	@Override
	public String parse(String source) {
		// With no tag the source is passed through unparsed, even if it is not JSON.
		if (tag == null) {
			return source;
		}
		return new JsonObject(source).optString(tag);
	}

	@Override
	public String getKey() {
		return tag;
	}
}
