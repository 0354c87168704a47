package com.pelmevel.ycs.util;

import com.ibm.icu.text.SimpleDateFormat;
import com.ibm.icu.util.StringTokenizer;
import com.pelmevel.shared.dbclasses.YCS_Manifest_Ups_HdrDBHome;
import com.pelmevel.shared.dbclasses.YCS_PLD_DetailDBHome;
import com.pelmevel.shared.dbclasses.YFS_Ship_NodeDBHome;
import com.pelmevel.shared.dbi.YCS_Manifest_Ups_Hdr;
import com.pelmevel.shared.dbi.YCS_PLD_Detail;
import com.pelmevel.shared.dbi.YFS_Ship_Node;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.shared.ycs.YCSErrorDetails;
import com.pelmevel.shared.ycs.YCSException;
import com.pelmevel.ycs.business.YCSCarrierApiCombination;
import com.pelmevel.ycs.business.YCSgetCodeData;
import com.pelmevel.ycs.core.YCSSystem;
import com.pelmevel.ycs.server.YCSFedexConnector;
import com.pelmevel.ycs.server.YCSHttpConnector;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.date.YDate;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.YFCDBContext;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNodeList;
import com.pelmevel.yfc.util.YFCDate;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCLocale;
import com.pelmevel.yfc.util.YFCTimeZone;
import com.pelmevel.yfs.core.YFSSystem;
import com.pelmevel.yfs.japi.YFSEnvironment;

import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;

import java.util.Base64;

/**
 * Carrier Adaptor Utility Class with Global Methods
 */



public class CarrierAdaptorUtil extends YCSErrorDetails {
    private YDate  TmpPickupdate;

    /**
     * This method frames the input XML for the carrier
     * @param env - Environmental Variable
     * @param sCarrier - The Carrier which is accessed for the transaction
     * @param sTransaction - The transaction being attempted
     * @param oAPIInpXMLElem - The input XML generated from the incoming API request
     * @param carrierInDoc - The output XML is attached at this point
     * @param sAdapterKey - The Adaptor key used to look up the PLD details
     */
    public void createInputXMLForCarrierForTransaction(YFSEnvironment env,String sCarrier,String sTransaction, Document oAPIInpXMLElem,Document carrierInDoc,String sAdapterKey) {

        YFCDocument carrierYFCDoc = YFCDocument.getDocumentFor(carrierInDoc);
        String sSubTransaction = "Request";
        PLTQueryBuilder builder = new PLTQueryBuilder();
        builder.appendString("CARRIER", "=", sAdapterKey);
        builder.appendAND();
        builder.appendString("TXN", "=", sTransaction);
        builder.appendAND();
        builder.appendString("SUB_TXN", "=", sSubTransaction);
        // Ordering by FIELD_LOCATION fixes the order in which carrier elements are created, and
        // for repeated carrier field names the order of their siblings.
        builder.appendOrderBy("FIELD_LOCATION");

        List oPldDetailList = YCS_PLD_DetailDBHome.getInstance().listWithWhere(
                (YFCDBContext) env, builder, Integer.MAX_VALUE);

        YFCDocument apiInDoc = YFCDocument.getDocumentFor(oAPIInpXMLElem);

        YFCElement oElem = null;
        String sValue = null;
        YCS_PLD_Detail oPldDetail = null;
        for (Iterator i = oPldDetailList.iterator(); i.hasNext();) {
            oPldDetail = (YCS_PLD_Detail) i.next();

            //Find the attribute name (ex: /Receiver/Person/@Name) and get its value from the given XML
            //(API input XML).
            sValue = this.getFieldValue((YFSContext)env, oPldDetail, apiInDoc.getDocumentElement(), sCarrier);

            // Blank fields whose Required_Flag is not R are left out of the carrier XML. Blank R
            // fields are still written, as a single space.
            if (YFCObject.isVoid(sValue) && !YFCObject.equals(oPldDetail.getRequired_Flag(), "R"))
                //If the value is null and the field is optional, ignore it and process next field.
                continue;

            if (YFCObject.isVoid(sValue))
                sValue = " "; //default value incase of blank required field
            

            //If the field value is required or there is a value,
            //get the attribute/element node in the output
            //XML and set its value extracted earlier from the API XML.
            //bCreate signifies if we need to create all elements and attributes if missing
            oElem = getCarrierFieldElem((YFSContext)env, carrierYFCDoc.getDocumentElement(), oPldDetail, true);

            if (oElem != null) {
                oElem.setNodeValue(sValue);
            }
        }//for
    }

    /**
     * Returns the element of the carrier XML named by the PLD detail's carrier field name.
     * @param ctx
     * @param oOutXMLElem - root of the carrier XML
     * @param oPldDetail - PLD detail holding the carrier field name
     * @param bCreate - whether missing elements are created
     * @return the matching element, or null
     */
    private YFCElement getCarrierFieldElem(YFSContext ctx, YFCElement oOutXMLElem,
                                           YCS_PLD_Detail oPldDetail, boolean bCreate) {
        //Returns the corresponding element from the carrier output XML to which
        //mapped value should be set.

        //Get the mapped field name from PLD. Ex: Receiver/Address/Address1
        String sCarrierFieldName = oPldDetail.getCarrier_Field_Name();
        YFCElement oElem = null;

        // Both '/' and '@' separate tokens, so every token after the root, including one written
        // after '@', is resolved as a child element. If the first token is not the root's name,
        // the result is null and the caller skips the field.
        StringTokenizer oTokenizer = new StringTokenizer(sCarrierFieldName, "/@");
        String sToken = oTokenizer.nextToken();
        if (YFCObject.equals(sToken, oOutXMLElem.getNodeName())) {
            //If the root node is the same as the output XML.
            //Loop through the fields one by one and get corresponding element from output XML.
            oElem = oOutXMLElem;
            while (oTokenizer.hasMoreTokens()) {
                sToken = oTokenizer.nextToken();
                oElem = oElem.getChildElement(sToken, bCreate);

                // A missing element ends the walk with null, and the caller then sets nothing for
                // this field.
                if (oElem == null)
                    return oElem;

                // With bCreate, a token whose element already holds a value gets a new same-named
                // sibling instead. Example: two PLD rows that both map to Req/Item with values a
                // and b give Item a and Item b as siblings rather than b overwriting a.
                if (bCreate && !YFCObject.isVoid(oElem.getNodeValue())) {
                    //The element already holds a value (repeatable field),
                    //so create a new sibling with the same name under the parent
                    oElem = (YFCElement) oElem.getParentNode();
                    oElem = oElem.createChild(sToken);
                }
            }//while

        }

        return oElem;
    }

    /**
     * This method gets the value of the input field
     * @param ctx   - Environment Variable
     * @param aFormatInformation - The PLD detail records to search
     * @param sCarrierFieldName - Ex: DeliveryType[1]
     * @param eInXMLDoc - Document which contains the response from the Input
     * @param sCarrier - The Carrier which we have to talk to
     * @return - the field value, or " " if no PLD record matches
     * @throws YFCException
     */
    public String getFieldValue(YFSContext ctx, List aFormatInformation, String sCarrierFieldName, 
    YFCElement eInXMLDoc, String sCarrier) throws YFCException {

        //Get the PLD details of the field
        YCS_PLD_Detail oPLDDetail = getPLDRecordFromList(aFormatInformation, sCarrierFieldName);

        // No matching PLD record yields a single space, the same placeholder used for blank
        // values.
        if (oPLDDetail != null)
            return this.getFieldValue(ctx, oPLDDetail, eInXMLDoc, sCarrier);
        else
            return " ";
    }

    /**
     * Returns the value for a PLD field: the system default, the mapped code,
     * or the value read from the input XML (rounded for YCS_REAL fields).
     * @param ctx
     * @param oPLDDetail
     * @param eInXMLDoc
     * @param sCarrier
     * @return the field value
     * @throws YFCException
     */
    public String getFieldValue(YFSContext ctx, YCS_PLD_Detail oPLDDetail, 
    YFCElement eInXMLDoc, String sCarrier) throws YFCException {

        try {
            YCSgetCodeData oReadCodeData = new YCSgetCodeData();
            String sFieldName = oPLDDetail.getField_Name();
            String sFieldDefaultType = oPLDDetail.getDefault_Type();
            String sFieldDefaultValue = oPLDDetail.getDefault_Value();
            String sFieldType = oPLDDetail.getField_Type();
            long lDecimalDigits = oPLDDetail.getDecimal_Digits();

            //Check if the field has Defaults Type. If yes in which case the field value is
            //the default value irrespective of whatever is present in the Input XML.

            if (!isVoid(sFieldDefaultValue)){
                // Precedence: a non-blank System default always wins, then MAPPING with no default
                // value, then the value from the input XML. A non-blank default with any other
                // type is ignored, and the input value is used.
                if ("System".equalsIgnoreCase(sFieldDefaultType))
                    return sFieldDefaultValue;
            }
            //Get the field value from the input XML
            String sField_value = getFieldValueFromInputXML(eInXMLDoc, sFieldName);

            // The mapped code is returned even when the input value is blank, and YCS_REAL
            // rounding is not applied to it.
            if (isVoid(sFieldDefaultValue) && "MAPPING".equalsIgnoreCase(sFieldDefaultType)) {
                //the field does not have a default value
                return oReadCodeData.readMappedCode(ctx, sCarrier, sField_value, sFieldName, oPLDDetail.getCarrier());
            }

            if (isVoid(sField_value))
                return " "; //default value incase of blank required field

            YCSFileBuf oRequestBuf = new YCSFileBuf();
            if (sFieldType.equalsIgnoreCase("YCS_REAL")) {
                // With zero decimal digits the value is rounded half up to a whole number: 12.5
                // gives 13 and -12.9 gives -13. A non-numeric value throws NumberFormatException,
                // which is rethrown below as YFCException.
                if (lDecimalDigits == 0) {        			
                	int roundOffValue = (int)oRequestBuf.roundOff(Double.parseDouble(sField_value), 0).doubleValue();
                	sField_value = String.valueOf(roundOffValue);
            	}
                else
                	sField_value = String.valueOf(oRequestBuf.roundOff(Double.parseDouble(sField_value), (int)lDecimalDigits));
        	}
            return sField_value;
        } catch (Exception e) {
            // Every failure, parse errors included, leaves this method as a YFCException wrapping
            // the cause.
            throw new YFCException(e);
        }
    }

    /**
     * Returns the first record whose carrier field name equals sCarrierFieldName exactly, or null
     * when none does. sCarrierFieldName must not be null.
     */
    public YCS_PLD_Detail getPLDRecordFromList(List aFormatInformation, String sCarrierFieldName) {
        YCS_PLD_Detail oPLDDetail = YCS_PLD_Detail.newInstance();
        for (int j = 0; j < aFormatInformation.size(); j++) {
            oPLDDetail = (YCS_PLD_Detail) aFormatInformation.get(j);
            if (sCarrierFieldName.equals(oPLDDetail.getCarrier_Field_Name()))
                return oPLDDetail;
        }
        return null;
    }

