/*
 * Drives the FEDX carrier end to end against an in-process FedexServer whose port is published as
 * a system property before the shared context is built. Each test opens its own manifest, so tests
 * can share one context and one database: MD-named manifests go through the delivery transactions,
 * and MA-named ones go through YCSManifestCommonImpl and YCSCartonCommonImpl directly. The input
 * helper turns one resource template into a request for a given manifest and account.
 * assertTwoCartons and assertPrintReshipAndReturns hold the checks that both paths must pass, and
 * Reship lambdas choose which path a reship or return call takes.
 */
package com.pelmevel.ycs.business.adaptor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.pelmevel.host.fedex.FedexServer;
import com.pelmevel.shared.dbi.YCS_PLD_Detail;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycs.YCSTestSupport;
import com.pelmevel.ycs.api.YCSApiImpl;
import com.pelmevel.ycs.business.YCSCartonCommonImpl;
import com.pelmevel.ycs.business.YCSManifestCommonImpl;
import com.pelmevel.ycs.core.YCSSystem;
import com.pelmevel.ycs.util.CarrierAdaptorUtil;
import com.pelmevel.ycs.util.YCSUtils;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCException;

/**
 * Carrier FEDX, with its reprint, against the FedEx-style server replacement: the
 * adaptor through the after-delivery extension point, and the module's own 020/023/095/007 paths.
 */
class FedexAdaptorTest {

	/**
	 * One context serves every test, so rows written by one test stay visible to the next;
	 * distinct manifest names keep the tests apart.
	 */
	static YFSContext ctx;
	static FedexServer server;
	static final YCSManifestCommonImpl MANIFESTS = new YCSManifestCommonImpl();
	static final YCSCartonCommonImpl CARTONS = new YCSCartonCommonImpl();

	@BeforeAll
	static void start() throws Exception {
		// Started on port 0; the port actually bound, read back with getPort, is what the property
		// carries.
		server = FedexServer.start(0);
		System.setProperty("ycs.fedex.powershipserver.portno", String.valueOf(server.getPort()));
		ctx = YCSTestSupport.context("fedex", "fedex_rows.sql");
	}

	@AfterAll
	static void stop() throws Exception {
		server.close();
		// Cleared so that later test classes do not pick up a port that is no longer served.
		System.clearProperty("ycs.fedex.powershipserver.portno");
	}

	/**
	 * An input of src/test/resources/fedex with manifest M1 renamed and an account of its own (one
	 * manifest a day is open per account), and the given replacements made.
	 */
	static String input(String name, String manifest, String... replacements) throws Exception {
		// String.replace rewrites every occurrence. For manifest "MD1", "M1" becomes "MD1" and
		// account 510087020 becomes "AMD1", so each manifest also gets its own account.
		String xml = YCSTestSupport.resource("/fedex/" + name + ".xml").replace("\"M1\"", "\"" + manifest + "\"")
				.replace("510087020", "A" + manifest);
		// Replacements come in (find, replace) pairs applied in order; an odd count fails at i +
		// 1. For example, ("CTN1", "CTN2", "\"5.2\"", "\"12.5\"") renames the carton and changes
		// its weight.
		for (int i = 0; i < replacements.length; i += 2)
			xml = xml.replace(replacements[i], replacements[i + 1]);
		return xml;
	}

	static YFCElement deliver(String transaction, String xml) {
		return YCSTestSupport.delivery(ctx, transaction, xml);
	}

	/**
	 * The own-path methods return XML text, which this parses to its root element for attribute
	 * checks.
	 */
	static YFCElement api(String out) {
		return YFCDocument.getDocumentFor(out).getDocumentElement();
	}

	static List<String> column(String sql) throws Exception {
		return YCSTestSupport.column(ctx, sql);
	}

	/**
	 * PrintBuffer is URL-encoded, so it is decoded as UTF-8 before searching for the tracking
	 * number or address.
	 */
	static String label(YFCElement out) {
		return URLDecoder.decode(out.getAttribute("PrintBuffer"), StandardCharsets.UTF_8);
	}

	/** Two cartons of 5.2 and 12.5: distinct numbers, labels, and the heavier one billed more. */
	static void assertTwoCartons(YFCElement light, YFCElement heavy) {
		assertNotEquals(light.getAttribute("TrackingNumber"), heavy.getAttribute("TrackingNumber"));
		assertTrue(label(light).contains(light.getAttribute("TrackingNumber")));
		assertTrue(label(heavy).contains("Springfield IL 62701"));
		// 12.5 is billed as 13.0, a whole number above the given weight.
		assertEquals(13.0, heavy.getDoubleAttribute("BilledWeight"), 1e-9);
		assertEquals(23.30, heavy.getDoubleAttribute("NetCharge"), 1e-9);
		assertEquals(2.50, heavy.getDoubleAttribute("TotalSurchargeAmount"), 1e-9);
		assertTrue(light.getDoubleAttribute("NetCharge") < heavy.getDoubleAttribute("NetCharge"));
	}

