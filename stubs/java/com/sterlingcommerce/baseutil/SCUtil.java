// Stand-in for the host platform's string helper: not the platform's code.
package com.sterlingcommerce.baseutil;

/** String checks. */
public class SCUtil {

	public static boolean isVoid(String s) {
		return s == null || s.isEmpty();
	}
}