    private String getFieldValueFromInputXML(YFCElement oInputElem, String sFieldName) {
        //Look for the attribute directly on the root element first
        String sFieldValue = oInputElem.getAttribute(sFieldName);
        if (YFCObject.isVoid(sFieldValue) && !YFCObject.isVoid(sFieldName)) {
            //traverse the tree if field value is absent at root
            StringTokenizer oAttrTokenizer = new StringTokenizer(sFieldName, "@");

            String sAttrToken = oAttrTokenizer.nextToken();

            StringTokenizer oElemTokenizer = new StringTokenizer(sAttrToken, "/");

            String sElemName = oElemTokenizer.nextToken();

            if (!YFCObject.equals(sElemName, oInputElem.getNodeName()))
                return " ";

            YFCElement oElem = oInputElem;
            while (oElemTokenizer.hasMoreTokens()) {
                sElemName = oElemTokenizer.nextToken();

                oElem = oElem.getChildElement(sElemName);

                if (oElem == null)
                    return " ";
            }

            sAttrToken = oAttrTokenizer.nextToken();

            sFieldValue = oElem.getAttribute(sAttrToken);
        }

        return sFieldValue;
    }
    public void writeToFile(String text,String FilePath, String FILENAME) throws Exception
	{
		String sinFileWithPath = FilePath + "/" + FILENAME;		
		
		try (RandomAccessFile logFile = new RandomAccessFile(sinFileWithPath, "rw")) {
			// Seeking to the current length appends to an existing file instead of overwriting it.
			// Mode rw creates the file when it is absent.
			logFile.seek(logFile.length());
			// writeBytes keeps only the low eight bits of each char.
			logFile.writeBytes(text);
		}catch (Exception ex) {
			throw ex;
		} 
	}
    /**
     * Posts the request to the carrier URL and returns the response.
     * @param sFormedString contains the request payload
     * @param sConnectShipURL is the carrier URL
     * @return the response XML
     * @throws Exception
     */
    public String sendandReceiveBuffer(String sFormedString, String sConnectShipURL) throws Exception {
        String sResponseXml ;
        try {
           	sResponseXml = YCSHttpConnector.post(sConnectShipURL,  sFormedString );
        }
        catch(Exception e) {
            // Any transport failure is rethrown as YFCException with a fixed description, keeping
            // the cause.
            YFCException ex = new YFCException(e);
            ex.setErrorDescription("Carrier Integration Failed");
            throw ex;
        }

        return sResponseXml;
        
    }

    /**
     * Validates the Manifest Number passed from API against YCS_Manifest_Ups_Hdr.
     * A blank manifest number or shipper account number, or a manifest that is not found, raises an exception.
     * An open manifest is accepted and its pickup date is kept (TmpPickupdate).
     * An uploaded manifest raises an exception.
     * A closed manifest raises an exception if ycs.manifest.reopenmanifest is N, or, for carriers requiring
     * method 020, if another manifest is already open for the same pickup date; otherwise it is reopened.
     * @param ctx
     * @param ManifestNumber - The Manifest Number
     * @param ShipperAccntNum - The Users account number
     * @param carrier - Carrier
     * @param PickupDate - The pickup date details
     * @param sShipNode - Ship node used to determine the current date
     * @throws Exception
     */
    public void validateManifestNumber(YFSContext ctx, String ManifestNumber, String ShipperAccntNum, String carrier,YFCDate PickupDate,String sShipNode) throws Exception {

        if (isVoid(ManifestNumber)) {
            YCSException ex = new YCSException("YCS0207");
            ex.setAttribute("YCS0207", "Manifest Number is blank");
            throw ex;
        }else if(isVoid(ShipperAccntNum)){
            YCSException ex = new YCSException("YCS0042");
            ex.setAttribute("YCS0042", "Shipper Account Number is blank");
            throw ex;
        }
        else {     	  
            YCSCarrierApiCombination oCarrApi = new YCSCarrierApiCombination();
            // Carriers without the OPENMANIFEST transaction skip validation entirely, and
            // TmpPickupdate is left unchanged.
            if (!oCarrApi.isValidCarrierApiCombination(ctx, carrier,"OPENMANIFEST")) {
            	// Carrier does not support the OPENMANIFEST transaction
				return;  
            }
            PLTQueryBuilder builderWhere = new PLTQueryBuilder();
            builderWhere.appendString("CARRIER", "=", carrier);
            builderWhere.appendAND().appendString("SHIPPER_ACCOUNT_NUMBER", "=", ShipperAccntNum);
            builderWhere.appendAND().appendString("MANIFEST_NUMBER", "=", ManifestNumber);

            // When true, this skips the past-date check below and adds the one-open-manifest check
            // on reopen.
            boolean isCarrierFEDX = oCarrApi.isMethodRequired(ctx, carrier, "020");

            // Without a PickupDate any pickup date matches. With one, only headers for that date
            // match.
            if(PickupDate!=null){
                builderWhere.appendAND().appendYDate("PICKUP_DATE", "=", PickupDate);
            }
            // Only the first matching header is fetched (at most one row).
            List aManiHdrList = YCS_Manifest_Ups_HdrDBHome.getInstance().listWithWhere(ctx,
                    builderWhere, 1);

            if (aManiHdrList.size() > 0) {
                YCS_Manifest_Ups_Hdr oManiHdr = (YCS_Manifest_Ups_Hdr) aManiHdrList.get(0);
                // This check runs before the status checks. So even an open manifest is rejected
                // when no pickup date was passed, method 020 is not required, and the manifest's
                // pickup date is earlier than the current date at the ship node.
                if (PickupDate == null && !isCarrierFEDX &&
                    oManiHdr.getPickup_Date().compareTo(getNodeTimeStamp(ctx, sShipNode).getYDate()) < 0)
                    throw new YCSException("YCS0041 : Invalid PickUpDate");

                if ("O".equals(oManiHdr.getStatus())) {
                    this.setTmpPickupdate(oManiHdr.getPickup_Date());
                    return;
                } else if ("U".equals(oManiHdr.getStatus())) {
                    YCSException ex = new YCSException("YCS0201");
                    ex.setAttribute("YCS0201", "Manifest Number is Uploaded");
                    throw ex;
                } else if("C".equals(oManiHdr.getStatus())){
                	// Only the exact value N blocks a reopen. Any other value, including an unset
                	// property, lets a closed manifest be reopened.
                	String svalue= YFSSystem.getProperty("ycs.manifest.reopenmanifest");
                	if(YFCObject.equals(svalue, "N")){
                		YCSException e = new YCSException("YCS0210");
                		e.setAttribute("YCS0210", "Manifest is in closed status");
                		e.setAttribute("ManifestNo", ManifestNumber);
                		e.setAttribute("ShipperAccountNo", ShipperAccntNum);
                		e.setAttribute("Scac", carrier);
                		throw e ;                		
                	} 
                	if(isCarrierFEDX){
                        PLTQueryBuilder builderOpen = new PLTQueryBuilder();
                        builderOpen.appendString("CARRIER", "=", carrier);
                        builderOpen.appendAND().appendString("SHIPPER_ACCOUNT_NUMBER", "=", ShipperAccntNum);
                        builderOpen.appendAND().appendYDate("PICKUP_DATE", "=", oManiHdr.getPickup_Date());
                        builderOpen.appendAND().appendString("STATUS", "=", "O");
                        // Reopening is refused when the same carrier and shipper account already
                        // have an open manifest for this pickup date.
                        List aFedxManiHdrList = YCS_Manifest_Ups_HdrDBHome.getInstance().listWithWhere(
                                ctx, builderOpen, 1);
                        if (aFedxManiHdrList.size() > 0) {
                            YCSException e = new YCSException("YCS0203");
                            e.setAttribute("Carrier", carrier);
                            throw e;
                        }
                    }
                		// The status is written to the database before TmpPickupdate is set, so a
                		// failed update leaves TmpPickupdate as it was.
                		oManiHdr.setStatus("O");
        	            YCS_Manifest_Ups_HdrDBHome.getInstance().update(ctx, oManiHdr);                		
                		this.setTmpPickupdate(oManiHdr.getPickup_Date());
                		return;
                	} 
            }
        }
        // Reached when no header matches, or when the header's status is none of O, U or C.
        YCSException ex = new YCSException("YCS0207");
        ex.setAttribute("YCS0207", "Invalid Manifest Number");
        throw ex;
    }

    /**
     * Returns the current database time in the time zone of the given ship node
     * @param oEnv - The environment variable
     * @param sNodeKey - The ship node key
     * @return
     */
    public YTimestamp getNodeTimeStamp(YFSContext oEnv, String sNodeKey) {
        YFS_Ship_Node oShipNode = YFS_Ship_NodeDBHome.getInstance().selectWithPK(oEnv,
                sNodeKey);
        YFCLocale oLocale = YFCLocale.getYFCLocale(oShipNode.getLocalecode());
        // The database date is shifted to the time zone of the ship node's locale, so the
        // past-date check uses the node's local date.
        return YFCTimeZone.getTimeZoneTimestamp(oEnv.getDBDate(), oLocale.getTimezone());
    }
    /**
    *Generate the Output XML for the given transaction with sTransaction
    *and Sub Transaction sSubTransaction by processing the records from PLDDetail.
    *
    * @param ctx
    * @param sCarrier
    * @param sTransaction
    * @param sSubTransaction
    * @param oCarrierOutXML
    * @param oAPIOutXML
    *
    */
   public void createOutputXMLForTransaction(YFSContext ctx, String sCarrier,
           String sTransaction, String sSubTransaction, Document oCarrierOutXML,
           Document oAPIOutXML, String sAdapterKey) {
       //Get the root element of output XML
       YFCElement oCarrierOutXMLElem = YFCDocument.getDocumentFor(oCarrierOutXML)
               .getDocumentElement();
       YFCElement oAPIOutXMLElem = YFCDocument.getDocumentFor(oAPIOutXML).getDocumentElement();

       PLTQueryBuilder builder = new PLTQueryBuilder();
       builder.appendString("CARRIER", "=", sAdapterKey);
       builder.appendAND();
       builder.appendString("TXN", "=", sTransaction);
       builder.appendAND();
       builder.appendString("SUB_TXN", "=", sSubTransaction);

       List oPldDetailList = YCS_PLD_DetailDBHome.getInstance().listWithWhere(
               ctx, builder, Integer.MAX_VALUE);

       YFCElement oElem = null;
       YCS_PLD_Detail oPldDetail = null;
       for (Iterator i = oPldDetailList.iterator(); i.hasNext();) {
           oPldDetail = (YCS_PLD_Detail) i.next();

           // bCreate is false, so the carrier output is only read. Fields absent from the carrier
           // reply leave the API output unchanged.
           oElem = getCarrierFieldElem(ctx, oCarrierOutXMLElem, oPldDetail, false);
           if (oElem != null) {
               setFieldValueFromCarrierOutputXML(  oPldDetail.getField_Name(), oAPIOutXMLElem, oElem.getNodeValue());
           }
       }//for
   }
   /**
    * Uses the same path form as the input side, but missing elements on the path are created. A
    * root name mismatch writes nothing. The path must contain '@', or the second nextToken throws.
    */
   private String setFieldValueFromCarrierOutputXML(String sFieldName, YFCElement oAPIOutXMLElem, String sFieldValue) {

       StringTokenizer oAttrTokenizer = new StringTokenizer(sFieldName, "@");

       String sAttrToken = oAttrTokenizer.nextToken();

       YFCElement oElem = oAPIOutXMLElem;
       StringTokenizer oElemTokenizer = new StringTokenizer(sAttrToken, "/");

       String sElemName = oElemTokenizer.nextToken();

       if (!YFCObject.equals(sElemName, oAPIOutXMLElem.getNodeName()))
           return " ";
       
       while (oElemTokenizer.hasMoreTokens()) {
           sElemName = oElemTokenizer.nextToken();
           oElem =  oElem.getChildElement(sElemName, true);
       }

       sAttrToken = oAttrTokenizer.nextToken();

       oElem.setAttribute( sAttrToken, sFieldValue);

       return sFieldValue;
   }
   /**
    * Whitespace-only counts as void, so the single-space placeholders written for blank fields are
    * themselves void here.
    */
   public static boolean isVoid(String sInStr) {
       //returns true if the input string is null or has only white spaces
       if (sInStr == null)
           return true;

       if (sInStr.trim().length() == 0)
           return true;

       return false;
   }
   
