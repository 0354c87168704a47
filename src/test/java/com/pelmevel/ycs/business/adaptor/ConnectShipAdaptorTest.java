/*
 * Covers carrier CONNECTSHIP end to end against a local ConnectShipServer, which start launches on
 * a free port, with both the JVM and YCSSystem URL properties pointed at it and
 * connectship_rows.sql loaded. Each test uses its own shipper account, swapped into the resource
 * inputs by input(), so the detail rows read by rows() and flags() and the header read by status()
 * belong to that test. Requests go either through deliver(), the after-delivery extension point,
 * which returns elements and throws YFCException, or through the carton, manifest and API
 * implementations, which return text parsed by element(). The detail flags, Y after a ship, P
 * after print-only and N for a shipment-level carton before its last one, decide whether a close
 * may proceed.
 */
package com.pelmevel.ycs.business.adaptor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

import com.pelmevel.host.connectship.ConnectShipServer;
import com.pelmevel.shared.dbclasses.YCS_Manifest_Ups_DtlDBHome;
import com.pelmevel.shared.dbclasses.YCS_Manifest_Ups_HdrDBHome;
import com.pelmevel.shared.dbi.YCS_Manifest_Ups_Dtl;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycs.YCSTestSupport;
import com.pelmevel.ycs.api.YCSApiImpl;
import com.pelmevel.ycs.business.YCSCartonCommonImpl;
import com.pelmevel.ycs.business.YCSManifestCommonImpl;
import com.pelmevel.ycs.core.YCSSystem;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCException;

/**
 * Carrier CONNECTSHIP on the ConnectShip-style replacement server: the adaptor through the
 * after-delivery extension point, its freight charge and the module's own CS_* paths (open, ship,
 * print, delete, reprint, close).
 */
class ConnectShipAdaptorTest {

	/** Today at the ship node, whose locale is en_US_UTC. */
	static final LocalDate TODAY = LocalDate.now(ZoneOffset.UTC);
	static ConnectShipServer server;
	static YFSContext ctx;
	static final YCSCartonCommonImpl CARTONS = new YCSCartonCommonImpl();
	static final YCSManifestCommonImpl MANIFESTS = new YCSManifestCommonImpl();

	@BeforeAll
	static void start() throws Exception {
		// Port 0 lets the server pick a free port.
		server = ConnectShipServer.start(0);
		String url = "http://127.0.0.1:" + server.getPort() + "/connectship";
		System.setProperty("ycs.connectship.server.url", url);
		YCSSystem.setProperty("ycs.connectship.server.url", url);
		ctx = YCSTestSupport.context("connectship", "connectship_rows.sql");
	}

	@AfterAll
	static void stop() {
		server.stop();
	}

	/** An input of src/test/resources/connectship for the account, dated today. */
	static String input(String name, String account) throws Exception {
		// replace swaps every CS1234, so a test that passes CS1234 itself keeps the resource's own
		// account and its rows.
		return YCSTestSupport.resource("/connectship/" + name + ".xml").replace("CS1234", account)
				.replace("20261217", TODAY.format(DateTimeFormatter.BASIC_ISO_DATE));
	}

	/** A second carton: 12 lb in a 20 x 15 x 10 box, without COD. */
	static String secondCarton(String account) throws Exception {
		// The replacements rely on the exact attribute text in ship.xml; if that text differs, the
		// carton comes out unchanged.
		return input("ship", account).replace("CTN1", "CTN2").replace("PackageActualWeight=\"5\" CODAmount=\"25\"", "PackageActualWeight=\"12\"")
				.replace("PackageLength=\"10\" PackageWidth=\"10\"", "PackageLength=\"20\" PackageWidth=\"15\"");
	}

	static String withTracking(String inXML, String trackingNumber) {
		// The pattern has no word boundary, so it also rewrites attributes ending in
		// TrackingNumber, such as PackageTrackingNumber.
		return inXML.replaceAll("TrackingNumber=\"[^\"]*\"", "TrackingNumber=\"" + trackingNumber + "\"");
	}

	static YFCElement deliver(String transaction, String inXML) {
		return YCSTestSupport.delivery(ctx, transaction, inXML);
	}

	static YFCElement element(String xml) {
		return YFCDocument.getDocumentFor(xml).getDocumentElement();
	}

