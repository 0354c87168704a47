// Stand-in for the host delivery module's shipment cache: not the platform's code.
package com.pelmevel.shared.ydm;

import com.pelmevel.shared.dbclasses.YFS_ShipmentDBHome;
import com.pelmevel.shared.dbi.YFS_Shipment;
import com.pelmevel.shared.ycp.YFSContext;

/** Reads shipments for the delivery module. */
public class YDMFactory {

	private static final YDMFactory CACHE = new YDMFactory();

	public static YDMFactory getCache(YFSContext ctx) {
		return CACHE;
	}

	public YFS_Shipment getShipment(YFSContext ctx, String shipmentKey, boolean forUpdate) {
		return YFS_ShipmentDBHome.getInstance().selectWithPK(ctx, shipmentKey);
	}
}
