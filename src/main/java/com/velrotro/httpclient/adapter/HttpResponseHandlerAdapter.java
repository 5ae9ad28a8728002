/*
 * Implements every HttpResponseHandler callback as an empty method, so subclasses override only
 * the events they need.
 */
package com.velrotro.httpclient.adapter;

import com.velrotro.httpclient.HttpResponseHandler;

public class HttpResponseHandlerAdapter<E> implements HttpResponseHandler<E> {

	@Override
	public void start() {

	}

	@Override
	public void onError(final Throwable success) {

	}


	@Override
	public void onSuccess(E body, String message) {

	}

	@Override
	public void finish(int caught, String message) {

	}

}
