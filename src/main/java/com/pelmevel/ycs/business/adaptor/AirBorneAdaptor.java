/*
 * Connects the shipping server to one parcel carrier. Shipping and voiding a carton build a
 * request string through CarrierAdaptorUtil, post it to the URL held in sAirbURLName, write the
 * request and the reply to a dump file, and convert the reply into the output document;
 * handleErrors then turns an Errors reply into a thrown exception. Opening and closing a manifest
 * never contact the carrier: they read, update or insert a manifest header row matched on carrier,
 * shipper account and manifest number. Each interface operation except printReturnLabel and
 * cleanup first asks YCSCarrierApiCombination whether the carrier supports that API, and on "no"
 * returns an empty document with the expected root name. printCarrierLabel marks the input for
 * printing and then reuses addContainerToManifest.
 */
package com.pelmevel.ycs.business.adaptor;

import com.pelmevel.shared.dbclasses.YCS_Manifest_Ups_HdrDBHome;
import com.pelmevel.shared.dbi.YCS_Manifest_Ups_Hdr;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.shared.ycs.YCSDefines;
import com.pelmevel.shared.ycs.YCSErrors;
import com.pelmevel.shared.ycs.YCSException;
import com.pelmevel.shared.ydm.ParcelCarrierAdaptorInterface;
import com.pelmevel.ycs.business.YCSCarrierApiCombination;
import com.pelmevel.ycs.business.YCSgetCodeData;
import com.pelmevel.ycs.core.YCSSystem;
import com.pelmevel.ycs.util.CarrierAdaptorUtil;
import com.pelmevel.ycs.util.YCSTimer;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.japi.YFSEnvironment;

import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;

public class AirBorneAdaptor implements ParcelCarrierAdaptorInterface, YCSDefines, YCSErrors {

	
    /**
     * One util instance serves every call on this adaptor. It validates the carrier, builds
     * request and output XML, posts to the carrier and writes the dump files.
     */
    CarrierAdaptorUtil _oUtil = new CarrierAdaptorUtil();
    /**
     * The property is read once, when the adaptor is constructed. Both carrier calls post to this
     * URL, so a later change to the property reaches only adaptors created afterwards.
     */
    private String sAirbURLName = YCSSystem.getProperty("ycs.airborne.server.url");
    /**
     * Passed as the adapter key to every util call and to the printer code lookup.
     */
    private String _sAirborneAdapterKey="AirBorneAdaptor";
    
	
	
