// Stand-in for the host platform's locale: not the platform's code.
package com.pelmevel.yfc.util;

import java.util.Locale;

/** A host locale code such as en_US_EST: language, country and time zone. */
public class YFCLocale {

	private final Locale locale;
	private final String timezone;

	private YFCLocale(String code) {
		String[] parts = code.split("_");
		locale = parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
		timezone = parts.length > 2 ? parts[2] : java.util.TimeZone.getDefault().getID();
	}

	public static YFCLocale getYFCLocale(String localeCode) {
		return YFCCommon.isVoid(localeCode) ? null : new YFCLocale(localeCode);
	}

	public Locale getLocale() {
		return locale;
	}

	public String getTimezone() {
		return timezone;
	}

	/** Pounds and inches in the United States, kilograms and centimetres elsewhere. */
	public String getWeightUOM() {
		return "US".equals(locale.getCountry()) ? "LBS" : "KG";
	}

	public String getDimensionUOM() {
		return "US".equals(locale.getCountry()) ? "IN" : "CM";
	}

}
