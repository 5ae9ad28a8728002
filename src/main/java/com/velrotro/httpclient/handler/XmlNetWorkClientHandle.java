/*
 * Reads an XML response with a pull parser to derive a status code and message, then returns the
 * source text unchanged for later parsing. code and message report the most recent parse, and upId
 * is always null.
 */
package com.velrotro.httpclient.handler;

import android.text.TextUtils;

import com.velrotro.httpclient.NetworkClientHandler;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XmlNetWorkClientHandle implements NetworkClientHandler {

	private static final String DESCRIPTION = "description";
	private static final String STATUS = "status";
	private static final String DATA = "return";
	private static final String SESSION = "Session";
	private static final String FAILED = "Failed";

	/**
	 * Failure code used when no status tag appears or parsing throws, unless 401 was already set.
	 */
	public static final int FAILED_CODE = 10000;

	private String msg;
	private int code = FAILED_CODE;
	private boolean isCMCC;

	@Override
	public boolean isCMCC() {
		return isCMCC;
	}

	/**
	 * code and msg are reset for each parsed response, so no values carry over from an earlier call.
	 */
	@Override
	public String parse(String source) throws IOException, XmlPullParserException {
		if (TextUtils.isEmpty(source)) {
			return null;
		}
		code = FAILED_CODE;
		msg = null;
		//数据解析
		final ByteArrayInputStream stream = new ByteArrayInputStream(source.getBytes());
		try {
			final XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
			parserFactory.setNamespaceAware(false);
			parserFactory.setValidating(false);
			final XmlPullParser parser = parserFactory.newPullParser();
			parser.setInput(stream, "utf-8");
			int event;
			while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
				if (event == XmlPullParser.START_TAG) {
					String name = parser.getName();
					// A Failed status keeps an earlier 401, so a session failure seen first is not
					// overwritten; any other status text sets 200. Example: a description
					// containing Session and Failed, then status Failed, ends at 401, but a later
					// non-Failed status would turn it into 200.
					if (STATUS.equals(name)) {
						if (FAILED.equals(parser.nextText())) {
							if (code != 401) {
								code = FAILED_CODE;
							}
						} else {
							code = 200;
						}

					}
					// The description text becomes the message; it sets 401 only when it contains
					// both Session and Failed.
					if (DESCRIPTION.equals(name)) {
						msg = parser.nextText();
						if (msg != null && msg.contains(SESSION) && msg.contains(FAILED)) {
							code = 401;
						}
					}
				}
			}
		} catch (Exception e) {
			// A 401 survives a parse exception, and the exception is then rethrown to the caller.
			if (code != 401) {
				code = FAILED_CODE;
			}
			throw e;
		} finally {
			try {
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		if (source == null) {
			isCMCC = true;
			return null;
		}

		return source;
	}

	@Override
	public int code() {
		return code;
	}

	@Override
	public String message() {
		// A missing description reads as an empty string, never null.
		return msg == null ? "" : msg;
	}

	@Override
	public String upId() {
		return null;
	}
}
