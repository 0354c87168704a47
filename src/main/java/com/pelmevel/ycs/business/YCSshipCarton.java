/*
 * Ships one carton through a carrier integration and records it in the manifest tables, optionally
 * adding return labels. shipCarton removes any ReturnShippingLabels child and passes the rest to
 * actShipCarton. actShipCarton runs the shipCarton user exit, normalizes the input with
 * modifyInXML, moves extra CommodityRecord tags into a separate string, and lets
 * callCarrierSpecificShipCartonAPI choose a path from the transactions the carrier supports. When
 * shipment-level integration is on and the last package arrives, the pending packages of the
 * shipment are then sent together. Instance fields carry state between these calls, so an instance
 * holds the state of one call: the pickup date found by validManifestNumber and flags about return
 * labels and already-printed cartons. The weight tolerance used to detect changed packages is
 * loaded once from a properties resource.
 */
package com.pelmevel.ycs.business;

import com.ibm.icu.text.SimpleDateFormat;
import com.pelmevel.shared.dbclasses.YCS_Commodity_RecordDBHome;
import com.pelmevel.shared.dbclasses.YCS_International_RecordDBHome;
import com.pelmevel.shared.dbclasses.YCS_Manifest_Ups_DtlDBHome;
import com.pelmevel.shared.dbclasses.YCS_Manifest_Ups_HdrDBHome;
import com.pelmevel.shared.dbclasses.YCS_UPS_Routing_CodeDBHome;
import com.pelmevel.shared.dbi.YCS_Commodity_Record;
import com.pelmevel.shared.dbi.YCS_International_Record;
import com.pelmevel.shared.dbi.YCS_Manifest_Ups_Dtl;
import com.pelmevel.shared.dbi.YCS_Manifest_Ups_Hdr;
import com.pelmevel.shared.dbi.YCS_UPS_Routing_Code;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.shared.ycs.YCSDefines;
import com.pelmevel.shared.ycs.YCSErrorDetails;
import com.pelmevel.shared.ycs.YCSErrors;
import com.pelmevel.shared.ycs.YCSException;
import com.pelmevel.ycs.core.YCSSystem;
import com.pelmevel.ycs.japi.ue.YCSreturnShippingLabelUserExit;
import com.pelmevel.ycs.japi.ue.YCSshipCartonUserExit;
import com.pelmevel.ycs.util.CarrierAdaptorUtil;
import com.pelmevel.ycs.util.YCSTimer;
import com.pelmevel.ycs.util.YCSUtils;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.date.YDate;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCDate;
import com.pelmevel.yfc.util.YFCException;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/** Business Action that generates an Airway bill for a Single Carton*/
public class YCSshipCarton extends YCSUtils implements YCSDefines,YCSErrors 
{
	/**
	 * Set by validManifestNumber to the first eight characters of the open manifest header's
	 * pickup date. shipFedExCarton and shipUPSCarton copy it into the request when the input has
	 * no PickupDate. It starts empty, so that fallback stays off until a manifest has been
	 * validated.
	 */
	private String 	TmpPickupdate = new String();
	/**
	 * Set to true by modifyInXML when a special service child has Service HLDFRPCKUP; it is never
	 * reset on this instance.
	 */
	private	boolean HoldforpickupServiceExists=false;
	/**
	 * Set to true by modifyInXML when a special service child has Service SHPNTFY; it is never
	 * reset on this instance.
	 */
	private	boolean ShpNtfyServiceExists=false;
	/**
	 * Set by getReturnShippingLabelUE when the return-label user exit says not to continue.
	 * shipCarton then uses the exit's reply as the label result and makes no carrier call. The
	 * flag is not reset, so it stays true for later labels handled by this instance.
	 */
	private boolean bExternalSystemForReturnLabel = false;
	/**
	 * Cleared by shipExistingPackage, so a carton that was printed earlier and is only being
	 * confirmed now gets no new return labels.
	 */
	private boolean bIsReturnLabelToBeProcessed =true;
	/**
	 * Set by checkIfPackageAlreadyExists when the stored printed package is also the last package
	 * of its shipment. actShipCarton then skips handleShipmentLevelIntg for that call.
	 */
	private boolean bAllPrintedCartonsManifested =false;
	/**
	 * Shared code-data reader that decides, per carrier, whether request and reply dumps are
	 * written.
	 */
	YCSgetCodeData oCodeData=new YCSgetCodeData();
	
	/**
	 * Percentage of the stored actual weight that a reprinted package may differ by before
	 * isPackageModified reports a change. It stays 0.0 when the resource or the property is
	 * missing or unreadable, because the exception is swallowed; with 0.0 any weight difference
	 * counts as a modification.
	 */
	private static double dWeightTolerancePercent = 0.0;
	static{
		Properties oYCSProp =  new Properties();
		try{
			oYCSProp.load(YCSshipCarton.class.getResourceAsStream("/resources/ycs.properties"));  	              	    
			dWeightTolerancePercent = new Double(oYCSProp.getProperty("ycs.weight_tolerance_percent")).doubleValue();  
		}catch (Exception ex) {
		}
	}
	/**
	 * Class-level logger, used only for debug output of request strings and shipment flags.
	 */
	private static YFCLogCategory cat = YFCLogCategory.instance(YCSshipCarton.class.getName());
	
	

	public YCSshipCarton() 
	{
	}

	/**
	 * Returns the carrier's ShipCarton output as a string, with ReturnTrackingDetails added when
	 * return labels were made. If a return label fails, the forward carton is removed from the
	 * manifest and the label's error reply is returned instead.
	 */
	public String shipCarton(YFSContext ctx, String inXML) 
		throws Exception,YCSException 
	{
		
		//copy the InputXML to eEle Element. If ReturnShippingLabels element is present remove it from eEle. We don't want to send ReturnShippingLabels element to the Carrier api.
		//We will call the Carrier API for ReturnShippingLabels element if the return label integration is required.
		YFCElement eEle = YFCDocument.getDocumentFor(inXML).getDocumentElement();
		YFCElement eReturnShippingLabels = eEle.getChildElement("ReturnShippingLabels");
		if (!YFCObject.isVoid(eReturnShippingLabels)) {
			// The detached element stays referenced in eReturnShippingLabels, so its label
			// children can still be read after the forward shipment.
			eEle.removeChild(eReturnShippingLabels);
		}
		
		YFCElement oOutElem = actShipCarton(ctx,eEle);

		//Return label generation
		if (oOutElem.getIntAttribute("TotalErrors")==0 && bIsReturnLabelToBeProcessed) {
			// This point is reached only when the forward shipment had no errors and
			// shipExistingPackage did not clear bIsReturnLabelToBeProcessed.
			boolean bIsReturnLabelIntegrationRequired = isReturnLabelIntegrationRequired(eEle,eReturnShippingLabels);
			if (bIsReturnLabelIntegrationRequired) {
				// EmailReturnLabel later selects transaction 037/137 instead of 020/120 in
				// getFedExReturnShippingLabel.
				boolean bEmailReturnLabel = eReturnShippingLabels.getBooleanAttribute("EmailReturnLabel");
				YFCElement ReturnTrackingDetails = oOutElem.createChild("ReturnTrackingDetails");
				// Counts every label child, including ones skipped by the continue below, so the
				// count can exceed the number of ReturnTrackingDetail children.
				int numberOfReturnLabels = 0;
				for (Iterator children = eReturnShippingLabels.getChildren(); children.hasNext();) {
					numberOfReturnLabels++;
					YFCElement eReturnShippingLabel = (YFCElement) children.next();
					// Each label inherits the Carrier of the ReturnShippingLabels parent, so that
					// the user exit sees the carrier.
					eReturnShippingLabel.setAttribute("Carrier",eReturnShippingLabels.getAttribute("Carrier"));
					
					//Call UserExit getReturnShippingLabel
					YFCElement eReturnLabelReply = getReturnShippingLabelUE(ctx,eReturnShippingLabel);
					// The carrier is called only when the user exit did not take over; otherwise
					// the exit's reply supplies the tracking number directly.
					if (!bExternalSystemForReturnLabel) {
						// Carrier is set again because the user exit may have returned a new
						// element without it.
						eReturnShippingLabel.setAttribute("Carrier",eReturnShippingLabels.getAttribute("Carrier"));
						YCSCarrierApiCombination oCarrierApi = new YCSCarrierApiCombination();
						//Labels of carriers without the 020 transaction are skipped
						if (!oCarrierApi.isMethodRequired(ctx, getCarrier(eReturnShippingLabel), "020")) {
							continue;
						}
						// The label element, possibly rewritten by the user exit, is sent as a
						// return-label transaction.
						eReturnLabelReply = getFedExReturnShippingLabel(ctx, eReturnLabelReply, bEmailReturnLabel);
						
						// The first failing label stops the loop. The forward carton is deleted by
						// its TrackingNumber, the error text is extended, and this error reply
						// replaces the whole output, so earlier return tracking numbers are
						// discarded.
						if (eReturnLabelReply.getIntAttribute("TotalErrors") > 0) {
							deleteCartonFromManifest(ctx, oOutElem,eEle);
							String sErrorDescription = eReturnLabelReply.getChildElement("Error").getAttribute("ErrorDescription");
							String sModifiedErrorDescription = sErrorDescription + "(Error occured during return label generation. Container not manifested)";
							eReturnLabelReply.getChildElement("Error").setAttribute("ErrorDescription",sModifiedErrorDescription);
							return eReturnLabelReply.toString();
						}
					}
					
					//Set the output to Node
					String sReturnTrackingNumber = eReturnLabelReply.getAttribute("TrackingNumber");
					// Each processed label adds one ReturnTrackingDetail holding the tracking
					// number from the carrier or the user exit reply.
					YFCElement ReturnTrackingDetail =ReturnTrackingDetails.createChild("ReturnTrackingDetail");
					ReturnTrackingDetail.setAttribute("ReturnTrackingNumber", sReturnTrackingNumber);

				}
				// Set after the loop so it reflects every label child that was iterated.
				ReturnTrackingDetails.setAttribute("NumberOfReturnTrackingNumbers", numberOfReturnLabels);
			}
		}
		return oOutElem.getString();
	}

	/**
	 * Without a configured user exit the label is reparsed unchanged. With one, the exit may
	 * rewrite the input, and if returnShippingLabelContinue is false its returnShippingLabelOutXML
	 * becomes the reply and bExternalSystemForReturnLabel is set.
	 */
	private YFCElement getReturnShippingLabelUE(YFSContext ctx, YFCElement eReturnShippingLabel) throws Exception  {
		String inXML = eReturnShippingLabel.toString();
		YCSreturnShippingLabelUserExit ue = (YCSreturnShippingLabelUserExit) ctx.getUserExit("ycs.ue.getReturnShippingLabel.class");
		if (ue != null) {
			inXML = ue.getReturnShippingLabel(ctx, eReturnShippingLabel.toString());
			if (!ue.returnShippingLabelContinue(ctx, inXML)) {
				bExternalSystemForReturnLabel =true;
				return YFCDocument.getDocumentFor(ue.returnShippingLabelOutXML(ctx, inXML)).getDocumentElement();
			}
		}
		return YFCDocument.getDocumentFor(inXML).getDocumentElement();
	}

	
	/**
	 * Returns the carrier output element, which can be a ShipCarton element, an Errors element or
	 * an empty ShipCarton when the carrier supports no ship transaction. The user exit may replace
	 * the whole call. Otherwise the input is normalized, extra commodity records are split off,
	 * and COD amount and declared value are copied back onto the output after the carrier call.
	 */
	private YFCElement actShipCarton(YFSContext ctx, YFCElement eEle)
		throws Exception, YCSException 
	{
		
		YFCElement ePackageLevelDetail = eEle.getChildElement("PackageLevelDetail");
		//Without a PackageLevelDetail tag there is no carton to ship; return an empty output instead of the input.
		
		if (YFCObject.isVoid(ePackageLevelDetail)) {
			return YFCDocument.createDocument("ShipCarton").getDocumentElement();
		}
		
		String inXML = eEle.toString();
		// The user exit may rewrite the input XML; if shipCartonContinue is false its out XML is
		// returned at once and no timer, validation or carrier call runs.
		YCSshipCartonUserExit ue = (YCSshipCartonUserExit) ctx.getUserExit("ycs.ue.shipCarton.class");
		if (ue != null) {
			inXML = ue.shipCarton(ctx, inXML);
			if (!ue.shipCartonContinue(ctx, inXML)) {
				return YFCDocument.getDocumentFor(ue.shipCartonOutXML(ctx, inXML)).getDocumentElement();
			}
		} 
		// The timer is ended at the close of shipFedExCarton and shipUPSCarton and in the
		// SHIPCARTON-less branch of callCarrierSpecificShipCartonAPI.
		YCSTimer.start("shipCarton");
		// modifyInXML fills default records and indicator values; sOrig keeps this full text,
		// including every commodity record, for shipUPSCarton's validation.
		String modified_inXML = modifyInXML(ctx, inXML);
		inXML = modified_inXML;
		double dFactor = 0;
		String Carrier = new String();
		String sHeader = new String();
		int count = 2;
			//start code to implement commodity records in addition to additional comments record
		String sOrig = modified_inXML;
		// The split needs both an AdditionalCommentsRecord and a CommodityRecord tag, with the
		// first CommodityRecord before the comments tag, or substring throws. Each record must be
		// self-closing with "/>". For ...<CommodityRecord A/><CommodityRecord
		// B/><AdditionalCommentsRecord .../>..., inXML keeps record A and everything from the
		// comments tag on, and Comm2TillEnd becomes "<CommodityRecord B/>". Without an
		// AdditionalCommentsRecord nothing is split.
		String sCommRecSearch = "<CommodityRecord";
		String sEndXMLSearch = "/>";
		String sAddComRecSearch = "<AdditionalCommentsRecord";
		String Comm1TillEndComm1 = "";
		String Comm2TillEnd = "";
		int lenOrginString = sOrig.length();
		int indexComm1 = sOrig.indexOf(sCommRecSearch);
		int indexAdditional = sOrig.indexOf(sAddComRecSearch);
		if (indexComm1 >=0 && indexAdditional >=0 )
		{
			String TillCommd1 = sOrig.substring(0,indexComm1);
			String Comm1TillLastCommd = sOrig.substring(indexComm1,indexAdditional);

			int indexComm1End = Comm1TillLastCommd.indexOf(sEndXMLSearch);
			// The search starts after the first record's "/>", so a later match at a position
			// above zero is the second record. When no "/>" is found the search starts at zero and
			// finds the first record at 0, which selects the else branch.
			int indexComm2Start = Comm1TillLastCommd.indexOf(sCommRecSearch,indexComm1End);
			if (indexComm2Start > 0)
			{
				Comm1TillEndComm1 = Comm1TillLastCommd.substring(0,indexComm2Start);
				Comm2TillEnd = Comm1TillLastCommd.substring(indexComm2Start);
			}
			else
				Comm1TillEndComm1 = Comm1TillLastCommd;

			String AdditionalToLast = sOrig.substring(indexAdditional);
			inXML = TillCommd1+Comm1TillEndComm1+AdditionalToLast;
		}
			//end code to implement commodity records in addition to additional comments record
		eEle = YFCDocument.getDocumentFor(inXML).getDocumentElement();
		
		// A missing Carrier fails with YCS0213 before any carrier-specific work.
		Carrier = getCarrier(eEle);
		if (isVoid(Carrier)) {
			YCSException ex = new YCSException("YCS0213");	
			ex.setAttribute("YCS0213", "The Carrier is null");
			throw ex;
		}
		YFCElement oPldElem = eEle.getChildElement("PackageLevelDetail");	
		// COD amount and declared value are read before the carrier call so they can be written
		// onto the output's PackageLevelDetail, which is created there if the reply lacks one.
		double dCODAmount = oPldElem.getDoubleAttribute("CODAmount");	
		double dDeclaredValue = oPldElem.getDoubleAttribute("DeclaredValueInsurance");	
		// With shipment-level integration IsForShip is N, so shipConnectShipCarton stores the
		// package with flag N or Q for the later batch send instead of Y or P.
		boolean bIsShipmentLevelIntg = isShipmentLevelIntg(eEle);
		if (bIsShipmentLevelIntg) {
			oPldElem.setAttribute("IsForShip", "N");
		} else {
			oPldElem.setAttribute("IsForShip", "Y");
		}
		YFCElement oOutElem = callCarrierSpecificShipCartonAPI(ctx, eEle,sOrig,Comm2TillEnd, bIsShipmentLevelIntg);
		
		// An Errors element gets no PackageLevelDetail additions.
		if (!YFCObject.equals(oOutElem.getTagName(),"Errors")) {
			YFCElement oOutPldElem = oOutElem.getChildElement("PackageLevelDetail",true);
			oOutPldElem.setAttribute("CODAmount", dCODAmount);
			oOutPldElem.setAttribute("DeclaredValueInsurance", dDeclaredValue);			
		}	
		
		if (bIsShipmentLevelIntg) {
			// The batch send runs only after an error-free package and not when this call only
			// confirmed an already-printed last package.
			if (oOutElem.getIntAttribute("TotalErrors") == 0 && !bAllPrintedCartonsManifested) {
				handleShipmentLevelIntg(ctx,eEle,oOutElem);
			}
		}
		
		return oOutElem;
	}//End of actShipCarton
	
