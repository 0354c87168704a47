// Stand-in for the host platform's access to table YFS_SHIP_NODE: not the platform's code.
package com.pelmevel.shared.dbclasses;

import com.pelmevel.shared.dbi.YFS_Ship_Node;
import com.pelmevel.yfc.dblayer.YFCDBHome;

/** Reads and writes YFS_SHIP_NODE. */
public class YFS_Ship_NodeDBHome extends YFCDBHome<YFS_Ship_Node> {

	private static final YFS_Ship_NodeDBHome INSTANCE = new YFS_Ship_NodeDBHome();

	private YFS_Ship_NodeDBHome() {
		super(YFS_Ship_Node::newInstance);
	}

	public static YFS_Ship_NodeDBHome getInstance() {
		return INSTANCE;
	}
}