	/** The printed carton's P row, its reship (stored output, no label, row gone) and two return labels. */
	static void assertPrintReshipAndReturns(String printed, String manifest, Reship reship, Reship returns) throws Exception {
		// The printed carton stays on the manifest as a detail row flagged 'P', found by its
		// tracking number.
		assertEquals(List.of("CTN3"), column("SELECT SHIP_ID FROM YCS_MANIFEST_UPS_DTL WHERE MANIFESTED_FLAG = 'P'"
				+ " AND PACKAGE_TRACKING_NUMBER = '" + printed + "' AND MANIFEST_NUMBER = '" + manifest + "'"));
		// Replacing the quoted weight "5.2" with "8" followed by a PackageTrackingNumber attribute
		// adds the printed number to the package, which turns the request into a reship of CTN3.
		YFCElement again = reship.call(input("ship", manifest, "CTN1", "CTN3", "\"5.2\"", "\"8\" PackageTrackingNumber=\"" + printed + "\""));
		assertEquals(printed, again.getAttribute("TrackingNumber"));
		assertFalse(again.hasAttribute("PrintBuffer"));
		// After the reship no detail row carries that tracking number.
		assertEquals(List.of(), column("SELECT SHIP_ID FROM YCS_MANIFEST_UPS_DTL WHERE PACKAGE_TRACKING_NUMBER = '" + printed + "'"));
		// The returns input is run once as given and once with every quoted "N" changed to "Y";
		// each run must give two distinct 12-character numbers.
		for (String email : new String[] { "N", "Y" }) {
			YFCElement details = returns.call(input("returns", manifest, "\"N\"", "\"" + email + "\"")).getChildElement("ReturnTrackingDetails");
			List<String> numbers = new ArrayList<>();
			for (YFCElement detail : details.getChildren())
				numbers.add(detail.getAttribute("ReturnTrackingNumber"));
			assertEquals(2, numbers.size());
			assertEquals(12, numbers.get(0).length());
			assertNotEquals(numbers.get(0), numbers.get(1));
		}
	}

	/**
	 * Lets the shared assertions call either the delivery transaction or the module method for a
	 * reship or a return.
	 */
	interface Reship {
		YFCElement call(String xml) throws Exception;
	}

	interface Call {
		void run() throws Exception;
	}

	/**
	 * Fails the test if the call does not throw a YFCException; otherwise returns that exception's
	 * error code.
	 */
	static String errorCode(Call call) {
		return assertThrows(YFCException.class, call::run).getErrorCode();
	}

	@Test
	void adaptorOpensShipsPrintsReshipsAndMakesReturnLabels() throws Exception {
		deliver("openManifestAPI", input("open", "MD1"));
		// Opening must record a pickup date on the manifest header.
		assertEquals(1, column("SELECT PICKUP_DATE FROM YCS_MANIFEST_UPS_HDR WHERE MANIFEST_NUMBER = 'MD1' AND PICKUP_DATE IS NOT NULL").size());
		assertTwoCartons(deliver("shipCartonAPI", input("ship", "MD1")),
				deliver("shipCartonAPI", input("ship", "MD1", "CTN1", "CTN2", "\"5.2\"", "\"12.5\"")));
		String printed = deliver("getTrackingNoAndPrintCartonAPI", input("ship", "MD1", "CTN1", "CTN3", "\"5.2\"", "\"8\""))
				.getAttribute("TrackingNumber");
		// On this path returns go through printReturnLabelAPI, while reships use shipCarton.
		assertPrintReshipAndReturns(printed, "MD1", xml -> deliver("shipCartonAPI", xml), xml -> deliver("printReturnLabelAPI", xml));
	}

	@Test
	void ownPathsOpenShipPrintReshipAndMakeReturnLabels() throws Exception {
		MANIFESTS.openManifest(ctx, input("open", "MA1"));
		assertTwoCartons(api(CARTONS.shipCarton(ctx, input("ship", "MA1"))),
				api(CARTONS.shipCarton(ctx, input("ship", "MA1", "CTN1", "CTN2", "\"5.2\"", "\"12.5\""))));
		String printed = api(CARTONS.getTrackingNoAndPrintCarton(ctx, input("ship", "MA1", "CTN1", "CTN3", "\"5.2\"", "\"8\"")))
				.getAttribute("TrackingNumber");
		// On the own path, both the reship and the returns request go through shipCarton.
		assertPrintReshipAndReturns(printed, "MA1", xml -> api(CARTONS.shipCarton(ctx, xml)), xml -> api(CARTONS.shipCarton(ctx, xml)));
	}

