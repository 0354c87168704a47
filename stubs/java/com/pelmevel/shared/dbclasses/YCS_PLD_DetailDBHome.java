// Stand-in for the host platform's access to table YCS_PLD_DETAIL: not the platform's code.
package com.pelmevel.shared.dbclasses;

import com.pelmevel.shared.dbi.YCS_PLD_Detail;
import com.pelmevel.yfc.dblayer.YFCDBHome;

/** Reads and writes YCS_PLD_DETAIL. */
public class YCS_PLD_DetailDBHome extends YFCDBHome<YCS_PLD_Detail> {

	private static final YCS_PLD_DetailDBHome INSTANCE = new YCS_PLD_DetailDBHome();

	private YCS_PLD_DetailDBHome() {
		super(YCS_PLD_Detail::newInstance);
	}

	public static YCS_PLD_DetailDBHome getInstance() {
		return INSTANCE;
	}
}
