// Stand-in for the host platform's iterator type: not the platform's code.
package com.pelmevel.yfc.core;

import java.util.Iterator;

/** Both an iterator and an iterable over the same items. */
public interface YFCIterable<T> extends Iterator<T>, Iterable<T> {

	@Override
	default Iterator<T> iterator() {
		return this;
	}
}
