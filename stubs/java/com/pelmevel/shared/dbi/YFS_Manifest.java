// Stand-in for the host platform's entity of table YFS_MANIFEST: not the platform's code.
package com.pelmevel.shared.dbi;

import com.pelmevel.yfc.date.YDate;
import com.pelmevel.yfc.dblayer.YFCEntity;

/** A row of YFS_MANIFEST. */
public class YFS_Manifest extends YFCEntity<YFS_Manifest> {

	public YFS_Manifest() {
		super("YFS_MANIFEST", "MANIFEST_KEY");
	}

	public static YFS_Manifest newInstance() {
		return new YFS_Manifest();
	}

	public String getExternal_Manifest_No() {
		return getString("EXTERNAL_MANIFEST_NO");
	}

	public String getIs_Hazmat() {
		return getString("IS_HAZMAT");
	}

	public String getManifest_Closed_Flag() {
		return getString("MANIFEST_CLOSED_FLAG");
	}

	public YDate getManifest_Date() {
		return getYDate("MANIFEST_DATE");
	}

	public String getManifest_No() {
		return getString("MANIFEST_NO");
	}

	public String getShipper_Account_No() {
		return getString("SHIPPER_ACCOUNT_NO");
	}

	public String getShipnode_Key() {
		return getString("SHIPNODE_KEY");
	}

	public String getTrailer_No() {
		return getString("TRAILER_NO");
	}

}
