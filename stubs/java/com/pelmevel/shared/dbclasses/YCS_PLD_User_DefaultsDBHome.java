// Stand-in for the host platform's access to table YCS_PLD_USER_DEFAULTS: not the platform's code.
package com.pelmevel.shared.dbclasses;

import com.pelmevel.shared.dbi.YCS_PLD_User_Defaults;
import com.pelmevel.yfc.dblayer.YFCDBHome;

/** Reads and writes YCS_PLD_USER_DEFAULTS. */
public class YCS_PLD_User_DefaultsDBHome extends YFCDBHome<YCS_PLD_User_Defaults> {

	private static final YCS_PLD_User_DefaultsDBHome INSTANCE = new YCS_PLD_User_DefaultsDBHome();

	private YCS_PLD_User_DefaultsDBHome() {
		super(YCS_PLD_User_Defaults::newInstance);
	}

	public static YCS_PLD_User_DefaultsDBHome getInstance() {
		return INSTANCE;
	}
}
