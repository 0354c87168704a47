// Stand-in for the host platform's XML helper: not the platform's code.
package com.sterlingcommerce.baseutil;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.ls.DOMImplementationLS;
import org.w3c.dom.ls.LSSerializer;

import com.pelmevel.yfc.dom.YFCDocument;

/** Parses, prints and walks org.w3c.dom documents. */
public class SCXmlUtil {

	/** The parsed document; text that is not XML fails with YFCException. */
	public static Document createFromString(String xml) {
		return YFCDocument.getDocumentFor(xml).getDocument();
	}

	/** The XML text of the node, without an XML declaration. */
	public static String getString(Node node) {
		Document doc = node instanceof Document ? (Document) node : node.getOwnerDocument();
		LSSerializer serializer = ((DOMImplementationLS) doc.getImplementation()).createLSSerializer();
		serializer.getDomConfig().setParameter("xml-declaration", false);
		return serializer.writeToString(node);
	}

	/** The first child element of that name; null when none. */
	public static Element getChildElement(Element parent, String name) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && n.getNodeName().equals(name))
				return (Element) n;
		return null;
	}

	/** The elements reached from parent by the slash-separated child names, in document order. */
	public static ArrayList<Element> getElements(Element parent, String path) {
		ArrayList<Element> level = new ArrayList<>();
		level.add(parent);
		for (String name : path.split("/")) {
			ArrayList<Element> next = new ArrayList<>();
			for (Element e : level)
				for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
					if (n instanceof Element && n.getNodeName().equals(name))
						next.add((Element) n);
			level = next;
		}
		return level;
	}
}
