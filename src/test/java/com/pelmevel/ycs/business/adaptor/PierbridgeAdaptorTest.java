/*
 * Runs the Pierbridge carrier against a local PierbridgeAdaptorService and an in-memory H2 printer
 * database, both set as system properties before the shared context is built. Tests reach the
 * carrier through the delivery transactions, through the freight API, and through
 * PierbridgeAdaptorProcessorImpl1 directly. Tracking numbers are read back from
 * YFS_SHIPMENT_CONTAINER. Several tests compare the service's post count before and after a call
 * to check how many requests a transaction sends. Tests that change a property restore it in a
 * finally block, so later tests see the working endpoint and database.
 */
package com.pelmevel.ycs.business.adaptor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

import com.pelmevel.host.pierbridge.PierbridgeAdaptorService;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycs.YCSTestSupport;
import com.pelmevel.ycs.api.YCSApiImpl;
import com.pelmevel.ycs.business.adaptor.external.pierbridge.PierbridgeAdaptorProcessorImpl1;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCException;

/** The Pierbridge carrier: PierbridgeAdaptor on the replacement adaptor service. */
class PierbridgeAdaptorTest {

	static final String ENDPOINT = "pierbridge.external.adaptor.endpoint";
	static final String PRINTERS = "ycs.pierbridge.db.url";
	/**
	 * DB_CLOSE_DELAY=-1 keeps the in-memory database alive between connections, and INIT loads the
	 * printer rows from the classpath script.
	 */
	static final String PRINTERS_DB = "jdbc:h2:mem:pierbridge_printers;DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM 'classpath:/pierbridge_printers.sql'";
	static PierbridgeAdaptorService service;
	static String endpoint;
	static YFSContext ctx;

	@BeforeAll
	static void start() throws Exception {
		service = new PierbridgeAdaptorService(0);
		// Port 0 at construction lets the service choose its port, which is then read back for the
		// endpoint URL.
		endpoint = "http://127.0.0.1:" + service.getPort() + "/uca";
		System.setProperty(ENDPOINT, endpoint);
		System.setProperty(PRINTERS, PRINTERS_DB);
		ctx = YCSTestSupport.context("pierbridge", "pierbridge_rows.sql");
	}

	@AfterAll
	static void stop() {
		service.stop();
		System.clearProperty(ENDPOINT);
		System.clearProperty(PRINTERS);
	}

	/** The input file with each pair of texts replaced, first by second. */
	static String input(String name, String... replacements) throws Exception {
		String xml = YCSTestSupport.resource("/pierbridge/" + name + ".xml");
		for (int i = 0; i < replacements.length; i += 2)
			xml = xml.replace(replacements[i], replacements[i + 1]);
		return xml;
	}

	static YFCElement delivery(String transaction, String inXML) {
		return YCSTestSupport.delivery(ctx, transaction, inXML);
	}

	static YFCElement freight(YFSContext context, String inXML) {
		return YFCDocument.getDocumentFor(new YCSApiImpl().getFreightCharge(context, inXML)).getDocumentElement();
	}

	static YFCException error(Executable call) {
		return assertThrows(YFCException.class, call);
	}

	/**
	 * Reads the tracking number stored for a container. With no matching row, next() is false and
	 * getString throws.
	 */
	static String trackingNo(String containerNo) throws Exception {
		try (Statement st = ctx.getConnection().createStatement();
				ResultSet rs = st.executeQuery("SELECT TRACKING_NO FROM YFS_SHIPMENT_CONTAINER WHERE CONTAINER_NO = '" + containerNo + "'")) {
			rs.next();
			return rs.getString(1);
		}
	}

