// Stand-in for the host platform's date: not the platform's code.
package com.pelmevel.yfc.date;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import com.pelmevel.yfc.util.YFCDate;

/** A calendar date; toString gives yyyyMMdd and equals compares the day only. */
public class YDate extends YFCDate {

	private static final long serialVersionUID = 1L;

	public YDate(long time) {
		super(time);
	}

	/** Parses yyyyMMdd (a longer text keeps only its first eight characters). */
	public static YDate newDate(String yyyyMMdd) {
		try {
			SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
			f.setLenient(false);
			return new YDate(f.parse(yyyyMMdd.trim().substring(0, 8)).getTime());
		} catch (ParseException | RuntimeException e) {
			throw new IllegalArgumentException("Invalid date: " + yyyyMMdd, e);
		}
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof Date && getString("yyyyMMdd").equals(new SimpleDateFormat("yyyyMMdd").format((Date) other));
	}

	@Override
	public int hashCode() {
		return getString("yyyyMMdd").hashCode();
	}

	public YDate getYDate() {
		Calendar c = Calendar.getInstance();
		c.setTime(this);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return new YDate(c.getTimeInMillis());
	}

	@Override
	public String toString() {
		return getString("yyyyMMdd");
	}
}
