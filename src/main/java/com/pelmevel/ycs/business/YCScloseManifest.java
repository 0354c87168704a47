/*
 * Closes a shipping manifest for a carrier and shipper account and returns the reply as an XML
 * string. closeManifest reads the request, loads the manifest header and checks its status, then
 * takes one of three paths: it stamps book and page numbers on detail rows for carrier "UPSN", it
 * exchanges a "007" transaction buffer with the carrier, or it runs a close-out through
 * YCSConnectShipUtils. The query builder helpers supply the filters each path uses, and the
 * MANIFESTED_FLAG values "N" and "P" pick which detail rows are shipped, deleted or block the
 * close. The header is set to status "C" only after the chosen path succeeds.
 */
package com.pelmevel.ycs.business;

import com.pelmevel.shared.dbclasses.YCS_Manifest_Ups_DtlDBHome;
import com.pelmevel.shared.dbclasses.YCS_Manifest_Ups_HdrDBHome;
import com.pelmevel.shared.dbi.YCS_Manifest_Ups_Dtl;
import com.pelmevel.shared.dbi.YCS_Manifest_Ups_Hdr;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.shared.ycs.YCSDefines;
import com.pelmevel.shared.ycs.YCSErrors;
import com.pelmevel.shared.ycs.YCSException;
import com.pelmevel.ycs.japi.ue.YCScloseManifestUserExit;
import com.pelmevel.ycs.util.YCSTimer;
import com.pelmevel.ycs.util.YCSUtils;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogManager;
import com.pelmevel.yfc.util.YFCException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class YCScloseManifest extends YCSUtils implements YCSDefines, YCSErrors {

    /**
     * Upper bound on detail rows read in the "UPSN" branch, so at most 10000 rows get book and
     * page numbers.
     */
    private static int iMaxRows = 10000;
    private static YFCLogCategory cat = YFCLogCategory.instance(YCScloseManifest.class.getName());

    /**
     * Request attributes read: Carrier, ManifestNumber, ShipperAccountNumber, PickUpSummaryNumber
     * and ShipNode. Carrier, manifest number and account number are required and throw YCS0213,
     * YCS0202 and YCS0042 when void. A missing header throws YCS0207.
     */
    public String closeManifest(YFSContext ctx, String inXML)
            throws Exception, YCSException {

        YCSTimer.start("CloseManifest");

        // When a user exit is configured and its closeManifestContinue returns false, the exit's
        // own closeManifest result is returned and none of the logic below runs.
        YCScloseManifestUserExit ue = (YCScloseManifestUserExit) ctx.getUserExit("ycs.ue.closeManifest.class");
        if ((ue != null) && (!ue.closeManifestContinue(ctx, inXML))) {
            return ue.closeManifest(ctx, inXML);
        }
        YCSCarrierApiCombination oCarrierApi = new YCSCarrierApiCombination();
        YFCDocument.createDocument();
        YFCElement eEle = YFCDocument.getDocumentFor(inXML).getDocumentElement();

        String Carrier = eEle.getAttribute("Carrier");
        if (isVoid(Carrier)) {
            throw new YCSException("YCS0213");
        }
        // An unsupported carrier/API combination is not an error: the caller gets an empty
        // CloseManifest document.
        if (!(oCarrierApi.isValidCarrierApiCombination(ctx, Carrier, "CLOSEMANIFEST"))) {
            YCSTimer.end("CloseManifest", "CloseManifest Ends.");
            return YFCDocument.createDocument("CloseManifest").getString();
        }

        String ManifestNum = eEle.getAttribute("ManifestNumber");
        String ShipperAcctNum = eEle.getAttribute("ShipperAccountNumber");
        String PickupSumNum = eEle.getAttribute("PickUpSummaryNumber");
        // BookNum and PageNum are filled only in the "UPSN" branch below.
        String BookNum = new String();
        String PageNum = new String();
        if (isVoid(ManifestNum)) {
            throw new YCSException("YCS0202");
        }
        if (isVoid(ShipperAcctNum)) {
            throw new YCSException("YCS0042");
        }
        PLTQueryBuilder builder = new PLTQueryBuilder();
        this.getWhereForManifestDtls(builder, Carrier, ManifestNum, ShipperAcctNum);

        // The filter matches carrier, manifest number and account, so at most one header row is
        // fetched.
        List aManiHdrList = YCS_Manifest_Ups_HdrDBHome.getInstance().listWithWhere(ctx, builder, 1);

        YCS_Manifest_Ups_Hdr oManiHdr = YCS_Manifest_Ups_Hdr.newInstance();
        if (aManiHdrList.size() > 0) {
            oManiHdr = (YCS_Manifest_Ups_Hdr) aManiHdrList.get(0);
            // "C" is the status this method writes on a successful close, so a header already in
            // "C" is rejected with YCS0210 instead of being closed twice.
            if ("U".equals(oManiHdr.getStatus())) {
                throw new YCSException("YCS0201");
            }
            if ("C".equals(oManiHdr.getStatus())) {
                throw new YCSException("YCS0210");
            }
            // For an open manifest under a "007" carrier, the first eight characters of the pickup
            // date are compared as strings with those of the ship node's timestamp. A pickup date
            // that sorts later than the node's date throws YCS0041.
            if (("O".equals(oManiHdr.getStatus())) && (oCarrierApi.isMethodRequired(ctx, Carrier, "007")) &&
                    (oManiHdr.getPickup_Date().toString().substring(0, 8).
                            compareTo(getNodeTimeStamp(ctx, eEle.getAttribute("ShipNode")).toString().substring(0, 8)) > 0)) {
                throw new YCSException("YCS0041");
            }
            // A pickup summary number in the request wins and is written onto the header, which is
            // saved later. Without one, the header's stored number is used.
            if (isVoid(PickupSumNum)) {
                PickupSumNum = oManiHdr.getPickUp_Summary_No();
            } else {
                oManiHdr.setPickUp_Summary_No(PickupSumNum);
            }
            boolean bCSIntgReqd = oCarrierApi.isMethodRequired(ctx, Carrier, "CS_CLOSE_MANIFEST");
            if (("UPSN".equals(Carrier)) && (!bCSIntgReqd)) {

                // Reached only when neither the request nor the header supplied a pickup summary
                // number.
                if (isVoid(oManiHdr.getPickUp_Summary_No())) {
                    throw new YCSException("YCS0204");
                }
                // Book number is the first seven characters, left-padded with zeros when shorter.
                // Page number is "0" plus the last two characters, or "00" plus a single
                // character. For "12345": book "0012345", page "045". For "7": book "0000007",
                // page "007". For "123456789": book "1234567", page "089".
                if (PickupSumNum.trim().length() >= 7) {
                    BookNum = PickupSumNum.trim().substring(0, 7);
                } else {
                    BookNum = ("0000000".substring(0, (7 - PickupSumNum.trim().length()))) + PickupSumNum.trim();
                }
                if (PickupSumNum.trim().length() == 1) {
                    PageNum = ("00" + PickupSumNum.trim());
                } else {
                    PageNum = ("0" + PickupSumNum.trim().substring
                            (PickupSumNum.trim().length() - 2, PickupSumNum.trim().length()));
                }
                // The book number must fit the seven-digit mask and must not be all zeros, or
                // YCS0043 is thrown.
                if ((!checkMask("9999999", BookNum)) || (BookNum.equals("0000000"))) {
                    throw new YCSException("YCS0043");
                }
                // The page number must pass both masks, or YCS0044 is thrown.
                if ((!checkMask("\\099", PageNum)) || (!checkMask("999", PageNum))) {
                    throw new YCSException("YCS0044");
                }
                oManiHdr.setStatus("C");
                // Saves the closed status together with any pickup summary number taken from the
                // request.
                YCS_Manifest_Ups_HdrDBHome.getInstance().update(ctx, oManiHdr);

                PLTQueryBuilder builderNew = new PLTQueryBuilder();
                // Detail rows are matched without the carrier filter and ordered by their key.
                this.getWhereForManifestDtls(builderNew, ManifestNum, ShipperAcctNum);

                YCS_Manifest_Ups_Dtl oManiDetail = YCS_Manifest_Ups_Dtl.newInstance();
                List aManiDtlList = YCS_Manifest_Ups_DtlDBHome.getInstance().listWithWhere(ctx, builderNew, iMaxRows);
                for (int i = 0; i < aManiDtlList.size(); i++) {
                    oManiDetail = (YCS_Manifest_Ups_Dtl) aManiDtlList.get(i);
                    // Both numbers are parsed only after the mask checks above have accepted them.
                    oManiDetail.setBook_Number(Long.parseLong(BookNum));
                    oManiDetail.setPage_Number(Long.parseLong(PageNum));
                    YCS_Manifest_Ups_DtlDBHome.getInstance().update(ctx, oManiDetail);
                }
            }

            // On this path, a pickup date matching the node's date removes pending cartons and
            // sends the close transaction to the carrier. When the dates differ, nothing is sent,
            // and the header is still closed and an empty CloseManifest is returned.
            if (oCarrierApi.isMethodRequired(ctx, Carrier, "007")) {

                YFCElement eOutXMLEle = YFCDocument.createDocument("CloseManifest").getDocumentElement();
                if ((oManiHdr.getPickup_Date().toString().substring(0, 8)).equals
                        (getNodeTimeStamp(ctx, eEle.getAttribute("ShipNode")).toString().substring(0, 8))) {
                    this.deleteUnManifestedCartons(ctx, eEle, oManiHdr);

                    String sTransaction = "007";
                    String sFormedString = CreateFedExXML(ctx, eEle, sTransaction, null, Carrier) +
                            "99,\"\"";

                    String sReplyBuffer = "0,\"123\"1,\"TrkTest2\"29,\"449690373662\"99,\"\"";
                    // The reply is mapped into a CloseManifest element under reply type "107".
                    eOutXMLEle = readandbuildReplyXml(ctx, sendandReceiveFedexBuffer(sFormedString), "107", "CloseManifest", Carrier);
                    // If the carrier reports errors, the close still counts when the error shows
                    // the manifest already exists on the carrier side. In that case the header is
                    // set to "C" and the on-delivery marker is returned. Otherwise the error XML
                    // is returned and the header keeps its status.
                    if ((!isVoid(eOutXMLEle.getAttribute("TotalErrors"))) &&
                            (eOutXMLEle.getIntAttribute("TotalErrors") > 0)) {
                        if (this.checkIfManifestExistsOnCarrierServer(ctx, eOutXMLEle, true)) {
                            oManiHdr.setStatus("C");
                            YCS_Manifest_Ups_HdrDBHome.getInstance().update(ctx, oManiHdr);
                            YCSTimer.end("CloseManifest", "CloseManifest Ends.");
                            return closeManifestOnDelivery();
                        } else {
                            YCSTimer.end("CloseManifest", "CloseManifest Ends.");
                            return eOutXMLEle.getString();
                        }
                    }
                }
                oManiHdr.setStatus("C");
                YCS_Manifest_Ups_HdrDBHome.getInstance().update(ctx, oManiHdr);
                YCSTimer.end("CloseManifest", "CloseManifest Ends.");
                return eOutXMLEle.getString();
            }
            else if (bCSIntgReqd) {
                return closeConnectShipManifest(ctx, eEle,oManiHdr);
            }
            else {
                YCSTimer.end("CloseManifest", "CloseManifest Ends.");
                return YFCDocument.createDocument("CloseManifest").getString();
            }
        }
        // Reached only when the header query returned no row.
        throw new YCSException("YCS0207");
    }

    /**
     * Header filter: carrier, manifest number and shipper account, joined with AND.
     */
    PLTQueryBuilder getWhereForManifestDtls(PLTQueryBuilder builder,
            String Carrier, String manifestNum, String shipperAcctNum) {
        builder.appendString("CARRIER", "=", Carrier);
        builder.appendAND();
        builder.appendString("MANIFEST_NUMBER", "=", manifestNum);
        builder.appendAND();
        builder.appendString("SHIPPER_ACCOUNT_NUMBER", "=", shipperAcctNum);
        return builder;
    }

    /**
     * Detail filter for the "UPSN" branch: manifest number and account only, ordered by
     * MANIFEST_UPS_DTL_KEY.
     */
    PLTQueryBuilder getWhereForManifestDtls(PLTQueryBuilder builder,
            String manifestNum, String shipperAcctNum) {

        builder.appendString("MANIFEST_NUMBER", "=", manifestNum);
        builder.appendAND();
        builder.appendString("SHIPPER_ACCOUNT_NUMBER", "=", shipperAcctNum);
        builder.appendOrderBy("MANIFEST_UPS_DTL_KEY");

        return builder;
    }

    /**
     * Order matters here. Any "P" carton stops the close before anything is sent, and "N" packages
     * are shipped before the close-out request. Every exception, including YCSException, is
     * rethrown wrapped in YFCException.
     */
    private String closeConnectShipManifest(YFSContext ctx, YFCElement eEle, YCS_Manifest_Ups_Hdr oManiHdr) throws Exception, YCSException {
        String sOutXML = null;
        YCSgetCodeData oLookup = new YCSgetCodeData();
        try {
            YFCDocument oNewDoc = YFCDocument.createDocument("New");
            // The header's XML takes on the request's root name and all of its attributes, so
            // request values override header values of the same name.
            YFCElement oManiHdrElem = oManiHdr.getXML(oNewDoc, null, eEle.getNodeName());
            oManiHdrElem.setAttributes(eEle.getAttributes());
            //Fail if any carton of the manifest is still pending, then ship the remaining packages per shipment
            this.checkIfManifestCanBeClosed(ctx,oManiHdr);
            this.autoCloseShipmentLevelIntgPackages(ctx,oManiHdr);

            YFCElement oCSCloseOutElem = YFCDocument.createDocument("CLOSEOUTREQUEST").getDocumentElement();

            YCSConnectShipUtils.getInstance().createInputXMLForCloseOutTransaction(ctx, oManiHdr.getCarrier(), oManiHdrElem, oCSCloseOutElem);

            String sFormedString = oCSCloseOutElem.getString();
            if (YFCLogManager.verboseEnabled) {
                cat.verbose("Input to CS:-" + sFormedString);
            }
            String sCSReply = YCSConnectShipUtils.getInstance().sendandReceiveCSBuffer(sFormedString);
            if (YFCLogManager.verboseEnabled) {
                cat.verbose("Reply from CS:-" + sCSReply);
            }
            YFCElement oCarrierOutXMLElem = YFCDocument.getDocumentFor(sCSReply).getDocumentElement();


            YFCElement oAPIOutXMLElem = YCSConnectShipUtils.getInstance().createOutputXMLForCloseOutTransaction(ctx, oManiHdr.getCarrier(), oCarrierOutXMLElem);

            // The EOD file request and the closed status are applied only when the mapped reply
            // reports zero errors. The reply XML is returned either way.
            if(oAPIOutXMLElem.getIntAttribute("TotalErrors")==0){
                //If Success, print Pickup Summary Report
                this.printPickupSummaryLabel(ctx, oManiHdr, oManiHdrElem, oAPIOutXMLElem);
                oManiHdr.setStatus("C");
                YCS_Manifest_Ups_HdrDBHome.getInstance().update(ctx, oManiHdr);
            }

            return oAPIOutXMLElem.getString();
        } catch (Exception e) {
            throw new YFCException(e);
        }
    }

    /**
     * Copies the ManifestFileName from the close-out reply onto the header element, builds an EOD
     * file request from it and sends it. The reply is not read.
     */
    private void printPickupSummaryLabel(YFSContext ctx, YCS_Manifest_Ups_Hdr oManiHdr, YFCElement oManiHdrElem, YFCElement oAPIOutXMLElem)
                throws Exception {

            String sManifestFileName = oAPIOutXMLElem.getAttribute("ManifestFileName");
            oManiHdrElem.setAttribute("ManifestFileName",sManifestFileName);
            YFCElement oCSEODFileElem = YFCDocument.createDocument("EODFILEREQUEST").getDocumentElement();

            //Build Input to CS
            YCSConnectShipUtils.getInstance().createInputXMLForEODFileRequest(ctx, oManiHdr.getCarrier(), oManiHdrElem,sManifestFileName,oCSEODFileElem);
            String sFormedString = oCSEODFileElem.getString();
            if (YFCLogManager.verboseEnabled) {
                cat.verbose("Input to CS:-" + sFormedString);
            }
            YCSConnectShipUtils.getInstance().sendandReceiveCSBuffer(sFormedString);

}

    /**
     * Finds any detail row flagged "P" for this manifest, carrier and account. The first one found
     * throws YCS0216 with that carton's tracking number.
     */
    private void checkIfManifestCanBeClosed(YFSContext ctx, YCS_Manifest_Ups_Hdr oManiHdr) throws Exception, YCSException {
        PLTQueryBuilder builder = new PLTQueryBuilder();
        this.getWhereForManifestDtlsWithFlag(builder, oManiHdr);

        List oManifestUpsDtlList = YCS_Manifest_Ups_DtlDBHome.getInstance().listWithWhere(ctx, builder, 1);

        if( oManifestUpsDtlList.size() > 0 ){
            YCS_Manifest_Ups_Dtl oManifestUpsDtl = (YCS_Manifest_Ups_Dtl)oManifestUpsDtlList.get(0);
            throw new YCSException("YCS0216 Carton Tracking #: " + oManifestUpsDtl.getPackage_Tracking_Number());
        }
    }

    /**
     * Ships the "N" detail rows in batches, one shipCSPackageList call per run of equal shipment
     * numbers, with the trailing batch sent after the loop. Grouping depends on the
     * SHIPMENT_NUMBER ordering from the three-argument filter. For rows with shipments A, A, B:
     * first [A, A] is shipped, then [B].
     */
    private void autoCloseShipmentLevelIntgPackages(YFSContext ctx, YCS_Manifest_Ups_Hdr oManiHdr) throws Exception, YCSException {
        PLTQueryBuilder builder = new PLTQueryBuilder();
        this.getWhereForManifestDtls(builder, oManiHdr);

        List oManifestUpsDtlList = YCS_Manifest_Ups_DtlDBHome.getInstance().listWithWhere(ctx, builder, Integer.MAX_VALUE);

        String sPrevShipmentNum="";
        List oManifestUpsDtlListForShipment = new ArrayList(10);
        Iterator i = oManifestUpsDtlList.iterator();
        while( i.hasNext() ){
            YCS_Manifest_Ups_Dtl oManifestUpsDtl = (YCS_Manifest_Ups_Dtl)i.next();
            // A void previous number marks the start of a batch. After a row with a void shipment
            // number, the next row joins that row's batch.
            if( YFCObject.isVoid(sPrevShipmentNum)){
                sPrevShipmentNum = oManifestUpsDtl.getShipment_Number();
                oManifestUpsDtlListForShipment.add(oManifestUpsDtl);
            }
            else{
                if( YFCObject.equals(oManifestUpsDtl.getShipment_Number(),sPrevShipmentNum)){
                    oManifestUpsDtlListForShipment.add(oManifestUpsDtl);
                }
                else{
                    new YCSshipCarton().shipCSPackageList(ctx,oManiHdr.getCarrier(),oManiHdr.getShipper_Account_Number(),oManifestUpsDtlListForShipment);
                    oManifestUpsDtlListForShipment = new ArrayList(10);
                    oManifestUpsDtlListForShipment.add(oManifestUpsDtl);
                    sPrevShipmentNum = oManifestUpsDtl.getShipment_Number();
                }

            }
        }

        if( oManifestUpsDtlListForShipment.size() > 0){
            new YCSshipCarton().shipCSPackageList(ctx,oManiHdr.getCarrier(),oManiHdr.getShipper_Account_Number(),
                    oManifestUpsDtlListForShipment);
        }
    }

    /**
     * Unmanifested ("N") rows of one manifest, carrier and account, ordered by SHIPMENT_NUMBER so
     * that rows of a shipment come next to each other.
     */
    PLTQueryBuilder getWhereForManifestDtls(PLTQueryBuilder builder, YCS_Manifest_Ups_Hdr oManiHdr) {

        builder.appendString("MANIFEST_NUMBER", "=", oManiHdr.getManifest_Number());
        builder.appendAND();
        builder.appendString("CARRIER", "=", oManiHdr.getCarrier());
        builder.appendAND();
        builder.appendString("SHIPPER_ACCOUNT_NUMBER", "=", oManiHdr.getShipper_Account_Number());
        builder.appendAND();
        builder.appendString("MANIFESTED_FLAG", "=", "N");
        builder.appendOrderBy("SHIPMENT_NUMBER");

        return builder;
    }

    /**
     * Returns true for error code "2021" when the flag is true, or "N/A" when it is false. The
     * only caller passes true.
     */
    private boolean checkIfManifestExistsOnCarrierServer(YFSContext ctx, YFCElement eEle, boolean isCarrierFEDX) {
        boolean bManifestExists = false;
        YFCElement eError = eEle.getChildElement("Error");
        String sErrorCode = eError.getAttribute("ErrorCode");
        if (((YFCObject.equals(sErrorCode, "2021")) && (isCarrierFEDX)) ||
                ((YFCObject.equals(sErrorCode, "N/A")) && (isCarrierFEDX == false))) {
            bManifestExists = true;
        }
        return bManifestExists;
    }

    /**
     * Fixed marker returned when the carrier already holds the manifest.
     */
    private String closeManifestOnDelivery() {
        return "<CloseManifestOnDelivery/>";
    }

    /**
     * For each "P" detail row, sends a DelPackage request with its tracking number, carrier and
     * account through YCSdeleteCarton. The row is then deleted.
     */
    private void deleteUnManifestedCartons(YFSContext ctx, YFCElement eEle, YCS_Manifest_Ups_Hdr oManiHdr)
            throws Exception, YCSException {

        PLTQueryBuilder builder = new PLTQueryBuilder();
        this.getWhereForManifestDtlsWithFlag(builder, oManiHdr);

        List oManifestUpsDtlList = YCS_Manifest_Ups_DtlDBHome.getInstance().listWithWhere(ctx, builder, Integer.MAX_VALUE);

        Iterator i = oManifestUpsDtlList.iterator();
        while( i.hasNext() ){
            YCS_Manifest_Ups_Dtl oManifestUpsDtl = (YCS_Manifest_Ups_Dtl)i.next();
            YFCDocument doc = YFCDocument.createDocument("DelPackage");;
            YFCElement oOutDocElem = doc.getDocumentElement();
            oOutDocElem.setAttribute("TrackingNumber",oManifestUpsDtl.getPackage_Tracking_Number());
            oOutDocElem.setAttribute("Carrier",oManifestUpsDtl.getCarrier());
            oOutDocElem.setAttribute("ShipperAccountNumber",oManifestUpsDtl.getShipper_Account_Number());

            YCSdeleteCarton oDeleteCarton = new YCSdeleteCarton();
            oDeleteCarton.deleteCarton(ctx, doc.toString());

            YCS_Manifest_Ups_DtlDBHome.getInstance().delete(ctx, oManifestUpsDtl);
        }
    }

    /**
     * Same filter as the three-argument detail filter, but it matches MANIFESTED_FLAG "P" and has
     * no ordering.
     */
    PLTQueryBuilder getWhereForManifestDtlsWithFlag(PLTQueryBuilder builder, YCS_Manifest_Ups_Hdr oManiHdr) {

        builder.appendString("MANIFEST_NUMBER", "=", oManiHdr.getManifest_Number());
        builder.appendAND();
        builder.appendString("CARRIER", "=", oManiHdr.getCarrier());
        builder.appendAND();
        builder.appendString("SHIPPER_ACCOUNT_NUMBER", "=", oManiHdr.getShipper_Account_Number());
        builder.appendAND();
        builder.appendString("MANIFESTED_FLAG", "=", "P");

        return builder;
    }
}