	/**
	 * Builds the flat request string for transaction 020, sends it, parses the 120 reply, and,
	 * when IsForPrint is Y and there are no errors, stores the package as printed (flag P). The
	 * manifest is validated first. A package whose PackageTrackingNumber matches a stored P row is
	 * replayed from that row instead of being sent again. For open shipments the OpenShipFlags,
	 * OpenShipIndex and ReferenceNotes values are added.
	 */
	private YFCElement shipFedExCarton(YFSContext ctx, YFCElement eEle,String Comm2TillEnd, boolean bIsShipmentLevelIntg) throws Exception,YCSException 	{
		YFCElement eFedEx020Ele = YFCDocument.createDocument("eFedEx020Ele").getDocumentElement();
		String sFedexReply = new String();
		String sTransaction = "020";
		String sOutXML = "<?xml version=\"1_0\" ?><ShipCarton TotalErrors = \"0\" ErrorCode = \" \" ErrorDescription = \" \" CODReturnTrackingNumber = \"1ZSHIPPR6800000234\" TrackingNumber = \"1ZSHIPPR6800000243\" TotalSurchargeAmt = \"12_34\" NetCharge = \"56_78\" BilledWeight = \"9_12\" PrintBuffer = \"123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890\" />";
		YFCElement eInXmlforBuildingString = YFCDocument.createDocument("InXMLForUploadString").getDocumentElement();
		// Carrier comes from the root element, while every other request value comes from the
		// merged attributes of its child elements.
		String Carrier = eEle.getAttribute("Carrier");
		String sPrintBuffer = "";
		boolean bCarrierReturnedPrintBuffer = false;
	
		
		//fillinxmlforbuildingstring with all the attributes of each packageleveldetail tag//
		for (Iterator children = eEle.getChildren(); children.hasNext();) {
			YFCElement eIndividualEle = (YFCElement) children.next();
			// All attributes of every child record end up on one flat element, which
			// CreateFedExXML reads.
			eInXmlforBuildingString.setAttributes(eIndividualEle.getAttributes());
		}
		//end of filling the xml for building string//
		
		//check whether manifest number passd is valid//
		validManifestNumber(ctx,eInXmlforBuildingString.getAttribute("ManifestNumber"), eInXmlforBuildingString.getAttribute("ShipperAccountNumber") ,
		Carrier,eInXmlforBuildingString.getAttribute("PickupDate"),eInXmlforBuildingString.getAttribute("ShipNode"));
		
		//Check if the package migth be already manifested
		YCS_Manifest_Ups_Dtl oManifestUpsDtl = checkIfPackageAlreadyExists(ctx, eEle);
		// checkIfPackageAlreadyExists returns a row only for a package already printed with flag P
		// and unchanged since then; it throws for any other stored flag or a changed package.
		// Replaying returns the stored output without a carrier call.
		if (oManifestUpsDtl != null ) {
			return shipExistingPackage(ctx,eEle,oManifestUpsDtl);
		}
		
		// The fallback applies only when the input has no PickupDate and validManifestNumber
		// stored one from an open header.
		if ((isVoid(eInXmlforBuildingString.getAttribute("PickupDate")) ) && (!isVoid(TmpPickupdate)))
		{
			// If PickUpDate is null, fill it with the Pickupdate which is already present in Manifest_Hdr table //
			
			eInXmlforBuildingString.setAttribute("PickupDate",TmpPickupdate);
			
			//check if the day is Saturday //
			YFCDate dte =  eInXmlforBuildingString.getDateAttribute("PickupDate");
				
			// The Saturday indicator comes from the first three characters of the formatted day
			// name being "Sat".
			SimpleDateFormat sde = new SimpleDateFormat ("E MMM dd yyyy");
			if( sde.format(dte).substring(0,3).equals("Sat"))
				eInXmlforBuildingString.setAttribute("SaturdayPickupInd","1");
			else 
				eInXmlforBuildingString.setAttribute("SaturdayPickupInd","0");
		}
		
		//If Residential Indicator is not set then put a default value//
		if (isVoid(eInXmlforBuildingString.getAttribute("ResInd")))
			eInXmlforBuildingString.setAttribute("ResInd","0");
	
		//CODInd is set to 0 in case if CODAmount =0.00000//
		if ("0.000000".equals(eInXmlforBuildingString.getAttribute("CODAmount")) )
				eInXmlforBuildingString.setAttribute("CODInd","0");

		//if Shipment charges are billed to third party and ID_AcctNumber is filled then transfer this value to ConsigneeUPSAcctnumber
		if ("TPB".equals(eInXmlforBuildingString.getAttribute("ShipmentChgType")))
			eInXmlforBuildingString.setAttribute("ConsigneeUPSAcctNumber",eInXmlforBuildingString.getAttribute("ID_AcctNumber"));
			 
		// ConsigneeAttention falls back to the consignee company name when empty.
		if (isVoid(eInXmlforBuildingString.getAttribute("ConsigneeAttention")) )
			eInXmlforBuildingString.setAttribute("ConsigneeAttention",eInXmlforBuildingString.getAttribute("ConsigneeCompanyName"));

		// It stays null unless extra commodity records were split off in actShipCarton.
		YFCElement eCommRec = null;
			//Start - Code to represent Comm2TillEnd in Input XML Form
		if (Comm2TillEnd.length() != 0)
		{
			// The extra records are wrapped in one UPSPLD root so they parse as a single document.
			// & is escaped first so entities produced by the later replacements are not escaped a
			// second time.
			String sIndCommRec = "<?xml version=\"1.0\"?><UPSPLD>" +
				Comm2TillEnd + "</UPSPLD>";
			sIndCommRec = replaceSpclChar(sIndCommRec,"&","&amp;");
			sIndCommRec = replaceQuotes(sIndCommRec);
			sIndCommRec = replaceAttributeValue(sIndCommRec,"<","&lt;");

			YFCDocument eCommRecDoc = YFCDocument.createDocument();
			eCommRec = YFCDocument.getDocumentFor(sIndCommRec).getDocumentElement();
		}
			//End - Code to represent Comm2TillEnd in Input XML format

		//'PackageNo' used in case of open shipments will be just the last 12 digits of the ShipId
		String sShipId = eInXmlforBuildingString.getAttribute("ShipID").trim();
		// Example: ShipID "ABC1234567890123" (16 characters) gives PackageNo "234567890123", its
		// last 12 characters; shorter IDs are used as they are.
		if( sShipId.length() > 12  )
		{
			eInXmlforBuildingString.setAttribute("PackageNo",sShipId.substring(sShipId.length()-12,sShipId.length())); 
		}
		else
		{
			eInXmlforBuildingString.setAttribute("PackageNo",sShipId);
		}

		// Example values: a package that is both first and last gives "YNNNNNNNY", a middle
		// package "NNNYNNNNN", a first-only package "YNNNNNNNN", and a last-only package
		// "NNNYNNNNY".
		if( bIsShipmentLevelIntg ) {

			/*The flag OpenShipFlags is a set of 9 characters. And the values of all the characters
			can be{Y,N}*/

			//By default only the fourth indicator is 'Y'
			char [] cOpenShipFlag = {'N', 'N', 'N', 'Y', 'N', 'N', 'N', 'N', 'N'};

			if( YFCObject.equals(eInXmlforBuildingString.getAttribute("IsFirstPackageInShipment"), "Y") )
			{
				cOpenShipFlag[0] = 'Y';
				cOpenShipFlag[3] = 'N';
			}
			if( YFCObject.equals(eInXmlforBuildingString.getAttribute("IsLastPackageInShipment"), "Y") )
			{
				cOpenShipFlag[8] = 'Y';
			}
			eInXmlforBuildingString.setAttribute("OpenShipFlags",new String(cOpenShipFlag));

			// The shipment's index is passed under the name OpenShipIndex.
			String sFedxOpenShipIndex = eInXmlforBuildingString.getAttribute("FedxOpenShipIndex");
			eInXmlforBuildingString.setAttribute("OpenShipIndex",sFedxOpenShipIndex);

			//Print or Save Label is respected only when IsLastPackageInShipment = Y
			if ( cOpenShipFlag[8] == 'Y' ) {
				setPrintOrSaveLabelForFedEx(eEle.getChildElement("PackageLevelDetail"),eInXmlforBuildingString);
			}

			// Packages of one shipment share ReferenceNotes, taken from ShipmentNumber.
			eInXmlforBuildingString.setAttribute("ReferenceNotes", eInXmlforBuildingString.getAttribute("ShipmentNumber"));
		} else {
			// Outside shipment-level integration the save-label setting always applies.
			setPrintOrSaveLabelForFedEx(eEle.getChildElement("PackageLevelDetail"),eInXmlforBuildingString);
		}

		// The request is CreateFedExXML's output followed by the literal field 99 with an empty
		// quoted value.
		String sFormedString = CreateFedExXML(ctx,eInXmlforBuildingString ,sTransaction ,eCommRec,Carrier)+"99"+","+'\"'+'\"';

		if (cat.isDebugEnabled()) {
			cat.debug("Input String to FedEx:-" + sFormedString);
		}
		 
		// getDumpFileName keeps only the last path component: Carrier "FEDX" and ShipID "../x"
		// give "FEDX../x.txt", which becomes "x.txt" in the dump directory.
		String sFedExDumpFileName = getDumpFileName(eInXmlforBuildingString.getAttribute("Carrier") + eInXmlforBuildingString.getAttribute("ShipID") + ".txt");
		// Request and reply dumps are written only when the carrier's code data maps the dump key
		// to Y.
		if (oCodeData.isValidCodeData(ctx,Carrier,"FEDEXINXMLDUMP","Y")) {
			writeToFile("InXML :\n"+sFormedString, YCSSystem.getProperty("ycs.xmlDump.directory"), sFedExDumpFileName);
		}

		sFedexReply = sendandReceiveFedexBuffer(sFormedString);
		// The reply is parsed as transaction 120 into a ShipCarton element that carries
		// TotalErrors and the tracking data.
		YFCElement eOutXMLEle = readandbuildReplyXml(ctx,sFedexReply, "120", "ShipCarton",Carrier);

		if (bIsShipmentLevelIntg) {

			// For the last package of an open shipment the package TrackingNumber is used as
			// MasterTrackingNumber when the reply has none.
			if (YFCObject.equals(eInXmlforBuildingString.getAttribute("IsLastPackageInShipment"),"Y")) {
				if (YFCObject.isVoid(eOutXMLEle.getAttribute("MasterTrackingNumber"))) {
					eOutXMLEle.setAttribute("MasterTrackingNumber", eOutXMLEle.getAttribute("TrackingNumber"));
				}
			}
		} 

		if (oCodeData.isValidCodeData(ctx,Carrier,"FEDEXREPLYDUMP","Y"))
			writeToFile("\n\nReply Buffer :\n\n"+sFedexReply, YCSSystem.getProperty("ycs.xmlDump.directory"), sFedExDumpFileName);

		// Only error-free print requests are stored, with flag P, so a later call with the same
		// PackageTrackingNumber can replay them. PrintBuffer is removed before Output_Xml is saved
		// and put back afterwards, so the caller still receives the label.
		if (YFCObject.equals(eInXmlforBuildingString.getAttribute("IsForPrint"),"Y") && eOutXMLEle.getIntAttribute("TotalErrors")==0)
		{		
			//The print buffer is kept out of the stored output XML
			if(eOutXMLEle.hasAttribute("PrintBuffer"))
			{
				bCarrierReturnedPrintBuffer = true;
				sPrintBuffer = eOutXMLEle.getAttribute("PrintBuffer");
				eOutXMLEle.removeAttribute("PrintBuffer");
				
			}
			oManifestUpsDtl = YCS_Manifest_Ups_Dtl.newInstance();
			// Row fields come from PackageLevelDetail first; input, output, tracking number,
			// ShipID and flag are then set explicitly.
			oManifestUpsDtl.readXML(eEle.getChildElement("PackageLevelDetail"));	
			oManifestUpsDtl.setInput_Xml(eEle.toString());
			oManifestUpsDtl.setOutput_Xml(eOutXMLEle.toString());
			oManifestUpsDtl.setPackage_Tracking_Number(eOutXMLEle.getAttribute("TrackingNumber"));
			oManifestUpsDtl.setShip_ID(eEle.getChildElement("PackageLevelDetail").getAttribute("ShipID"));
			oManifestUpsDtl.setManifested_Flag("P");
			YCS_Manifest_Ups_DtlDBHome.getInstance().insert(ctx, oManifestUpsDtl);
			
			//adding value of printbuffer again
			if(bCarrierReturnedPrintBuffer) {
				eOutXMLEle.setAttribute("PrintBuffer",sPrintBuffer);
			} 
		}

		YCSTimer.end("shipCarton","shipCarton Ends.");
		return  eOutXMLEle;
		
		}//End of shipFedExCarton
		
