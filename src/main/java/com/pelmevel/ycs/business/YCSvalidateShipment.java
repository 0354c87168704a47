/*
 * Validates a shipment request given as XML against carrier rules and returns the collected error
 * buffer. validateShipment first rewrites special characters and parses the text. It returns early
 * unless the carrier supports the VALIDATESHIPMENT call. It then copies the attributes of each
 * known child record onto one flat ValidateShipment element and loads the carrier's code data.
 * After that it runs checks grouped by record type, adding one YCS code per failed rule to a
 * YCSErrorDetails. isValidRefTypeNumber reads the same oCodeData field, so it relies on the field
 * being loaded for the carrier first.
 */
package com.pelmevel.ycs.business;

import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.shared.ycs.YCSDefines;
import com.pelmevel.shared.ycs.YCSErrorDetails;
import com.pelmevel.shared.ycs.YCSErrors;
import com.pelmevel.shared.ycs.YCSException;
import com.pelmevel.ycs.japi.ue.YCSvalidateShipmentUserExit;
import com.pelmevel.ycs.util.YCSTimer;
import com.pelmevel.ycs.util.YCSUtils;
import com.pelmevel.yfc.core.YFCIterable;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;

/**
 * Helpers such as checkMask, existIn, isVoid, checkDate and checkPostalCode are called
 * unqualified, so they come from the superclass or the implemented interfaces. oCodeData is
 * replaced on every validateShipment call, so an instance reused across calls holds the code data
 * of the carrier it validated last.
 */
public class YCSvalidateShipment extends YCSUtils implements YCSDefines, YCSErrors
{
	//Class Variables start here.
	// First level classes of validate shipment transaction 
	
	YCSgetCodeData oCodeData = new YCSgetCodeData();
	
	/**
	 * Used only for the UPSServiceType check, which asks whether the service is valid for the
	 * carrier.
	 */
	YCSgetServices oServices = new YCSgetServices();
	
	boolean isValidShipment = false;
	
	public String sOutXML = new String();
	
	/**
	 * The validateShipment parameter with this name shadows this static field. The escaping steps
	 * there reassign only the local parameter and leave this field unchanged.
	 */
	public static String inXML = new String();

	public YFCDocument oOutXML = YFCDocument.createDocument("ValidShipment");
	
	// Class to get Check Digit for the input tracking number
	public YCSgetTrackingNumber oChkDgt = new YCSgetTrackingNumber();

	///////////////////////////Class Variables End here/////////////////////////
	