   /**
    ##############################################################################################
    What   : *Masking CharActer for validation
    9 - Numeric Value 
    A - alphabet
    Z - Alphanumeric
    \ - For adding special character
    
    ###############################################################################################
    */
   public boolean checkMask(String Mask,String sInputString) {
       return checkMask(Mask,sInputString,false);
   }
	/**
	 * Both mask and input must be fully consumed, so input shorter or longer than the mask fails.
	 * A blank input passes only when optional is true. 9, A and Z are character classes. Any other
	 * mask character must match literally, and a backslash makes the next mask character literal
	 * without consuming input. Example: the mask characters 9 9 \ - A A accept 12-AB and reject
	 * 12-A and 12AB.
	 */
	public boolean checkMask(String Mask,String sInputString,boolean optional) {
		
		if(isVoid(sInputString)){
			if(optional)
				return true;
			else
				return false;			
		}		
		boolean bcheck = true;
		int maskLength = Mask.length();
		int inputLength = sInputString.length();
		char[] cMask = Mask.toCharArray();
		char[] cInput = sInputString.toCharArray();
		int maskIndex = 0;
		int inputIndex = 0;
		
		// A failed position neither advances inputIndex nor stops the loop. bcheck stays false
		// from then on, so one mismatch decides the result.
		for (maskIndex = 0; maskIndex < maskLength && inputIndex < inputLength; maskIndex++) {
			// The character after a backslash is compared literally. On a mismatch it falls
			// through to the switch, where the default case compares it again.
			if (maskIndex >= 1 && cMask[maskIndex - 1] == '\\') { 
				if (cInput[inputIndex] == cMask[maskIndex]) {					
					inputIndex++;
					continue;
				}
				else
					bcheck = false;
			}
			switch (cMask[maskIndex]) {			
			case '9':
				if (!Character.isDigit(cInput[inputIndex]))
					bcheck = false;
				else
					inputIndex++;
				break;
			case 'A':
				if (!Character.isLetter(cInput[inputIndex]))
					bcheck = false;
				else
					inputIndex++;
				break;
			case 'Z':
				if (!Character.isLetterOrDigit(cInput[inputIndex]))
					bcheck = false;
				else
					inputIndex++;
				break;
			case '\\':
				break;				
			default:
				if (cMask[maskIndex] != cInput[inputIndex])
					bcheck = false;
				else
					inputIndex++;
			}
		}
		// Catches leftover mask characters, such as input that ran out early, and leftover input,
		// such as input longer than the mask.
		if (maskIndex != maskLength || inputIndex != inputLength)
			bcheck = false;

		return bcheck;
	}
	
	public YFCElement modifyInXML(YFSContext ctx, YFCElement eEle) {
		YFCElement ePkgDtl = eEle.getChildElement("PackageLevelDetail");
		YFCElement eAccessorialRcd = eEle.getChildElement("AccessorialRecord");
		YFCElement eAdvisoryInfoRcd = eEle.getChildElement("AdvisoryInformationRecord");
		YFCElement eExtraInfoRcd = eEle.getChildElement("ExtraFieldsRecord");
		YFCElement eSpecialService = eEle.getChildElement("SpecialServices");
		
		// PackageLevelDetail is required. The other records are created with defaults when
		// missing, so the indicator code below always has an element to set.
		if(ePkgDtl==null){
			YCSException ex = new YCSException("YCS0209");
			ex.setAttribute("YCS0209", "The Package level detail record cannot be blank");
			throw ex;
		}	
		if(eAccessorialRcd==null){
			eAccessorialRcd = eEle.createChild("AccessorialRecord");
			eAccessorialRcd.setAttribute("ShipperCreditCardNo", "");
			eAccessorialRcd.setAttribute("ShipperCreditCardExpDate", "");
			eAccessorialRcd.setDoubleAttribute("AdditionalHandlingInd", Double.valueOf(0.0));
			eAccessorialRcd.setDoubleAttribute("ExtendedDestInd", Double.valueOf(0.0));
			eAccessorialRcd.setDoubleAttribute("HazMat", Double.valueOf(0.0));
			eAccessorialRcd.setDoubleAttribute("HoldForPickupInd", Double.valueOf(0.0));
			eAccessorialRcd.setDoubleAttribute("ModifyInd", Double.valueOf(0.0));
			eAccessorialRcd.setDoubleAttribute("OCAIndicator", Double.valueOf(0.0));
			eAccessorialRcd.setDoubleAttribute("VoidInd", Double.valueOf(0.0));
			eAccessorialRcd.setDoubleAttribute("PackageLength", Double.valueOf(0.0));
			eAccessorialRcd.setDoubleAttribute("PackageWidth", Double.valueOf(0.0));
			eAccessorialRcd.setDoubleAttribute("PackageHeight", Double.valueOf(0.0));
			eAccessorialRcd.setAttribute("SpecialInstructions", "");
			eAccessorialRcd.setAttribute("VerbalConfirmationName", "");
			eAccessorialRcd.setAttribute("VerbalConfirmationPhone", "");
			eAccessorialRcd.setAttribute("EarliestDeliveryTime", "");
			eAccessorialRcd.setAttribute("ShipmentCreditCardNumber", "");
			eAccessorialRcd.setAttribute("ShipmentCreditCardExpDate", "");
			eAccessorialRcd.setAttribute("ConsigneeNumber", "");
			eAccessorialRcd.setAttribute("ConsigneeCreditCardNo", "");
			eAccessorialRcd.setAttribute("ConsigneeCreditCardExpDate", "");
			eAccessorialRcd.setAttribute("DCISNumber", "");
			eAccessorialRcd.setAttribute("ConsigneeFaxDestinationInd", "");
			eAccessorialRcd.setAttribute("ConsigneeFax", "");
			eAccessorialRcd.setAttribute("ExpressCODTrackingNumber", "");	
			eAccessorialRcd.setAttribute("CustomerReferenceNoType3", "");
			eAccessorialRcd.setAttribute("CustomerReferenceNo3", "");
			eAccessorialRcd.setAttribute("CustomerReferenceNoType4", "");
			eAccessorialRcd.setAttribute("CustomerReferenceNo4", "");
			eAccessorialRcd.setAttribute("CustomerReferenceNoType5", "");
			eAccessorialRcd.setAttribute("CustomerReferenceNo5", "");		
		}
		
		if(eAdvisoryInfoRcd==null){
			eAdvisoryInfoRcd = eEle.createChild("AdvisoryInformationRecord");
			eAdvisoryInfoRcd.setAttribute("AdvisoryInfoLevel", "P");
			eAdvisoryInfoRcd.setAttribute("SNFaxDestinationInd1","");
			eAdvisoryInfoRcd.setAttribute("SNFaxNumber1","");
			eAdvisoryInfoRcd.setAttribute("SNLangCode1","");
			eAdvisoryInfoRcd.setAttribute("SNCompanyName1","");
			eAdvisoryInfoRcd.setAttribute("SNAttnName1","");
			eAdvisoryInfoRcd.setAttribute("SNContactPhone1","");
			eAdvisoryInfoRcd.setAttribute("SNFaxDestinationInd2","");
			eAdvisoryInfoRcd.setAttribute("SNFaxNumber2","");
			eAdvisoryInfoRcd.setAttribute("SNLangCode2","");	
			eAdvisoryInfoRcd.setAttribute("SNCompanyName2","");
			eAdvisoryInfoRcd.setAttribute("SNAttnName2","");
			eAdvisoryInfoRcd.setAttribute("SNContactPhone2","");
			eAdvisoryInfoRcd.setAttribute("AltProfileAccessNumber","");	
			eAdvisoryInfoRcd.setAttribute("SNTypeDestination1","");				
			eAdvisoryInfoRcd.setAttribute("SNEmailAddressDestination1","");	
			eAdvisoryInfoRcd.setAttribute("SNTypeDestination2","");				
			eAdvisoryInfoRcd.setAttribute("SNEmailAddressDestination2","");								
			eAdvisoryInfoRcd.setAttribute("SNMemo","");					
		}
		
		if(eExtraInfoRcd==null){
			eExtraInfoRcd = eEle.createChild("ExtraFieldsRecord");
			eExtraInfoRcd.setAttribute("SunDeliveryInd", "0");
		}	
		
		boolean DelConf_exists = false;
		boolean SatPickUp = false;
		
		if(!YFCObject.isVoid(eSpecialService)){
			// First pass: the signature and alert services copy all their attributes onto
			// PackageLevelDetail. The pass stops at the first DELCONF, so such services listed
			// after DELCONF are not copied.
			for (Iterator itr = (Iterator) eSpecialService.getChildren(); itr.hasNext();) {
				YFCElement eChildEle = (YFCElement) itr.next();
				String SpecialService = eChildEle.getAttribute("Service");
				if (SpecialService.equals("INDSIGN") || SpecialService.equals("ADULTSIGN") || 	SpecialService.equals("SIGNREQD") || SpecialService.equals("SHIPALERT")) {
					ePkgDtl.setAttributes(eChildEle.getAttributes());
				}
				if (SpecialService.equals("DELCONF")) {
					DelConf_exists = true;
					ePkgDtl.setAttribute("DCISType", "D");
					break;
				}
				
			}
				// Second pass covers every service. ADULTSIGN sets DCISType to A and SIGNREQD sets
				// it to 2, but only when DELCONF was found. That flag comes from the first pass,
				// so DELCONF may appear anywhere in the list.
				for(Iterator itr = (Iterator) eSpecialService.getChildren();itr.hasNext();){
					
				YFCElement eChildEle = (YFCElement) itr.next();
				String SpecialService = eChildEle.getAttribute("Service");
							
				if (SpecialService.equals("SATDELI") && !YFCObject.isVoid(ePkgDtl) ) ePkgDtl.setAttribute("SatDeliveryInd", "1");
				else if (SpecialService.equals("HLDFRPCKUP")){if(!YFCObject.isVoid(eAccessorialRcd)) eAccessorialRcd.setAttribute("HoldForPickupInd", "1");}
				else if(SpecialService.equals("TAGLESSCOD") && !YFCObject.isVoid(ePkgDtl)){ePkgDtl.setAttribute("CODInd", "3");ePkgDtl.setAttribute("ECODInd", "1");}
				else if(SpecialService.equals("1ZCOD") && !YFCObject.isVoid(ePkgDtl)) ePkgDtl.setAttribute("CODInd", "3");
				else if(SpecialService.equals("COD") && !YFCObject.isVoid(ePkgDtl)) ePkgDtl.setAttribute("CODInd", "3");
				else if (SpecialService.equals("SUNDELI") && !YFCObject.isVoid(eExtraInfoRcd)) eExtraInfoRcd.setAttribute("SunDeliveryInd",	"1");
				else if (SpecialService.equals("SHPNTFY")){if(!YFCObject.isVoid(eAdvisoryInfoRcd)) eAdvisoryInfoRcd.setAttribute("SNTypeDestination1", "3");} 
				else if(SpecialService.equals("SATPICKUP") && !YFCObject.isVoid(ePkgDtl)) SatPickUp=true;
				if(DelConf_exists && !YFCObject.isVoid(ePkgDtl)){
					if(SpecialService.equals("ADULTSIGN")) ePkgDtl.setAttribute("DCISType", "A");
					else if(SpecialService.equals("SIGNREQD")) ePkgDtl.setAttribute("DCISType", "2");
				}	
			}
		}			

		if(!YFCObject.isVoid(ePkgDtl)){
			if(!YFCObject.isVoid(ePkgDtl.getAttribute("PickupDate"))){
				YFCDate dte = ePkgDtl.getDateAttribute("PickupDate");
				SimpleDateFormat sde = new SimpleDateFormat("E MMM dd yyyy");
				// The day name comes from the default locale, so the comparison with Sat matches
				// only where that locale uses English day names. SaturdayPickupInd is 1 only for a
				// Saturday date together with SATPICKUP.
				if(sde.format(dte).substring(0, 3).equals("Sat") && SatPickUp)
					ePkgDtl.setAttribute("SaturdayPickupInd", "1");
				else							
					ePkgDtl.setAttribute("SaturdayPickupInd", "0");
				// PickupDate is rewritten as yyyyMMdd only after the Saturday test, which needs
				// the parsed date.
				ePkgDtl.setAttribute("PickupDate", dte.getString("yyyyMMdd"));			
			}			
			// Each indicator is set to 0 unless a service set the expected value, so none is left
			// blank or holding another value.
			if(!ePkgDtl.getAttribute("SatDeliveryInd").equals("1"))
				ePkgDtl.setAttribute("SatDeliveryInd", "0");
			
			if(!ePkgDtl.getAttribute("CODInd").equals("3"))
				ePkgDtl.setAttribute("CODInd", "0");
			
			// Resulting DCISType: DELCONF alone gives 1, replacing the D set earlier. DELCONF with
			// ADULTSIGN gives A, and DELCONF with SIGNREQD gives 2. Without DELCONF, a blank value
			// becomes a single space.
			if(DelConf_exists){
				if(ePkgDtl.getAttribute("DCISType").equals("2") || ePkgDtl.getAttribute("DCISType").equals("A"));
				else ePkgDtl.setAttribute("DCISType", "1");					
			}
			else
				if(isVoid(ePkgDtl.getAttribute("DCISType")))
					ePkgDtl.setAttribute("DCISType", " ");
		}	
		
		if(!YFCObject.isVoid(eAccessorialRcd)){
			if(!eAccessorialRcd.getAttribute("HoldForPickupInd").equals("1"))
				eAccessorialRcd.setAttribute("HoldForPickupInd", "0");		
			
			if(!eAccessorialRcd.getAttribute("ExtendedDestInd").equals("1"))
				eAccessorialRcd.setAttribute("ExtendedDestInd", "0");
		}
		if(!YFCObject.isVoid(eAdvisoryInfoRcd)){		
			if(!eAdvisoryInfoRcd.getAttribute("SNTypeDestination1").equals("3"))
			eAdvisoryInfoRcd.setAttribute("SNTypeDestination1", "0");
		}			
		if(!YFCObject.isVoid(eExtraInfoRcd)){
			if(!eExtraInfoRcd.getAttribute("SunDeliveryInd").equals("1"))
			eExtraInfoRcd.setAttribute("SunDeliveryInd", "0");
		}
		return eEle;
	}
	
