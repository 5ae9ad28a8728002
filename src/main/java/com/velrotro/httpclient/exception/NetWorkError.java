/*
 * Base checked exception for network failures, with a static factory that maps numeric codes to
 * subclasses.
 */
package com.velrotro.httpclient.exception;

import android.content.Context;

public class NetWorkError extends Exception {

	public static NetWorkError check(Context context, int code, String mess) {
		//根据不同的网络code 返回对应的错误
		NetWorkError e = null;
		switch (code) {
			case 6:
				e = new HostError(mess);
				break;
			case 7:
				e = new ServerError(mess);
				break;
			case 28:
			case 12:
				e = new TimeoutError(mess);
				break;
			case 89:
				e = new NoConnectionError(mess);
				break;
			// Code 35 yields null rather than an error, so callers must handle a null result.
			// Unlisted codes give a plain NetWorkError.
			case 35:
				break;
			default:
				e = new NetWorkError(mess);
				break;
		}
		return e;
	}

	public NetWorkError() {
	}


	public NetWorkError(String message) {
		super(message);
	}

	public NetWorkError(Throwable s) {
		super(s);
	}

}
