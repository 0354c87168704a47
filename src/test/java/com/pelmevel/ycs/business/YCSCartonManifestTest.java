/*
 * Drives the manifest and carton services on one shared in-memory database. Each test uses its own
 * manifest number, swapped into the XML resources in place of M1, so rows left by one test don't
 * disturb another. Results are checked in the returned XML and by querying the header, detail,
 * commodity and international tables directly. Every test that ships, prints, deletes or closes
 * first opens its manifest.
 */
package com.pelmevel.ycs.business;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycs.YCSTestSupport;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCException;

/** The manifest and carton jobs on the local path of carrier UPSN. */
class YCSCartonManifestTest {

	/**
	 * Rows written through this context persist across tests in the class.
	 */
	static YFSContext ctx;
	static final YCSManifestCommonImpl MANIFESTS = new YCSManifestCommonImpl();
	static final YCSCartonCommonImpl CARTONS = new YCSCartonCommonImpl();

	@BeforeAll
	static void load() throws Exception {
		ctx = YCSTestSupport.context("cartons", "carton_rows.sql");
	}

	static String input(String name, String manifest) throws Exception {
		// Only the exact quoted text "M1" changes. For example, input("ship", "MSHIP") yields the
		// ship resource with manifest "MSHIP".
		return YCSTestSupport.resource("/carton/" + name + ".xml").replace("\"M1\"", "\"" + manifest + "\"");
	}

	static List<String> column(String sql) throws Exception {
		return YCSTestSupport.column(ctx, sql);
	}

	/**
	 * Requires a YFCException and returns its code. The local Executable lets the call throw
	 * checked exceptions, which a plain Runnable could not.
	 */
	static String errorCode(Executable call) {
		return assertThrows(YFCException.class, call::run).getErrorCode();
	}

	interface Executable {
		void run() throws Exception;
	}

	static YFCElement ship(String name, String manifest) throws Exception {
		return YFCDocument.getDocumentFor(CARTONS.shipCarton(ctx, input(name, manifest))).getDocumentElement();
	}

	static void assertTrackingNumber(String number) {
		// A number is 18 characters: "1Z", the shipper account A1B2C3, further characters, and a
		// final check digit.
		assertEquals(18, number.length());
		assertTrue(number.startsWith("1ZA1B2C3G1"));
		// The check digit is computed over characters 2–16 (the 15 after "1Z") and must equal
		// character 17.
		assertEquals(number.substring(17), new YCSgetTrackingNumber().CheckDigit(new StringBuffer(number.substring(2, 17))));
	}

	@Test
	void openInsertsTheHeaderAndRefusesAnotherPickupDate() throws Exception {
		assertEquals("<OpenManifest/>", MANIFESTS.openManifest(ctx, input("open", "MOPEN")));
		assertEquals(List.of("O"), column("SELECT STATUS FROM YCS_MANIFEST_UPS_HDR WHERE MANIFEST_NUMBER = 'MOPEN'"));
		// Reopening the same number with pickup date 20261217 changed to 20261218 is refused with
		// YCS0206. This relies on the open resource carrying 20261217.
		assertEquals("YCS0206", errorCode(() -> MANIFESTS.openManifest(ctx, input("open", "MOPEN").replace("20261217", "20261218"))));
	}

