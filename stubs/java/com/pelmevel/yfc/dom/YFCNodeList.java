// Stand-in for the host platform's DOM wrapper: not the platform's code.
package com.pelmevel.yfc.dom;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** A list of elements. */
public class YFCNodeList {

	private final NodeList list;

	YFCNodeList(NodeList list) {
		this.list = list;
	}

	public int getLength() {
		return list.getLength();
	}

	public YFCElement item(int i) {
		return list.item(i) == null ? null : new YFCElement((Element) list.item(i));
	}
}
