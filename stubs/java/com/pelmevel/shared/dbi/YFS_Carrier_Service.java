// Stand-in for the host platform's entity of table YFS_CARRIER_SERVICE: not the platform's code.
package com.pelmevel.shared.dbi;

import com.pelmevel.yfc.dblayer.YFCEntity;

/** A row of YFS_CARRIER_SERVICE. */
public class YFS_Carrier_Service extends YFCEntity<YFS_Carrier_Service> {

	public YFS_Carrier_Service() {
		super("YFS_CARRIER_SERVICE", "CARRIER_SERVICE_KEY");
	}

	public static YFS_Carrier_Service newInstance() {
		return new YFS_Carrier_Service();
	}

	public String getCarrier_Service_Key() {
		return getString("CARRIER_SERVICE_KEY");
	}

}
