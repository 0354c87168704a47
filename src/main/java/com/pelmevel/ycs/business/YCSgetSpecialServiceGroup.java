package com.pelmevel.ycs.business;

import com.pelmevel.shared.dbclasses.YCS_Carrier_Special_ServiceDBHome;
import com.pelmevel.shared.dbclasses.YCS_Special_ServiceDBHome;
import com.pelmevel.shared.dbclasses.YCS_Special_Service_GroupDBHome;
import com.pelmevel.shared.dbi.YCS_Carrier_Special_Service;
import com.pelmevel.shared.dbi.YCS_Special_Service;
import com.pelmevel.shared.dbi.YCS_Special_Service_Group;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.shared.ycs.YCSDefines;
import com.pelmevel.shared.ycs.YCSErrors;
import com.pelmevel.shared.ycs.YCSException;
import com.pelmevel.ycs.japi.ue.YCSgetSpecialServiceGroupUserExit;
import com.pelmevel.ycs.util.YCSTimer;
import com.pelmevel.ycs.util.YCSUtils;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNodeList;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * This service calculates the special service group for special services value.
 *
 *
 */
public class YCSgetSpecialServiceGroup extends YCSUtils implements YCSDefines,
		YCSErrors {
	/**
	 * Filled once per instance by readSpecialService for the carrier of the first
	 * doNotConsiderSpecialService call, and reused by every later call on this instance.
	 */
	private YCS_Special_Service oSpecialService = null;
	private List aSpecialService = null;
	/**
	 * Caps the rows read by each listWithWhere call, so groups or group members past the first 100
	 * rows are never considered.
	 */
	private int aMaxRows = 100; // Used to pass as parameter in listWithWhere()

	/**
	 * This is the main method called by the system.
	 * 
	 * @param YFSContext
	 *            ctx : The login context containing the loginid and transaction
	 *            context
	 * @param String
	 *            inXML : XML Input with the following format
	 * <GetSpecialServiceGroup Carrier="UPS" Service="10" >
	 * <SpecialServices SpecialService="" /> 
	 * </GetSpecialServiceGroup> 
	 * 
	 * @return SpecialServiceGroup XML holding the matching GroupCode.
	 *
	 */
	public String getSpecialServiceGroup(YFSContext ctx, String inXML)
			throws Exception, YCSException {

		YCSTimer.start("getSpecialServiceGroup");
		String sOutXML = new String();
		List aSpecialServiceGroup = new ArrayList();
		YCS_Special_Service_Group oSpecialServicestest = null;
		YCSCarrierApiCombination oCarrierApi = new YCSCarrierApiCombination();
		YFCDocument dInput = YFCDocument.createDocument();
		YFCDocument oOutXML = YFCDocument
				.createDocument("SpecialServiceGroup");
		YFCElement eEle = YFCDocument.getDocumentFor(inXML)
				.getDocumentElement();

		String Carrier = eEle.getAttribute("Carrier");

		// An invalid carrier and API combination returns an empty SpecialServiceGroup root with no
		// GroupCode child.
		if (!oCarrierApi.isValidCarrierApiCombination(ctx, Carrier,
				"GETSPECIALSERVICESGROUP")) {
			return oOutXML.getString();
		}

		/**
		 * Loading the user exit
		 */
		YCSgetSpecialServiceGroupUserExit ue = (YCSgetSpecialServiceGroupUserExit) ctx
				.getUserExit("ycs.ue.getSpecialServiceGroup.class");

		String service = eEle.getAttribute("Service");

		YFCNodeList SpecialServices = eEle
				.getElementsByTagName("SpecialServices");

		YFCElement oRootElem = oOutXML.getDocumentElement();
		YFCElement oElement = oOutXML.createElement("GroupCode");

		// getSpecialServiceGroupApiImpl throws YCS0039 when no group matches, so a GroupCode
		// element is only added for a real match.
		oElement.setAttribute("GroupCode", this.getSpecialServiceGroupApiImpl(
				ctx, Carrier, service, SpecialServices));
		oRootElem.appendChild(oElement);

		sOutXML = oOutXML.getString();
		YCSTimer.end("getSpecialServiceGroup", "getSpecialServiceGroup Ends.");
		return sOutXML;
	}

	/**
	 * This is the implementation method called by the system.
	 * 
	 * @param YFSContext
	 *            ctx : The login context containing the loginid and transaction
	 *            context
	 * @param String
	 *            Carrier : Shipping Carrier like UPS
	 * @param String
	 *            Service : to be used as input for fetching YCSCarrierService
	 * @param YFCNodeList
	 *            SpecialServices : Special Services to be used for finding out
	 *            special service group value.
	 * 
	 * @throws If
	 *             mathcing group code is not fetched.
	 * 
	 * @return the matching special service group code.
	 * 
	 */
	public String getSpecialServiceGroupApiImpl(YFSContext ctx,
			String lCarrier, String lService, YFCNodeList SpecialServices)
			throws YCSException {

		YCSTimer.start("getSpecialServiceGroupApiImpl");
		String retVal = new String();
		List aSpecialServiceGroup = new ArrayList();
		List aSpecialServices = new ArrayList();
		YCS_Carrier_Special_Service oSpecialServiceGroup = null;
		YCS_Special_Service_Group oSpecialServices = null;
		String sOutString = new String();
		String fSpecialServiceGroup = new String();
		boolean validCombinationOfSpecialServices = false;
		int iNumFound = 0;
		int iBlanksFound = 0;

		PLTQueryBuilder builder = new PLTQueryBuilder();
		getWhereForSplSer(builder, lCarrier, lService);
		aSpecialServiceGroup = YCS_Carrier_Special_ServiceDBHome.getInstance()
				.listWithWhere(ctx, builder, this.aMaxRows);
		
		// Counts input entries that must not count towards a match: a blank SpecialService, or one
		// the carrier marks as not applicable. Example: three entries, one blank and one not
		// applicable, leave one entry that must be matched.
		for (int k = 0; k < SpecialServices.getLength(); k++) {
			YFCElement eSpecialService = (YFCElement) SpecialServices.item(k);

			if (isVoid(eSpecialService.getAttribute("SpecialService"))) {
				iBlanksFound ++;
			} else if (doNotConsiderSpecialService(ctx, lCarrier, eSpecialService.getAttribute("SpecialService"))) {
				iBlanksFound ++;
			}
		}

		// Stops at the first group that matches, so the row order from listWithWhere decides which
		// group wins when several match.
		for (int i = 0; i < aSpecialServiceGroup.size()
				&& !validCombinationOfSpecialServices; i++) {
			
			// Reset for each group so matches from an earlier group never carry over.
			iNumFound = 0;
			oSpecialServiceGroup = (YCS_Carrier_Special_Service) aSpecialServiceGroup
					.get(i);
			fSpecialServiceGroup = oSpecialServiceGroup
					.getSpecial_Service_Group();

			PLTQueryBuilder builderIn = new PLTQueryBuilder();
			getWhereForSplService(builderIn, fSpecialServiceGroup);
			aSpecialServices = YCS_Special_Service_GroupDBHome.getInstance()
					.listWithWhere(ctx, builderIn, this.aMaxRows);

			for (int j = 0; j < aSpecialServices.size(); j++) {
				oSpecialServices = (YCS_Special_Service_Group) aSpecialServices
						.get(j);
				String sMemberSpecialService = oSpecialServices.getSpecial_Service();
				// A member found among the input entries, ignoring case, adds one, however often it
				// is given; a blank or ignored entry that equals a member still counts.
				for (int k = 0; k < SpecialServices.getLength(); k++) {
					if (sMemberSpecialService.equalsIgnoreCase(((YFCElement) SpecialServices
							.item(k)).getAttribute("SpecialService"))) {
						iNumFound++;
						break;
					}
				}
			}
			// A group with no member rows matches only when every input entry is blank or ignored.
			if (aSpecialServices.size() == 0) {
				if (SpecialServices.getLength() - iBlanksFound == 0) {
					validCombinationOfSpecialServices = true;
				} else {
					validCombinationOfSpecialServices = false;
				}
			} else if (aSpecialServices.size() == iNumFound) {				
				if (iNumFound == (SpecialServices.getLength() - iBlanksFound)) {
					validCombinationOfSpecialServices = true;
				} else {
					validCombinationOfSpecialServices = false;
				}
			} else {
				validCombinationOfSpecialServices = false;
			}
		}
		// fSpecialServiceGroup holds the last group tried; it is returned only when that group
		// matched.
		if (validCombinationOfSpecialServices) {
			sOutString = fSpecialServiceGroup;
		} else {
			// Raised both when the carrier and service have no group rows and when no group
			// matched.
			throw new YCSException("YCS0039");
		}
		YCSTimer.end("getSpecialServiceGroupApiImpl",
				"getSpecialServiceGroupApiImpl Ends.");
		return sOutString;
	}

	/**
	 * This is the method to return the where clause for YCS_Carrier_Special_Service
	 * 
	 * @param PLTQueryBuilder
	 *            builder : a builder object.
	 * @param String
	 *            lCarrier : Shipping carrier like UPS
	 * @param String
	 *            lService : Shipping service
	 * 
	 * @return where clause for YCS_Carrier_Special_Service.
	 */
	PLTQueryBuilder getWhereForSplSer(PLTQueryBuilder builder, String lCarrier, String lService) {

		// Both carrier and service must match exactly; a blank service is still added as a
		// condition.
		builder.appendString("CARRIER", "=", lCarrier);
		builder.appendAND();
		builder.appendString("SERVICE", "=", lService);
		return builder;
	}

    /**
     * This is the method to return the where clause for YCS_Special_Service_Group
     * 
     * @param PLTQueryBuilder builder      : a builder object.
     * @param String fSpecialServiceGroup : special service group code
     * 
     * @return where clause for YCS_Special_Service_Group.
     */
    PLTQueryBuilder getWhereForSplService(PLTQueryBuilder builder,
            String fSpecialServiceGroup) {

        builder.appendString("SPECIAL_SERVICE_GROUP", "=",
                fSpecialServiceGroup);
        return builder;
    }

	/**
	 * This method accepts a special service code and carrier and checks
	 * whether the special service code is one that is not applicable
	 * for the carrier.
	 * 
	 * @param ctx
	 * @param Carrier
	 * @param SpecialService
	 * 
	 * @return true if the special service is to be ignored
	 */
	private boolean doNotConsiderSpecialService(YFSContext ctx,
			String Carrier, String SpecialService) {
		boolean bCheck = false;

		// Loaded on first use only; the carrier passed on later calls is not used to reload.
		if (aSpecialService == null) {
			this.readSpecialService(ctx, Carrier);
		}

		for (int i = 0; i < aSpecialService.size(); i++) {
			oSpecialService = (YCS_Special_Service) aSpecialService.get(i);
			String sSpecialService = oSpecialService.getSpecial_Service();

			// No break, but the result is the same: true if any not-applicable service equals the
			// input, ignoring case.
			if (SpecialService.equalsIgnoreCase(sSpecialService)) {
				bCheck = true;
			}
		}

		return bCheck;
	}

	/**
	 * This is method to populate YCS_Special_Service List
	 * 
	 * @param YFSContext
	 *            ctx : The login context containing the loginid and transaction
	 *            context
	 * @param String
	 *            Carrier : Shipping Carrier like UPS
	 * 
	 */
	private void readSpecialService(YFSContext ctx, String Carrier) {

		PLTQueryBuilder builder = new PLTQueryBuilder();
		getWhereForSpecialService(builder, Carrier);
		aSpecialService = YCS_Special_ServiceDBHome.getInstance()
				.listWithWhere(ctx, builder, this.aMaxRows);

		// A null result becomes an empty list so callers can loop over it without a null check.
		if (aSpecialService == null)
			aSpecialService = new ArrayList();
	}

	/**
	 * This is the method to return the where clause for YCS_Special_Service
	 * 
	 * @param PLTQueryBuilder
	 *            builder : a builder object.
	 * @param String
	 *            Carrier : Shipping carrier like UPS
	 * 
	 * @return where clause for YCS_Special_Service.
	 */
	PLTQueryBuilder getWhereForSpecialService(PLTQueryBuilder builder,
			String Carrier) {

		builder.appendString("CARRIER", "=", Carrier);
		builder.appendAND();
		// Only services flagged "N" for SPECIAL_SERVICE_APPL are treated as not applicable and
		// skipped when matching.
		builder.appendString("SPECIAL_SERVICE_APPL", "=", "N");
		return builder;
	}
}
