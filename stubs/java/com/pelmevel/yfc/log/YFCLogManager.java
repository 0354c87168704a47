// Stand-in for the host platform's log manager: not the platform's code.
package com.pelmevel.yfc.log;

/** The platform's verbose switch. */
public class YFCLogManager {

	public static boolean verboseEnabled = false;
}
