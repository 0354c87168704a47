/*
 * Prices a parcel shipment from an XML request with Shipment, Package and optional SpecialServices
 * children, and returns a FreightCharge document. When the carrier has an adaptor, the whole
 * request goes to that adaptor. Otherwise the price comes from database tables in a fixed order:
 * billed weight from the dimensional or oversize rule, a zone from the carrier zone table, the
 * applicable surcharges, a basic charge from the freight charge table, and then the highest extra
 * charge for each surcharge, summed. The basic-charge step stores the carrier's fuel fraction in
 * an instance field that the extra-charge step reads, so the basic charge must be computed first
 * on the same object. Each query helper appends conditions to the caller's PLTQueryBuilder and
 * returns that same builder.
 */
package com.pelmevel.ycs.business;

import com.pelmevel.shared.dbclasses.YCS_Carrier_ZoneDBHome;
import com.pelmevel.shared.dbclasses.YCS_Freight_ChargeDBHome;
import com.pelmevel.shared.dbclasses.YCS_Surcharge_ApplicableDBHome;
import com.pelmevel.shared.dbclasses.YCS_SurchargesDBHome;
import com.pelmevel.shared.dbi.YCS_Carrier_Zone;
import com.pelmevel.shared.dbi.YCS_Freight_Charge;
import com.pelmevel.shared.dbi.YCS_Surcharge_Applicable;
import com.pelmevel.shared.dbi.YCS_Surcharges;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.shared.ycs.YCSDefines;
import com.pelmevel.shared.ycs.YCSErrors;
import com.pelmevel.shared.ycs.YCSException;
import com.pelmevel.shared.ydm.ParcelCarrierAdaptorInterface;
import com.pelmevel.shared.ydm.YDMCarrierAdaptorUtil;
import com.pelmevel.ycs.japi.ue.YCSGetFreightChargeUserExit;
import com.pelmevel.ycs.util.YCSTimer;
import com.pelmevel.ycs.util.YCSUtils;
import com.pelmevel.yfc.core.YFCIterable;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfs.japi.YFSUserExitException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Computes freight charges for a shipment and its package.
 *
 */
