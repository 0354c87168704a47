// Stand-in for the host platform's entity of table YCS_SURCHARGES: not the platform's code.
package com.pelmevel.shared.dbi;

import com.pelmevel.yfc.dblayer.YFCEntity;

/** A row of YCS_SURCHARGES. */
public class YCS_Surcharges extends YFCEntity<YCS_Surcharges> {

	public YCS_Surcharges() {
		super("YCS_SURCHARGES", "SURCHARGES_KEY");
	}

	public static YCS_Surcharges newInstance() {
		return new com.pelmevel.ycs.customdb.YCS_SurchargesImpl();
	}

	public double getFactor_Charge() {
		return getDouble("FACTOR_CHARGE");
	}

	public String getFactor_Charge_On() {
		return getString("FACTOR_CHARGE_ON");
	}

	public double getStd_Charge() {
		return getDouble("STD_CHARGE");
	}

	public String getSurcharge_Name() {
		return getString("SURCHARGE_NAME");
	}
}
