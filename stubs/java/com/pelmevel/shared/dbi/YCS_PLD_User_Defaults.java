// Stand-in for the host platform's entity of table YCS_PLD_USER_DEFAULTS: not the platform's code.
package com.pelmevel.shared.dbi;

import com.pelmevel.yfc.dblayer.YFCEntity;

/** A row of YCS_PLD_USER_DEFAULTS. */
public class YCS_PLD_User_Defaults extends YFCEntity<YCS_PLD_User_Defaults> {

	public YCS_PLD_User_Defaults() {
		super("YCS_PLD_USER_DEFAULTS", "PLD_USER_DEFAULTS_KEY");
	}

	public static YCS_PLD_User_Defaults newInstance() {
		return new com.pelmevel.ycs.customdb.YCS_PLD_User_DefaultsImpl();
	}

	public String getDefault_Value() {
		return getString("DEFAULT_VALUE");
	}

	public String getField_Name() {
		return getString("FIELD_NAME");
	}
}
