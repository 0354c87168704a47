/*
 * Tests freight rating against rows loaded into an in-memory database. One INPUT is rated in
 * string and DOM form, then varied by account type, special service, weight, package size and
 * country to reach the surcharge, oversize and error paths. All tests share one context.
 */
package com.pelmevel.ycs.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.sql.Statement;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycs.business.YCSgetFreightCharge;
import com.pelmevel.ycs.YCSTestSupport;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCException;

public class YCSApiImplTest {

	/**
	 * A 20×15×10 package is 3000 cubic units, and 3000/194 ≈ 15.46 exceeds the 12 pound actual
	 * weight, so dimensional weight is billed.
	 */
	public static final String INPUT = "<FreightCharge><Shipment Carrier=\"UPSN\" Service=\"01\" AccountType=\"D\" FromZip=\"30301\""
			+ " ToZip=\"10001\" ToCity=\"NEW YORK\" ToCountry=\"US\"/><Package Length=\"20\" Width=\"15\" Height=\"10\" Weight=\"12\"/>"
			+ "<SpecialServices SpecialService=\"COD\"/></FreightCharge>";
	static YFSContext ctx;

	@BeforeAll
	static void load() throws Exception {
		ctx = YCSTestSupport.context("freight", "freight_rows.sql");
	}

	/** Dimensional weight 3000/194, rate row of weight 20 (1.5 a pound), early AM 5, fuel 10 %, surcharges 2 and max(1.5 + 5 % of the charge, 4). */
	static void assertCharges(YFCElement out) {
		double weight = 3000 / 194.0;
		// Worked example: 1.5 × 15.464 + 5 = 28.196, and with 10 % fuel that is ≈ 31.02. The
		// second surcharge is 1.5 plus 5 % of about 31, which is ≈ 3.05, below 4, so 4 applies; 2
		// + 4 = 6.
		double basic = (1.5 * weight + 5) * 1.1;
		assertEquals(weight, out.getDoubleAttribute("BilledWeight"), 1e-9);
		assertEquals(6, out.getDoubleAttribute("TotalSurchargeAmt"), 1e-9);
		assertEquals(basic + 6, out.getDoubleAttribute("FreightCharge"), 1e-9);
	}

	@Test
	void freightChargeFromTheRatingRowsInBothForms() throws Exception {
		YCSApiImpl api = new YCSApiImpl();
		assertCharges(YFCDocument.getDocumentFor(api.getFreightCharge(ctx, INPUT)).getDocumentElement());
		Document out = api.getFreightCharge(ctx, YFCDocument.getDocumentFor(INPUT).getDocument());
		assertCharges(YFCDocument.getDocumentFor(out).getDocumentElement());
	}

	/** Account type P has no surcharge row: the one of its postal range (2) applies, not the one of another range (7); HAZ fuel goes once on the higher row. */
	@Test
	void surchargesWithoutARowForTheAccountTypeAndWithFuelOnEachRow() throws Exception {
		// The merged rows stay in the shared database for the rest of the class. MERGE on the key
		// keeps a rerun from duplicating them.
		try (Statement st = ctx.getConnection().createStatement()) {
			st.execute("MERGE INTO YCS_SURCHARGE_APPLICABLE (SURCHARGE_APPLICABLE_KEY, CARRIER, SERVICE, DEST_COUNTRY, ACCOUNT_TYPE,"
					+ " DEST_FROM_POSTAL_CODE, DEST_TO_POSTAL_CODE, SURCHARGE_TYPE) KEY (SURCHARGE_APPLICABLE_KEY)"
					+ " VALUES ('SA9', 'UPSN', 'GND', 'US', 'D', '90000', '96999', 'FARAREA')");
			st.execute("MERGE INTO YCS_SURCHARGES (SURCHARGES_KEY, CARRIER, SURCHARGE_NAME, STD_CHARGE, FACTOR_CHARGE, FACTOR_CHARGE_ON)"
					+ " KEY (SURCHARGES_KEY) VALUES ('SU7', 'UPSN', 'FARAREA', 7, 0, 'WEIGHT'), ('SU8', 'UPSN', 'HAZ', 10, 0, 'WEIGHT'),"
					+ " ('SU9', 'UPSN', 'HAZ', 5, 0, 'WEIGHT')");
			st.execute("MERGE INTO YCS_GENERAL_CODES (GENERAL_CODES_KEY, CARRIER, CODE, DESCRIPTION, VALUE) KEY (GENERAL_CODES_KEY)"
					+ " VALUES ('GC9', 'UPSN', 'FUELSURCHARGESPLSRVC', 'Fuel', 'HAZ')");
		}
		YCSApiImpl api = new YCSApiImpl();
		// The destination zip 10001 lies outside 90000–96999, and the FARAREA row is for account D
		// and service GND. The P package must therefore still total 6.
		assertCharges(YFCDocument.getDocumentFor(api.getFreightCharge(ctx, INPUT.replace("\"D\"", "\"P\""))).getDocumentElement());
		YFCElement haz = YFCDocument.getDocumentFor(api.getFreightCharge(ctx, INPUT.replace("\"COD\"", "\"HAZ\""))).getDocumentElement();
		// HAZ has rows of 10 and 5, and the fuel code names HAZ. Only the 10 row counts, with fuel
		// making it 11, plus the unchanged 2, so 13 in all.
		assertEquals(2 + 10 * 1.1, haz.getDoubleAttribute("TotalSurchargeAmt"), 1e-9);
	}

	@Test
	void oversizeBracketsAndMissingRate() {
		YCSgetFreightCharge rating = new YCSgetFreightCharge();
		assertEquals(30, rating.getOverSizePackageWt(50, 40, 12));
		assertEquals(70, rating.getOverSizePackageWt(60, 60, 12));
		assertEquals("YCS0002", assertThrows(YFCException.class, () -> rating.getOverSizePackageWt(70, 61, 12)).getErrorCode());
		// Only the weight changes, to 45 pounds, and the test expects rating to fail with YCS0003
		// rather than price it.
		String heavy = INPUT.replace("Weight=\"12\"", "Weight=\"45\"");
		assertEquals("YCS0003", assertThrows(YFCException.class, () -> new YCSApiImpl().getFreightCharge(ctx, heavy)).getErrorCode());
	}

	@Test
	void destinationWithoutZoneIsYCS0001() {
		// Only the country changes, so the YCS0001 failure must come from finding no zone for CA.
		String noZone = INPUT.replace("ToCountry=\"US\"", "ToCountry=\"CA\"");
		YFCException e = assertThrows(YFCException.class, () -> new YCSApiImpl().getFreightCharge(ctx, noZone));
		assertEquals("YCS0001", e.getErrorCode());
	}
}
