package com.pelmevel.ycs.util;

/**
 * Keeps its own message field, so getMessage returns the constructor's text rather than the one
 * held by Exception.
 */
public class FTPException extends Exception {
	
	private String message = "";

	/**
	 * Constructor which gets the error message
	 * @param message
	 */
	FTPException(String message) {
		this.message=message;
	}

	public String getMessage() {
		return message;
	}

}
