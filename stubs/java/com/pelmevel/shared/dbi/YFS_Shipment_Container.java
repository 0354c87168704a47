// Stand-in for the host platform's entity of table YFS_SHIPMENT_CONTAINER: not the platform's code.
package com.pelmevel.shared.dbi;

import com.pelmevel.yfc.dblayer.YFCEntity;

/** A row of YFS_SHIPMENT_CONTAINER. */
public class YFS_Shipment_Container extends YFCEntity<YFS_Shipment_Container> {

	public YFS_Shipment_Container() {
		super("YFS_SHIPMENT_CONTAINER", "SHIPMENT_CONTAINER_KEY");
	}

	public static YFS_Shipment_Container newInstance() {
		return new YFS_Shipment_Container();
	}

	/** Rows of this table are live rows; the host keeps history rows elsewhere. */
	public boolean isHistory() {
		return false;
	}

	public String getShipment_Key() {
		return getString("SHIPMENT_KEY");
	}

	public String getTracking_No() {
		return getString("TRACKING_NO");
	}
}
