// Stand-in for the host platform's helper: not the platform's code.
package com.ibm.sterling;

/** Reads a setting as a flag. */
public class Utils {

	/** Y, YES or TRUE, in any case. */
	public static boolean isTrue(String value) {
		return value != null && (value.trim().equalsIgnoreCase("Y") || value.trim().equalsIgnoreCase("YES")
				|| value.trim().equalsIgnoreCase("TRUE"));
	}
}
