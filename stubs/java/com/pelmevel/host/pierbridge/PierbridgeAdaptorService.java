// Replacement for the Pierbridge adaptor service and the carrier server behind it: not the vendor's service.
package com.pelmevel.host.pierbridge;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.ls.DOMImplementationLS;
import org.w3c.dom.ls.LSSerializer;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Answers XML POSTed to /uca on 127.0.0.1, always with HTTP 200 (a wrong path 404, a wrong method
 * 405). /uca runs the root's Transaction in one call; /uca/convert-to wraps the request in a
 * CarrierRequest, /uca/post runs the wrapped request's Transaction at the carrier and wraps the
 * answer in a CarrierReply, /uca/convert-from unwraps it. The carrier keeps the packages it shipped
 * (open, voided or closed) and the closes it made in memory. A request it cannot serve gets an
 * Error document: IsCarrierServerError with a Status for a package or close it does not know,
 * IsApplicationError for a request that lacks an element, neither flag for any other failure.
 */
public class PierbridgeAdaptorService {

	private final HttpServer server;
	private final AtomicInteger posts = new AtomicInteger();
	private int lastNumber;
	/** Tracking number to its package: Carrier, ShipperAccountNumber and Status (O open, V voided, C closed, R return label). */
	private final Map<String, Map<String, String>> packages = new LinkedHashMap<>();
	/** Close id to the number of packages it closed. */
	private final Map<String, Integer> closes = new HashMap<>();

	public PierbridgeAdaptorService(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/uca", this::handle);
		server.start();
	}

