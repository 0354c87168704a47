/*
 * Voids a carton for a carrier and returns a DeletePackage reply document as a string.
 * deleteCarton first lets a configured user exit take over, then checks the carrier/API
 * combination and picks one path: a transaction-023 flat buffer exchange, a VOID_SHIPMENT XML
 * request, a CS_VOID exchange through voidConnectShipCarton, or, failing those, deletion of local
 * manifest rows while the manifest header is open. The getWhere* helpers build AND-joined where
 * clauses for those lookups. Request and reply dumps are written only when the carrier's code data
 * enables them, under a file name of carrier plus tracking number.
 */
package com.pelmevel.ycs.business;

import com.pelmevel.shared.dbclasses.YCS_Commodity_RecordDBHome;
import com.pelmevel.shared.dbclasses.YCS_International_RecordDBHome;
import com.pelmevel.shared.dbclasses.YCS_Manifest_Ups_DtlDBHome;
import com.pelmevel.shared.dbclasses.YCS_Manifest_Ups_HdrDBHome;
import com.pelmevel.shared.dbi.YCS_Commodity_Record;
import com.pelmevel.shared.dbi.YCS_International_Record;
import com.pelmevel.shared.dbi.YCS_Manifest_Ups_Dtl;
import com.pelmevel.shared.dbi.YCS_Manifest_Ups_Hdr;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.shared.ycs.YCSDefines;
import com.pelmevel.shared.ycs.YCSErrorDetails;
import com.pelmevel.shared.ycs.YCSErrors;
import com.pelmevel.shared.ycs.YCSException;
import com.pelmevel.ycs.core.YCSSystem;
import com.pelmevel.ycs.japi.ue.YCSdeleteCartonUserExit;
import com.pelmevel.ycs.util.CarrierAdaptorUtil;
import com.pelmevel.ycs.util.YCSFileBuf;
import com.pelmevel.ycs.util.YCSTimer;
import com.pelmevel.ycs.util.YCSUtils;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCException;

import java.util.List;

/** 
 *	This class deletes the shipping label.
 */
 
 
 
