// Replacement for the ConnectShip-style carrier server that the module posts XML to: not the carrier's server.
package com.pelmevel.host.connectship;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Answers the POSTs to /connectship. The request's root names the transaction (SHIPMENTREQUEST,
 * VOIDREQUEST, LABELREQUEST, CLOSEOUTREQUEST, EODFILEREQUEST, RATEREQUEST) and every value is
 * element text. Each reply is a REPLY element: RATEDSHIPMENT with one RATEDPACKAGE per PKG
 * (TRACKINGNUMBER, LABELREQUESTINFO/MSN, BILLEDWEIGHT, NETCHARGE, SURCHARGE, LABEL), VOIDED,
 * LABEL, MANIFESTFILE or EODFILE, or ERROR with CODE and DESCRIPTION for a request it cannot
 * serve. Tracking numbers (1Z, account, service, counter, check digit) and MSNs come from
 * counters; a PKG that carries a tracking number keeps it. Billed weight is the larger of the
 * weight and L*W*H/139, rounded up; the charge is 5.00 plus 1.10 a pound.
 */
public class ConnectShipServer {

	private final HttpServer server;
	private long trackingCounter = System.currentTimeMillis() / 1000 % 9000000;
	private long msnCounter = System.currentTimeMillis() / 1000 % 90000000;
	/** Live packages: tracking number to its MSN and shipper. */
	private final Map<String, String[]> packages = new HashMap<>();
	private final Map<String, String> manifestFiles = new HashMap<>();