	/**
	 * Ships one carton. The order is: validate the carrier, check SHIPCARTON support, set
	 * IsForShip, flatten the children into one request element, require PickupDate, send, build
	 * the output, restore COD and declared value, and throw on an Errors reply.
	 */
	@Override
	public Document addContainerToManifest(YFSEnvironment env, Document sterlingDoc) {
		YFCElement eEle = YFCDocument.getDocumentFor(sterlingDoc).getDocumentElement();
		String Carrier = eEle.getAttribute("Carrier");
		YFSContext ctx = (YFSContext) env;
		_oUtil.validateCarrier(ctx,eEle);
		YCSCarrierApiCombination oCarrierApi = new YCSCarrierApiCombination();
		try {
			// An exception from this check is wrapped in a YFCException. An unsupported carrier
			// gets an empty ShipCarton document, and no request is sent.
			if(!oCarrierApi.isValidCarrierApiCombination(ctx, Carrier, "SHIPCARTON"))
			return YFCDocument.createDocument("ShipCarton").getDocument();
		} catch (Exception e) {
			throw new YFCException(e);
		}
		YFCElement oPldElem = eEle.getChildElement("PackageLevelDetail");
		// These values are read before the carrier call so they can be copied onto the response
		// below. A missing PackageLevelDetail fails here with no specific error code.
		double dCODAmount = oPldElem.getDoubleAttribute("CODAmount");
		double dDeclaredValue = oPldElem.getDoubleAttribute("DeclaredValueInsurance");
		// IsForShip is the inverse of IsShipmentLevelIntg. A true flag stores "N"; any other value
		// stores "Y".
		boolean bIsShipmentLevelIntg = isShipmentLevelIntg(eEle);
		if (bIsShipmentLevelIntg){
			oPldElem.setAttribute("IsForShip", "N");
		}else{
			oPldElem.setAttribute("IsForShip", "Y");
		}

		String sTransaction = "GENERATE_SHIPMENT";
				
		YFCElement eInXmlforBuildingString = YFCDocument.createDocument("AirborneShipmentRequestXML").getDocumentElement();
		YCSgetCodeData oReadCodeDataforPrinter = new YCSgetCodeData();
		String sPrinterID="";
		
		// flatten the attributes of all child elements onto one request element
		for (Iterator<?> iIndivElement = eEle.getChildren(); iIndivElement
		.hasNext();) {
		// A later child overwrites an attribute of the same name from an earlier one, so child
		// order decides which value wins. The root's own attributes are never copied. Carrier and
		// ShipID read below therefore come from the children.
		YFCElement eIndividualEle = (YFCElement) iIndivElement.next();
		eInXmlforBuildingString.setAttributes(eIndividualEle.getAttributes());
		}
		
		// The check runs on the flattened element, so PickupDate must sit on one of the children.
		// A missing date raises YCS0041 before any request is built.
		if(YFCObject.isVoid(eInXmlforBuildingString.getAttribute("PickupDate"))){
			YCSException ex =new YCSException("YCS0041");
			ex.setAttribute("YCS0041", "Invalid PickUpDate");
	 		
			 throw ex;
		}
		
		// Any exception in this block is printed and wrapped again in a YFCException. That
		// includes the one handleErrors throws.
		try{
			String dumpDir = YCSSystem.getProperty("ycs.xmlDump.directory");
			String sFormedString = _oUtil.createInputXMLforAirborneForShipTransaction(ctx,eInXmlforBuildingString,sTransaction,_sAirborneAdapterKey);
			// The request and the reply use the same dump name. For example, Carrier "ABC" and
			// ShipID "123" give "ABC123.txt".
			String sAirbDumpFileName = eInXmlforBuildingString.getAttribute("Carrier") + eInXmlforBuildingString.getAttribute("ShipID") + ".txt" ;
        	_oUtil.writeToFile("\n\nShipment Request XML :\n" + sFormedString, dumpDir, sAirbDumpFileName);
			String sAirbReply = _oUtil.sendandReceiveAirbBuffer(sFormedString, sAirbURLName);
        	_oUtil.writeToFile("\n\nShipment Response XML :\n\n" +sAirbReply, dumpDir,sAirbDumpFileName);
        	// The image type is taken from the request that was sent, not from the reply. Each
        	// level, Shipment/ShipmentProcessingInstructions/Label/ImageType, must be present in
        	// the formed request.
        	YFCElement eFormedStringEle = YFCDocument.getDocumentFor(sFormedString).getDocumentElement(); 
        	
        	YFCElement eLabelEle = eFormedStringEle.getChildElement("Shipment").getChildElement("ShipmentProcessingInstructions").getChildElement("Label").getChildElement("ImageType");
        	String sImageType = eLabelEle.getNodeValue();
        	
        	// For example, dumpDir "/d", Carrier "ABC", ShipID "123" and image type "PNG" give
        	// "/d/ABC_123_<millis>.PNG". Repeated labels for one shipment get different names
        	// whenever their milliseconds differ.
        	String sPrintFileName = dumpDir + "/" + eInXmlforBuildingString.getAttribute("Carrier") +"_"+eInXmlforBuildingString.getAttribute("ShipID")+ "_" + System.currentTimeMillis() + "." + sImageType;
        	
        	// A non-empty printer id on the input wins. Otherwise the DefaultPrinter value mapped
        	// for this carrier is read.
        	if(!"".equals(eInXmlforBuildingString.getAttribute("ThermalLabelPrinterID")))
        		sPrinterID = eInXmlforBuildingString.getAttribute("ThermalLabelPrinterID");
        	else
        		sPrinterID = oReadCodeDataforPrinter.readMappedCode(ctx, Carrier,"ThermalLabelPrinterID", "DefaultPrinter", _sAirborneAdapterKey);

        	
        	YFCElement eOutXMLEle = _oUtil.createOutputXMLForAirborneForTransaction(ctx,sAirbReply,"GENERATE_SHIPMENT_RESPONSE","ShipCarton",sPrintFileName,sPrinterID,sImageType,_sAirborneAdapterKey);
        	
        	// The COD and declared values captured before the call are copied onto the output
        	// package detail. This step is skipped when the reply became an Errors document, which
        	// handleErrors then throws.
        	if(!YFCObject.equals(eOutXMLEle.getTagName(),"Errors")){
	        	YFCElement oOutPldElem = eOutXMLEle.getChildElement("PackageLevelDetail",true);
	        	oOutPldElem.setAttribute("CODAmount", dCODAmount);
	        	oOutPldElem.setAttribute("DeclaredValueInsurance", dDeclaredValue);
        	}
        	handleErrors(eOutXMLEle.getOwnerDocument().getDocument());
        	return eOutXMLEle.getOwnerDocument().getDocument();
		} catch (Exception e) {
			e.printStackTrace();
			throw new YFCException (e);
		}
		

	}
	
