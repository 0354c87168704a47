/*
 * Reprints a carton label for one tracking number by sending the request through one of two
 * carrier interfaces. reprintCartonLabel checks the carrier and API pairing, then takes the buffer
 * path when method "095" is required for the carrier. Otherwise it takes the XML path when
 * "CS_LABEL_REQUEST" is required, and if neither applies it returns an empty ReprintCartonLabel
 * document. The buffer path builds a transaction string from the input attributes and parses the
 * reply as "195". The XML path first reads the ship ID from the manifest detail row for the
 * tracking number. Both paths can dump the request and reply text to a file named by dumpFileName
 * when code data flags are set to Y.
 */
package com.pelmevel.ycs.business;

import com.pelmevel.shared.dbclasses.YCS_Manifest_Ups_DtlDBHome;
import com.pelmevel.shared.dbi.YCS_Manifest_Ups_Dtl;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.shared.ycs.YCSDefines;
import com.pelmevel.shared.ycs.YCSErrors;
import com.pelmevel.shared.ycs.YCSException;
import com.pelmevel.ycs.core.YCSSystem;
import com.pelmevel.ycs.util.YCSTimer;
import com.pelmevel.ycs.util.YCSUtils;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;

import java.util.List;

public class YCSreprintCartonLabel extends YCSUtils implements YCSDefines, YCSErrors
{
	public String reprintCartonLabel(YFSContext aCtx, String aInXML) throws Exception, YCSException
	{
		YCSTimer.start("reprintCartonLabel");
		YCSCarrierApiCombination oCarrierApi = new YCSCarrierApiCombination();
		YFCElement eEle = (YFCDocument.getDocumentFor(aInXML)).getDocumentElement(); // the input element
		String sCarrier = eEle.getAttribute("Carrier");
		
		if (!oCarrierApi.isValidCarrierApiCombination(aCtx, sCarrier, "REPRINTCARTONLABEL"))
		{
		    YCSTimer.end("reprintCartonLabel","reprintCartonLabel Ends.");
            return (YFCDocument.createDocument("ReprintCartonLabel")).getString();
		}
		if(oCarrierApi.isMethodRequired(aCtx, sCarrier, "095"))
		{
			return reprintFedExCartonLabel(aCtx,eEle,sCarrier);
		}
		else if(oCarrierApi.isMethodRequired(aCtx, sCarrier, "CS_LABEL_REQUEST"))
		{
			return reprintConnectShipCartonLabel(aCtx,eEle,sCarrier);
		}
			return (YFCDocument.createDocument("ReprintCartonLabel")).getString();
	}

	private String reprintFedExCartonLabel (YFSContext aCtx, YFCElement eEle,String sCarrier)throws Exception, YCSException
	{
		// The request is built as transaction 095, and the reply is parsed as transaction 195.
		String sTransaction = "095";
		String sReplyTransaction = "195";
		String sFedExDumpFileName = dumpFileName(eEle.getAttribute("Carrier"), eEle.getAttribute("TrackingNumber"));
		YFCElement eInXmlforBuildingString = (YFCDocument.createDocument("InXMLForUploadString")).getDocumentElement();
		// The input attributes are set on a new InXMLForUploadString element, and that element is
		// what CreateFedExXML reads.
		eInXmlforBuildingString.setAttributes(eEle.getAttributes());
		String sFormedString = CreateFedExXML(aCtx, eInXmlforBuildingString, sTransaction,null,eEle.getAttribute("Carrier"));
		// A field 99 with an empty quoted value is appended after the built string before it is
		// sent.
		sFormedString = sFormedString + "99,\"\"";
		//Debug Code
		if((new YCSgetCodeData()).isValidCodeData(aCtx, sCarrier, "FEDEXINXMLDUMP", "Y"))
			writeToFile("InXML :\n"+ sFormedString,YCSSystem.getProperty("ycs.xmlDump.directory"),sFedExDumpFileName);
		String sFedexReply = sendandReceiveFedexBuffer(sFormedString);
		// The reply is parsed before the reply dump, so an exception while parsing means the reply
		// is never dumped.
		YFCElement eOutXMLEle = readandbuildReplyXml(aCtx,sFedexReply,sReplyTransaction,"ReprintCartonLabel",eEle.getAttribute("Carrier"));
		//Debug Code
		if((new YCSgetCodeData()).isValidCodeData(aCtx, sCarrier, "FEDEXREPLYDUMP", "Y"))
			writeToFile("\n\nReply Buffer :\n\n"+sFedexReply,YCSSystem.getProperty("ycs.xmlDump.directory"),sFedExDumpFileName);
		YCSTimer.end("reprintCartonLabel","reprintCartonLabel Ends.");
		return eOutXMLEle.getString();
	}