		/**
		 * Any failure, including the YCS0041 for a missing PickupDate, is rethrown wrapped in a
		 * YFCException. The request built by createGenerateShipmentXML is sent to the URL in
		 * ycs.airborne.server.url, and the reply is turned into ShipCarton output together with a
		 * label file path and a printer ID.
		 */
		private YFCElement shipAirbCarton(YFSContext ctx, YFCElement eEle)
			throws Exception, YCSException 
		{
			try{
				//Local Variables
				String Carrier = eEle.getAttribute("Carrier");
				String sTransaction = "GENERATE_SHIPMENT";
				YFCElement eInXmlforBuildingString = YFCDocument.createDocument("AirborneShipmentRequestXML").getDocumentElement();
				String sPrinterID="";
				YCSgetCodeData oReadCodeDataforPrinter=new YCSgetCodeData();
	
				//fillinxmlforbuildingstring with all the attributes of each packageleveldetail tag//
				for (Iterator children = eEle.getChildren(); children.hasNext();) {
					YFCElement eIndividualEle = (YFCElement) children.next();
					// All child attributes are merged into one flat request element, as in
					// shipFedExCarton.
					eInXmlforBuildingString.setAttributes(eIndividualEle.getAttributes());
				}
				//end of filling the xml for building string//
					
				if (isVoid(eInXmlforBuildingString.getAttribute("PickupDate")) )
				{
					YCSException ex = new YCSException("YCS0041");	
					ex.setAttribute("YCS0041", "Invalid PickUpDate");
					throw ex;
				}
				
				// The GENERATE_SHIPMENT request is built from the merged attributes; no manifest
				// validation or detail row is made on this path.
				String sFormedString = createGenerateShipmentXML(ctx, eInXmlforBuildingString,sTransaction);
	
				String sAirbDumpFileName = getDumpFileName(eInXmlforBuildingString.getAttribute("Carrier") + eInXmlforBuildingString.getAttribute("ShipID") + ".txt");
				if(oCodeData.isValidCodeData(ctx,Carrier,"AIRB_SHP_REQ_XML_DUMP","Y") ){
					writeToFile("\n\nShipment Request XML :\n"+sFormedString, YCSSystem.getProperty("ycs.xmlDump.directory"), sAirbDumpFileName);
				}
	
				String sAirbReply = new CarrierAdaptorUtil().sendandReceiveAirbBuffer(sFormedString, YCSSystem.getProperty("ycs.airborne.server.url"));
	
				if(oCodeData.isValidCodeData(ctx, Carrier,"AIRB_SHP_RESP_XML_DUMP", "Y")) {
					writeToFile("\n\nShipment Response XML :\n\n"+sAirbReply, YCSSystem.getProperty("ycs.xmlDump.directory"), sAirbDumpFileName);
				}
	
				// The request is parsed again to read the label ImageType, so the label file's
				// extension matches the requested image type. The element path
				// Shipment/ShipmentProcessingInstructions/Label/ImageType must exist.
				YFCElement eFormedStringEle = YFCDocument.getDocumentFor(sFormedString).getDocumentElement();
	
				YFCElement eLabelEle = eFormedStringEle.getChildElement("Shipment").getChildElement("ShipmentProcessingInstructions").getChildElement("Label").getChildElement("ImageType");
				String sImageType = eLabelEle.getNodeValue();
	
	
				// Example: Carrier "C1", ShipID "S9", millisecond time t and type "PNG" give the
				// dump directory plus "/C1_S9_t.PNG"; the time keeps repeated labels for one
				// ShipID apart.
				String sPrintFileName = YCSSystem.getProperty("ycs.xmlDump.directory") + '/' + getDumpFileName(eInXmlforBuildingString.getAttribute("Carrier") + '_'+
				eInXmlforBuildingString.getAttribute("ShipID") +'_'+ System.currentTimeMillis() +'.'+ sImageType);
	
				// An input ThermalLabelPrinterID wins; otherwise the carrier's DefaultPrinter
				// mapping is used.
				if(!"".equals(eInXmlforBuildingString.getAttribute("ThermalLabelPrinterID")))
					sPrinterID=eInXmlforBuildingString.getAttribute("ThermalLabelPrinterID");
				else	{
					sPrinterID = oReadCodeDataforPrinter.readMappedCode(ctx, Carrier,"ThermalLabelPrinterID","DefaultPrinter","");
				}
	
				return readandbuildAirbReplyXml(ctx, sAirbReply,"GENERATE_SHIPMENT_RESPONSE", "ShipCarton",sPrintFileName,sPrinterID, sImageType);
			}
			catch (Exception e)
			{
				throw new YFCException(e);
			}
		
	
		}//End of shipAirbCarton
	/**
	 * Validates the full input, gets and checks a tracking number, computes the freight charge,
	 * and inserts a manifest detail row plus, for consignee countries other than US, CA, PR and
	 * VI, international and commodity rows. The output holds tracking number, charges, billed
	 * weight and routing code. Errors from validateShipment are returned before anything is
	 * written.
	 */
	private YFCElement shipUPSCarton(YFSContext ctx, YFCElement eEle,String sOrig,String Comm2TillEnd)
		throws Exception, YCSException 
	{
			
		//Variable Declarations begin
			
		YFCElement eCommodityRecord = null;
		YFCElement eAdditionalCommentsRecord = null;
		YFCElement eAccessorialRecord = null;
		YFCElement eAlternatePartyRecord =null;
		YFCElement eAdvisoryInformationRecord =null;
		YFCElement eInternationalRecord =null;
			
		String Carrier = eEle.getAttribute("Carrier");
		// sOrig still holds every commodity record, so all of them are validated even though only
		// the first stays in eEle. Newlines are removed before parsing.
		String ValidationResult = replaceSpclChar(new YCSvalidateShipment().validateShipment(ctx,sOrig),"\n","");
		YFCElement eErrEle = YFCDocument.getDocumentFor(ValidationResult).getDocumentElement();
		
		if  (eErrEle.getIntAttribute("TotalErrors") > 0)
			return eErrEle;
		
		YCS_Manifest_Ups_Dtl oManifestUpsDtl = YCS_Manifest_Ups_Dtl.newInstance();//blank
		YCS_International_Record oIntRec = YCS_International_Record.newInstance();
		YCS_Commodity_Record oCommRec = YCS_Commodity_Record.newInstance();
		String sShipmentWeight = new String();
		String sCWTIndValue  = new String();
		
		//Declarations for Creating InXML to Insert Record to Manifestreference table From FreightChargeInXML and TrackingNumberInXML// 
		YFCDocument oinXMLforInsertDoc = YFCDocument.createDocument("shipCarton");
		// All three variables refer to the same root element, so attributes set through one are
		// visible through the others and accumulate across records.
		YFCElement eFirstFourRecs = oinXMLforInsertDoc.getDocumentElement();
		YFCElement eIntAddCommentsRecs = oinXMLforInsertDoc.getDocumentElement();
		YFCElement eCommodityRecordEle = oinXMLforInsertDoc.getDocumentElement();
		 
		//Variable Declaraion End

		YFCElement ePackageLevelDetail = eEle.getChildElement("PackageLevelDetail");
		String sManifestNumber = ePackageLevelDetail.getAttribute("ManifestNumber");
		String ConsigneeCountry = ePackageLevelDetail.getAttribute("ConsigneeCountry");
		String sUPSServiceType = ePackageLevelDetail.getAttribute("UPSServiceType");

		YFCElement eSpecialServiceEle = eEle.getChildElement("SpecialServices");
		String inXML_for_Tracking_No = new String();
		String inXML_for_Freight_Chg = new String();
			
		String FreightChgString= new String();
						
		if (ePackageLevelDetail != null)
		{

			YCSgetCodeData oCodeDataforService=new YCSgetCodeData();
			YCSgetCodeData oReadCodeDataforService=new YCSgetCodeData();

			//fill eFirstFourRecs with all the attributes of PackageLevelDetail//
			eFirstFourRecs.setAttributes(ePackageLevelDetail.getAttributes());

			// ResInd is normalized: only an input value of "1" yields 1, anything else yields 0.
			eFirstFourRecs.setAttribute("ResInd",0L);
			//ResInd=0 means commercial address, ResInd=1 means residential address.
	
			if ("1".equals(ePackageLevelDetail.getAttribute("ResInd")) )
			{
				eFirstFourRecs.setAttribute("ResInd",1L);
			}
        	                                                                                                             	
			// Phone numbers get a leading 1 unless they already have 11 characters; see
			// prependOnetoPhone.
			eFirstFourRecs.setAttribute("ConsigneePhone", prependOnetoPhone(ePackageLevelDetail.getAttribute("ConsigneePhone")));
								
			//check whether manifest number passd is valid//
			validManifestNumber(ctx,eFirstFourRecs.getAttribute("ManifestNumber"), eFirstFourRecs.getAttribute("ShipperAccountNumber"),
				Carrier,eFirstFourRecs.getAttribute("PickupDate"),eFirstFourRecs.getAttribute("ShipNode"));
								
			if ((isVoid(eFirstFourRecs.getAttribute("PickupDate")) ) && (!isVoid(TmpPickupdate)) )
			{
				// If PickUpDate is null, fill it with the Pickupdate which is already present in Manifest_Hdr table //
				eFirstFourRecs.setAttribute("PickupDate",TmpPickupdate);
				//check if the day is Saturday //
				YFCDate dte =  eFirstFourRecs.getDateAttribute("PickupDate");
				SimpleDateFormat sde = new SimpleDateFormat ("E MMM dd yyyy");

				if( sde.format(dte).substring(0,3).equals("Sat"))
					eFirstFourRecs.setAttribute("SaturdayPickupInd","1");
				else
					eFirstFourRecs.setAttribute("SaturdayPickupInd","0");

				// The computed Saturday indicator is also written back onto PackageLevelDetail,
				// which getInXMLforFreightChg reads for SATPICKUP.
				ePackageLevelDetail.setAttribute("SaturdayPickupInd",eFirstFourRecs.getAttribute("SaturdayPickupInd") );
			}
			// A tracking number is requested from YCSgetTrackingNumber with the carrier, service
			// and special services of this package.
			inXML_for_Tracking_No = getInXMLforTrackingNum(Carrier, ePackageLevelDetail,eSpecialServiceEle );
			String TrackingNumString = new YCSgetTrackingNumber().getTrackingNumber(ctx, inXML_for_Tracking_No);
			YFCElement eTrkEle = YFCDocument.getDocumentFor(replaceSpclChar(TrackingNumString,"\n","")).getDocumentElement();
			
			//Check if the generated tracking number is valid //
			//We do the check digit check. If it fails ---> return the failure case
			YCSErrorDetails oErrorDetails = new YCSErrorDetails();
			// A tracking number whose mask or check digit fails ends the call before any row is inserted.
			if (!isValidTrackingNumber(oErrorDetails, eTrkEle.getAttribute("TrackingNumber"))) {
				// A tracking number that fails the mask or check-digit test ends the call with
				// YCS0046 before any row is written.
				YCSException ex = new YCSException("YCS0046");	
				ex.setAttribute("YCS0046", "Invalid Package Tracking Number");
				throw ex;
			}
			
			//Assign valid tracking number to eFirstFourRecs element//
			eFirstFourRecs.setAttribute("PackageTrackingNumber",eTrkEle.getAttribute("TrackingNumber").toString()) ;
			// The call-tag pickup date is given a fixed value.
			eFirstFourRecs.setAttribute("CallTag_ARSSchedulePickDate","20000101");

			// Company name is cut to 35 characters and shipper EIN to 15.
			if (eFirstFourRecs.getAttribute("ConsigneeCompanyName").length() > 35)
				eFirstFourRecs.setAttribute("ConsigneeCompanyName",eFirstFourRecs.getAttribute("ConsigneeCompanyName").substring(0,35) );

			if (eFirstFourRecs.getAttribute("ShipperEIN").length() > 15)
				eFirstFourRecs.setAttribute("ShipperEIN",eFirstFourRecs.getAttribute("ShipperEIN").substring(0,15) );

				//check if this UPS service is a hundredweight service -- if so // 
				if ( oCodeDataforService.isValidCodeData(ctx, Carrier, "HUNDREDWGHTSRVC", sUPSServiceType  ))
				{
					//take the shipment weight from database ,The weight which must be > or equal to this weight//
					sShipmentWeight = oReadCodeDataforService.readMappedCode(ctx, Carrier,"HUNDREDWGHT",sUPSServiceType,"");

					//Convert the string value to double//
					double dShipmentWeight = Double.parseDouble(sShipmentWeight);
												

					//if the weight is > = fetched value take the CWTIndValue From database and put it in XML//
					if (ePackageLevelDetail.getDoubleAttribute("ShipmentWeight") >= dShipmentWeight)
					{
						// Hundredweight rule: when the service is listed under HUNDREDWGHTSRVC and
						// ShipmentWeight is at least the mapped HUNDREDWGHT threshold (for example
						// 250 against 200), CWTInd gets the mapped CWTIND value; an empty
						// threshold mapping makes parseDouble throw.
						sCWTIndValue = oReadCodeDataforService.readMappedCode(ctx,Carrier, "CWTIND", "CWTIndicator","");

						// set the XML string//
						eFirstFourRecs.setAttribute("CWTInd",sCWTIndValue);
					}
				}
							
			// Freight is rated from PackageLevelDetail, special services and AccessorialRecord
			// dimensions, before the accessorial attributes are merged below.
			inXML_for_Freight_Chg = getInXMLforFreightChg(Carrier, ePackageLevelDetail,eSpecialServiceEle,eEle.getChildElement("AccessorialRecord"));
				
				FreightChgString = new YCSgetFreightCharge().getFreightCharge(ctx,inXML_for_Freight_Chg);
		}
					
		if ( ! isVoid(eEle.getChildElement("AccessorialRecord")) )
		{
			eAccessorialRecord = eEle.getChildElement("AccessorialRecord");

			//set AccessorialRecord element to eFirstFourRecs //
			if (eAccessorialRecord != null && !isVoid(eAccessorialRecord.getAttribute("PackageLength")) )
			{
		    	// Accessorial attributes are merged only when PackageLength is present;
		    	// modifyInXML always supplies an AccessorialRecord, with PackageLength "0" by
		    	// default.
		    	eFirstFourRecs.setAttributes(eAccessorialRecord.getAttributes());
				eFirstFourRecs.setAttribute("VerbalConfirmationPhone", prependOnetoPhone(eAccessorialRecord.getAttribute("VerbalConfirmationPhone")));
			}
		}

			//Get DimensionalWt and insert it into eFirstFourRecs//


		//oFreightChargeObj is the objcet created to invoke the Methods:getOversizePakcageWt and getDimensionalWt from the class YCSgetFreightCharge//
		YCSgetFreightCharge oFreightChargeObj = new YCSgetFreightCharge();

		// eAccessorialRecord is set here because modifyInXML guarantees an AccessorialRecord child
		// and the split in actShipCarton keeps it.
		double dPkgPublishedDimWt = oFreightChargeObj.getDimensionalWt(ePackageLevelDetail.getAttribute("ConsigneeCountry"),
															eAccessorialRecord.getDoubleAttribute("PackageLength") , eAccessorialRecord.getDoubleAttribute("PackageHeight") ,
															eAccessorialRecord.getDoubleAttribute("PackageWidth"), ePackageLevelDetail.getDoubleAttribute("PackageActualWeight") );

			//Get Oversize Package Indicator and insert it into eFirstFourRecs
			//If Package is of Oversize Package then get the value //

		double OverSizePackageWt = 0;
		// Oversize weight is computed only for service 03, or for service 11 shipped to CA;
		// otherwise it stays 0.
		if( sUPSServiceType.equals("03") || ( sUPSServiceType.equals("11") && ConsigneeCountry.equals("CA") ) )
		{
			OverSizePackageWt = oFreightChargeObj.getOverSizePackageWt( eAccessorialRecord.getDoubleAttribute("PackageLength") , eAccessorialRecord.getDoubleAttribute("PackageWidth") ,
			ePackageLevelDetail.getDoubleAttribute("PackageActualWeight") );
		}

		// Example: an oversize weight of 30.0 gives indicator 1, 70.0 gives 2, and any other
		// value, including 0, gives 0.
		int OverSizePackageInd =0;
		if(OverSizePackageWt == 30.0 )
			OverSizePackageInd = 1;
		else if (OverSizePackageWt == 70.0 )
			OverSizePackageInd = 2;

		eFirstFourRecs.setAttribute("PkgPublishedDimWt", dPkgPublishedDimWt);
		eFirstFourRecs.setAttribute("OversizePackageInd", OverSizePackageInd);

		eAlternatePartyRecord = eEle.getChildElement("AlternatePartyRecord");
		if ( eAlternatePartyRecord != null ) 
		{
			YCSgetCodeData oCodeData = new YCSgetCodeData();
	
			//updating eFirstFourRecs with the tag AlternatePartyRecord//
			eFirstFourRecs.setAttributes(eAlternatePartyRecord.getAttributes());
			eFirstFourRecs.setAttribute("Phone", prependOnetoPhone(eAlternatePartyRecord.getAttribute("Phone")));

		}
		else
		{
			//Without an AlternatePartyRecord its attributes are filled with ' '
			String sAlternatePartyRecord = "<?xml version=\"1.0\"?><AlternatePartyRecord " +
				" AlternatePartyType = \" \" ID_AcctNumber = \" \" PODReplyType = \" \" CompanyName = \" \" Attention = \" \" " +
				"Address1 = \" \" Address2 = \" \" Address3 = \" \" City = \" \" StateProv = \" \" PostalCode = \" \" " +
				"Country = \" \" Phone = \" \" FaxDestinationInd = \" \" Fax = \" \" LangCode = \" \" " +
				"CreditCardNo = \" \" CreditCardExpDate = \" \" TaxID = \" \" AddressType = \" \"/>";

			eAlternatePartyRecord = YFCDocument.getDocumentFor(sAlternatePartyRecord).getDocumentElement();
			// Without an AlternatePartyRecord every alternate-party attribute is set to a single
			// space.
			eFirstFourRecs.setAttributes(eAlternatePartyRecord.getAttributes());
		}

		// For collect shipments (COL) the consignee account becomes ID_AcctNumber, which is then
		// cut to 10 characters.
		if ( eFirstFourRecs.getAttribute("ShipmentChgType").equals("COL") )
		{
			eFirstFourRecs.setAttribute("ID_AcctNumber",eFirstFourRecs.getAttribute("ConsigneeUPSAcctNumber"));
		}

		if ( eFirstFourRecs.getAttribute("ID_AcctNumber").length() > 10 )
			eFirstFourRecs.setAttribute("ID_AcctNumber",eFirstFourRecs.getAttribute("ID_AcctNumber").substring(0,10) );

		if ( !isVoid(eEle.getChildElement("AdvisoryInformationRecord")) ) 
		{
			eAdvisoryInformationRecord = eEle.getChildElement("AdvisoryInformationRecord");

			if (eAdvisoryInformationRecord != null)
				eFirstFourRecs.setAttributes(eAdvisoryInformationRecord.getAttributes());
		}

			//Perform insert operation UPS_MANIFEST_DTL TABLE//
			boolean isNotPresent = false ;
			if (eFirstFourRecs != null)
			{
				// A detail row is inserted only if none exists for this manifest number, shipper
				// account and tracking number. isNotPresent records that, and the international
				// and commodity rows below are written only when it is true.
				PLTQueryBuilder builder = new PLTQueryBuilder();
				getWhereForManifestDtl(builder, eFirstFourRecs);
				List aManiDtlList = YCS_Manifest_Ups_DtlDBHome.getInstance().listWithWhere(ctx, builder, 1);
				if(0 == aManiDtlList.size()) {
					oManifestUpsDtl.readXML(eFirstFourRecs);	
					// As on the other paths, a printed package is flagged P.
					if (YFCObject.equals(eFirstFourRecs.getAttribute("IsForPrint"),"Y"))
						oManifestUpsDtl.setManifested_Flag("P");
					YCS_Manifest_Ups_DtlDBHome.getInstance().insert(ctx, oManifestUpsDtl);
					isNotPresent = true;
				}
			}

			//International, commodity and additional comments records are only saved outside US, CA, PR and VI
			if (!existIn(ConsigneeCountry, new String[] { "US", "CA" , "PR" , "VI"})) 
			{ 
				// The international, commodity and comments records are handled only for consignee
				// countries outside US, CA, PR and VI.
				if ( ! isVoid(eEle.getChildElement("InternationalRecord")) )
				{
					eInternationalRecord = eEle.getChildElement("InternationalRecord");

					// Missing invoice and license-expiry dates get a fixed default value.
					if (isVoid(eInternationalRecord.getAttribute("InvoiceDate")) )
						eInternationalRecord.setAttribute("InvoiceDate" , "20000101");

					if (eInternationalRecord != null)
						eIntAddCommentsRecs.setAttributes(eInternationalRecord.getAttributes());
				}

				
				if ( ! isVoid(eEle.getChildElement("CommodityRecord")) )
				{
					eCommodityRecord = eEle.getChildElement("CommodityRecord");

					if (isVoid(eCommodityRecord.getAttribute("LineLicenseExpDate")))
						eCommodityRecord.setAttribute("LineLicenseExpDate" , "20000101");
				}

				if (! isVoid(eEle.getChildElement("AdditionalCommentsRecord")) )
				{
					eAdditionalCommentsRecord = eEle.getChildElement("AdditionalCommentsRecord");
				}

				//Saving International Record, Commodity Record, Additional Commets Record
	
				//updating eIntAddCommentsRecs with the tag AdditionalCommentsRecord Contends//
				if (eAdditionalCommentsRecord != null)
					eIntAddCommentsRecs.setAttributes(eAdditionalCommentsRecord.getAttributes());
			
				if(isNotPresent)
				{
					if(!isVoid(eIntAddCommentsRecs.getAttribute("InvoiceNumber")))
					{
						 // Child rows point to the detail row through its key stored in
						 // ManifestNumber. This also overwrites ManifestNumber on eFirstFourRecs,
						 // because it is the same element.
						 eIntAddCommentsRecs.setAttribute("ManifestNumber",oManifestUpsDtl.getManifest_Ups_Dtl_Key());
						 oIntRec.readXML(eIntAddCommentsRecs);
						 YCS_International_RecordDBHome.getInstance().insert(ctx, oIntRec);
					}

				}
				
				
				
				// Inserting into Commodity Record
		
				// updating eCommodityRecordEle with the tag commodityrecord// 
				if (eCommodityRecord != null)
					eCommodityRecordEle.setAttributes(eCommodityRecord.getAttributes());
		
				// updating eCommodityRecordEle with the tag commodityrecord Ends// 

				if(isNotPresent)
				{
					// A commodity row needs both InvoiceLineNumber and PartNumber.
					if(!isVoid(eCommodityRecordEle.getAttribute("InvoiceLineNumber")) && !isVoid(eCommodityRecordEle.getAttribute("PartNumber")))
					{
						eCommodityRecordEle.setAttribute("ManifestNumber",oManifestUpsDtl.getManifest_Ups_Dtl_Key());
						oCommRec.readXML(eCommodityRecordEle);	
						YCS_Commodity_RecordDBHome.getInstance().insert(ctx, oCommRec);
					}
				}
		
				
				
				
				
				//Record for Comm2TillEnd
				if (Comm2TillEnd.length() != 0)
				{
					// Example: for "<CommodityRecord a=\"1\"/><CommodityRecord a=\"2\"/>" the
					// first pass takes characters 0 to the first "/>", the second pass starts
					// exactly at the last record's index and takes it, and the start then passes
					// indexCommLast and the loop ends.
					int indexCommStart = 0;
					int indexCommEnd = 0;

					String sCommRecSearch = "<CommodityRecord";
					String sEndXMLSearch = "/>";
					int indexCommLast = Comm2TillEnd.lastIndexOf(sCommRecSearch);
	
					while(indexCommStart <= indexCommLast)
					{
						indexCommStart = Comm2TillEnd.indexOf(sCommRecSearch,indexCommStart);
						indexCommEnd = Comm2TillEnd.indexOf(sEndXMLSearch,indexCommStart);
						indexCommEnd = indexCommEnd + 2;
						
						YFCDocument eIndCommRecordDoc = YFCDocument.createDocument();
						YCS_Commodity_Record oIndCommRec = YCS_Commodity_Record.newInstance();
						
						// Each extracted record is wrapped in a UPSPLD root with a fixed Carrier
						// attribute so it parses alone.
						String sIndCommRec = "<?xml version=\"1.0\"?><UPSPLD " + " Carrier = \"UPSN\">" + 
														Comm2TillEnd.substring(indexCommStart,indexCommEnd) +
														"</UPSPLD>";
						indexCommStart = indexCommEnd;
						YFCElement eIndCommodityRecord = null;
						// This is again the shared root element, so attributes of the package and
						// of earlier records stay on it when the next commodity row is read.
						YFCElement eIndCommodityRecordEle = oinXMLforInsertDoc.getDocumentElement();
						
						YFCElement eCommEle = YFCDocument.getDocumentFor(sIndCommRec).getDocumentElement();

						
						//Record for eIndCommodityRecord
						if  ( ! isVoid(eCommEle.getChildElement("CommodityRecord")) )
						{
							eIndCommodityRecord = eCommEle.getChildElement("CommodityRecord");
							if (isVoid(eIndCommodityRecord.getAttribute("LineLicenseExpDate")))
								eIndCommodityRecord.setAttribute("LineLicenseExpDate" , "20000101");
						}
						
						if (eIndCommodityRecord != null)
							eIndCommodityRecordEle.setAttributes(eIndCommodityRecord.getAttributes());

						if(isNotPresent)
						{
							if(!isVoid(eIndCommodityRecordEle.getAttribute("InvoiceLineNumber")) && !isVoid(eIndCommodityRecordEle.getAttribute("PartNumber")) )
							{
								eIndCommodityRecordEle.setAttribute("ManifestNumber",oManifestUpsDtl.getManifest_Ups_Dtl_Key());
								oIndCommRec.readXML(eIndCommodityRecordEle);	
								YCS_Commodity_RecordDBHome.getInstance().insert(ctx, oIndCommRec);
							}
						}




					}
				}
				//end of commtillend

			}
		
		//FreightChgString has the output from the getFreightCharge Business Action//		
		

		//replace newlines with '',so that we can have a well formed XML // 
		YFCElement eFrgtEle = YFCDocument.getDocumentFor(replaceSpclChar(FreightChgString,"\n","")).getDocumentElement();
			

		//Take the freight charae details and set them in the XML to return to USER//
		YFCDocument oOutxml = YFCDocument.createDocument("ShipCarton");
		// The output takes the tracking number from eFirstFourRecs and net charge, surcharge and
		// billed weight from the freight charge reply.
		YFCElement eOutEle = oOutxml.getDocumentElement();
		eOutEle.setAttribute("TrackingNumber",eFirstFourRecs.getAttribute("PackageTrackingNumber"));
		eOutEle.setAttribute("NetCharge",eFrgtEle.getAttribute("FreightCharge"));
		eOutEle.setAttribute("TotalSurchargeAmt",eFrgtEle.getAttribute("TotalSurchargeAmt"));
		eOutEle.setAttribute("BilledWeight",eFrgtEle.getAttribute("BilledWeight"));
		 
		//Get the UPS_Routing_Code  from UPS_Routing_Code table by the combination of Country code and Postal Code  //
		YFCDocument oUrcxml = getUPS_RoutingCode(ctx, eFirstFourRecs.getAttribute("ConsigneeCountry"), eFirstFourRecs.getAttribute("ConsigneePostalCode") );
		// The routing code is looked up by consignee country and postal code; the first matching
		// row is used.
		eOutEle.setAttribute("UPS_Routing_Code",oUrcxml.getDocumentElement().getAttribute("UPS_Routing_Code"));
	
		YCSTimer.end("shipCarton","shipCarton Ends.");
		
		return  eOutEle;
	
	}//end of shipUPSCarton
	
