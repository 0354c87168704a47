// Stand-in for the host platform's entity of table YFS_SHIP_NODE: not the platform's code.
package com.pelmevel.shared.dbi;

import com.pelmevel.yfc.dblayer.YFCEntity;

/** A row of YFS_SHIP_NODE. */
public class YFS_Ship_Node extends YFCEntity<YFS_Ship_Node> {

	public YFS_Ship_Node() {
		super("YFS_SHIP_NODE", "SHIPNODE_KEY");
	}

	public static YFS_Ship_Node newInstance() {
		return new YFS_Ship_Node();
	}

	public String getLocalecode() {
		return getString("LOCALECODE");
	}

	/** The node's address: the YFS_PERSON_INFO row that SHIP_NODE_ADDRESS_KEY names; null when none. */
	public YFS_Person_Info getShipNodePersonInfo() {
		return com.pelmevel.shared.dbclasses.YFS_Person_InfoDBHome.getInstance().selectWithPK(getContext(), getString("SHIP_NODE_ADDRESS_KEY"));
	}

}