		/**
		 * Validates the shipment described by the input XML and returns the collected errors.
		 */
		public String validateShipment(YFSContext ctx, String inXML) throws Exception, YCSException
		{
			// Named timer sections are opened and closed in pairs around each validation phase.
			// The same key string is passed to start and to end.
			YCSTimer.start("validateShipment");
			YFCDocument.createDocument("RetVal");
			
			YFCDocument.createDocument();
			
			YCSTimer.start("CreateDocument");
			// Ampersands are escaped first. If this ran after the "<" step, the "&lt;" it produces
			// would become "&amp;lt;".
			inXML = replaceSpclChar(inXML,"&","&amp;");
			// Quotes are rewritten before the text is parsed. Attribute values that contain quote
			// characters would otherwise end the attribute early.
			inXML = replaceQuotes(inXML);
			inXML = replaceAttributeValue(inXML,"<","&lt;");
			
      		// eEle is the request root. Its child records are read by name below, and all its
      		// children are walked again in the commodity loop.
      		YFCElement eEle = YFCDocument.getDocumentFor(inXML).getDocumentElement();
      		YCSTimer.end("CreateDocument","CreateDocument from inXML Ends.");
      		
      		YFCDocument oInXMLforInsertDoc = YFCDocument.createDocument("ValidateShipment");
      		YFCElement root = oInXMLforInsertDoc.getDocumentElement();
      		
      		
      		// This carrier code is passed to every code-data, service and reference lookup, so
      		// each enumerated value is judged against this carrier's tables.
      		String Carrier=eEle.getAttribute("Carrier");
      		
      		// xml which contains the carrier combination
      		YCSCarrierApiCombination oCarrierApi = new YCSCarrierApiCombination();
      		
      		// xml object to take care of error code 
      		YCSErrorDetails oErrorDetails = new YCSErrorDetails();

      		// Nothing has been added to oErrorDetails at this point. A carrier that does not
      		// support VALIDATESHIPMENT therefore gets back the buffer of a fresh error object, and
      		// no field rule is run.
      		if(!oCarrierApi.isValidCarrierApiCombination( ctx, Carrier,  "VALIDATESHIPMENT")){
      			return  oErrorDetails.getErrorBuf();
      		}
      		
      		
      		YCSvalidateShipmentUserExit ue = (YCSvalidateShipmentUserExit) ctx.getUserExit("ycs.ue.validateShipment.class");
			
      		YCSTimer.start("PopulatingRootXML");
      		
      		// copy the attributes of every record onto one flat element
      		YFCElement ePackageLevelDetail = eEle.getChildElement("PackageLevelDetail");
      		// Each record is optional. A missing record simply contributes no attributes, and
      		// later checks then see those attribute names as absent on root.
      		if(ePackageLevelDetail != null){
      			root.setAttributes(ePackageLevelDetail.getAttributes());
      		}
      		
      		YFCElement eAccessorialRecord 		= eEle.getChildElement("AccessorialRecord");
      		if(eAccessorialRecord != null){
      			root.setAttributes(eAccessorialRecord.getAttributes());
      		}
      		
      		YFCElement eAlternatePartyRecord  	= eEle.getChildElement("AlternatePartyRecord");
      		if(eAlternatePartyRecord != null){
      			root.setAttributes(eAlternatePartyRecord.getAttributes());
      		}
      		
      		YFCElement eAdvisoryInformationRecord	= eEle.getChildElement("AdvisoryInformationRecord");
      		if(eAdvisoryInformationRecord != null){
      			root.setAttributes(eAdvisoryInformationRecord.getAttributes());
      		}
      		
      		YFCElement eInternationalRecord	= eEle.getChildElement("InternationalRecord");
      		if(eInternationalRecord != null){
      			root.setAttributes(eInternationalRecord.getAttributes());
      		}
      		
      		YFCElement eCommodityRecord		=eEle.getChildElement("CommodityRecord");
      		if(eCommodityRecord != null){
      			root.setAttributes(eCommodityRecord.getAttributes());
      		}
      		
      		YFCElement eAdditionalCommentsRecord	= eEle.getChildElement("AdditionalCommentsRecord");
      		if(eAdditionalCommentsRecord != null){
      			root.setAttributes(eAdditionalCommentsRecord.getAttributes());
      		}
        	// From here on every field is read from root. A rule reads the same way whichever
        	// record carried the attribute.
        	YCSTimer.end("PopulatingRootXML","PopulatingRootXML from inXML Ends.");
      		
      		// only the first shipment charge type error is reported
      		boolean  bIsValidShipmentChgType  = true;

      		///////// Validation Begins /////////////////
      		
      		double CODAmount  		  =  root.getDoubleAttribute("CODAmount");
      		// Read as an int before it is known to exist. The range check further down first tests
      		// the raw attribute with isVoid, so an absent value is not judged by this number.
      		int EarliestDeliveryTime  =  root.getIntAttribute("EarliestDeliveryTime");
      			
      		double InvoiceLineTotals  =  root.getDoubleAttribute("InvoiceLineTotals");
      		
      		// These stay empty strings unless the commodity loop meets a CommodityRecord child.
      		// The line currency and license rules then see an empty value.
      		String LineCurrencyCode = new String();
      		String LineLicenseInfo = new String();
      		
      		String ShipperCountry = root.getAttribute("ShipperCountry");
      		
      		String ConsigneeCountry = root.getAttribute("ConsigneeCountry");
      		
      		String PackagingType = root.getAttribute("PackagingType");
      		
      		String AlternatePartyType = root.getAttribute("AlternatePartyType");
      		
      		root.getAttribute("ShipmentNumber");
      		
      		String ShipmentChgType = root.getAttribute("ShipmentChgType");

      		root.getAttribute("PackageTrackingNumber");

      		String CODInd = root.getAttribute("CODInd");

      		String CallTag_ARSInd = root.getAttribute("CallTag_ARSInd");

      		String DocInd = root.getAttribute("DocInd");

      		String HazMat = root.getAttribute("HazMat");

      		String ModifyInd = root.getAttribute("ModifyInd");

      		String HoldForPickupInd = root.getAttribute("HoldForPickupInd");

      		String OCAIndicator = root.getAttribute("OCAIndicator");

      		String ShipmentCreditCardExpDate = root.getAttribute("ShipmentCreditCardExpDate");

      		String ConsigneeFax = root.getAttribute("ConsigneeFax");

      		String ConsigneeStateProv = root.getAttribute("ConsigneeStateProv");

      		String StateProv = root.getAttribute("StateProv");

      		String Country = root.getAttribute("Country");

      		String Fax = root.getAttribute("Fax");

      		String SNFaxNumber1 = root.getAttribute("SNFaxNumber1");

      		String SNFaxNumber2 = root.getAttribute("SNFaxNumber2");

      		String SNTypeDestination1 = root.getAttribute("SNTypeDestination1");

      		String SNTypeDestination2 = root.getAttribute("SNTypeDestination2");

      		String SEDCode = root.getAttribute("SEDCode");

      		String TermsOfShipment = root.getAttribute("TermsOfShipment");

      		String COCode = root.getAttribute("COCode");

      		String TotalInvoiceAmount = root.getAttribute("TotalInvoiceAmount");

      		String ShipperAccountNumber = root.getAttribute("ShipperAccountNumber");

      		root.getAttribute("BookNumber");

      		String SaturdayPickupInd = root.getAttribute("SaturdayPickupInd");

      		String OversizePackageInd = root.getAttribute("OversizePackageInd");

      		String ResInd = root.getAttribute("ResInd");

      		String ShipmentCreditCardNumber = root.getAttribute("ShipmentCreditCardNumber");
      		
      		String FaxDestinationInd = root.getAttribute("FaxDestinationInd");

      		String SNFaxDestinationInd1 = root.getAttribute("SNFaxDestinationInd1");

      		String DeliveryZone = root.getAttribute("DeliveryZone");

      		String UOMWeight = root.getAttribute("UOMWeight");

      		String UOMDim = root.getAttribute("UOMDim");

      		String CallTag_ARSSchedulePickDate = root.getAttribute("CallTag_ARSSchedulePickDate");

      		String CustomerReferenceNumberType1 = root.getAttribute("CustomerReferenceNumberType1");

      		String CustomerReferenceNumberType2 = root.getAttribute("CustomerReferenceNumberType2");

      		String CustomerReferenceNumberType3 = root.getAttribute("CustomerReferenceNumberType3");

      		String CustomerReferenceNumberType4 = root.getAttribute("CustomerReferenceNumberType4");

      		String CustomerReferenceNumberType5 = root.getAttribute("CustomerReferenceNumberType5");

      		String ShipmentReferenceNo1Type = root.getAttribute("ShipmentReferenceNo1Type");

      		String ShipmentReferenceNo2Type = root.getAttribute("ShipmentReferenceNo2Type");

      		root.getAttribute("ShipperEIN");

      		root.getAttribute("SenderName");

      		root.getAttribute("DCISNumber");

      		String SatDeliveryInd = root.getAttribute("SatDeliveryInd");

      		String CallTag_ARSNumber = root.getAttribute("CallTag_ARSNumber");

      		root.getAttribute("PackageLength");

      		root.getAttribute("PackageWidth");

      		root.getAttribute("PackageHeight");

      		String SNFaxDestinationInd2 = root.getAttribute("SNFaxDestinationInd2");

      		String InvoiceDate = root.getAttribute("InvoiceDate");

      		String WaybillPrintInd = root.getAttribute("WaybillPrintInd");

      		String OtherDocCode = root.getAttribute("OtherDocCode");

      		String ShipmentCommodityOrigin = root.getAttribute("ShipmentCommodityOrigin");

      		String UPSServiceType= root.getAttribute("UPSServiceType");

      		String DCISType = root.getAttribute("DCISType");
      		
      		root.getAttribute("PageNumber");
      		
      		// loading the CodeData VO of the AbstractCarrier
      		YCSTimer.start("YCSgetCodeData");
      		oCodeData = new YCSgetCodeData();
      		// Must run before any oCodeData check below. Country, packaging, COD, reference-type
      		// and line code lookups all query the data loaded here for this carrier.
      		oCodeData.readCodeData( ctx, Carrier);
      		YCSTimer.end("YCSgetCodeData","YCSgetCodeData");

      		// CodeData is used to validate the enumerated values

      		/////////////////// Header level and PackageLevelDetail validations start here////////////////////

      		if(!oCodeData.isValidCountryCode( ctx, Carrier, ShipperCountry))
      			oErrorDetails.addError("YCS0083");
      		
      		if( !oCodeData.isValidCountryCode( ctx, Carrier, ConsigneeCountry ))
      			oErrorDetails.addError("YCS0084");
      		
      		if( !oCodeData.isValidCodeData( ctx, Carrier, "PACKAGINGTYPE", PackagingType ))
      			oErrorDetails.addError("YCS0056");
      		
      		YCSTimer.start("PackageLevelDetailValidationStarts");
      		// Each presence rule adds its own code. All rules run even after a failure, so one
      		// request can return many codes at once.
      		if( isVoid(root.getAttribute("ManifestNumber")))
      			oErrorDetails.addError("YCS0202");
      		
      		if( isVoid(root.getAttribute("ShipmentNumber")))
      			oErrorDetails.addError("YCS0045");
      		
      		// a 6-character shipper account number or a 10-character ground account number
      		if( !checkMask( "ZZZZZZ", ShipperAccountNumber) && !checkMask( "ZZZZZZZZZZ", ShipperAccountNumber))
      			oErrorDetails.addError("YCS0042");
      		
      		if( existIn( ShipmentChgType, new String[]{"COL"}) && isVoid(root.getAttribute("ConsigneeUPSAcctNumber")))
      			oErrorDetails.addError("YCS0047");
      		
      		if( isVoid(root.getAttribute("ConsigneeCompanyName")))
      			oErrorDetails.addError("YCS0048");

      		if( isVoid(root.getAttribute("ConsigneeAddress1")))
      			oErrorDetails.addError("YCS0049");
      		
      		if( isVoid(root.getAttribute("ConsigneeCity")))
      			oErrorDetails.addError("YCS0050");

      		// For a US or CA consignee the state is checked against the US_STATE and CA_STATE
      		// lists together, using the array form of isValidCodeData.
      		if( existIn( ConsigneeCountry, new String[]{"US","CA"}) && 
      				!oCodeData.isValidCodeData( ctx, Carrier, new String[]{"US_STATE","CA_STATE"}, new String[]{ConsigneeStateProv}))
      			oErrorDetails.addError("YCS0196");

      		// Postal codes are validated only for consignees in US, CA, PR or VI. Other countries
      		// skip this rule.
      		if( existIn( ConsigneeCountry, new String[]{"US","CA","PR","VI"}))
				// if given value does not match with any of the mask			
  				if( !checkPostalCode( root.getAttribute("ConsigneePostalCode")))
  					oErrorDetails.addError("YCS0051");

      		// The consignee phone is required only when the shipper is US and DocInd is "3". The
      		// domestic or international phone format is chosen by consignee country.
      		if( "US".equals(ShipperCountry) && "3".equals(root.getAttribute("DocInd")))
      		{
      			if( existIn( ConsigneeCountry, new String[]{"US", "CA","PR","VI"}))
      			{
      				if( !checkPhoneNumber( root.getAttribute("ConsigneePhone"), false))
      					oErrorDetails.addError("YCS0052");
      				
      			}else{
      				if( !checkPhoneNumberInternational( root.getAttribute("ConsigneePhone"), false))
      					oErrorDetails.addError("YCS0052");
      				}
      			
      		}
      		
      		// For example, consignee "US" with charge type "FOB" fails here and adds YCS0053.
      		// Consignee "MX" with "TPB" skips this test but fails the next one. Consignee "VI" is
      		// excluded from both lists, so no charge type rule applies to it.
      		if( existIn( ConsigneeCountry, new String[]{"US","PR","CA"}) && !existIn( ShipmentChgType, new String[]{"CBS","COL","PRE","TPB"}) && bIsValidShipmentChgType)
      		{
      			bIsValidShipmentChgType  = false;
      			oErrorDetails.addError("YCS0053");
      				
      		}
      		
      		if( !existIn( ConsigneeCountry, new String[]{"US","PR","CA","VI"}) && !existIn( ShipmentChgType, new String[]{"COL","C&F","DDP","FOB","PRE","VAT","SDT"}) && bIsValidShipmentChgType)
      		{
      			bIsValidShipmentChgType  = false;
      			oErrorDetails.addError("YCS0053");
      		}
      		
      		// The accepted list includes an empty string, so a missing CWTInd passes for US-to-US
      		// shipments.
      		if( "US".equals(ConsigneeCountry) && "US".equals(ShipperCountry) && !existIn( root.getAttribute("CWTInd"), new String[]{"", "0","1","2"}))
      		{
      			oErrorDetails.addError("YCS0054");

      		}
      		
      		// UPSServiceType must be a valid service for the carrier. The optional flag is passed
      		// as false in both branches.
      		if( "PR".equals(ConsigneeCountry) && "US".equals(ShipperCountry))
      		{
      			if( !oServices.isValidCarrierService( ctx, Carrier, UPSServiceType, false))
          			oErrorDetails.addError("YCS0055");
      		}else if( !oServices.isValidCarrierService( ctx, Carrier, UPSServiceType, false))
      		{
      			oErrorDetails.addError("YCS0055");
      		}

      		if( !oCodeData.isValidCodeData( ctx, Carrier, "PACKAGINGTYPE", PackagingType))
      			oErrorDetails.addError("YCS0056");

      		if( !checkMask( "999", DeliveryZone, true))
      			oErrorDetails.addError("YCS0057");

      		// Adds YCS0058 when the actual weight is missing. It also adds it when the packaging
      		// type is "01" and the weight is above zero: for example, "01" with weight 2.5 fails.
      		if(isVoid(root.getAttribute("PackageActualWeight")) || ("01".equals(PackagingType) && root.getDoubleAttribute("PackageActualWeight") > 0))
      			oErrorDetails.addError("YCS0058");
      			
      		// Uses the same missing-weight test as the rule above, but the "01" case looks at
      		// PkgPublishedDimWt instead of the actual weight.
      		if(isVoid(root.getAttribute("PackageActualWeight")) || ("01".equals(PackagingType) && root.getDoubleAttribute("PkgPublishedDimWt") > 0))
      			oErrorDetails.addError("YCS0059");
      		
      		// Both units of measure are optional. When present, weight must be LBS or KGS and
      		// dimension must be IN or CM.
      		if( !isVoid(UOMWeight) && !existIn( UOMWeight, new String[]{"LBS","KGS"}))
      			oErrorDetails.addError("YCS0060");
      		
      		if(  !isVoid(UOMDim) && !existIn( UOMDim, new String[]{"IN","CM"}))
      			oErrorDetails.addError("YCS0061");
      		
      		// For COD indicators "1" or "3" the amount must lie in 0.00 to 50000.00 inclusive. For
      		// example, 50000.01 or -1 adds YCS0062, while 50000.00 passes.
      		if( ("1".equals(CODInd) || "3".equals(CODInd)) && (  CODAmount  >  50000.00 ||   CODAmount  <  0.00))
      			oErrorDetails.addError("YCS0062");
      		
      		// The COD funds indicator is checked only for US, PR or CA shippers with COD "1" or
      		// "3". The empty string in the list lets a missing indicator pass.
      		if( existIn( ShipperCountry, new String[]{"US","PR","CA"}) && existIn( CODInd,new String[]{"1","3"}))
      			if(!existIn( root.getAttribute("CODFundsInd"), new String[]{"", "0","1","8","9"}))
      				oErrorDetails.addError("YCS0063");
      		
      		// USD is accepted without a lookup. Any other currency code must be in the carrier's
      		// currency data.
      		if( !"USD".equals(root.getAttribute("CurrencyCode")) && !oCodeData.isValidCurrencyCode( ctx, Carrier, root.getAttribute("CurrencyCode")))
      			oErrorDetails.addError("YCS0064");
      		
      		// A US consignee must carry CallTag_ARSInd "0", "3" or "5", so an absent indicator
      		// fails for US consignees.
      		if( "US".equals(ConsigneeCountry) && !existIn( CallTag_ARSInd, new String[]{"0", "3","5"}))
      			oErrorDetails.addError("YCS0065");
      		
      		// Any non-empty call tag indicator, including "0", makes the scheduled pickup date
      		// subject to checkDate.
      		if( !isVoid(CallTag_ARSInd) && !checkDate( CallTag_ARSSchedulePickDate, true))
      			oErrorDetails.addError("YCS0066");
      		
      		// Call tag types "3" and "5" require a merchandise description. The rule further down
      		// also requires a call tag number for them.
      		if( existIn( CallTag_ARSInd, new String[]{"3","5"}) && isVoid(root.getAttribute("MerchandiseDescription")))
      			oErrorDetails.addError("YCS0067");
      		
      		// Checked for every shipment with no country condition, so the Saturday delivery
      		// indicator must be exactly "0" or "1".
      		if( !existIn( SatDeliveryInd, new String[]{"0", "1"}))
      			oErrorDetails.addError("YCS0068");
      		
      		// The Saturday pickup indicator is judged only when a pickup date is given. US, PR and
      		// VI shippers may send "0" or "1", while any other shipper country must send exactly
      		// "0".
      		if( !isVoid(root.getAttribute("PickupDate")))
      		{
      			if( existIn( ShipperCountry, new String[]{"US","PR","VI"}))
      			{
      				if( !existIn( SaturdayPickupInd, new String[]{"0","1"}))
      					oErrorDetails.addError("YCS0069");
      				
      			}else if( !"0".equals(SaturdayPickupInd))
      				{
      					oErrorDetails.addError("YCS0069");
      				}
      				
      		}
      		 
      		// The same country pattern applies: US, CA and MX shippers may send "0", "1" or "2".
      		// Elsewhere only "0" is accepted, and an empty indicator skips the rule.
      		if( !isVoid(OversizePackageInd))
      		{
      			if( existIn( ShipperCountry, new String[]{"US","CA","MX"}))
      			{
      				if( !existIn( OversizePackageInd, new String[]{"0","1","2"}))
      					oErrorDetails.addError("YCS0070");
      				
      			}else if( !"0".equals(OversizePackageInd))
      			{
      				oErrorDetails.addError("YCS0070");
      			}
      		}        
      		
      		// A declared value for insurance is required on every shipment, whatever the record
      		// set.
      		if( isVoid(root.getAttribute("DeclaredValueInsurance")))
      			oErrorDetails.addError("YCS0071");
      		
      		// US, CA and PR shippers may mark residential delivery "0" or "1". Other shippers may
      		// only send "0".
      		if( !isVoid(ResInd))
      		{
      			if( existIn( ShipperCountry, new String[]{"US","CA","PR"}))
      			{
      				if( !existIn( ResInd, new String[]{"0","1"}))
      					oErrorDetails.addError("YCS0072");
                              				
      			}else if( !"0".equals(ResInd))
                  {
      				oErrorDetails.addError("YCS0072");
                  }
      		}
              
      		// DCISType is judged only when it is present and the shipment is COD "1" or "3" from a
      		// US, PR or CA shipper. It must then be "1", "2" or "A".
      		if( !isVoid(DCISType)  && ( existIn( CODInd, new String[]{"1","3"}) && existIn( ShipperCountry, new String[]{"US","PR","CA"})) && !existIn( DCISType, new String[]{"1","2","A"}))  
              oErrorDetails.addError("YCS0073");
              
      		// Optional is passed as true, so an absent reference type passes. Only a given type
      		// must exist in the carrier's REFNUMTYPEIND data.
      		if( !isValidRefTypeNumber( ctx, Carrier, CustomerReferenceNumberType1, true))
      			oErrorDetails.addError("YCS0074");
      		
      		if( !isValidRefTypeNumber( ctx, Carrier, CustomerReferenceNumberType2, true))
      			oErrorDetails.addError("YCS0075");
              
      		if( !isValidRefTypeNumber( ctx, Carrier, ShipmentReferenceNo1Type, true))
      			oErrorDetails.addError("YCS0076");
              
      		if( !isValidRefTypeNumber( ctx, Carrier, ShipmentReferenceNo2Type, true))
      			oErrorDetails.addError("YCS0077");
              
      		if( existIn( CallTag_ARSInd, new String[]{"3","5"}) && isVoid(CallTag_ARSNumber))
      			oErrorDetails.addError("YCS0079");

      		// The COD indicator itself must be a CODIND value in the carrier's code data.
      		if( !oCodeData.isValidCodeData( ctx, Carrier, "CODIND", CODInd))
      			oErrorDetails.addError("YCS0080");
      		
      		// The COD currency is checked only for COD shipments whose shipper is outside US, PR
      		// and CA.
      		if( existIn( CODInd, new String[]{"1","3"}) && !existIn( ShipperCountry, new String[]{"US","PR","CA"}) && !oCodeData.isValidCurrencyCode( ctx, Carrier, root.getAttribute("ShipmentCODCurrencyCode")))
      			oErrorDetails.addError("YCS0081");
      		
      		// DocInd is required and must be "1", "2" or "3". The value "3" also switches on the
      		// consignee phone rule and the invoice line total rule.
      		if( !existIn( DocInd, new String[]{"1","2","3"}))
      			oErrorDetails.addError("YCS0082");
      		
      		if( !existIn( root.getAttribute("SourceTypeCode"), new String[]{"20","93","94"}))
      			oErrorDetails.addError("YCS0085");
      		
      		YCSTimer.end("PackageLevelDetailValidationStarts","PackageLevelDetail Validation Ends.");

      		////////////////// PackageLEvelDetail validations ends here///////////////////

      		////////////////////////// AccessorialRecord validations start here 

      		YCSTimer.start("AccessorialRecordStarts");
      		
      		// Accessorial rules run only when that record was sent and ExtendedDestInd is
      		// non-empty. Without both, none of the codes in this block can be added.
      		if( eAccessorialRecord != null && !isVoid(root.getAttribute("ExtendedDestInd")))
      		{
      			if( !existIn( root.getAttribute("AdditionalHandlingInd"), new String[]{"0","1"}))
      				oErrorDetails.addError("YCS0086");
      			
      			if( !existIn( root.getAttribute("ExtendedDestInd"), new String[]{"0","1"}))
      				oErrorDetails.addError("YCS0087");
      				
      			// The allowed values swap by shipper country. A US, PR, CA or VI shipper needs
      			// HazMat "0" and may send ModifyInd "0" or "1". Any other shipper may send HazMat
      			// "0" or "1" but needs ModifyInd "0". For example, a GB shipper with HazMat "1"
      			// and ModifyInd "0" passes both.
      			if( existIn( ShipperCountry, new String[]{"US","PR","CA","VI"}))
      			{
      				if( !"0".equals(HazMat))
      					oErrorDetails.addError("YCS0088");
      				
      				if( !existIn( ModifyInd, new String[]{"0","1"}))
      					oErrorDetails.addError("YCS0090");
      			}
          
      			else{
      				if( !existIn( HazMat, new String[]{"0","1"}))
      					oErrorDetails.addError("YCS0088");
      					
      				if( !"0".equals(ModifyInd))
      					oErrorDetails.addError("YCS0090");
              	}
          
      			if( existIn( ShipperCountry, new String[]{"US","PR"}))
      			{
      				if( !existIn( HoldForPickupInd, new String[]{"0","1"}))
      					oErrorDetails.addError("YCS0089");
      			}
      			else if( !"0".equals(HoldForPickupInd))
      			{
      				oErrorDetails.addError("YCS0089");
                  }

      			// The OCA indicator may be "1" only for the ten listed shipper countries. Every
      			// other shipper must send "0".
      			if( existIn( ShipperCountry, new String[]{"US","PR","CA","VI","BE","DE","GB","HK","MX","NL"})) 
      			{
      				if( !existIn( OCAIndicator, new String[]{"0","1"}))
      					oErrorDetails.addError("YCS0091");
      			}
      			else if ( !"0".equals(OCAIndicator))
      			{
      				oErrorDetails.addError("YCS0091");
      			}
                  
      			if( !existIn( root.getAttribute("VoidInd"), new String[]{"0","1"}))
      				oErrorDetails.addError("YCS0092");
              
      			// Length, width and height are required only inside this accessorial block, each
      			// with its own code.
      			if( isVoid(root.getAttribute("PackageLength")))
                  oErrorDetails.addError("YCS0093");
                  
      			if( isVoid(root.getAttribute("PackageWidth")))
                  oErrorDetails.addError("YCS0094");
                  
      			if( isVoid(root.getAttribute("PackageHeight")))
      				oErrorDetails.addError("YCS0095");
      			
      			// A verbal confirmation phone is required only when a confirmation name is given.
      			if( !isVoid(root.getAttribute("VerbalConfirmationName")))
      			{
      				if(isVoid( root.getAttribute("VerbalConfirmationPhone")))
      					oErrorDetails.addError("YCS0192");
      				
      			}
      			
      			// the earliest delivery time must lie between 0 and 2399
      			if( !isVoid( root.getAttribute("EarliestDeliveryTime")) && (EarliestDeliveryTime < 0 || EarliestDeliveryTime > 2399) )
              oErrorDetails.addError("YCS0097");
      			
      			// A credit card expiry date makes the card number subject to a sixteen-character
      			// mask.
      			if( !isVoid(ShipmentCreditCardExpDate) && !checkMask("ZZZZZZZZZZZZZZZZ", ShipmentCreditCardNumber))
      				oErrorDetails.addError("YCS0098");
      			
      			// The consignee fax is optional. When given, its destination indicator and number
      			// format are checked by isValidFax, which adds the shared code YCS0193 on failure.
      			if( !isValidFax( ConsigneeCountry, ConsigneeFax, root.getAttribute("ConsigneeFaxDestinationInd"), true))
      				oErrorDetails.addError("YCS0193");
               
      			if( !isValidRefTypeNumber( ctx, Carrier, CustomerReferenceNumberType3, true))
      				oErrorDetails.addError("YCS0099");
      			
      			if( !isValidRefTypeNumber( ctx, Carrier, CustomerReferenceNumberType4, true))
      				oErrorDetails.addError("YCS0100");
                  
      			if( !isValidRefTypeNumber( ctx, Carrier, CustomerReferenceNumberType5, true))
      				oErrorDetails.addError("YCS0101");
      			
          }  
          YCSTimer.end("AccessorialRecordStarts","AccessorialRecord Validation Ends.");

          /////////////////AccessorialRecord validations end here////////////

          ///////////////AlternatePartyRecord validations start here////////////
          
          YCSTimer.start("AlternatePartyRecordValidationStarts");
          // Alternate party rules run only when that record exists and carries a party type. The
          // type itself must be in the carrier's ALTERNATEPARTYTYPE data.
          if( eAlternatePartyRecord != null && !isVoid(AlternatePartyType))
          {
          	if( !oCodeData.isValidCodeData( ctx, Carrier, "ALTERNATEPARTYTYPE", AlternatePartyType))
          		oErrorDetails.addError("YCS0102");
          	
          	// Party types "03" and "04" need an account number. Types "02", "06" and "09" need an
          	// attention name, and "02" and "06" need a phone.
          	if( existIn( AlternatePartyType, new String[]{"03","04"}))
          	{
          		if( isVoid(root.getAttribute("ID_AcctNumber")))
              		oErrorDetails.addError("YCS0103");
              	
              }
              
          	if( isVoid(root.getAttribute("CompanyName")))
           		oErrorDetails.addError("YCS0104");
           	
           	if( existIn( AlternatePartyType, new String[]{"02","06","09"}))
           	{
           		if( isVoid(root.getAttribute("Attention")))
           			oErrorDetails.addError("YCS0105");
                  
           	}
           	
           	if( isVoid(root.getAttribute("Address1")))
           		oErrorDetails.addError("YCS0106");
              
           	if( isVoid(root.getAttribute("City")))
           		oErrorDetails.addError("YCS0107");

          	// The length test runs first, so substring never sees fewer than two characters. For
          	// example, "N" fails on length, while "NY" goes on to the "AA" mask.
          	if( existIn( Country, new String[]{"US","CA"}) &&
          		(StateProv.length() < 2 || !checkMask( "AA", StateProv.substring(0,2))))
          	{
          		oErrorDetails.addError("YCS0108");
          	}

           	if( existIn( Country, new String[]{"US","CA","PR","VI"}))
           	{
           		if( !checkPostalCode( root.getAttribute("PostalCode")))
           			oErrorDetails.addError("YCS0109");
           	}
           		
           	// Unlike the state and postal rules, the country must be valid for every alternate
           	// party.
           	if( !oCodeData.isValidCountryCode( ctx, Carrier, Country))
           		oErrorDetails.addError("YCS0110");
               
           	if( existIn( AlternatePartyType, new String[]{"02","06"}))
           	{
           		if( !checkPhoneNumber( root.getAttribute("Phone"), false))
           			oErrorDetails.addError("YCS0111");
           			
           	}

           	// The party's fax uses the same shared YCS0193 code as the consignee fax, so the error
           	// alone does not tell which fax failed.
           	if( !isValidFax( Country, Fax, FaxDestinationInd, true))
           		oErrorDetails.addError("YCS0193");
           	
           }
          	
           /////////////// AlternatePartyRecord validations end here////////////////
              	
          YCSTimer.end("AlternatePartyRecordValidationStarts","AlternatePartyRecordValidation Validation Ends.");
              
          YCSTimer.start("AdvisoryInformationRecordValidationsStart");
           // Advisory rules run only when that record exists and carries an AdvisoryInfoLevel,
           // which must be "S" or "P".
           if( eAdvisoryInformationRecord != null && !isVoid(root.getAttribute("AdvisoryInfoLevel")))
           {
           	if( !existIn( root.getAttribute("AdvisoryInfoLevel"), new String[]{"S","P"}))
           		oErrorDetails.addError("YCS0113");
               
           	// A fax number is required when fax delivery is flagged by either indicator. For
           	// example, SNTypeDestination1 "4" with no SNFaxNumber1 adds YCS0114.
           	if(("1".equals(SNFaxDestinationInd1) ||  "4".equals(SNTypeDestination1)) && isVoid( SNFaxNumber1 ))
           		oErrorDetails.addError("YCS0114");
               
           	// The country is passed as "US", so a given notification fax must use destination
           	// indicator "0" and an eleven-digit number. An indicator "1" adds YCS0193.
           	if(!isValidFax( "US", SNFaxNumber1, SNFaxDestinationInd1, true))
          		oErrorDetails.addError("YCS0193");
           	
           	if(!isVoid( SNFaxNumber1 ) && isVoid( root.getAttribute("SNAttnName1") ))
           		oErrorDetails.addError("YCS0115");
               
           	if(("1".equals(SNFaxDestinationInd2) || "4".equals(SNTypeDestination2)) && isVoid(SNFaxNumber2))
           		oErrorDetails.addError("YCS0117");
               
           	if(!isValidFax( "US", SNFaxNumber2, SNFaxDestinationInd2, true))
           		oErrorDetails.addError("YCS0193");

           	// The contact phone is checked only when a fax number is given and the consignee is in
           	// US, CA, PR or VI.
           	if(!isVoid(SNFaxNumber1) 
           			&& existIn( ConsigneeCountry, new String[]{"US","CA","PR","VI"}))
           		if( !checkPhoneNumber( root.getAttribute("SNContactPhone1"))) 
           			oErrorDetails.addError("YCS0116");

           	if(!isVoid(SNFaxNumber2) && isVoid(root.getAttribute("SNAttnName2")))
           		oErrorDetails.addError("YCS0118");
           	
           	if(!isVoid(SNFaxNumber2) && existIn( ConsigneeCountry, new String[]{"US","CA","PR","VI"}))
           		if( !checkPhoneNumber( root.getAttribute("SNContactPhone2")))
           			oErrorDetails.addError("YCS0119");
               
           	// The first notification type is required and must be "0", "3" or "4". Type "3" also
           	// needs an email address.
           	if( !existIn( SNTypeDestination1, new String[]{"0","3","4"}))
           		oErrorDetails.addError("YCS0121");
           	  
           	if( !"0".equals(SNTypeDestination1) && "3".equals(SNTypeDestination1) && isVoid(root.getAttribute("SNEmailAddressDestination1")))
           		oErrorDetails.addError("YCS0122");
               
           	// An absent second type is not "0", so it enters this branch and is checked against
           	// the allowed list.
           	if( !"0".equals(SNTypeDestination2) )
           	{
           		if( !existIn( SNTypeDestination2, new String[]{"0","3","4"}))
           			oErrorDetails.addError("YCS0123");
           			
           		if( "3".equals(SNTypeDestination2) && isVoid(root.getAttribute("SNEmailAddressDestination2")))
           			oErrorDetails.addError("YCS0124");
               
           	}
           }
           YCSTimer.end("AdvisoryInformationRecordValidationsStart","AdvisoryInformationRecordValidation Validation Ends.");
           
           /////////////////AdvisoryInformationRecord validations end here.////////////

           ///////////////InternationalRecord validations start here////////////
           if( !existIn( ConsigneeCountry, new String[]{"US","PR","CA","VI"}))   
           {  
           	YCSTimer.start("InternationalRecordValidationsStart");
           	// The invoice rules further need an InternationalRecord with both an invoice number
           	// and a declared insurance value present.
           	if( eInternationalRecord != null && !isVoid(root.getAttribute("InvoiceNumber")) && !isVoid(root.getAttribute("ShipmentInsuranceDeclaredValue")))
           	{
           		if( !checkDate( InvoiceDate, true))
           			oErrorDetails.addError("YCS0125");
           		
           		if( !isVoid(WaybillPrintInd) && ( !"US".equals(ShipperCountry) || !"PR".equals(ConsigneeCountry)) && !existIn( WaybillPrintInd, new String[]{"1","0"}))
           			oErrorDetails.addError("YCS0126");
              
           		if( "3".equals(DocInd) && isVoid(root.getAttribute("InvoiceLineTotals")))
           			oErrorDetails.addError("YCS0127");
              
           		if( InvoiceLineTotals > 0 &&  !oCodeData.isValidCurrencyCode( ctx, Carrier, root.getAttribute("InvoiceCurrencyCode")))
           			oErrorDetails.addError("YCS0128");

           		if(isVoid(root.getAttribute("ShipmentInsuranceDeclaredValue")) )
           			oErrorDetails.addError("YCS0129");
              
           		// A positive consolidated clearance quantity is allowed only when the alternate
           		// party type is "01".
           		if(root.getIntAttribute("ConsolidatedClearQty") > 0 && !"01".equals(AlternatePartyType))
           			oErrorDetails.addError("YCS0130");
              
           		// For US or PR shippers with alternate party type "09", the ultimate destination
           		// country must match the two-letter "AA" mask.
           		if( existIn( ShipperCountry, new String[]{"US","PR"}) && "09".equals(AlternatePartyType)  && !checkMask("AA", root.getAttribute("UltimateDestCountry")))
           			oErrorDetails.addError("YCS0131");
              
           		if( !isVoid(SEDCode) && existIn( ShipperCountry, new String[]{"US","PR"}) && !existIn( SEDCode, new String[]{"D","U","Y"}))
           			oErrorDetails.addError("YCS0132");
              
           		if( isVoid(root.getAttribute("DescriptionOfGoods")))
           			oErrorDetails.addError("YCS0133");
              
           		// For US or PR shippers with SED code "D" or "U", the parties-to-transaction flag
           		// must be "R" or "N".
           		if( existIn( ShipperCountry, new String[]{"US","PR"}) && existIn( SEDCode, new String[]{"D","U"}) && !existIn( root.getAttribute("PartiesToTrans"), new String[]{"R", "N"}))
           			oErrorDetails.addError("YCS0134");

           		// TermsOfShipment is optional. When present, it must be one of the thirteen listed
           		// Incoterm codes.
           		if( !isVoid(TermsOfShipment) && !existIn( TermsOfShipment, new String[]{"CFR","CIF","CIP","CPT","DAF","DDP","DDU","DEQ","DES","EXW","FAS","FCA","FOB"}))
           			oErrorDetails.addError("YCS0135");
           		
           		if( isVoid(root.getAttribute("FreightCharges")))
           			oErrorDetails.addError("YCS0136");
              
           		if( isVoid(root.getAttribute("InsuranceCharges")))
           			oErrorDetails.addError("YCS0137");
              
           		if( isVoid(root.getAttribute("DiscountRebate")))
           			oErrorDetails.addError("YCS0138");
              
           		if( isVoid(root.getAttribute("OtherCharges")))
           			oErrorDetails.addError("YCS0169");
              
           		if( (!"US".equals(ShipperCountry) || !"PR".equals(ConsigneeCountry)) && isVoid(root.getAttribute("WaybillNumber_BrokerageID")))
           			oErrorDetails.addError("YCS0170");
              
           		// A CO code is allowed only for US or PR shippers, and there it must be "D", "N"
           		// or "U". Any CO code from another shipper is rejected by the next rule.
           		if( !isVoid(COCode) && existIn( ShipperCountry, new String[]{"US","PR"}) && !existIn( COCode, new String[]{"D","N","U"}))
           			oErrorDetails.addError("YCS0171");
           		
           		if( !(existIn( ShipperCountry, new String[]{"US","PR"})) && !isVoid(COCode))
           			oErrorDetails.addError("YCS_ERR_COCODE NOT AVAI FOR FOR NON US , PR");
              
           		if( !isVoid(OtherDocCode) && existIn( ShipperCountry, new String[]{"US","PR","CA","VI"}) && !existIn( OtherDocCode, new String[]{"0","1"}))
           			oErrorDetails.addError("YCS0172");
              
           		if( isVoid(root.getAttribute("InvoiceSubTotal")))
           			oErrorDetails.addError("YCS0173");
              
           		if( isVoid(root.getAttribute("TotalInvoiceAmount")))
           			oErrorDetails.addError("YCS0174");
              
           		// A destination control statement is required for US or PR shippers whenever a
           		// CommodityRecord was sent.
           		if( eCommodityRecord !=null && existIn( ShipperCountry, new String[]{"US","PR"}) && isVoid(root.getAttribute("DestinationControl")))
           			oErrorDetails.addError("YCS0175");

           		if( "US".equals(ShipperCountry) && "CA".equals(ConsigneeCountry) && "3".equals(DocInd) &&"0".equals(TotalInvoiceAmount) && isVoid(ShipmentCommodityOrigin))
           			oErrorDetails.addError("YCS0176");
              
           		if( "US".equals(ConsigneeCountry) &&"CA".equals(ShipperCountry) && "3".equals(DocInd) && "0".equals(TotalInvoiceAmount) && !isVoid(ShipmentCommodityOrigin))
           			oErrorDetails.addError("YCS0176");
              
               }
              YCSTimer.end("InternationalRecordValidationsStart","InternationalRecordValidations Validation Ends.");

              //////////////////////// InternationalRecord Validations end here////////////////////
              YCSTimer.start("CommodityRecordValiationsStart");
              // Walks every child of the request, not only the records copied onto root, to find
              // CommodityRecord elements.
              YFCIterable<YFCElement> children = eEle.getChildren(); 
              
              
              while (children.hasNext()){
            	  YFCElement  eIterCommodityRecord = children.next();
            	  if( "CommodityRecord".equals(eIterCommodityRecord.getNodeName()))
            	  {
            		// These values are read from the merged root, not from the element in hand.
            		// Every CommodityRecord child therefore sets the same two values.
            		LineCurrencyCode = root.getAttribute("LineCurrencyCode");
            		LineLicenseInfo = root.getAttribute("LineLicenseInfo");
            	  }
            	  // Line rules run once, when the loop meets the first CommodityRecord (the one
            	  // copied onto root), and only when LineOriginCountry is present.
            	  if( eIterCommodityRecord.equals(eCommodityRecord) && !isVoid(root.getAttribute("LineOriginCountry")))
               	 { 
            		if( isVoid(root.getAttribute("InvoiceLineNumber")))
            				oErrorDetails.addError("YCS0195");
                   		    	
            		// The line origin country must exist in the carrier's country data. The
            		// currency rule below applies only to shippers outside US, PR, CA and VI,
            		// using the "AA" mask.
            		if( !oCodeData.isValidCountryCode( ctx, Carrier, root.getAttribute("LineOriginCountry")))
           				oErrorDetails.addError("YCS0177");
           	    
           			if( !isVoid(LineCurrencyCode) && !existIn( ShipperCountry, new String[]{"US","PR","CA","VI"}) && !checkMask("AA", LineCurrencyCode))
           				oErrorDetails.addError("YCS0178");
           			
           			if( isVoid(root.getAttribute("LineUnitAmtPrice")))
                					oErrorDetails.addError("YCS0179");
           			
           			// The line quantity is checked only when present. Zero passes and -1 adds
           			// YCS0180.
           			if( !isVoid(root.getAttribute("LineQuantity")) && root.getIntAttribute("LineQuantity") < 0)
           					oErrorDetails.addError("YCS0180");

           			if( !oCodeData.isValidCodeData( ctx, Carrier, "LINEQUANTITYUOM", root.getAttribute("LineQtyUOM")))
           				oErrorDetails.addError("YCS0181");
           			
           			// US or PR shippers with SED code "D" or "U" need license info. It must also
           			// be a LINELICENSEINFO value for the carrier.
           			if( existIn( ShipperCountry, new String[]{"US","PR"}) && existIn( SEDCode, new String[]{"D","U"}) && 
           					( isVoid(LineLicenseInfo) || !oCodeData.isValidCodeData( ctx, Carrier, "LINELICENSEINFO", LineLicenseInfo)))
           				oErrorDetails.addError("YCS0182");
           			
           			if( existIn( ShipperCountry,new String[]{"US","PR"}) && !isVoid(LineLicenseInfo) && !checkDate( root.getAttribute("LineLicenseExpDate")))
           				oErrorDetails.addError("YCS0183");
           			
           			if( isVoid(root.getAttribute("LineMerchDesc1")))
           				oErrorDetails.addError("YCS0184");
           			
           			// These SED and CO line rules apply only to US and PR shippers. Each is gated
           			// on the SED code or CO code being present.
           			if( existIn( ShipperCountry, new String[]{"US","PR"}))
           			{
           				// With an SED code present, the schedule B unit count must be above zero.
           				// For example, 0 adds YCS0185.
           				if( !isVoid(SEDCode) && root.getIntAttribute("QuantityScheduleBUnits") <= 0)
           					oErrorDetails.addError("YCS0185");
           				
           				if( (!isVoid(SEDCode) || !isVoid(COCode)) && isVoid(root.getAttribute("CommodityWeight")) )
           					oErrorDetails.addError("YCS0186");
           				
           				if( !isVoid(COCode) && isVoid(root.getAttribute("NumberOfPackagesPerCmmdty")))
           					oErrorDetails.addError("YCS0187");
           				
           				if( !isVoid(SEDCode) && root.getDoubleAttribute("SEDLineAmt") < 0)
           					oErrorDetails.addError("YCS0188");
           				
           				if( !isVoid(COCode) && !existIn( root.getAttribute("COType"), new String[]{"0","1","2"}))
           					oErrorDetails.addError("YCS0189");
           				
           				if( !isVoid(SEDCode) && !existIn( root.getAttribute("SEDInd"), new String[]{"0","1"}))
           					oErrorDetails.addError("YCS0190");
           					
           			}
           			
           			if( isVoid(root.getAttribute("LineExtendedAmt")))
           				oErrorDetails.addError("YCS0191");
                   		
               	}
              	
              }
              YCSTimer.end("CommodityRecordValiationsStart","CommodityRecordValiations Validation Ends.");
           }
           YCSTimer.end("validateShipment","validateShipment Main Method Ends.");
              	
   	// The buffer holds every code added above, in the order the rules ran.
   	return oErrorDetails.getErrorBuf();
   } 
	
