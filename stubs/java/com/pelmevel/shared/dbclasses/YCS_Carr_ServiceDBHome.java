// Stand-in for the host platform's access to table YCS_CARR_SERVICE: not the platform's code.
package com.pelmevel.shared.dbclasses;

import com.pelmevel.shared.dbi.YCS_Carr_Service;
import com.pelmevel.yfc.dblayer.YFCDBHome;

/** Reads and writes YCS_CARR_SERVICE. */
public class YCS_Carr_ServiceDBHome extends YFCDBHome<YCS_Carr_Service> {

	private static final YCS_Carr_ServiceDBHome INSTANCE = new YCS_Carr_ServiceDBHome();

	private YCS_Carr_ServiceDBHome() {
		super(YCS_Carr_Service::newInstance);
	}

	public static YCS_Carr_ServiceDBHome getInstance() {
		return INSTANCE;
	}
}
