/*
 * Checks that the carrier accepts the TRACK_AND_PRINT call, then sets IsForPrint="Y" on the
 * input's PackageLevelDetail child and hands the whole changed input element to
 * YCSshipCarton.shipCarton, whose result is returned unchanged. For a carrier that is not enabled
 * for this call, an empty ShipCarton document is returned and no carton is shipped.
 */
package com.pelmevel.ycs.business;

import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.shared.ycs.YCSDefines;
import com.pelmevel.shared.ycs.YCSErrors;
import com.pelmevel.ycs.util.YCSUtils;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCException;

/**
 *
 * This service gets a tracking number and prints a carton label.
 *
 */
public class YCSgetTrackingNoAndPrintCarton extends YCSUtils implements YCSDefines, YCSErrors
{
    YCSgetCodeData oCodeData = new YCSgetCodeData();

    public String getTrackingNoAndPrintCarton(YFSContext ctx, String inXML)
    {
        try
        {
            YCSCarrierApiCombination oCarrierApi = new YCSCarrierApiCombination();
            YFCElement eEle = YFCDocument.getDocumentFor(inXML)
                    .getDocumentElement();

            String sCarrier = eEle.getAttribute("Carrier");

            if (!oCarrierApi.isValidCarrierApiCombination(ctx, sCarrier,
                    "TRACK_AND_PRINT"))
            {
                return YFCDocument.createDocument("ShipCarton").getString();
            }
            // mark the package detail for printing before shipping the carton
            YFCElement oPldElem = eEle.getChildElement("PackageLevelDetail");
            oPldElem.setAttribute("IsForPrint", "Y");
            return new YCSshipCarton().shipCarton(ctx, eEle.getString());

        } catch (Exception e)
        {
            // The method declares no checked exceptions, so every failure, including a
            // YCSException from shipCarton, is wrapped in YFCException and reaches the caller
            // unchecked.
            throw new YFCException(e);
        }

    }
}
