// Stand-in for the host platform's date: not the platform's code.
package com.pelmevel.yfc.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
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

	/** Now; the module passes false only. */
	public YFCDate(boolean ignored) {
		super();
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

	/** The date in the pattern given; null gives yyyyMMdd'T'HH:mm:ss. */
	public String getDateString(String pattern) {
		return pattern == null ? toString() : getString(pattern);
	}

	/** Sets the time of day to midnight. */
	public void removeTimeComponent() {
		setTime(new com.pelmevel.yfc.date.YDate(getTime()).getYDate().getTime());
	}

	/** This date plus the days given (minus, when negative). */
	public YFCDate getNewDate(int days) {
		Calendar c = Calendar.getInstance();
		c.setTime(this);
		c.add(Calendar.DATE, days);
		return new YFCDate(c.getTimeInMillis());
	}

	@Override
	public String toString() {
		return getString("yyyyMMdd'T'HH:mm:ss");
	}
}
