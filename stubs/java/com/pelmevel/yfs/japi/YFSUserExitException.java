// Stand-in for the host platform's user-exit exception: not the platform's code.
package com.pelmevel.yfs.japi;

/** A user exit failed. */
public class YFSUserExitException extends Exception {

	private static final long serialVersionUID = 1L;

	public YFSUserExitException(String message) {
		super(message);
	}

	public YFSUserExitException(Throwable cause) {
		super(cause);
	}
}
