/*
 * Tests GDPR restrict, unrestrict and delete over manifest details, detail deletion driven by
 * container deletion, manifest purge by carrier, and reprint input built from a closed manifest.
 * Each test builds its own named in-memory database from row files, but the extension points
 * registered in start() are global to the JVM. The restriction and container tests rely on those
 * points having been registered with gdpr.enabled set.
 */
package com.pelmevel.ycs.business;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.pelmevel.shared.dbclasses.YCS_Manifest_Ups_DtlDBHome;
import com.pelmevel.shared.dbclasses.YFS_Shipment_ContainerDBHome;
import com.pelmevel.shared.dbi.YCS_Manifest_Ups_Dtl;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.shared.ycs.YCSException;
import com.pelmevel.ycp.core.YCPExtensionPointRegistry;
import com.pelmevel.ycs.YCSTestSupport;
import com.pelmevel.ycs.core.YCSSystem;
import com.pelmevel.ycs.core.initializer.YCSExtensionPointInitializer;
import com.pelmevel.ycs.servicecomps.YCSCreateInputForReprintFromCloseManifest;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;

/** GDPR data, purge, container purge, GDPR restrictions and reprint input. */
class YCSGdprPurgeReprintTest {

	@BeforeAll
	static void start() {
		// The module starts once per JVM; the GDPR points need gdpr.enabled at that start.
		if (YCPExtensionPointRegistry.getInstance().getExtensions("dbclasses.YCS_Manifest_Ups_Dtl.AFTER_GET_XML").isEmpty()) {
			System.setProperty("gdpr.enabled", "Y");
			new YCSExtensionPointInitializer().initialize();
			// Cleared at once so the flag does not leak to other tests through system properties.
			System.clearProperty("gdpr.enabled");
		}
	}

	static List<String> column(YFSContext ctx, String sql) throws Exception {
		List<String> values = new ArrayList<>();
		try (Statement st = ctx.getConnection().createStatement(); ResultSet rs = st.executeQuery(sql)) {
			while (rs.next())
				values.add(rs.getString(1));
		}
		return values;
	}

	/**
	 * Person keys go in under YFS_PERSON_INFO, and the same map carries matched detail keys back
	 * under YCS_MANIFEST_UPS_DTL. The TreeSet removes duplicates and sorts; null means no keys
	 * were added.
	 */
	static List<String> gdpr(YFSContext ctx, String action, String... persons) {
		Map<String, List<String>> map = new HashMap<>();
		map.put("YFS_PERSON_INFO", List.of(persons));
		YFCDocument doc = YFCDocument.createDocument("GDPR");
		new YCSManifestCommonImpl().manageDataForGDPR(ctx, doc, doc, map, action);
		return map.get("YCS_MANIFEST_UPS_DTL") == null ? null : new ArrayList<>(new TreeSet<>(map.get("YCS_MANIFEST_UPS_DTL")));
	}

	@Test
	void gdprMatchesDetailsOnFullAddressWithPhoneOrOnPhoneAlone() throws Exception {
		YFSContext ctx = YCSTestSupport.context("gdpr", "gdpr_rows.sql");
		// Persons GP1 to GP3 match details GDA and GDC. GP3 alone matches nothing, as the next
		// test shows.
		assertEquals(List.of("GDA", "GDC"), gdpr(ctx, "RESTRICT", "GP1", "GP2", "GP3"));
		assertEquals(List.of("GDA"), gdpr(ctx, "UNRESTRICT", "GP1"));
		// Delete adds no keys to the map, yet blanks consignee company, address and phone on GDA
		// and GDC. All four rows and their tracking numbers stay.
		assertNull(gdpr(ctx, "DELETE", "GP1", "GP2"));
		assertEquals(List.of("GDA", "GDC"), column(ctx, "SELECT MANIFEST_UPS_DTL_KEY FROM YCS_MANIFEST_UPS_DTL WHERE MANIFEST_NUMBER = 'GM1'"
				+ " AND CONSIGNEE_COMPANY_NAME IS NULL AND CONSIGNEE_ADDRESS1 IS NULL AND CONSIGNEE_PHONE IS NULL ORDER BY 1"));
		assertEquals(List.of("1ZGDA", "1ZGDB", "1ZGDC", "1ZGDD"),
				column(ctx, "SELECT PACKAGE_TRACKING_NUMBER FROM YCS_MANIFEST_UPS_DTL WHERE MANIFEST_NUMBER = 'GM1' ORDER BY 1"));
	}

	@Test
	void gdprOfUnmatchedPersonsOrAnUnknownActionChangesNothing() throws Exception {
		YFSContext ctx = YCSTestSupport.context("gdpr_unmatched", "gdpr_rows.sql");
		assertNull(gdpr(ctx, "RESTRICT", "GP3"));
		assertNull(gdpr(ctx, "DELETE", "GP3"));
		// GP3 matches no detail and ERASE changes nothing, so none of these calls fills the map
		// and all four phone numbers survive.
		assertNull(gdpr(ctx, "ERASE", "GP1", "GP2"));
		assertEquals(List.of("555-0101", "555-0102", "555-0201", "555-0999"),
				column(ctx, "SELECT CONSIGNEE_PHONE FROM YCS_MANIFEST_UPS_DTL WHERE MANIFEST_NUMBER = 'GM1' ORDER BY 1"));
	}