	/**
	 * Matches detail rows by manifest number, shipper account and tracking number, joined with
	 * AND; shipUPSCarton uses it to avoid a second insert.
	 */
	PLTQueryBuilder getWhereForManifestDtl(PLTQueryBuilder builder, YFCElement eFirstFourRecs) {
		builder.appendString("MANIFEST_NUMBER","=", eFirstFourRecs.getAttribute("ManifestNumber"));
		builder.appendAND();
		builder.appendString("SHIPPER_ACCOUNT_NUMBER","=", eFirstFourRecs.getAttribute("ShipperAccountNumber"));
		builder.appendAND();
		builder.appendString("PACKAGE_TRACKING_NUMBER","=",eFirstFourRecs.getAttribute("PackageTrackingNumber"));
		return builder;
	}
	
	//Method for prepending a '1' to the phone number in the input xml
	private String prependOnetoPhone(String sPhoneNumber)
	{	
	  // Example: "5551234567" (10 characters) becomes "15551234567", an 11-character value is
	  // returned unchanged, and an empty or void value is returned as is. Any other length, 12
	  // included, also gets the prefix.
	  String sPhonePrefix = "";
	  sPhonePrefix = sPhonePrefix + '1';
	  if (! isVoid(sPhoneNumber))
	  {
	    if (sPhoneNumber.length() != 11)
		{
		  sPhonePrefix = sPhonePrefix + sPhoneNumber;	
		}	
		else
		{
			return sPhoneNumber; 
		}
	  }
	  else
	  {
			return sPhoneNumber; 
	  }
		
	  return sPhonePrefix;
	}
		