public class YCSdeleteCarton extends YCSUtils
			implements YCSDefines, YCSErrors
{

	/**
	* This method is used to delete a Carton from the carrier.
	*
	* @param ctx YFSContext
	* @param sInXML String
	*/
	public String deleteCarton (YFSContext ctx, String sInXML )
		throws Exception, YCSException 
	{
		YCSTimer.start("deleteCarton");
		YFCElement oAPIOutXMLElem ;
		YFCElement oAPIInYFCElem ;
		String sTransaction;
		String TrackingNum, ShipperAcctNum , Carrier;
		
		//Used for FedEx
		String sFedexReply = new String();
		
		// When a user exit is registered and DeleteCartonContinue returns false, the exit's
		// DeleteCarton result is returned as is and none of the logic below runs.
		YCSdeleteCartonUserExit yeUserExit = (YCSdeleteCartonUserExit)ctx.getUserExit("ycs.ue.DeleteCarton.class");
		
		if(yeUserExit != null){
			if(!yeUserExit.DeleteCartonContinue(ctx, sInXML)){
				return yeUserExit.DeleteCarton(ctx, sInXML);		
			}
		}
		String sReplyBuffer ;
		YCSCarrierApiCombination oCarrierApi = new YCSCarrierApiCombination ();
		
		YCSgetCodeData oCodeData;
		YFCDocument oAPIInDoc = YFCDocument.createDocument();
		oAPIInYFCElem = YFCDocument.getDocumentFor(sInXML).getDocumentElement();
		YCSErrorDetails oErrorInfoRoot = new YCSErrorDetails();
		Carrier = oAPIInYFCElem.getAttribute("Carrier");
		// Carrier is required before any path is chosen, because every later lookup is keyed by
		// it.
		if(isVoid(Carrier)){
			throw new YCSException("YCS0213");
		}
		//Check whether the Carrier/Shipper/ is Valid.
		if(oCarrierApi.isValidCarrierApiCombination(ctx,Carrier,"DELETECARTON"))
		{
			// The checks run in a fixed order (023, then VOID_SHIPMENT, then CS_VOID, then local
			// deletion), so a carrier configured for several methods takes the first match.
			if(oCarrierApi.isMethodRequired(ctx, Carrier, "023")){
				sTransaction = "023";
				sReplyBuffer = "0,\"123\"1,\"TrkTest2\"29,\"449690373662\"99,\"\"";
				String sFormedString, sFedExDumpFileName;
				// For Carrier "AB" and TrackingNumber "123" the dump file is "AB123.txt"; the
				// request and reply dumps go to that same name.
				sFedExDumpFileName = oAPIInYFCElem.getAttribute("Carrier") + oAPIInYFCElem.getAttribute("TrackingNumber") + ".txt";
				//Remove the printed (not yet manifested) entry of the carton.
				deletePrintedCarton(ctx,oAPIInYFCElem);
				String sReplyTransaction = "123";
				sFormedString = "";
				// A shipment-level integration with containers still unmanifested, e.g. 2 of 3
				// manifested, sends a 020 record and expects reply transaction "120"; otherwise a
				// 023 record is sent and "123" is expected. Both buffers end with the "99" field.
				if(YFCObject.equals(oAPIInYFCElem.getAttribute("IsShipmentLevelIntg"), "Y") && (oAPIInYFCElem.getIntAttribute("NoOfContainersManifested") < oAPIInYFCElem.getIntAttribute("TotalNoOfContainers"))){
					sFormedString = CreateFedExShipCartonXMLForDeleteCarton(ctx,oAPIInYFCElem) + "99,\"\"";
					sReplyTransaction = "120";
				}
				else{
					sFormedString = CreateFedExXML(ctx,oAPIInYFCElem,sTransaction,null,Carrier) + "99,\"\"";
				}
	
				oCodeData = new YCSgetCodeData();
				// The outgoing buffer is dumped only when the FEDEXINXMLDUMP code data is "Y" for
				// this carrier.
				if(oCodeData.isValidCodeData(ctx, Carrier, "FEDEXINXMLDUMP", "Y")){
					writeToFile("InXML :\n" + sFormedString,YCSSystem.getProperty("ycs.xmlDump.directory"),sFedExDumpFileName);
				}
				sFedexReply = sendandReceiveFedexBuffer(sFormedString);
				
				//Build the reply xml.			
				oAPIOutXMLElem = readandbuildReplyXml(ctx,sFedexReply,sReplyTransaction,"DeletePackage",Carrier);
				oCodeData = new YCSgetCodeData();
				if(oCodeData.isValidCodeData(ctx, Carrier, "FEDEXREPLYDUMP", "Y")){
					writeToFile("\n\nReply Buffer :\n\n" + sFedexReply,YCSSystem.getProperty("ycs.xmlDump.directory"),sFedExDumpFileName);
				}
				YCSTimer.end("deleteCarton","deleteCarton Ends.");
				return oAPIOutXMLElem.getString();
			}
			else if(oCarrierApi.isMethodRequired(ctx, Carrier, "VOID_SHIPMENT")){
				String sFormedString, sAirbReply, sAirbDumpFileName;
				
				oCodeData = new YCSgetCodeData();
				// The void request XML is built before the dump file name, and the same
				// YCSgetCodeData instance checks both the request and response dump flags.
				sFormedString = CreateAirbVoidReqXML(ctx, Carrier, oAPIInYFCElem, "VOID_SHIPMENT");
				sAirbDumpFileName = oAPIInYFCElem.getAttribute("Carrier") + oAPIInYFCElem.getAttribute("TrackingNumber") + ".txt";
				if(oCodeData.isValidCodeData(ctx, Carrier, "AIRB_VOID_REQ_XML_DUMP", "Y")){
					writeToFile("\n\nVoid Request XML :\n" + sFormedString,YCSSystem.getProperty("ycs.xmlDump.directory"),sAirbDumpFileName);
				}
				
				// The target server address comes from the ycs.airborne.server.url system
				// property, not from the input.
				sAirbReply = new CarrierAdaptorUtil().sendandReceiveAirbBuffer(sFormedString, YCSSystem.getProperty("ycs.airborne.server.url"));

				if(oCodeData.isValidCodeData(ctx, Carrier, "AIRB_VOID_RESP_XML_DUMP", "Y")){
					writeToFile("\n\nVoid Response XML :\n" + sAirbReply,YCSSystem.getProperty("ycs.xmlDump.directory"),sAirbDumpFileName);
				}
				//Build the reply xml.			
				oAPIOutXMLElem = readandbuildAirbReplyXml(ctx,sAirbReply, "", "DeletePackage", "", "", "");
				
				
				YCSTimer.end("deleteCarton","deleteCarton Ends.");
			  return oAPIOutXMLElem.getString();
			}
			else if ( oCarrierApi.isMethodRequired(ctx,Carrier,"CS_VOID") ){	
				return voidConnectShipCarton(ctx, oAPIInYFCElem);
			}
			// Only the local deletion path needs these two attributes; the carrier paths above
			// read them inside their own builders.
			TrackingNum = oAPIInYFCElem.getAttribute("TrackingNumber");
			ShipperAcctNum = oAPIInYFCElem.getAttribute("ShipperAccountNumber");
			if(isVoid(TrackingNum)){
				throw new YCSException("YCS0046");
			}
			if(isVoid(ShipperAcctNum)){
				throw new YCSException("YCS0042");
			}
	
			PLTQueryBuilder builderOuter = new PLTQueryBuilder();
			builderOuter = getWhereForManifestDtls(builderOuter,TrackingNum,ShipperAcctNum);
			// Only the first matching detail row is fetched (limit 1), so duplicate tracking
			// numbers under one account resolve to whichever row the query returns first.
			List aManiDtlList = YCS_Manifest_Ups_DtlDBHome.getInstance().listWithWhere(ctx, builderOuter,1);
			if(aManiDtlList.size() > 0){
				YCS_Manifest_Ups_Dtl oManiDetail = (YCS_Manifest_Ups_Dtl)aManiDtlList.get(0);						
				PLTQueryBuilder builder = new PLTQueryBuilder();
				// The header is matched on carrier, shipper account and the detail's manifest
				// number, tying the carton to its manifest.
				builder = getWhereForManifestDtls(builder,Carrier,ShipperAcctNum, oManiDetail);
				
				List aManiHdrList = YCS_Manifest_Ups_HdrDBHome.getInstance().listWithWhere(ctx, builder,1);
				if(aManiHdrList.size() > 0){
					YCS_Manifest_Ups_Hdr oManiHdr = (YCS_Manifest_Ups_Hdr)aManiHdrList.get(0);
					// Status "U" and "C" block deletion with distinct errors; only "O" deletes
					// rows. Any other status deletes nothing but still returns an empty
					// DeletePackage.
					if("U".equals(oManiHdr.getStatus())){
						throw new YCSException("YCS0201");
					}
					else if("C".equals(oManiHdr.getStatus())){
						throw new YCSException("YCS0210");
					}
					else if ("O".equals(oManiHdr.getStatus())){
						//Delete the commodity and international records, then the manifest detail.
						PLTQueryBuilder builderInner = new PLTQueryBuilder();
						// One where clause serves both child queries; it matches their
						// MANIFEST_NUMBER column against the detail's key, not its manifest
						// number.
						builderInner = getWhereForCommodity(builderInner, oManiDetail);
						
						YCS_Commodity_Record oCommodityRec = YCS_Commodity_Record.newInstance();
						List aCommodityRecList = YCS_Commodity_RecordDBHome.getInstance().listWithWhere(ctx, builderInner,java.lang.Integer.MAX_VALUE);
						for (int k = 0; k < aCommodityRecList.size() ; k++){
							oCommodityRec = (YCS_Commodity_Record)aCommodityRecList.get(k);
							YCS_Commodity_RecordDBHome.getInstance().delete(ctx, oCommodityRec);
						}
						YCS_International_Record oInternationalRec = YCS_International_Record.newInstance();
						List aInternationalRecList = YCS_International_RecordDBHome.getInstance().listWithWhere(ctx, builderInner,java.lang.Integer.MAX_VALUE);
						for (int k = 0; k < aInternationalRecList.size() ; k++){
							oInternationalRec = (YCS_International_Record)aInternationalRecList.get(k);
							YCS_International_RecordDBHome.getInstance().delete(ctx, oInternationalRec);
						}
						// The detail row is deleted only after its commodity and international
						// children, so no child is left pointing at a removed detail.
						YCS_Manifest_Ups_DtlDBHome.getInstance().delete(ctx, oManiDetail);
					}	
					return YFCDocument.createDocument("DeletePackage").getString();
				}
				else{
					// A detail row with no matching header is reported with the same error as a
					// missing detail.
					throw new YCSException("YCS0212");
				}	
			}
			else{
				throw new YCSException("YCS0212");
			}
		}//If this is a valid Carrier and Shipper
		// Reached only when the carrier/API combination is not valid for DELETECARTON; nothing is
		// deleted and an empty DeletePackage is returned.
		YCSTimer.end("deleteCarton","deleteCarton Ends.");
		return YFCDocument.createDocument("DeletePackage").getString();
	}
	
	/**
	 * Matches child records whose MANIFEST_NUMBER column equals the detail's Manifest_Ups_Dtl_Key.
	 */
	PLTQueryBuilder getWhereForCommodity(PLTQueryBuilder builder, YCS_Manifest_Ups_Dtl oManiDetail){
	
		builder.appendString("MANIFEST_NUMBER", "=", oManiDetail.getManifest_Ups_Dtl_Key());
		return builder;
	}
	/**
	 * Header lookup criteria; the detail must be fetched first because its manifest number is the
	 * third condition.
	 */
	PLTQueryBuilder getWhereForManifestDtls(PLTQueryBuilder builder, String Carrier, String ShipperAcctNum,YCS_Manifest_Ups_Dtl oManiDetail){
	
		builder.appendString("CARRIER", "=", Carrier);
		builder.appendAND();
		builder.appendString("SHIPPER_ACCOUNT_NUMBER", "=", ShipperAcctNum);
		builder.appendAND();
		builder.appendString("MANIFEST_NUMBER", "=", oManiDetail.getManifest_Number());
		
		return builder;
	}
	
	/**
	 * Detail lookup by shipper account and tracking number only; the carrier is not part of this
	 * match.
	 */
	PLTQueryBuilder getWhereForManifestDtls(PLTQueryBuilder builder, String TrackingNum, String ShipperAcctNum){
		builder.appendString("SHIPPER_ACCOUNT_NUMBER", "=", ShipperAcctNum);
		builder.appendAND();
		builder.appendString("PACKAGE_TRACKING_NUMBER", "=", TrackingNum);
		return builder;
	}
	
	/**
	 * Finds the carton's detail by account, carrier and tracking number, voids it with the carrier
	 * only when it is already manifested, and deletes the detail only on success. Every exception,
	 * including the not-found YCS0212, is rethrown wrapped in a YFCException.
	 */
	private String voidConnectShipCarton(YFSContext ctx, YFCElement oAPIInYFCElem ) throws Exception, YCSException
	{
		// get records from YCS_DB_Manifest_Ups_Dtl_Header
		try{
			String sCarrier = oAPIInYFCElem.getAttribute("Carrier");
			PLTQueryBuilder builder = new PLTQueryBuilder();
			builder = getWhereForManifestDtls(builder, oAPIInYFCElem, sCarrier);
			List aManiDtlList = YCS_Manifest_Ups_DtlDBHome.getInstance().listWithWhere(ctx, builder, 1);
			if(aManiDtlList.size() == 0){
				// nothing found 
				throw new YCSException("YCS0212");
			}
			YCS_Manifest_Ups_Dtl oManiDetail = (YCS_Manifest_Ups_Dtl)aManiDtlList.get(0);
			YFCElement oAPIOutXMLElem = null;
			// check flag
			boolean bSuccessFlag = false;
			// Manifested_Flag "N" means the carrier was never told about the carton, so success is
			// set without any exchange.
			if(YFCObject.equals(oManiDetail.getManifested_Flag(),"N")){
				//unmanifested containers, can be deleted without involving the carrier
				oAPIOutXMLElem =  YFCDocument.createDocument("DeletePackage").getDocumentElement();
				bSuccessFlag = true;
			}else{
				// manifested containers, call post to carrier
				YFCDocument	oNewDoc = YFCDocument.createDocument("New");
				// The detail is serialized under the input element's node name so
				// callCSDeleteCarton can read its attributes.
				YFCElement oManiDetailElem = oManiDetail.getXML(oNewDoc, null, oAPIInYFCElem.getNodeName());
				oAPIOutXMLElem = callCSDeleteCarton (ctx, sCarrier, oManiDetailElem);				
				// Only a reply with TotalErrors of 0 counts as success; otherwise the detail row
				// is kept and the carrier's error reply is returned.
				if(oAPIOutXMLElem.getIntAttribute("TotalErrors")==0){
					bSuccessFlag = true;
				}
			}
			if(bSuccessFlag){
				YCS_Manifest_Ups_DtlDBHome.getInstance().delete(ctx, oManiDetail);				
			}
			
			return oAPIOutXMLElem.getString();
		} catch (Exception e){
			throw new YFCException(e);
		}
	}

	/**
	 * Same match as used in deletePrintedCarton but without the manifested-flag condition, so a
	 * detail row of any flag is found.
	 */
	PLTQueryBuilder getWhereForManifestDtls(PLTQueryBuilder builder, YFCElement ele, String sCarrier){
		builder.appendString("SHIPPER_ACCOUNT_NUMBER", "=", ele.getAttribute("ShipperAccountNumber"));
		builder.appendAND();
		builder.appendString("CARRIER", "=", sCarrier);
		builder.appendAND();
		builder.appendString("PACKAGE_TRACKING_NUMBER", "=", ele.getAttribute("TrackingNumber"));
		return builder;
	}
	
	/**
	 * Builds a VOIDREQUEST document from the manifest detail element, sends it, and converts the
	 * parsed reply into the output element whose TotalErrors the caller tests.
	 */
	public YFCElement callCSDeleteCarton (YFSContext ctx, String sCarrier, YFCElement oManiDetailElem) throws Exception, YCSException
	{
		YCSgetCodeData oCodeData = new YCSgetCodeData();
		String sFormedString, sCSDumpFileName;
		String sCSReply;
		
		YFCDocument oCSVoidInpDoc = YFCDocument.createDocument("VOIDREQUEST");
		YFCElement oCSVoidInpElem = oCSVoidInpDoc.getDocumentElement();
		YCSConnectShipUtils.getInstance().createInputXMLForVoidTransaction(ctx, sCarrier, oManiDetailElem, oCSVoidInpElem);
			
		sFormedString = oCSVoidInpElem.getString();
		// The dump name uses the detail's PackageTrackingNumber attribute, not the request's
		// TrackingNumber.
		sCSDumpFileName = sCarrier + oManiDetailElem.getAttribute("PackageTrackingNumber") + ".txt";
		
		if(oCodeData.isValidCodeData(ctx, sCarrier, "CS_VOID_REQ_XML_DUMP", "Y")){
			writeToFile("\n\nVoid Request XML :\n" + sFormedString, YCSSystem.getProperty("ycs.xmlDump.directory"), sCSDumpFileName);
		}
		sCSReply = YCSConnectShipUtils.getInstance().sendandReceiveCSBuffer(sFormedString);
		
		if(oCodeData.isValidCodeData(ctx, sCarrier, "CS_VOID_RESP_XML_DUMP", "Y")){
			writeToFile("\n\nVoid Response XML :\n\n" + sCSReply, YCSSystem.getProperty("ycs.xmlDump.directory"), sCSDumpFileName);
		}

		// The reply must be well-formed XML; a parse failure propagates to voidConnectShipCarton,
		// which wraps it.
		YFCElement oCarrierOutXMLElem = YFCDocument.getDocumentFor(sCSReply).getDocumentElement();
		return YCSConnectShipUtils.getInstance().createOutputXMLForVoidTransaction(ctx, sCarrier, oCarrierOutXMLElem );
	}
	
	/**
	 * Builds a 020 record: field 0 is the record type, 541 an indicator string chosen by
	 * manifested count, 542 the open ship index and 29 the tracking number.
	 */
	private String CreateFedExShipCartonXMLForDeleteCarton(YFSContext ctx, YFCElement eEle) 
		throws Exception, YCSException
	{
		//To build the input to configure the delete carton
		//Initialize the buffer and call for the different attributes.
		YCSFileBuf oRequestBuf = new YCSFileBuf();
		YFCElement oEleForNewElem = YFCDocument.createDocument("eFedEx020Ele").getDocumentElement();
		//Append the record type (0) as 020.
		oRequestBuf.appendFedExFileBuffer("YCS_STRING","0","020");
		//if there is only a single container then in that case fill up
		//the same with Y.
		if(eEle.getIntAttribute("NoOfContainersManifested") <= 1){
			// A count of 0 or 1 sends "NNNNNNNYN"; 2 or more sends "NNNNNNYNN", moving the Y one
			// position left.
			oRequestBuf.appendFedExFileBuffer("YCS_STRING","541","NNNNNNNYN");
		}
		else{
			oRequestBuf.appendFedExFileBuffer("YCS_STRING","541","NNNNNNYNN");
		}
		//Append the open ship index and the tracking number.
		oRequestBuf.appendFedExFileBuffer("YCS_STRING","542",eEle.getAttribute("FedxOpenShipIndex"));
		oRequestBuf.appendFedExFileBuffer("YCS_STRING","29",eEle.getAttribute("TrackingNumber"));
		return oRequestBuf.getInputFileStream();	
	}
	
	/**
	 * Removes at most one printed detail row; when none matches, nothing happens and no error is
	 * raised.
	 */
	private void deletePrintedCarton(YFSContext ctx, YFCElement eEle) 
	{
		//Find the printed carton in the manifest details.
		PLTQueryBuilder builder = new PLTQueryBuilder();
		builder = getWhereForManifestDtlsWithFlag(builder, eEle);
		YCS_Manifest_Ups_Dtl oManifestUpsDtl = YCS_Manifest_Ups_DtlDBHome.getInstance().selectWithWhere(ctx, builder);
		if (!YFCObject.isVoid(oManifestUpsDtl)){			
			YCS_Manifest_Ups_DtlDBHome.getInstance().delete(ctx, oManifestUpsDtl);
		}		
	}
	
	/**
	 * Adds MANIFESTED_FLAG "P" so only printed, not yet manifested, rows for the account, carrier
	 * and tracking number match.
	 */
	PLTQueryBuilder getWhereForManifestDtlsWithFlag(PLTQueryBuilder builder, YFCElement ele){
		builder.appendString("SHIPPER_ACCOUNT_NUMBER", "=", ele.getAttribute("ShipperAccountNumber"));
		builder.appendAND();
		builder.appendString("CARRIER", "=", ele.getAttribute("Carrier"));
		builder.appendAND();
		builder.appendString("PACKAGE_TRACKING_NUMBER", "=", ele.getAttribute("TrackingNumber"));
		builder.appendAND();
		builder.appendString("MANIFESTED_FLAG", "=", "P");
		return builder;
	}
}