	@Test
	void freightChargeFollowsTheWeightWithoutProcessControlRows() throws Exception {
		YFCElement light = freight(ctx, input("freight"));
		// Replacing 3.2 with 7.5 makes the heavy request. The billed weight is rounded up to a
		// whole number: 3.2 becomes 4 and 7.5 becomes 8.
		YFCElement heavy = freight(ctx, input("freight", "3.2", "7.5"));
		assertEquals(4, light.getDoubleAttribute("BilledWeight"));
		assertEquals(11.2, light.getDoubleAttribute("FreightCharge"));
		assertEquals(8, heavy.getDoubleAttribute("BilledWeight"));
		assertEquals(17.92, heavy.getDoubleAttribute("FreightCharge"));
		assertEquals(1.92, heavy.getDoubleAttribute("TotalSurchargeAmount"));
	}

	@Test
	void shippedCartonsGetTheirOwnTrackingNumbersWrittenToTheirContainers() throws Exception {
		String first = delivery("shipCartonAPI", input("ship")).getAttribute("TrackingNumber");
		String second = delivery("shipCartonAPI", input("ship", "PBCTN1", "PBCTN2")).getAttribute("TrackingNumber");
		assertNotEquals(first, second);
		// Each shipped carton's number must also be written to its own container row.
		assertEquals(first, trackingNo("PBCTN1"));
		assertEquals(second, trackingNo("PBCTN2"));
	}

	@Test
	void printSendsThePrinterIdOfAKnownPathOnly() throws Exception {
		YFCElement printed = delivery("getTrackingNoAndPrintCartonAPI", input("print"));
		// Printer path ZEBRA01 is sent as printer id ZB01, while the unknown path ZEBRA09 gives an
		// empty id.
		assertEquals("ZB01", printed.getAttribute("PrinterID"));
		assertEquals(printed.getAttribute("TrackingNumber"), trackingNo("PBCTN3"));
		assertEquals("", delivery("getTrackingNoAndPrintCartonAPI", input("print", "PBCTN3", "PBCTN7", "ZEBRA01", "ZEBRA09")).getAttribute("PrinterID"));
		// With an unusable printer database URL, printing fails with the connection message,
		// spaces included, and the service receives no post.
		System.setProperty(PRINTERS, "jdbc:nothing:here");
		try {
			int posts = service.getPostCount();
			assertEquals(" Connection to Pierbridge database failed. ",
					error(() -> delivery("getTrackingNoAndPrintCartonAPI", input("print"))).getErrorDescription());
			assertEquals(posts, service.getPostCount());
		} finally {
			System.setProperty(PRINTERS, PRINTERS_DB);
		}
	}

	@Test
	void reprintMakesThreePostsAndReturnsTheLabel() throws Exception {
		String number = delivery("shipCartonAPI", input("ship", "PBCTN1", "PBCTN6")).getAttribute("TrackingNumber");
		int posts = service.getPostCount();
		// PB0000000001 in the template is replaced by the shipped number. A reprint takes three
		// posts, and the returned label holds the number between ^FD and ^FS.
		YFCElement label = delivery("reprintCartonLabelAPI", input("reprint", "PB0000000001", number));
		assertEquals(3, service.getPostCount() - posts);
		assertEquals("ZB02", label.getAttribute("PrinterID"));
		assertTrue(label.getAttribute("PrintBuffer").contains("^FD" + number + "^FS"));
	}

	@Test
	void returnLabelsGetANumberEach() throws Exception {
		// Collecting into a set means a repeated number would leave fewer than two entries.
		HashSet<String> numbers = new HashSet<>();
		for (Iterator<YFCElement> labels = delivery("printReturnLabelAPI", input("return")).getChildren(); labels.hasNext();)
			numbers.add(labels.next().getAttribute("TrackingNumber"));
		assertEquals(2, numbers.size());
		assertTrue(numbers.stream().allMatch(n -> n.startsWith("PB")));
	}