	/**
	 * Returns the input as a newline-free string in which PackageLevelDetail exists and
	 * AccessorialRecord, AdvisoryInformationRecord and ExtraFieldsRecord are present with
	 * defaults. Special service children are turned into indicator attributes, and every indicator
	 * ends up normalized to its allowed values. A missing PackageLevelDetail fails with YCS0209.
	 */
	private String modifyInXML(YFSContext ctx, String inXML) throws Exception {
		YFCElement eEle = YFCDocument.getDocumentFor(inXML).getDocumentElement();

		YFCElement ePkgDtl = eEle.getChildElement("PackageLevelDetail");

		YFCElement eAccessorialRcd = eEle.getChildElement("AccessorialRecord");

		YFCElement eAdvisoryInfoRcd = eEle.getChildElement("AdvisoryInformationRecord");
		
		YFCElement eExtraInfoRcd = eEle.getChildElement("ExtraFieldsRecord");

		YFCElement eSpecialService = eEle.getChildElement("SpecialServices");
		
		//If pkg detail is null then it is error
		if (ePkgDtl == null){
			YCSException ex = new YCSException("YCS0209");	
			ex.setAttribute("YCS0209", "The Package level detail record cannot be blank");
			throw ex;
		}
		
		//Input XML cannot have AccessorialRecord as blank Element
		if (eAccessorialRcd == null){
			// The new child gets its default attributes from a parsed template: indicators "0",
			// dimensions "0", text fields a single space.
			eAccessorialRcd = eEle.createChild("AccessorialRecord");
			String sAccessorialRecord = "<?xml version=\"1.0\"?><AccessorialRecord " +
			" ShipperCreditCardNo = \" \" ShipperCreditCardExpDate = \" \" " +
			"AdditionalHandlingInd = \"0\" ExtendedDestInd = \"0\" HazMat = \"0\" HoldForPickupInd = \"0\" ModifyInd = \"0\" " +
			"OCAIndicator = \"0\" VoidInd = \"0\" " +
			"PackageLength = \"0\" PackageWidth = \"0\" PackageHeight = \"0\" " +
			"SpecialInstructions = \" \" VerbalConfirmationName = \" \" VerbalConfirmationPhone = \" \" " +
			"EarliestDeliveryTime = \" \" " +
			"ShipmentCreditCardNumber = \" \" ShipmentCreditCardExpDate = \" \" " +
			"ConsigneeNumber = \" \" ConsigneeCreditCardNo = \" \" ConsigneeCreditCardExpDate = \" \" " +
			"DCISNumber = \" \" ConsigneeFaxDestinationInd = \" \" ConsigneeFax = \" \" " +
			"ExpressCODTrackingNumber = \" \" " +
			"CustomerReferenceNoType3 = \" \" CustomerReferenceNo3 = \" \" " +
			"CustomerReferenceNoType4 = \" \" CustomerReferenceNo4 = \" \" " +
			"CustomerReferenceNoType5 = \" \" CustomerReferenceNo5 = \" \"/> ";

			YFCDocument.createDocument("AccessorialRecord");
			YFCElement eTmpAccessorialRecord = YFCDocument.getDocumentFor(sAccessorialRecord).getDocumentElement();
			eAccessorialRcd.setAttributes(eTmpAccessorialRecord.getAttributes());
		}
		
		//Input XML cannot have AdvisoryInfomationRecord as blank Element
		if (eAdvisoryInfoRcd == null){
			eAdvisoryInfoRcd = eEle.createChild("AdvisoryInformationRecord");
			String sAdvisoryInfoRcd = "<?xml version=\"1.0\"?><AdvisoryInformationRecord " +
				" AdvisoryInfoLevel = \"P\" "+
				"SNFaxDestinationInd1 = \" \" SNFaxNumber1 = \" \" SNLangCode1 = \" \" "+
				"SNCompanyName1 = \" \" SNAttnName1 = \" \" SNContactPhone1 = \" \" "+
				"SNFaxDestinationInd2 = \" \" SNFaxNumber2 = \" \" SNLangCode2 = \" \" "+
				"SNCompanyName2 = \" \" SNAttnName2 = \" \" SNContactPhone2 = \" \" "+
				"AltProfileAccessNumber = \" \" SNTypeDestination1 = \"0\" "+
				"SNEmailAddressDestination1 = \" \" "+
				"SNTypeDestination2 = \"0\" "+
				"SNEmailAddressDestination2 = \" \" "+
				"SNMemo = \" \"/>"+
				"";
			YFCDocument.createDocument("AdvisoryInformationRecord");
			YFCElement eTmpAdvisoryRecord = YFCDocument.getDocumentFor(sAdvisoryInfoRcd).getDocumentElement();
			eAdvisoryInfoRcd.setAttributes(eTmpAdvisoryRecord.getAttributes());
		}
		
		//Add a default ExtraFieldsRecord if it is missing
		if (eExtraInfoRcd == null){
			// A missing ExtraFieldsRecord only gets SunDeliveryInd "0".
			eExtraInfoRcd = eEle.createChild("ExtraFieldsRecord");
			eExtraInfoRcd.setAttribute("SunDeliveryInd","0");
		}
		
		boolean DelConf_exists=false;
	    	boolean SatPickUp=false; 
		//special services modification
		if( !isVoid(eSpecialService)) {
			//If delivery confirmation exists, set DCISType=D in the InXML
			for (Iterator children = eSpecialService.getChildren(); children.hasNext();) {
				// Signature services copy all their attributes onto PackageLevelDetail. DELCONF
				// sets DCISType D and ends this loop, so signature children listed after DELCONF
				// are not copied here.
				YFCElement eChildEle = (YFCElement) children.next();
				String SpecialService = eChildEle.getAttribute("Service");
				if (SpecialService.equals("INDSIGN") || SpecialService.equals("ADULTSIGN") || 
				SpecialService.equals("SIGNREQD") || SpecialService.equals("SHIPALERT") ) {
					//Attribute values will be same as corresponding values specified within the <Service> element
					ePkgDtl.setAttributes(eChildEle.getAttributes());
				}
			
				//This is done separately as setting DELCONF cannot be done sequentially as it also involves replacing the actual value of DCISType
				if (SpecialService.equals("DELCONF")) {
					DelConf_exists = true;
					ePkgDtl.setAttribute("DCISType","D");
					break;// Leaves the loop and executes the other statements
				}
			}

			for (Iterator children = eSpecialService.getChildren(); children.hasNext();) {
				// The second loop sees every child and maps each service to its indicator;
				// SATPICKUP only notes the request, which is checked against the pickup date
				// below.
				YFCElement eChildEle = (YFCElement) children.next();
				String SpecialService = eChildEle.getAttribute("Service");
				//If SATDELI is present, set SatDeliveryInd=1 in the InXML
			
				if (SpecialService.equals("SATDELI") && !isVoid(ePkgDtl)) {
					ePkgDtl.setAttribute("SatDeliveryInd", "1");
				} else if (SpecialService.equals("HLDFRPCKUP")) {
					HoldforpickupServiceExists = true;
					if (!isVoid(eAccessorialRcd)){
						eAccessorialRcd.setAttribute("HoldForPickupInd", "1");
					}
				} else if (SpecialService.equals("TAGLESSCOD") && !isVoid(ePkgDtl) ) {
					ePkgDtl.setAttribute("CODInd","3");
					ePkgDtl.setAttribute("ECODInd","1");
				} else if (SpecialService.equals("1ZCOD") && !isVoid(ePkgDtl)) {
					ePkgDtl.setAttribute("CODInd","3");
				} else if (SpecialService.equals("SUNDELI") && !isVoid(eExtraInfoRcd)) {
					eExtraInfoRcd.setAttribute("SunDeliveryInd","1");
				} else if (SpecialService.equals("SHPNTFY")){
					ShpNtfyServiceExists = true;
					if (!isVoid(eAdvisoryInfoRcd)){
						eAdvisoryInfoRcd.setAttribute("SNTypeDestination1", "3");
					}
				} else if (SpecialService.equals("SATPICKUP") && !isVoid(ePkgDtl)) {
                                        SatPickUp = true;
				}
			
				// Once DELCONF has been seen, ADULTSIGN gives DCISType A and SIGNREQD gives 2; if
				// both are listed, the later child wins.
				if (DelConf_exists && !isVoid(ePkgDtl)){
					if (SpecialService.equals("ADULTSIGN")){
						ePkgDtl.setAttribute("DCISType", "A");
					} else if (SpecialService.equals("SIGNREQD")){
						ePkgDtl.setAttribute("DCISType", "2");
					}
				}
			}//end of for loop for service elements
		}//end for special services not void check

		if (!isVoid(ePkgDtl) ){

                        //if pickup date is present, check if it is a saturday pickup
                        if (!isVoid(ePkgDtl.getAttribute("PickupDate"))) {
                                // SaturdayPickupInd is 1 only when the pickup date falls on a
                                // Saturday and SATPICKUP was requested; otherwise it is 0.
                                YFCDate dte =  ePkgDtl.getDateAttribute("PickupDate");
                                SimpleDateFormat sde = new SimpleDateFormat ("E MMM dd yyyy");
                                if( sde.format(dte).substring(0,3).equals("Sat") && SatPickUp)
                                        ePkgDtl.setAttribute("SaturdayPickupInd","1");
                                else
                                        ePkgDtl.setAttribute("SaturdayPickupInd","0");
                        }

			// Indicators are normalized to their two allowed values: SatDeliveryInd 1 or 0, CODInd
			// 3 or 0.
			if (!ePkgDtl.getAttribute("SatDeliveryInd").equals("1") ){
				ePkgDtl.setAttribute("SatDeliveryInd", "0");
			}
			if (!ePkgDtl.getAttribute("CODInd").equals("3") ){
				ePkgDtl.setAttribute("CODInd", "0");
			}
			// Example: DELCONF alone leaves D, which becomes 1; DELCONF with ADULTSIGN stays A.
			// Without DELCONF an empty DCISType becomes a single space.
			if (DelConf_exists) {
				if (!ePkgDtl.getAttribute("DCISType").equals("2")
						&& !ePkgDtl.getAttribute("DCISType").equals("A") ){
						ePkgDtl.setAttribute("DCISType", "1");
				}
			} else if (isVoid(ePkgDtl.getAttribute("DCISType")) ){
				ePkgDtl.setAttribute("DCISType", " ");
			}
		}

		if (!isVoid(eAccessorialRcd) ){
			// Accessorial, advisory and extra-field indicators keep only their set value (1, 3 or
			// 1); anything else becomes 0.
			if (!eAccessorialRcd.getAttribute("HoldForPickupInd").equals("1") ){
				eAccessorialRcd.setAttribute("HoldForPickupInd", "0");
			}
			if (!eAccessorialRcd.getAttribute("ExtendedDestInd").equals("1") ){
				eAccessorialRcd.setAttribute("ExtendedDestInd", "0");
			}
		}
		
		if (!isVoid(eAdvisoryInfoRcd) ){
			if (!eAdvisoryInfoRcd.getAttribute("SNTypeDestination1").equals("3") ){
				eAdvisoryInfoRcd.setAttribute("SNTypeDestination1", "0");
			}
		}

		if (!isVoid(eExtraInfoRcd) ){
			if (!eExtraInfoRcd.getAttribute("SunDeliveryInd").equals("1") ){
				eExtraInfoRcd.setAttribute("SunDeliveryInd","0");
			}
		}

		// Newlines are removed so the string-based record splitting in actShipCarton sees the
		// serialized tags without them.
		return replaceSpclChar(eEle.getString(), "\n", "");
	}
	//end of modifyinxml
	
	
	/**
	 * Checks if the manifest number is open for the pickup date. 
	 * If it is, then the pickup date is remembered for this carton.
	 * If not, an exception is thrown.
	 */
	private String validManifestNumber(YFSContext ctx, String ManifestNumber, 
			String ShipperAccntNum, String carrier, String PickupDate, String sShipNode) throws Exception {

		
		// The returned buffer stays empty on every successful path; failures are thrown as
		// YCSException.
		YCSErrorDetails oErrDetails = new YCSErrorDetails();
		
		//Validation of Manifest Number and Shipper Account Number
		if (isVoid(ManifestNumber)){
			// Blank manifest number fails with YCS0207 and blank shipper account with YCS0042,
			// before any lookup.
			YCSException ex = new YCSException("YCS0207");	
			ex.setAttribute("YCS0207", "Manifest Number is blank");
			throw ex;
		}
		
		if (isVoid(ShipperAccntNum)){
			YCSException ex = new YCSException("YCS0042");	
			ex.setAttribute("YCS0042", "Shipper Account Number is blank");
			throw ex;
		}
		
		//check if the combination of carrier & "OpenManifest" is allowed
		//If allowed only then do the below settings
		YCSCarrierApiCombination oCarrApi = new YCSCarrierApiCombination();
		// Carriers without the OPENMANIFEST combination skip all checks and leave TmpPickupdate
		// unchanged.
		if( !oCarrApi.isValidCarrierApiCombination(ctx,carrier, "OPENMANIFEST" )) {
		    return oErrDetails.getErrorBuf();
		 }

		PLTQueryBuilder builder = new PLTQueryBuilder();
		getWhereForManifest(builder,ManifestNumber, ShipperAccntNum, carrier);

		//is Carrier FedEx ?
		boolean isCarrierFEDX = oCarrApi.isMethodRequired(ctx,carrier, "020");

		// For carriers without transaction 020 a pickup date earlier than the database date fails
		// with YCS0041. The test compares the first eight characters as strings, so both values
		// must start with a fixed-width year-month-day form.
		if (!isVoid(PickupDate)) {
			if(!isCarrierFEDX && PickupDate.substring(0,8).compareTo(ctx.getDBDate().toString().substring(0,8)) < 0){
				throw new YCSException("YCS0041 : Invalid PickUpDate");
			}
			// A given pickup date narrows the header lookup to that date.
			getAdditionalClause(builder,PickupDate);
		}

		List aManiHdrList = YCS_Manifest_Ups_HdrDBHome.getInstance().listWithWhere(ctx, builder,1);
		// Outcomes of the first matching header: O keeps it and records its pickup date, U fails
		// with YCS0201, and C is reopened to O. No match or any other status fails with YCS0207.
		if(aManiHdrList.size() > 0){
			YCS_Manifest_Ups_Hdr oManiHdr = (YCS_Manifest_Ups_Hdr)aManiHdrList.get(0);
			// Without an input date, the header's own pickup date goes through the same past-date
			// test.
			if (isVoid(PickupDate)) { //No PickupDate to validate from, get it from DB
				if (!isCarrierFEDX && oManiHdr.getPickup_Date().toString().substring(0,8).compareTo(ctx.getDBDate().toString().substring(0,8)) < 0){
					throw new YCSException("YCS0041 : Invalid PickUpDate");
				}
			}
			if( "O".equals(oManiHdr.getStatus())) {
				TmpPickupdate = oManiHdr.getPickup_Date().toString().substring(0,8);;
				return oErrDetails.getErrorBuf();
			}
			if( "U".equals(oManiHdr.getStatus())) {
				YCSException ex = new YCSException("YCS0201");	
				ex.setAttribute("YCS0201", "Manifest Number is Uploaded");
				throw ex;
			}
			if( "C".equals(oManiHdr.getStatus())) {

				//If carrier is Fedex, check if there is another manifest in 'O' status for the same date
				if (isCarrierFEDX) {
					PLTQueryBuilder builderNew = new PLTQueryBuilder();
					getWhereForManifest(builderNew,ShipperAccntNum,carrier,oManiHdr);
					List aFedxManiHdrList = YCS_Manifest_Ups_HdrDBHome.getInstance().listWithWhere(ctx, builderNew,1);
					if (aFedxManiHdrList.size() > 0) {
						YCSException e = new YCSException("YCS0203");
						e.setAttribute("Carrier",carrier);
						throw e;
					}
				}

				//Update MANIFEST_HDR.STATUS='O' set for SHIPPER_ACCOUNT_NUMBER,MANIFEST_NUMBER,CARRIER
				oManiHdr.setStatus("O");
				YCS_Manifest_Ups_HdrDBHome.getInstance().update(ctx, oManiHdr);
				TmpPickupdate = oManiHdr.getPickup_Date().toString().substring(0,8);
				return oErrDetails.getErrorBuf();
			}
		}
		YCSException ex = new YCSException("YCS0207");	
		ex.setAttribute("YCS0207", "Invalid Manifest Number");
		throw ex;

	}//end of validating manifest number
	
/**API - where clause API is described below*/	
	PLTQueryBuilder getWhereForManifest(PLTQueryBuilder builder,
			String ManifestNumber, String ShipperAccntNum, String carrier) {
		// Matches headers by carrier, shipper account and manifest number joined with AND;
		// validManifestNumber may append a PICKUP_DATE condition afterwards.
		builder.appendString("CARRIER","=", carrier);
		builder.appendAND();
		builder.appendString("SHIPPER_ACCOUNT_NUMBER","=", ShipperAccntNum);
		builder.appendAND();
		builder.appendString("MANIFEST_NUMBER","=", ManifestNumber);
		return builder;
	}
/**API - additional clause API is described below*/	
	private PLTQueryBuilder getAdditionalClause(
			PLTQueryBuilder builder, String PickupDate) {
		builder.appendAND();
		// The pickup date string is converted with YDate.newDate for an equality test on
		// PICKUP_DATE.
		builder.appendYDate("PICKUP_DATE","=", YDate.newDate(PickupDate));
		return builder;
	}
	/**API - conditioned where clause API is described below*/	
	PLTQueryBuilder getWhereForManifest(PLTQueryBuilder builder,
			String ShipperAccntNum, String carrier, YCS_Manifest_Ups_Hdr oManiHdr) {
		// The pickup date is written into the clause as text formatted by formatTimestamp, and
		// only open (O) headers match.
		builder.appendString("CARRIER","=", carrier);
		builder.appendAND();
		builder.appendString("SHIPPER_ACCOUNT_NUMBER","=", ShipperAccntNum);
		builder.appendAND();
		builder.append(" PICKUP_DATE = ");
		builder.append(YCS_Manifest_Ups_HdrDBHome.formatTimestamp(oManiHdr.getPickup_Date()));
		builder.appendAND();
		builder.appendString("STATUS","=","O");
		return builder;
	}
	