	/** The account's YCS_MANIFEST_UPS_DTL rows in the order they were written. */
	static List<YCS_Manifest_Ups_Dtl> rows(String account) {
		// listWithWhere returns at most 100 rows.
		return YCS_Manifest_Ups_DtlDBHome.getInstance().listWithWhere(ctx,
				new PLTQueryBuilder().appendString("SHIPPER_ACCOUNT_NUMBER", "=", account).appendOrderBy("MANIFEST_UPS_DTL_KEY"), 100);
	}

	static List<String> flags(String account) {
		return rows(account).stream().map(YCS_Manifest_Ups_Dtl::getManifested_Flag).collect(Collectors.toList());
	}

	static String status(String account) {
		// get(0) takes the one header of the account and throws if there is none.
		return YCS_Manifest_Ups_HdrDBHome.getInstance().listWithWhere(ctx,
				new PLTQueryBuilder().appendString("SHIPPER_ACCOUNT_NUMBER", "=", account), 1).get(0).getStatus();
	}

	static YFCException error(Executable call) {
		return assertThrows(YFCException.class, call);
	}

	static String label(YFCElement out) {
		// PrintBuffer is Base64 of the label text, decoded as UTF-8 so the tests can search it for
		// tracking numbers and the MSN.
		return new String(Base64.getDecoder().decode(out.getAttribute("PrintBuffer")), StandardCharsets.UTF_8);
	}

	@Test
	void twoCartonsGetTheirOwnTrackingNumbersAndCharges() throws Exception {
		assertEquals("OpenManifest", deliver("openManifestAPI", input("open", "CSA001")).getTagName());
		YFCElement first = deliver("shipCartonAPI", input("ship", "CSA001"));
		YFCElement second = deliver("shipCartonAPI", secondCarton("CSA001"));
		// Tracking numbers must match 1ZCSA00101 followed by eight digits.
		assertTrue(first.getAttribute("TrackingNumber").matches("1ZCSA00101\\d{8}"));
		assertNotEquals(first.getAttribute("TrackingNumber"), second.getAttribute("TrackingNumber"));
		// The 5 lb carton with COD 25 bills 8, nets 13.80 and carries a 2.50 surcharge; the 20 x
		// 15 x 10, 12 lb carton without COD bills 22 and nets 29.20 with no surcharge.
		assertEquals(List.of("8", "13.80", "2.50"), List.of(first.getAttribute("BilledWeight"), first.getAttribute("NetCharge"),
				first.getAttribute("TotalSurchargeAmt")));
		assertEquals(List.of("22", "29.20", "0.00"), List.of(second.getAttribute("BilledWeight"), second.getAttribute("NetCharge"),
				second.getAttribute("TotalSurchargeAmt")));
		// The COD amount of 25 comes back as 25.0 on PackageLevelDetail.
		assertEquals("25.0", first.getChildElement("PackageLevelDetail").getAttribute("CODAmount"));
		assertEquals(List.of("Y", "Y"), flags("CSA001"));
		assertEquals(first.getAttribute("ShipID"), rows("CSA001").get(0).getShip_ID());
	}

	@Test
	void printedCartonBlocksTheCloseUntilItShips() throws Exception {
		deliver("openManifestAPI", input("open", "CSA002"));
		YFCElement printed = deliver("getTrackingNoAndPrintCartonAPI", input("ship", "CSA002"));
		// A print-only carton is stored with flag P, and a close with such a row fails with a code
		// starting YCS0216.
		assertEquals(List.of("P"), flags("CSA002"));
		assertTrue(error(() -> deliver("closeManifestAPI", input("close", "CSA002"))).getErrorCode().startsWith("YCS0216"));
		// A reship is the same input with PackageTrackingNumber set to the printed number; it
		// keeps ShipID and PrintBuffer and turns P into Y without adding a row.
		String reship = input("ship", "CSA002").replace("ShipID=", "PackageTrackingNumber=\"" + printed.getAttribute("TrackingNumber") + "\" ShipID=");
		YFCElement shipped = deliver("shipCartonAPI", reship);
		assertEquals(printed.getAttribute("ShipID"), shipped.getAttribute("ShipID"));
		assertEquals(printed.getAttribute("PrintBuffer"), shipped.getAttribute("PrintBuffer"));
		assertEquals(List.of("Y"), flags("CSA002"));
		YFCElement closed = deliver("closeManifestAPI", input("close", "CSA002"));
		// The manifest file name is MF, the account, today's date in basic ISO form, CSM1 and
		// .eod.
		assertEquals("MFCSA002" + TODAY.format(DateTimeFormatter.BASIC_ISO_DATE) + "CSM1.eod", closed.getAttribute("ManifestFileName"));
		assertEquals("C", status("CSA002"));
	}

