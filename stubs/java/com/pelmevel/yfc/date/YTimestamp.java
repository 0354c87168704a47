// Stand-in for the host platform's timestamp: not the platform's code.
package com.pelmevel.yfc.date;

/** A date with its time; toString gives yyyyMMddHHmmss. */
public class YTimestamp extends YDate {

	private static final long serialVersionUID = 1L;

	public YTimestamp(long time) {
		super(time);
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof java.util.Date && ((java.util.Date) other).getTime() == getTime();
	}

	@Override
	public int hashCode() {
		return Long.hashCode(getTime());
	}

	@Override
	public String toString() {
		return getString("yyyyMMddHHmmss");
	}
}