	public static void main(String[] args) throws IOException {
		PierbridgeAdaptorService service = new PierbridgeAdaptorService(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
		System.out.println("Pierbridge-style adaptor service on http://127.0.0.1:" + service.getPort() + "/uca");
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** How many POSTs were answered. */
	public int getPostCount() {
		return posts.get();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String step = exchange.getRequestURI().getPath().substring("/uca".length());
		int status = !"POST".equals(exchange.getRequestMethod()) ? 405
				: step.matches("|/convert-to|/post|/convert-from") ? 200 : 404;
		byte[] body = new byte[0];
		if (status == 200) {
			posts.incrementAndGet();
			try (InputStream in = exchange.getRequestBody()) {
				Element request = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
				System.out.println("POST /uca" + step + " " + request.getAttribute("Transaction") + " " + request.getAttribute("Carrier"));
				body = serialize(answer(step, request)).getBytes(StandardCharsets.UTF_8);
			} catch (IllegalArgumentException e) {
				body = serialize(error("IsApplicationError", e.getMessage(), null, null, null)).getBytes(StandardCharsets.UTF_8);
			} catch (Exception e) {
				body = serialize(error(null, e.toString(), null, null, null)).getBytes(StandardCharsets.UTF_8);
			}
			exchange.getResponseHeaders().set("Content-Type", "application/xml;charset=utf-8");
		}
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private Element answer(String step, Element request) {
		String transaction = request.getAttribute("Transaction");
		switch (step) {
		case "/convert-to":
			return wrap("CarrierRequest", transaction, request);
		case "/post":
			Element reply = carrier(transaction, request.getAttribute("Carrier"), child(request, null));
			return "Error".equals(reply.getTagName()) ? reply : wrap("CarrierReply", transaction, reply);
		case "/convert-from":
			return child(request, null);
		default:
			return carrier(transaction, request.getAttribute("Carrier"), request);
		}
	}

	/** The carrier: runs one transaction on the request and answers its reply. */
	private synchronized Element carrier(String transaction, String carrierCode, Element request) {
		Document doc = request.getOwnerDocument();
		switch (transaction) {
		case "Ship": {
			Element pld = child(request, "PackageLevelDetail");
			Element reply = element(doc, "ShipCarton", "Carrier", carrierCode, "ShipID", pld.getAttribute("ShipID"), "TrackingNumber",
					ship(carrierCode, pld.getAttribute("ShipperAccountNumber"), "O"), "PrinterID", pld.getAttribute("PrinterID"));
			rate(reply, pld.getAttribute("PackageActualWeight"), "NetCharge");
			return reply;
		}
		case "Rate": {
			Element reply = element(doc, "FreightCharge");
			rate(reply, child(request, "Package").getAttribute("Weight"), "FreightCharge");
			return reply;
		}
		case "Return": {
			Element reply = element(doc, "ReturnShippingLabels");
			for (Element label : children(child(request, "ReturnShippingLabels"), "ReturnShippingLabel")) {
				Element out = (Element) reply.appendChild(label.cloneNode(false));
				out.setAttribute("TrackingNumber", ship(carrierCode, request.getAttribute("ShipperAccountNumber"), "R"));
			}
			return reply;
		}
		case "Void": {
			String number = request.getAttribute("TrackingNumber");
			Map<String, String> pkg = packages.get(number);
			if (pkg == null || "V".equals(pkg.get("Status")))
				return error("IsCarrierServerError", "Package " + number + (pkg == null ? " was not shipped" : " is voided already"),
						pkg == null ? "PB404" : "PB409", "TrackingNumber", number);
			pkg.put("Status", "V");
			return element(doc, "DeletePackage", "TrackingNumber", number);
		}
		case "Print": {
			String number = request.getAttribute("TrackingNumber");
			if (!packages.containsKey(number))
				return error("IsCarrierServerError", "Package " + number + " was not shipped", "PB404", "TrackingNumber", number);
			return element(doc, "ReprintCartonLabel", "TrackingNumber", number, "PrinterID", request.getAttribute("PrinterID"),
					"LabelFormat", "ZPL", "PrintBuffer", "^XA^FO40,40^A0N,40,40^FD" + carrierCode + " " + number
							+ "^FS^FO40,100^BCN,120,Y,N,N^FD" + number + "^FS^XZ");
		}
		case "EndOfDayList": {
			String account = request.getAttribute("ShipperAccountNumber");
			Element reply = element(doc, "EndOfDayList", "Carrier", carrierCode, "ShipperAccountNumber", account);
			Map<String, String> open = Map.of("Carrier", carrierCode, "ShipperAccountNumber", account, "Status", "O");
			packages.forEach((number, pkg) -> {
				if (pkg.equals(open))
					reply.appendChild(element(doc, "Package", "TrackingNumber", number));
			});
			return reply;
		}
		case "EndOfDayAction": {
			int count = 0;
			for (Element pkg : children(request, "Package"))
				if (packages.getOrDefault(pkg.getAttribute("TrackingNumber"), new HashMap<>()).replace("Status", "O", "C"))
					count++;
			String closeId = "CLOSE" + (closes.size() + 1);
			closes.put(closeId, count);
			return element(doc, "EndOfDayAction", "CloseID", closeId);
		}
		case "EndOfDayGet": {
			String closeId = request.getAttribute("CloseID");
			if (!closes.containsKey(closeId))
				return error("IsCarrierServerError", "No close " + closeId, "PB404", "CloseID", closeId);
			return element(doc, "CloseManifest", "CloseID", closeId, "PackageCount", String.valueOf(closes.get(closeId)));
		}
		default:
			return error(null, "Transaction '" + transaction + "' is not served", null, null, null);
		}
	}

	/** A new tracking number from the counter, kept as a package of that carrier and account. */
	private String ship(String carrierCode, String account, String status) {
		String number = String.format("PB%010d", ++lastNumber);
		packages.put(number, new HashMap<>(Map.of("Carrier", carrierCode, "ShipperAccountNumber", account, "Status", status)));
		return number;
	}

	/** Billed weight is the weight rounded up (at least 1); 4.00 plus 1.50 a unit, and 12% fuel surcharge on that. */
	private static void rate(Element reply, String weight, String chargeName) {
		double billed = Math.max(1, Math.ceil(weight.isEmpty() ? 0 : Double.parseDouble(weight)));
		double base = 4.00 + 1.50 * billed;
		double surcharge = Math.round(base * 12) / 100.0;
		reply.setAttribute(chargeName, String.valueOf(Math.round((base + surcharge) * 100) / 100.0));
		reply.setAttribute("TotalSurchargeAmount", String.valueOf(surcharge));
		reply.setAttribute("BilledWeight", String.valueOf(billed));
	}

	/**
	 * An Error document: flag IsCarrierServerError or IsApplicationError (null: neither); with a
	 * code, a Status and the attribute of the request it is about.
	 */
	private static Element error(String flag, String description, String code, String name, String value) {
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element error = (Element) doc.appendChild(element(doc, "Error", "ErrorDescription", description));
			if (flag != null)
				error.setAttribute(flag, "Y");
			if (code != null) {
				error.appendChild(element(doc, "Status", "Code", code, "Description", description));
				error.appendChild(element(doc, "Attributes")).appendChild(element(doc, "Attribute", "Name", name, "Value", value));
			}
			return error;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** A new element with the attributes given as name, value pairs. */
	private static Element element(Document doc, String name, String... attributes) {
		Element element = doc.createElement(name);
		for (int i = 0; i < attributes.length; i += 2)
			element.setAttribute(attributes[i], attributes[i + 1]);
		return element;
	}

	private static Element wrap(String name, String transaction, Element content) {
		Element wrapper = content.getOwnerDocument().createElement(name);
		wrapper.setAttribute("Transaction", transaction);
		wrapper.setAttribute("Carrier", content.getAttribute("Carrier"));
		wrapper.appendChild(content.cloneNode(true));
		return wrapper;
	}

	/** The first child element of that name (null: of any name); a request without one cannot be served. */
	private static Element child(Element parent, String name) {
		List<Element> children = children(parent, name);
		if (children.isEmpty())
			throw new IllegalArgumentException("The request has no " + (name == null ? "content" : name) + " element");
		return children.get(0);
	}

	/** The child elements of that name (null: of any name) in document order. */
	private static List<Element> children(Element parent, String name) {
		List<Element> children = new ArrayList<>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && (name == null || n.getNodeName().equals(name)))
				children.add((Element) n);
		return children;
	}

	private static String serialize(Element element) {
		LSSerializer serializer = ((DOMImplementationLS) element.getOwnerDocument().getImplementation()).createLSSerializer();
		serializer.getDomConfig().setParameter("xml-declaration", false);
		return serializer.writeToString(element);
	}
}