	@Test
	void cartonsOfOneShipmentGoOutTogetherAndGetMSNs() throws Exception {
		deliver("openManifestAPI", input("open", "CSA003"));
		// With IsShipmentLevelIntg Y the carton waits at flag N until a carton marked
		// IsLastPackageInShipment arrives; then both rows turn Y.
		YFCElement first = deliver("shipCartonAPI", input("ship", "CSA003").replace("CODAmount=", "IsShipmentLevelIntg=\"Y\" CODAmount="));
		assertEquals(List.of("N"), flags("CSA003"));
		deliver("shipCartonAPI", secondCarton("CSA003").replace("PackageActualWeight=", "IsShipmentLevelIntg=\"Y\" IsLastPackageInShipment=\"Y\" PackageActualWeight="));
		assertEquals(List.of("Y", "Y"), flags("CSA003"));
		// The stored Ship_ID after sending is an MSN that differs from the first carton's returned
		// ShipID, and the reprinted label shows it.
		String msn = rows("CSA003").get(0).getShip_ID();
		assertNotEquals(first.getAttribute("ShipID"), msn);
		assertTrue(label(deliver("reprintCartonLabelAPI", withTracking(input("reprint", "CSA003"), first.getAttribute("TrackingNumber"))))
				.contains("MSN " + msn));
	}

	@Test
	void refusedShipmentSendFailsTheCloseAndRollsBack() throws Exception {
		deliver("openManifestAPI", input("open", "CSA010"));
		deliver("shipCartonAPI", input("ship", "CSA010").replace("CODAmount=", "IsShipmentLevelIntg=\"Y\" CODAmount="));
		YCS_Manifest_Ups_Dtl stored = rows("CSA010").get(0);
		// Dropping the weight from the stored input and committing makes the shipment sent at
		// close time fail at the server.
		stored.setInput_Xml(stored.getInput_Xml().replace(" PackageActualWeight=\"5\"", ""));
		YCS_Manifest_Ups_DtlDBHome.getInstance().update(ctx, stored);
		ctx.commit();
		YFCException refused = error(() -> deliver("closeManifestAPI", input("close", "CSA010")));
		// Rolling back after the failed close leaves the row at N and the header at O, as the
		// asserts below check.
		ctx.rollback();
		assertEquals("CS102", refused.getAttributes().get("ErrorCode"));
		assertEquals(List.of("N"), flags("CSA010"));
		assertEquals("O", status("CSA010"));
	}

	@Test
	void reprintReturnsTheLabelOfTheStoredMSN() throws Exception {
		deliver("openManifestAPI", input("open", "CSA004"));
		String tracking = deliver("shipCartonAPI", input("ship", "CSA004")).getAttribute("TrackingNumber");
		String reprint = withTracking(input("reprint", "CSA004"), tracking);
		// Label text starts with CS LABEL DOMESTIC, then TRACKING and the number.
		assertTrue(label(deliver("reprintCartonLabelAPI", reprint)).startsWith("CS LABEL DOMESTIC\nTRACKING " + tracking));
		assertEquals(tracking, element(CARTONS.reprintCartonLabel(ctx, reprint)).getAttribute("TrackingNumber"));
		// For carrier CSNOLABEL the own path returns an empty ReprintCartonLabel element.
		assertEquals("<ReprintCartonLabel/>", CARTONS.reprintCartonLabel(ctx, reprint.replace("CONNECTSHIP", "CSNOLABEL")));
		// Without a shipped tracking number swapped in, both paths throw YCS0212.
		assertEquals("YCS0212", error(() -> deliver("reprintCartonLabelAPI", input("reprint", "CSA004"))).getErrorCode());
		assertEquals("YCS0212", error(() -> CARTONS.reprintCartonLabel(ctx, input("reprint", "CSA004"))).getErrorCode());
	}

