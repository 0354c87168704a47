// Stand-in for the host platform's access to table YCS_SURCHARGES: not the platform's code.
package com.pelmevel.shared.dbclasses;

import com.pelmevel.shared.dbi.YCS_Surcharges;
import com.pelmevel.yfc.dblayer.YFCDBHome;

/** Reads and writes YCS_SURCHARGES. */
public class YCS_SurchargesDBHome extends YFCDBHome<YCS_Surcharges> {

	private static final YCS_SurchargesDBHome INSTANCE = new YCS_SurchargesDBHome();

	private YCS_SurchargesDBHome() {
		super(YCS_Surcharges::newInstance);
	}

	public static YCS_SurchargesDBHome getInstance() {
		return INSTANCE;
	}
}
