// Stand-in for the host platform's entity of table YFS_SCAC_AND_SERVICE: not the platform's code.
package com.pelmevel.shared.dbi;

import com.pelmevel.yfc.dblayer.YFCEntity;

/** A row of YFS_SCAC_AND_SERVICE. */
public class YFS_SCAC_And_Service extends YFCEntity<YFS_SCAC_And_Service> {

	public YFS_SCAC_And_Service() {
		super("YFS_SCAC_AND_SERVICE", "SCAC_AND_SERVICE_KEY");
	}

	public static YFS_SCAC_And_Service newInstance() {
		return new YFS_SCAC_And_Service();
	}

	public String getElectronic_Code() {
		return getString("ELECTRONIC_CODE");
	}

}
