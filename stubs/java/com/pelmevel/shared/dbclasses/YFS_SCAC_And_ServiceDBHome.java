// Stand-in for the host platform's access to table YFS_SCAC_AND_SERVICE: not the platform's code.
package com.pelmevel.shared.dbclasses;

import com.pelmevel.shared.dbi.YFS_SCAC_And_Service;
import com.pelmevel.yfc.dblayer.YFCDBHome;

/** Reads and writes YFS_SCAC_AND_SERVICE. */
public class YFS_SCAC_And_ServiceDBHome extends YFCDBHome<YFS_SCAC_And_Service> {

	private static final YFS_SCAC_And_ServiceDBHome INSTANCE = new YFS_SCAC_And_ServiceDBHome();

	private YFS_SCAC_And_ServiceDBHome() {
		super(YFS_SCAC_And_Service::newInstance);
	}

	public static YFS_SCAC_And_ServiceDBHome getInstance() {
		return INSTANCE;
	}
}