	@Test
	void shipDomesticAndInternationalCartons() throws Exception {
		MANIFESTS.openManifest(ctx, input("open", "MSHIP"));
		YFCElement domestic = ship("ship", "MSHIP");
		assertTrackingNumber(domestic.getAttribute("TrackingNumber"));
		assertEquals(8.8, domestic.getDoubleAttribute("NetCharge"), 1e-9);
		assertEquals("MA 011 9-02", domestic.getAttribute("UPS_Routing_Code"));

		YFCElement international = ship("ship_intl", "MSHIP");
		assertTrackingNumber(international.getAttribute("TrackingNumber"));
		// International billed weight is dimensional: 1000/166 ≈ 6.024.
		assertEquals(1000 / 166.0, international.getDoubleAttribute("BilledWeight"), 1e-9);
		assertEquals(33, international.getDoubleAttribute("NetCharge"), 1e-9);
		// Commodity and international rows store the detail row's key in their MANIFEST_NUMBER
		// column, so this subquery finds that key by tracking number.
		String key = "(SELECT MANIFEST_UPS_DTL_KEY FROM YCS_MANIFEST_UPS_DTL WHERE PACKAGE_TRACKING_NUMBER = '"
				+ international.getAttribute("TrackingNumber") + "')";
		assertEquals(List.of("P-1", "P-2"), column("SELECT PART_NUMBER FROM YCS_COMMODITY_RECORD WHERE MANIFEST_NUMBER = " + key + " ORDER BY PART_NUMBER"));
		assertEquals(List.of("INV1"), column("SELECT INVOICE_NUMBER FROM YCS_INTERNATIONAL_RECORD WHERE MANIFEST_NUMBER = " + key));
		// Both cartons were shipped on MSHIP, one detail row each.
		assertEquals(2, column("SELECT SHIP_ID FROM YCS_MANIFEST_UPS_DTL WHERE MANIFEST_NUMBER = 'MSHIP'").size());
	}

	@Test
	void validationRules() throws Exception {
		YCSvalidateShipment validator = new YCSvalidateShipment();
		// The output has the format YCSErrorDetails builds. A code added without a description
		// serializes an empty ErrorDescription.
		assertEquals("<Errors TotalErrors=\"0\"/>", validator.validateShipment(ctx, input("ship", "MV")));
		assertEquals("<Errors TotalErrors=\"1\"><Error ErrorCode=\"YCS0084\" ErrorDescription=\"\"/></Errors>",
				validator.validateShipment(ctx, input("bad_country", "MV")));
		assertEquals("<Errors TotalErrors=\"0\"/>", validator.validateShipment(ctx, input("ref_ok", "MV")));
		assertTrue(validator.validateShipment(ctx, input("ref_bad", "MV")).contains("YCS0074"));
		assertTrue(validator.validateShipment(ctx, input("neg_qty", "MV")).contains("YCS0180"));
		assertTrue(validator.validateShipment(ctx, input("advisory", "MV")).contains("YCS0117"));
		String partyFax = validator.validateShipment(ctx, input("party_fax", "MV"));
		// Several errors can come back together: the party fax case expects both codes in one
		// buffer.
		assertTrue(partyFax.contains("YCS0108") && partyFax.contains("YCS0193"), partyFax);
		String advisoryFax = validator.validateShipment(ctx, input("advisory_fax", "MV"));
		assertFalse(advisoryFax.contains("YCS0114") || advisoryFax.contains("YCS0117"), advisoryFax);
		assertFalse(validator.validateShipment(ctx, input("sed_weight", "MV")).contains("YCS0186"));
		// A pickup date written with dashes instead of digits only must raise YCS0066. The replace
		// hooks onto CallTag_ARSInd="0" in the ship resource.
		String dashedDate = input("ship", "MV").replace("CallTag_ARSInd=\"0\"", "CallTag_ARSInd=\"0\" CallTag_ARSSchedulePickDate=\"2026-12-17\"");
		assertTrue(validator.validateShipment(ctx, dashedDate).contains("YCS0066"));
	}

	@Test
	void trackingNumberFromAccountGroupCounterAndCheckDigit() throws Exception {
		String out = new YCSgetTrackingNumber().getTrackingNumber(ctx, input("track", "MT"));
		assertTrackingNumber(YFCDocument.getDocumentFor(out).getDocumentElement().getAttribute("TrackingNumber"));
	}

	@Test
	void trackingNumberAndPrintFlagsTheRowP() throws Exception {
		MANIFESTS.openManifest(ctx, input("open", "MPRINT"));
		String out = CARTONS.getTrackingNoAndPrintCarton(ctx, input("ship", "MPRINT"));
		String number = YFCDocument.getDocumentFor(out).getDocumentElement().getAttribute("TrackingNumber");
		// Printing marks the detail row, found by the returned tracking number, with
		// MANIFESTED_FLAG P.
		assertEquals(List.of("P"), column("SELECT MANIFESTED_FLAG FROM YCS_MANIFEST_UPS_DTL WHERE PACKAGE_TRACKING_NUMBER = '" + number + "'"));
	}

