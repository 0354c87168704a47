/*
 * Converts shipping API input XML into carrier request XML, and carrier reply XML back into API
 * output XML, for the ship, void, close-out, end-of-day file, rate and label-request transactions.
 * It also posts an already formed request string over HTTP to a configured URL. Each input builder
 * names its transaction, calls the inherited createInputXMLForTransaction with "Request", and some
 * then edit the resulting carrier element. Each output builder first maps the reply into an
 * "Errors" document and returns it when an Error child carries a code other than "0"; otherwise it
 * maps the reply again into a transaction-specific root. One shared instance is handed out by
 * getInstance.
 */
package com.pelmevel.ycs.business;

import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.shared.ycs.YCSDefines;
import com.pelmevel.shared.ycs.YCSErrors;
import com.pelmevel.ycs.core.YCSSystem;
import com.pelmevel.ycs.server.YCSHttpConnector;
import com.pelmevel.ycs.util.YCSUtils;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogUtil;

public class YCSConnectShipUtils extends YCSUtils implements YCSDefines, YCSErrors
{
    /**
     * Read when the single instance is constructed, so a later change to this property is not seen
     * by that instance.
     */
    private String sConnectShipURL = YCSSystem.getProperty("ycs.connectship.server.url");

    private static YCSConnectShipUtils _oCSUtils = null;

    private static YFCLogCategory cat = YFCLogCategory.instance(YCSConnectShipUtils.class.getName());

    private YCSConnectShipUtils()
    {
    }//end of YCSConnectShipUtils

    /**
     * Synchronized so that concurrent first callers cannot each construct an instance; later calls
     * return the same object.
     */
    public synchronized static YCSConnectShipUtils getInstance()
    {
        if (_oCSUtils == null)
            _oCSUtils = new YCSConnectShipUtils();
        return _oCSUtils;
    }//end of getInstance

    /**
     * Sends the string unchanged and returns whatever the HTTP post returns; any exception from
     * the post reaches the caller.
     */
    public String sendandReceiveCSBuffer(String sFormedString) throws Exception
    {

        if (YFCLogUtil.isTimerEnabled())
            cat.beginTimer("ConnectShip API");
        try
        {
            return YCSHttpConnector.post(sConnectShipURL, sFormedString);
        }
        finally
        {
            // In the finally block so the timer is ended even when the post throws.
            if (YFCLogUtil.isTimerEnabled())
                cat.endTimer("ConnectShip API");

        }
    }

    /**
     * @param ctx 
     * @param sCarrier 
     * @param oAPIInpXMLElem 
     * @param oCarrierInpXMLElem 
     * @param bAppendShipmentDocumentElem 
     */