	/**
	 * Throws only when the root is Errors and TotalErrors is above zero. Each child overwrites the
	 * same exception attributes, so with errors E1 then E2 only E2's code and description remain.
	 * ErrorMessage repeats the description. Any other root returns quietly.
	 */
	private void handleErrors(Document apiOutDoc){
		
		YFCDocument outXMLDoc = YFCDocument.getDocumentFor(apiOutDoc);
		if(!YFCObject.isNull(outXMLDoc)){
			YFCElement oOutDocElem = outXMLDoc.getDocumentElement();
			if(YFCObject.equals(oOutDocElem.getTagName(),"Errors")){
				int iTotalErrors = oOutDocElem.getIntAttribute("TotalErrors");
				if(iTotalErrors > 0){
					YFCException oEx = new YFCException("Carrier Integration failed");
					YFCElement eErrorElem; 
					for(Iterator<?> iIndivElement = oOutDocElem.getChildren(); iIndivElement.hasNext();){
						eErrorElem = (YFCElement) iIndivElement.next();
						oEx.setAttribute("ErrorCode",eErrorElem.getAttribute("ErrorCode"));
						oEx.setAttribute("ErrorDescription",eErrorElem.getAttribute("ErrorDescription"));
						oEx.setAttribute("ErrorMessage",eErrorElem.getAttribute("ErrorDescription"));
						oEx.setAttribute("IsCarrierServerError", "Y");
					}
					throw oEx;
				}
			}
		}
		return;
		
	}
	
	
	/**
	 * Reads IsShipmentLevelIntg from PackageLevelDetail, so that child must be present.
	 */
	private boolean isShipmentLevelIntg(YFCElement eEle)
	{
		YFCElement oPldElem = eEle.getChildElement("PackageLevelDetail");
		return oPldElem.getBooleanAttribute("IsShipmentLevelIntg");
				
	}
	
	
	
	/**
	 * Voids a shipped carton when the carrier supports DELETECARTON. The whole input element is
	 * passed to the util to build the void request. Unlike addContainerToManifest, the support
	 * check sits inside the try, so its failures are printed as well as wrapped.
	 */
	@Override
	public Document removeContainerFromManifest(YFSEnvironment env, Document sterlingDoc) {
		YFSContext ctx = (YFSContext)env;
		YFCElement eEle = YFCDocument.getDocumentFor(sterlingDoc).getDocumentElement();
		String Carrier = eEle.getAttribute("Carrier");
		_oUtil.validateCarrier(ctx,eEle);
		YCSCarrierApiCombination oCarrierApi = new YCSCarrierApiCombination();
		try {	
			if(!oCarrierApi.isValidCarrierApiCombination(ctx, Carrier, "DELETECARTON"))
				return YFCDocument.createDocument("DeletePackage").getDocument();
		
			String sFormedString = _oUtil.createInputXMLForAirborneForVoidTransaction(ctx,Carrier,eEle,"VOID_SHIPMENT",_sAirborneAdapterKey);
			// Dump name is Carrier followed by TrackingNumber, for example "ABC" and "1Z9" give
			// "ABC1Z9.txt".
			String sAirbDumpFileName = eEle.getAttribute("Carrier") + eEle.getAttribute("TrackingNumber") + ".txt" ;
	    	_oUtil.writeToFile("\n\nVoid Request XML :\n" + sFormedString, YCSSystem.getProperty("ycs.xmlDump.directory"),sAirbDumpFileName);
			String sAirbReply = _oUtil.sendandReceiveAirbBuffer(sFormedString, sAirbURLName);
		   	_oUtil.writeToFile("\n\nVoid Response XML :\n" + sAirbReply, YCSSystem.getProperty("ycs.xmlDump.directory"),sAirbDumpFileName);
		   	// The print file name, printer and image type are passed as empty strings, since a
		   	// void produces no label.
		   	YFCElement eOutXMLEle = _oUtil.createOutputXMLForAirborneForTransaction(ctx,sAirbReply,"","DeletePackage","","","",_sAirborneAdapterKey);
		   	handleErrors(eOutXMLEle.getOwnerDocument().getDocument());
			return eOutXMLEle.getOwnerDocument().getDocument();
		} catch (Exception e) {
			e.printStackTrace();
			throw new YFCException (e);
		}
	}

