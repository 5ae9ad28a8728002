/*
 * Network error subtype that NetWorkError.check creates for code 7.
 */
package com.velrotro.httpclient.exception;

public class ServerError extends NetWorkError {

	public ServerError() {
		super();
	}

	public ServerError(String msg) {
		super(msg);
	}

}