    public void createInputXMLForShipTransaction(YFSContext ctx, String sCarrier, YFCElement oAPIInpXMLElem, YFCElement oCarrierInpXMLElem, boolean bAppendShipmentDocumentElem)
    {
        // Both PackageLevelDetail and AccessorialRecord are dereferenced below without a null
        // check, so the API input must contain them.
        YFCElement oAPIInpPackageDetailElem = oAPIInpXMLElem.getChildElement("PackageLevelDetail");
        YFCElement oAPIInpAccessorialElem = oAPIInpXMLElem.getChildElement("AccessorialRecord");
        
        // get or create, so a missing ExtraFieldsRecord still gets the label format
		YFCElement oAPIInpExtraFieldsElem = oAPIInpXMLElem.getChildElement("ExtraFieldsRecord",true);
	
        // label format depends on whether origin and destination country match
        String sOriginCountry = oAPIInpPackageDetailElem.getAttribute("ShipperCountry");
        String sDestCountry = oAPIInpPackageDetailElem.getAttribute("ConsigneeCountry");
		
		// Example: ShipperCountry "US" and ConsigneeCountry "US" give DOMESTIC; "US" and "CA" give
		// INTERNATIONAL.
		if(YFCObject.equals(sOriginCountry, sDestCountry)){
			oAPIInpExtraFieldsElem.setAttribute("LabelFormatValue", "DOMESTIC" );
		}else{
			oAPIInpExtraFieldsElem.setAttribute("LabelFormatValue", "INTERNATIONAL" );
		}
		
        String sTransaction = "CS_SHIP";
        // The label format is written into the input before this call, so it is already present in
        // the element the mapping receives.
        createInputXMLForTransaction(ctx, sCarrier, sTransaction, "Request", oAPIInpXMLElem, oCarrierInpXMLElem);

        // DEFATTRIBUTES and its SHIPDATE child must exist in the carrier element after the
        // mapping.
        YFCElement oDefAttrElem = oCarrierInpXMLElem.getChildElement("DEFATTRIBUTES");
        // set the required field, eg. SHIPDATE (yyyyMMdd -> MM/dd/yyyy)
        String sdate = oAPIInpPackageDetailElem.getAttribute("PickupDate");
        StringBuffer sbdate = new StringBuffer();
        // Takes characters 4-5, 6-7 and 0-3 of PickupDate; for example "12345678" becomes
        // "56/78/1234". A value shorter than eight characters makes substring throw.
        sbdate.append(sdate.substring(4, 6)).append("/").append(sdate.substring(6, 8)).append("/").append(sdate.substring(0, 4));
        oDefAttrElem.getChildElement("SHIPDATE").setNodeValue(sbdate.toString());
		
		// only the first package is processed
		YFCElement oPackageElem = oCarrierInpXMLElem.getChildElement("PACKAGES").getChildElement("PKG");
		// getChildElement returns the first PKG, so packages after it are left as the mapping
		// produced them.
		YFCElement oDimValueElem = oPackageElem.getChildElement("DIMENSION").getChildElement("DIMVALUE"); 
		// Joins the three dimensions with single spaces; for example length 10, width 8 and height
		// 4 give "10 8 4".
		oDimValueElem.setNodeValue(oAPIInpAccessorialElem.getAttribute("PackageLength" ) + " " +  oAPIInpAccessorialElem.getAttribute("PackageWidth" ) + " " + oAPIInpAccessorialElem.getAttribute("PackageHeight" ));

        // domestic shipments don't carry the INTL element
        YFCElement oPackageServiceOptionsElem = oPackageElem.getChildElement("PACKAGESERVICEOPTIONS");
        // Uses the same country comparison as the label format, so a shipment labelled DOMESTIC
        // also loses its INTL options.
        if(YFCObject.equals(sOriginCountry, sDestCountry) && oPackageServiceOptionsElem != null)
        {
        	YFCElement oIntlNode = oPackageServiceOptionsElem.getChildElement("INTL");
        	if(oIntlNode != null) {
        		oPackageServiceOptionsElem.removeChild(oIntlNode);
        	}
        }
        
        // remove all shipment documents from input XML if bAppendShipmentDocumentElem is false
        if (!bAppendShipmentDocumentElem)
        {
            // Removes the whole SHIPMENTDOCUMENTS subtree, not just its children.
            YFCElement oShipmentDocumentsElem = oCarrierInpXMLElem.getChildElement("SHIPMENTDOCUMENTS");
            if (oShipmentDocumentsElem != null)
                oCarrierInpXMLElem.removeChild(oShipmentDocumentsElem);
        }
        
        // remove bill third party element if freight terms are not third party
        String sFreightTerms = oAPIInpPackageDetailElem.getAttribute("ShipmentChgType");
        
        // Any freight-terms value other than "TPB", including an empty one, drops the third-party
        // billing element.
        if (YFCObject.equals(sFreightTerms,"TPB") == false)
        {
            if (oPackageServiceOptionsElem != null)
            {
                YFCElement oTPBNode = oPackageServiceOptionsElem.getChildElement("BILLTHIRDPARTY");
                if (oTPBNode != null)
                    oPackageServiceOptionsElem.removeChild(oTPBNode);
            }
        }
 
        // map DCISType to PROOF element
        if (oPackageServiceOptionsElem != null)
        {
            // DCISType selects which signature options remain: "1" removes both, "2" keeps only
            // PROOFSIGNATURE, "A" keeps only PROOFADULTSIGNATURE, and any other value keeps both.
            YFCElement oProofElem = oPackageServiceOptionsElem.getChildElement("PROOF");
            if  (oProofElem != null)
            {
                String sDCISType = oAPIInpPackageDetailElem.getAttribute("DCISType");
                if (YFCObject.equals(sDCISType,"1"))
                {
                    YFCElement oProofSignNode = oProofElem.getChildElement("PROOFSIGNATURE");
                    if (oProofSignNode != null)
                        oProofElem.removeChild(oProofSignNode);
                    YFCElement oProofAdultSignNode = oProofElem.getChildElement("PROOFADULTSIGNATURE");
                    if (oProofAdultSignNode != null)
                        oProofElem.removeChild(oProofAdultSignNode);
                }
                else if(YFCObject.equals(sDCISType,"2"))
                {
                    YFCElement oProofAdultSignNode = oProofElem.getChildElement("PROOFADULTSIGNATURE");
                    if (oProofAdultSignNode != null)
                        oProofElem.removeChild(oProofAdultSignNode);
                }
                else if(YFCObject.equals(sDCISType,"A"))
                {
                    YFCElement oProofSignNode = oProofElem.getChildElement("PROOFSIGNATURE");
                    if (oProofSignNode != null)
                        oProofElem.removeChild(oProofSignNode);
                }
            }
        }
        
        // remove close out mode if not ship
        YFCElement oCloseOutModeElem = oCarrierInpXMLElem.getChildElement("CLOSEOUTMODE");
        String sIsForShip = oAPIInpPackageDetailElem.getAttribute("IsForShip");
        
        // Only an explicit "N" removes the close-out mode and label format; an absent or other
        // value leaves both in place.
        if (YFCObject.equals(sIsForShip,"N"))
        {
            if (oCloseOutModeElem != null)
                oCarrierInpXMLElem.removeChild(oCloseOutModeElem);
            // remove LABELFORMAT if not ship
            YFCElement oLabelFormatElem = oPackageElem.getChildElement("LABELFORMAT");
            if (oLabelFormatElem != null)
                oPackageElem.removeChild(oLabelFormatElem);
        }
    }//end of createInputXMLForShipTransaction

