/*
 * Network error subtype carrying a message; ResultDataError extends it.
 */
package com.velrotro.httpclient.exception;

public class NoDataError extends NetWorkError {

	public NoDataError(String msg) {
		super(msg);
	}

}
