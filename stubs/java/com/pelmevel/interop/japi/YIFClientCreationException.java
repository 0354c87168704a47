// Stand-in for the host platform's API client exception: not the platform's code.
package com.pelmevel.interop.japi;

/** The API client could not be made. */
public class YIFClientCreationException extends Exception {

	private static final long serialVersionUID = 1L;

	public YIFClientCreationException(String message) {
		super(message);
	}
}
