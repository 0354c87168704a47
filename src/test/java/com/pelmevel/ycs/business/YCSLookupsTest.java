/*
 * Checks the code-data, carrier-service, carrier-API, special-service and special-service-group
 * lookups against rows loaded once into a shared context. Each test builds fresh lookup objects,
 * passes the shared context and an XML request string, and compares the returned XML text exactly,
 * so value order and the empty-element form both matter. UPSN has rows for the services lookups,
 * while FDXE lacks them, so the FDXE calls expect empty root elements rather than errors.
 */
package com.pelmevel.ycs.business;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.shared.ycs.YCSException;
import com.pelmevel.ycs.YCSTestSupport;

/** The code-data and service lookups on the rows of lookup_rows.sql (UPSN has the APIs, FDXE has none). */
public class YCSLookupsTest {

	static YFSContext ctx;

	@BeforeAll
	static void load() throws Exception {
		// Runs once for the class, so every test sees the same loaded rows.
		ctx = YCSTestSupport.context("lookups", "lookup_rows.sql");
	}

	@Test
	void codeDataListsTheValuesOfTheType() throws Exception {
		// The values come back as BOX, TUBE, LETTER, which is not alphabetical, so the expected
		// string fixes the order the lookup returns.
		assertEquals("<Code><Value Value=\"BOX\"/><Value Value=\"TUBE\"/><Value Value=\"LETTER\"/></Code>",
				new YCSgetCodeData().getCodeData(ctx, "<CodeData Type=\"PACKAGINGTYPE\"/>"));
	}

	@Test
	void servicesOfTheCarrierOrEmptyWithoutTheApi() throws Exception {
		assertEquals("<CarrierService><Services Service=\"01\"/><Services Service=\"02\"/><Services Service=\"03\"/></CarrierService>",
				new YCSgetServices().getServices(ctx, "<Services Carrier=\"UPSN\"/>"));
		// FDXE fails the GETSERVICES combination in the next test, and here the result is the bare
		// root element rather than an exception.
		assertEquals("<CarrierService/>", new YCSgetServices().getServices(ctx, "<Services Carrier=\"FDXE\"/>"));
	}

	/** One instance asked about UPSN and then FDXE answers from the rows of each. */
	@Test
	void sameInstanceAnswersForEachCarrierInTurn() throws Exception {
		// One instance asks about UPSN and then FDXE, so nothing from the first answer may leak
		// into the next; FDXE passes GETFREIGHTCHARGE but not GETSERVICES.
		YCSCarrierApiCombination apis = new YCSCarrierApiCombination();
		assertTrue(apis.isValidCarrierApiCombination(ctx, "UPSN", "GETSERVICES"));
		assertTrue(apis.isValidCarrierApiCombination(ctx, "FDXE", "GETFREIGHTCHARGE"));
		assertFalse(apis.isValidCarrierApiCombination(ctx, "FDXE", "GETSERVICES"));
		YCSgetServices services = new YCSgetServices();
		// Service 01 is valid for UPSN but not for FDXE, and 90 is valid for FDXE.
		assertTrue(services.isValidCarrierService(ctx, "UPSN", "01", false));
		assertTrue(services.isValidCarrierService(ctx, "FDXE", "90", false));
		assertFalse(services.isValidCarrierService(ctx, "FDXE", "01", false));
	}

	@Test
	void specialServiceGroupsOfCarrierAndServiceOrEmptyWithoutTheApi() throws Exception {
		// Groups G1, G2, G3 come back in that order for UPSN service 01.
		assertEquals("<CarrierSpecialService><SpecialServices SpecialService=\"G1\"/><SpecialServices SpecialService=\"G2\"/>"
				+ "<SpecialServices SpecialService=\"G3\"/></CarrierSpecialService>",
				new YCSgetSpecialServices().getSpecialServices(ctx, "<GetSpecialServices Carrier=\"UPSN\" Service=\"01\"/>"));
		assertEquals("<CarrierSpecialService/>",
				new YCSgetSpecialServices().getSpecialServices(ctx, "<GetSpecialServices Carrier=\"FDXE\" Service=\"01\"/>"));
	}

	/** G2 = {COD, SAT}, G3 = {SAT}; HOLD is not applicable for UPSN and a blank entry is left out of the match too. */
	@Test
	void groupWhoseMembersMatchTheSpecialServices() throws Exception {
		// Lower-case cod still helps select G2 = {COD, SAT}, so the match ignores case.
		String in = "<GetSpecialServiceGroup Carrier=\"UPSN\" Service=\"01\"><SpecialServices SpecialService=\"SAT\"/>"
				+ "<SpecialServices SpecialService=\"cod\"/><SpecialServices SpecialService=\"HOLD\"/></GetSpecialServiceGroup>";
		assertEquals("<SpecialServiceGroup><GroupCode GroupCode=\"G2\"/></SpecialServiceGroup>",
				new YCSgetSpecialServiceGroup().getSpecialServiceGroup(ctx, in));
		// An empty SpecialServices element next to SAT still yields G3, so the blank entry neither
		// fails the request nor widens the set.
		assertEquals("<SpecialServiceGroup><GroupCode GroupCode=\"G3\"/></SpecialServiceGroup>",
				new YCSgetSpecialServiceGroup().getSpecialServiceGroup(ctx, "<GetSpecialServiceGroup Carrier=\"UPSN\" Service=\"01\">"
						+ "<SpecialServices/><SpecialServices SpecialService=\"SAT\"/></GetSpecialServiceGroup>"));
		// The same request for FDXE finds no group rows and gives the empty element.
		assertEquals("<SpecialServiceGroup/>", new YCSgetSpecialServiceGroup().getSpecialServiceGroup(ctx, in.replace("UPSN", "FDXE")));
		// Swapping SAT for DRY makes the lookup throw rather than return an empty element; only
		// the error code is checked.
		YCSException e = assertThrows(YCSException.class,
				() -> new YCSgetSpecialServiceGroup().getSpecialServiceGroup(ctx, in.replace("\"SAT\"", "\"DRY\"")));
		assertEquals("YCS0039", e.getErrorCode());
	}
}
