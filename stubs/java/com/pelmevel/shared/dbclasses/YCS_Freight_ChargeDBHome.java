// Stand-in for the host platform's access to table YCS_FREIGHT_CHARGE: not the platform's code.
package com.pelmevel.shared.dbclasses;

import com.pelmevel.shared.dbi.YCS_Freight_Charge;
import com.pelmevel.yfc.dblayer.YFCDBHome;

/** Reads and writes YCS_FREIGHT_CHARGE. */
public class YCS_Freight_ChargeDBHome extends YFCDBHome<YCS_Freight_Charge> {

	private static final YCS_Freight_ChargeDBHome INSTANCE = new YCS_Freight_ChargeDBHome();

	private YCS_Freight_ChargeDBHome() {
		super(YCS_Freight_Charge::newInstance);
	}

	public static YCS_Freight_ChargeDBHome getInstance() {
		return INSTANCE;
	}
}