	@Test
	void deleteRemovesTheCartonWithItsRecords() throws Exception {
		MANIFESTS.openManifest(ctx, input("open", "MDEL"));
		String number = ship("ship_intl", "MDEL").getAttribute("TrackingNumber");
		String delete = "<DeletePackage Carrier=\"UPSN\" ShipperAccountNumber=\"A1B2C3\" TrackingNumber=\"" + number + "\"/>";
		assertEquals("<DeletePackage/>", CARTONS.deleteCarton(ctx, delete));
		assertEquals(List.of(), column("SELECT SHIP_ID FROM YCS_MANIFEST_UPS_DTL WHERE MANIFEST_NUMBER = 'MDEL'"));
		// The left joins look for commodity or international rows whose detail key no longer
		// exists. None may remain once the carton is deleted.
		assertEquals(List.of(), column("SELECT C.PART_NUMBER FROM YCS_COMMODITY_RECORD C LEFT JOIN YCS_MANIFEST_UPS_DTL D"
				+ " ON C.MANIFEST_NUMBER = D.MANIFEST_UPS_DTL_KEY WHERE D.MANIFEST_UPS_DTL_KEY IS NULL"));
		assertEquals(List.of(), column("SELECT I.INVOICE_NUMBER FROM YCS_INTERNATIONAL_RECORD I LEFT JOIN YCS_MANIFEST_UPS_DTL D"
				+ " ON I.MANIFEST_NUMBER = D.MANIFEST_UPS_DTL_KEY WHERE D.MANIFEST_UPS_DTL_KEY IS NULL"));
		// The second delete of the same tracking number finds no carton and fails with YCS0212.
		assertEquals("YCS0212", errorCode(() -> CARTONS.deleteCarton(ctx, delete)));
	}

	@Test
	void closeStampsBookAndPageAndClosesOnce() throws Exception {
		MANIFESTS.openManifest(ctx, input("open", "MCLOSE"));
		ship("ship", "MCLOSE");
		assertEquals("<CloseManifest/>", MANIFESTS.closeManifest(ctx, input("close", "MCLOSE")));
		assertEquals(List.of("C"), column("SELECT STATUS FROM YCS_MANIFEST_UPS_HDR WHERE MANIFEST_NUMBER = 'MCLOSE'"));
		// Pickup summary number 123456789 becomes book 1234567 (the first seven digits) and page
		// 89 (the last two) on the detail row.
		assertEquals(List.of("1234567/89"), column("SELECT BOOK_NUMBER || '/' || PAGE_NUMBER FROM YCS_MANIFEST_UPS_DTL WHERE MANIFEST_NUMBER = 'MCLOSE'"));
		// A closed manifest cannot be closed again, and the failed attempt leaves the header row
		// in place.
		assertEquals("YCS0210", errorCode(() -> MANIFESTS.closeManifest(ctx, input("close", "MCLOSE"))));
		assertFalse(column("SELECT STATUS FROM YCS_MANIFEST_UPS_HDR WHERE MANIFEST_NUMBER = 'MCLOSE'").isEmpty());
	}

	@Test
	void closeTakesASpacePaddedPickupSummaryNumber() throws Exception {
		MANIFESTS.openManifest(ctx, input("open", "MPAD"));
		ship("ship", "MPAD");
		// The padded value " 12345 " is trimmed. The expected book keeps all five digits while the
		// page is the last two, 45.
		assertEquals("<CloseManifest/>", MANIFESTS.closeManifest(ctx, input("close", "MPAD").replace("\"123456789\"", "\" 12345 \"")));
		assertEquals(List.of("12345/45"), column("SELECT BOOK_NUMBER || '/' || PAGE_NUMBER FROM YCS_MANIFEST_UPS_DTL WHERE MANIFEST_NUMBER = 'MPAD'"));
	}
}