    /**
     * Throws an exception if the input element has no Carrier attribute.
     *
     * @param oEnv
     * @param inElem
     */
    public void validateCarrier(YFSContext oEnv, YFCElement inElem) {
        String sCarrier = getCarrier(inElem);
        if (YFCObject.isVoid(sCarrier)) {
            YCSException ex = new YCSException("YCS0213");
            ex.setAttribute("YCS0213", "The Carrier is null");
            throw ex;
        }
    }
   
	private String getCarrier(YFCElement rootElem) {
        return rootElem.getAttribute("Carrier");
    }
		/**
		 * Holds the pickup date from the last validateManifestNumber call that accepted or
		 * reopened a manifest. A call that throws or returns early leaves it unchanged.
		 */
		public YDate getTmpPickupdate() {
			return TmpPickupdate;
		}
		public void setTmpPickupdate(YDate tmpPickupdate) {
			TmpPickupdate = tmpPickupdate;
		}
		/**
		 * This method formats the inxml from API to a string format
		 * @param ctx
		 * @param eInXMLDoc
		 * @param sTransaction
		 * @param eCommRcd
		 * @param sCarrier
		 * @param sAdaptorKey
		 * @return
		 */
		public String createInputXMLForFedExForTransaction(YFSContext ctx, YFCElement eInXMLDoc, String sTransaction,YFCElement eCommRcd,
			String sCarrier, String sAdaptorKey) {
			YCSFileBuf oRequestBuf= new YCSFileBuf();
			YFCElement eFedExElement = YFCDocument.createDocument("eFedExElement").getDocumentElement();
	
			List<YCS_PLD_Detail> aFormatInformation = null;		
			String sFieldName = new String();
	
			YCS_PLD_Detail oPLDDetail = YCS_PLD_Detail.newInstance();
			//read the format information from DB		
			if (aFormatInformation == null) {
				//Reads the format information like fieldname, field type, from pld_detail table for the transaction		
				if(!isVoid(sCarrier))
					aFormatInformation =  this.readPLDDetail(ctx,sTransaction,sCarrier,sAdaptorKey);
				else
					aFormatInformation =  this.readPLDDetail(ctx, sTransaction, sAdaptorKey);
			}
			for (int j=0;j < aFormatInformation.size(); j++)//Gets all the records from PLD_Detail
			{
				oPLDDetail = aFormatInformation.get(j);
						
				YFCElement eRecordLevelElement = eFedExElement.getChildElement(oPLDDetail.getField_Name(),true);
				
				//Reads the particular field value and makes a format for it to form it to a string
				this.readValuesFromPLDDetail (ctx,eRecordLevelElement,oPLDDetail,eInXMLDoc,sCarrier);		
					
		
				sFieldName  = oPLDDetail.getField_Name();
				
				// Each commodity that carries this field's attribute adds another element with a
				// numbered location starting at 2. Example: location 10 with two such commodities
				// gives 10-2 and 10-3.
				if(eCommRcd!=null)
				{
					// sequence number appended to the field location of repeated commodity attributes
					int i=2; 
				
					for(Iterator itr = (Iterator) eCommRcd.getChildren();itr.hasNext();){				
						YFCElement eIndividualEle = (YFCElement) itr.next();
						if(eIndividualEle!=null)
						{
							//Only commodities carrying this attribute get their own record element
							if(eIndividualEle != null && eIndividualEle.hasAttribute(sFieldName))
							{
								eRecordLevelElement = eFedExElement.createChild(sFieldName);

								//Copy the PldDetail data into the eRecordLevelElement, then set the
								//numbered FieldLocation (location-sequence)
								String sFldLoc = String.valueOf(oPLDDetail.getField_Location()).trim() + "-" + String.valueOf(i);
								this.readValuesFromPLDDetail(ctx, eRecordLevelElement, oPLDDetail,
									eIndividualEle, sCarrier);
								// Set after readValuesFromPLDDetail, which writes the plain
								// location, so the numbered location is the one kept.
								eRecordLevelElement.setAttribute("FieldLocation",sFldLoc);
							
								//increment the sequence number 1 by 1
								i=i+1; 
							}
						}
					}
				}
				
			}
			
			//End of for loop for PLD_Detail
	
			for(Iterator itr = (Iterator) eFedExElement.getChildren();itr.hasNext();){
			
				// Elements are emitted in document order: each field in FIELD_LOCATION order,
				// followed by its numbered commodity copies.
				YFCElement eIndividualEle = (YFCElement) itr.next();
				String sFieldType = new String();
				int iDecimalDigits = 0;
				String sFieldValue = new String();
				String sFieldID = new String();
				int iFieldSize  = 0;
				
				//To read the values to form the datastring
				sFieldType = eIndividualEle.getAttribute("FieldType");
				iFieldSize = eIndividualEle.getIntAttribute("FieldSize");
				sFieldValue = eIndividualEle.getAttribute("FieldValue");
				iDecimalDigits = eIndividualEle.getIntAttribute("DecimalDigits");
				sFieldID = eIndividualEle.getAttribute("FieldLocation");
				
				sFieldValue = oRequestBuf.subStringFieldValue(sFieldID,sFieldValue,iFieldSize);
				
				if(sFieldType.equalsIgnoreCase("YCS_REAL"))
				{
					// Real values are passed as the parsed double with their decimal digits, not
					// as the string returned by subStringFieldValue.
					oRequestBuf.appendFedExFileBuffer(sFieldType,sFieldID,eIndividualEle.getDoubleAttribute("FieldValue"),iDecimalDigits);
				}
				else
				{
					oRequestBuf.appendFedExFileBuffer(sFieldType,sFieldID,sFieldValue);
				}
		   //Goes for each record 
			}		
			return oRequestBuf.getInputFileStream();
	
		}
	
