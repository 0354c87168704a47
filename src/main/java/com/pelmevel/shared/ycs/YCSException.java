package com.pelmevel.shared.ycs;

import com.pelmevel.yfc.util.YFCException;

/**
 * The module's own unchecked exception, built from an error code or from a cause.
 */
public class YCSException extends YFCException {

	private static final long serialVersionUID = 1L;

	public YCSException(String errorCode) {
		super(errorCode);
	}

	public YCSException(Throwable cause) {
		super(cause);
	}
}
