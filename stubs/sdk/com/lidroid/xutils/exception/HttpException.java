// Stand-in for xUtils (not served by any registry): a failed HTTP request (I/O error or a non-2xx status).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
	private final int exceptionCode;

	public HttpException(int exceptionCode, String message, Throwable cause) {
		super(message, cause);
		this.exceptionCode = exceptionCode;
	}

	/** The HTTP status, or 0 when no response arrived. */
	public int getExceptionCode() {
		return exceptionCode;
	}
}
