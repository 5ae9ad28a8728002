/*
 * NoDataError subtype, so catching NoDataError or NetWorkError also catches it.
 */
package com.velrotro.httpclient.exception;

public class ResultDataError extends NoDataError {

	public ResultDataError(String msg) {
		super(msg);
	}

}