		/**
		 * This method reads the records from PLD_detail table
		 * @param ctx
		 * @param sTransaction
		 * @param sCarrier
		 * @param sAdapterKey
		 * @return
		 */
		public List<YCS_PLD_Detail> readPLDDetail(YFSContext ctx, String sTransaction,
				String sCarrier,String sAdapterKey) {
			// Capped at 1000 rows and ordered by FIELD_LOCATION. A null result becomes an empty
			// list, so callers can loop without a null check. The filter uses the transaction and
			// the adaptor key; sCarrier does not enter the query.
			int iMaxRows = 1000;
			List<YCS_PLD_Detail> aPLDRecords = new ArrayList<YCS_PLD_Detail>();
			PLTQueryBuilder builder = new PLTQueryBuilder();
			builder.appendString("TXN", "=",sTransaction);
			builder.appendAND();
			builder.appendString("CARRIER","=",sAdapterKey);
			builder.appendOrderBy("FIELD_LOCATION");
			aPLDRecords = YCS_PLD_DetailDBHome.getInstance().listWithWhere(ctx, builder, iMaxRows);
			if (aPLDRecords == null) {
				aPLDRecords = new ArrayList<YCS_PLD_Detail>();
			}
			return aPLDRecords;
		}
		/**
		 * This method reads the records from PLD_detail table
		 * @param ctx
		 * @param sTransaction
		 * @param sAdapterKey
		 * @return
		 */
		public List<YCS_PLD_Detail> readPLDDetail(YFSContext ctx, String sTransaction, String sAdapterKey) {
			int iMaxRows = 1000;
			List<YCS_PLD_Detail> aPLDRecords = new ArrayList<YCS_PLD_Detail>();
			PLTQueryBuilder builder = new PLTQueryBuilder();
			builder.appendString("TXN", "=",sTransaction);
			builder.appendAND();
			builder.appendString("CARRIER","=",sAdapterKey);
			builder.appendOrderBy("FIELD_LOCATION");
			aPLDRecords = YCS_PLD_DetailDBHome.getInstance().listWithWhere(ctx, builder, iMaxRows);
			if (aPLDRecords == null) {
				aPLDRecords = new ArrayList<YCS_PLD_Detail>();
			}
			return aPLDRecords;
		}
		/**
		 * This method reads the value of a field from the incoming API request XML
		 * @param ctx
		 * @param eRecordLevelElement
		 * @param oPLDDetail
		 * @param eInXMLDoc
		 * @param sCarrier
		 */
		private void readValuesFromPLDDetail(YFSContext ctx, YFCElement eRecordLevelElement,
				YCS_PLD_Detail oPLDDetail, YFCElement eInXMLDoc, String sCarrier) {
	
			String sDefType = oPLDDetail.getDefault_Type();
			String sDefValue = oPLDDetail.getDefault_Value();
			String sFieldName = oPLDDetail.getField_Name();
			YCSgetCodeData oReadCodeData = new YCSgetCodeData();
	
			eRecordLevelElement.setAttribute("FieldName",sFieldName);
			eRecordLevelElement.setAttribute("FieldLocation",oPLDDetail.getField_Location());
			eRecordLevelElement.setAttribute("FieldType",oPLDDetail.getField_Type());
			eRecordLevelElement.setAttribute("FieldSize",oPLDDetail.getField_Length());
			eRecordLevelElement.setAttribute("DecimalDigits",oPLDDetail.getDecimal_Digits());
			eRecordLevelElement.setAttribute("RequiredFlag",oPLDDetail.getRequired_Flag());
			
			// Same precedence as getFieldValue: a non-blank System default, then MAPPING with no
			// default value, then the input attribute. A blank input value leaves FieldValue
			// unset.
			if ( !isVoid(sDefValue) && "System".equalsIgnoreCase(sDefType))
				eRecordLevelElement.setAttribute("FieldValue",sDefValue);
			
			else if( isVoid(sDefValue) && "MAPPING".equalsIgnoreCase(sDefType))
			{
				String sMappedValue = null;
				
				if(!isVoid(oPLDDetail.getCarrier()))
					sMappedValue = oReadCodeData.readMappedCode(ctx, sCarrier,eInXMLDoc.getAttribute(sFieldName), eRecordLevelElement.getAttribute("FieldName"),oPLDDetail.getCarrier());
				else
					//if Carrier not specified in PLD_Detail table, then it will take Carrier as FEDX		
					sMappedValue = oReadCodeData.readMappedCode(ctx, "FEDX",eInXMLDoc.getAttribute(sFieldName), eRecordLevelElement.getAttribute("FieldName"),oPLDDetail.getCarrier());			
				eRecordLevelElement.setAttribute("FieldValue",sMappedValue);			
			}
			else
			{	
				String sField_value = eInXMLDoc.getAttribute(sFieldName);
							
				// Quote characters in the value become spaces. The reply side of this format is
				// split on quote characters in stringparser.
				if(!isVoid(sField_value))
					eRecordLevelElement.setAttribute("FieldValue",this.replaceSpclChar(sField_value,"\"", " "));
			}
		}
	
		/**
		 * This method replaces the special characters in the string
		 * @param inString
		 * @param SpclChar
		 * @param EscpChar
		 * @return
		 */
		public String replaceSpclChar(String inString,String SpclChar,String EscpChar)
		{
			 StringTokenizer st;
			 String modifiedInXML = new String();
			 st = new StringTokenizer(inString, SpclChar);
			 // StringTokenizer merges adjacent delimiters and drops leading and trailing ones.
			 // With a quote delimiter and a space replacement, a""b becomes a b with one space,
			 // and "x" becomes x. A string made only of delimiters has no tokens and is returned
			 // unchanged.
			 if(st.countTokens() > 0){
			 while (st.countTokens() != 1 )
			 {
					modifiedInXML = modifiedInXML + st.nextToken()+EscpChar;
			 }
			 inString=modifiedInXML+st.nextToken();
			 }
			return inString;
		}
		/**
		 * This method sends the request to the FedEx server and returns the received reply
		 * @param sFormedString
		 * @param sServerFedexName
		 * @param iFedexPort
		 * @return
		 */
		public String sendandReceiveFedexBuffer(String sFormedString, String sServerFedexName,int iFedexPort) {
			// A new connection is opened for each call and closed after the reply is read.
			YCSFedexConnector oFedexConObj = new YCSFedexConnector(sServerFedexName, iFedexPort);
			oFedexConObj.SendRequestToFedex(sFormedString);
			String sFedexReply=  oFedexConObj.ReceiveReplyFromFedex();
			oFedexConObj.Close();
			return sFedexReply;
			
		}	
		/**
		 * The methods maps the received data in fedex format to the format specified in DB
		 * @param ctx
		 * @param sFedexReplyString
		 * @param sTransaction
		 * @param sOutxmlEleNodeName
		 * @param sCarrier
		 * @param sAdapterKey
		 * @return
		 * @throws Exception
		 */
		public YFCElement createOutputXMLForFedexForTransaction(YFSContext ctx, String sFedexReplyString, 
			String sTransaction, String sOutxmlEleNodeName, String sCarrier, String sAdapterKey) throws Exception{
	 
			//Gets all the records from PLD_Detail
			List aFedexReplyRecords = this.readFedexreplydata(ctx, sTransaction, sCarrier, sAdapterKey);
	
	
			YFCElement eOutXmlEle = YFCDocument.createDocument(sOutxmlEleNodeName).getDocumentElement();
	
			int j=0;
			String sErrorNumber = "0";
			String Errcode = new String ();
			String ErrDesc = new String();	
	   
			// StringTokenizer skips empty tokens, so an empty value "" would shift every later
			// field/value pair in stringparser. Example: 1,""2,"X" splits into 1, then 2, then X.
			// After this call it is 1," "2,"X", which splits into 1, then a space, then 2, then X.
			String sCorrectedString = this.stringFillBlanks(sFedexReplyString);
		
			for ( j=0; j<aFedexReplyRecords.size(); j++)
			{
				YCS_PLD_Detail oPLDDetail = (YCS_PLD_Detail) aFedexReplyRecords.get(j);	
				String sFieldName = oPLDDetail.getField_Name();
				Double dFieldId = new Double (oPLDDetail.getField_Location());	
				String strParserReply = new String();
		
				// Field location 188 is not split on quote pairs. Its value is cut from its own
				// 188," marker up to the marker of the next record, so quote characters inside the
				// value stay in it. This reads get(j+1), so some record must follow it in the
				// list.
				if (dFieldId.intValue() == 188){
					YCS_PLD_Detail oNextPLDDetail = (YCS_PLD_Detail) aFedexReplyRecords.get(j+1);
					Double dNextFieldId = new Double (oNextPLDDetail.getField_Location());
					int startPos = sCorrectedString.indexOf(new Integer(dFieldId.intValue()).toString()+","+"\"");
					int endPos = sCorrectedString.indexOf(new Integer(dNextFieldId.intValue()).toString()+",\""); 
					//To find the next field Index
					if(endPos < 0)
						endPos = this.getNextFieldIndexOf(ctx, sTransaction, sCarrier, sAdapterKey, dFieldId.intValue(), sCorrectedString);
			
					// When no later field marker is found, getNextFieldIndexOf returns 0. That
					// fails the endPos > startPos test and leaves the value empty.
					if((startPos >= 0) && (endPos > startPos)){
							// Worked example: for the reply 188,"AB"189,"Z" startPos is 0 and
							// endPos is 8. substring(0,7) is 188,"AB, which drops the closing
							// quote, and the text after the first quote is AB.
							String workString = sCorrectedString.substring(startPos,endPos-1);
							startPos = workString.indexOf ('"');
							strParserReply = workString.substring(startPos+1);
						}
				}
				else
					strParserReply = this.stringparser(sCorrectedString,new Integer(dFieldId.intValue()).toString());
		
			
				// A non-blank ErrorCode field marks the reply as failed. The output built so far
				// is then replaced by the error document below.
				if (!isVoid(strParserReply))
				{
			
					if(oPLDDetail.getField_Name().equals("ErrorCode"))
					{
						sErrorNumber = "1";
					}		
				}
	
				String strFormattedParserReply = this.formatString(strParserReply,oPLDDetail);
		
				if (sFieldName.equals("ErrorCode")){
			
					Errcode = strFormattedParserReply;
				}
			
				else if (sFieldName.equals("ErrorDescription"))
				{
					ErrDesc = strFormattedParserReply;
				}else{
					
					//URL-encode the PrintBuffer
					if (YFCObject.equals(sFieldName, "PrintBuffer")) 
					{
						// PrintBuffer is URL-encoded as UTF-8 before it is stored in an attribute.
						strFormattedParserReply =
                            URLEncoder.encode(strFormattedParserReply, "UTF-8");
					}
					
					String sCarrierFieldName  = oPLDDetail.getCarrier_Field_Name();
					// Without a carrier field name the attribute goes on the root. Otherwise it
					// goes on the nested element that path names.
					if(isVoid(sCarrierFieldName))
						eOutXmlEle.setAttribute(sFieldName,strFormattedParserReply );
					else
						this.setFieldNameInCarrierFieldElem(eOutXmlEle, sCarrierFieldName, sFieldName, strFormattedParserReply);
				}
			}
	
			if(!sErrorNumber.equals("0")){
			
				YCSErrorDetails oErrEle = new YCSErrorDetails();
				oErrEle.addError(Errcode, ErrDesc);
				eOutXmlEle = YFCDocument.getDocumentFor(oErrEle.getErrorBuf()).getDocumentElement();
			}
	
			return eOutXmlEle;
	
		}
			
		/**
		 * To find the next Field Index in the string
		 * @param ctx
		 * @param sTransaction
		 * @param sCarrier
		 * @param sAdapterKey
		 * @param i - Field Index
		 * @param sCorrectedString - String to compare
		 * @return the position of the next field, or 0 if none is found
		 */
		private int getNextFieldIndexOf(YFSContext ctx,String sTransaction, String sCarrier, String sAdapterKey,  int i,String sCorrectedString) {
			int k=0;
			Double dNextFieldIdNew=0.0;
			int endPosition=0;
			int startPosition = sCorrectedString.indexOf(i+",\"");
			List aFedexNoReqReplyRecords = this.readFedexreplydataAll(ctx, sTransaction, sCarrier,sAdapterKey, i);	 
			for (k=0; k<aFedexNoReqReplyRecords.size(); k++)
			{
				YCS_PLD_Detail oPLDDetailNext = (YCS_PLD_Detail) aFedexNoReqReplyRecords.get(k);	
				dNextFieldIdNew = new Double (oPLDDetailNext.getField_Location());
					endPosition = sCorrectedString.indexOf(new Integer(dNextFieldIdNew.intValue()).toString()+",\"");
					// The first later field, in FIELD_LOCATION order, whose marker occurs in the
					// reply after the field's own marker gives the end position.
					if ( (endPosition>=0) && (endPosition>startPosition) ) return endPosition;
			}
			return 0;
		}