    /**
     * @param ctx 
     * @param sCarrier 
     * @param oCarrierOutXMLElem 
     */

    public YFCElement createOutputXMLForShipTransaction(YFSContext ctx, String sCarrier, YFCElement oCarrierOutXMLElem)
    {
        String sTransaction = "CS_SHIP";

        // The reply is mapped into an error document first so failures can be detected before the
        // success output is built.
        YFCElement oAPIOutErrorXMLElem = YFCDocument.createDocument("Errors").getDocumentElement();
        createOutputXMLForTransaction(ctx, sCarrier, sTransaction, "Reply", oCarrierOutXMLElem, oAPIOutErrorXMLElem);

        YFCElement oErrorElem = oAPIOutErrorXMLElem.getChildElement("Error");
        // A missing Error element or an ErrorCode of "0" counts as success.
        if ((oErrorElem != null) && (!YFCObject.equals(oErrorElem.getAttribute("ErrorCode"), "0")))
        {
            // Only the first Error element is examined, so the count is always 1.
            oAPIOutErrorXMLElem.setAttribute("TotalErrors", 1L);
            return oAPIOutErrorXMLElem;
        }
        // On success the same reply is mapped a second time, into a fresh ShipCarton root.
        YFCElement oAPIOutXMLElem = YFCDocument.createDocument("ShipCarton").getDocumentElement();
        createOutputXMLForTransaction(ctx, sCarrier, sTransaction, "Reply", oCarrierOutXMLElem, oAPIOutXMLElem);
        return oAPIOutXMLElem;
    }//end of createOutputXMLForShipTransaction

    /**
     * @param ctx 
     * @param sCarrier 
     * @param oAPIInpXMLElem 
     * @param oCarrierInpXMLElem 
     */

    public void createInputXMLForVoidTransaction(YFSContext ctx, String sCarrier, YFCElement oAPIInpXMLElem, YFCElement oCarrierInpXMLElem)
    {
        String sTransaction = "CS_VOID";
        // Void input needs no edits beyond the generic mapping.
        createInputXMLForTransaction(ctx, sCarrier, sTransaction, "Request", oAPIInpXMLElem, oCarrierInpXMLElem);
    }//end of createInputXMLForVoidTransaction

    /**
     * @param ctx 
     * @param sCarrier 
     * @param oCarrierOutXMLElem 
     */

