/*
 * Builds one package-level-detail upload file for each manifest header of the requested carrier
 * that is in status C. PLDUpload checks the Carrier attribute and the carrier/API activation, then
 * marks the qualifying headers U. For each header it reads the details and groups them by
 * shipment, then turns each detail and its international and commodity rows into record elements
 * whose fields come from the PLD field layout table. Record building shares per-header state in
 * fields: the common fields taken from a shipment's lead PackageLevelDetail are copied into that
 * shipment's later records. The records are then flattened field by field into a buffer and
 * written out through the inherited file helpers.
 */
package com.pelmevel.ycs.business;

import com.pelmevel.shared.dbclasses.YCS_Commodity_RecordDBHome;
import com.pelmevel.shared.dbclasses.YCS_International_RecordDBHome;
import com.pelmevel.shared.dbclasses.YCS_Manifest_Ups_DtlDBHome;
import com.pelmevel.shared.dbclasses.YCS_Manifest_Ups_HdrDBHome;
import com.pelmevel.shared.dbclasses.YCS_PLD_DetailDBHome;
import com.pelmevel.shared.dbclasses.YCS_PLD_User_DefaultsDBHome;
import com.pelmevel.shared.dbi.YCS_Commodity_Record;
import com.pelmevel.shared.dbi.YCS_International_Record;
import com.pelmevel.shared.dbi.YCS_Manifest_Ups_Dtl;
import com.pelmevel.shared.dbi.YCS_Manifest_Ups_Hdr;
import com.pelmevel.shared.dbi.YCS_PLD_Detail;
import com.pelmevel.shared.dbi.YCS_PLD_User_Defaults;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.shared.ycs.YCSDefines;
import com.pelmevel.shared.ycs.YCSErrors;
import com.pelmevel.shared.ycs.YCSException;
import com.pelmevel.ycs.japi.ue.YCSPLDUploadUserExit;
import com.pelmevel.ycs.util.YCSFileBuf;
import com.pelmevel.ycs.util.YCSTimer;
import com.pelmevel.ycs.util.YCSUtils;
import com.pelmevel.yfc.core.YFCIterable;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class YCSPLDUpload extends YCSUtils implements YCSDefines,
		YCSErrors
{
	/**
	 * Row cap passed to every listWithWhere query in this class.
	 */
	private int iMaxRows = 10000;
	private String Carrier = new String();
	private String Transaction = new String();
	/**
	 * Cached user-default rows for the carrier. Null means not yet read; PLDUpload resets it to
	 * null for each header, so getValueFromPLDDefaults reloads it.
	 */
	private List acolUserDefaultValues = null;
	private List aInternationalRecords= null;
	private List aManiDtlList = null;
	private List aManiHdrList = null;
	private List aCommodityRecList = null;
	/**
	 * Holds the first detail of each distinct shipment number of the current header. These entries
	 * are the same objects as in aManiDtlList.
	 */
	private List aShipmentList = null;
	/**
	 * Shipment numbers of aShipmentList as they were at grouping time, index for index. They are
	 * kept because PLDUpload later overwrites the shipment number on those same objects.
	 */
	private List aShipmentNumbers = null;
	/**
	 * Common fields used by checkDefaultsandBuildXML for every record other than
	 * PackageLevelDetail; its children are copied to the front of each such record.
	 */
	private YFCElement eCommonElement = null;
	/**
	 * Common fields for each shipment, keyed by the ShipmentNumber field value of the
	 * PackageLevelDetail that captured them. Cleared for each header.
	 */
	private Map<String, YFCElement> aCommonElementsByShipment = new HashMap<String, YFCElement>();
	
	YCS_Manifest_Ups_Hdr oManiHdr = YCS_Manifest_Ups_Hdr.newInstance();
	
	 /**
	  * Set for each detail; decides whether that detail's international records are read and
	  * emitted.
	  */
	 boolean isInternationalShipment = false;
	private int CDcount = 0;
	/**
	 * Shipment number of the most recently captured common element; the broker id of international
	 * records is cut from it.
	 */
	private String ShipmentID = null;

	public String PLDUpload(YFSContext ctx, String inXML) throws Exception,
			YCSException
	{
		YCSTimer.start("PLDUpload");
		YFCDocument XMLDoc = null;
		YFCElement eRootEle = null;

		XMLDoc = YFCDocument.getDocumentFor(inXML);
		eRootEle = XMLDoc.getDocumentElement();

		// A missing Carrier attribute stops the call with YCS0213 before anything is read.
		Carrier = eRootEle.getAttribute("Carrier");
		if (isVoid(Carrier))
		{
			throw new YCSException("YCS0213");
		}
		/* Verifying whether the Carrier-Api combination is activated or not */
		YCSCarrierApiCombination oCarrierApi = new YCSCarrierApiCombination();
	
// An inactive carrier/API combination returns the same empty PLDUpload document as a finished run,
// without reading or marking any header.
if(!oCarrierApi.isValidCarrierApiCombination(ctx, this.Carrier, "PLDUPLOAD"))
			
		{
			return YFCDocument.createDocument("PLDUpload").getString();
		}

		YCSPLDUploadUserExit ue = (YCSPLDUploadUserExit) ctx
				.getUserExit("ycs.ue.PLDUpload.class");

		String sStatus = "C", INFILENAME, OUTFILENAME, sManifestNum = new String(), sKey, 
		ShipperAcctNum;
		// Reads the status C headers into aManiHdrList and marks them U before any file for them
		// is built.
		getManifestNumber(ctx, sStatus);
	for (int j=0; j < aManiHdrList.size(); j++)
	{
		YCS_Manifest_Ups_Dtl oManiDetail = YCS_Manifest_Ups_Dtl.newInstance();

		YCS_International_Record oInternationalRecord = YCS_International_Record
				.newInstance();
		YCS_Commodity_Record oCommodityRecord = YCS_Commodity_Record
				.newInstance();
		// A fresh buffer and record document for each header, so each header produces its own
		// file.
		YCSFileBuf oRequestBuf = new YCSFileBuf();
		YFCDocument  oPLDUploadDoc = YFCDocument.createDocument("PLDUploadElement");
		YFCElement ePLDUploadElement = oPLDUploadDoc.getDocumentElement();
		String sPrefix = new String();
		YFCDocument RetVal = null;
		String sManifestDetails = "ManifestDetails";
		String sInternationalRec = "InternationalRecord";
		String sCommodityRec = "CommodityRecord";
		 YFCDocument oYFCDoc = null;
		RetVal = YFCDocument.createDocument("RetVal");
			

			oYFCDoc = YFCDocument.createDocument();
			Transaction = eRootEle.getAttribute("Transaction");

			// Per-header state is reset so records of the previous header cannot leak in;
			// aShipmentList is rebuilt by readManifestDetail only when details exist.
			acolUserDefaultValues = null;
			aInternationalRecords = null;
			aManiDtlList = null;
			aCommodityRecList = null;
			eCommonElement = null;
			aCommonElementsByShipment.clear();
			ShipmentID = null;
			 isInternationalShipment = false;
			 oManiHdr = (YCS_Manifest_Ups_Hdr) aManiHdrList.get(j);
			
			 sManifestNum = oManiHdr.getManifest_Number();
			 sKey = "Upload";
			 // For manifest M1 and shipper account A1 the name is "Upload" + unique() +
			 // "M1A1.txt"; the same name is used for the transferred file.
			 INFILENAME = sKey + unique () + sManifestNum + oManiHdr.getShipper_Account_Number() + ".txt";
			 OUTFILENAME = INFILENAME;

			 sPrefix = "PLD";
			 ShipperAcctNum = oManiHdr.getShipper_Account_Number();

			readManifestDetail(ctx, sManifestNum, ShipperAcctNum);

			for (int i=0; i < aManiDtlList.size(); i++) {
		          
		          oManiDetail = (YCS_Manifest_Ups_Dtl) aManiDtlList.get(i);
		    	  YCS_Manifest_Ups_Dtl oShipDtl  = YCS_Manifest_Ups_Dtl.newInstance();
		    	  String trackingnum = new String();
		          // The shipment list holds the same objects as the detail list, so a lead's shipment
		          // number set below is seen by later lookups; leads are matched by the shipment
		          // number kept when the list was built. Without a match, the last entry's tracking
		          // number is kept; an empty list leaves "".
		          for(int k=0;k<aShipmentList.size();k++){
		        	  oShipDtl = (YCS_Manifest_Ups_Dtl) aShipmentList.get(k);
		        	  trackingnum = oShipDtl.getPackage_Tracking_Number();
		        	  if(oShipDtl.getManifest_Number().equals(oManiDetail.getManifest_Number())&&aShipmentNumbers.get(k).equals(oManiDetail.getShipment_Number())){
		        		break; 
		        	  }
		          }
		          // From here on, the detail's shipment number is its shipment lead's package
		          // tracking number. Later equality tests and the common-element map rely on this.
		          oManiDetail.setShipment_Number(trackingnum);   
		          // Equal shipper and consignee countries mean domestic. Otherwise only a detail
		          // whose tracking number equals the rewritten shipment number, such as the lead,
		          // counts as international.
		          if(YFCCommon.equalsIgnoreCase(oManiDetail.getShipper_Country(),oManiDetail.getConsignee_Country()))
		          {
		        	  isInternationalShipment = false; 
		          }
		          else if(YFCCommon.equalsIgnoreCase(oManiDetail.getShipment_Number(),oManiDetail.getPackage_Tracking_Number())){
		        	  isInternationalShipment = true;        	  
		          }else {
		        	  isInternationalShipment = false;
		          }
		          // An AlternatePartyRecord is sent only for the first detail of a shipment that
		          // carries a given alternate party type.
		          boolean bUploadAltParty = true;
		          String sAltPartyType = oManiDetail.getAlternate_Party_Type();
		          if(!isVoid(sAltPartyType))
		          {
		        	  // Earlier details already hold rewritten shipment numbers, and this rescan
		        	  // reapplies the lead's tracking number. An earlier match on both shipment
		        	  // number and alternate party type suppresses this detail's record.
		        	  for (int iAltPartyIndex = 0 ; iAltPartyIndex < i; iAltPartyIndex++)
		        	  {
		        		 YCS_Manifest_Ups_Dtl oTmpManiDtl = YCS_Manifest_Ups_Dtl.newInstance();
		        		 oTmpManiDtl = (YCS_Manifest_Ups_Dtl) aManiDtlList.get((iAltPartyIndex));
		        		 String sPrevAltPartyType = oTmpManiDtl.getAlternate_Party_Type();
		        		 oShipDtl  = YCS_Manifest_Ups_Dtl.newInstance();
		 		    	 trackingnum = new String();
		 		         for(int k=0;k<aShipmentList.size();k++){
		 		           oShipDtl = (YCS_Manifest_Ups_Dtl) aShipmentList.get(k);
		 		           trackingnum = oShipDtl.getPackage_Tracking_Number();
		 		           if(oShipDtl.getManifest_Number().equals(oTmpManiDtl.getManifest_Number())&&oShipDtl.getShipment_Number().equals(oTmpManiDtl.getShipment_Number()))
		 		        	break;
		 		         }
		 		         oTmpManiDtl.setShipment_Number(trackingnum);  
		 		         if(YFCCommon.equalsIgnoreCase(oTmpManiDtl.getShipment_Number(),oManiDetail.getShipment_Number()))
		 		         { 
		 					if(sAltPartyType.equals(sPrevAltPartyType))
		 					{
		 						bUploadAltParty = false;
		 						break;
		 					}
		 		         }
		        	  }
		          }else{
		        	  // Without an alternate party type there is nothing to send.
		        	  bUploadAltParty = false;
		          }
 			  // The detail's XML attributes are what chkIfElePresent tests and what
 			  // checkDefaultsandBuildXML reads field values from.
 			  YFCElement eManifestElement = (YFCElement) oManiDetail.getXML(
		                    oYFCDoc, null, sManifestDetails);
			  // PackageLevelDetail must be built before any other record of the header: the other
			  // record types copy eCommonElement, and only a PackageLevelDetail build whose
			  // shipment number equals its tracking number keeps them for its shipment.
			  if (chkIfElePresent(ctx, eManifestElement, "PackageLevelDetail")) {
				YFCElement oElement = checkDefaultsandBuildXML(ctx,eManifestElement,Transaction,"PackageLevelDetail",oPLDUploadDoc);
					ePLDUploadElement.appendChild(oElement);
		           }
			  // The detail's other records start with the common fields of its own shipment's lead.
			  eCommonElement = aCommonElementsByShipment.get(oManiDetail.getShipment_Number());
		            if (chkIfElePresent(ctx, eManifestElement, "AccessorialRecord")) {
		            	YFCElement oElement = checkDefaultsandBuildXML(ctx,eManifestElement,Transaction,"AccessorialRecord",oPLDUploadDoc);
						ePLDUploadElement.appendChild(oElement); 
		           }
		            if ((bUploadAltParty) && chkIfElePresent(ctx, eManifestElement, "AlternatePartyRecord")) {
		            	YFCElement oElement = checkDefaultsandBuildXML(ctx,eManifestElement,Transaction,"AlternatePartyRecord",oPLDUploadDoc);
						ePLDUploadElement.appendChild(oElement);
		            }
		           if (chkIfElePresent(ctx, eManifestElement, "AdvisoryInformationRecord")) {
		        	   YFCElement oElement = checkDefaultsandBuildXML(ctx,eManifestElement,Transaction,"AdvisoryInformationRecord",oPLDUploadDoc);
						ePLDUploadElement.appendChild(oElement);
		           }
		             // International rows are emitted only for details marked international above.
		             if(isInternationalShipment)
		            {
		            	 String sManifestDtlKey = oManiDetail.getManifest_Ups_Dtl_Key();
		            	 readInternationalRec(ctx,sManifestDtlKey);
		            	
		            	 for(int k = 0; k<aInternationalRecords.size();k++)
		            	 {
		            		 oInternationalRecord = (YCS_International_Record) aInternationalRecords.get(k);
		            		 //Assigned Broker Id for International Record
		            		 oInternationalRecord.setWaybillnumber_BrokerageId(ShipmentID.substring(0,11));
		            		 YFCElement eInternationalRecEle = (YFCElement)oInternationalRecord.getXML(
		     	 		                    oYFCDoc, null, sInternationalRec);
		            		 if (chkIfElePresent(ctx, eInternationalRecEle, "InternationalRecord")&&isInternationalShipment) {
		            		 YFCElement oElement = checkDefaultsandBuildXML(ctx,eInternationalRecEle,Transaction,"InternationalRecord",oPLDUploadDoc);
		    					ePLDUploadElement.appendChild(oElement);
		    					// AdditionalCommentsRecord is built from the same international
		    					// row, and only together with an InternationalRecord.
		    					oElement = checkDefaultsandBuildXML(ctx,eInternationalRecEle,Transaction,"AdditionalCommentsRecord",oPLDUploadDoc);
		            			ePLDUploadElement.appendChild(oElement);  
		            		 }
		            	 }
		            	  
		            }
		            	// Commodity rows are read and checked for every detail, whether domestic
		            	// or international.
		            	readCommodityRec(ctx,oManiDetail.getManifest_Ups_Dtl_Key());
		            for(int k = 0; k<aCommodityRecList.size();k++)
        	 	    {
		            	oCommodityRecord = (YCS_Commodity_Record) aCommodityRecList.get(k);
		            	 YFCElement eCommodityRecEle = (YFCElement)oCommodityRecord.getXML(
		 	 		                    oYFCDoc, null, sCommodityRec);
		            	 if (chkIfElePresent(ctx, eCommodityRecEle, "CommodityRecord")) {
			            		 YFCElement oElement = checkDefaultsandBuildXML(ctx,eCommodityRecEle,Transaction,"CommodityRecord",oPLDUploadDoc);
			            		 ePLDUploadElement.appendChild(oElement);
			            		 
		            	 }
        	 	   }	
		  }
       	// Records are flattened in the order they were appended. Inside each record, fields follow
       	// child order: copied common fields first, then configured fields.
       	YFCElement eElement;
		YFCIterable children = ePLDUploadElement.getChildren();
		while(((Iterator)children).hasNext())
		{
			eElement = (YFCElement)((Iterator)children).next();
			YFCIterable fieldChildren = eElement.getChildren();
			while(((Iterator)fieldChildren).hasNext())
			{
				YFCElement eIndividualEle = (YFCElement)((Iterator)fieldChildren).next();
				String sFieldType = new String(), sFieldValue = new String();
				int iFieldSize = 0, iDecimalDigits = 0;
				// Every field is passed to the buffer as not optional.
				boolean bOptional = false;
				sFieldType = eIndividualEle.getAttribute("FieldType");
				iFieldSize = eIndividualEle.getIntAttribute("FieldSize");
				sFieldValue = eIndividualEle.getAttribute("FieldValue");
				iDecimalDigits = eIndividualEle.getIntAttribute("DecimalDigits");
				// YCS_REAL values are parsed as doubles and passed with their DecimalDigits; every
				// other type passes the string value unchanged.
				if(sFieldType.equalsIgnoreCase("YCS_REAL"))
				{
					oRequestBuf.appendInputFileBuffer(sFieldType, bOptional,iFieldSize, eIndividualEle.getDoubleAttribute("FieldValue"),iDecimalDigits,null);
				}
				else
				{
					oRequestBuf.appendInputFileBuffer(sFieldType, bOptional,iFieldSize, sFieldValue, null);
				}
			}
		}
		String sOutStream = oRequestBuf.getInputFileStream();
		// An empty buffer, such as from a header without details, writes no file, even though that
		// header has already been marked U.
		if(!isVoid(sOutStream))
		{
			// The inherited helpers run in this order: move files, write the record file, transfer
			// it under the same name, then write the flag file with the PLD prefix.
			moveFiles();
			writeRecord(sOutStream,INFILENAME);
			ftpFiletoNT(INFILENAME,OUTFILENAME);
			writeFlagFile(INFILENAME,sOutStream,sPrefix);
		}
  }
		YCSTimer.end("PLDUpload", "PLDUpload Ends.");
		return YFCDocument.createDocument("PLDUpload").getString();
	}	  
		/**
		 * Builds one record element named sSubTransaction from the layout rows for the carrier,
		 * transaction and sub-transaction. Each value comes from a System default, a user default
		 * or the same-named attribute of the source element. A matching PackageLevelDetail build
		 * also captures its shipment's common fields.
		 */
		private YFCElement checkDefaultsandBuildXML(YFSContext ctx, YFCElement eManifestElement, String sTransaction, String sSubTransaction, YFCDocument oPLDUploadDoc) throws Exception{
		 List aPLDRecords=null;
		 YCSTimer.start("checkDefaultsandBuildXML");
		 YFCElement eSubTransactionEle = oPLDUploadDoc.createElement(sSubTransaction); 
		 String sDefType = new String(), sDefValue = new String(), sFieldName = new String();
		 Object obj = null;
		 YCS_PLD_Detail oPLDDetail = YCS_PLD_Detail.newInstance();
		 // Every record other than PackageLevelDetail starts with copies of the common fields, so
		 // eCommonElement must already be set for its shipment.
		 if(!sSubTransaction.equals("PackageLevelDetail")){
		       YFCIterable children = eCommonElement.getChildren();
		       while(((Iterator)children).hasNext()){
                YFCElement eCommData = (YFCElement)((Iterator)children).next();
			     eSubTransactionEle.addXMLToNode(eCommData.getString());
                }
		    }
			 // Layout rows are queried again on each call, ordered by FIELD_LOCATION, so fields
			 // are added in record position order.
			 aPLDRecords = readPLDDetailObj(ctx, sTransaction, sSubTransaction);
			for (int j=0; j < aPLDRecords.size(); j++)
			{
				 oPLDDetail = (YCS_PLD_Detail) aPLDRecords.get(j);
				 YFCElement eRecordLevelElement = eSubTransactionEle.getChildElement(oPLDDetail.getField_Name(),true);
				 sFieldName = oPLDDetail.getField_Name();
				 eRecordLevelElement.setAttribute("FieldName",sFieldName);
				 eRecordLevelElement.setAttribute("FieldLocation",oPLDDetail.getField_Location());
				 eRecordLevelElement.setAttribute("FieldType",oPLDDetail.getField_Type());
				 eRecordLevelElement.setAttribute("FieldSize",oPLDDetail.getField_Length());
				 eRecordLevelElement.setAttribute("DecimalDigits",oPLDDetail.getDecimal_Digits());
				 eRecordLevelElement.setAttribute("RequiredFlag",oPLDDetail.getRequired_Flag());
				 sDefType = oPLDDetail.getDefault_Type();
				 sDefValue = oPLDDetail.getDefault_Value();
				 // A System default always wins, and an empty one gives "". User takes the
				 // user-default value. Otherwise the source attribute named like the field is
				 // used, or a single space " " when it is empty.
				 if ("System".equalsIgnoreCase(sDefType))
				 {
					 if (!isVoid(sDefValue))
					 {
						 eRecordLevelElement.setAttribute("FieldValue",sDefValue);
					 }
					 else
					 {
						 eRecordLevelElement.setAttribute("FieldValue","");
					 }
				 }
				 else 
				 {
					 if ("User".equalsIgnoreCase(sDefType))
					 {
						 eRecordLevelElement.setAttribute("FieldValue",getValueFromPLDDefaults(ctx, sFieldName));
					 }
					 else if (!isVoid(eManifestElement.getAttribute(sFieldName)))
					 {
						 eRecordLevelElement.setAttribute("FieldValue",eManifestElement.getAttribute(sFieldName));
					 }
					 else
					 {
						 eRecordLevelElement.setAttribute("FieldValue"," ");
					 }
					 
					 // When ShipmentChgType is COL, the ConsigneeUPSAcctNumber field takes
					 // ID_AcctNumber, overriding the User or attribute value. System-default
					 // fields never reach this step.
					 if("ConsigneeUPSAcctNumber".equals(sFieldName) && "COL".equals(eManifestElement.getAttribute("ShipmentChgType")))
						 eRecordLevelElement.setAttribute("FieldValue", eManifestElement.getAttribute("ID_AcctNumber"));
				 } 
				 
			}
			if(sSubTransaction.equals("PackageLevelDetail")){
			    YFCElement eShipmentEle = eSubTransactionEle.getChildElement("ShipmentNumber");
			    YFCElement ePackageTrkEle = eSubTransactionEle.getChildElement("PackageTrackingNumber");
				
			     // Only the lead package matches here, because each detail's shipment number was
			     // set to its lead's tracking number. For example, lead A gets shipment A and
			     // matches, while package B of that shipment also gets shipment A and does not.
			     if(eShipmentEle.getAttribute("FieldValue").equals(ePackageTrkEle.getAttribute("FieldValue"))){
			    YFCIterable children = eSubTransactionEle.getChildren();
			    eCommonElement =YFCDocument.createDocument("CommonElement").getDocumentElement(); 	
				// The first five fields in FIELD_LOCATION order become the common fields; next is
				// called five times without a hasNext check.
				for(int i=0;i<5;i++){
				YFCElement eSubCommonEle = (YFCElement)((Iterator)children).next();
				eCommonElement.addXMLToNode(eSubCommonEle.getString());
         	      }
			    // The captured fields are stored under their ShipmentNumber value, which is how
			    // PLDUpload looks them up for later records of the same shipment.
			    ShipmentID = eCommonElement.getChildElement("ShipmentNumber").getAttribute("FieldValue");	
			    aCommonElementsByShipment.put(ShipmentID, eCommonElement);
		     }
			  
           }
			YCSTimer.end("checkDefaultsandBuildXML", "checkDefaultsandBuildXML Ends.");
			return eSubTransactionEle;
	}

	/**
	 * Returns the user default for the field from the rows cached for the carrier and transaction
	 * PLDUpload. When several rows share the field name the last one wins; no match gives an empty
	 * string.
	 */
	private String getValueFromPLDDefaults(YFSContext ctx,
			String sFieldName)
	{

		YCS_PLD_User_Defaults oUserDef = YCS_PLD_User_Defaults.newInstance();
		String sRetVal = new String();

		// Loaded on first use only; PLDUpload clears the cache for each header.
		if (acolUserDefaultValues == null)
		{
			readUserDefaultValues(ctx, "PLDUpload");

		}

		for (int j=0; j < acolUserDefaultValues.size(); j++)
		{
			oUserDef = (YCS_PLD_User_Defaults) acolUserDefaultValues.get(j);

			if (sFieldName.equals(oUserDef.getField_Name()))
			{
				sRetVal = oUserDef.getDefault_Value();
			}
		}
		return sRetVal;

	}

	/**
	 * Decides from the source element's attributes whether a record type is emitted.
	 * PackageLevelDetail needs ManifestNumber, AccessorialRecord ExtendedDestInd,
	 * AlternatePartyRecord AlternatePartyType, InternationalRecord InvoiceNumber and
	 * CommodityRecord InvoiceLineNumber. Any other name gives false.
	 */
	private boolean chkIfElePresent(YFSContext ctx, YFCElement eCommonEle,
			String sDBObject)
	{
		YCS_Manifest_Ups_Dtl oManiDetail = YCS_Manifest_Ups_Dtl.newInstance();
		

		if (sDBObject.equals("PackageLevelDetail"))
		{
			if (!isVoid(eCommonEle.getAttribute("ManifestNumber")) )
			{
				return true;
			}
		}
		else if (sDBObject.equals("AccessorialRecord"))
		{
			String sExtInd = eCommonEle.getAttribute("ExtendedDestInd");
			
			
			if (!isVoid(sExtInd))
			{
				return true;
			}
		}
		else if (sDBObject.equals("AlternatePartyRecord"))
		{
			if (!isVoid(eCommonEle.getAttribute("AlternatePartyType")))
			{
				return true;
			}
		}
		else if (sDBObject.equals("AdvisoryInformationRecord"))
		{
			// Needs AdvisoryInfoLevel plus a destination type of 3 or 4 in either slot. For
			// example, types 1 and 4 pass, while types 1 and 2 do not.
			if (!isVoid(eCommonEle.getAttribute("AdvisoryInfoLevel")) && (
					"3".equals(eCommonEle.getAttribute("SNTypeDestination1")) 
			     || "4".equals(eCommonEle.getAttribute("SNTypeDestination1"))
			     || "3".equals(eCommonEle.getAttribute("SNTypeDestination2"))
			     || "4".equals(eCommonEle.getAttribute("SNTypeDestination2"))))
			{
				return true;
			}
		}else if (sDBObject.equals("InternationalRecord")){
			YCS_International_Record oInternationalRecord = YCS_International_Record
			.newInstance();
			if (!isVoid(eCommonEle.getAttribute("InvoiceNumber")))
			{
				return true;
			}
		}else if(sDBObject.equals("CommodityRecord")){
			YCS_Commodity_Record oCommodityRecord = YCS_Commodity_Record.newInstance();
			if (!isVoid(eCommonEle.getAttribute("InvoiceLineNumber")))
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * A null query result becomes an empty list, so the caller's loop simply builds a record
	 * without configured fields.
	 */
	private List readPLDDetailObj(YFSContext ctx, String sTransaction, String sSubTransaction) {
		List aPLDRecords;
		PLTQueryBuilder builder = new PLTQueryBuilder();
		getWhereForPLD(builder, this.Carrier, sTransaction, sSubTransaction);
		aPLDRecords = YCS_PLD_DetailDBHome.getInstance().listWithWhere(ctx, builder, iMaxRows);
		if (aPLDRecords == null )
		{
			aPLDRecords = new ArrayList();
		}
		return aPLDRecords;
	}
	
	/**
	 * Filters layout rows on carrier, transaction and sub-transaction, ordered by FIELD_LOCATION
	 * so field order matches record position.
	 */
	PLTQueryBuilder getWhereForPLD(PLTQueryBuilder builder, String Carrier, String sTransaction, String sSubTransaction) {
		builder.appendString("CARRIER", "=", Carrier);
		builder.appendAND();
		builder.appendString("TXN", "=", sTransaction);
		builder.appendAND();
		builder.appendString("SUB_TXN", "=", sSubTransaction);
		builder.appendOrderBy("FIELD_LOCATION");
		return builder;
	}

	private void readUserDefaultValues(YFSContext ctx, String Transaction)
	{
		PLTQueryBuilder builder = new PLTQueryBuilder();
		// Uses the two-argument overload, which filters on carrier and transaction only and sets
		// no ordering.
		builder = getWhereForPLD(builder, this.Carrier, Transaction);
		acolUserDefaultValues = YCS_PLD_User_DefaultsDBHome.getInstance().listWithWhere(ctx, builder, iMaxRows);
		if (acolUserDefaultValues == null)
		{
			acolUserDefaultValues = new ArrayList();
		}
	}
	
	PLTQueryBuilder getWhereForPLD(PLTQueryBuilder builder, String Carrier, String sTransaction) {
		builder.appendString("CARRIER", "=", Carrier);
		builder.appendAND();
		builder.appendString("TXN", "=", sTransaction); 
		return builder;
	}

	/**
	 * International rows are selected with the commodity filter, which compares the
	 * MANIFEST_NUMBER column with the detail key.
	 */
	private  void readInternationalRec(YFSContext ctx, String sManifestDtlKey)
	{
		PLTQueryBuilder builder = new PLTQueryBuilder();
		getWhereForCommodity(builder,sManifestDtlKey);
		aInternationalRecords = YCS_International_RecordDBHome.getInstance().listWithWhere(ctx, builder, iMaxRows);
		if (aInternationalRecords == null)
		{
			aInternationalRecords = new ArrayList();
		}
	}

	/**
	 * Ordering by MANIFEST_UPS_DTL_KEY decides which detail readShipmentDtl takes as a shipment's
	 * lead.
	 */
	private void readManifestDetail(YFSContext ctx, String sManifestNum, String ShipperAcctNum)
	{
		PLTQueryBuilder builder = new PLTQueryBuilder();
		getWhereForManifestDtl(builder, sManifestNum, ShipperAcctNum);
		aManiDtlList = YCS_Manifest_Ups_DtlDBHome.getInstance().listWithWhere(ctx, builder, iMaxRows);
		// With no details aShipmentList is not rebuilt, but the detail loop in PLDUpload then does
		// not run.
		if (aManiDtlList == null)
		{
			aManiDtlList = new ArrayList();
			isInternationalShipment = false;
		}
		else
		{
			readShipmentDtl();
		}
	}
	PLTQueryBuilder getWhereForManifestDtl(PLTQueryBuilder builder, String sManifestNum, String ShipperAcctNum) {
		builder.appendString("MANIFEST_NUMBER", "=", sManifestNum);
		builder.appendAND();
		builder.appendString("SHIPPER_ACCOUNT_NUMBER", "=", ShipperAcctNum);
		builder.appendOrderBy("MANIFEST_UPS_DTL_KEY");
		return builder;
	}
	
	private  void readCommodityRec(YFSContext ctx, String sManifestDtlKey)
	{
		PLTQueryBuilder builder = new PLTQueryBuilder();
		getWhereForCommodity(builder,sManifestDtlKey);
		aCommodityRecList = YCS_Commodity_RecordDBHome.getInstance().listWithWhere(ctx, builder, iMaxRows);
		if (aCommodityRecList == null)	
		{
			aCommodityRecList = new ArrayList();
		}
	}
	
	/**
	 * Matches the MANIFEST_NUMBER column against a detail key; both commodity and international
	 * reads use it.
	 */
	PLTQueryBuilder getWhereForCommodity(PLTQueryBuilder builder, String sManifestDtlKey) {
		builder.appendString("MANIFEST_NUMBER", "=", sManifestDtlKey);
		return builder;
	}

	/**
	 * Reads the headers in the given status for the carrier and marks them as uploaded.
	 */
	private void getManifestNumber(YFSContext ctx, String sStatus) 
	{
		PLTQueryBuilder builder = new PLTQueryBuilder();
		getWhereForCarrier(builder, sStatus, this.Carrier);
		aManiHdrList = YCS_Manifest_Ups_HdrDBHome.getInstance().listWithWhere(ctx, builder, iMaxRows);
		if (aManiHdrList == null)
		{
			aManiHdrList = new ArrayList();
		}
		// Every header read is updated to status U one by one, before PLDUpload builds any file.
		for (int i=0; i < aManiHdrList.size(); i++)
		{
			oManiHdr = (YCS_Manifest_Ups_Hdr) aManiHdrList.get(i);
			oManiHdr.setManifest_Ups_Hdr_Key(oManiHdr.getManifest_Ups_Hdr_Key());
			oManiHdr.setStatus("U");
			YCS_Manifest_Ups_HdrDBHome.getInstance().update(ctx, oManiHdr);
		}
	}

	/**
	 * Selects the carrier's headers in the given status; PLDUpload passes C.
	 */
	PLTQueryBuilder getWhereForCarrier(PLTQueryBuilder builder, String sStatus, String Carrier) {
		builder.appendString("CARRIER", "=", Carrier);
		builder.appendAND();
		builder.appendString("STATUS", "=", sStatus);
		return builder;
	}

	/**
	 * Collects the first detail of each distinct shipment number into aShipmentList.
	 */
	private void readShipmentDtl()
	{
		// Marks details already grouped. Grouping compares shipment numbers ignoring case, while
		// PLDUpload's lookup in aShipmentNumbers uses exact equals.
		int []selected = new int[aManiDtlList.size()];
		aShipmentList = new ArrayList();
		aShipmentNumbers = new ArrayList();
		for (int i  = 0; i < aManiDtlList.size(); i++)
		{
			selected[i] = 0;
		}
		
		// For details in key order with shipment numbers S1, S2, S1, this gives aShipmentList
		// holding the first and second details and aShipmentNumbers holding S1 and S2.
		for(int k=0; k<aManiDtlList.size();k++)
		{
			
			if(selected[k]!=1)
			{
				YCS_Manifest_Ups_Dtl oManiDtl =(YCS_Manifest_Ups_Dtl)aManiDtlList.get(k);
				selected[k]=1;
				aShipmentList.add(oManiDtl);
				String sShipmentNum = oManiDtl.getShipment_Number();
				aShipmentNumbers.add(sShipmentNum);
				for(int i=k+1; i< aManiDtlList.size();i++)
				{
					if(selected[i]!=1)
					{
						YCS_Manifest_Ups_Dtl oTmpManiDtl = (YCS_Manifest_Ups_Dtl)aManiDtlList.get(i);
						if(YFCCommon.equalsIgnoreCase(sShipmentNum,oTmpManiDtl.getShipment_Number()))
						{
							selected[i]=1;
						}
					}
				}
			}
		}
	}
	
}
