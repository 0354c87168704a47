// Stand-in for the host platform's entity of table YCS_GENERAL_CODES: not the platform's code.
package com.pelmevel.shared.dbi;

import com.pelmevel.yfc.dblayer.YFCEntity;

/** A row of YCS_GENERAL_CODES. */
public class YCS_General_Codes extends YFCEntity<YCS_General_Codes> {

	public YCS_General_Codes() {
		super("YCS_GENERAL_CODES", "GENERAL_CODES_KEY");
	}

	public static YCS_General_Codes newInstance() {
		return new com.pelmevel.ycs.customdb.YCS_General_CodesImpl();
	}

	public String getCode() {
		return getString("CODE");
	}

	public String getDescription() {
		return getString("DESCRIPTION");
	}

	public String getValue() {
		return getString("VALUE");
	}
}