		/**
		 * This method reads all the records after the i index value in PLDDetail
		 * @param ctx
		 * @param sTransaction
		 * @param sCarrier
		 * @param sAdapterKey
		 * @param i
		 * @return
		 */
		
		public List readFedexreplydataAll(YFSContext ctx, String sTransaction, 
				String sCarrier, String sAdapterKey, int i) {
		int iMaxRows = 1000;
			List aFedexNoReqReplyRecords = null;
			PLTQueryBuilder builder = new PLTQueryBuilder();
			builder.appendString("TXN","=",sTransaction);
			//To read according to carrier or not, some transaction format does not have carrier.So checks with null or not
			if(!isVoid(sCarrier))
			{
				builder.appendAND();
				builder.appendString("CARRIER", "=", sAdapterKey);
			}
			builder.appendAND();
			// Returns records with a location above i regardless of required flag. So the end of
			// field 188 can be found at a field that is not itself parsed.
			builder.appendInteger("FIELD_LOCATION", ">",  i);
			builder.appendOrderBy("FIELD_LOCATION");
			aFedexNoReqReplyRecords = YCS_PLD_DetailDBHome.getInstance().listWithWhere(ctx, builder, iMaxRows);
			if (aFedexNoReqReplyRecords == null) {
				aFedexNoReqReplyRecords = new ArrayList();
		   }
			return aFedexNoReqReplyRecords;
		}
		
		/**
		 * This methods reads all the PLD_Detail data according to Transaction,carrier
		 * @param ctx
		 * @param sTransaction
		 * @param sCarrier
		 * @param sAdapterKey
		 * @return
		 */
		public List readFedexreplydata(YFSContext ctx, String sTransaction,
				String sCarrier, String sAdapterKey) {
			int iMaxRows = 1000;
			List aFedexRecords = null;
			
			PLTQueryBuilder builder = new PLTQueryBuilder();
			builder.appendString("TXN","=",sTransaction);
			//To read according to carrier or not, some transaction format does not have carrier.So checks with null or not
			if(!isVoid(sCarrier))
			{	
				builder.appendAND();
				builder.appendString("CARRIER", "=", sAdapterKey);
			}
					
			builder.appendAND();
			// Only records with REQUIRED_FLAG Y are parsed from the reply. The adaptor key filter
			// applies only when sCarrier is not blank.
			builder.appendString("REQUIRED_FLAG","=","Y");
			builder.appendOrderBy("FIELD_LOCATION");
			aFedexRecords = YCS_PLD_DetailDBHome.getInstance().listWithWhere(ctx, builder, iMaxRows);
			if (aFedexRecords == null) {
				aFedexRecords = new ArrayList();
			}	
			return aFedexRecords;
		}
	
		/**
		 * This method replaces every empty quoted value "" in the string with " "
		 * @param strTransaction
		 * @return
		 */
		public String stringFillBlanks(String strTransaction) {

			  String strSearch = "\"\"";
			  String strInsert = "\" \"";
			  int j;
			  String strTransaction1 = "";

			  String replyStr = new String(strTransaction);
			  // Each pass replaces one "" with " " and searches again from the start. The inserted
			  // space breaks the pair, so the loop ends once no adjacent quotes remain.
			  do {

			   j = replyStr.indexOf(strSearch);
			   if (j != -1) {
					strTransaction1 = replyStr.substring(0, j);


					strTransaction1 = strTransaction1 + strInsert;

					strTransaction1 = strTransaction1 + replyStr.substring(j + strSearch.length());

					replyStr = strTransaction1;
			   }
			  } while (j != -1);


			  return replyStr;

		}
		/**
		 * This method parse the reply and extract the field values based on the delimiters
		 * @param strTransaction
		 * @param strFldId
		 * @return
		 */
		public String stringparser(String strTransaction,String strFldId)
		{
			String strFldIdToken = "";
			String strFldValue = "";
			int i;
			int iTokens;
			StringTokenizer stTransaction = new StringTokenizer(strTransaction, "\"");
			iTokens = stTransaction.countTokens();
	
			// Tokens come in pairs: a field id with a trailing comma, then its value. Example:
			// 1,"AB"2,"C" gives 1, then AB then 2, then C, and strFldId 2 returns C. With an odd
			// token count the last token is never read. An id that is not found returns an empty
			// string.
			for (i=1; i<=(iTokens/2); i++	) {
				strFldIdToken = stTransaction.nextToken();
				strFldValue = stTransaction.nextToken();
				if (strFldIdToken.equals(strFldId+",")) return strFldValue;
		  }
			return "";
	
		}
		/**
		 * For YCS_REAL fields this method inserts a decimal point before the last noDecimals digits.
		 * Returns 0.00 if the string returned by parser is empty.
		 * @param strParserReply
		 * @param oPLDDetail
		 * @return
		 */
		public String formatString(String strParserReply,YCS_PLD_Detail oPLDDetail) {
			
			String ReplyStr = new String();
			if (oPLDDetail.getField_Type().equals("YCS_REAL")) {
				long noDecimals = oPLDDetail.getDecimal_Digits();
				long lenOfField = oPLDDetail.getField_Length();
				// Worked example for a YCS_REAL field with 2 decimal digits and length 10: "12345"
				// becomes "123.45", and an empty reply becomes "0.00".
				if (strParserReply.length()<=noDecimals)
				{
					if (strParserReply.length()==0) {
						ReplyStr = "0.00";
					}else {
						ReplyStr = "0." + "0".repeat((int)(noDecimals-strParserReply.length())) + strParserReply;
					}			
				} 
				else if (strParserReply.length() <= lenOfField)
				{
					lenOfField = strParserReply.length();
					ReplyStr = strParserReply.substring(0,(int)(lenOfField-noDecimals));
					ReplyStr = ReplyStr + ".";
					ReplyStr = ReplyStr + strParserReply.substring((int)(lenOfField-noDecimals),(int)lenOfField);
				}
			}			
			else
				ReplyStr = strParserReply;
			return ReplyStr;
	
		}
		
		
		
		private void setFieldNameInCarrierFieldElem(YFCElement eOutXmlEle,
			String sCarrierFieldName, String sFieldName,String sFieldValue) {

			//Walk (creating as needed) the element path and set the attribute on the last element
			StringTokenizer oTokenizer = new StringTokenizer(sCarrierFieldName,"/");
			
			YFCElement oElem = eOutXmlEle;
			while(oTokenizer.hasMoreTokens()) {
				String sToken = oTokenizer.nextToken();
				oElem = oElem.getChildElement(sToken.trim(),true);
			}
			oElem.setAttribute(sFieldName,sFieldValue);
		}
	
