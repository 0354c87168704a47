/*
 * Opens a shipping manifest header for a carrier, shipper account and manifest number, either by
 * reopening an existing header row or by inserting a new one. openManifest first lets a configured
 * user exit take over, then checks the input attributes. For carriers needing method "020" or
 * "CS_SHIP", it also checks the open manifest for the same pickup date and account.
 * getWhereForManifestHdr and getWhereForManifest build the WHERE clauses for those two header
 * lookups. Each return after the user-exit check ends the "OpenManifest" timer and returns an
 * empty OpenManifest document.
 */
package com.pelmevel.ycs.business;

import com.pelmevel.shared.dbclasses.YCS_Manifest_Ups_HdrDBHome;
import com.pelmevel.shared.dbi.YCS_Manifest_Ups_Hdr;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.shared.ycs.YCSDefines;
import com.pelmevel.shared.ycs.YCSErrorDetails;
import com.pelmevel.shared.ycs.YCSErrors;
import com.pelmevel.shared.ycs.YCSException;
import com.pelmevel.ycs.japi.ue.YCSopenManifestUserExit;
import com.pelmevel.ycs.util.YCSTimer;
import com.pelmevel.ycs.util.YCSUtils;
import com.pelmevel.yfc.date.YDate;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;

import java.util.ArrayList;
import java.util.List;

public class YCSopenManifest extends YCSUtils implements YCSDefines, YCSErrors
{
	/**
	 * Row cap for the open-manifest lookup, although only the first row returned is examined.
	 */
	private static int iMaxRows = 10000;

	/**
	 * Reads Carrier, ManifestNumber, PickupDate, ShipperAccountNumber and PickUpSummaryNumber from
	 * the root element of aInXML; a missing carrier, manifest number or shipper account throws
	 * before any manifest header is queried.
	 */
	public String openManifest(YFSContext aCtx, String aInXML) throws Exception, YCSException
	{
		List aManiHdrList = null;
		YCSTimer.start("OpenManifest");
		
		//Do generic Exit Call.
		YCSopenManifestUserExit ue = (YCSopenManifestUserExit) aCtx.getUserExit("ycs.ue.openManifest.class");
		// When the user exit exists and openManifestContinue returns false, its openManifest
		// result replaces all of the standard processing below, including validation.
		if(ue != null && !ue.openManifestContinue(aCtx, aInXML))
		return ue.openManifest(aCtx, aInXML);
		
		YCSErrorDetails xErrorDetails = new YCSErrorDetails();
		YCSCarrierApiCombination oCarrierApi = new YCSCarrierApiCombination();
		YFCDocument dummyDoc = YFCDocument.createDocument();
		YFCElement eEle = (YFCDocument.getDocumentFor(aInXML)).getDocumentElement(); // the input element
		String Carrier = eEle.getAttribute("Carrier");
		if (YCSUtils.isVoid(Carrier)) throw new YCSException("YCS0213");
		// An unsupported carrier and API pairing is not an error: an empty document is returned
		// and the manifest table is left alone.
		if (!oCarrierApi.isValidCarrierApiCombination(aCtx, Carrier,"OPENMANIFEST"))
		{
		    YCSTimer.end("OpenManifest","OpenManifest Ends.");
            return (YFCDocument.createDocument("OpenManifest")).getString();
		}

		String ManifestNum  = eEle.getAttribute("ManifestNumber");
		String PickUpDate   = eEle.getAttribute("PickupDate");
		String ShipperAcctNum = eEle.getAttribute("ShipperAccountNumber");
		String PickupSumNum = eEle.getAttribute("PickUpSummaryNumber");			
	
		if (YCSUtils.isVoid(ManifestNum)) throw new YCSException("YCS0202");		
		boolean isCarrierFEDX = oCarrierApi.isMethodRequired(aCtx, Carrier, "020");
		// A missing pickup date defaults to the first eight characters of a timestamp, taken from
		// the ship node when isCarrierFEDX is true and from the database date otherwise, which is
		// the form later compared with stored pickup dates.
		if (YCSUtils.isVoid(PickUpDate)) 
		{
			if(isCarrierFEDX){
				PickUpDate = getNodeTimeStamp(aCtx, eEle.getAttribute("ShipNode")).toString().substring(0,8);
			}else{
				PickUpDate = aCtx.getDBDate().toString().substring(0,8);
			}
		} 
		if (YCSUtils.isVoid(ShipperAcctNum))
		{
			throw new YCSException("YCS0042");
		}
		
		// For these carriers, the first header found with status O for the same carrier, pickup
		// date and shipper account must carry the requested manifest number, or YCS0203 is thrown
		// with the carrier attached.
		if(isCarrierFEDX || oCarrierApi.isMethodRequired(aCtx, Carrier, "CS_SHIP")){
		
			// if a manifest is already open for this pickup date, then the manifest number coming in should be the same as that
			// is already open
			String sStatus = "O";
			PLTQueryBuilder builder = new PLTQueryBuilder();
			getWhereForManifestHdr(builder, Carrier, PickUpDate, ShipperAcctNum, sStatus);
			aManiHdrList = YCS_Manifest_Ups_HdrDBHome.getInstance().listWithWhere(aCtx, builder, iMaxRows);

			if (aManiHdrList.size() > 0)
			{
				YCS_Manifest_Ups_Hdr oManiHdr = (YCS_Manifest_Ups_Hdr) aManiHdrList.get(0);
				if (!ManifestNum.equals(oManiHdr.getManifest_Number()))
				{
					YCSException e = new YCSException("YCS0203");
					e.setAttribute("Carrier",Carrier);				
					throw e;				
				}
			}
		}
		PLTQueryBuilder builder = new PLTQueryBuilder();
		getWhereForManifest(builder, Carrier, ManifestNum, ShipperAcctNum);
		aManiHdrList = new ArrayList();
		// Looks up the requested manifest itself and fetches a single row; a match is reopened,
		// and no match leads to an insert.
		aManiHdrList = YCS_Manifest_Ups_HdrDBHome.getInstance().listWithWhere(aCtx, builder, 1);
		
		if (aManiHdrList.size() > 0)
		{
			YCS_Manifest_Ups_Hdr oManiHdr = (YCS_Manifest_Ups_Hdr) aManiHdrList.get(0);
			// manifest is unavailable
			if ("U".equals(oManiHdr.getStatus()))
			{
				throw new YCSException("YCS0201");
			}
			// manifest is closed; reject it if it is for an earlier date
			else if ("C".equals(oManiHdr.getStatus()))
			{
				// The current date comes from the same source used to default PickUpDate, so both
				// sides of the comparison below are eight-character prefixes built the same way,
				// and a stored prefix that sorts lower is treated as an earlier date.
				String sCurrentDate = aCtx.getDBDate().toString().substring(0,8);
				if(isCarrierFEDX){
					sCurrentDate = getNodeTimeStamp(aCtx, eEle.getAttribute("ShipNode")).toString().substring(0,8);
				}
				if (oManiHdr.getPickup_Date().toString().substring(0,8).compareTo(sCurrentDate) < 0)
				{
					throw new YCSException("YCS0205");
				}				
			}
			// ready to be opened
			oManiHdr.setStatus("O");
			// An empty summary number keeps the value already stored on the header.
			if (!YCSUtils.isVoid(PickupSumNum)) 
			{
				oManiHdr.setPickUp_Summary_No(PickupSumNum);
			}
			// the pickup date must match that of the existing manifest
			if(!PickUpDate.equals(oManiHdr.getPickup_Date().toString().substring(0,8))){
				throw new YCSException("YCS0206");
			}
			// The status and summary number changes are written only by this update, which is
			// never reached when the pickup-date check above throws.
			YCS_Manifest_Ups_HdrDBHome.getInstance().update(aCtx, oManiHdr);
			YCSTimer.end("OpenManifest","OpenManifest Ends.");
			return (YFCDocument.createDocument("OpenManifest")).getString();
		}

		// it's a brand new manifest
		YFCDocument oinXMLforInsertDoc = YFCDocument.createDocument("openManifest");
		YFCElement eHdrRecordEle = oinXMLforInsertDoc.getDocumentElement();
		YCS_Manifest_Ups_Hdr oHdrRec =YCS_Manifest_Ups_Hdr.newInstance();
		
		//Set attributes in the element and then readXML
		eHdrRecordEle.setAttribute("Carrier",Carrier);
		eHdrRecordEle.setAttribute("ManifestNumber",ManifestNum);
		eHdrRecordEle.setAttribute("Status","O");
		eHdrRecordEle.setAttribute("PickupDate",PickUpDate);
		eHdrRecordEle.setAttribute("PickUpSummaryNumber",PickupSumNum);
		eHdrRecordEle.setAttribute("ShipperAccountNumber",ShipperAcctNum);
		
		oHdrRec.readXML(eHdrRecordEle);
		// Sets the status directly on the record after readXML so that the inserted row is O
		// however readXML maps the Status attribute.
		oHdrRec.setStatus("O");
		YCS_Manifest_Ups_HdrDBHome.getInstance().insert(aCtx, oHdrRec);
		YCSTimer.end("OpenManifest","OpenManifest Ends.");
		return (YFCDocument.createDocument("OpenManifest")).getString();
	}

