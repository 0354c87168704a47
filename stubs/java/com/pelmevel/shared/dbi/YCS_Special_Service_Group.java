// Stand-in for the host platform's entity of table YCS_SPECIAL_SERVICE_GROUP: not the platform's code.
package com.pelmevel.shared.dbi;

import com.pelmevel.yfc.dblayer.YFCEntity;

/** A row of YCS_SPECIAL_SERVICE_GROUP. */
public class YCS_Special_Service_Group extends YFCEntity<YCS_Special_Service_Group> {

	public YCS_Special_Service_Group() {
		super("YCS_SPECIAL_SERVICE_GROUP", "SPECIAL_SERVICE_GROUP_KEY");
	}

	public static YCS_Special_Service_Group newInstance() {
		return new com.pelmevel.ycs.customdb.YCS_Special_Service_GroupImpl();
	}

	public String getSpecial_Service() {
		return getString("SPECIAL_SERVICE");
	}
}
