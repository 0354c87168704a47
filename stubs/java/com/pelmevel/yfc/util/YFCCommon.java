// Stand-in for the host platform's helper: not the platform's code.
package com.pelmevel.yfc.util;

import java.util.Collection;
import java.util.Map;

/** Void checks. */
public class YFCCommon {

	public static boolean equalsIgnoreCase(String a, String b) {
		return a == null ? b == null : a.equalsIgnoreCase(b);
	}

	public static boolean isVoid(Object o) {
		if (o == null)
			return true;
		if (o instanceof String)
			return ((String) o).trim().length() == 0;
		if (o instanceof Collection)
			return ((Collection<?>) o).isEmpty();
		if (o instanceof Map)
			return ((Map<?, ?>) o).isEmpty();
		return false;
	}
}
