// Stand-in for the host platform's DOM wrapper: not the platform's code.
package com.pelmevel.yfc.dom;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.NoSuchElementException;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import com.pelmevel.yfc.core.YFCIterable;
import com.pelmevel.yfc.date.YDate;
import com.pelmevel.yfc.util.YFCDate;

/** Wraps an org.w3c.dom element; a missing attribute reads as "" (0 for numbers). */
public class YFCElement extends YFCNode {

	YFCElement(Element element) {
		super(element);
	}

	private Element el() {
		return (Element) node;
	}

	public String getTagName() {
		return el().getTagName();
	}

	public String getAttribute(String name) {
		return el().getAttribute(name);
	}

	public boolean hasAttribute(String name) {
		return el().hasAttribute(name);
	}

	public void removeAttribute(String name) {
		el().removeAttribute(name);
	}

	public void setAttribute(String name, String value) {
		el().setAttribute(name, value == null ? "" : value);
	}

	public void setAttribute(String name, int value) {
		setAttribute(name, String.valueOf(value));
	}

	public void setAttribute(String name, long value) {
		setAttribute(name, String.valueOf(value));
	}

	public void setAttribute(String name, double value) {
		setAttribute(name, String.valueOf(value));
	}

	public void setAttribute(String name, boolean value) {
		setAttribute(name, value ? "Y" : "N");
	}

	public void setAttribute(String name, YFCDate value) {
		setAttribute(name, value == null ? "" : value.toString());
	}

	public void setIntAttribute(String name, int value) {
		setAttribute(name, value);
	}

	public void setDoubleAttribute(String name, Double value) {
		setAttribute(name, value == null ? "" : value.toString());
	}

	public int getIntAttribute(String name) {
		String v = getAttribute(name).trim();
		return v.isEmpty() ? 0 : (int) Double.parseDouble(v);
	}

	public double getDoubleAttribute(String name) {
		String v = getAttribute(name).trim();
		return v.isEmpty() ? 0 : Double.parseDouble(v);
	}

	public boolean getBooleanAttribute(String name) {
		String v = getAttribute(name);
		return "Y".equalsIgnoreCase(v) || "true".equalsIgnoreCase(v);
	}

	/** Parses the first eight characters as yyyyMMdd; null when blank. */
	public YFCDate getDateAttribute(String name) {
		String v = getAttribute(name).trim();
		return v.isEmpty() ? null : YDate.newDate(v);
	}

	public Map<String, String> getAttributes() {
		Map<String, String> m = new LinkedHashMap<>();
		NamedNodeMap attrs = el().getAttributes();
		for (int i = 0; i < attrs.getLength(); i++)
			m.put(attrs.item(i).getNodeName(), attrs.item(i).getNodeValue());
		return m;
	}

	public void setAttributes(Map<?, ?> attributes) {
		for (Map.Entry<?, ?> e : attributes.entrySet())
			setAttribute(String.valueOf(e.getKey()), e.getValue() == null ? "" : String.valueOf(e.getValue()));
	}

	public YFCElement createChild(String tag) {
		return new YFCElement((Element) el().appendChild(node.getOwnerDocument().createElement(tag)));
	}

	public YFCElement appendChild(YFCElement child) {
		node.appendChild(child.node);
		return child;
	}

	/** Parses the XML text and appends its root element as the last child. */
	public YFCElement addXMLToNode(String xml) {
		return (YFCElement) importNode(YFCDocument.getDocumentFor(xml).getDocumentElement());
	}

	public boolean hasChildNodes() {
		return node.hasChildNodes();
	}

	public YFCElement getChildElement(String tag) {
		for (Node n = node.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && n.getNodeName().equals(tag))
				return new YFCElement((Element) n);
		return null;
	}

	public YFCElement getChildElement(String tag, boolean create) {
		YFCElement child = getChildElement(tag);
		return child == null && create ? createChild(tag) : child;
	}

	/** The direct child elements in document order. */
	public YFCIterable<YFCElement> getChildren() {
		return new YFCIterable<YFCElement>() {
			private Node next = firstElement(node.getFirstChild());

			public boolean hasNext() {
				return next != null;
			}

			public YFCElement next() {
				if (next == null)
					throw new NoSuchElementException();
				YFCElement e = new YFCElement((Element) next);
				next = firstElement(next.getNextSibling());
				return e;
			}
		};
	}

	private static Node firstElement(Node n) {
		while (n != null && !(n instanceof Element))
			n = n.getNextSibling();
		return n;
	}

	public YFCNodeList getElementsByTagName(String tag) {
		return new YFCNodeList(el().getElementsByTagName(tag));
	}

	public YFCNode removeChild(YFCNode child) {
		return wrap(node.removeChild(child.node));
	}

	/** Imports a node, deep, from another document and appends it as the last child. */
	public YFCNode importNode(YFCNode other) {
		return wrap(node.appendChild(node.getOwnerDocument().importNode(other.node, true)));
	}

	/** The element's own text, without its descendants' text. */
	public String getNodeValue() {
		StringBuilder sb = new StringBuilder();
		for (Node n = node.getFirstChild(); n != null; n = n.getNextSibling())
			if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE)
				sb.append(n.getNodeValue());
		return sb.toString();
	}

	public void setNodeValue(String value) {
		for (Node n = node.getFirstChild(); n != null;) {
			Node next = n.getNextSibling();
			if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE)
				node.removeChild(n);
			n = next;
		}
		if (value != null)
			node.appendChild(node.getOwnerDocument().createTextNode(value));
	}

	public String getString() {
		return YFCDocument.serialize(node);
	}

	@Override
	public String toString() {
		return getString();
	}
}
