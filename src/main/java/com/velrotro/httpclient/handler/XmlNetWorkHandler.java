/*
 * Maps the whole response text onto clazz with ParseUtil, with no key lookup.
 */
package com.velrotro.httpclient.handler;

import com.velrotro.httpclient.NetworkParseHandler;
import com.velrotro.httpclient.exception.ParseError;
import com.velrotro.httpclient.utils.ParseUtil;

public class XmlNetWorkHandler<E> implements NetworkParseHandler {

	private Class clazz;

	public XmlNetWorkHandler(Class clazz) {
		this.clazz = clazz;
	}

	@Override
	public Object parse(String source) {
		Object object;
		try {
			object = ParseUtil.parse(source, clazz);
		} catch (ParseError parseError) {
			parseError.printStackTrace();
			return null;
		}
		return object;
	}

	@Override
	public String getKey() {
		return null;
	}
}
