/*
 * Result of a call: a status code plus either the response body or the exception that ended it.
 */
package com.jalvilix.yueyoo.qiniu;

public class CallRet {
	public int statusCode;
	public Exception exception;
	public String response;

	public CallRet(int statusCode, String response) {
		this.statusCode = statusCode;
		this.response = response;
	}

	public CallRet(int statusCode, Exception e) {
		this.statusCode = statusCode;
		this.exception = e;
	}
	
	public CallRet(CallRet ret) {
		this.statusCode = ret.statusCode;
		this.exception = ret.exception;
		this.response = ret.response;
	}
	
	public int getStatusCode() {
		return this.statusCode;
	}
	
	public String getResponse() {
		return this.response;
	}
	
	/**
	 * Any status in the 2xx range counts as success. For example, 204 / 100 = 2 gives true, while
	 * 302 / 100 = 3 gives false.
	 */
	public boolean ok() {
		return (this.statusCode / 100) == 2;
	}
	
	public Exception getException() {
		return this.exception;
	}
	
	/**
	 * Prefers the exception message, then the response body, then the bare status code.
	 */
	@Override
	public String toString() {
		if (this.exception != null) {
			return this.exception.getMessage();
		} else if (this.response != null) {
			return this.response;
		} else {
			return String.valueOf(this.statusCode);
		}
	}
}
