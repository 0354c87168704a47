// Stand-in for the host platform's time-zone helper: not the platform's code.
package com.pelmevel.yfc.util;

import java.util.TimeZone;

import com.pelmevel.yfc.date.YTimestamp;

/** Shifts a timestamp of the server's zone to the wall-clock time of another zone. */
public class YFCTimeZone {

	public static YTimestamp getTimeZoneTimestamp(YTimestamp dbDate, String timeZoneId) {
		long t = dbDate.getTime();
		int shift = TimeZone.getTimeZone(timeZoneId).getOffset(t) - TimeZone.getDefault().getOffset(t);
		return new YTimestamp(t + shift);
	}
}