	/*
	| Validates an 18-character tracking number and its trailing check digit.
	*/
	
	public boolean isValidTrackingNumber( YCSErrorDetails oErrorDetails, String TrackingNumber) throws YCSException {
		
		// A null number fails at once and adds no error.
		if ( TrackingNumber == null )
			return  false;	
		
		boolean  bFlag  = false;
	  	
		// Numbers whose length is not 18 return false without adding an error. Only a check-digit
		// mismatch adds YCS0194.
		if( TrackingNumber.length()==18 )
		{
			if( checkMask("ZZZZZZZZZZZZZZZZZZ", TrackingNumber))
				bFlag  = true;
			else
				bFlag  = false;
			
			// The digit is computed from characters 2 through 16, fifteen in all. The first two
			// characters are not part of the calculation.
			StringBuffer sCheckShpNo = new StringBuffer(TrackingNumber.substring(2, 17));
			
			// The computed digit is compared with the final character, at index 17. On a match the
			// method returns the mask result, so a correct digit alone does not make the number
			// valid.
			String sValidCheck = oChkDgt.CheckDigit( sCheckShpNo );
			
			// chk if the string matches to the CD part of the TrackingNo 
	    	if (sValidCheck.equals(TrackingNumber.substring(17,18)))
	    		return  bFlag;
	    	else
	    	{
				bFlag  = false;
				oErrorDetails.addError("YCS0194");
				}
		}
		
	    
		return  bFlag;
		
	}
	
	
	
