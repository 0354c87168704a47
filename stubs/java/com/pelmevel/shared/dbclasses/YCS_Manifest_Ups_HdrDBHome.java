// Stand-in for the host platform's access to table YCS_MANIFEST_UPS_HDR: not the platform's code.
package com.pelmevel.shared.dbclasses;

import com.pelmevel.shared.dbi.YCS_Manifest_Ups_Hdr;
import com.pelmevel.yfc.date.YDate;
import com.pelmevel.yfc.dblayer.YFCDBHome;

/** Reads and writes YCS_MANIFEST_UPS_HDR. */
public class YCS_Manifest_Ups_HdrDBHome extends YFCDBHome<YCS_Manifest_Ups_Hdr> {

	private static final YCS_Manifest_Ups_HdrDBHome INSTANCE = new YCS_Manifest_Ups_HdrDBHome();

	private YCS_Manifest_Ups_HdrDBHome() {
		super(YCS_Manifest_Ups_Hdr::newInstance);
	}

	public static YCS_Manifest_Ups_HdrDBHome getInstance() {
		return INSTANCE;
	}

	/** The day of the date as an SQL date literal. */
	public static String formatTimestamp(YDate date) {
		return "DATE '" + date.getString("yyyy-MM-dd") + "'";
	}
}
