// Stand-in for the host platform's entity of table YCS_CARRIER_SPECIAL_SERVICE: not the platform's code.
package com.pelmevel.shared.dbi;

import com.pelmevel.yfc.dblayer.YFCEntity;

/** A row of YCS_CARRIER_SPECIAL_SERVICE. */
public class YCS_Carrier_Special_Service extends YFCEntity<YCS_Carrier_Special_Service> {

	public YCS_Carrier_Special_Service() {
		super("YCS_CARRIER_SPECIAL_SERVICE", "CARRIER_SPECIAL_SERVICE_KEY");
	}

	public static YCS_Carrier_Special_Service newInstance() {
		return new com.pelmevel.ycs.customdb.YCS_Carrier_Special_ServiceImpl();
	}

	public String getSpecial_Service_Group() {
		return getString("SPECIAL_SERVICE_GROUP");
	}
}