	/**
	 * Checks a reference number type against the carrier's REFNUMTYPEIND code data;
	 * an empty type is accepted only when optional.
	 */
	public boolean isValidRefTypeNumber( YFSContext ctx,String Carrier, String CustRefNumType, boolean optional) throws YCSException{
		// With optional true, an empty type passes. With optional false, it fails without a
		// lookup.
		if( isVoid(CustRefNumType))
		{
			if( !(optional))
			{	
				return  false;
			}
			return  true;
		}else
		{
			// A given type is valid only if it exists as REFNUMTYPEIND code data for the carrier,
			// in the oCodeData that validateShipment loaded.
			if ( oCodeData.isValidCodeData( ctx, Carrier, "REFNUMTYPEIND", CustRefNumType))
				return  true;
			else
			{
				return  false;
			}
				
		}
	}
	
	
	/**
	 * Checks a fax number and its destination indicator for the given country;
	 * an empty fax number is accepted only when optional.
	 */
	public boolean isValidFax( String Country, String FaxNumber,  String FaxDestinationInd, boolean optional  ){
		// Starts as valid. Every later failed rule sets it to false, and no rule sets it back, so
		// any single failure decides the result.
		boolean bcheck = true;
		if( !isVoid( FaxNumber))
		{
			// A given fax number needs destination indicator "0" or "1". Anything else fails here.
			if( !existIn( FaxDestinationInd, new String[]{"0","1"}))
				bcheck  = false;
			else
			{
				// For US, PR, CA or VI the indicator must be "0". For example, country "CA" with
				// indicator "1" fails. Outside those four countries this step leaves the result as
				// it is.
				if( existIn( Country, new String[]{"US","PR","CA","VI"}))
				{
					if( !"0".equals(FaxDestinationInd))
						bcheck  = false;
				
				}else if(!"1".equals("1"))
				bcheck = false;			
			}			
			// The length test runs first, so substring never sees fewer than eleven characters.
			// Only the first eleven are matched against the digit mask, and extra characters are
			// not checked.
			if( FaxNumber.length() < 11 || !checkMask( "99999999999", FaxNumber.substring(0,11) ))
				bcheck = false;
			
		}else
		{
			// An absent fax number is judged only by the optional flag. The indicator and country
			// are ignored in that case.
			if( (optional))
				bcheck = true;
			else
			{
				bcheck = false;
			}
		}
		return  bcheck;
	}
	
}