	/**
	 * Builds the YCSgetTrackingNumber request: carrier, shipper account, service, and one
	 * SpecialServices child for each special service that has a non-empty Service value. Newlines
	 * are removed from the result.
	 */
	private String getInXMLforTrackingNum(String carrier, YFCElement ePkgDtl, YFCElement eSplSrv) throws Exception {
			YFCDocument oTrackingNumDoc = YFCDocument.createDocument("ShipmentInfo");
			YFCElement eShipmentInfo = oTrackingNumDoc.getDocumentElement();
			eShipmentInfo.setAttribute("Carrier",carrier);
			eShipmentInfo.setAttribute("ShipperAccountNumber",ePkgDtl.getAttribute("ShipperAccountNumber"));
			YFCElement eCarrierService = eShipmentInfo.createChild("CarrierService");
			eCarrierService.setAttribute("Carrier",carrier);
			eCarrierService.setAttribute("Service",ePkgDtl.getAttribute("UPSServiceType"));
			if(!isVoid(eSplSrv)) {
				for (Iterator children = eSplSrv.getChildren(); children.hasNext();) {
						YFCElement eChildEle = (YFCElement) children.next();
						String SpecialService = eChildEle.getAttribute("Service");
						if(!isVoid(SpecialService)) {
							YFCElement eSrvEle = eCarrierService.createChild("SpecialServices");
							eSrvEle.setAttribute("SpecialService",SpecialService);
						}
				}
			}
			return replaceSpclChar(oTrackingNumDoc.getString(),"\n","");
	}
	/**
	 * Builds the YCSgetFreightCharge request from addresses, service, residential type (CO for 0,
	 * RE for 1, none otherwise), special services and package dimensions and weight. Newlines are
	 * removed from the result.
	 */
	private String getInXMLforFreightChg(String carrier, YFCElement ePkgDtl, YFCElement eSplSrv, YFCElement eAccessorialRcd) throws Exception{
			YFCDocument oFreightChgDoc = YFCDocument.createDocument("FreightCharge");
			YFCElement eFreightEle = oFreightChgDoc.getDocumentElement();
			eFreightEle.setAttribute("Carrier",carrier);
			YFCElement eShipmentEle = eFreightEle.createChild("Shipment");
			eShipmentEle.setAttribute("Carrier",carrier);
			eShipmentEle.setAttribute("Service",ePkgDtl.getAttribute("UPSServiceType"));

			//AccountType is taken from the residential indicator (Residential Address/Commercial Address)
			if (ePkgDtl.getAttribute("ResInd").equals("0") ) {
				eShipmentEle.setAttribute("AccountType", "CO");
			}
			else if (ePkgDtl.getAttribute("ResInd").equals("1")) {
				eShipmentEle.setAttribute("AccountType", "RE");
			}
		
			eShipmentEle.setAttribute("FromZip",ePkgDtl.getAttribute("ShipperPostalCode"));
			eShipmentEle.setAttribute("FromState",ePkgDtl.getAttribute("ShipperStateProv"));
			eShipmentEle.setAttribute("ToZip",ePkgDtl.getAttribute("ConsigneePostalCode"));
			eShipmentEle.setAttribute("ToCity",ePkgDtl.getAttribute("ConsigneeCity"));
			eShipmentEle.setAttribute("ToCountry",ePkgDtl.getAttribute("ConsigneeCountry"));

			if(!isVoid(eSplSrv)) {
				for (Iterator children = eSplSrv.getChildren(); children.hasNext();) {
					YFCElement eChildEle = (YFCElement) children.next();
					String SpecialService = eChildEle.getAttribute("Service");
					if (!isVoid(SpecialService)) {
						YFCElement eSrvEle = eFreightEle.createChild("SpecialServices");
						eSrvEle.setAttribute("SpecialService",SpecialService);
					}
				}
			}

			// SATPICKUP is added from the computed indicator, so it appears twice when it is also
			// listed as a special service.
			if (ePkgDtl.getAttribute("SaturdayPickupInd").equals("1")) {
				eFreightEle.createChild("SpecialServices").setAttribute("SpecialService","SATPICKUP");
			}

			YFCElement ePackageEle = eFreightEle.createChild("Package");
			ePackageEle.setAttribute("Length",eAccessorialRcd.getAttribute("PackageLength"));
			ePackageEle.setAttribute("Width",eAccessorialRcd.getAttribute("PackageWidth"));
			ePackageEle.setAttribute("Height",eAccessorialRcd.getAttribute("PackageHeight"));
			ePackageEle.setAttribute("Weight",ePkgDtl.getAttribute("PackageActualWeight"));
			return replaceSpclChar(oFreightChgDoc.getString(),"\n","");
	}
	
	/**
	 * Returns a UPSRoutingCode document whose UPS_Routing_Code attribute comes from the first row
	 * matching country and zip; with no match the attribute is not set.
	 */
	private YFCDocument getUPS_RoutingCode(YFSContext ctx, String country, String zip) {
   	 YFCDocument oOutXML = YFCDocument.createDocument("UPSRoutingCode");
			YFCElement eOutEle = oOutXML.getDocumentElement();
			PLTQueryBuilder builder = new PLTQueryBuilder();
			getWhereForUPSRouting(builder, country, zip);
			List aUPSRoutingCode = new ArrayList();
			aUPSRoutingCode = YCS_UPS_Routing_CodeDBHome.getInstance().listWithWhere(ctx, builder, 1);

			if(aUPSRoutingCode.size() > 0) {
				YCS_UPS_Routing_Code oUPSRoutingCode = (YCS_UPS_Routing_Code)aUPSRoutingCode.get(0);
				eOutEle.setAttribute("UPS_Routing_Code",oUPSRoutingCode.getUrc());	
			}
			return oOutXML;
		}
		/**API - where clause API is described below*/	
		PLTQueryBuilder getWhereForUPSRouting(PLTQueryBuilder builder, String country, String zip) {
			builder.appendString("COUNTRY_CODE","=",country);
			builder.appendAND();
			builder.appendString("ZIP_CODE","=",zip);
			return builder;
		}
		
	/**Method: isValidTracking number validates the Check digit of the tracking number
	*/
	public boolean isValidTrackingNumber(YCSErrorDetails oErrorDetails, String TrackingNumber) throws YCSException {
			
		if (TrackingNumber == null)
			return false;
		
		boolean bFlag = false;
		YCSgetTrackingNumber oChkDgt = new YCSgetTrackingNumber();
			
			//The following validations will be performed on the Tracking Number received.
		if (TrackingNumber.length() == 18) { //Length is 18
			// The 18-character mask decides the result when the check digit matches.
			if (checkMask("ZZZZZZZZZZZZZZZZZZ", TrackingNumber)){
				bFlag = true;
			}  else  {
				bFlag = false;
			}
			// The check digit is computed over characters 3 to 17 and compared with the 18th. A
			// mask failure returns false, a digit mismatch returns false and records YCS0194, and
			// any length other than 18 returns false with no error recorded.
			StringBuffer sCheckShpNo = new StringBuffer(TrackingNumber.substring(2,17));

			if ( oChkDgt.CheckDigit(sCheckShpNo).equals(TrackingNumber.substring(17,18))){
				return bFlag;
			}else  {
				bFlag = false;
				oErrorDetails.addError("YCS0194 : Invalid CheckDigit ");
			}
		}
		return bFlag;	
	}//end of verify tracking number	

