// Stand-in for the host platform's entity of table YCS_FREIGHT_CHARGE: not the platform's code.
package com.pelmevel.shared.dbi;

import com.pelmevel.yfc.dblayer.YFCEntity;

/** A row of YCS_FREIGHT_CHARGE. */
public class YCS_Freight_Charge extends YFCEntity<YCS_Freight_Charge> {

	public YCS_Freight_Charge() {
		super("YCS_FREIGHT_CHARGE", "FREIGHT_CHARGE_KEY");
	}

	public static YCS_Freight_Charge newInstance() {
		return new com.pelmevel.ycs.customdb.YCS_Freight_ChargeImpl();
	}

	public double getFactor_Charge() {
		return getDouble("FACTOR_CHARGE");
	}

	public double getMin_Charge() {
		return getDouble("MIN_CHARGE");
	}
}
