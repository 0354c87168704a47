// Replacement for an Airborne-style eCommerce XML server: not the carrier's server. It answers each
// posted eCommerce request with a reply computed from that request.
package com.pelmevel.host.airborne;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Base64;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Serves POST /airborne on 127.0.0.1. A request is {@code eCommerce} with {@code Requestor/ID} and
 * {@code Password}; a {@code Shipment/ShipmentDetail/AirbillNbr} makes it a void, otherwise a ship.
 * <ul>
 * <li>ship: a new airbill from a counter, billed weight = weight rounded up, charge = 7.50 + 1.25 a
 * billed pound, and a 4x6 label of the requested ImageType (PNG, GIF, JPEG) drawn from the request;</li>
 * <li>void: Result 101 for an airbill issued here and not voided yet;</li>
 * <li>a Fault (Code, Desc) for a wrong ID or password, a weight not above 0, an image type with no
 * writer, an unknown or voided airbill.</li>
 * </ul>
 * Usage: {@code AirborneServer <port> <userId> <password>}.
 */
public class AirborneServer {

	private final HttpServer server;
	private final String userId;
	private final String password;
	private final AtomicLong airbills = new AtomicLong(3000000000L);
	private final Set<String> issued = ConcurrentHashMap.newKeySet();
	private final Set<String> voided = ConcurrentHashMap.newKeySet();

	public static void main(String[] args) throws IOException {
		if (args.length < 3) {
			System.err.println("usage: <port> <userId> <password>");
			System.exit(2);
		}
		AirborneServer s = start(Integer.parseInt(args[0]), args[1], args[2]);
		System.out.println("Airborne-style server on http://127.0.0.1:" + s.getPort() + "/airborne");
	}

	public static AirborneServer start(int port, String userId, String password) throws IOException {
		return new AirborneServer(port, userId, password);
	}

	private AirborneServer(int port, String userId, String password) throws IOException {
		this.userId = userId;
		this.password = password;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/airborne", this::handle);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String reply;
		try {
			Document request = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(exchange.getRequestBody().readAllBytes()));
			reply = reply(request.getDocumentElement());
		} catch (Exception e) {
			reply = fault("1000", "Request not understood: " + e.getMessage());
		}
		byte[] body = reply.getBytes();
		exchange.getResponseHeaders().set("Content-Type", "text/xml");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private String reply(Element eCommerce) throws IOException {
		if (!userId.equals(text(eCommerce, "Requestor/ID")) || !password.equals(text(eCommerce, "Requestor/Password")))
			return fault("1001", "Invalid requestor ID or password");
		if (child(eCommerce, "Shipment/ShipmentDetail/AirbillNbr") != null)
			return voidShipment(text(eCommerce, "Shipment/ShipmentDetail/AirbillNbr"));
		return ship(eCommerce);
	}

	private String voidShipment(String airbill) {
		if (!issued.contains(airbill))
			return fault("3001", "Airbill " + airbill + " was not issued");
		if (!voided.add(airbill))
			return fault("3002", "Airbill " + airbill + " is already voided");
		return "<eCommerce action=\"Response\"><Shipment><Result><Code>101</Code><Desc>Airbill " + airbill
				+ " voided</Desc></Result></Shipment></eCommerce>";
	}

	private String ship(Element eCommerce) throws IOException {
		double weight;
		try {
			weight = Double.parseDouble(text(eCommerce, "Shipment/ShipmentDetail/Weight"));
		} catch (NumberFormatException e) {
			weight = 0;
		}
		if (!(weight > 0))
			return fault("2001", "Weight must be above 0");
		String imageType = text(eCommerce, "Shipment/ShipmentProcessingInstructions/Label/ImageType").toUpperCase(Locale.ROOT);
		String airbill = String.valueOf(airbills.incrementAndGet());
		long billed = (long) Math.ceil(weight);
		byte[] label = label(eCommerce, airbill, weight, imageType);
		if (label == null)
			return fault("2002", "No label of image type '" + imageType + "'");
		issued.add(airbill);
		return "<eCommerce action=\"Response\"><Shipment><AirbillNbr>" + airbill + "</AirbillNbr><BilledWeight>" + billed
				+ "</BilledWeight><Charge>" + String.format(Locale.ROOT, "%.2f", 7.50 + 1.25 * billed) + "</Charge><Label><ImageType>"
				+ imageType + "</ImageType><Image>" + Base64.getMimeEncoder().encodeToString(label) + "</Image></Label></Shipment></eCommerce>";
	}

	/** A 4x6 inch label at 100 dpi: airbill as text and bars, the receiver, weight, service and date. */
	private static byte[] label(Element eCommerce, String airbill, double weight, String imageType) throws IOException {
		BufferedImage image = new BufferedImage(400, 600, BufferedImage.TYPE_BYTE_GRAY);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 400, 600);
		g.setColor(Color.BLACK);
		g.drawRect(5, 5, 389, 589);
		g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 22));
		g.drawString("AIRBILL " + airbill, 20, 45);
		g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 18));
		String[] lines = { "SHIP TO:", text(eCommerce, "Shipment/Receiver/Address/CompanyName"),
				text(eCommerce, "Shipment/Receiver/Address/Street"),
				text(eCommerce, "Shipment/Receiver/Address/City") + " " + text(eCommerce, "Shipment/Receiver/Address/State") + " "
						+ text(eCommerce, "Shipment/Receiver/Address/PostalCode"),
				text(eCommerce, "Shipment/Receiver/Address/Country"), "",
				"WEIGHT: " + weight + " LB   SERVICE: " + text(eCommerce, "Shipment/ShipmentDetail/Service/Code"),
				"SHIP DATE: " + text(eCommerce, "Shipment/ShipmentDetail/ShipDate") };
		for (int i = 0; i < lines.length; i++)
			g.drawString(lines[i], 20, 100 + 28 * i);
		int x = 40;
		for (char digit : airbill.toCharArray()) {
			int width = 2 + (digit - '0') % 4;
			g.fillRect(x, 420, width, 120);
			x += width + 4 + (digit - '0') % 3 * 2;
		}
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		return ImageIO.write(image, imageType, out) ? out.toByteArray() : null;
	}

	private static String fault(String code, String desc) {
		return "<eCommerce action=\"Response\"><Faults><Fault><Code>" + code + "</Code><Desc>" + desc.replace("&", "&amp;").replace("<", "&lt;")
				+ "</Desc></Fault></Faults></eCommerce>";
	}

	private static Element child(Element elem, String path) {
		Element current = elem;
		for (String step : path.split("/")) {
			Element next = null;
			for (Node n = current.getFirstChild(); n != null && next == null; n = n.getNextSibling())
				if (n instanceof Element && n.getNodeName().equals(step))
					next = (Element) n;
			if (next == null)
				return null;
			current = next;
		}
		return current;
	}

	private static String text(Element elem, String path) {
		Element found = child(elem, path);
		return found == null ? "" : found.getTextContent().trim();
	}
}
