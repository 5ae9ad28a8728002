/*
 * Network error subtype that NetWorkError.check returns for codes 28 and 12.
 */
package com.velrotro.httpclient.exception;

public class TimeoutError extends NetWorkError {

	public TimeoutError() {

	}

	public TimeoutError(String msg) {
		super(msg);
	}

}