	/**
	 * Validates the manifest, replays an already-printed package, and otherwise sends one package
	 * through YCSConnectShipUtils and stores a detail row on success. Any failure is rethrown
	 * wrapped in a YFCException.
	 */
	private YFCElement shipConnectShipCarton(YFSContext ctx, YFCElement eEle) throws Exception, YCSException 
	{
		try{
			String sCarrier = eEle.getAttribute("Carrier");
			//validate ManifestNumber
			YFCElement oPldElem = eEle.getChildElement("PackageLevelDetail");
			validManifestNumber(ctx,oPldElem.getAttribute("ManifestNumber"), oPldElem.getAttribute("ShipperAccountNumber"),
					sCarrier,oPldElem.getAttribute("PickupDate"),oPldElem.getAttribute("ShipNode"));
			
			//Check if the package migth be already manifested
			YCS_Manifest_Ups_Dtl oManifestUpsDtl = checkIfPackageAlreadyExists(ctx, eEle);
			if (oManifestUpsDtl != null ) {
				return shipExistingPackage(ctx,eEle,oManifestUpsDtl);
			}

			//Validation is done now proceed to call the API
			String sIsForShip = oPldElem.getAttribute("IsForShip");
			// IsForShip defaults to Y and IsForPrint to N, so later comparisons see only these two
			// values each.
			if (!YFCObject.equals(sIsForShip,"N")) {
				sIsForShip = "Y";
			}
			oPldElem.setAttribute("IsForShip",sIsForShip);
			
			String sIsForPrint = oPldElem.getAttribute("IsForPrint");
			if (!YFCObject.equals(sIsForPrint,"Y")) {
				sIsForPrint = "N";
			}
			oPldElem.setAttribute("IsForPrint",sIsForPrint);

			YFCElement oCSShipInpElem = YFCDocument.createDocument("SHIPMENTREQUEST").getDocumentElement();
		
			
			// The last argument is false here for a single package; shipCSPackageList passes true
			// when it builds the batch request.
			YCSConnectShipUtils.getInstance().createInputXMLForShipTransaction(ctx,sCarrier, eEle,oCSShipInpElem, false);

			// With PrintOrSaveLabel S the LABELPRINT children are removed from the request.
			setPrintOrSaveLabelForConnectShip(oPldElem,oCSShipInpElem);

			String sFormedString = oCSShipInpElem.getString();

			//Sending this InXML 
			String sCSDumpFileName = getDumpFileName(sCarrier + eEle.getChildElement("PackageLevelDetail").getAttribute("ShipID") + ".txt");
			if (oCodeData.isValidCodeData(ctx, sCarrier,"CS_SHIP_REQ_XML_DUMP","Y")) {
				writeToFile("\n\nShipment Request XML :\n"+sFormedString, YCSSystem.getProperty("ycs.xmlDump.directory"), sCSDumpFileName);
			}	
			String sCSReply = YCSConnectShipUtils.getInstance().sendandReceiveCSBuffer(sFormedString);

			//Dump the OutXML
			if (oCodeData.isValidCodeData(ctx, sCarrier, "CS_SHIP_RESP_XML_DUMP", "Y")) {
				writeToFile("\n\nShipment Response XML :\n\n"+sCSReply, YCSSystem.getProperty("ycs.xmlDump.directory"), sCSDumpFileName);
			}

			YFCElement oCarrierOutXMLElem = YFCDocument.getDocumentFor(sCSReply).getDocumentElement();
			YFCElement oAPIOutXMLElem = YCSConnectShipUtils.getInstance().createOutputXMLForShipTransaction(ctx,sCarrier,oCarrierOutXMLElem);
			String sOutXML = oAPIOutXMLElem.getString();

			// Flag rules: print Y with ship Y gives P, print N with ship N gives N, print Y with
			// ship N gives Q, and otherwise Y. Input and output XML are stored only for P, N and
			// Q, which are the rows that are later replayed or batch-sent.
			if (oAPIOutXMLElem.getIntAttribute("TotalErrors") == 0) {
				YFCElement oRatedPackageElem = oCarrierOutXMLElem.getChildElement("RATEDSHIPMENT").getChildElement("RATEDPACKAGE");
				//Update the DB with the ShipID and manifested flag if response XML is success
				oManifestUpsDtl = YCS_Manifest_Ups_Dtl.newInstance();
				oManifestUpsDtl.readXML(eEle.getChildElement("PackageLevelDetail"));
				
				oManifestUpsDtl.setPackage_Tracking_Number(oRatedPackageElem.getChildElement("TRACKINGNUMBER").getNodeValue());
				// Ship_ID is taken from the reply's MSN value.
				oManifestUpsDtl.setShip_ID(oRatedPackageElem.getChildElement("LABELREQUESTINFO").getChildElement("MSN").getNodeValue());
				oManifestUpsDtl.setManifested_Flag("Y");
				if (YFCObject.equals(sIsForPrint,"Y")) {
					oManifestUpsDtl.setInput_Xml(eEle.getString());
					oManifestUpsDtl.setOutput_Xml(sOutXML);
					oManifestUpsDtl.setManifested_Flag("P");
				} else if (YFCObject.equals(sIsForShip,"N")) {
					oManifestUpsDtl.setInput_Xml(eEle.getString());
					oManifestUpsDtl.setOutput_Xml(sOutXML);
					oManifestUpsDtl.setManifested_Flag("N");
				}
				//Printed but not yet shipped
				if (YFCObject.equals(sIsForPrint,"Y") && YFCObject.equals(sIsForShip,"N")) {
					oManifestUpsDtl.setManifested_Flag("Q");
				}
				YCS_Manifest_Ups_DtlDBHome.getInstance().insert(ctx, oManifestUpsDtl);
			}
		

		
			return oAPIOutXMLElem;
		} catch (Exception e){
			throw new YFCException(e);
		}
	}

	/**
	 * The first supported transaction wins, in this order: 020, GENERATE_SHIPMENT, CS_SHIP. A
	 * carrier with none of them and no SHIPCARTON combination gets an empty ShipCarton element;
	 * all others use shipUPSCarton.
	 */
	private YFCElement callCarrierSpecificShipCartonAPI(YFSContext ctx, YFCElement eEle, String sOrig, String Comm2TillEnd, boolean bIsShipmentLevelIntg) throws Exception, YCSException {

		String Carrier = eEle.getAttribute("Carrier");
		YCSCarrierApiCombination oCarrierApi =  new YCSCarrierApiCombination();
		if (oCarrierApi.isMethodRequired(ctx, Carrier, "020")) {
			return shipFedExCarton(ctx, eEle,Comm2TillEnd, bIsShipmentLevelIntg);
		} else if (oCarrierApi.isMethodRequired(ctx, Carrier, "GENERATE_SHIPMENT")) {
			return shipAirbCarton(ctx, eEle);	
		} else if (oCarrierApi.isMethodRequired(ctx, Carrier, "CS_SHIP")) {
			return shipConnectShipCarton(ctx, eEle);
		} else if (!oCarrierApi.isValidCarrierApiCombination(ctx, Carrier, "SHIPCARTON")) { 
			YCSTimer.end("shipCarton","shipCarton Ends.");
			return YFCDocument.createDocument("ShipCarton").getDocumentElement();
		} else {
			return shipUPSCarton(ctx, eEle,sOrig,Comm2TillEnd);
		}
	}

	/**
	 * The batch step runs only when the current package is marked IsLastPackageInShipment Y; any
	 * other or missing value counts as N.
	 */
	private void handleShipmentLevelIntg(YFSContext ctx, YFCElement eEle, YFCElement oOutXMLElem) throws Exception, YCSException {

		String Carrier = eEle.getAttribute("Carrier");
		YFCElement oPldElem = eEle.getChildElement("PackageLevelDetail");

		String sIsLastPackageInShipment = "N";
		sIsLastPackageInShipment = oPldElem.getAttribute("IsLastPackageInShipment");

 		if ( cat.isDebugEnabled() )
			cat.debug("sIsLastPackageInShipment:--" + sIsLastPackageInShipment );
		
		if (!YFCObject.equals(sIsLastPackageInShipment,"Y")) {
			sIsLastPackageInShipment = "N";
		}
		if (YFCObject.equals(sIsLastPackageInShipment,"Y")) {
			callCarrierSpecificShipmentAPI(ctx, eEle);
		}
	}

	//Returns null if package is NOT already manifested, if it is manifested it returns YCS_Manifest_Ups_Dtl
	private YCS_Manifest_Ups_Dtl checkIfPackageAlreadyExists(YFSContext ctx, YFCElement eEle) throws YCSException {
		YFCElement oPldElem = eEle.getChildElement("PackageLevelDetail");
		//If package is manifested it is retrieved using the tracking number.
		if (YFCObject.isVoid(oPldElem.getAttribute("PackageTrackingNumber"))) {
			return null;
		}
		
		// The stored row is found by shipper account and tracking number alone.
		PLTQueryBuilder builder = new PLTQueryBuilder();
		getWhereForManifest(builder, oPldElem);
		List oManifestUpsDtlList = YCS_Manifest_Ups_DtlDBHome.getInstance().listWithWhere(ctx, builder, 1);
		YCS_Manifest_Ups_Dtl oManifestUpsDtl = null;
		if(oManifestUpsDtlList.size() > 0){
			oManifestUpsDtl = (YCS_Manifest_Ups_Dtl)oManifestUpsDtlList.get(0);
			// Only a printed-but-unmanifested row (flag P) may be confirmed; any other flag fails
			// with YCS0214.
			if (!YFCObject.equals(oManifestUpsDtl.getManifested_Flag(),"P")) {
				YCSException ex = new YCSException("YCS0214");	
				ex.setAttribute("YCS0214", "The Package is already manifested");
				throw ex;
			}
			YFCElement oElemFromDB = YFCDocument.getDocumentFor(oManifestUpsDtl.getInput_Xml()).getDocumentElement();
			// A package whose weight, address or pickup date changed since printing fails with
			// YCS0215.
			boolean bIsPackageModified = isPackageModified(ctx, eEle, oElemFromDB);
			if (bIsPackageModified) {
				YCSException ex = new YCSException("YCS0215");	
				ex.setAttribute("YCS0215", "The Package is modified after label print");
				throw ex;
			}
			
			String sIsLastPackageInShipment = oPldElem.getAttribute("IsLastPackageInShipment");
			if (YFCObject.equals(sIsLastPackageInShipment,"Y")) {
				bAllPrintedCartonsManifested = true;
			}
		}
		return oManifestUpsDtl;
	}
	/**Where clause*/
	PLTQueryBuilder getWhereForManifest(PLTQueryBuilder builder,
			YFCElement eFirstFourRecs) {
		builder.appendString("SHIPPER_ACCOUNT_NUMBER","=", eFirstFourRecs.getAttribute("ShipperAccountNumber"));
		builder.appendAND();
		builder.appendString("PACKAGE_TRACKING_NUMBER","=",eFirstFourRecs.getAttribute("PackageTrackingNumber"));
		return builder;
	}
	
	/**
	 * Example with a 5 percent tolerance: stored weight 10.0 and new 10.4 differ by 0.4, within
	 * the 0.5 limit; 10.6 is reported as modified. ConsigneeAddress1, ConsigneeAddress2,
	 * ConsigneeCity and PickupDate must match exactly.
	 */
	private boolean isPackageModified(YFSContext ctx, YFCElement oNewXML, YFCElement oOldXML) {
		YFCElement oOldPldElem = oOldXML.getChildElement("PackageLevelDetail");
		YFCElement oNewPldElem = oNewXML.getChildElement("PackageLevelDetail");
		
		double oOldWeight = oOldPldElem.getDoubleAttribute("PackageActualWeight");
		double oNewWeight = oNewPldElem.getDoubleAttribute("PackageActualWeight");
		
		//If actual weight modified by gretaer than x% return true;
		if (Math.abs(oOldWeight - oNewWeight) > ((oOldWeight*dWeightTolerancePercent)/100)) {
			return true;
		}
		if (isPackageAttrModified(oOldPldElem,oNewPldElem,"ConsigneeAddress1")) {
			return true;
		} 
		if (isPackageAttrModified(oOldPldElem,oNewPldElem,"ConsigneeAddress2")) {
			return true;
		}
		if (isPackageAttrModified(oOldPldElem,oNewPldElem,"ConsigneeCity")) {
			return true;
		}
		if (isPackageAttrModified(oOldPldElem,oNewPldElem,"PickupDate")) {
			return true;
		}
		return false;	
	}

	private boolean isPackageAttrModified(YFCElement oOldElem, YFCElement oNewElem, String sAttrName) {
		if (YFCObject.equals(oOldElem.getAttribute(sAttrName),oNewElem.getAttribute(sAttrName))) {
			return false;
		}
		return true;
	}

	/**
	 * Returns the stored Output_Xml. A row with carrier FEDX is deleted; any other row is marked
	 * Y, so it cannot be replayed again.
	 */
	private YFCElement shipExistingPackage(YFSContext ctx, YFCElement eEle, YCS_Manifest_Ups_Dtl oManifestUpsDtl) {
		String sOutputXML = oManifestUpsDtl.getOutput_Xml();
		//If fedx delete and if not update only the manifest_flag
		String sCarrier = eEle.getAttribute("Carrier");
		if (YFCObject.equals(sCarrier,"FEDX")) {
			YCS_Manifest_Ups_DtlDBHome.getInstance().delete(ctx,oManifestUpsDtl);
		} else {
			oManifestUpsDtl.setManifested_Flag("Y");
			YCS_Manifest_Ups_DtlDBHome.getInstance().update(ctx,oManifestUpsDtl);
		}

		bIsReturnLabelToBeProcessed = false; //If a container is already manifested then we should not generate a return label
		return YFCDocument.getDocumentFor(sOutputXML).getDocumentElement();
	}
//Generate Manifest for packages of a shipment
	private void callCarrierSpecificShipmentAPI(YFSContext ctx, YFCElement eEle)
		throws Exception, YCSException {
		
		String Carrier = eEle.getAttribute("Carrier");
		YCSCarrierApiCombination oCarrierApi =  new YCSCarrierApiCombination();
		 // Only carriers with the CS_SHIP transaction have a batch step; for others the call does
		 // nothing.
		 if (oCarrierApi.isMethodRequired(ctx, Carrier, "CS_SHIP")) {
			shipAllCSPackagesInShipment(ctx, eEle);
		}
	}
	
	/**
	 * Loads every detail row of this shipment still waiting with flag N or Q and sends them in one
	 * request; Integer.MAX_VALUE lifts the row limit.
	 */
	private void shipAllCSPackagesInShipment(YFSContext ctx, YFCElement eEle)
		throws Exception, YCSException {
		YFCElement oPldElem = eEle.getChildElement("PackageLevelDetail");
		String sCarrier = eEle.getAttribute("Carrier");
		String sShipmentNumber = oPldElem.getAttribute("ShipmentNumber");
		//Get all packages in shipment whose manifested flag indicated Not Manifested
		// i.e. MANIFESTED_FLAG in N or Q		
		PLTQueryBuilder builder = new PLTQueryBuilder();
		getWhereForManifest(builder, oPldElem, sCarrier, sShipmentNumber);
		List oManifestUpsDtlList = YCS_Manifest_Ups_DtlDBHome.getInstance().listWithWhere(ctx, builder, Integer.MAX_VALUE);
	
		shipCSPackageList(ctx, sCarrier, sShipmentNumber, oManifestUpsDtlList);
	}
	
