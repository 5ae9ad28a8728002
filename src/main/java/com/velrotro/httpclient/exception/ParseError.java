/*
 * Network error subtype built with no argument, a message or a cause.
 */
package com.velrotro.httpclient.exception;

public class ParseError extends NetWorkError {

	public ParseError() {

	}

	public ParseError(String msg) {
		super(msg);
	}

	public ParseError(Throwable s) {
		super(s);
	}

}
