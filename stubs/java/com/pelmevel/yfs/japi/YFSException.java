// Stand-in for the host platform's API exception: not the platform's code.
package com.pelmevel.yfs.japi;

/** An API call failed. */
public class YFSException extends Exception {

	private static final long serialVersionUID = 1L;

	public YFSException(String message) {
		super(message);
	}
}
