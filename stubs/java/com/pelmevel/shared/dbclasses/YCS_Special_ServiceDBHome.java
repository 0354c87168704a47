// Stand-in for the host platform's access to table YCS_SPECIAL_SERVICE: not the platform's code.
package com.pelmevel.shared.dbclasses;

import com.pelmevel.shared.dbi.YCS_Special_Service;
import com.pelmevel.yfc.dblayer.YFCDBHome;

/** Reads and writes YCS_SPECIAL_SERVICE. */
public class YCS_Special_ServiceDBHome extends YFCDBHome<YCS_Special_Service> {

	private static final YCS_Special_ServiceDBHome INSTANCE = new YCS_Special_ServiceDBHome();

	private YCS_Special_ServiceDBHome() {
		super(YCS_Special_Service::newInstance);
	}

	public static YCS_Special_ServiceDBHome getInstance() {
		return INSTANCE;
	}
}