	@Test
	void adaptorReprintsDeletesAndClosesVoidingPrintedCartons() throws Exception {
		deliver("openManifestAPI", input("open", "MD2"));
		String number = deliver("shipCartonAPI", input("ship", "MD2")).getAttribute("TrackingNumber");
		YFCElement reprint = deliver("reprintCartonLabelAPI", input("reprint", "MD2", "TRK", number));
		// The reprinted label must begin with the fixed text followed by the tracking number.
		assertTrue(label(reprint).startsWith("FEDX-STYLE LABEL " + number));
		assertEquals(number, deliver("deleteCartonAPI", input("delete", "MD2", "TRK", number)).getAttribute("TrackingNumber"));
		// On the delivery path, deleting an unknown number throws, and code 6029 is read from the
		// exception's attribute map.
		YFCException unknown = assertThrows(YFCException.class, () -> deliver("deleteCartonAPI", input("delete", "MD2", "TRK", number)));
		assertEquals("6029", unknown.getAttributes().get("ErrorCode"));

		String printed = deliver("getTrackingNoAndPrintCartonAPI", input("ship", "MD2")).getAttribute("TrackingNumber");
		// Closing counts 0 packages. The only carton left is the printed one, and it is voided:
		// the header becomes C and no detail rows remain.
		assertEquals("0", deliver("closeManifestAPI", input("close", "MD2")).getAttribute("PackageCount"));
		assertEquals(List.of("C"), column("SELECT STATUS FROM YCS_MANIFEST_UPS_HDR WHERE MANIFEST_NUMBER = 'MD2'"));
		assertEquals(List.of(), column("SELECT SHIP_ID FROM YCS_MANIFEST_UPS_DTL WHERE MANIFEST_NUMBER = 'MD2'"));
		YFCElement voided = deliver("reprintCartonLabelAPI", input("reprint", "MD2", "TRK", printed));
		// A reprint of the voided carton does not throw; it returns an Error child carrying 6029.
		assertEquals("6029", voided.getChildElement("Error").getAttribute("ErrorCode"));
	}

	@Test
	void ownPathsReprintDeleteAndCloseOnDeliveryWhenClosedAgain() throws Exception {
		MANIFESTS.openManifest(ctx, input("open", "MA2"));
		String number = api(CARTONS.shipCarton(ctx, input("ship", "MA2"))).getAttribute("TrackingNumber");
		assertTrue(label(api(CARTONS.reprintCartonLabel(ctx, input("reprint", "MA2", "TRK", number)))).contains(number));
		assertEquals(number, api(CARTONS.deleteCarton(ctx, input("delete", "MA2", "TRK", number))).getAttribute("TrackingNumber"));
		// On the own path, a second delete returns an Error element instead of throwing.
		YFCElement unknown = api(CARTONS.deleteCarton(ctx, input("delete", "MA2", "TRK", number)));
		assertEquals("6029", unknown.getChildElement("Error").getAttribute("ErrorCode"));

		CARTONS.getTrackingNoAndPrintCarton(ctx, input("ship", "MA2", "CTN1", "CTN2"));
		CARTONS.shipCarton(ctx, input("ship", "MA2", "CTN1", "CTN3"));
		// Only the shipped CTN3 is counted; the carton printed as CTN2 is not.
		assertEquals("1", api(MANIFESTS.closeManifest(ctx, input("close", "MA2"))).getAttribute("PackageCount"));
		assertEquals(List.of("C"), column("SELECT STATUS FROM YCS_MANIFEST_UPS_HDR WHERE MANIFEST_NUMBER = 'MA2'"));
		assertEquals(List.of(), column("SELECT SHIP_ID FROM YCS_MANIFEST_UPS_DTL WHERE MANIFEST_NUMBER = 'MA2'"));
		MANIFESTS.openManifest(ctx, input("open", "MA2"));
		// Reopening and closing again answers with an empty CloseManifestOnDelivery element, and
		// the header stays closed.
		assertEquals("<CloseManifestOnDelivery/>", MANIFESTS.closeManifest(ctx, input("close", "MA2")));
		assertEquals(List.of("C"), column("SELECT STATUS FROM YCS_MANIFEST_UPS_HDR WHERE MANIFEST_NUMBER = 'MA2'"));
	}

	/** The weight (21) is sent as given: 5.2 is not raised to 5.3 by its binary excess. */
	@Test
	void weightIsSentToTheServerAsGiven() throws Exception {
		deliver("openManifestAPI", input("open", "MD4"));
		// A time-based ship id gives a new dump file name, so no earlier dump can match.
		String shipId = "W" + System.currentTimeMillis();
		deliver("shipCartonAPI", input("ship", "MD4", "CTN1", shipId));
		// The request sent for the carton is written to a dump file named FEDX plus the ship id,
		// in the configured dump directory.
		String dump = Files.readString(Paths.get(YCSSystem.getProperty("ycs.xmlDump.directory"), "FEDX" + shipId + ".txt"));
		assertTrue(dump.contains("21,\"5.2\""), dump);
	}