    public YFCElement createOutputXMLForVoidTransaction(YFSContext ctx, String sCarrier, YFCElement oCarrierOutXMLElem)
    {
        String sTransaction = "CS_VOID";
        // Same error-first pattern as the ship reply.
        YFCElement oAPIOutErrorXMLElem = YFCDocument.createDocument("Errors").getDocumentElement();
        createOutputXMLForTransaction(ctx, sCarrier, sTransaction, "Reply", oCarrierOutXMLElem, oAPIOutErrorXMLElem);

        YFCElement oErrorElem = oAPIOutErrorXMLElem.getChildElement("Error");
        if ((oErrorElem != null) && (!YFCObject.equals(oErrorElem.getAttribute("ErrorCode"), "0")))
        {
            oAPIOutErrorXMLElem.setAttribute("TotalErrors", 1L);
            return oAPIOutErrorXMLElem;
        }
        // A successful void reply is returned under a DeletePackage root.
        YFCElement oAPIOutXMLElem = YFCDocument.createDocument("DeletePackage").getDocumentElement();
        createOutputXMLForTransaction(ctx, sCarrier, sTransaction, "Reply", oCarrierOutXMLElem, oAPIOutXMLElem);
        return oAPIOutXMLElem;
    }//end of createOutputXMLForVoidTransaction

    /**
     * @param ctx 
     * @param sCarrier 
     * @param oAPIInpXMLElem 
     * @param oCarrierInpXMLElem 
     */

    public void createInputXMLForCloseOutTransaction(YFSContext ctx, String sCarrier, YFCElement oAPIInpXMLElem, YFCElement oCarrierInpXMLElem)
    {
        String sTransaction = "CS_CLOSE_MANIFEST";
        createInputXMLForTransaction(ctx, sCarrier, sTransaction, "Request", oAPIInpXMLElem, oCarrierInpXMLElem);

        // The mapped request must contain CLOSEOUT with a CLOSEOUTITEM child holding the ship
        // date.
        YFCElement oShipDateElem = oCarrierInpXMLElem.getChildElement("CLOSEOUT").getChildElement("CLOSEOUTITEM");

        // strip the date separators and prefix the ship date keyword
        String sdate = oShipDateElem.getNodeValue();
        // Drops the characters at positions 4 and 7 and keeps the rest; for example "1234-56-78"
        // becomes "12345678", then "SHIPDATE_12345678" below. The value needs at least eight
        // characters.
        sdate = sdate.substring(0, 4) + sdate.substring(5, 7) + sdate.substring(8);
        sdate = "SHIPDATE_" + sdate;
        oShipDateElem.setNodeValue(sdate);
    }//end of createInputXMLForCloseOutTransaction

    /**
     * @param ctx 
     * @param sCarrier 
     * @param oCarrierOutXMLElem 
     */

    public YFCElement createOutputXMLForCloseOutTransaction(YFSContext ctx, String sCarrier, YFCElement oCarrierOutXMLElem)
    {
        String sTransaction = "CS_CLOSE_MANIFEST";
        YFCElement oAPIOutErrorXMLElem = YFCDocument.createDocument("Errors").getDocumentElement();
        createOutputXMLForTransaction(ctx, sCarrier, sTransaction, "Reply", oCarrierOutXMLElem, oAPIOutErrorXMLElem);

        YFCElement oErrorElem = oAPIOutErrorXMLElem.getChildElement("Error");
        if ((oErrorElem != null) && (!YFCObject.equals(oErrorElem.getAttribute("ErrorCode"), "0")))
        {
            oAPIOutErrorXMLElem.setAttribute("TotalErrors", 1L);
            return oAPIOutErrorXMLElem;
        }
        YFCElement oAPIOutXMLElem = YFCDocument.createDocument("CloseManifest").getDocumentElement();
        createOutputXMLForTransaction(ctx, sCarrier, sTransaction, "Reply", oCarrierOutXMLElem, oAPIOutXMLElem);
        return oAPIOutXMLElem;
    }//end of createOutputXMLForCloseOutTransaction

    /**
     * @param ctx 
     * @param sCarrier 
     * @param oAPIInpXMLElem 
     * @param sShipFileItem 
     * @param oCarrierInpXMLElem 
     */

