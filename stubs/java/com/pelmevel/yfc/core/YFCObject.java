// Stand-in for the host platform's helper: not the platform's code.
package com.pelmevel.yfc.core;

import com.pelmevel.yfc.util.YFCCommon;

/** Null-safe checks. */
public class YFCObject {

	public static boolean isVoid(Object o) {
		return YFCCommon.isVoid(o);
	}

	public static boolean isNull(Object o) {
		return o == null;
	}

	public static boolean equals(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}
}