public class YCSgetFreightCharge extends YCSUtils implements YCSDefines,
		YCSErrors {

	/**
	 * Row limit passed to each listWithWhere call on the surcharge tables in this class.
	 */
	private int aMaxRows = 1000;
	/**
	 * Code-data reader used for the early AM surcharge lookup. getBasicCharge replaces it with a
	 * new instance on each call, so the early AM read uses the instance left by construction or by
	 * the previous request.
	 */
	YCSgetCodeData oCodeData = new YCSgetCodeData();
	/**
	 * Fuel fraction set by getBasicCharge and read by getExtraCharge. It keeps its value between
	 * calls on the same object, so an extra charge computed without a basic charge first uses the
	 * fraction stored last, or 0 on a new object.
	 */
	private double dFuelSurCharge = 0;

	/**
	 * This method will get the freight charge .
	 */
	public String getFreightCharge(YFSContext ctx, String inXML)
			throws YCSException, Exception {
		YCSTimer.start("getFreightCharge");
		String Carrier = new String();
		String Service = new String();
		String AccountType = new String();
		String FromZip = new String();
		String ToZip = new String();
		String ToCity = new String();
		String ToCountry = new String();
		String Zone = new String();
		double Length = 0;
		double Width =0;
		double Height =0;
		double Weight =0;
		double dBasicCharge = 0;
		double dExtraCharge = 0;
		double dTotalCharge = 0;
		double dEarlyAMSurcharge = 0.0;
		YCSCarrierApiCombination oCarrierApi = new YCSCarrierApiCombination();
		YFCDocument oOutXML = YFCDocument.createDocument("FreightCharge");

		YFCElement eInDocRoot = YFCDocument.getDocumentFor(inXML)
				.getDocumentElement();
		YFCElement eShipment = eInDocRoot.getChildElement("Shipment");
		YFCElement ePackage = eInDocRoot.getChildElement("Package");
		Carrier = eShipment.getAttribute("Carrier");
		
		YDMCarrierAdaptorUtil oUtil = new YDMCarrierAdaptorUtil();
		// Looks up the carrier's adaptor with empty values for the other three lookup keys. A void
		// result selects the table-based pricing below.
		ParcelCarrierAdaptorInterface oAdaptor = oUtil.getAdaptorClass(ctx, Carrier, "", "","");
		System.out.println(" oAdaptor == "+oAdaptor);
		boolean isPierbridgeAdaptor = false;
		if(!YFCObject.isVoid(oAdaptor)){
			// The match is on the exact class name, so a subclass of that adaptor still goes
			// through the carrier/API check.
			isPierbridgeAdaptor = YFCObject.equals(oAdaptor.getClass().getName(),"com.pelmevel.ycs.business.adaptor.PierbridgeAdaptor");
		}
		
		/* The carrier/API combination check is skipped for the Pierbridge adaptor. */
		
		if(!isPierbridgeAdaptor && !oCarrierApi.isValidCarrierApiCombination(ctx,Carrier, "GETFREIGHTCHARGE"))
		return oOutXML.getString();
		
		// Any adaptor takes over completely: its response is returned as it is, and none of the
		// weight, zone or surcharge logic below runs.
		if(!YFCObject.isVoid(oAdaptor)){
			CarrierAdaptorDispatcher dispatcher = new CarrierAdaptorDispatcher();	
			oOutXML = YFCDocument.getDocumentFor(dispatcher.getFreightCharge(
						ctx,
						YFCDocument.getDocumentFor(inXML).getDocument(),
						oAdaptor));
			return oOutXML.toString();  
		}
		
		Service = eShipment.getAttribute("Service");
		AccountType = eShipment.getAttribute("AccountType");
		FromZip = eShipment.getAttribute("FromZip");
		ToZip = eShipment.getAttribute("ToZip");
		ToCity = eShipment.getAttribute("ToCity");
		ToCountry = eShipment.getAttribute("ToCountry");
		// These are the actual package values. The weight may be raised below, and the raised
		// value is the one priced and reported as BilledWeight.
		Length = ePackage.getDoubleAttribute("Length");
		Height = ePackage.getDoubleAttribute("Height");
		Weight = ePackage.getDoubleAttribute("Weight");
		Width = ePackage.getDoubleAttribute("Width");

		/* Look up the mapped service code for the carrier's service. */
		YCSgetCodeData oReadCodeData = new YCSgetCodeData();
		String sRefService = oReadCodeData.readMappedCode(ctx, Carrier,
				Service, "Service", "");

		// Dimensional weight and oversize weight are exclusive. Service "03", and service "11" to
		// CA, take the oversize rule; every other service takes the dimensional rule. Both compare
		// the unmapped Service, so they must run before it is replaced below.
		if (oCarrierApi.isMethodRequired(ctx, Carrier, "DIM_WEIGHT"))
		if(!(Service.equals("03")) && ! (Service.equals("11") && ToCountry.equals("CA")))
			Weight = getDimensionalWt(ToCountry, Length, Height, Width, Weight);

		// When the carrier does not require the method for the side its service falls on, or
		// requires neither method, the actual weight is billed unchanged.
		if (oCarrierApi
				.isMethodRequired(ctx, Carrier, "OVERSIZE_PACKAGE"))
		if(Service.equals("03") ||  (Service.equals("11") && ToCountry.equals("CA")))
			Weight = getOverSizePackageWt(Length, Width, Weight);

		// From here on, the mapped code, when one exists, is the service used for the zone,
		// surcharge and freight lookups. An empty mapping keeps the carrier's own code.
		if (!isVoid(sRefService)) {
			Service = sRefService;
		}

		// getZone throws YCS0001 when no fallback matches, which ends the request before any
		// charge is computed.
		Zone = getZone(ctx, Carrier, Service, FromZip, ToZip, ToCity, ToCountry);
		List colSurchargeAppl = getSurchargeAppl(ctx, Carrier, Service,
				AccountType, FromZip, ToZip, ToCountry);
		// Optional user exit to post-process the result
		YCSGetFreightChargeUserExit oUe = (YCSGetFreightChargeUserExit) ctx
				.getUserExit("ycs.ue.getFreightCharge.class");

		// The early AM amount is read only when a mapped service code exists; without a mapping it
		// is 0. It is parsed as a double, so a non-numeric stored value throws
		// NumberFormatException.
		if (!isVoid(sRefService)){
			String sEarlyAMSurCharge =  oCodeData.readEarlyAMSurcharge(ctx, Carrier);
			dEarlyAMSurcharge = (new Double(sEarlyAMSurCharge)).doubleValue();
		}
		else
		{
			dEarlyAMSurcharge = 0;
		}

		// Order matters: getBasicCharge sets dFuelSurCharge, and getExtraCharge uses that field
		// and the basic charge to price CHARGE-based and fuel-marked surcharges.
		dBasicCharge = getBasicCharge(ctx, Carrier, Service, AccountType,
				Weight, dEarlyAMSurcharge, Zone);
		dExtraCharge = getExtraCharge(ctx, colSurchargeAppl, eInDocRoot,
				Carrier, Service, Weight, dBasicCharge);
		// Example: a basic charge of 13.2 and surcharges summing to 7.4 give FreightCharge 20.6
		// and TotalSurchargeAmt 7.4.
		dTotalCharge = dExtraCharge + dBasicCharge;

		YFCElement eOutEle = oOutXML.getDocumentElement();
		eOutEle.setAttribute("FreightCharge", dTotalCharge);
		eOutEle.setAttribute("TotalSurchargeAmt", dExtraCharge);
		eOutEle.setAttribute("BilledWeight", Weight);

		// The user exit receives only the root element built here, and its returned XML replaces
		// the output document entirely. Its YFSUserExitException is wrapped in YCSException.
		if (oUe != null) {
			try {
				oOutXML = YFCDocument.getDocumentFor(oUe.getFreightCharge(ctx,
						eOutEle.getString()));
			} catch (YFSUserExitException e) {
				throw new YCSException(e);
			}
		}

		YCSTimer.end("getFreightCharge", "getFreightCharge Ends.");
		return oOutXML.getString();
	}

	/**
	 * Finds the destination zone with four looser and looser queries, stopping at the first that
	 * finds a row: the full destination postal code, its first three characters, the destination
	 * city tested against the postal range, and finally no destination postal condition. For
	 * example, with ToZip 30301 the second attempt tests 303 against the range. The second attempt
	 * needs a ToZip of at least three characters, because substring throws otherwise.
	 */
	public String getZone(YFSContext ctx, String sCarrier, String sService,
			String sFromZip, String sToZip, String sToCity, String sToCountry)
			throws YCSException {
		YCSTimer.start("getZone");
		YCS_Carrier_Zone oCarrierZone = null;

		PLTQueryBuilder builder = new PLTQueryBuilder();
		getWhereForCarrier(builder, sCarrier, sService, sFromZip,
				sToZip, sToCountry);
		oCarrierZone = (YCS_Carrier_ZoneDBHome.getInstance())
				.selectWithWhere(ctx, builder);
		if (oCarrierZone == null) {
			PLTQueryBuilder builderIn = new PLTQueryBuilder();
			getWhereForCarrier(builderIn, sCarrier, sService,
					sFromZip, sToZip.substring(0, 3), sToCountry);
			oCarrierZone = (YCS_Carrier_ZoneDBHome.getInstance())
					.selectWithWhere(ctx, builderIn);
		}

		if (oCarrierZone == null) {
			PLTQueryBuilder builderInner = new PLTQueryBuilder();
			getWhereForCarrier(builderInner, sCarrier, sService,
					sFromZip, sToCity, sToCountry);
			oCarrierZone = (YCS_Carrier_ZoneDBHome.getInstance())
					.selectWithWhere(ctx, builderInner);
		}
		if (oCarrierZone == null) {
			PLTQueryBuilder builderIn = new PLTQueryBuilder();
			getWhereForCarrier(builderIn, sCarrier, sService,
					sFromZip, null, sToCountry);
			oCarrierZone = (YCS_Carrier_ZoneDBHome.getInstance())
					.selectWithWhere(ctx, builderIn);
		}
		if (oCarrierZone == null)
			throw new YCSException("YCS0001");

		YCSTimer.end("getZone", "getZone Ends.");
		return oCarrierZone.getZone();
	}

	/**
	 * All conditions are joined with AND. The origin is matched on the first three characters of
	 * sFromZip, so it needs at least three characters. A void sToZip drops the destination range,
	 * which lets getZone's last fallback match on carrier, service, origin and country alone.
	 */
	PLTQueryBuilder getWhereForCarrier(PLTQueryBuilder builder,
			String sCarrier, String sService, String sFromZip,
			String sToZip, String sToCountry) {

		builder.appendString("CARRIER", "=", sCarrier);
		builder.appendAND();
		builder.appendString("SERVICE", "=", sService);
		builder.appendAND();
		builder.appendString("SOURCE_POSTAL_CODE", "=", sFromZip
				.substring(0, 3));
		builder.appendAND();

		builder.appendString("DEST_COUNTRY", "=", sToCountry);
		// The destination value must fall inside the row's range, with both ends included.
		if (!YFCObject.isVoid(sToZip)) {
			builder.appendAND();
			builder.appendString("DEST_FROM_POSTAL_CODE", "<=", sToZip);
			builder.appendAND();
			builder.appendString("DEST_TO_POSTAL_CODE", ">=", sToZip);
		}

		return builder;
	}

	/**
	 * Returns the applicable surcharge rows and never null. getExtraCharge later adds
	 * special-service entries to this same list.
	 */
	public List getSurchargeAppl(YFSContext ctx, String sCarrier,
			String sService, String sAccountType, String sFromZip,
			String sToZip, String sToCountry) throws YCSException {
		List colSurchargeAppl = new ArrayList();
		PLTQueryBuilder builder = new PLTQueryBuilder();
		getWhereForSurcharge(builder, sCarrier, sService,
				sToCountry);
		getAdditionalBuilderParameter(builder, sAccountType, sToZip);
		colSurchargeAppl = (YCS_Surcharge_ApplicableDBHome.getInstance())
				.listWithWhere(ctx, builder, aMaxRows);

		// When nothing matches, the first fallback drops the account type, and the last one also
		// the postal range, matching on carrier, service and country only. Nothing matching at
		// all gives an empty list.
		if ((colSurchargeAppl == null || colSurchargeAppl.isEmpty()) && !isVoid(sAccountType)) {
			PLTQueryBuilder builderIn = new PLTQueryBuilder();
			getWhereForSurcharge(builderIn, sCarrier, sService,
					sToCountry);
			getAdditionalBuilderParameter(builderIn, "", sToZip);
			colSurchargeAppl = (YCS_Surcharge_ApplicableDBHome.getInstance())
					.listWithWhere(ctx, builderIn, aMaxRows);
		}
		// When sAccountType is void, this runs straight after the first query, because the
		// account-type fallback is skipped in that case.
		if (colSurchargeAppl == null || colSurchargeAppl.isEmpty()) {
			PLTQueryBuilder builderIn = new PLTQueryBuilder();
			getWhereForSurcharge(builderIn, sCarrier, sService,
					sToCountry);
			colSurchargeAppl = (YCS_Surcharge_ApplicableDBHome.getInstance())
					.listWithWhere(ctx, builderIn, aMaxRows);
		}
		if (colSurchargeAppl == null)
			colSurchargeAppl = new ArrayList();
		return colSurchargeAppl;
	}

	/**
	 * Starts with AND because it is always appended after the country condition from
	 * getWhereForSurcharge. A void account type leaves out the condition rather than matching an
	 * empty value.
	 */
	PLTQueryBuilder getAdditionalBuilderParameter(
			PLTQueryBuilder builder, String sAccountType,
			String sToZip) {
		builder.appendAND();
		if (!isVoid(sAccountType)) {
			builder.appendString("ACCOUNT_TYPE", "=", sAccountType);
			builder.appendAND();
		}
		builder.appendString("DEST_FROM_POSTAL_CODE", "<=", sToZip);
		builder.appendAND();
		builder.appendString("DEST_TO_POSTAL_CODE", ">=", sToZip);
		return builder;
	}

	PLTQueryBuilder getWhereForSurcharge(PLTQueryBuilder builder,
			String sCarrier, String sService, String sToCountry) {
		builder.appendString("CARRIER", "=", sCarrier);
		builder.appendAND();
		builder.appendString("SERVICE", "=", sService);
		builder.appendAND();
		builder.appendString("DEST_COUNTRY", "=", sToCountry);
		return builder;
	}

	/**
	 * Example: a WEIGHT row with factor 0.2 and standard charge 5 at weight 12 gives 0.2*12+5 =
	 * 7.4. A CHARGE row with factor 0.1 and standard 0 on a basic charge of 13.2 gives 1.32. The
	 * basis matches without regard to case, and any other basis leaves only the standard charge.
	 */
	private double ChgOrWt(double dStdChg, double dFacChg, String sFacChgOn,
			double dWeight, double dBasicCharge) {
		double dExtraCharge = 0;
		if (sFacChgOn.equalsIgnoreCase("WEIGHT")) {
			dExtraCharge = dFacChg * dWeight;
		}
		if (sFacChgOn.equalsIgnoreCase("CHARGE")) {
			dExtraCharge = dFacChg * dBasicCharge;
		}
		dExtraCharge = (dExtraCharge + dStdChg);

		return dExtraCharge;
	}


	/**
	 * US shipments up to 1728 cubic units keep their actual weight. Larger US shipments divide the
	 * volume by 194, all others by 166, and the larger of that result and the actual weight is
	 * returned. Example: US 20x12x10 = 2400, and 2400/194 ≈ 12.37, so an actual weight of 10
	 * becomes 12.37; a non-US 10x10x10 gives 1000/166 ≈ 6.02, so 10 stays 10. A null country
	 * counts as non-US.
	 */
	public double getDimensionalWt(String sToCountry,double dLength, double dHeight,
			double dWidth,double dWeight)
	{
		double dDimWt = 0;

		if("US".equals(sToCountry))
		{
			if(dLength * dHeight * dWidth <= 1728)
				return dWeight;

			dDimWt =( dLength * dHeight * dWidth ) / 194;
		}

		// Non-US destinations have no small-volume exemption, so the divisor applies at any
		// volume.
		if(!"US".equals(sToCountry))
		{
			dDimWt= (dLength * dHeight * dWidth ) / 166;
		}

		if(dDimWt > dWeight)
		return dDimWt;

		return dWeight;
	}

	/**
	 * Uses length plus width only, not height. Example: 60 plus 30 gives 90, so a weight of 20 is
	 * raised to 30; a sum of 110 raises 50 to 70. Weights already at or above the minimum are
	 * kept.
	 */
	public double getOverSizePackageWt(double dLength, double dWidth, double dWeight)
	throws YCSException
	{
		if((dLength+dWidth) > 84 && (dLength+dWidth) <= 108 && dWeight < 30)
		{
			dWeight=30;
		}
		if((dLength+dWidth) > 108 && (dLength+dWidth) <= 130 && dWeight < 70)
		{
			dWeight=70;
		}
		// A sum above 130 throws YCS0002 whatever the weight, which ends the whole freight-charge
		// request.
		if((dLength+dWidth) > 130)
		{
			throw	new YCSException("YCS0002");
		}
		return dWeight;
	}

	/**
	 * The charge is the larger of the row's minimum charge and factor times weight, plus the early
	 * AM amount, then raised by the fuel fraction. YCS0003 is thrown when neither lookup finds a
	 * row. Example: factor 0.5 at weight 12 gives 6, which is below a minimum of 10, so 10; adding
	 * an early AM amount of 2 gives 12, and a fuel fraction of 0.1 gives 13.2.
	 */
	public double getBasicCharge(YFSContext ctx, String sCarrier,
			String sService, String sAccountType, double dWeight,
			double dEarlyAMSurcharge, String sZone) throws YCSException {
		double dBasicCharge = 0;
		double dTotalFactorCharge = 0;
		int i = 0;

		YCS_Freight_Charge oFreightCharge = null;
		// Runs at most twice, with i 0 and then 1. With i 0 the account-type condition is added
		// when one is given; with i 1 it is left out, so a void account type repeats the same
		// query.
		do {
		    PLTQueryBuilder builder = new PLTQueryBuilder();
			getWhereForFreight(builder, sCarrier, sService,
					sAccountType, dWeight, sZone, i);

			oFreightCharge = (YCS_Freight_ChargeDBHome.getInstance()).selectWithWhere(ctx,
					builder);
		} while ((++i <= 1) && oFreightCharge == null);
		if (oFreightCharge == null) {
			throw new YCSException("YCS0003");
		}
		dTotalFactorCharge = oFreightCharge.getFactor_Charge() * dWeight;
		if (oFreightCharge.getMin_Charge() > dTotalFactorCharge) {
			dBasicCharge = oFreightCharge.getMin_Charge();
		} else {
			dBasicCharge = dTotalFactorCharge;
		}

		// Apply the carrier's fuel surcharge
		oCodeData = new YCSgetCodeData();
		oCodeData.readCodeData(ctx, sCarrier);
		String sFuelSurCharge = oCodeData.readFuelSurcharge(ctx, sCarrier);
		// The fraction is kept in the field for getExtraCharge as well as used here. A non-numeric
		// stored value throws NumberFormatException.
		dFuelSurCharge = (new Double(sFuelSurCharge)).doubleValue();

		// The early AM amount is added before the fuel multiplier, so fuel is charged on it too.
		dBasicCharge = dBasicCharge + dEarlyAMSurcharge;
		dBasicCharge = dBasicCharge + (dBasicCharge * dFuelSurCharge);

		return dBasicCharge;
	}

	PLTQueryBuilder getWhereForFreight(PLTQueryBuilder builder,
			String sCarrier, String sService, String sAccountType,
			double dWeight, String sZone, int i) {
		builder.appendString("CARRIER", "=", sCarrier);
		builder.appendAND();
		builder.appendString("SERVICE", "=", sService);
		builder.appendAND();
		// The weight is passed as Double.toString text, for example "12.37". Rows with WEIGHT at
		// or above it match, ordered by WEIGHT.
		builder.appendString("WEIGHT", ">=", Double.toString(dWeight));
		builder.appendAND();
		builder.appendString("ZONE", "=", sZone);

		if (0 == i && !isVoid(sAccountType)) {
			builder.appendAND();
			builder.appendString("ACCOUNT_TYPE", "=", sAccountType);
		}
		builder.appendOrderBy("WEIGHT");

		return builder;
	}


	/**
	 * For each applicable entry, lists the carrier's surcharge rows with that name, prices every
	 * row with ChgOrWt, adds the fuel fraction to rows marked for it, and adds only the largest
	 * row value to the total. The running maximum starts at 0, so an entry whose rows are all
	 * negative, or which has no rows, adds nothing. Example: rows worth 7.4 and 1.32 add 7.4.
	 */
	public double getExtraCharge(YFSContext ctx, List colSurchargeAppl,
			YFCElement eInDocRoot, String sCarrier, String sService,
			double dWeight, double dBasicCharge) throws YCSException {
		YCSgetCodeData oReadCodeData = new YCSgetCodeData();
		List aSurcharges = new ArrayList();
		YCS_Surcharges oSurcharges = null;
		double dExtraCharge = 0;
		double dMaxExtraCharge = 0;
		/*
		 * Iterate through all SpecialService elements and create new
		 * YCSSurchargeAppl object with surcharge_type = special service and
		 * add the object to the colSurchargeAppl list. This will help us
		 * obtain the surcharge applicable for each special service and
		 * finally be able to calculate the extra charge.
		 */
		YFCIterable children = eInDocRoot.getChildren();
		// Each SpecialServices child of the request root becomes an extra entry, with its
		// SpecialService attribute as the surcharge type. The entries are appended to the list
		// passed in, so the caller sees that list modified.
		while (((Iterator) children).hasNext()) {
			YFCElement SpecialServices = (YFCElement) ((Iterator) children).next();
			if ("SpecialServices"
					.equals(SpecialServices.getNodeName())) {
				YCS_Surcharge_Applicable oSurchargeAppl = (YCS_Surcharge_Applicable.newInstance());
				oSurchargeAppl.setSurcharge_Type(SpecialServices
						.getAttribute("SpecialService"));
				colSurchargeAppl.add(oSurchargeAppl);
			}
		}
		for (int j = 0; j < colSurchargeAppl.size(); j++) {
			YCS_Surcharge_Applicable oSurchargeFetched = (YCS_Surcharge_Applicable) colSurchargeAppl
					.get(j);
			PLTQueryBuilder builder = new PLTQueryBuilder();
			getWhereForSurcharge(builder, sCarrier, oSurchargeFetched);
			aSurcharges = (YCS_SurchargesDBHome.getInstance())
					.listWithWhere(ctx, builder, aMaxRows);

			if (aSurcharges != null) {
				double[] dExtraChargeArr = new double[aSurcharges.size()];
				dMaxExtraCharge = 0;
				for (int k = 0; k < aSurcharges.size(); k++) {
					oSurcharges = (YCS_Surcharges) aSurcharges.get(k);
					dExtraChargeArr[k] = ChgOrWt(oSurcharges.getStd_Charge(),
							oSurcharges.getFactor_Charge(), oSurcharges
									.getFactor_Charge_On(), dWeight,
							dBasicCharge);

					// Apply the fuel surcharge to special services configured for it
					String sFuelSurchargeSplSrvc = oReadCodeData
							.readFuelSurchargeSplSrvc(ctx, sCarrier,
									oSurcharges.getSurcharge_Name());
					// The fuel fraction is applied once to each row whose name has a
					// special-service fuel setting, before the rows are compared.
					if (!isVoid(sFuelSurchargeSplSrvc)) {
						dExtraChargeArr[k] = dExtraChargeArr[k]
								+ (dExtraChargeArr[k] * dFuelSurCharge);
					}

					if (dMaxExtraCharge < dExtraChargeArr[k]) {
						dMaxExtraCharge = dExtraChargeArr[k];
					}
				}

				dExtraCharge = dExtraCharge + dMaxExtraCharge;
			}
		}
		return dExtraCharge;
	}

	/**
	 * Used once for each applicable entry: matches surcharge rows by carrier and the entry's
	 * surcharge type, with no service or country condition.
	 */
	PLTQueryBuilder getWhereForSurcharge(PLTQueryBuilder builder,
			String sCarrier, YCS_Surcharge_Applicable oSurchargeFetched) {
		builder.appendString("CARRIER", "=", sCarrier);
		builder.appendAND();
		builder
				.appendString("SURCHARGE_NAME", "=", oSurchargeFetched
						.getSurcharge_Type());
		return builder;
	}

	/**
	 * Matches rows on both the carrier service key and the SCAC key, joined with AND.
	 */
	PLTQueryBuilder getWhereForSCAC(PLTQueryBuilder builder,
			String sSCAC, String sCarrierServiceKey) {
		builder.appendString("CARRIER_SERVICE_KEY", "=", sCarrierServiceKey);
		builder.appendAND();
		builder.appendString("SCAC_KEY", "=", sSCAC);
		return builder;
	}

}