		/**
		 * This method forms the Airborne shipment request XML from the received input xml
		 * @param ctx
		 * @param eInXMLDoc
		 * @param sTransaction
		 * @param sAdapterKey
		 * @return
		 */
		public String createInputXMLforAirborneForShipTransaction(YFSContext ctx, 
			YFCElement eInXMLDoc,String sTransaction, String sAdapterKey) {
			
			List aFormatInformation = null;
			//Convert the pickup date from yyyyMMdd to yyyy-MM-dd
			String sdate = eInXMLDoc.getAttribute("PickupDate") ;
			
		
			// PickupDate must be present in yyyyMMdd form. The second insert is at 7 because the
			// first one made the string longer: AAAABBCC becomes AAAA-BB-CC. The input element
			// itself is changed, so callers see the reformatted date.
			StringBuffer sbdate = new StringBuffer( sdate ) ;
			sbdate = sbdate.insert( 4,'-' ) ;
			sbdate = sbdate.insert( 7,'-' ) ;
			
			
			eInXMLDoc.setAttribute("PickupDate",sbdate.toString()) ;
			
			// get PLD_Detail records
			if (aFormatInformation == null) {
				aFormatInformation =  this.readPLDDetail(ctx,sTransaction,sAdapterKey);
			}
			 
			 YFCElement eGenShipElement = YFCDocument.createDocument("eCommerce").getDocumentElement();
			 // Each value comes from the PLD record whose carrier field name is exactly this path.
			 // With no such record a single space is sent.
			 eGenShipElement.setAttribute("action",this.getFieldValue(ctx, aFormatInformation, "eCommerce/@action", eInXMLDoc, "AIRB"));
			 eGenShipElement.setAttribute("version",this.getFieldValue(ctx, aFormatInformation, "eCommerce/@version", eInXMLDoc, "AIRB"));
			 
			 YFCElement eRequestElement = eGenShipElement.createChild("Requestor");
			 YFCElement eIDElement=eRequestElement.createChild("ID");
			 eIDElement.setNodeValue(YCSSystem.getProperty("ycs.airborne.server.UserID"));
			 YFCElement ePswrdElement=eRequestElement.createChild("Password");
			 ePswrdElement.setNodeValue(YCSSystem.getProperty("ycs.airborne.server.Passwd"));
						 
			 YFCElement eShipElement = eGenShipElement.createChild("Shipment");
			 eShipElement.setAttribute("action",this.getFieldValue(ctx, aFormatInformation, "eCommerce/Shipment/@action", eInXMLDoc, "AIRB"));
			 eShipElement.setAttribute("version",this.getFieldValue(ctx, aFormatInformation, "eCommerce/Shipment/@version", eInXMLDoc, "AIRB"));
			 YFCElement eShipCredElement =eShipElement.createChild("ShippingCredentials");
			 YFCElement eShipKeyElement = eShipCredElement.createChild("ShippingKey");
			 eShipKeyElement.setNodeValue(this.getFieldValue(ctx, aFormatInformation, "eCommerce/Shipment/ShippingCredentials/ShippingKey", eInXMLDoc, "AIRB"));
			 YFCElement eAccNbrElement =eShipCredElement.createChild("AccountNbr");
			 eAccNbrElement.setNodeValue(this.getFieldValue(ctx, aFormatInformation, "eCommerce/Shipment/ShippingCredentials/AccountNbr", eInXMLDoc, "AIRB"));
			 YFCElement eShipDtlElement =eShipElement.createChild("ShipmentDetail"); 
			 YFCElement eShipDtElement =eShipDtlElement.createChild("ShipDate");
			 eShipDtElement.setNodeValue(this.getFieldValue(ctx, aFormatInformation, "eCommerce/Shipment/ShipmentDetail/ShipDate", eInXMLDoc, "AIRB"));
			 YFCElement eServiceElement =eShipDtlElement.createChild("Service");
			 YFCElement eSrvcCodeElement=eServiceElement.createChild("Code");
			 eSrvcCodeElement.setNodeValue(this.getFieldValue(ctx, aFormatInformation, "eCommerce/Shipment/ShipmentDetail/Service/Code", eInXMLDoc, "AIRB"));
			 YFCElement eShipTypeElement=eShipDtlElement.createChild("ShipmentType");
			 YFCElement eShipTypeCodeElement=eShipTypeElement.createChild("Code");
			 eShipTypeCodeElement.setNodeValue(this.getFieldValue(ctx, aFormatInformation, "eCommerce/Shipment/ShipmentDetail/ShipmentType/Code", eInXMLDoc, "AIRB"));
			 YFCElement eShipWtElement=eShipDtlElement.createChild("Weight");
			 eShipWtElement.setNodeValue(this.getFieldValue(ctx, aFormatInformation, "eCommerce/Shipment/ShipmentDetail/Weight", eInXMLDoc, "AIRB"));
			 YFCElement eShipCntDescElement=eShipDtlElement.createChild("ContentDesc");
			 eShipCntDescElement.setNodeValue(this.getFieldValue(ctx, aFormatInformation, "eCommerce/Shipment/ShipmentDetail/ContentDesc", eInXMLDoc, "AIRB"));
			 YFCElement eShipRefElement=eShipDtlElement.createChild("ShipperReference");
			 eShipRefElement.setNodeValue(this.getFieldValue(ctx, aFormatInformation, "eCommerce/Shipment/ShipmentDetail/ShipperReference", eInXMLDoc, "AIRB"));
			 YFCElement eDimentionsElement=eShipDtlElement.createChild("Dimensions");
			 YFCElement eLengthElement=eDimentionsElement.createChild("Length");
			 eLengthElement.setNodeValue(this.getFieldValue(ctx, aFormatInformation, "eCommerce/Shipment/ShipmentDetail/Dimensions/Length", eInXMLDoc, "AIRB"));
			 YFCElement eWidthElement=eDimentionsElement.createChild("Width");
			 eWidthElement.setNodeValue(this.getFieldValue(ctx, aFormatInformation, "eCommerce/Shipment/ShipmentDetail/Dimensions/Width", eInXMLDoc, "AIRB"));
			 YFCElement eHeightElement=eDimentionsElement.createChild("Height");
			 eHeightElement.setNodeValue(this.getFieldValue(ctx, aFormatInformation, "eCommerce/Shipment/ShipmentDetail/Dimensions/Height", eInXMLDoc, "AIRB"));
			 // DeclaredValueInsurance and, further down, CODAmount must be numeric strings.
			 // parseDouble throws on a missing or empty value.
			 if (Double.parseDouble(eInXMLDoc.getAttribute("DeclaredValueInsurance")) > 0.0){
				 YFCElement eAddProtElement=eShipDtlElement.createChild("AdditionalProtection");
				 YFCElement eAddProtCodeElement=eAddProtElement.createChild("Code");
				 eAddProtCodeElement.setNodeValue(this.getFieldValue(ctx, aFormatInformation, "eCommerce/Shipment/ShipmentDetail/AdditionalProtection/Code", eInXMLDoc, "AIRB"));
				 YFCElement eAddProtValElement=eAddProtElement.createChild("Value");
				 eAddProtValElement.setNodeValue(this.getFieldValue(ctx, aFormatInformation, "eCommerce/Shipment/ShipmentDetail/AdditionalProtection/Value", eInXMLDoc, "AIRB"));
			 }
			 // Only one special service code is sent: SAT when both indicators are 1.
			 if(eInXMLDoc.getAttribute("SatDeliveryInd").equals("1")||eInXMLDoc.getAttribute("HoldForPickupInd").equals("1"))
			 {
				YFCElement eShipSpcSrvsElement=eShipDtlElement.createChild("SpecialServices");
				YFCElement eShipSpcSrvElement=eShipSpcSrvsElement.createChild("SpecialService");
				YFCElement eShipSpcSrvCodeElement=eShipSpcSrvElement.createChild("Code");
				String sSpecialSrvcCode=new String();
				if(eInXMLDoc.getAttribute("SatDeliveryInd").equals("1")){
					sSpecialSrvcCode="SAT";
				}
				else if(eInXMLDoc.getAttribute("HoldForPickupInd").equals("1")){
					sSpecialSrvcCode="HAA";
				}
				eShipSpcSrvCodeElement.setNodeValue(sSpecialSrvcCode);		
		     }
			 YFCElement eShipBillingElement=eShipElement.createChild("Billing");
			 YFCElement eShipPartyElement=eShipBillingElement.createChild("Party");
			 YFCElement eShipCodeElement=eShipPartyElement.createChild("Code");
			 eShipCodeElement.setNodeValue(this.getFieldValue(ctx, aFormatInformation, "eCommerce/Shipment/Billing/Party/Code", eInXMLDoc, "AIRB"));
			 // For charge types other than TPB and COL, no AccountNbr is added under Billing.
			 if(eInXMLDoc.getAttribute("ShipmentChgType").equals("TPB")){
				 YFCElement eShipBilAccNbrElement =eShipBillingElement.createChild("AccountNbr");
				 eShipBilAccNbrElement.setNodeValue(eInXMLDoc.getAttribute("ID_AcctNumber"));
			 }
			 else if(eInXMLDoc.getAttribute("ShipmentChgType").equals("COL")){
				 YFCElement eShipBilAccNbrElement =eShipBillingElement.createChild("AccountNbr");
				 eShipBilAccNbrElement.setNodeValue(eInXMLDoc.getAttribute("ConsigneeUPSAcctNumber"));
			 }
			 if(Double.parseDouble(eInXMLDoc.getAttribute("CODAmount")) >0.0){
				 YFCElement eShipCODElement=eShipBillingElement.createChild("CODPayment");
				 YFCElement eShipCODCodeElement=eShipCODElement.createChild("Code");
				 eShipCODCodeElement.setNodeValue(this.getFieldValue(ctx, aFormatInformation, "eCommerce/Shipment/Billing/CODPayment/Code", eInXMLDoc, "AIRB"));
				 YFCElement eShipCODValElement=eShipCODElement.createChild("Value");
				 eShipCODValElement.setNodeValue(this.getFieldValue(ctx, aFormatInformation, "eCommerce/Shipment/Billing/CODPayment/Value", eInXMLDoc, "AIRB"));	 
			 }		
			 YFCElement eShipSendrElement=eShipElement.createChild("Sender");
			 YFCElement eShipSentbyElement=eShipSendrElement.createChild("SentBy");
			 eShipSentbyElement.setNodeValue(this.getFieldValue(ctx, aFormatInformation, "eCommerce/Shipment/Sender/SentBy", eInXMLDoc, "AIRB"));
			 YFCElement eShipPhoneElement=eShipSendrElement.createChild("PhoneNbr");
			 eShipPhoneElement.setNodeValue(this.getFieldValue(ctx, aFormatInformation, "eCommerce/Shipment/Sender/PhoneNbr", eInXMLDoc, "AIRB"));
			 YFCElement eShipRecrElement=eShipElement.createChild("Receiver");
			 YFCElement eShipAddElement=eShipRecrElement.createChild("Address");
			 YFCElement eShipCompNameElement=eShipAddElement.createChild("CompanyName");
			 eShipCompNameElement.setNodeValue(this.getFieldValue(ctx, aFormatInformation, "eCommerce/Shipment/Receiver/Address/CompanyName", eInXMLDoc, "AIRB"));
			 YFCElement eShipStreetElement=eShipAddElement.createChild("Street");
			 eShipStreetElement.setNodeValue(this.getFieldValue(ctx, aFormatInformation, "eCommerce/Shipment/Receiver/Address/Street", eInXMLDoc, "AIRB"));
			 YFCElement eShipStrtLine2Element=eShipAddElement.createChild("StreetLine2");
			 eShipStrtLine2Element.setNodeValue(this.getFieldValue(ctx, aFormatInformation, "eCommerce/Shipment/Receiver/Address/StreetLine2", eInXMLDoc, "AIRB"));
			 YFCElement eShipCityElement=eShipAddElement.createChild("City");
			 eShipCityElement.setNodeValue(this.getFieldValue(ctx, aFormatInformation, "eCommerce/Shipment/Receiver/Address/City", eInXMLDoc, "AIRB"));
			 YFCElement eShipStateElement=eShipAddElement.createChild("State");
			 eShipStateElement.setNodeValue(this.getFieldValue(ctx, aFormatInformation, "eCommerce/Shipment/Receiver/Address/State", eInXMLDoc, "AIRB"));
			 YFCElement eShipCountryElement=eShipAddElement.createChild("Country");
			 eShipCountryElement.setNodeValue(this.getFieldValue(ctx, aFormatInformation, "eCommerce/Shipment/Receiver/Address/Country", eInXMLDoc, "AIRB"));
			 YFCElement eShipPstlCodeElement=eShipAddElement.createChild("PostalCode");
			 eShipPstlCodeElement.setNodeValue(this.getFieldValue(ctx, aFormatInformation, "eCommerce/Shipment/Receiver/Address/PostalCode", eInXMLDoc, "AIRB"));
			 YFCElement eShipAttnToElement=eShipRecrElement.createChild("AttnTo");
			 eShipAttnToElement.setNodeValue(this.getFieldValue(ctx, aFormatInformation, "eCommerce/Shipment/Receiver/AttnTo", eInXMLDoc, "AIRB"));
			 YFCElement eShipPnNbrElement=eShipRecrElement.createChild("PhoneNbr");
			 eShipPnNbrElement.setNodeValue(this.getFieldValue(ctx, aFormatInformation, "eCommerce/Shipment/Receiver/PhoneNbr", eInXMLDoc, "AIRB"));
			 YFCElement eShipPrcsInstrElement=eShipElement.createChild("ShipmentProcessingInstructions");
			 YFCElement eShipLblElement=eShipPrcsInstrElement.createChild("Label");
			 YFCElement eShipImgTypeElement=eShipLblElement.createChild("ImageType");
			 eShipImgTypeElement.setNodeValue(this.getFieldValue(ctx, aFormatInformation, "eCommerce/Shipment/ShipmentProcessingInstructions/Label/ImageType", eInXMLDoc, "AIRB"));
			 		 			 		
			 return eGenShipElement.getString();
		}
		
		public String sendandReceiveAirbBuffer(String sFormedString, String sAirbURLName) throws Exception {
			return YCSHttpConnector.post(sAirbURLName, sFormedString );
			}
	