	/**
	 * Opens, or reopens, a manifest header row without contacting the carrier. ManifestNumber and
	 * ShipperAccountNumber are required. A missing pickup date defaults to the current DB date.
	 * Every YCSException thrown inside is printed and wrapped in a YFCException by the catch
	 * below.
	 */
	@Override
	public Document openManifest(YFSEnvironment env, Document sterlingDoc) {
	YCSCarrierApiCombination oCarrierApi = new YCSCarrierApiCombination();
	YFCElement eEle = YFCDocument.getDocumentFor(sterlingDoc).getDocumentElement();
	YFSContext ctx = (YFSContext) env;
	String Carrier = eEle.getAttribute("Carrier");
	List aManiHdrList = null;
	_oUtil.validateCarrier(ctx,eEle);
	try
	{
		//check validity of carrier api combination
			if(!oCarrierApi.isValidCarrierApiCombination(ctx,Carrier,"OPENMANIFEST")){
				// The timer is ended only on this unsupported path.
				YCSTimer.end("OpenManifest", "OpenManifest Ends.");
			return YFCDocument.createDocument("OpenManifest").getDocument();
} 	
	//validating few atributes
	String ManifestNum = eEle.getAttribute("ManifestNumber");
	String PickUpDate = eEle.getAttribute("PickupDate");
	String ShipperAcctNum = eEle.getAttribute("ShipperAccountNumber");
	String PickupSumNum = eEle.getAttribute("PickUpSummaryNumber");
	if(YFCObject.isVoid(ManifestNum)){
		throw new YCSException ("YCS0202"); 
	}
	
	// Defaulting to the DB date's first eight characters matches the prefix compared below,
	// so both values must use the same string form.
	if(YFCObject.isVoid(PickUpDate))
		PickUpDate = ctx.getDBDate().toString().substring(0,8);
	
	if(YFCObject.isVoid(ShipperAcctNum))
		throw new YCSException ("YCS0042");
	/*****************************************
	Querying and fetching the Manifest Header Informaion
	********************************************/
	
	PLTQueryBuilder builder = new PLTQueryBuilder();
	
	getWhereForManifest(builder,Carrier,ManifestNum,ShipperAcctNum);
	// The builder matches carrier, shipper account and manifest number exactly.
	aManiHdrList = YCS_Manifest_Ups_HdrDBHome.getInstance().listWithWhere(ctx, builder, 1);
	//if the manifest header details exists for the corresponding Carrier and Acct no, then proceed with the below
	if(aManiHdrList.size()>0)
		{
			// Only the first row returned is used.
			YCS_Manifest_Ups_Hdr oManiHdr = (YCS_Manifest_Ups_Hdr)aManiHdrList.get(0);
			// Status "U" always blocks opening. Status "C" may be reopened only if the stored
			// pickup prefix is not earlier, by string order, than today's prefix; otherwise
			// YCS0205 is raised. Any other status goes straight on.
			if("U".equals(oManiHdr.getStatus()))
			{
				throw new YCSException("YCS0201");
			}
			if("C".equals(oManiHdr.getStatus())) {
				String sCurrentDate = ctx.getDBDate().toString().substring(0,8);
				if(oManiHdr.getPickup_Date().toString().substring(0,8).compareTo(sCurrentDate) < 0 ){
					throw new YCSException("YCS0205");
				}
			}
				
				// Status is changed only in memory here. Nothing is written until the update below, so a
				// failed date check leaves the stored header untouched.
				oManiHdr.setStatus("O");
				if(!YFCObject.isVoid(PickupSumNum)){
				oManiHdr.setPickUp_Summary_No(PickupSumNum);
			}
			// The requested pickup date must equal the stored prefix, otherwise YCS0206. A
			// defaulted date therefore matches only a header whose pickup is the current DB date.
			if(!PickUpDate.equals(oManiHdr.getPickup_Date().toString().substring(0,8)))
			{
				throw new YCSException("YCS0206");
			}
			YCS_Manifest_Ups_HdrDBHome.getInstance().update(ctx, oManiHdr);
			return YFCDocument.createDocument("OpenManifest").getDocument();
}
		else
			{
				// When no header exists, a new row is filled from these attributes through
				// readXML, marked "O" and inserted. The root name here only carries the attributes
				// and is not returned.
				YFCDocument oinXMLforInsertDoc = YFCDocument.createDocument("openManifest");
				YFCElement eHdrRecordEle = oinXMLforInsertDoc.getDocumentElement();
				YCS_Manifest_Ups_Hdr oHdrRec = YCS_Manifest_Ups_Hdr.newInstance();
				eHdrRecordEle.setAttribute("Carrier",Carrier);
				eHdrRecordEle.setAttribute("ManifestNumber",ManifestNum);
				eHdrRecordEle.setAttribute("Status","O");
				eHdrRecordEle.setAttribute("PickupDate",PickUpDate);
				eHdrRecordEle.setAttribute("PickUpSummaryNumber",PickupSumNum);
				eHdrRecordEle.setAttribute("ShipperAccountNumber",ShipperAcctNum);
				oHdrRec.readXML(eHdrRecordEle);
				oHdrRec.setStatus("O");
				YCS_Manifest_Ups_HdrDBHome.getInstance().insert(ctx, oHdrRec);
				return YFCDocument.createDocument("OpenManifest").getDocument();
}}
	catch (Exception e)
	{
		e.printStackTrace();
		throw new YFCException(e);
	}
	}
		/**
		 * Joins three equality conditions with AND and returns the same builder it was given.
		 */
		private PLTQueryBuilder getWhereForManifest(PLTQueryBuilder builder,
			String Carrier, String manifestNum, String shipperAcctNum) {
				builder.appendString("CARRIER", "=",Carrier);
				builder.appendAND();
				builder.appendString("SHIPPER_ACCOUNT_NUMBER", "=",shipperAcctNum);
				builder.appendAND();
				builder.appendString("MANIFEST_NUMBER", "=",manifestNum);
		return builder;
	} 

