package com.pelmevel.ycs.business;

import com.pelmevel.shared.dbclasses.YCS_Carrier_Special_ServiceDBHome;
import com.pelmevel.shared.dbi.YCS_Carrier_Special_Service;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.shared.ycs.YCSDefines;
import com.pelmevel.shared.ycs.YCSErrors;
import com.pelmevel.shared.ycs.YCSException;
import com.pelmevel.ycs.japi.ue.YCSgetSpecialServicesUserExit;
import com.pelmevel.ycs.util.YCSTimer;
import com.pelmevel.ycs.util.YCSUtils;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * This service Fetches the Special Services tag attached to the shipment.
 *
 */
public class YCSgetSpecialServices extends YCSUtils implements YCSDefines, YCSErrors {

    /**
     * This is the main method called by the system.
     * 
     * @param YFSContext ctx : The login context containing the loginid and
     *        transaction context
     * @param String inXML : XML Input with the following format
     *        <GetSpecialServices Carrier="UPS" Service="" />
     * 
     * @return CarrierSpecialService XML listing the special service groups.
     * 
     */
    public String getSpecialServices(YFSContext ctx, String inXML)
            throws Exception, YCSException {
        YCSTimer.start("getSpecialServices");

        String retVal = new String();
        String sOutXML = new String();
        String Carrier = new String();
        String Service = new String();
        List aYcsCarSpeService = new ArrayList();
        YCS_Carrier_Special_Service oYcsCarSpeService = null;
        YCSCarrierApiCombination oCarrierApi = new YCSCarrierApiCombination();
        // At most 10 carrier special service rows are returned.
        int aMaxRows = 10;

        YFCDocument dInput = YFCDocument.createDocument();
        YFCElement eEle = null;

        YFCDocument oOutXML = YFCDocument.createDocument("CarrierSpecialService");
        YFCElement oRootElem = oOutXML.getDocumentElement();
        eEle = YFCDocument.getDocumentFor(inXML).getDocumentElement();

		// Checking if there's combination of input attributes and APIs
		Carrier = eEle.getAttribute("Carrier");

		// An invalid carrier and API combination returns an empty CarrierSpecialService root.
		if (!oCarrierApi.isValidCarrierApiCombination(ctx, Carrier,
				"GETSPECIALSERVICES")) {
			return oOutXML.getString();
		}

        /**
         * Loading the user exit
         */
        YCSgetSpecialServicesUserExit ue = (YCSgetSpecialServicesUserExit) ctx
                .getUserExit("ycs.ue.getSpecialServices.class");


        Service = eEle.getAttribute("Service");

        PLTQueryBuilder builder = new PLTQueryBuilder();
        getWhereForCarrier(builder, Carrier, Service);

        aYcsCarSpeService = YCS_Carrier_Special_ServiceDBHome.getInstance()
                .listWithWhere(ctx, builder, aMaxRows);

        // A null list raises YCS0212. An empty list gives a root with no SpecialServices children.
        if (aYcsCarSpeService == null) {
            throw new YCSException("YCS0212");
        } else {

            for (int i = 0; i < aYcsCarSpeService.size(); i++) {
                YFCElement oElement = oOutXML.createElement("SpecialServices");
                oYcsCarSpeService = (YCS_Carrier_Special_Service) aYcsCarSpeService
                        .get(i);
                // The SpecialService attribute carries the special service group code of the row,
                // not a special service code.
                oElement.setAttribute("SpecialService", oYcsCarSpeService
                        .getSpecial_Service_Group());
                oRootElem.appendChild(oElement);
            }
        }

        sOutXML = oOutXML.getString();
        YCSTimer.end("getSpecialServices", "getSpecialServices Ends.");
        return sOutXML;
    }

    /**
     * This is the method to return the where clause for YCS_Carrier_Special_Service
     * 
     * @param PLTQueryBuilder builder : a builder object.
     * @param String Carrier: a carrier name like UPS.
     * @param String Service: an optional shipping service.
     * 
     * @return a where clause for YCS_Carrier_Special_Service.
     */
    PLTQueryBuilder getWhereForCarrier(PLTQueryBuilder builder, String Carrier, String Service) {

        builder.appendString("CARRIER", "=", Carrier);
        // Service is optional. When blank, every row for the carrier is returned, up to the row
        // limit.
        if (!isVoid(Service)) {
            builder.appendAND();
            builder.appendString("SERVICE", "=", Service);
        }
        return builder;
    }
}
