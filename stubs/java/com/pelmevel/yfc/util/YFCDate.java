// Stand-in for the host platform's date: not the platform's code.
package com.pelmevel.yfc.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/** A java.util.Date that formats itself. */
public class YFCDate extends Date {

	private static final long serialVersionUID = 1L;

	public YFCDate() {
		super();
	}

	public YFCDate(long time) {
		super(time);
	}

	/** Parses the text by the pattern; strict parsing refuses dates that do not exist. */
	public YFCDate(String text, String pattern, boolean strict) {
		super(parse(text, pattern, strict));
	}

	private static long parse(String text, String pattern, boolean strict) {
		SimpleDateFormat f = new SimpleDateFormat(pattern);
		f.setLenient(!strict);
		try {
			return f.parse(text).getTime();
		} catch (java.text.ParseException e) {
			throw new IllegalArgumentException("Invalid date: " + text, e);
		}
	}

	public com.pelmevel.yfc.date.YTimestamp getYTimestamp() {
		return new com.pelmevel.yfc.date.YTimestamp(getTime());
	}

	public String getString(String pattern) {
		return new SimpleDateFormat(pattern).format(this);
	}

	@Override
	public String toString() {
		return getString("yyyyMMdd'T'HH:mm:ss");
	}
}