	@Test
	void oneAdaptorMakesReturnLabelsAfterReshippingAPrintedCarton() throws Exception {
		// The same adaptor instance handles both the reship and the following returns request.
		FedexAdaptor adaptor = new FedexAdaptor();
		deliver("openManifestAPI", input("open", "MD4"));
		String printed = deliver("getTrackingNoAndPrintCartonAPI", input("ship", "MD4")).getAttribute("TrackingNumber");
		adaptor.addContainerToManifest(ctx, YFCDocument.getDocumentFor(input("ship", "MD4", "\"5.2\"", "\"5.2\" PackageTrackingNumber=\"" + printed + "\"")).getDocument());
		String returns = YFCDocument.getDocumentFor(adaptor.addContainerToManifest(ctx, YFCDocument.getDocumentFor(input("returns", "MD4")).getDocument())).toString();
		assertTrue(returns.contains("NumberOfReturnTrackingNumbers=\"2\""), returns);
	}

	@Test
	void freightChargeFromTheServerForTheNodesAddress() throws Exception {
		// "-" becomes the manifest name and "A-" the account; the expected charges match those of
		// the 12.5 carton.
		YFCElement out = api(new YCSApiImpl().getFreightCharge(ctx, input("freight", "-")));
		assertEquals(13.0, out.getDoubleAttribute("BilledWeight"), 1e-9);
		assertEquals(23.30, out.getDoubleAttribute("FreightCharge"), 1e-9);
		assertEquals(2.50, out.getDoubleAttribute("TotalSurchargeAmount"), 1e-9);
	}

	@Test
	void realReplyFieldsTakeTheirPointAtAnyLengthUpToTheField() {
		YCS_PLD_Detail amount = YCS_PLD_Detail.newInstance();
		amount.readXML(api("<Amount FieldType=\"YCS_REAL\" FieldLength=\"6\" DecimalDigits=\"2\"/>"));
		// The reply digits gain a point DecimalDigits places from the right and are zero-padded
		// when too short: "2330" gives "23.30", "5" gives "0.05", and the full six digits "123456"
		// give "1234.56". Both utility classes must agree.
		for (String[] reply : new String[][] { { "2330", "23.30" }, { "123456", "1234.56" }, { "5", "0.05" } }) {
			assertEquals(reply[1], new CarrierAdaptorUtil().formatString(reply[0], amount));
			assertEquals(reply[1], new YCSUtils().formatString(reply[0], amount));
		}
	}

	@Test
	void unopenedManifestSecondCloseAndHeavierReshipAreRefused() throws Exception {
		// MNONE is never opened, so shipping to it is refused with YCS0207 on both paths.
		assertEquals("YCS0207", errorCode(() -> deliver("shipCartonAPI", input("ship", "MNONE"))));
		assertEquals("YCS0207", errorCode(() -> CARTONS.shipCarton(ctx, input("ship", "MNONE"))));

		deliver("openManifestAPI", input("open", "MD3"));
		String printed = deliver("getTrackingNoAndPrintCartonAPI", input("ship", "MD3")).getAttribute("TrackingNumber");
		// A reship of the printed carton at 6.24 instead of 5.2 is refused with YCS0215.
		String heavier = "\"6.24\" PackageTrackingNumber=\"" + printed + "\"";
		assertEquals("YCS0215", errorCode(() -> deliver("shipCartonAPI", input("ship", "MD3", "\"5.2\"", heavier))));
		deliver("closeManifestAPI", input("close", "MD3"));
		// A second close of the same manifest is refused with YCS0210.
		assertEquals("YCS0210", errorCode(() -> deliver("closeManifestAPI", input("close", "MD3"))));

		MANIFESTS.openManifest(ctx, input("open", "MA3"));
		printed = api(CARTONS.getTrackingNoAndPrintCarton(ctx, input("ship", "MA3"))).getAttribute("TrackingNumber");
		String heavierOwn = "\"6.24\" PackageTrackingNumber=\"" + printed + "\"";
		assertEquals("YCS0215", errorCode(() -> CARTONS.shipCarton(ctx, input("ship", "MA3", "\"5.2\"", heavierOwn))));
		MANIFESTS.closeManifest(ctx, input("close", "MA3"));
		assertEquals("YCS0210", errorCode(() -> MANIFESTS.closeManifest(ctx, input("close", "MA3"))));
	}
}