		/**
		 * This method gets response from airborne for Addpackage transaction,maps their return data to 
		 * the DB format and provides us with the format that will be the output of api
		 * @param ctx
		 * @param sResponseXml - Response xml from airborne for Addpackage Trnx
		 * @param sTransaction - Transaction 
		 * @param sOutxmlEleStr -output xml root node name
		 * @param sPrintFileName - File name for image output
		 * @param sPrinterID - Printer to print the label on; empty to return the label in the output
		 * @param sImageType - Label image type
		 * @param sAdapterKey
		 * @return
		 * @throws YFCException
		 */
		public YFCElement createOutputXMLForAirborneForTransaction(YFSContext ctx,
			String sResponseXml,String sTransaction,String sOutxmlEleStr, String sPrintFileName,
			String sPrinterID, String sImageType, String sAdapterKey) throws YFCException {

			try{
				
				YFCElement eOutXmlEle = YFCDocument.createDocument(sOutxmlEleStr).getDocumentElement(); // = root i.e root node is output xml
				YFCElement oDocElem = YFCDocument.getDocumentFor(sResponseXml).getDocumentElement(); //Document Element of Response xml; 
				String ErrorMsg  = new String() ;
				List aAirbReplyRecords= null;
				String sReply =" ";
				//DeletePackage responses carry a Result node, so they are processed by a different method.
				if(sOutxmlEleStr.equals("DeletePackage"))
					ErrorMsg  = this.ProcessAirbData(ctx, oDocElem, sTransaction);
				else
					ErrorMsg  = this.ProcessAirbFaultData(ctx, oDocElem, sTransaction);
					
				YFCElement eErrEle = YFCDocument.getDocumentFor(ErrorMsg).getDocumentElement();
				// Any reported error returns the error document and skips field mapping.
				if (eErrEle.getIntAttribute("TotalErrors") != 0 ){
					return eErrEle;
				}else{
				//reads all records from PLDDetails which are in format as need to be inserted in DB.
					if(aAirbReplyRecords == null)
						//gets all the PldDetail entry for Airborne transaction Addpkg
						aAirbReplyRecords =  this.readPLDDetail(ctx, sTransaction, sAdapterKey);
				
				    //A loop is made for all record entry for AddPAckage from the PLDDetail table
					YCS_PLD_Detail oPLDDetail = YCS_PLD_Detail.newInstance();
					
					YCSXmlDataExtractor xmlextracter= new YCSXmlDataExtractor(sResponseXml);
					
					for (int j=0;j < aAirbReplyRecords.size(); j++)//Gets all the records from PLDDetail for Addpackage
				    {
						oPLDDetail = (YCS_PLD_Detail) aAirbReplyRecords.get(j);
						String sFieldName = oPLDDetail.getField_Name();						
						String sCarrFieldName = oPLDDetail.getCarrier_Field_Name();
						
						/* Only the fields listed in the PLD details are copied from the response XML to the output XML.
						 * The label image (PrintBuffer) is decoded and printed or returned separately.
						 */
						if(sFieldName.equals("PrintBuffer"))
						{
							sReply = xmlextracter.getValue(sCarrFieldName);
							
							// The label is decoded from base64. It is written to sPrintFileName
							// only when ycs.airborne.LabelPrint.Dump_Switch is yes, ignoring case
							// and surrounding spaces.
							if(sReply!= null)
							{
								byte[] bImage= Base64.getMimeDecoder().decode(sReply);
								
								String sPrt = YCSSystem.getProperty("ycs.airborne.LabelPrint.Dump_Switch");
								
								if( bImage != null && !YCSUtils.isVoid(sPrt) && "yes".equalsIgnoreCase(sPrt.trim())){
			                  		this.createImageFile(bImage,sPrintFileName);
								}
								
								if(bImage != null){
									// sPrinterID must not be null. An empty value returns the
									// decoded bytes in PrintBuffer as a String in the platform
									// default charset. A printer id sends the bytes to that
									// printer and leaves PrintBuffer empty.
									if(!sPrinterID.equals(""))
									{
												ByteArrayInputStream bis = new ByteArrayInputStream(bImage);
												
												YCSAirbPrint AirbPrint= new YCSAirbPrint(sImageType);
												AirbPrint.printImageFile(sPrinterID,bis);
										
												eOutXmlEle.setAttribute("PrintBuffer","");
												}else
												eOutXmlEle.setAttribute("PrintBuffer",new String(bImage));
										}
							}
						}else{
							sReply = xmlextracter.getValue(sCarrFieldName);
							// A field absent from the response is written as a single space.
							if( sReply == null)
								sReply =" ";
							 eOutXmlEle.setAttribute(sFieldName,sReply );
								
						}
						
				    }			
				}		
				return eOutXmlEle ;
			}catch(Exception e){
				// All failures, decoding and printing included, leave as YFCException.
				throw new YFCException(e);
			}
		}

		/**
		 * Processes the output received from DeletePackage Transaction
		 * @param ctx
		 * @param oDocElem
		 * @param sTransaction
		 * @return
		 * @throws Exception
		 */
		public String ProcessAirbData(YFSContext ctx, YFCElement oDocElem, String sTransaction ) throws Exception {
				
				String FAULT_ELEMENT = "Fault";
				String CODE_ELEMENT = "Code";
				String DESC_ELEMENT = "Desc";
				String sErrorNumber = "0";
				YCSErrorDetails oErrEle = new YCSErrorDetails() ;
				String sCode = "";
				String sDescription = "";
				
				YFCNodeList eFaultList = oDocElem.getElementsByTagName(FAULT_ELEMENT);
	
				//checking the presence of the Fault element
				if (eFaultList.getLength()>0){
					YFCElement eFault = (YFCElement)eFaultList.item(0);
					if (eFault != null){
						YFCElement eCode = eFault.getChildElement(CODE_ELEMENT);
					    YFCElement eDescription = eFault.getChildElement(DESC_ELEMENT);
					
					    if (eCode != null){
		                	sCode = eCode.getNodeValue();
			                sErrorNumber = "1";
			                }
					
			                if (eDescription != null){
				                sDescription = eDescription.getNodeValue();
				                }
					
			                }
				}else
	            {
	                String RESULT_ELEMENT = "Result";
	                YFCNodeList eResultList = oDocElem.getElementsByTagName(RESULT_ELEMENT);
	                if (eResultList.getLength()>0)
	                  {
	                  YFCElement  eResult = (YFCElement)eResultList.item(0);
	                  if (eResult != null)
	                  {
	                    YFCElement eResultCode = eResult.getChildElement(CODE_ELEMENT);
	                    YFCElement eResultDescription = eResult.getChildElement(DESC_ELEMENT);
	                    if (eResultCode != null)
	                    {
	                      sCode = eResultCode.getNodeValue();
	                      // Any Result code other than 101 is counted as an error. A missing Code
	                      // child is not.
	                      if (!sCode.equals("101"))
	                        sErrorNumber = "1";
	                      
	                    }
	                    if (eResultDescription != null)
	                    {
	                      sDescription = eResultDescription.getNodeValue();
	                    }
	                  }
	                }
	            }
				  
				if(!sErrorNumber.equals("0")){
					oErrEle.addError(sCode, sDescription);
					}		
				
				return oErrEle.getErrorBuf();	
			}

		/**
		 *Processes all outputs except for Delete Package Transaction. It returns a Error 
		 *String with Error element.
		 * @param ctx
		 * @param oDocElem
		 * @param sTransaction
		 * @return
		 * @throws Exception
		 */
		public String ProcessAirbFaultData(YFSContext ctx, YFCElement oDocElem, 
				String sTransaction ) throws Exception {
			String FAULT_ELEMENT = "Fault";
			String CODE_ELEMENT = "Code";
			String DESC_ELEMENT = "Desc";
			String sErrorNumber = "0";
			YCSErrorDetails oErrEle = new YCSErrorDetails() ;
	
			String sCode = "";
			String sDescription = "";
	
			YFCNodeList eFaultList = oDocElem.getElementsByTagName(FAULT_ELEMENT);
	
			// Only the first Fault is read, and it counts as an error only when it has a Code
			// child. Result elements are not examined here.
			if (eFaultList.getLength()>0){
				YFCElement eFault = (YFCElement)eFaultList.item(0);
				if (eFault != null){				
					YFCElement eCode = eFault.getChildElement(CODE_ELEMENT);
					YFCElement eDescription = eFault.getChildElement(DESC_ELEMENT);
					if (eCode != null){
						sCode = eCode.getNodeValue();
						sErrorNumber = "1";
					}
					if (eDescription != null){
						sDescription = eDescription.getNodeValue();
					}
				}
			}
	
			if (!sErrorNumber.equals("0")){
				oErrEle.addError(sCode, sDescription);
			}
			
			return oErrEle.getErrorBuf();
	
		}
	
		/**
		 * Writes the decoded label image bytes to the given file.
		 * @param bImage
		 * @param sFileName
		 * @throws Exception
		 */
		public void createImageFile(byte[] bImage, String sFileName) throws Exception{
			
			// Opens the file for writing from the start, replacing any existing contents.
			try (FileOutputStream fost=new FileOutputStream(sFileName)) {
				fost.write(bImage);
			}
		}
	
		/**
		 * This method forms a VoidPackage structure xml for the incoming API transaction.
		 * @param ctx
		 * @param sCarrier
		 * @param eInXMLDoc
		 * @param sTransaction
		 * @param sAdapterKey
		 * @return
		 * @throws Exception
		 */
		public String createInputXMLForAirborneForVoidTransaction(YFSContext ctx, 
			String sCarrier, YFCElement eInXMLDoc, String sTransaction, String sAdapterKey) throws Exception {
			
			List aFormatInformation = null;
			
			// get PLD_Detail records
			if (aFormatInformation == null) {
				aFormatInformation =  this.readPLDDetail(ctx,sTransaction,sAdapterKey);
			}
	
			YFCDocument eAirbDoc = YFCDocument.createDocument("eCommerce");
			YFCElement eVoidShipElement = eAirbDoc.getDocumentElement();
			
			eVoidShipElement.setAttribute("action",this.getFieldValue(ctx, aFormatInformation, "eCommerce/@action", eInXMLDoc, "AIRB"));
			eVoidShipElement.setAttribute("version",this.getFieldValue(ctx, aFormatInformation, "eCommerce/@version", eInXMLDoc, "AIRB"));
			
			YFCElement eRequestElement = eVoidShipElement.createChild("Requestor");
			YFCElement eIDElement=eRequestElement.createChild("ID");
			eIDElement.setNodeValue(YCSSystem.getProperty("ycs.airborne.server.UserID"));
			
			YFCElement ePswrdElement=eRequestElement.createChild("Password");
			ePswrdElement.setNodeValue(YCSSystem.getProperty("ycs.airborne.server.Passwd"));
			
			YFCElement eShipElement = eVoidShipElement.createChild("Shipment");
			eShipElement.setAttribute("action",this.getFieldValue(ctx, aFormatInformation, "eCommerce/Shipment/@action", eInXMLDoc, "AIRB"));
			eShipElement.setAttribute("version",this.getFieldValue(ctx, aFormatInformation, "eCommerce/Shipment/@version", eInXMLDoc, "AIRB"));
			
			YFCElement eShipCredElement =eShipElement.createChild("ShippingCredentials");
			YFCElement eShipKeyElement = eShipCredElement.createChild("ShippingKey");
	
			eShipKeyElement.setNodeValue(this.getFieldValue(ctx, aFormatInformation, "eCommerce/Shipment/ShippingCredentials/ShippingKey", eInXMLDoc, "AIRB"));
			
			YFCElement eAccNbrElement =eShipCredElement.createChild("AccountNbr");
			
			eAccNbrElement.setNodeValue(this.getFieldValue(ctx, aFormatInformation, "eCommerce/Shipment/ShippingCredentials/AccountNbr", eInXMLDoc, "AIRB"));
		
			YFCElement eShipDetailElement =eShipElement.createChild("ShipmentDetail");
			
			YFCElement eAirbillNbrElement=eShipDetailElement.createChild("AirbillNbr");
			eAirbillNbrElement.setNodeValue(this.getFieldValue(ctx, aFormatInformation, "eCommerce/Shipment/ShipmentDetail/AirbillNbr", eInXMLDoc, "AIRB"));
			
			return eAirbDoc.getString();
		}
}