	@Test
	void deleteVoidsAndRemovesTheRowARefusedVoidKeepsIt() throws Exception {
		deliver("openManifestAPI", input("open", "CSA005"));
		String first = deliver("shipCartonAPI", input("ship", "CSA005")).getAttribute("TrackingNumber");
		String second = deliver("shipCartonAPI", secondCarton("CSA005")).getAttribute("TrackingNumber");
		// Each delete voids the carton and removes its row, so the account is left with no rows.
		assertEquals(first, deliver("deleteCartonAPI", withTracking(input("delete", "CSA005"), first)).getAttribute("TrackingNumber"));
		assertEquals(second, element(CARTONS.deleteCarton(ctx, withTracking(input("delete", "CSA005"), second))).getAttribute("TrackingNumber"));
		assertEquals(List.of(), flags("CSA005"));
		// The resource's tracking number under account CS1234 is refused by the server with CS104,
		// and the own path returns one error; the CS1234 row stays Y.
		YFCException refused = error(() -> deliver("deleteCartonAPI", input("delete", "CS1234")));
		assertEquals("CS104", refused.getAttributes().get("ErrorCode"));
		assertEquals("1", element(CARTONS.deleteCarton(ctx, input("delete", "CS1234"))).getAttribute("TotalErrors"));
		assertEquals(List.of("Y"), flags("CS1234"));
		// After both deletes the account has no rows, so deleting again gives YCS0212 on both
		// paths.
		assertEquals("YCS0212", error(() -> deliver("deleteCartonAPI", input("delete", "CSA005"))).getErrorCode());
		assertEquals("YCS0212", error(() -> CARTONS.deleteCarton(ctx, input("delete", "CSA005"))).getErrorCode());
	}

	@Test
	void freightChargeIsTheServersRate() throws Exception {
		// The 20 x 15 x 10, 12 lb request is charged 22 / 29.20 and the 10 x 10 x 10, 5 lb one 8 /
		// 13.80, the same figures as the shipped cartons.
		YFCElement large = element(new YCSApiImpl().getFreightCharge(ctx, input("freight", "CSA006")));
		YFCElement small = element(new YCSApiImpl().getFreightCharge(ctx, input("freight", "CSA006")
				.replace("Length=\"20\" Width=\"15\" Height=\"10\" Weight=\"12\"", "Length=\"10\" Width=\"10\" Height=\"10\" Weight=\"5\"")));
		assertEquals(List.of("22", "29.20", "0.00"), List.of(large.getAttribute("BilledWeight"), large.getAttribute("FreightCharge"),
				large.getAttribute("TotalSurchargeAmount")));
		assertEquals(List.of("8", "13.80"), List.of(small.getAttribute("BilledWeight"), small.getAttribute("FreightCharge")));
	}

	@Test
	void ownPathsShipPrintAndCloseOnTheServer() throws Exception {
		assertEquals("<OpenManifest/>", MANIFESTS.openManifest(ctx, input("open", "CSA007")));
		YFCElement shipped = element(CARTONS.shipCarton(ctx, input("ship", "CSA007")));
		assertEquals("13.80", shipped.getAttribute("NetCharge"));
		YFCElement printed = element(CARTONS.getTrackingNoAndPrintCarton(ctx, secondCarton("CSA007")));
		assertEquals(List.of("Y", "P"), flags("CSA007"));
		// The own close input gains a PickupDate of today; LocalDate.toString writes it as
		// yyyy-MM-dd.
		String close = input("close", "CSA007").replace("ShipNode=", "PickupDate=\"" + TODAY + "\" ShipNode=");
		assertTrue(error(() -> MANIFESTS.closeManifest(ctx, close)).getErrorCode().startsWith("YCS0216"));
		String reship = secondCarton("CSA007").replace("ShipID=", "PackageTrackingNumber=\"" + printed.getAttribute("TrackingNumber") + "\" ShipID=");
		// Reshipping the printed carton keeps its ShipID and clears the P that blocked the first
		// close.
		assertEquals(printed.getAttribute("ShipID"), element(CARTONS.shipCarton(ctx, reship)).getAttribute("ShipID"));
		assertEquals("MFCSA007" + TODAY.format(DateTimeFormatter.BASIC_ISO_DATE) + "CSM1.eod",
				element(MANIFESTS.closeManifest(ctx, close)).getAttribute("ManifestFileName"));
		assertEquals("C", status("CSA007"));
	}

