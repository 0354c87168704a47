// Stand-in for the host platform's entity of table YCS_CARRIER_ZONE: not the platform's code.
package com.pelmevel.shared.dbi;

import com.pelmevel.yfc.dblayer.YFCEntity;

/** A row of YCS_CARRIER_ZONE. */
public class YCS_Carrier_Zone extends YFCEntity<YCS_Carrier_Zone> {

	public YCS_Carrier_Zone() {
		super("YCS_CARRIER_ZONE", "CARRIER_ZONE_KEY");
	}

	public static YCS_Carrier_Zone newInstance() {
		return new com.pelmevel.ycs.customdb.YCS_Carrier_ZoneImpl();
	}

	public String getZone() {
		return getString("ZONE");
	}
}
