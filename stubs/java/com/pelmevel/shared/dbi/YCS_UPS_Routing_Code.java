// Stand-in for the host platform's entity of table YCS_UPS_ROUTING_CODE: not the platform's code.
package com.pelmevel.shared.dbi;

import com.pelmevel.yfc.dblayer.YFCEntity;

/** A row of YCS_UPS_ROUTING_CODE. */
public class YCS_UPS_Routing_Code extends YFCEntity<YCS_UPS_Routing_Code> {

	public YCS_UPS_Routing_Code() {
		super("YCS_UPS_ROUTING_CODE", "UPS_ROUTING_CODE_KEY");
	}

	public static YCS_UPS_Routing_Code newInstance() {
		return new com.pelmevel.ycs.customdb.YCS_UPS_Routing_CodeImpl();
	}

	public String getUrc() {
		return getString("URC");
	}
}
