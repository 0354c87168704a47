// Stand-in for the host platform's access to table YCS_CARRIER_ZONE: not the platform's code.
package com.pelmevel.shared.dbclasses;

import com.pelmevel.shared.dbi.YCS_Carrier_Zone;
import com.pelmevel.yfc.dblayer.YFCDBHome;

/** Reads and writes YCS_CARRIER_ZONE. */
public class YCS_Carrier_ZoneDBHome extends YFCDBHome<YCS_Carrier_Zone> {

	private static final YCS_Carrier_ZoneDBHome INSTANCE = new YCS_Carrier_ZoneDBHome();

	private YCS_Carrier_ZoneDBHome() {
		super(YCS_Carrier_Zone::newInstance);
	}

	public static YCS_Carrier_ZoneDBHome getInstance() {
		return INSTANCE;
	}
}
