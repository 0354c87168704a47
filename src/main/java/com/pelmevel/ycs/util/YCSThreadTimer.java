package com.pelmevel.ycs.util;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * This is a timer specific to the current thread. Care should be taken as to
 * what is the scope of the timer.
 * If it is to be used within a method, then, the object should be created and
 * used within the method scope.
 * If it is used at service scope, then, it should be created at the beginning of
 * the service and the reference should be handed down through the call chain.
 */

public class YCSThreadTimer {
	Map tmrMap = null;
	public String id = null;
	Date dt = null;

	public YCSThreadTimer() {
		super();
		tmrMap = new HashMap();
		// The id is the name of the constructing thread. The HashMap is unsynchronized, so an
		// instance needs one thread at a time.
		id = Thread.currentThread().getName();
		dt = new Date();
	}
	/**
	 * @return	Time in string format
	 */
	public String start(String tmrName) {
		try {
			long st = System.currentTimeMillis();
			// Starting a name again overwrites its earlier start time.
			tmrMap.put(tmrName, new Long(st));
			dt.setTime(st);
			return dt.toString();
		}catch (Exception ex) {
			System.err.println("YCSThreadTimer.start had exception when starting timer " + tmrName);
			ex.printStackTrace();
			return "0";
		}
	}
	/**
	 * @param 1--the timer name specified already in the start method
	 * @return	the total time elapsed in milliseconds
	 */
	public long end(String tmrName) {
		try {
			Long lStart = (Long)tmrMap.get(tmrName);
			// Returns -1 for a name never started. The entry is kept, so repeated calls keep
			// measuring from the same start.
			if (lStart == null) return -1;
			long st = lStart.longValue();
			return System.currentTimeMillis() - st;
		}catch (Exception ex) {
			System.err.println("YCSThreadTimer.start had exception when ending timer " + tmrName);
			ex.printStackTrace();
			return -1;
		}
	}
}
