// Stand-in for the host platform's DOM wrapper: not the platform's code.
package com.pelmevel.yfc.dom;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import com.pelmevel.yfc.util.YFCException;

/** Wraps an org.w3c.dom document; toString and getString give the XML text. */
public class YFCDocument {

	private final Document doc;

	private YFCDocument(Document doc) {
		this.doc = doc;
	}

	private static DocumentBuilder builder() {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder();
		} catch (Exception e) {
			throw new YFCException(e);
		}
	}

	public static YFCDocument createDocument() {
		return new YFCDocument(builder().newDocument());
	}

	public static YFCDocument createDocument(String rootName) {
		YFCDocument d = createDocument();
		d.doc.appendChild(d.doc.createElement(rootName));
		return d;
	}

	public static YFCDocument parse(String xml) throws SAXException, IOException {
		return new YFCDocument(builder().parse(new InputSource(new StringReader(xml))));
	}

	public static YFCDocument getDocumentFor(String xml) {
		try {
			return parse(xml);
		} catch (SAXException | IOException | IllegalArgumentException e) {
			throw new YFCException(e);
		}
	}

	public static YFCDocument getDocumentFor(Document doc) {
		return doc == null ? null : new YFCDocument(doc);
	}

	public Document getDocument() {
		return doc;
	}

	/** The document itself, as the element's getOwnerDocument gives it. */
	public YFCDocument getOwnerDocument() {
		return this;
	}

	/** A new element of this document, not yet in the tree. */
	public YFCElement createElement(String tag) {
		return new YFCElement(doc.createElement(tag));
	}

	/** Appends the element, made by createElement, as the document's root. */
	public YFCElement appendChild(YFCElement root) {
		doc.appendChild(root.node);
		return root;
	}

	public YFCElement getDocumentElement() {
		return doc.getDocumentElement() == null ? null : new YFCElement(doc.getDocumentElement());
	}

	public String getString() {
		return serialize(doc);
	}

	@Override
	public String toString() {
		return getString();
	}

	static String serialize(Node node) {
		try {
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			StringWriter w = new StringWriter();
			t.transform(new DOMSource(node), new StreamResult(w));
			return w.toString();
		} catch (Exception e) {
			throw new YFCException(e);
		}
	}
}
