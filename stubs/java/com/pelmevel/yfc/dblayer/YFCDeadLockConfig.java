// Stand-in for the host platform's dead-lock settings: not the platform's code.
package com.pelmevel.yfc.dblayer;

/** Custom code is not retried after a dead lock. */
public class YFCDeadLockConfig {

	public static boolean isRetryCustomCodeEnabled() {
		return false;
	}
}
