// Stand-in for the host platform's access to table YCS_SURCHARGE_APPLICABLE: not the platform's code.
package com.pelmevel.shared.dbclasses;

import com.pelmevel.shared.dbi.YCS_Surcharge_Applicable;
import com.pelmevel.yfc.dblayer.YFCDBHome;

/** Reads and writes YCS_SURCHARGE_APPLICABLE. */
public class YCS_Surcharge_ApplicableDBHome extends YFCDBHome<YCS_Surcharge_Applicable> {

	private static final YCS_Surcharge_ApplicableDBHome INSTANCE = new YCS_Surcharge_ApplicableDBHome();

	private YCS_Surcharge_ApplicableDBHome() {
		super(YCS_Surcharge_Applicable::newInstance);
	}

	public static YCS_Surcharge_ApplicableDBHome getInstance() {
		return INSTANCE;
	}
}
