// Stand-in for the host platform's access to table YFS_CARRIER_SERVICE: not the platform's code.
package com.pelmevel.shared.dbclasses;

import com.pelmevel.shared.dbi.YFS_Carrier_Service;
import com.pelmevel.yfc.dblayer.YFCDBHome;

/** Reads and writes YFS_CARRIER_SERVICE. */
public class YFS_Carrier_ServiceDBHome extends YFCDBHome<YFS_Carrier_Service> {

	private static final YFS_Carrier_ServiceDBHome INSTANCE = new YFS_Carrier_ServiceDBHome();

	private YFS_Carrier_ServiceDBHome() {
		super(YFS_Carrier_Service::newInstance);
	}

	public static YFS_Carrier_ServiceDBHome getInstance() {
		return INSTANCE;
	}

	public YFS_Carrier_Service selectWithServiceCode(com.pelmevel.yfc.dblayer.YFCDBContext ctx, String serviceCode) {
		return selectWithWhere(ctx, new com.pelmevel.yfc.dblayer.PLTQueryBuilder().appendString("CARRIER_SERVICE_CODE", "=", serviceCode));
	}
}
