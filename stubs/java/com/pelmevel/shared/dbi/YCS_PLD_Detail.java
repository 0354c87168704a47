// Stand-in for the host platform's entity of table YCS_PLD_DETAIL: not the platform's code.
package com.pelmevel.shared.dbi;

import com.pelmevel.yfc.dblayer.YFCEntity;

/** A row of YCS_PLD_DETAIL. */
public class YCS_PLD_Detail extends YFCEntity<YCS_PLD_Detail> {

	public YCS_PLD_Detail() {
		super("YCS_PLD_DETAIL", "PLD_DETAIL_KEY");
	}

	public static YCS_PLD_Detail newInstance() {
		return new com.pelmevel.ycs.customdb.YCS_PLD_DetailImpl();
	}

	public String getCarrier() {
		return getString("CARRIER");
	}

	public String getCarrier_Field_Name() {
		return getString("CARRIER_FIELD_NAME");
	}

	public long getDecimal_Digits() {
		return getLong("DECIMAL_DIGITS");
	}

	public String getDefault_Type() {
		return getString("DEFAULT_TYPE");
	}

	public String getDefault_Value() {
		return getString("DEFAULT_VALUE");
	}

	public long getField_Length() {
		return getLong("FIELD_LENGTH");
	}

	public long getField_Location() {
		return getLong("FIELD_LOCATION");
	}

	public String getField_Name() {
		return getString("FIELD_NAME");
	}

	public String getField_Type() {
		return getString("FIELD_TYPE");
	}

	public String getRequired_Flag() {
		return getString("REQUIRED_FLAG");
	}
}
