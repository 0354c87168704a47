// Stand-in for the host platform's error detail: not the platform's code.
package com.pelmevel.yfc.util;

/** One error code with its description. */
public class YFCErrorDetails {

	private final String errorCode;
	private final String errorDescription;

	public YFCErrorDetails(String errorCode, String errorDescription) {
		this.errorCode = errorCode;
		this.errorDescription = errorDescription;
	}

	@Override
	public String toString() {
		return errorCode + ": " + errorDescription;
	}
}
