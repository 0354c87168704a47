/*
 * Tests the AIRB carrier two ways. YCSTestSupport.delivery runs the after-delivery extension point
 * for a transaction name, returns the reply element or throws YFCException. YCSCartonCommonImpl's
 * own methods return XML text and report carrier errors as an Errors document. A local
 * AirborneServer on a free port with fixed credentials answers the carrier calls; start swaps the
 * configured server URL for it and stop restores the old value. Tests that change host properties
 * or insert a field-mapping row undo the change in finally blocks, so later tests see the start-up
 * settings.
 */
package com.pelmevel.ycs.business.adaptor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.pelmevel.host.airborne.AirborneServer;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycs.YCSTestSupport;
import com.pelmevel.ycs.business.YCSCartonCommonImpl;
import com.pelmevel.ycs.core.YCSSystem;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCException;

/** The Airborne carrier: AirBorneAdaptor through the after-delivery extension point, and the module's own paths. */
class AirBorneAdaptorTest {

	/**
	 * Shared across tests; its own paths return strings, which is why attribute() reads them with
	 * a regex.
	 */
	static final YCSCartonCommonImpl CARTONS = new YCSCartonCommonImpl();
	static AirborneServer server;
	static String url;
	static YFSContext ctx;

	@BeforeAll
	static void start() throws Exception {
		// The password ycspass is also the value that missingPickupDateAndWrongPassword puts back.
		server = AirborneServer.start(0, "ycsuser", "ycspass");
		// Saved so stop can restore the configured URL after this class.
		url = YCSSystem.getProperty("ycs.airborne.server.url");
		YCSSystem.setProperty("ycs.airborne.server.url", "http://127.0.0.1:" + server.getPort() + "/airborne");
		ctx = YCSTestSupport.context("airborne", "airborne_rows.sql");
	}

	@AfterAll
	static void stop() {
		YCSSystem.setProperty("ycs.airborne.server.url", url);
		server.stop();
	}

	static String input(String name, String shipId) throws Exception {
		// Swapping the quoted CTN1 for the ship id keeps each test's rows apart.
		return YCSTestSupport.resource("/airborne/" + name + ".xml").replace("\"CTN1\"", "\"" + shipId + "\"");
	}

	static YFCElement delivery(String transaction, String inXML) {
		return YCSTestSupport.delivery(ctx, transaction, inXML);
	}

	static String delete(String trackingNumber) {
		return "<DeletePackage Carrier=\"AIRB\" ShipperAccountNumber=\"AB123\" TrackingNumber=\"" + trackingNumber + "\"/>";
	}

	/**
	 * Lets lambdas throw checked exceptions; error() adapts it to assertThrows.
	 */
	interface Call {
		void run() throws Exception;
	}

	static YFCException error(Call call) {
		return assertThrows(YFCException.class, call::run);
	}

	@Test
	void shipTwoCartonsGivesAirbillsChargesLabelsAndDumps() throws Exception {
		// A time-based id keeps the label and dump file names unique across runs, because they are
		// written under target and found by prefix.
		String shipId = "T" + System.currentTimeMillis();
		YFCElement first = delivery("shipCartonAPI", input("ship", shipId));
		YFCElement second = delivery("shipCartonAPI", input("ship2", shipId + "B"));
		assertNotEquals(first.getAttribute("TrackingNumber"), second.getAttribute("TrackingNumber"));
		// The server bills ship.xml at 5 and 13.75 and ship2.xml at 13 and 23.75.
		assertEquals("5", first.getAttribute("BilledWeight"));
		assertEquals("13.75", first.getAttribute("NetCharge"));
		assertEquals("13", second.getAttribute("BilledWeight"));
		assertEquals("23.75", second.getAttribute("NetCharge"));
		// Only the first label matching AIRB_<shipId>_*.PNG is read; its width must be 400 pixels.
		try (DirectoryStream<Path> labels = Files.newDirectoryStream(Paths.get("target"), "AIRB_" + shipId + "_*.PNG")) {
			assertEquals(400, ImageIO.read(labels.iterator().next().toFile()).getWidth());
		}
		// The dump file AIRB<shipId>.txt must hold the weight 5.0 and the airbill number that came
		// back as TrackingNumber.
		String dump = Files.readString(Paths.get("target", "AIRB" + shipId + ".txt"), StandardCharsets.ISO_8859_1);
		assertTrue(dump.contains("<Weight>5.0</Weight>") && dump.contains("<AirbillNbr>" + first.getAttribute("TrackingNumber")));
	}

	/** Host settings without proxySet: the connector posts without a proxy. */
	@Test
	void shipWithoutAProxySetting() throws Exception {
		// Properties.remove returns the removed value, which finally puts back so later tests keep
		// the proxy setting.
		String proxySet = (String) YCSSystem.getProperties().remove("proxySet");
		try {
			assertEquals("5", delivery("shipCartonAPI", input("ship", "NP1")).getAttribute("BilledWeight"));
		} finally {
			YCSSystem.setProperty("proxySet", proxySet);
		}
	}