	private ConnectShipServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/connectship", this::handle);
		server.start();
	}

	/** Starts a server on the port (0: a free one). */
	public static ConnectShipServer start(int port) throws IOException {
		return new ConnectShipServer(port);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws Exception {
		ConnectShipServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8091);
		System.out.println("ConnectShip-style replacement on http://127.0.0.1:" + s.getPort() + "/connectship");
		Thread.currentThread().join();
	}

	private void handle(HttpExchange exchange) throws IOException {
		byte[] body;
		try (InputStream in = exchange.getRequestBody()) {
			body = in.readAllBytes();
		}
		byte[] out = ("POST".equals(exchange.getRequestMethod()) ? reply(body) : error("CS900", "POST only"))
				.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
		exchange.sendResponseHeaders(200, out.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(out);
		}
	}

	synchronized String reply(byte[] body) {
		Element request;
		try {
			request = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(body))
					.getDocumentElement();
		} catch (Exception e) {
			return error("CS900", "Request is not XML");
		}
		switch (request.getTagName()) {
		case "SHIPMENTREQUEST":
			return ship(request, true);
		case "RATEREQUEST":
			return ship(request, false);
		case "VOIDREQUEST":
			return voidPackage(request);
		case "LABELREQUEST":
			return label(request);
		case "CLOSEOUTREQUEST":
			return closeOut(request);
		case "EODFILEREQUEST":
			return eodFile(request);
		default:
			return error("CS901", "Unknown request " + request.getTagName());
		}
	}

	/** Rates each PKG; a shipment also gets tracking numbers, MSNs and labels. */
	private String ship(Element request, boolean issue) {
		String shipper = text(request, "DEFATTRIBUTES/SHIPPER");
		String service = text(request, "DEFATTRIBUTES/SERVICE");
		List<Element> pkgs = children(child(request, "PACKAGES"), "PKG");
		if (pkgs.isEmpty())
			return error("CS101", "No package");
		StringBuilder rated = new StringBuilder();
		double total = 0;
		List<String[]> issued = new ArrayList<>();
		for (Element pkg : pkgs) {
			double weight = number(text(pkg, "WEIGHT"));
			if (weight <= 0)
				return error("CS102", "Package without weight");
			double dimWeight = 1;
			for (String d : text(pkg, "DIMENSION/DIMVALUE").split("\\s+"))
				dimWeight *= number(d);
			long billed = (long) Math.ceil(Math.max(weight, dimWeight / 139));
			double charge = round(5.00 + 1.10 * billed);
			double surcharge = round((number(text(pkg, "PACKAGESERVICEOPTIONS/COD")) > 0 ? 2.50 : 0)
					+ 0.01 * number(text(pkg, "PACKAGESERVICEOPTIONS/DECLAREDVALUE")));
			total += charge + surcharge;
			rated.append("<RATEDPACKAGE>");
			if (issue) {
				String tracking = text(pkg, "TRACKINGNUMBER");
				if (tracking.isEmpty())
					tracking = trackingNumber(shipper, service);
				String msn = String.valueOf(++msnCounter);
				issued.add(new String[] { tracking, msn, shipper });
				rated.append("<TRACKINGNUMBER>").append(tracking).append("</TRACKINGNUMBER><LABELREQUESTINFO><MSN>")
						.append(msn).append("</MSN></LABELREQUESTINFO>");
				if (child(pkg, "LABELFORMAT") != null)
					rated.append("<LABEL>").append(label(tracking, msn, text(pkg, "LABELFORMAT"), text(request,
							"DEFATTRIBUTES/CONSIGNEE/CITY"))).append("</LABEL>");
			}
			rated.append("<BILLEDWEIGHT>").append(billed).append("</BILLEDWEIGHT><NETCHARGE>").append(amount(charge))
					.append("</NETCHARGE><SURCHARGE>").append(amount(surcharge)).append("</SURCHARGE></RATEDPACKAGE>");
		}
		for (String[] p : issued)
			packages.put(p[0], new String[] { p[1], p[2] });
		return "<REPLY><RATEDSHIPMENT><TOTALCHARGE>" + amount(total) + "</TOTALCHARGE>" + rated + "</RATEDSHIPMENT></REPLY>";
	}

	private String voidPackage(Element request) {
		String tracking = text(request, "TRACKINGNUMBER");
		if (packages.remove(tracking) == null)
			return error("CS104", "Unknown package " + tracking);
		return "<REPLY><VOIDED><TRACKINGNUMBER>" + tracking + "</TRACKINGNUMBER></VOIDED></REPLY>";
	}

	private String label(Element request) {
		String msn = text(request, "MSN");
		for (Map.Entry<String, String[]> p : packages.entrySet())
			if (p.getValue()[0].equals(msn))
				return "<REPLY><TRACKINGNUMBER>" + p.getKey() + "</TRACKINGNUMBER><LABEL>"
						+ label(p.getKey(), msn, text(request, "LABELFORMAT"), "") + "</LABEL></REPLY>";
		return error("CS105", "Unknown MSN " + msn);
	}

	/** Names the manifest file after the shipper and the close-out date; counts the shipper's live packages. */
	private String closeOut(Element request) {
		String shipper = text(request, "SHIPPER");
		String date = text(request, "CLOSEOUT/CLOSEOUTITEM").replaceAll("[^0-9]", "");
		if (shipper.isEmpty() || date.length() != 8)
			return error("CS106", "Close-out needs a shipper and a date");
		int count = 0;
		for (String[] p : packages.values())
			if (p[1].equals(shipper))
				count++;
		String file = "MF" + shipper + date + text(request, "MANIFESTNUMBER") + ".eod";
		manifestFiles.put(file, shipper + " " + date + " " + count + " packages");
		return "<REPLY><MANIFESTFILE>" + file + "</MANIFESTFILE><PACKAGECOUNT>" + count + "</PACKAGECOUNT></REPLY>";
	}

	private String eodFile(Element request) {
		String summary = manifestFiles.get(text(request, "MANIFESTFILE"));
		if (summary == null)
			return error("CS107", "Unknown manifest file " + text(request, "MANIFESTFILE"));
		return "<REPLY><EODFILE>" + Base64.getEncoder().encodeToString(summary.getBytes(StandardCharsets.UTF_8))
				+ "</EODFILE></REPLY>";
	}

	/** 1Z, six characters of the account, two of the service, a seven-digit counter and the check digit. */
	private String trackingNumber(String shipper, String service) {
		String account = (shipper.toUpperCase().replaceAll("[^A-Z0-9]", "") + "000000").substring(0, 6);
		String svc = ("00" + service.replaceAll("[^0-9]", "")).substring(service.replaceAll("[^0-9]", "").length());
		String body = account + svc + String.format("%07d", ++trackingCounter % 10000000);
		int sum = 0;
		for (int i = 0; i < body.length(); i++) {
			char c = body.charAt(i);
			int v = Character.isDigit(c) ? c - '0' : (c - 'A' + 2) % 10;
			sum += (i + 1) % 2 == 0 ? 2 * v : v;
		}
		return "1Z" + body + (sum % 10 == 0 ? 0 : 10 - sum % 10);
	}

	private static String label(String tracking, String msn, String format, String city) {
		String text = "CS LABEL " + format + "\nTRACKING " + tracking + "\nMSN " + msn + (city.isEmpty() ? "" : "\nTO " + city);
		return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
	}

	private static String error(String code, String description) {
		return "<REPLY><ERROR><CODE>" + code + "</CODE><DESCRIPTION>" + description.replace("&", "&amp;").replace("<", "&lt;")
				+ "</DESCRIPTION></ERROR></REPLY>";
	}

	private static Element child(Element parent, String name) {
		if (parent != null)
			for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
				if (n instanceof Element && n.getNodeName().equals(name))
					return (Element) n;
		return null;
	}

	private static List<Element> children(Element parent, String name) {
		List<Element> list = new ArrayList<>();
		if (parent != null)
			for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
				if (n instanceof Element && n.getNodeName().equals(name))
					list.add((Element) n);
		return list;
	}

	/** The trimmed text of the element at the path; "" when there is none. */
	private static String text(Element e, String path) {
		for (String step : path.split("/"))
			e = child(e, step);
		return e == null ? "" : e.getTextContent().trim();
	}

	private static double number(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static double round(double d) {
		return Math.round(d * 100) / 100.0;
	}

	private static String amount(double d) {
		return String.format(java.util.Locale.ROOT, "%.2f", d);
	}
}
