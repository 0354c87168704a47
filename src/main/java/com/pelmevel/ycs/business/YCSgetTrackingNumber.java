/*
 * Builds a tracking number as "1Z" followed by the shipper account number, the special service
 * group code, a 7-character counter and one check digit, and returns it as the TrackingNumber
 * attribute of a TrackingNumber document. The group comes from
 * YCSgetSpecialServiceGroup.getSpecialServiceGroupApiImpl, the counter from a database sequence
 * plus the database date, and the check digit from CheckDigit over everything after "1Z".
 */
package com.pelmevel.ycs.business;

import com.ibm.icu.text.SimpleDateFormat;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.shared.ycs.YCSDefines;
import com.pelmevel.shared.ycs.YCSErrors;
import com.pelmevel.shared.ycs.YCSException;
import com.pelmevel.ycs.japi.ue.YCSGetTrackingNumberUserExit;
import com.pelmevel.ycs.util.YCSFileBuf;
import com.pelmevel.ycs.util.YCSTimer;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNodeList;

public class YCSgetTrackingNumber implements YCSDefines, YCSErrors
{

    /**
     * Builds a tracking number from the shipper account number, the special
     * service group, a counter and a check digit.
     *
     * @param YFSContext ctx
     * @param String inXML
     * @return TrackingNumber XML
     */
    public String getTrackingNumber(YFSContext ctx, String inXML)
            throws Exception, YCSException
    {

        YCSTimer.start("getTrackingNumber");

        YFCDocument dInput = YFCDocument.createDocument();
        YFCDocument oOutXML = YFCDocument.createDocument("TrackingNumber");
        YCSCarrierApiCombination oCarrierApi = new YCSCarrierApiCombination();
        String sOutXML = new String();

	String Carrier = new String();
        StringBuffer sTrackingNumber = new StringBuffer();
        StringBuffer tmpTrackingNumber = new StringBuffer();
        String sSpecialServiceGroup = new String();
        YCSFileBuf oAppendBuf = new YCSFileBuf();
        int aMaxRows = 10;

        YFCElement eEle = YFCDocument.getDocumentFor(inXML)
                .getDocumentElement();

        Carrier = eEle.getAttribute("Carrier");
        // The carrier check runs before the counter is drawn, so a carrier not enabled for
        // GETTRACKINGNUMBER gets an empty TrackingNumber element and uses up no sequence number.
        if (!oCarrierApi.isValidCarrierApiCombination(ctx, Carrier,
                "GETTRACKINGNUMBER"))
        {
            return oOutXML.getString();
        }

        /**
         * Loading the user exit
         */
        YCSGetTrackingNumberUserExit ue = (YCSGetTrackingNumberUserExit) ctx
                .getUserExit("ycs.ue.getTrackingNumber.class");

// 1. Account number of the shipper
       String ShipperAcctnumber = eEle.getAttribute("ShipperAccountNumber");

// 2. Shipment number
	   String Counter = this.getNextValForCounter(ctx);

// 3. Service
        YFCNodeList CarrierService = eEle.getElementsByTagName("CarrierService");

		// Only the Service attribute of the first CarrierService element is read; it selects which
		// carrier group rows are matched.
		String Service = ((String)(CarrierService.item(0).getAttributes().get("Service"))).toString();



        sTrackingNumber.append("1Z");
        tmpTrackingNumber.append(ShipperAcctnumber);
                // get special service group
        YCSgetSpecialServiceGroup oSpecialServiceGroup = new YCSgetSpecialServiceGroup();
        YFCNodeList SpecialService = eEle.getElementsByTagName("SpecialServices");
        // If no group fits the given SpecialServices entries, this call throws YCSException
        // YCS0039 and no tracking number is built.
        sSpecialServiceGroup = oSpecialServiceGroup.getSpecialServiceGroupApiImpl(ctx,
                    Carrier, Service, SpecialService);

        YCSgetServices oServices = new YCSgetServices();
        tmpTrackingNumber.append(sSpecialServiceGroup);

        oAppendBuf.appendInputFileBuffer("YCS_NUMERIC", false, 7, Counter, null);
        // Counter is replaced by the 7-wide YCS_NUMERIC field made from the sequence-and-date
        // string, so the counter part of the number has that fixed width.
        Counter = oAppendBuf.getInputFileStream();
        tmpTrackingNumber.append(Counter);

        // The check digit covers the account number, group and counter only; the "1Z" prefix sits
        // in the other buffer and is joined afterwards.
        tmpTrackingNumber.append(this.CheckDigit(tmpTrackingNumber));
        sTrackingNumber.append(tmpTrackingNumber.toString());


        oOutXML.getDocumentElement().setAttribute("TrackingNumber", sTrackingNumber.toString());

        sOutXML = oOutXML.getString();
        YCSTimer.end("getTrackingNumber", "getTrackingNumber Ends.");
        return sOutXML;
    }


    /**
     * Computes the check digit for the given tracking number characters.
     *
     * @param sTrackingNumber
     * @return the check digit
     */
    public String CheckDigit(StringBuffer sTrackingNumber)
    {

        String tmpTrackingNumber = sTrackingNumber.toString();

        int iCount = 0;
        int iCharValue = 0;
        int iSum = 0;
        String oCheckDigit = new String();

        // Digits count at face value and any other character as (c - 'A' + 2) % 10, so 'A' is 2
        // and 'I' is 0; characters at even 1-based positions count double. For "123" the sum is 1
        // + 2*2 + 3 = 8.
        for (iCount = 0; iCount < tmpTrackingNumber.length(); iCount++)
        {
            char cCurrChar = tmpTrackingNumber.charAt(iCount);
            if (Character.isDigit(cCurrChar))
                iCharValue = cCurrChar - '0';
            else
                iCharValue = (cCurrChar - 'A' + 2) % 10;

            if (((iCount + 1) % 2) == 0)
                iSum += 2 * iCharValue;
            else
                iSum += iCharValue;
        }

        // The digit brings the sum up to the next multiple of ten: a sum of 8 gives 2, and a sum
        // of 20 gives 0.
        if ((iSum % 10) != 0)
            oCheckDigit = (10 - (iSum % 10)) + "";
        else
            oCheckDigit = "0";

        return oCheckDigit;
    }

    private static final String TRACKING_NO_DATE_FMT = "ssmmHHyyyyMMdd";

    public String getNextValForCounter(YFSContext ctx) throws Exception
    {
        // Draws the next value of SEQ_YCS_TRACKING_NO and appends the database date formatted as
        // seconds, minutes, 24-hour hour, year, month and day.
        StringBuffer retval = new StringBuffer().append(ctx
                .getNextDBSeqNo("SEQ_YCS_TRACKING_NO"));
        retval.append(new SimpleDateFormat(TRACKING_NO_DATE_FMT).format(ctx.getDBDate()));

        return retval.toString();
    }

}