    public void createInputXMLForEODFileRequest(YFSContext ctx, String sCarrier, YFCElement oAPIInpXMLElem, String sShipFileItem, YFCElement oCarrierInpXMLElem)
    {
        String sTransaction = "CS_EOD_FILE";
        // Sets DocFormat on the caller's own input element before mapping, so the caller sees the
        // change; sShipFileItem is not read here.
        oAPIInpXMLElem.setAttribute("DocFormat", " ");
        createInputXMLForTransaction(ctx, sCarrier, sTransaction, "Request", oAPIInpXMLElem, oCarrierInpXMLElem);
    }//end of createInputXMLForEODFileRequest

    // builds the API output for a rate reply
    public YFCElement createOutputXMLForRateTransaction(YFSContext ctx, String sCarrier, YFCElement oCarrierOutXMLElem)
    {
        // Rate replies use the same error check as ship replies.
        String sTransaction = "CS_RATE";

        YFCElement oAPIOutErrorXMLElem = YFCDocument.createDocument("Errors").getDocumentElement();
        createOutputXMLForTransaction(ctx, sCarrier, sTransaction, "Reply", oCarrierOutXMLElem, oAPIOutErrorXMLElem);

        YFCElement oErrorElem = oAPIOutErrorXMLElem.getChildElement("Error");
        if ((oErrorElem != null) && (!YFCObject.equals(oErrorElem.getAttribute("ErrorCode"), "0")))
        {
            oAPIOutErrorXMLElem.setAttribute("TotalErrors", 1L);
            return oAPIOutErrorXMLElem;
        }
        // A successful rate reply is returned under a ShipCarton root, the same root as the ship
        // reply.
        YFCElement oAPIOutXMLElem = YFCDocument.createDocument("ShipCarton").getDocumentElement();
        createOutputXMLForTransaction(ctx, sCarrier, sTransaction, "Reply", oCarrierOutXMLElem, oAPIOutXMLElem);
        return oAPIOutXMLElem;
    }//end of createOutputXMLForRateTransaction

	public void createInputXMLForLabelRequestTransaction(YFSContext ctx, String sCarrier, YFCElement oAPIInpXMLElem,YFCElement oCarrierInpXMLElem)

	{
		String sTransaction = "CS_LABEL_REQUEST";

		
        // label format depends on whether the container is domestic
        String sIsContainerDomestic = oAPIInpXMLElem.getAttribute("IsContainerDomestic");
        
		// Only "Y" yields DOMESTIC; a missing or other value yields INTERNATIONAL. Unlike the ship
		// request, the format is written on the input root itself rather than on
		// ExtraFieldsRecord.
		if(YFCObject.equals(sIsContainerDomestic, "Y")){
			oAPIInpXMLElem.setAttribute("LabelFormatValue", "DOMESTIC" );
		}else{
			oAPIInpXMLElem.setAttribute("LabelFormatValue", "INTERNATIONAL" );
		}
		
		
		
		// The label format is set before this call, so it is present in the element the mapping
		// receives.
		createInputXMLForTransaction(ctx, sCarrier, sTransaction, "Request", oAPIInpXMLElem, oCarrierInpXMLElem);

	}

	public YFCElement createOutputXMLForLabelRequestTransaction(YFSContext ctx,String sCarrier, YFCElement oCarrierOutXMLElem)

	{
		String sTransaction = "CS_LABEL_REQUEST";

		// Same error-first pattern as the other replies.
		YFCElement oAPIOutErrorXMLElem = YFCDocument.createDocument("Errors").getDocumentElement();

		createOutputXMLForTransaction(ctx, sCarrier, sTransaction, "Reply", oCarrierOutXMLElem, oAPIOutErrorXMLElem);

		YFCElement oErrorElem = oAPIOutErrorXMLElem.getChildElement("Error");

		// A missing Error element or an ErrorCode of "0" counts as success; only the first Error
		// is examined.
		if((oErrorElem != null) && (!YFCObject.equals(oErrorElem.getAttribute("ErrorCode"), "0"))) {
			oAPIOutErrorXMLElem.setAttribute("TotalErrors", 1L);

			return oAPIOutErrorXMLElem;
		}

		// A successful label reply is returned under a ReprintCartonLabel root.
		YFCElement oAPIOutXMLElem = YFCDocument.createDocument("ReprintCartonLabel").getDocumentElement();

		createOutputXMLForTransaction(ctx, sCarrier, sTransaction, "Reply", oCarrierOutXMLElem, oAPIOutXMLElem);

		return oAPIOutXMLElem;
	}

}//end of YCSConnectShipUtils
