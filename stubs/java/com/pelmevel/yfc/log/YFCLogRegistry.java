// Stand-in for the host platform's log registry: not the platform's code.
package com.pelmevel.yfc.log;

import java.util.ArrayDeque;
import java.util.Deque;

/** Per thread, the groups and names that are being run; remove copes with no matching add. */
public class YFCLogRegistry {

	private static final ThreadLocal<Deque<String[]>> STACK = ThreadLocal.withInitial(ArrayDeque::new);

	public static void add(String group, String name) {
		STACK.get().push(new String[] { group, name });
	}

	public static void remove(String group, String name) {
		STACK.get().removeIf(e -> e[0].equals(group) && e[1].equals(name));
	}

	public static String getCurrentGroup() {
		String[] top = STACK.get().peek();
		return top == null ? null : top[0];
	}
}