	/**Where clause*/
	PLTQueryBuilder getWhereForManifest(PLTQueryBuilder builder,
			YFCElement eFirstFourRecs, String sCarrier, String sShipmentNumber) {
		
		// N and Q are the flags shipConnectShipCarton gives to packages stored with IsForShip N.
		String[] manFlag = {"N", "Q"};
		builder.appendString("SHIPPER_ACCOUNT_NUMBER","=", eFirstFourRecs.getAttribute("ShipperAccountNumber"));
		builder.appendAND();
		builder.appendString("CARRIER","=",sCarrier);
		builder.appendAND();
		builder.appendString("MANIFEST_NUMBER","=",eFirstFourRecs.getAttribute("ManifestNumber"));
		builder.appendAND();
		builder.appendString("SHIPMENT_NUMBER","=",sShipmentNumber);
		builder.appendAND();
		builder.appendStringForIN("MANIFESTED_FLAG",manFlag);
		return builder;
	}


	/**
	 * Flags are switched (N to Y, Q to P) and saved before the request is sent, and an error reply
	 * then throws. Each stored Input_Xml is rebuilt into a single-package request; the first
	 * becomes the envelope and each later one contributes its first PKG child. The list must
	 * contain at least one row. Ship IDs from the reply are matched back to rows by tracking
	 * number.
	 */
	public void shipCSPackageList(YFSContext ctx, String sCarrier, String sShipmentNumber, List oManifestUpsDtlList) throws Exception, YCSException {


		Map _oPackageTrackingNumberMap = new HashMap();

		YFCElement oCSShipInpElem = null;
		YFCElement oCSShipInpPackagesElem = null;
		YFCElement oPldElem = null;
		boolean bFirstPackage = true;
		for (Iterator i = oManifestUpsDtlList.iterator(); i.hasNext();) {
			YCS_Manifest_Ups_Dtl oManifestUpsDtl = (YCS_Manifest_Ups_Dtl) i.next();
			//Set the manifest_flag N to Y and Q to P and save it at the beginning				
			if (YFCObject.equals(oManifestUpsDtl.getManifested_Flag(),"N") ) {
				oManifestUpsDtl.setManifested_Flag("Y");
			} else if (YFCObject.equals(oManifestUpsDtl.getManifested_Flag(),"Q") ) {
				oManifestUpsDtl.setManifested_Flag("P");
			}

			//Set a set of map for Package Tracking number vs tuple (ManifestUpsDtl)
			_oPackageTrackingNumberMap.put(oManifestUpsDtl.getPackage_Tracking_Number(),oManifestUpsDtl);
			YCS_Manifest_Ups_DtlDBHome.getInstance().update(ctx, oManifestUpsDtl);

			//For each package use input_xml stored in tuple, update the tracking number
			YFCElement oCSShipOnePackageInpElem = YFCDocument.createDocument("SHIPMENTREQUEST").getDocumentElement();
			YFCElement oPackageInpElem = YFCDocument.getDocumentFor(oManifestUpsDtl.getInput_Xml()).getDocumentElement();
			oPldElem = oPackageInpElem.getChildElement("PackageLevelDetail");
			// The stored print and ship flags are removed and the row's tracking number is set, so
			// the stored input is rebuilt as a plain ship request for that package.
			oPldElem.removeAttribute("IsForShip");
			oPldElem.removeAttribute("IsForPrint");
			oPldElem.setAttribute("PackageTrackingNumber",oManifestUpsDtl.getPackage_Tracking_Number());

			YCSConnectShipUtils.getInstance().createInputXMLForShipTransaction(ctx,sCarrier, oPackageInpElem,oCSShipOnePackageInpElem, true);

		
			//Gather the packages tag form One package In XML and add them to complete XML
			YFCElement oCSShipOnePackagePackagesElem = oCSShipOnePackageInpElem.getChildElement("PACKAGES");
			if (bFirstPackage) {
				bFirstPackage = false;
				oCSShipInpElem = oCSShipOnePackageInpElem;
				oCSShipInpPackagesElem = oCSShipOnePackagePackagesElem;	
			} else {
				oCSShipInpPackagesElem.importNode(oCSShipOnePackagePackagesElem.getChildElement("PKG"));
			}//End of else for Complete XML creation
		}//End of loop to create complete XML of All packages

		// PrintOrSaveLabel is taken from the last row's PackageLevelDetail.
		setPrintOrSaveLabelForConnectShip(oPldElem,oCSShipInpElem);
		String sFormedString = oCSShipInpElem.getString();

		//Sending this InXML 
		String sCSDumpFileName = getDumpFileName(sCarrier + sShipmentNumber + ".txt");
		if (oCodeData.isValidCodeData(ctx, sCarrier,"CS_SHIP_REQ_XML_DUMP","Y")) {
			writeToFile("\n\nShipment Request XML :\n"+sFormedString, YCSSystem.getProperty("ycs.xmlDump.directory"), sCSDumpFileName);
		}	
		String sCSReply = YCSConnectShipUtils.getInstance().sendandReceiveCSBuffer(sFormedString);

		//Dump the OutXML
		if (oCodeData.isValidCodeData(ctx, sCarrier, "CS_SHIP_RESP_XML_DUMP", "Y")) {
			writeToFile("\n\nShipment Response XML :\n\n"+sCSReply, YCSSystem.getProperty("ycs.xmlDump.directory"), sCSDumpFileName);
		}

		YFCElement oCarrierOutXMLElem = YFCDocument.getDocumentFor(sCSReply).getDocumentElement();
		YFCElement oAPIOutXMLElem = YCSConnectShipUtils.getInstance().createOutputXMLForShipTransaction(ctx,sCarrier,oCarrierOutXMLElem);
		if (oAPIOutXMLElem.getIntAttribute("TotalErrors") > 0 ){
			throw new YCSException("Shipment level integration failed. Error Description is:" + oAPIOutXMLElem.getAttribute("ErrorDescription"));
		}

		YFCElement eRatedShipment = oCarrierOutXMLElem.getChildElement("RATEDSHIPMENT");
		for (Iterator children = eRatedShipment.getChildren(); children.hasNext();) {
			YFCElement eRatedPackage = (YFCElement) children.next();
			if (YFCObject.equals(eRatedPackage.getTagName(),"RATEDPACKAGE")) {

				String sPackageTrackingNumber = eRatedPackage.getChildElement("TRACKINGNUMBER").getNodeValue();
				String sMSN = eRatedPackage.getChildElement("LABELREQUESTINFO").getChildElement("MSN").getNodeValue();
				YCS_Manifest_Ups_Dtl oManifestUpsDtl = (YCS_Manifest_Ups_Dtl)_oPackageTrackingNumberMap.get(sPackageTrackingNumber);
				// Reply packages whose tracking number matches no row are ignored.
				if (!YFCObject.isVoid(oManifestUpsDtl)) {
					oManifestUpsDtl.setShip_ID(sMSN);
					YCS_Manifest_Ups_DtlDBHome.getInstance().update(ctx,oManifestUpsDtl);
				}		
			}
		}
	}
	
	private String getCarrier(YFCElement eEle) {
		return eEle.getAttribute("Carrier");
	}

	//Keeps only the last name component so the file stays in the dump directory
	private String getDumpFileName(String sFileName) {
		return new File(sFileName).getName();
	}

	
	/**
	 * Reads the IsShipmentLevelIntg boolean from PackageLevelDetail.
	 */
	private boolean isShipmentLevelIntg(YFCElement eEle) {
		YFCElement oPldElem = eEle.getChildElement("PackageLevelDetail");
		return oPldElem.getBooleanAttribute("IsShipmentLevelIntg");
	}
	
	/**
	 * A missing PackageLevelDetail counts as domestic; otherwise the IsDomesticShipment boolean
	 * decides.
	 */
	private boolean isDomesticShipment(YFCElement eEle) {
		YFCElement oPldElem = eEle.getChildElement("PackageLevelDetail");
		if (YFCObject.isVoid(oPldElem)) {
			return true;
		}
		return oPldElem.getBooleanAttribute("IsDomesticShipment");
	}
	
	/**
	 * Sends one return-label request built from the label's attributes alone, with no commodity
	 * records, and parses the reply for the matching reply transaction. Dumps use the same
	 * code-data switches as the forward shipment, with "ReturnLabel" in the file name.
	 */
	private YFCElement getFedExReturnShippingLabel(YFSContext ctx, YFCElement eReturnShippingLabel, boolean bEmailReturnLabel) throws Exception {
		String sTransaction = "020";
		String sReplyTransaction = "120";
		// An emailed return label uses 037 with reply 137. Otherwise 020 with reply 120 is used.
		if (bEmailReturnLabel) {
			 sTransaction = "037";
			 sReplyTransaction = "137";
		}

		String sCarrier = getCarrier(eReturnShippingLabel);
		YFCElement eInXmlforBuildingString = YFCDocument.createDocument("InXMLForUploadString").getDocumentElement();
		//fill the xml for building string with the attributes of the return shipping label
			eInXmlforBuildingString.setAttributes(eReturnShippingLabel.getAttributes());
		String sFormedString = CreateFedExXML(ctx,eInXmlforBuildingString ,sTransaction ,null,sCarrier)+"99"+","+'\"'+'\"';
		if ( cat.isDebugEnabled() )
			cat.debug("Input String to FedEx for Return Label Transaction:-" + sFormedString);

		String sFedExDumpFileName = getDumpFileName(sCarrier+"ReturnLabel"+eInXmlforBuildingString.getAttribute("ShipID") + ".txt");
		if (oCodeData.isValidCodeData(ctx,sCarrier,"FEDEXINXMLDUMP","Y")) {
			writeToFile("InXML :\n"+sFormedString, YCSSystem.getProperty("ycs.xmlDump.directory"), sFedExDumpFileName);
		}
		String sFedexReplyForReturnLabel = sendandReceiveFedexBuffer(sFormedString);
		YFCElement eOutXMLEle = readandbuildReplyXml(ctx,sFedexReplyForReturnLabel, sReplyTransaction, "ShipCarton",sCarrier);

		if (oCodeData.isValidCodeData(ctx, sCarrier, "FEDEXREPLYDUMP", "Y"))
			writeToFile("\n\nReply Buffer :\n\n"+sFedexReplyForReturnLabel, YCSSystem.getProperty("ycs.xmlDump.directory"), sFedExDumpFileName);

		return eOutXMLEle;
	}

	/**
	 * Undoes a shipped carton through YCSdeleteCarton, using the output's TrackingNumber with the
	 * input's carrier and shipper account; without PackageLevelDetail nothing is deleted.
	 */
	private void deleteCartonFromManifest(YFSContext ctx, YFCElement oOutElem, YFCElement eEle) throws Exception, YCSException {

		YFCElement ePackageLevelDetail = eEle.getChildElement("PackageLevelDetail");
		//Without a PackageLevelDetail tag no carton was manifested, so there is nothing to delete.

		if (YFCObject.isVoid(ePackageLevelDetail)) {
			return ;
		}

		YFCDocument doc = YFCDocument.createDocument("DelPackage");
		YFCElement oOutDocElem = doc.getDocumentElement();
		oOutDocElem.setAttribute("TrackingNumber",oOutElem.getAttribute("TrackingNumber"));
		oOutDocElem.setAttribute("Carrier",getCarrier(eEle));
		oOutDocElem.setAttribute("ShipperAccountNumber",eEle.getChildElement("PackageLevelDetail").getAttribute("ShipperAccountNumber"));
		new YCSdeleteCarton().deleteCarton(ctx,doc.toString());

		return ;
	}

	/**
	 * Only PrintOrSaveLabel S changes the request: every PKG under PACKAGES loses its LABELPRINT
	 * child.
	 */
	private void setPrintOrSaveLabelForConnectShip(YFCElement oPldElem, YFCElement eInputElem) {
		String sPrintOrSaveLabel = oPldElem.getAttribute("PrintOrSaveLabel");
		if (YFCObject.equals(sPrintOrSaveLabel,"S")) {
			YFCElement ePackages = eInputElem.getChildElement("PACKAGES");
			for (Iterator children = ePackages.getChildren(); children.hasNext();) {
				YFCElement ePKG = (YFCElement) children.next();
				YFCElement eLABELPRINT = ePKG.getChildElement("LABELPRINT");
				if (!YFCObject.isVoid(eLABELPRINT)) {
					ePKG.removeChild(eLABELPRINT);
				}
			}
		}
	}

	/**
	 * Only PrintOrSaveLabel S changes the request: the label format becomes S and the printer ID
	 * is cleared.
	 */
	private void setPrintOrSaveLabelForFedEx(YFCElement oPldElem, YFCElement eInputElem) {
		String sPrintOrSaveLabel = oPldElem.getAttribute("PrintOrSaveLabel");
		if (YFCObject.equals(sPrintOrSaveLabel,"S")) {
			eInputElem.setAttribute("LabelFormatValue","S");
			eInputElem.setAttribute("ThermalLabelPrinterID",""); //No printer is used when the label is saved.
		}
	}
	
	/** Checks if ReturnLabelIntegration is required. Return labels are generated only for Domestic Shipments **/
	private boolean isReturnLabelIntegrationRequired(YFCElement eEle,YFCElement eReturnShippingLabels) {
		//Return if the shipment is International Shipment
		if (!isDomesticShipment(eEle)) {
			// The checks run in order and the first failing one returns false: domestic shipment,
			// ReturnShippingLabels present, IsCarrierIntegrationRequired true, Carrier set.
			return false;
		}
		
		//Return if ReturnShippingLabels is not specified
		if (YFCObject.isVoid(eReturnShippingLabels)) {
			return false;
		}

		//Return if Return Carrier Integration is not true
		if (!eReturnShippingLabels.getBooleanAttribute("IsCarrierIntegrationRequired")) {
			return false;
		}
		
		//Return if Carrier is not specified
		if (YFCObject.isVoid(eReturnShippingLabels.getAttribute("Carrier"))) {
			return false;
		}
		
		return true;
	}
	
}//end of class YCSSHIPCARTON
