// Replacement for the FedEx-style carrier server (tagged id,"value" pairs over TCP): not the carrier's server.
package com.pelmevel.host.fedex;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Listens on 127.0.0.1. A connection carries one request of id,"value" pairs ending 99,"" and gets
 * one reply 0,"1xx", its fields in rising id order, ending 99,""; then the connection closes.
 * <ul>
 * <li>020 and 037 (label or return label): a tracking number from a counter, billed weight,
 * surcharge and net charge from the weight (21), a label made from the request; with RatePackage 1
 * (30) only the charges;</li>
 * <li>023 (delete) echoes the number; 095 (reprint) answers that number's label and charges;</li>
 * <li>007 (close) answers the manifest number and its count of packages; a second close of the same
 * account and manifest is error 2021.</li>
 * </ul>
 * An unknown tracking number or transaction is answered with an error code (2) and text (3). Amounts
 * use implied decimals: two for money, one for the billed weight.
 */
public class FedexServer implements Runnable {

	private static final Pattern PAIR = Pattern.compile("(\\d+(?:-\\d+)?),\"([^\"]*)\"");
	private final ServerSocket server;
	/** Seeded from the clock so that numbers do not repeat when the server is started again. */
	private final AtomicLong counter = new AtomicLong(System.currentTimeMillis() % 10000000000L);
	/** Reply fields of each live package by tracking number, with its account and manifest. */
	private final Map<String, Map<Integer, String>> packages = new HashMap<>();
	private final Map<String, String> manifestOf = new HashMap<>();
	private final Set<String> closed = new HashSet<>();

	private FedexServer(int port) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
	}

	/** Starts a server on the port (0: a free one) in a background thread. */
	public static FedexServer start(int port) throws IOException {
		FedexServer s = new FedexServer(port);
		Thread t = new Thread(s, "fedex-server");
		t.setDaemon(true);
		t.start();
		return s;
	}

	public int getPort() {
		return server.getLocalPort();
	}

	public void close() throws IOException {
		server.close();
	}

	public static void main(String[] args) throws IOException {
		FedexServer s = new FedexServer(Integer.parseInt(args[0]));
		System.out.println("FedEx-style server on 127.0.0.1:" + s.getPort());
		s.run();
	}

	public void run() {
		while (!server.isClosed()) {
			try (Socket socket = server.accept()) {
				Map<String, String> request = read(socket.getInputStream());
				if (request == null)
					continue;
				String reply = answer(request);
				System.out.println("FedEx-style server: " + request + " -> " + reply);
				socket.getOutputStream().write(reply.getBytes(StandardCharsets.US_ASCII));
				socket.getOutputStream().flush();
			} catch (IOException e) {
				if (!server.isClosed())
					System.err.println("FedEx-style server: " + e);
			}
		}
	}

	/** The request's fields by id, once its 99 field has come; null if the client closes first. */
	private static Map<String, String> read(InputStream in) throws IOException {
		StringBuilder text = new StringBuilder();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0) {
			text.append(new String(buf, 0, n, StandardCharsets.ISO_8859_1));
			Map<String, String> fields = new LinkedHashMap<>();
			Matcher m = PAIR.matcher(text);
			while (m.find()) {
				if (m.group(1).equals("99"))
					return fields;
				fields.put(m.group(1), m.group(2));
			}
		}
		return null;
	}

	synchronized String answer(Map<String, String> request) {
		String txn = request.getOrDefault("0", "");
		String number = request.getOrDefault("29", "");
		String manifest = request.getOrDefault("10", "") + "/" + request.getOrDefault("25", "");
		Map<Integer, String> reply = new TreeMap<>();
		if (txn.equals("020") || txn.equals("037")) {
			double weight = request.containsKey("21") && !request.get("21").isEmpty() ? Double.parseDouble(request.get("21")) : 0;
			long billed = Math.max(1, (long) Math.ceil(weight));
			long freight = 650 + 110 * billed;
			long surcharge = (freight * 12 + 50) / 100;
			reply.put(200, String.format("%03d", freight + surcharge));
			reply.put(201, String.format("%02d", billed * 10));
			reply.put(202, String.format("%03d", surcharge));
			if (!"1".equals(request.get("30"))) {
				number = String.format("79%010d", counter.incrementAndGet());
				reply.put(29, number);
				reply.put(188, label(request, number, billed));
				packages.put(number, new TreeMap<>(reply));
				manifestOf.put(number, manifest);
			}
		} else if ((txn.equals("023") || txn.equals("095")) && !packages.containsKey(number)) {
			reply.put(2, "6029");
			reply.put(3, "Tracking number " + number + " not found");
		} else if (txn.equals("023")) {
			packages.remove(number);
			manifestOf.remove(number);
			reply.put(29, number);
		} else if (txn.equals("095")) {
			reply.putAll(packages.get(number));
		} else if (txn.equals("007") && !closed.add(manifest)) {
			reply.put(2, "2021");
			reply.put(3, "Manifest " + manifest + " already closed");
		} else if (txn.equals("007")) {
			reply.put(25, request.getOrDefault("25", ""));
			reply.put(26, String.valueOf(manifestOf.values().stream().filter(manifest::equals).count()));
		} else {
			reply.put(2, "9000");
			reply.put(3, "Unknown transaction " + txn);
		}
		StringBuilder out = new StringBuilder("0,\"1" + (txn.length() == 3 ? txn.substring(1) : "00") + "\"");
		reply.forEach((id, value) -> out.append(id).append(",\"").append(value).append('"'));
		return out.append("99,\"\"").toString();
	}

	/** A plain-text label: tracking number, consignee address, weight, service and reference. */
	private static String label(Map<String, String> request, String number, long billed) {
		return String.join("\n", "FEDX-STYLE LABEL " + number,
				"TO " + request.getOrDefault("13", "") + ", " + request.getOrDefault("14", ""),
				request.getOrDefault("15", "") + " " + request.getOrDefault("16", "") + " " + request.getOrDefault("18", "") + " " + request.getOrDefault("19", ""),
				"WT " + billed + " SVC " + request.getOrDefault("31", "") + " SHIP " + request.getOrDefault("24", "") + " REF " + request.getOrDefault("1", ""));
	}
}