	@Test
	void refusedRequestsChangeNothing() throws Exception {
		deliver("openManifestAPI", input("open", "CSA008"));
		// A ship without weight is refused with CS102 and writes no row.
		YFCException noWeight = error(() -> deliver("shipCartonAPI", input("ship", "CSA008").replace(" PackageActualWeight=\"5\"", "")));
		assertEquals("CS102", noWeight.getAttributes().get("ErrorCode"));
		assertEquals(List.of(), flags("CSA008"));
		// A PickupDate of "later" is refused with CS106, and the header stays O.
		YFCException badClose = error(() -> deliver("closeManifestAPI", input("close", "CSA008").replace("ShipNode=", "PickupDate=\"later\" ShipNode=")));
		assertEquals("CS106", badClose.getAttributes().get("ErrorCode"));
		assertEquals("O", status("CSA008"));
	}

	@Test
	void printedCartonKeepsOnlyItsFirstCommodityRecord() throws Exception {
		deliver("openManifestAPI", input("open", "CSA011"));
		String records = "<CommodityRecord PartNumber=\"P1\"/><CommodityRecord PartNumber=\"P2\"/><CommodityRecord PartNumber=\"P3\"/>";
		deliver("getTrackingNoAndPrintCartonAPI", input("ship", "CSA011").replace("</ShipCarton>", records + "</ShipCarton>"));
		// Splitting on the tag and subtracting one counts the CommodityRecord elements: three were
		// sent and one is stored.
		assertEquals(1, rows("CSA011").get(0).getInput_Xml().split("<CommodityRecord").length - 1);
	}

	@Test
	void oneAdaptorStillSendsAShipmentAfterReshippingAPrintedLastCarton() throws Exception {
		// The same adaptor instance handles both calls, so anything it keeps between them is
		// exercised; both rows must end at Y.
		ConnectShipAdaptor adaptor = new ConnectShipAdaptor();
		deliver("openManifestAPI", input("open", "CSA012"));
		String printed = deliver("getTrackingNoAndPrintCartonAPI", input("ship", "CSA012")).getAttribute("TrackingNumber");
		adaptor.addContainerToManifest(ctx, YFCDocument.getDocumentFor(input("ship", "CSA012").replace("ShipID=",
				"IsLastPackageInShipment=\"Y\" PackageTrackingNumber=\"" + printed + "\" ShipID=")).getDocument());
		adaptor.addContainerToManifest(ctx, YFCDocument.getDocumentFor(secondCarton("CSA012").replace("PackageActualWeight=",
				"IsShipmentLevelIntg=\"Y\" IsLastPackageInShipment=\"Y\" PackageActualWeight=")).getDocument());
		assertEquals(List.of("Y", "Y"), flags("CSA012"));
	}

	@Test
	void upsnCloseWithoutTheNumberTakesTheHeadersSummaryNumber() throws Exception {
		ConnectShipAdaptor adaptor = new ConnectShipAdaptor();
		// Calls the adaptor directly with carrier UPSN for both open and close; the close succeeds
		// and the header ends at C.
		adaptor.openManifest(ctx, YFCDocument.getDocumentFor(input("open", "CSU001").replace("CONNECTSHIP", "UPSN")).getDocument());
		adaptor.closeManifest(ctx, YFCDocument.getDocumentFor(input("close", "CSU001").replace("CONNECTSHIP", "UPSN")).getDocument());
		assertEquals("C", status("CSU001"));
	}

	@Test
	void afterDeliveryPointNeedsAnAdaptorAndMapsTheTransaction() throws Exception {
		// A UPSN ship through the extension point finds no adaptor and throws YCS0218 with the
		// carrier in its attributes.
		YFCException none = error(() -> deliver("shipCartonAPI", input("ship", "CSA009").replace("\"CONNECTSHIP\"", "\"UPSN\"")));
		assertEquals("YCS0218", none.getErrorCode());
		assertEquals("UPSN", none.getAttributes().get("Carrier"));
		// trackCartonAPI returns null, and printReturnLabelAPI is answered with a shipCarton
		// element.
		assertNull(deliver("trackCartonAPI", input("ship", "CSA009")));
		assertEquals("shipCarton", deliver("printReturnLabelAPI", input("ship", "CSA009")).getTagName());
	}
}
