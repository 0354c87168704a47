// Stand-in for the host platform's log switches: not the platform's code.
package com.pelmevel.yfc.log;

import java.util.logging.Level;
import java.util.logging.Logger;

/** Log switches, read from the root java.util.logging level. */
public class YFCLogUtil {

	public static boolean isDebugEnabled() {
		return Logger.getLogger("").isLoggable(Level.FINE);
	}

	public static boolean isVerboseEnabled() {
		return YFCLogManager.verboseEnabled;
	}

	public static boolean isTimerEnabled() {
		return Logger.getLogger("").isLoggable(Level.FINE);
	}
}
