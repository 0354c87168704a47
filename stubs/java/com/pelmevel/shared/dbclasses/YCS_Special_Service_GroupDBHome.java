// Stand-in for the host platform's access to table YCS_SPECIAL_SERVICE_GROUP: not the platform's code.
package com.pelmevel.shared.dbclasses;

import com.pelmevel.shared.dbi.YCS_Special_Service_Group;
import com.pelmevel.yfc.dblayer.YFCDBHome;

/** Reads and writes YCS_SPECIAL_SERVICE_GROUP. */
public class YCS_Special_Service_GroupDBHome extends YFCDBHome<YCS_Special_Service_Group> {

	private static final YCS_Special_Service_GroupDBHome INSTANCE = new YCS_Special_Service_GroupDBHome();

	private YCS_Special_Service_GroupDBHome() {
		super(YCS_Special_Service_Group::newInstance);
	}

	public static YCS_Special_Service_GroupDBHome getInstance() {
		return INSTANCE;
	}
}