	private String reprintConnectShipCartonLabel (YFSContext aCtx, YFCElement eEle, String sCarrier) throws Exception, YCSException
	{
		YCSgetCodeData oCodeData = new YCSgetCodeData();
		//CS - Get the ShipID from Manifest Detail
		PLTQueryBuilder builder = new PLTQueryBuilder();
		// The detail row is matched on shipper account, carrier and tracking number; only the
		// first match is used, and no match throws YCS0212.
		getWhereForManifest(builder,eEle,sCarrier);
		List aManiDtlList = YCS_Manifest_Ups_DtlDBHome.getInstance().listWithWhere(aCtx, builder, 1);
		if (aManiDtlList.size() == 0) // manifest detail record not found
			throw new YCSException("YCS0212");
		YCS_Manifest_Ups_Dtl oManiDetail = (YCS_Manifest_Ups_Dtl) aManiDtlList.get(0);
		String sShipID = oManiDetail.getShip_ID();
		// The ship ID is added to the caller's input element, which is then passed on to build the
		// LABELREQUEST element.
		eEle.setAttribute("ShipID",sShipID);
		//Sending Label Request
		YFCElement oCSShipInpElem = (YFCDocument.createDocument("LABELREQUEST")).getDocumentElement();
		YCSConnectShipUtils.getInstance().createInputXMLForLabelRequestTransaction(aCtx,sCarrier,eEle,oCSShipInpElem);
		String sFormedString = oCSShipInpElem.getString();
		String sCSDumpFileName = dumpFileName(sCarrier, eEle.getAttribute("TrackingNumber"));
		//Debug Code
		if(oCodeData.isValidCodeData(aCtx, sCarrier, "CS_LABEL_REQ_XML_DUMP", "Y"))
			writeToFile("\n\nLabel Request XML :\n"+sFormedString, YCSSystem.getProperty("ycs.xmlDump.directory"), sCSDumpFileName);
		String sCSReply = YCSConnectShipUtils.getInstance().sendandReceiveCSBuffer(sFormedString);
		// The response is dumped before it is parsed, so a reply that fails to parse is still
		// written out when the flag is Y.
		if(oCodeData.isValidCodeData(aCtx, sCarrier, "CS_LABEL_RESP_XML_DUMP", "Y"))			
			writeToFile("\n\nLabel Response XML :\n\n"+sCSReply,YCSSystem.getProperty("ycs.xmlDump.directory"),sCSDumpFileName);
		YFCElement oCarrierOutXMLElem = (YFCDocument.getDocumentFor(sCSReply)).getDocumentElement();
		YFCElement oAPIOutXMLElem = YCSConnectShipUtils.getInstance().createOutputXMLForLabelRequestTransaction(aCtx,sCarrier,oCarrierOutXMLElem);
		String sOutXML = oAPIOutXMLElem.getString();
		YCSTimer.end("reprintCartonLabel","reprintCartonLabel Ends.");
		return sOutXML;
	}

	/**
	 * For example, carrier "AB" and tracking number "12/3" give "ABReprint12_3.txt"; slashes and
	 * backslashes become underscores so that the tracking number cannot add path separators, and a
	 * null tracking number gives "ABReprintnull.txt".
	 */
	private static String dumpFileName(String aCarrier, String aTrackingNumber)
	{
		String sName = aCarrier + "Reprint" + aTrackingNumber + ".txt";
		return sName.replace('/', '_').replace('\\', '_');
	}

	/**
	 * Used only by the XML path; the shipper account and tracking number come straight from the
	 * input element's attributes, while the carrier is passed in.
	 */
	PLTQueryBuilder getWhereForManifest(PLTQueryBuilder aBuilder, YFCElement aElement, String aCarrier)
	{
		aBuilder.appendString("SHIPPER_ACCOUNT_NUMBER", "=" ,aElement.getAttribute("ShipperAccountNumber"));
		aBuilder.appendAND();
		aBuilder.appendString("CARRIER", "=" ,aCarrier);
		aBuilder.appendAND();
		aBuilder.appendString("PACKAGE_TRACKING_NUMBER", "=" ,aElement.getAttribute("TrackingNumber"));
		return aBuilder;
	}
}
