// Stand-in for the host platform's entity of table YCS_CARR_SERVICE: not the platform's code.
package com.pelmevel.shared.dbi;

import com.pelmevel.yfc.dblayer.YFCEntity;

/** A row of YCS_CARR_SERVICE. */
public class YCS_Carr_Service extends YFCEntity<YCS_Carr_Service> {

	public YCS_Carr_Service() {
		super("YCS_CARR_SERVICE", "CARR_SERVICE_KEY");
	}

	public static YCS_Carr_Service newInstance() {
		return new com.pelmevel.ycs.customdb.YCS_Carr_ServiceImpl();
	}

	public String getService() {
		return getString("SERVICE");
	}
}
