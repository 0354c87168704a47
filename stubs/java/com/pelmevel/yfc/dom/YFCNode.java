// Stand-in for the host platform's DOM wrapper: not the platform's code.
package com.pelmevel.yfc.dom;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** Wraps one org.w3c.dom node; changes write through. */
public class YFCNode {

	protected final Node node;

	protected YFCNode(Node node) {
		this.node = node;
	}

	static YFCNode wrap(Node n) {
		if (n == null)
			return null;
		return n instanceof Element ? new YFCElement((Element) n) : new YFCNode(n);
	}

	public String getNodeName() {
		return node.getNodeName();
	}

	public YFCNode getParentNode() {
		return wrap(node.getParentNode());
	}

	public YFCNode cloneNode(boolean deep) {
		return wrap(node.cloneNode(deep));
	}

	public YFCDocument getOwnerDocument() {
		return YFCDocument.getDocumentFor(node.getOwnerDocument());
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof YFCNode && ((YFCNode) o).node == node;
	}

	@Override
	public int hashCode() {
		return node.hashCode();
	}
}