	/**
	 * Matches carrier, pickup date, status and shipper account; the pickup string is parsed with
	 * YDate.newDate and appended as text formatted by the header home instead of going through
	 * appendString.
	 */
	PLTQueryBuilder getWhereForManifestHdr(PLTQueryBuilder aBuilder, String Carrier, String PickUpDate, String ShipperAcctNum, String sStatus)
	{
		aBuilder.appendString("CARRIER", "=" ,Carrier);
		aBuilder.appendAND();
		aBuilder.append("PICKUP_DATE = ");
		aBuilder.append(YCS_Manifest_Ups_HdrDBHome.formatTimestamp(YDate.newDate(PickUpDate)));
		aBuilder.appendAND();
		aBuilder.appendString("STATUS", "=" ,sStatus);
		aBuilder.appendAND();
		aBuilder.appendString("SHIPPER_ACCOUNT_NUMBER", "=" ,ShipperAcctNum);
		return aBuilder;
	}
	
	/**
	 * Matches carrier, shipper account and manifest number, the key that decides between reopening
	 * and inserting.
	 */
	PLTQueryBuilder getWhereForManifest(PLTQueryBuilder aBuilder, String Carrier, String manifestNum, String shipperAcctNum)
	{
		aBuilder.appendString("CARRIER", "=" ,Carrier);
		aBuilder.appendAND();
		aBuilder.appendString("SHIPPER_ACCOUNT_NUMBER", "=" ,shipperAcctNum);
		aBuilder.appendAND();
		aBuilder.appendString("MANIFEST_NUMBER", "=" ,manifestNum);
		return aBuilder;
	}
}
