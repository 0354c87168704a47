// Stand-in for the host platform's access to table YCS_UPS_ROUTING_CODE: not the platform's code.
package com.pelmevel.shared.dbclasses;

import com.pelmevel.shared.dbi.YCS_UPS_Routing_Code;
import com.pelmevel.yfc.dblayer.YFCDBHome;

/** Reads and writes YCS_UPS_ROUTING_CODE. */
public class YCS_UPS_Routing_CodeDBHome extends YFCDBHome<YCS_UPS_Routing_Code> {

	private static final YCS_UPS_Routing_CodeDBHome INSTANCE = new YCS_UPS_Routing_CodeDBHome();

	private YCS_UPS_Routing_CodeDBHome() {
		super(YCS_UPS_Routing_Code::newInstance);
	}

	public static YCS_UPS_Routing_CodeDBHome getInstance() {
		return INSTANCE;
	}
}