	/************************************************************************************************************************
	Close Manifest
	*/
	@Override
	public Document closeManifest(YFSEnvironment env, Document sterlingDoc) {
		// Closes an existing manifest header without contacting the carrier. A missing row raises
		// YCS0207, "U" raises YCS0201, and "C" raises YCS0210, so a manifest can be closed only
		// once until it is reopened. A supplied summary number replaces the stored one; an empty
		// one keeps it. The status becomes "C" and the row is updated.
		YCSCarrierApiCombination oCarrierApi = new YCSCarrierApiCombination();
		YFCElement eEle = YFCDocument.getDocumentFor(sterlingDoc).getDocumentElement();
		YFSContext ctx = (YFSContext) env;
		String Carrier = eEle.getAttribute("Carrier");
		_oUtil.validateCarrier(ctx,eEle);
		try {
			if(!oCarrierApi.isValidCarrierApiCombination(ctx, Carrier, "CLOSEMANIFEST"))
				return YFCDocument.createDocument("CloseManifest").getDocument();
			String ManifestNum = eEle.getAttribute("ManifestNumber");
			String ShipperAcctNum = eEle.getAttribute("ShipperAccountNumber");
			String PickupSumNum = eEle.getAttribute("PickUpSummaryNumber");
			if(YFCObject.isVoid(ManifestNum))
				throw new YCSException("YCS0202");
			if(YFCObject.isVoid(ShipperAcctNum))
				throw new YCSException("YCS0042");
			PLTQueryBuilder builder = new PLTQueryBuilder();
			getWhereForManifestDtls(builder,Carrier,ManifestNum,ShipperAcctNum);
			List aManiHdrList = YCS_Manifest_Ups_HdrDBHome.getInstance().listWithWhere(ctx, builder, 1);
			YCS_Manifest_Ups_Hdr oManiHdr = YCS_Manifest_Ups_Hdr.newInstance();
			if(aManiHdrList.size()>0)
			{
				oManiHdr = (YCS_Manifest_Ups_Hdr)aManiHdrList.get(0);
				if ("U".equals(oManiHdr.getStatus())) 
					throw new YCSException("YCS0201");
				if ("C".equals(oManiHdr.getStatus()))
					throw new YCSException("YCS0210");
				if(YFCObject.isVoid(PickupSumNum))
					PickupSumNum = oManiHdr.getPickUp_Summary_No();
					else
						oManiHdr.setPickUp_Summary_No(PickupSumNum);
				oManiHdr.setStatus("C");
				YCS_Manifest_Ups_HdrDBHome.getInstance().update(ctx, oManiHdr);
			}
			else
				throw new YCSException("YCS0207");
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new YFCException(e);
		}
		return YFCDocument.createDocument("CloseManifest").getDocument();
	}
	
