/*
 * Network error subtype that NetWorkError.check returns for code 89.
 */
package com.velrotro.httpclient.exception;

public class NoConnectionError extends NetWorkError {

	public NoConnectionError() {

	}

	public NoConnectionError(String msg) {
		super(msg);
	}

}
