/*
 * Checked exception outside the NetWorkError tree, with an optional message.
 */
package com.velrotro.httpclient.exception;

public class ResultError extends Exception {

	public ResultError() {}

	public ResultError(String message) {
		super(message);
	}

}