	@Test
	void restrictedDetailIsBlankedInItsXmlAndItsRestrictionGoesWithTheRow() throws Exception {
		YFSContext ctx = YCSTestSupport.context("gdpr_restriction", "gdpr_rows.sql");
		Map<String, YFCElement> xml = new HashMap<>();
		// Renders every GM2 detail to XML, keyed by detail key; Integer.MAX_VALUE lifts the row
		// limit.
		for (YCS_Manifest_Ups_Dtl dtl : YCS_Manifest_Ups_DtlDBHome.getInstance().listWithWhere(ctx,
				new PLTQueryBuilder().appendString("MANIFEST_NUMBER", "=", "GM2"), Integer.MAX_VALUE))
			xml.put(dtl.getManifest_Ups_Dtl_Key(), dtl.getXML(YFCDocument.createDocument("Detail"), null, "Detail"));
		// GDR has a row in YFS_DATA_RESTRICTION, so its address and phone render blank while its
		// tracking number stays. GDS is unaffected.
		assertEquals("", xml.get("GDR").getAttribute("ConsigneeAddress1"));
		assertEquals("", xml.get("GDR").getAttribute("ConsigneePhone"));
		assertEquals("1ZGDR", xml.get("GDR").getAttribute("PackageTrackingNumber"));
		assertEquals("4 Pine St", xml.get("GDS").getAttribute("ConsigneeAddress1"));

		// Deleting container GCR must take detail GDR and its restriction row with it.
		YFS_Shipment_ContainerDBHome.getInstance().delete(ctx, YFS_Shipment_ContainerDBHome.getInstance().selectWithPK(ctx, "GCR"));
		assertEquals(List.of("GDS"), column(ctx, "SELECT MANIFEST_UPS_DTL_KEY FROM YCS_MANIFEST_UPS_DTL WHERE MANIFEST_NUMBER = 'GM2'"));
		assertEquals(List.of(), column(ctx, "SELECT TABLE_KEY FROM YFS_DATA_RESTRICTION"));
	}

	@Test
	void purgingAContainerDeletesOnlyItsManifestDetail() throws Exception {
		YFSContext ctx = YCSTestSupport.context("purge_container", "purge_rows.sql");
		for (String container : new String[] { "CC1", "CC3" })
			YFS_Shipment_ContainerDBHome.getInstance().delete(ctx, YFS_Shipment_ContainerDBHome.getInstance().selectWithPK(ctx, container));
		assertEquals(List.of("CD2", "CD3"), column(ctx, "SELECT MANIFEST_UPS_DTL_KEY FROM YCS_MANIFEST_UPS_DTL WHERE MANIFEST_NUMBER = 'CM1' ORDER BY 1"));
	}

	static List<String> purgeRows(YFSContext ctx) throws Exception {
		// Collects every key the purge can remove: PM headers, their details, and all commodity
		// and international records. Sorting makes one list compare the whole state.
		List<String> rows = column(ctx, "SELECT MANIFEST_NUMBER FROM YCS_MANIFEST_UPS_HDR WHERE MANIFEST_NUMBER LIKE 'PM%'"
				+ " UNION ALL SELECT MANIFEST_UPS_DTL_KEY FROM YCS_MANIFEST_UPS_DTL WHERE MANIFEST_NUMBER LIKE 'PM%'"
				+ " UNION ALL SELECT COMMODITY_RECORD_KEY FROM YCS_COMMODITY_RECORD UNION ALL SELECT INTERNATIONAL_RECORD_KEY FROM YCS_INTERNATIONAL_RECORD");
		return new ArrayList<>(new TreeSet<>(rows));
	}

	@Test
	void purgeOfACarrierDeletesItsOldFinishedManifestsWithTheirRows() throws Exception {
		YFSContext ctx = YCSTestSupport.context("purge", "purge_rows.sql");
		assertEquals("<Purge/>", new YCSPurge().Purge(ctx, "<Purge Carrier=\"UPSN\"/>"));
		// For UPSN, the manifests PM1 and the rest absent here go with their rows. PM4 and PM5,
		// with PC4, PD4, PD5 and PI4, survive, so they belong to another carrier.
		assertEquals(List.of("PC2", "PC4", "PD2", "PD3", "PD4", "PD5", "PI4", "PM2", "PM3", "PM4", "PM5"), purgeRows(ctx));
	}

