// Stand-in for the host platform's user-exit wrapper base: not the platform's code.
package com.pelmevel.ycp.core.ue;

import java.util.Arrays;

import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfs.japi.YFSUserExitException;

/** What a user-exit wrapper needs around the call of the customer's exit. */
public class YCPUEDefaultImpl {

	public Object actualInstance;
	public boolean handleException;

	protected Object preserveStatePreUE(YFSContext ctx, String ueName) {
		return null;
	}

	protected void handleLimitedInvocation(YFSContext ctx, String ueName) throws YFSUserExitException {
	}

	protected void releaseLock(YFSContext ctx) {
	}

	protected void restoreStatePostUE(YFSContext ctx, Object state) {
	}

	protected String getString(String ueName, String[] argTypes, Object[] args) {
		return ueName + Arrays.toString(argTypes) + " " + Arrays.toString(args);
	}

	protected String getString(String value) {
		return String.valueOf(value);
	}

	protected YFSUserExitException getUserExitException(Exception e) {
		return e instanceof YFSUserExitException ? (YFSUserExitException) e : new YFSUserExitException(e);
	}
}
