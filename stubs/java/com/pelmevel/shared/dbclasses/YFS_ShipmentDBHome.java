// Stand-in for the host platform's access to table YFS_SHIPMENT: not the platform's code.
package com.pelmevel.shared.dbclasses;

import com.pelmevel.shared.dbi.YFS_Shipment;
import com.pelmevel.yfc.dblayer.YFCDBHome;

/** Reads and writes YFS_SHIPMENT. */
public class YFS_ShipmentDBHome extends YFCDBHome<YFS_Shipment> {

	private static final YFS_ShipmentDBHome INSTANCE = new YFS_ShipmentDBHome();

	private YFS_ShipmentDBHome() {
		super(YFS_Shipment::newInstance);
	}

	public static YFS_ShipmentDBHome getInstance() {
		return INSTANCE;
	}
}