	@Test
	void purgeOfBlankCarrierDeletesEveryCarriersOldManifestsWithTheirRows() throws Exception {
		YFSContext ctx = YCSTestSupport.context("purge_all", "purge_rows.sql");
		new YCSPurge().Purge(ctx, "<Purge/>");
		// With no carrier, PM4 and PM5 and their rows are purged as well, leaving only PM2 and PM3
		// with PC2, PD2 and PD3.
		assertEquals(List.of("PC2", "PD2", "PD3", "PM2", "PM3"), purgeRows(ctx));
	}

	@Test
	void purgeRefusesACarrierWithoutPurgeAndSettingsWithoutDays() throws Exception {
		YFSContext ctx = YCSTestSupport.context("purge_refused", "purge_rows.sql");
		List<String> all = purgeRows(ctx);
		// FEDX gets an empty Purge reply; the final assertion proves nothing was deleted.
		assertEquals("<Purge/>", new YCSPurge().Purge(ctx, "<Purge Carrier=\"FEDX\"/>"));
		// Without ycs.purge.days the purge fails with YCS0217. The finally block restores the
		// value for the tests that follow.
		String days = (String) YCSSystem.getProperties().remove("ycs.purge.days");
		try {
			assertEquals("YCS0217", assertThrows(YCSException.class, () -> new YCSPurge().Purge(ctx, "<Purge/>")).getErrorCode());
		} finally {
			YCSSystem.setProperty("ycs.purge.days", days);
		}
		assertEquals(all, purgeRows(ctx));
	}

	static YFCElement reprint(YFSContext ctx, String xml) {
		// Runs createReprintInput on the parsed XML and returns the root of its reply.
		return YFCDocument.getDocumentFor(new YCSCreateInputForReprintFromCloseManifest().createReprintInput(ctx,
				YFCDocument.getDocumentFor(xml).getDocument())).getDocumentElement();
	}

	@Test
	void reprintInputTakesTheManifestRowAndThePickupSummaryPrinter() throws Exception {
		YFSContext ctx = YCSTestSupport.context("reprint", "reprint_rows.sql");
		YFCElement out = reprint(ctx, "<CloseManifest ShipNode=\"NODE1\"><Manifest ManifestKey=\"RMF1\"/></CloseManifest>");
		assertEquals("PICKUP_SUMMARY", out.getAttribute("ReprintLabelLevel"));
		YFCElement manifest = out.getChildElement("Manifest");
		// Joined into one string so a single assertion checks all eight attributes: seven from
		// manifest row RMF1 and ShipNode from the request.
		assertEquals("RM1 EXT-RM1 NODE1 RA1 20261217 Y N TRL-7", String.join(" ", manifest.getAttribute("ManifestNo"),
				manifest.getAttribute("ExternalManifestNo"), manifest.getAttribute("ShipNode"), manifest.getAttribute("ShipperAccountNo"),
				manifest.getAttribute("ManifestDate"), manifest.getAttribute("ManifestClosedFlag"), manifest.getAttribute("IsHazmat"),
				manifest.getAttribute("TrailerNo")));
		assertEquals("NODE1", out.getChildElement("Shipment").getAttribute("ShipNode"));
		// With no PrinterPreference in the request, the pickup summary printer of NODE1 is filled
		// in for the context user tester.
		assertEquals("PRN-SUMMARY-T", out.getChildElement("PrinterPreference").getAttribute("PrinterId"));
		assertEquals("tester", out.getChildElement("PrinterPreference").getAttribute("UserId"));
		// When the node is given only on LabelPreference, it still selects that printer and
		// becomes the preference's OrganizationCode.
		YFCElement pref = reprint(ctx, "<CloseManifest><LabelPreference Node=\"NODE1\"/><Manifest ManifestKey=\"RMF1\"/></CloseManifest>")
				.getChildElement("PrinterPreference");
		assertEquals("PRN-SUMMARY-T NODE1", pref.getAttribute("PrinterId") + " " + pref.getAttribute("OrganizationCode"));
	}

	@Test
	void reprintInputKeepsGivenPreferenceNodeAndManifestAttributes() throws Exception {
		YFSContext ctx = YCSTestSupport.context("reprint", "reprint_rows.sql");
		// Key NONE matches no row, so the given ManifestNo X9 stays and TrailerNo is empty. The
		// given PrinterId MINE and node NODE2 are also kept.
		YFCElement out = reprint(ctx, "<CloseManifest><LabelPreference Node=\"NODE2\"/><Manifest ManifestKey=\"NONE\" ManifestNo=\"X9\"/>"
				+ "<PrinterPreference PrinterId=\"MINE\"/></CloseManifest>");
		assertEquals("NODE2", out.getChildElement("Shipment").getAttribute("ShipNode"));
		assertEquals("X9", out.getChildElement("Manifest").getAttribute("ManifestNo"));
		assertEquals("", out.getChildElement("Manifest").getAttribute("TrailerNo"));
		assertEquals("MINE", out.getChildElement("PrinterPreference").getAttribute("PrinterId"));
	}
}
