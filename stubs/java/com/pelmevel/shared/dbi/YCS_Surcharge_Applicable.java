// Stand-in for the host platform's entity of table YCS_SURCHARGE_APPLICABLE: not the platform's code.
package com.pelmevel.shared.dbi;

import com.pelmevel.yfc.dblayer.YFCEntity;

/** A row of YCS_SURCHARGE_APPLICABLE. */
public class YCS_Surcharge_Applicable extends YFCEntity<YCS_Surcharge_Applicable> {

	public YCS_Surcharge_Applicable() {
		super("YCS_SURCHARGE_APPLICABLE", "SURCHARGE_APPLICABLE_KEY");
	}

	public static YCS_Surcharge_Applicable newInstance() {
		return new com.pelmevel.ycs.customdb.YCS_Surcharge_ApplicableImpl();
	}

	public String getSurcharge_Type() {
		return getString("SURCHARGE_TYPE");
	}

	public void setSurcharge_Type(String value) {
		set("SURCHARGE_TYPE", value);
	}
}
