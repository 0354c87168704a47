// Stand-in for the host platform's access to table YCS_GENERAL_CODES: not the platform's code.
package com.pelmevel.shared.dbclasses;

import com.pelmevel.shared.dbi.YCS_General_Codes;
import com.pelmevel.yfc.dblayer.YFCDBHome;

/** Reads and writes YCS_GENERAL_CODES. */
public class YCS_General_CodesDBHome extends YFCDBHome<YCS_General_Codes> {

	private static final YCS_General_CodesDBHome INSTANCE = new YCS_General_CodesDBHome();

	private YCS_General_CodesDBHome() {
		super(YCS_General_Codes::newInstance);
	}

	public static YCS_General_CodesDBHome getInstance() {
		return INSTANCE;
	}
}
