// Stand-in for the host platform's access to table YFS_SHIPMENT_CONTAINER: not the platform's code.
package com.pelmevel.shared.dbclasses;

import com.pelmevel.shared.dbi.YFS_Shipment_Container;
import com.pelmevel.yfc.dblayer.YFCDBHome;

/** Reads and writes YFS_SHIPMENT_CONTAINER. */
public class YFS_Shipment_ContainerDBHome extends YFCDBHome<YFS_Shipment_Container> {

	private static final YFS_Shipment_ContainerDBHome INSTANCE = new YFS_Shipment_ContainerDBHome();

	private YFS_Shipment_ContainerDBHome() {
		super(YFS_Shipment_Container::newInstance);
	}

	public static YFS_Shipment_ContainerDBHome getInstance() {
		return INSTANCE;
	}
}