	/**
	 * Matches on the same three columns as getWhereForManifest, appended in a different order.
	 */
	PLTQueryBuilder getWhereForManifestDtls(PLTQueryBuilder builder,
			String Carrier, String manifestNum, String shipperAcctNum) {
				builder.appendString("CARRIER", "=",Carrier);
				builder.appendAND();
				builder.appendString("MANIFEST_NUMBER", "=",manifestNum);
				builder.appendAND();
				builder.appendString("SHIPPER_ACCOUNT_NUMBER", "=",shipperAcctNum);
		return builder;
	}
	
	/**
	 * Always returns an empty FreightCharge document, whether or not the carrier supports
	 * GETFREIGHTCHARGE. Only an exception from the check changes the outcome.
	 */
	@Override
	public Document getFreightCharge(YFSEnvironment env, Document sterlingDoc) {
		YFCElement inElem = YFCDocument.getDocumentFor(sterlingDoc).getDocumentElement();

		YCSCarrierApiCombination oCarrierApi = new YCSCarrierApiCombination();
		YFSContext ctx = (YFSContext)env;
		YFCDocument oOutXML = YFCDocument.createDocument("FreightCharge"); //Output by Adapter
		
		String sCarrier = inElem.getAttribute("Carrier");
		
		try{
			if(!oCarrierApi.isValidCarrierApiCombination(ctx,sCarrier,"GETFREIGHTCHARGE"))
            	return oOutXML.getDocument();
		} catch (Exception e) {
           	throw new YFCException(e);
       	}
				
		return oOutXML.getDocument();
	}
	@Override
	public void cleanup() {
		
	}
	@Override
	public Document printCarrierLabel(YFSEnvironment env, Document sterlingDoc) {
		YCSCarrierApiCombination oCarrierApi = new YCSCarrierApiCombination();
		YFCElement eEle = YFCDocument.getDocumentFor(sterlingDoc).getDocumentElement();
		String sCarrier = eEle.getAttribute("Carrier");
		try{
				// A failure of this check is printed and thrown.
				// addContainerToManifest then runs its own SHIPCARTON check.
				if(!oCarrierApi.isValidCarrierApiCombination((YFSContext)env, sCarrier, "TRACK_AND_PRINT"))
					return YFCDocument.createDocument("ShipCarton").getDocument();
			} catch (Exception e) {
				e.printStackTrace();
				throw new YFCException(e);
			}
			
			// Sets IsForPrint on the input's PackageLevelDetail, then passes the same input
			// document to addContainerToManifest, which flattens that child's attributes into the
			// request. The child must be present.
			YFCElement oPldElem = eEle.getChildElement("PackageLevelDetail");
			oPldElem.setAttribute("IsForPrint", "Y");
			return addContainerToManifest(env, sterlingDoc);
	}
	
	/**
	 * Returns an empty ReprintCartonLabel document on both branches. The carrier is never
	 * contacted.
	 */
	@Override
	public Document reprintCarrierLabel(YFSEnvironment env, Document sterlingDoc) {
		YCSCarrierApiCombination oCarrierApi = new YCSCarrierApiCombination();
		YFCElement eEle = YFCDocument.getDocumentFor(sterlingDoc).getDocumentElement();
		String sCarrier = eEle.getAttribute("Carrier");
		try{
			if(!oCarrierApi.isValidCarrierApiCombination((YFSContext)env, sCarrier, "REPRINTCARTONLABEL"))
				return YFCDocument.createDocument("ReprintCartonLabel").getDocument();
		} catch (Exception e) {
			e.printStackTrace();
			throw new YFCException (e);
		}
	
		return YFCDocument.createDocument("ReprintCartonLabel").getDocument();
         
	}
	/**
	 * Returns an empty document with root "shipCarton". No carrier check or call is made.
	 */
	@Override
	public Document printReturnLabel(YFSEnvironment env, Document sterlingDoc) {
		return YFCDocument.createDocument("shipCarton").getDocument();
	}
}
