/*
 * Builds PLD upload files for a carrier's closed manifests. It checks that the carrier may use
 * this API, loads manifest headers in status "C" and marks them "U", then, for each header, reads
 * its detail rows and groups them by shipment number. It builds an XML tree of segments (message
 * header, shipper, and per shipment its address, optional service and package segments, then a
 * footer); each segment's fields and their order come from PLD layout rows. The tree is flattened
 * into a fixed-format buffer that is written out, transferred and flagged. The segment builder
 * reads shared instance fields (shipment list, package list, segment and manifest counters), so
 * those fields must be set before the segments that report them are built.
 */
package com.pelmevel.ycs.business;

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
import com.pelmevel.ycs.japi.ue.YCSPLDUpload0200UserExit;
import com.pelmevel.ycs.util.YCSFileBuf;
import com.pelmevel.ycs.util.YCSTimer;
import com.pelmevel.ycs.util.YCSUtils;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class YCSPLDUpload0200 extends YCSUtils implements YCSDefines, YCSErrors{
	/**
	 * Caps the rows returned by every list query in this class at 10000.
	 */
	private int iMaxRows = 10000;
	private String Carrier = new String();

	private String Transaction = new String();
	/**
	 * Lazily loaded user default rows, filled on the first lookup in getValueFromPLDDefaults and
	 * reset to null for each manifest so they are read again.
	 */
	private List acolUserDefaultValues = null;
	private List aInternationalRecords = null;
	/**
	 * Every detail row of the current manifest in MANIFEST_UPS_DTL_KEY order; both the shipment
	 * list and the package lists are drawn from it.
	 */
	private List aManiDtlList = null;
	private List aManiHdrList = null;
	private List aCommodityRecList = null;
	/**
	 * One representative detail row per distinct shipment number; its size is reported as
	 * NumShipmentsInPage.
	 */
	private List aShipmentList = null;
	/**
	 * Detail rows of the shipment being built; drives the package segments, PackageCount,
	 * NumPackagesInShipment and ShipmentActualWeight.
	 */
	private List aPackageList =  null;
	private YFCElement eCommonElement = null;
	YCS_Manifest_Ups_Hdr oManiHdr = YCS_Manifest_Ups_Hdr.newInstance();
	boolean isInternationalShipment = false;
	private int CDcount = 0;
	private String ShipmentID =  null;
	/**
	 * Running count of segments in the current shipment, reset per shipment and read by the
	 * TotalSegmentsInShipment field.
	 */
	private int iTotalShipSegments = 0;
	/**
	 * Set to 1 when a manifest's header is built and reported as NumShipperSegsInFile.
	 */
	private int iTotalManifests = 0;
	/**
	 * Fixed-format output buffer, recreated for each manifest and filled by WriteDataToFile.
	 */
	private YCSFileBuf oRequestBuf;

	   /**
	    * Reads the Carrier and Transaction attributes of the request root; the returned document
	    * is an empty PLDUpload0200 element on both exits, and the work shows up as files and
	    * header status changes.
	    */
	   public String PLDUpload0200(YFSContext ctx, String inXML) throws  Exception,YCSException
	   {
		YCSTimer.start("PLDUpload0200");
	    YFCElement eRootEle =  YFCDocument.getDocumentFor(inXML).getDocumentElement();
	    Carrier = eRootEle.getAttribute("Carrier");

		YCSCarrierApiCombination oCarrierApi =  new YCSCarrierApiCombination();

	    // Returns before any header is loaded or updated when the carrier and API pair is not
	    // valid.
	    if(!oCarrierApi.isValidCarrierApiCombination(ctx,Carrier,"PLDUPLOAD0200"))
	    {
	    	return (YFCDocument.createDocument("PLDUpload0200")).getString();
	    }

	    YCSPLDUpload0200UserExit ue = (YCSPLDUpload0200UserExit)ctx.getUserExit("ycs.ue.PLDUpload0200.class");

		String sStatus = "C";
		// Loads headers in status "C" and sets each to "U" in the database before any file for
		// them is built.
		getManifestNumber(ctx, sStatus);
		for (int j = 0; j < aManiHdrList.size(); j++) {
			YFCElement oManifestElement =  null;
		oManiHdr = (YCS_Manifest_Ups_Hdr) aManiHdrList.get(j);
		// One file name per manifest: "Upload", then unique(), the manifest number and the shipper
		// account, with ".txt"; the same name is used for input and output.
		String FILENAME = "Upload"+unique()+oManiHdr.getManifest_Number()+oManiHdr.getShipper_Account_Number()+".txt";
		String INFILENAME = FILENAME;
		String OUTFILENAME = FILENAME;
		String sPrefix = "PLD";
		oRequestBuf = new YCSFileBuf();


		YFCDocument oPLDUploadDoc=null;
		YFCElement ePLDUploadElement=null;

	    YFCDocument oYFCDoc = YFCDocument.createDocument();
	    boolean isHeaderPresent = false;
	    YCS_Manifest_Ups_Dtl oManiDetail = YCS_Manifest_Ups_Dtl.newInstance();
	     YCS_International_Record.newInstance();
	    YCS_Commodity_Record oComRecord =  YCS_Commodity_Record.newInstance();
	    String sCompany_Name = new String();
	    String sInternational_Record_ID = new String();
	    String sManifestNum = new String();
	    String sShipperAccntNum = new String();

	     String sManifestDetails = "ManifestDetails";
	     String sInternationalRec = "InternationalRecord";
	     String sCommodityRec = "CommodityRecord";
	     YFCDocument oOutDoc = YFCDocument.createDocument("RetVal");
	     Transaction = eRootEle.getAttribute("Transaction");
	    // Clears state left by the previous manifest so its defaults, detail rows and shipment
	    // flag are not reused.
	    acolUserDefaultValues = null;
	   aInternationalRecords = null;
	   aManiDtlList =  null;
	   aCommodityRecList = null;
	   eCommonElement=null;
	   ShipmentID=null;
	   isInternationalShipment=false;

		   oManiHdr = (YCS_Manifest_Ups_Hdr)aManiHdrList.get(j);
		   sManifestNum = oManiHdr.getManifest_Number();
		   sShipperAccntNum = oManiHdr.getShipper_Account_Number();

		readManifestDetail(ctx,sManifestNum,sShipperAccntNum);



	  // A manifest with no detail rows produces no segments and no file.
	  if(aManiDtlList.size()!= 0)
	  {
	 readShipmentDtl();
	   for(int i=0;i<aShipmentList.size();i++)
	   {
				oManiDetail = (YCS_Manifest_Ups_Dtl) aShipmentList.get(i);
			    YFCElement eManifestDetailElement = oManiDetail.getXML(oYFCDoc,null,sManifestDetails);

	// The header and shipper segments are built once per manifest from the first shipment's
	// detail; every later shipment is appended under the same shipper element.
	if(!isHeaderPresent)
	{
		oPLDUploadDoc = YFCDocument.createDocument();
		// header segment first, shipper segment under it
		isHeaderPresent = true;
		// Set before the header is built so its NumShipperSegsInFile field reads 1.
		iTotalManifests = 1;
		ePLDUploadElement = checkDefaultsandBuildXML_SPF0200(ctx,eManifestDetailElement,Transaction,"UploadMessageHeaderSegment",oPLDUploadDoc);
		oPLDUploadDoc.appendChild(ePLDUploadElement);
		oManifestElement = checkDefaultsandBuildXML_SPF0200(ctx,eManifestDetailElement,Transaction,"ShipperInfoSegment",oPLDUploadDoc);
		ePLDUploadElement.appendChild(oManifestElement);
	}

	// The counter is reset and the package list filled before the shipment segment is built,
	// because that segment's package count, weight and segment fields read them.
	iTotalShipSegments =  0;
	String  sShipmentNum = oManiDetail.getShipment_Number();
	aPackageList = new ArrayList();
	getPackageDtl(ctx,sManifestNum,sShipmentNum);

	// create shipment element under the shipper
	YFCElement oShipmentElement = checkDefaultsandBuildXML_SPF0200(ctx,eManifestDetailElement,Transaction,"ShipmentInfoSegment",oPLDUploadDoc);
	oManifestElement.appendChild(oShipmentElement);
	iTotalShipSegments++;
	isInternationalShipment = false;

	// Shipper and consignee countries are compared ignoring case; differing countries mark the
	// shipment international.
	if(YFCCommon.equalsIgnoreCase(oManiDetail.getShipper_Country(),oManiDetail.getConsignee_Country()))
	{
		isInternationalShipment = false;
	}
	else
	{
		isInternationalShipment = true;
	}

	//shipment segment level
	YFCElement oDelToAddrElement = checkDefaultsandBuildXML_SPF0200(ctx,eManifestDetailElement,Transaction,"DeliverToAddressSegment",oPLDUploadDoc);
	oShipmentElement.appendChild(oDelToAddrElement);
	iTotalShipSegments++;

	// Charge type "TPB" adds a third-party address segment and "CBS" a different one; at most one
	// of the two is added.
	if("TPB".equals(eManifestDetailElement.getAttribute("ShipmentChgType")))
	{
		YFCElement oTPBAddrElement = checkDefaultsandBuildXML_SPF0200(ctx,eManifestDetailElement,Transaction,"AddressTPBSegment",oPLDUploadDoc);
		oShipmentElement.appendChild(oTPBAddrElement);
		iTotalShipSegments++;
	}
	else
		if("CBS".equals(eManifestDetailElement.getAttribute("ShipmentChgType")))
		{
			YFCElement oCBSAddrElement = checkDefaultsandBuildXML_SPF0200(ctx,eManifestDetailElement,Transaction,"AddressCBSSegment",oPLDUploadDoc);
			oShipmentElement.appendChild(oCBSAddrElement);
			iTotalShipSegments++;
		}

	if(isInternationalShipment)
	{
	}
	if (oManiDetail.getExtended_Dest_Ind().equals("1"))
	{
		YFCElement oExtDestElement = checkDefaultsandBuildXML_SPF0200(ctx,eManifestDetailElement,Transaction,"ExtendedDestinationSegment",oPLDUploadDoc);
		oShipmentElement.appendChild(oExtDestElement);
		iTotalShipSegments++;
	}

	// CWT indicator "1" adds the single-piece segment, "2" the multi-piece one, any other value
	// neither.
	if(oManiDetail.getCWTInd().equals("1"))
	{
		 YFCElement oElement = checkDefaultsandBuildXML_SPF0200(ctx,eManifestDetailElement,Transaction,"HundredWeightSinglePiece",oPLDUploadDoc);
		 oShipmentElement.appendChild(oElement);
		iTotalShipSegments++;
	}
	else if(oManiDetail.getCWTInd().equals("2"))
	{
		 YFCElement oElement = checkDefaultsandBuildXML_SPF0200(ctx,eManifestDetailElement,Transaction,"HundredWeightMultiPiece",oPLDUploadDoc);
		 oShipmentElement.appendChild(oElement);
		iTotalShipSegments++;
	}

	if (oManiDetail.getRes_Ind().equals("1"))
	{
		YFCElement oResIndElement = checkDefaultsandBuildXML_SPF0200(ctx,eManifestDetailElement,Transaction,"ResidentialIndicatorSegment",oPLDUploadDoc);
		oShipmentElement.appendChild(oResIndElement);
		iTotalShipSegments++;
	}

	if(oManiDetail.getSat_Delivery_Ind().equals("1"))
	{
		YFCElement oSatDelElement  =  checkDefaultsandBuildXML_SPF0200(ctx,eManifestDetailElement,Transaction,"SaturdayDeliverySegment",oPLDUploadDoc);
		oShipmentElement.appendChild(oSatDelElement);
		iTotalShipSegments++;
	}

	if(oManiDetail.getSaturday_Pickup_Ind().equals("1"))
	{
		YFCElement oSatPickUpElement = checkDefaultsandBuildXML_SPF0200(ctx,eManifestDetailElement,Transaction,"SaturdayPickUpSegment",oPLDUploadDoc);
		oShipmentElement.appendChild(oSatPickUpElement);
		iTotalShipSegments++;
	}



	// eManifestDetailElement is replaced by each package's element, so the footer built after this
	// loop takes its field values from the last package.
	for(int k=0;k<aPackageList.size();k++)
	{
		YCS_Manifest_Ups_Dtl oPackDtl = YCS_Manifest_Ups_Dtl.newInstance();
		oPackDtl = (YCS_Manifest_Ups_Dtl)aPackageList.get(k);
	    eManifestDetailElement = oPackDtl.getXML(oYFCDoc,null,sManifestDetails);
		// package info segment

		YFCElement oPackInfoElement = checkDefaultsandBuildXML_SPF0200(ctx,eManifestDetailElement,Transaction,"PackageInfoSegment",oPLDUploadDoc);
		oShipmentElement.appendChild(oPackInfoElement);
		iTotalShipSegments++;

		// COD indicator "3" adds a tagless COD segment nested inside the package segment.
		if(oPackDtl.getCOD_Ind().equals("3"))
		{
			YFCElement oCODElement = checkDefaultsandBuildXML_SPF0200(ctx,eManifestDetailElement,Transaction,"CODTaglessSegment",oPLDUploadDoc);
			oPackInfoElement.appendChild(oCODElement);
			iTotalShipSegments++;

		}

		// DCIS types "1", "2" and "A" are mutually exclusive; any other value adds no confirmation
		// segment.
		if(oPackDtl.getDCIS_Type().equals("1"))
		{
			YFCElement  oNameDateElement = checkDefaultsandBuildXML_SPF0200(ctx,eManifestDetailElement,Transaction,"DCISNameDateSegment",oPLDUploadDoc);
			oPackInfoElement.appendChild(oNameDateElement);
			iTotalShipSegments++;

		}
		else if(oPackDtl.getDCIS_Type().equals("2"))
		{
			YFCElement  oSignReqElement = checkDefaultsandBuildXML_SPF0200(ctx,eManifestDetailElement,Transaction,"DeliveryConfirmSignature",oPLDUploadDoc);
			oPackInfoElement.appendChild(oSignReqElement);
			iTotalShipSegments++;

		}
		else if(oPackDtl.getDCIS_Type().equals("A"))
		{
			YFCElement  oAdultSignElement = checkDefaultsandBuildXML_SPF0200(ctx,eManifestDetailElement,Transaction,"DCISAdultSignatureSegment",oPLDUploadDoc);
			oPackInfoElement.appendChild(oAdultSignElement);
			iTotalShipSegments++;
		}

		// A nonzero earliest delivery time adds the early AM override segment.
		if(oPackDtl.getEarliest_Delivery_Time() != 0)
		{
			YFCElement oElement = checkDefaultsandBuildXML_SPF0200(ctx,eManifestDetailElement,Transaction,"EarlyAMOverrideSegment",oPLDUploadDoc);
			oPackInfoElement.appendChild(oElement);
			iTotalShipSegments++;
		}

		if(oPackDtl.getHold_For_Pickup_Ind().equals("1"))
		{
			YFCElement oHoldElement  =  checkDefaultsandBuildXML_SPF0200(ctx,eManifestDetailElement,Transaction,"HoldForPickUpSegment",oPLDUploadDoc);
			oPackInfoElement.appendChild(oHoldElement);
			iTotalShipSegments++;
		}

		if(oPackDtl.getOversize_Package_Ind().equals("1"))
		{
			YFCElement  oOverSizeElement =  checkDefaultsandBuildXML_SPF0200(ctx,eManifestDetailElement,Transaction,"OverSize1Segment",oPLDUploadDoc);
			oPackInfoElement.appendChild(oOverSizeElement);
			iTotalShipSegments++;
		}
		else if(oPackDtl.getOversize_Package_Ind().equals("2"))
		{
			YFCElement  oOverSizeElement =  checkDefaultsandBuildXML_SPF0200(ctx,eManifestDetailElement,Transaction,"OverSize2Segment",oPLDUploadDoc);
			oPackInfoElement.appendChild(oOverSizeElement);
			iTotalShipSegments++;
		}

		// Both the verbal confirmation name and phone must be present.
		if(!isVoid(oPackDtl.getVerbal_Confirmation_Name()) && !isVoid(oPackDtl.getVerbal_Confirmation_Phone()))
		{
			YFCElement oElement = checkDefaultsandBuildXML_SPF0200(ctx,eManifestDetailElement,Transaction,"VerbalConfirmationSegment",oPLDUploadDoc);
			oPackInfoElement.appendChild(oElement);
			iTotalShipSegments++;
		}

		if(!isVoid(oPackDtl.getShipment_Reference_No1()))
		{
			YFCElement oRef1Element  =  checkDefaultsandBuildXML_SPF0200(ctx,eManifestDetailElement,Transaction,"ReferenceSegment1",oPLDUploadDoc);
			oPackInfoElement.appendChild(oRef1Element);
			iTotalShipSegments++;
		}

		if(!isVoid(oPackDtl.getShipment_Reference_No2()))
		{
			YFCElement oRef2Element = checkDefaultsandBuildXML_SPF0200(ctx,eManifestDetailElement,Transaction,"ReferenceSegment2",oPLDUploadDoc);
			oPackInfoElement.appendChild(oRef2Element);
			iTotalShipSegments++;
		}

		// Only notification type "3" with a memo adds the notification segment, with its memo
		// segment nested inside it; both are counted.
		if(oPackDtl.getSN_Type_Destination1().equals("3") && !isVoid(oPackDtl.getSN_Memo()))
		{
			YFCElement oNotificationElement = checkDefaultsandBuildXML_SPF0200(ctx,eManifestDetailElement,Transaction,"NotificationInfoSegment",oPLDUploadDoc);
			oPackInfoElement.appendChild(oNotificationElement);
			iTotalShipSegments++;

			YFCElement oMemoElement =checkDefaultsandBuildXML_SPF0200(ctx,eManifestDetailElement,Transaction,"NotificationMemoSegment",oPLDUploadDoc);
			oNotificationElement.appendChild(oMemoElement);
			iTotalShipSegments++;
		}

		if(!isVoid(oPackDtl.getSpecial_Instructions()))
		{
			YFCElement oSpElement = checkDefaultsandBuildXML_SPF0200(ctx,eManifestDetailElement,Transaction,"SpecialInstructionSegment",oPLDUploadDoc);
			oPackInfoElement.appendChild(oSpElement);
			iTotalShipSegments++;
		}

	}
	// shipment footer
	iTotalShipSegments++;
	YFCElement oFooterElement = checkDefaultsandBuildXML_SPF0200(ctx,eManifestDetailElement,Transaction,"ShipmentFooterSegment",oPLDUploadDoc);
	// The footer is a sibling of the shipment element under the shipper, not a child of it.
	oManifestElement.appendChild(oFooterElement);
   	   }

     // Flattens the tree depth first, so the file holds header fields, then shipper fields, then
     // each shipment's fields and sub-segments followed by its footer.
     WriteDataToFile(ePLDUploadElement);

	String sOutStream = oRequestBuf.getInputFileStream();
	// An empty buffer skips all file steps; otherwise moveFiles runs before the record is written,
	// then the file is transferred and the flag file is written last.
	if(!isVoid(sOutStream))
	{
	moveFiles();
	writeRecord(sOutStream,INFILENAME);
	ftpFiletoNT(INFILENAME,OUTFILENAME );
	writeFlagFile(INFILENAME,sOutStream,"PLD");
	}
	}
	}
	YCSTimer.end("PLDUpload0200","PLDUpload0200 Ends.");
	return (YFCDocument.createDocument("PLDUpload0200")).getString();
	}

	/**
	 * Scans the cached defaults for a row whose field name matches; when several match the last
	 * one wins, and with none the result is an empty string.
	 */
	private String getValueFromPLDDefaults(YFSContext ctx, String sFieldName)
	{

		YCS_PLD_User_Defaults oUserDef = YCS_PLD_User_Defaults.newInstance();
		String sRetVal=new String();
		if(acolUserDefaultValues ==null)
		{
			readUserDefaultValues(ctx, "PLDUpload0200");
		}
		for(int j=0;j<acolUserDefaultValues.size();j++)
		 {
			oUserDef = (YCS_PLD_User_Defaults)acolUserDefaultValues.get(j);
			if(sFieldName.equals(oUserDef.getField_Name()))
				sRetVal=oUserDef.getDefault_Value();
		 }

		return sRetVal;
	}



	 /**
	  * Returns the layout rows of one segment, one query per segment built; a null result becomes
	  * an empty list, which yields a segment with no fields.
	  */
	 private List readPLDDetailObj(YFSContext ctx,String sTransaction,String sSubTransaction)
	 {

		  PLTQueryBuilder builder = new PLTQueryBuilder();
		  getWhereForPLD(builder,Carrier,sTransaction,sSubTransaction);
		  List aPLDRecords = YCS_PLD_DetailDBHome.getInstance().listWithWhere(ctx,builder,iMaxRows);

		  if(aPLDRecords ==null)
			aPLDRecords = new ArrayList();

		  return aPLDRecords;
	 }

	 /**
	  * The FIELD_LOCATION ordering sets the order fields are written to the file.
	  */
	 PLTQueryBuilder getWhereForPLD(PLTQueryBuilder builder,String sCarrier,String sTransaction,String sSubTransaction)
	 {
		  builder.appendString("CARRIER","=",sCarrier);
		  builder.appendAND();
		  builder.appendString("TXN","=",sTransaction);
		  builder.appendAND();
		  builder.appendString("SUB_TXN","=",sSubTransaction);
		  builder.appendOrderBy("FIELD_LOCATION");
		  return builder;
	 }


	/**
	 * Uses the two-argument where clause, so defaults are matched on carrier and the transaction
	 * passed in, which the caller gives as "PLDUpload0200".
	 */
	private void readUserDefaultValues(YFSContext ctx,String Transaction)
	{
		  PLTQueryBuilder builder = new PLTQueryBuilder();
		  getWhereForPLD(builder,Carrier,Transaction);
		  acolUserDefaultValues = YCS_PLD_User_DefaultsDBHome.getInstance().listWithWhere(ctx,builder,iMaxRows);

		  if(acolUserDefaultValues ==null)
			acolUserDefaultValues = new ArrayList();
	}

	PLTQueryBuilder getWhereForPLD(PLTQueryBuilder builder,String sCarrier,String sTransaction)
	 {
		  builder.appendString("CARRIER","=",sCarrier);
		  builder.appendAND();
		  builder.appendString("TXN","=",sTransaction);
		  return builder;
	 }

	/**
	 * A null result becomes an empty list, which the caller treats as a manifest with nothing to
	 * upload.
	 */
	private void readManifestDetail(YFSContext ctx,String sManifestNum,String sShipperAcctNum)
	{
		  PLTQueryBuilder builder = new PLTQueryBuilder();
		  getWhereForManifestDtl(builder,sManifestNum,sShipperAcctNum);
		  aManiDtlList = YCS_Manifest_Ups_DtlDBHome.getInstance().listWithWhere(ctx,builder,iMaxRows);
		  if(aManiDtlList ==null)
			{
			 aManiDtlList = new ArrayList();
			 isInternationalShipment = false;

			}

	}

	/**
	 * Ordering by the detail key makes shipments appear in the order of their first detail row.
	 */
	PLTQueryBuilder getWhereForManifestDtl(PLTQueryBuilder builder,String sManifestNum,String ShipperAcctNum)
	{
		builder.appendString("MANIFEST_NUMBER","=",sManifestNum);
	  builder.appendAND();
	  builder.appendString("SHIPPER_ACCOUNT_NUMBER","=",ShipperAcctNum);
	  builder.appendOrderBy("MANIFEST_UPS_DTL_KEY");
	  return builder;
	}

  PLTQueryBuilder getWhereForCarrier(PLTQueryBuilder builder,String Carrier,String sStatus)
  {
  	builder.appendString("CARRIER","=",Carrier);
  	builder.appendAND();
  	builder.appendString("STATUS","=",sStatus);
  	return builder;
  }

  /**
   * Updates each loaded header to status "U" one at a time and leaves oManiHdr pointing at the
   * last header.
   */
  private void getManifestNumber(YFSContext ctx, String sStatus)
  {
  	PLTQueryBuilder builder = new PLTQueryBuilder();
  	getWhereForCarrier(builder,Carrier,sStatus);
   aManiHdrList = YCS_Manifest_Ups_HdrDBHome.getInstance().listWithWhere(ctx,builder,iMaxRows);
   if(aManiHdrList == null)
   {
  	 aManiHdrList = new ArrayList();
   }
   // mark the selected manifests as uploaded
   for (int i=0;i<aManiHdrList.size();i++)
   {
  	oManiHdr = (YCS_Manifest_Ups_Hdr) aManiHdrList.get(i);
  	oManiHdr.setManifest_Ups_Hdr_Key(oManiHdr.getManifest_Ups_Hdr_Key());
  	oManiHdr.setStatus("U");
    YCS_Manifest_Ups_HdrDBHome.getInstance().update(ctx,oManiHdr);
   }
  }

 // keeps the first detail record of each distinct shipment number
 private void readShipmentDtl()
 {
	 // Flags rows already absorbed into a shipment; for shipment numbers A, B, a, C in that order
	 // the result keeps the rows for A, B and C, since matching ignores case.
	 int selected[] = new int[aManiDtlList.size()];
	 aShipmentList =  new ArrayList();
	 for(int i=0;i<aManiDtlList.size();i++ )
	 {
		 selected[i]=0;
	 }
	 for(int k=0;k<aManiDtlList.size();k++)
	 {
		if(selected[k]!=1)
		 {
		YCS_Manifest_Ups_Dtl oManiDtl = (YCS_Manifest_Ups_Dtl)aManiDtlList.get(k);
		selected[k]=1;
		aShipmentList.add(oManiDtl);
		 String sShipmentNum = oManiDtl.getShipment_Number();
		 // Only later rows are scanned, so the first row of each shipment number is the one kept.
		 for(int i=k+1;i<aManiDtlList.size();i++)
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

 /**
  * Scans the whole manifest detail list and keeps, in key order, every row whose shipment number
  * matches ignoring case.
  */
 private void getPackageDtl(YFSContext ctx,String sManifestNum,String sShipmentNum)
 {
aPackageList =  new ArrayList();
	 for(int i=0;i<aManiDtlList.size();i++ )
	 {
			YCS_Manifest_Ups_Dtl oTmpManiDtl = (YCS_Manifest_Ups_Dtl)aManiDtlList.get(i);
				if(YFCCommon.equalsIgnoreCase(sShipmentNum,oTmpManiDtl.getShipment_Number()))
				{
					aPackageList.add(oTmpManiDtl);
				}
	 }

 }

	/**
	 * An element with children is descended into; a leaf is written using its FieldSize,
	 * FieldValue, DecimalDigits and FieldType attributes, with the optional flag always false.
	 */
	private void WriteDataToFile(YFCElement oEle) throws Exception
	{
		YFCElement eIndividualEle =null;

		String sFieldType = new String();
		boolean bOptional  = false;
		int iFieldSize = 0;
		String  sFieldValue = new String();
		int iDecimalDigits = 0;

		for(Iterator eIter = (Iterator)oEle.getChildren();eIter.hasNext();)
		{
			eIndividualEle = (YFCElement)eIter.next();
			if(eIndividualEle.hasChildNodes()) {
				WriteDataToFile(eIndividualEle);
			} else {
				iFieldSize = eIndividualEle.getIntAttribute("FieldSize");
				sFieldValue = eIndividualEle.getAttribute("FieldValue");
				iDecimalDigits = eIndividualEle.getIntAttribute("DecimalDigits");
				sFieldType = eIndividualEle.getAttribute("FieldType");

				// YCS_REAL fields are passed as a double with their decimal digits; every other
				// type is passed as the string value.
				if(sFieldType.equalsIgnoreCase("YCS_REAL")) {
		   			oRequestBuf.appendInputFileBuffer(sFieldType,bOptional,iFieldSize,eIndividualEle.getDoubleAttribute("FieldValue"),iDecimalDigits,null);
				} else {
					oRequestBuf.appendInputFileBuffer(sFieldType,bOptional,iFieldSize,sFieldValue,null);
				}
			}

		}
		return;

	}


/**
 * Creates an element named after the segment and one child per layout row named after its field,
 * carrying the layout's location, type, size, decimals and required flag. The value comes from the
 * layout default for "System" rows (empty if none), from the user defaults for "User" rows, and
 * otherwise from the detail attribute named like the field, or a single space when that is empty.
 * The computed overrides below apply only to rows whose default type is not "System".
 */
private YFCElement checkDefaultsandBuildXML_SPF0200(YFSContext ctx,YFCElement eManifestDetailElement,String sTransaction,String sSubTransaction,YFCDocument oPLDUploadDoc) throws Exception
{

   		YCSTimer.start("checkDefaultsandBuildXML_SPF0200");
	YFCElement eSubTransactionEle=null;
	eSubTransactionEle = oPLDUploadDoc.createElement(sSubTransaction);
	String sDefType = new String();
	String sDefValue = new String();
	String sFieldName = new String();
	 	Object obj = null;

	YCS_PLD_Detail oPLDDetail = YCS_PLD_Detail.newInstance();
	List aPLDRecords = readPLDDetailObj(ctx,sTransaction,sSubTransaction);

	for(int j=0;j<aPLDRecords.size();j++)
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


		if("System".equalsIgnoreCase(sDefType))
		{
			if(!isVoid(sDefValue))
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
			if("User".equalsIgnoreCase(sDefType))
			{
				eRecordLevelElement.setAttribute("FieldValue",getValueFromPLDDefaults(ctx,sFieldName));
			}
			else
				if(!isVoid(eManifestDetailElement.getAttribute(sFieldName)))
				{
					eRecordLevelElement.setAttribute("FieldValue",eManifestDetailElement.getAttribute(sFieldName));
				}
				else
				{
					eRecordLevelElement.setAttribute("FieldValue"," ");
				}

		if("ShipmentNumber".equals(sFieldName))
		{
			// Shipment number fields carry the package tracking number rather than the shipment
			// number.
			eRecordLevelElement.setAttribute("FieldValue",eManifestDetailElement.getAttribute("PackageTrackingNumber"));
		}

		// For collect ("COL") shipments the consignee account comes from ID_AcctNumber.
		if("ConsigneeUPSAcctNumber".equals(sFieldName) && "COL".equals(eManifestDetailElement.getAttribute("ShipmentChgType")))
		{
			eRecordLevelElement.setAttribute("FieldValue",eManifestDetailElement.getAttribute("ID_AcctNumber"));
		}
		if("PLDSequenceNumber".equals(sFieldName))
		{
			// Builds "00000", the trimmed book number, and the page number left-padded with zeros
			// to three digits; book "12" and page "7" give "0000012007".
			eRecordLevelElement.setAttribute("FieldValue","00000" + eManifestDetailElement.getAttribute("BookNumber").trim() + "000".substring(0,3-eManifestDetailElement.getAttribute("PageNumber").trim().length()) + eManifestDetailElement.getAttribute("PageNumber").trim());
		}

		if("NumShipperSegsInFile".equals(sFieldName))
		{
			eRecordLevelElement.setAttribute("FieldValue",iTotalManifests);

		}

		if("NumShipmentsInPage".equals(sFieldName))
		{
			// Reports the shipment count of the whole manifest, not of one shipment.
			eRecordLevelElement.setAttribute("FieldValue",aShipmentList.size());
		}

		if("PackageCount".equals(sFieldName) || "NumPackagesInShipment".equals(sFieldName))
		{
			eRecordLevelElement.setAttribute("FieldValue",aPackageList.size());
		}

		if("ShipmentActualWeight".equals(sFieldName))
		{
			eRecordLevelElement.setAttribute("FieldValue",getShipmentActualwt());
		}

		// Takes the counter's value at build time, so it is complete only in a segment built after
		// all others of the shipment, as the footer is.
		if("TotalSegmentsInShipment".equals(sFieldName))
		{
			eRecordLevelElement.setAttribute("FieldValue",iTotalShipSegments);
		}
		}

	}
			YCSTimer.end("checkDefaultsandBuildXML_SPF0200","checkDefaultsandBuildXML_SPF0200 Ends.");

		return eSubTransactionEle;
}

	 	/**
	 	 * Sums package actual weights of the current shipment; packages of 2.5 and 3 give 5.5, and
	 	 * an empty list gives 0.
	 	 */
	 	private double getShipmentActualwt()
	 	{
	 		double dTotalWt = 0;
	 		for(int i=0;i<aPackageList.size();i++ )
	 		{
	 			 YCS_Manifest_Ups_Dtl oManiDtl = (YCS_Manifest_Ups_Dtl)aPackageList.get(i);
				dTotalWt = dTotalWt + oManiDtl.getPackage_Actual_Weight();
	 		}

	 		return dTotalWt;
	 	}
}