	/** A reply field named as an attribute step of its own ("eCommerce/@action") is read on both paths. */
	@Test
	void replyAttributeNamedAsItsOwnStepIsRead() throws Exception {
		// MERGE keyed on PLD_DETAIL_KEY updates rather than duplicates on a rerun; the row maps
		// reply path eCommerce/@action to output attribute ReplyAction.
		String row = "MERGE INTO YCS_PLD_DETAIL (PLD_DETAIL_KEY, CARRIER, TXN, FIELD_NAME, CARRIER_FIELD_NAME, FIELD_LOCATION, FIELD_TYPE,"
				+ " DECIMAL_DIGITS) KEY (PLD_DETAIL_KEY) VALUES ('ABR9', 'AirBorneAdaptor', 'GENERATE_SHIPMENT_RESPONSE', 'ReplyAction',"
				+ " 'eCommerce/@action', 9, 'YCS_STRING', 0)";
		try (Statement st = ctx.getConnection().createStatement()) {
			st.execute(row);
			try {
				assertEquals("Response", delivery("shipCartonAPI", input("ship", "RA1")).getAttribute("ReplyAction"));
				assertEquals("Response", attribute(CARTONS.shipCarton(ctx, input("ship", "RA2")), "ReplyAction"));
			} finally {
				// Deleting in finally keeps the extra mapping out of other tests' replies.
				st.execute("DELETE FROM YCS_PLD_DETAIL WHERE PLD_DETAIL_KEY = 'ABR9'");
			}
		}
	}

	@Test
	void trackAndPrintThenVoidOnceAndAgain() throws Exception {
		// Print first, then void twice: the first delete returns an empty element, and the second
		// is refused by the server with 3002 and marked IsCarrierServerError Y.
		String airbill = delivery("getTrackingNoAndPrintCartonAPI", input("ship", "TP1")).getAttribute("TrackingNumber");
		assertEquals("<DeletePackage/>", delivery("deleteCartonAPI", delete(airbill)).toString());
		YFCException again = error(() -> delivery("deleteCartonAPI", delete(airbill)));
		assertEquals("3002", again.getAttributes().get("ErrorCode"));
		assertEquals("Y", again.getAttributes().get("IsCarrierServerError"));
	}

	@Test
	void openInsertsAnOpenHeaderAndCloseClosesItOnce() throws Exception {
		// AMOC is a manifest number that no other test uses, so the status query finds only this
		// header.
		String open = input("open", "").replace("AM1", "AMOC");
		assertEquals("<OpenManifest/>", delivery("openManifestAPI", open).toString());
		String status = "SELECT STATUS FROM YCS_MANIFEST_UPS_HDR WHERE CARRIER = 'AIRB' AND MANIFEST_NUMBER = 'AMOC'";
		assertEquals("O", single(status));
		String close = input("close", "").replace("AM1", "AMOC");
		assertEquals("<CloseManifest/>", delivery("closeManifestAPI", close).toString());
		assertEquals("C", single(status));
		// A second close of the same manifest is refused with YCS0210.
		assertEquals("YCS0210", error(() -> delivery("closeManifestAPI", close)).getErrorCode());
	}

	/** The own paths return the label bytes as PrintBuffer text, which is not XML 1.0: read the other attributes as text. */
	@Test
	void ownShipPrintAndVoidPaths() throws Exception {
		String shipped = CARTONS.shipCarton(ctx, input("ship", "OWN1"));
		assertEquals("5", attribute(shipped, "BilledWeight"));
		String printed = CARTONS.getTrackingNoAndPrintCarton(ctx, input("ship2", "OWN2"));
		assertEquals("13", attribute(printed, "BilledWeight"));
		assertNotEquals(attribute(shipped, "TrackingNumber"), attribute(printed, "TrackingNumber"));
		String delete = delete(attribute(printed, "TrackingNumber"));
		assertEquals("<DeletePackage/>", CARTONS.deleteCarton(ctx, delete));
		// On the own path a repeated delete returns an Errors document with 3002 instead of
		// throwing.
		assertTrue(CARTONS.deleteCarton(ctx, delete).startsWith("<Errors TotalErrors=\"1\"><Error ErrorCode=\"3002\""));
	}

	static String attribute(String xml, String name) {
		// The leading space stops a match inside a longer name, such as TrackingNumber inside
		// PackageTrackingNumber; the first match wins, and null means the attribute is absent.
		Matcher m = Pattern.compile(" " + name + "=\"([^\"]*)\"").matcher(xml);
		return m.find() ? m.group(1) : null;
	}

	@Test
	void missingPickupDateAndWrongPassword() throws Exception {
		// Without PickupDate both paths throw YCS0041, unlike server errors, which the own path
		// returns as text.
		String noDate = input("ship", "ERR1").replace(" PickupDate=\"20261217\"", "");
		assertEquals("YCS0041", error(() -> delivery("shipCartonAPI", noDate)).getErrorCode());
		assertEquals("YCS0041", error(() -> CARTONS.shipCarton(ctx, noDate)).getErrorCode());
		// With a wrong password the delivery path throws with ErrorCode 1001 in its attributes,
		// while the own path returns an Errors document; finally restores the password.
		YCSSystem.setProperty("ycs.airborne.server.Passwd", "wrong");
		try {
			assertEquals("1001", error(() -> delivery("shipCartonAPI", input("ship", "ERR2"))).getAttributes().get("ErrorCode"));
			assertTrue(CARTONS.shipCarton(ctx, input("ship", "ERR3")).startsWith("<Errors TotalErrors=\"1\"><Error ErrorCode=\"1001\""));
		} finally {
			YCSSystem.setProperty("ycs.airborne.server.Passwd", "ycspass");
		}
	}

	static String single(String sql) throws Exception {
		// Returns the first column of the first row, or null when there is none.
		try (Statement st = ctx.getConnection().createStatement(); ResultSet rs = st.executeQuery(sql)) {
			return rs.next() ? rs.getString(1) : null;
		}
	}
}
