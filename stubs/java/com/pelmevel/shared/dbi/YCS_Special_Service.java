// Stand-in for the host platform's entity of table YCS_SPECIAL_SERVICE: not the platform's code.
package com.pelmevel.shared.dbi;

import com.pelmevel.yfc.dblayer.YFCEntity;

/** A row of YCS_SPECIAL_SERVICE. */
public class YCS_Special_Service extends YFCEntity<YCS_Special_Service> {

	public YCS_Special_Service() {
		super("YCS_SPECIAL_SERVICE", "SPECIAL_SERVICE_KEY");
	}

	public static YCS_Special_Service newInstance() {
		return new com.pelmevel.ycs.customdb.YCS_Special_ServiceImpl();
	}

	public String getSpecial_Service() {
		return getString("SPECIAL_SERVICE");
	}
}
