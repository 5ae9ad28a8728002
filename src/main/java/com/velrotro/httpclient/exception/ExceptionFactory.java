/*
 * Keeps one shared instance that forwards throwables to a pluggable ErrorLog. log does nothing
 * until setErrorLog gets a non-null logger.
 */
package com.velrotro.httpclient.exception;

public final class ExceptionFactory {

	private static final ExceptionFactory factory = new ExceptionFactory();

	private ErrorLog errorLog;

	public void setErrorLog(ErrorLog errorLog) {
		this.errorLog = errorLog;
	}

	public static ExceptionFactory getInstance() {
		return factory;
	}

	public void log(Throwable e) {
		if (errorLog != null) {
			errorLog.log(e);
		}
	}

	public interface ErrorLog {
		void log(Throwable e);
	}

}