	@Test
	void closeCountsOnlyTheCartonsNotDeletedAndOpenPostsNothing() throws Exception {
		// PB100 is replaced by PB200, the account the open reply later echoes; the two cartons
		// differ only in container number.
		String kept = delivery("shipCartonAPI", input("ship", "PBCTN1", "PBCTN4", "PB100", "PB200")).getAttribute("TrackingNumber");
		String deleted = delivery("shipCartonAPI", input("ship", "PBCTN1", "PBCTN5", "PB100", "PB200")).getAttribute("TrackingNumber");
		assertNotEquals(kept, deleted);
		assertEquals(deleted, delivery("deleteCartonAPI", input("delete", "PB0000000001", deleted, "PB100", "PB200")).getAttribute("TrackingNumber"));
		// One carton is deleted before the close, so only the kept one is counted.
		assertEquals("1", delivery("closeManifestAPI", input("close", "PB100", "PB200")).getAttribute("PackageCount"));

		int posts = service.getPostCount();
		// Opening sends no post yet still answers with the carrier, manifest PBM1 and the account.
		YFCElement open = delivery("openManifestAPI", input("open", "PB100", "PB200"));
		assertEquals(posts, service.getPostCount());
		assertEquals(List.of("PIERBRIDGE", "PBM1", "PB200"), List.of(open.getAttribute("Carrier"),
				open.getAttribute("ManifestNumber"), open.getAttribute("ShipperAccountNumber")));
	}

	@Test
	void errorDocumentsGiveTheirErrorCodes() throws Exception {
		// An unknown package number comes back as a carrier server error carrying the service's
		// code PB404.
		YFCException carrier = error(() -> delivery("deleteCartonAPI", input("delete", "PB0000000001", "PB9999999999")));
		assertEquals(List.of("EXTNXF99888", "Y", "PB404"), List.of(carrier.getErrorCode(),
				carrier.getAttribute("IsCarrierServerError"), carrier.getAttribute("Code")));
		assertEquals("Package PB9999999999 was not shipped", carrier.getErrorDescription());

		// The regex removes every Package element; the request is then refused as an application
		// error.
		YFCException application = error(() -> freight(ctx, input("freight").replaceAll("<Package[^>]*/>", "")));
		assertEquals(List.of("EXTNXF99000", "Y"), List.of(application.getErrorCode(), application.getAttribute("IsApplicationError")));
		assertEquals("The request has no Package element", application.getErrorDescription());

		// Calling the processor directly with transaction "ShipAll" fails as a carrier adaptor
		// error.
		YFCException adaptor = error(() -> new PierbridgeAdaptorProcessorImpl1().process(ctx, "ShipAll",
				YFCDocument.getDocumentFor(input("ship")).getDocument(), "PIERBRIDGE"));
		assertEquals(List.of("EXTNXF99999", "Y"), List.of(adaptor.getErrorCode(), adaptor.getAttribute("IsCarrierAdaptorError")));
	}

	@Test
	void transactionOutsideTheMapIsNotSingleCall() {
		// "Track" is not among the processor's mapped transactions, so it is not a single call.
		assertFalse(new PierbridgeAdaptorProcessorImpl1().isSingleCallImplemented("Track", true, "trackCarton"));
	}

	@Test
	void unsetEndpointAndErrorStatusAreApplicationErrors() throws Exception {
		try {
			// A fresh context is built for each case instead of reusing ctx. An empty endpoint
			// fails before any request, with the property named in ErrorReason.
			System.setProperty(ENDPOINT, "");
			YFCException unset = error(() -> freight(YCSTestSupport.context("pierbridge", "pierbridge_rows.sql"), input("freight")));
			assertEquals("EXTNXF99000", unset.getErrorCode());
			assertEquals("Mandatory Property pierbridge.external.adaptor.endpoint is not set.", unset.getAttribute("ErrorReason"));

			// An unknown path on the live service yields an error status, reported as an
			// application error.
			System.setProperty(ENDPOINT, endpoint + "/missing");
			YFCException status = error(() -> freight(YCSTestSupport.context("pierbridge", "pierbridge_rows.sql"), input("freight")));
			assertEquals(List.of("EXTNXF99000", "Y"), List.of(status.getErrorCode(), status.getAttribute("IsApplicationError")));
		} finally {
			System.setProperty(ENDPOINT, endpoint);
		}
	}
}
