// Stand-in for the host platform's entity of table YFS_SHIPMENT: not the platform's code.
package com.pelmevel.shared.dbi;

import com.pelmevel.shared.dbclasses.YFS_ManifestDBHome;
import com.pelmevel.yfc.dblayer.YFCEntity;

/** A row of YFS_SHIPMENT. */
public class YFS_Shipment extends YFCEntity<YFS_Shipment> {

	public YFS_Shipment() {
		super("YFS_SHIPMENT", "SHIPMENT_KEY");
	}

	public static YFS_Shipment newInstance() {
		return new YFS_Shipment();
	}

	/** The shipment's manifest, or null. */
	public YFS_Manifest getManifest() {
		return YFS_ManifestDBHome.getInstance().selectWithPK(getContext(), getString("MANIFEST_KEY"));
	}

	public String getManifest_No() {
		return getString("MANIFEST_NO");
	}

	public String getScac() {
		return getString("SCAC");
	}
}
