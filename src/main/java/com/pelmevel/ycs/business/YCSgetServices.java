package com.pelmevel.ycs.business;

import com.pelmevel.shared.dbclasses.YCS_Carr_ServiceDBHome;
import com.pelmevel.shared.dbi.YCS_Carr_Service;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.shared.ycs.YCSDefines;
import com.pelmevel.shared.ycs.YCSErrors;
import com.pelmevel.shared.ycs.YCSException;
import com.pelmevel.ycs.japi.ue.YCSgetServicesUserExit;
import com.pelmevel.ycs.util.YCSTimer;
import com.pelmevel.ycs.util.YCSUtils;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;

import java.util.ArrayList;
import java.util.List;

/**
 * This class provides services for getting the services for the specified
 * carrier and validating carrier/service combinations.
 * 
 */
public class YCSgetServices extends YCSUtils implements YCSDefines, YCSErrors {
	/**
	 * Holds a list of records of YCSCarrierService.
	 */
	public List colCarrierService = null;

	/**
	 * The carrier whose services colCarrierService holds.
	 */
	private String sServiceCarrier = null;
	
	/**
	 * Returns a list of services available for the carrier.
	 * @param inXML Must Contain Carrier
	 * @return Document with all the services available for the carrier. Each service
	 * 	will be in a separate Services element's Service attribute.
	 * @see com.pelmevel.shared.dbi.YCS_Carr_Service
	 * @throws Exception
	 * @throws YCSException 
	 */
	public String getServices(YFSContext ctx, String inXML) throws Exception,
			YCSException {
		YCSTimer.start("getServices");
		// At most 10 services are listed for a carrier.
		int aMaxRows = 10;
		String sOutXML = new String();
		String Carrier = new String();
		List aYcsCarService = new ArrayList();

		YFCDocument.createDocument();
		YFCDocument oOutXML = YFCDocument
				.createDocument("CarrierService");

		YFCElement oRootElem = oOutXML.getDocumentElement();
		YFCElement eEle = YFCDocument.getDocumentFor(inXML)
				.getDocumentElement();
		YCS_Carr_Service oYcsCarService = null;
		YCSCarrierApiCombination oCarrierApi= new YCSCarrierApiCombination();

		Carrier = eEle.getAttribute("Carrier");
		// An unsupported carrier/API combination returns an empty CarrierService document instead
		// of an error.
		if(!oCarrierApi.isValidCarrierApiCombination(ctx,Carrier, "GETSERVICES"))
			return oOutXML.getString();
		
		YCSgetServicesUserExit ue = (YCSgetServicesUserExit) ctx
				.getUserExit("ycs.ue.getServices.class");

		if (Carrier == null)
			throw new YCSException("YCS0213");

		PLTQueryBuilder builder = new PLTQueryBuilder();
		getWhereForCarrier(builder, Carrier);
		aYcsCarService = (YCS_Carr_ServiceDBHome.getInstance())
				.listWithWhere(ctx, builder, aMaxRows);

		// A null result from the query raises an error here, unlike readCarrierService, which
		// substitutes an empty list.
		if (aYcsCarService == null)
			throw new YCSException("No Record Retrieved fom the Database");

		for (int i = 0; i < aYcsCarService.size(); i++) {
			YFCElement oElement = oOutXML.createElement("Services");
			oYcsCarService = (YCS_Carr_Service) aYcsCarService.get(i);
			oElement.setAttribute("Service", oYcsCarService.getService());
			oRootElem.appendChild(oElement);
		}
		sOutXML = oOutXML.getString();
		YCSTimer.end("getServices", "getServices Ends.");
		return sOutXML;
	}

	/**
	 * Validates whether the service is valid for the carrier.
	 * @param Carrier
	 * @param Service
	 * @return true if the combination is valid false otherwise.
	 * @throws YCSException
	 */
	public boolean isValidCarrierService(YFSContext ctx, String Carrier,
			String Service, boolean optional) throws YCSException {
		YCS_Carr_Service oCarrierService = null;
		// When optional is true the check is skipped and true is returned, even for empty input.
		if (!optional) {
			if (isVoid(Carrier) || isVoid(Service))
				return false;

			// The list is read once per carrier and reused until a call passes a different
			// carrier. Services match case-insensitively.
			if (colCarrierService == null || !YFCObject.equals(Carrier, sServiceCarrier)) {
				readCarrierService(ctx, Carrier);
				for (int i = 0; i < colCarrierService.size(); i++) {
					oCarrierService = (YCS_Carr_Service) colCarrierService
							.get(i);
					if (oCarrierService.getService().equalsIgnoreCase(Service))
						return true;
				}
				return false;

			} else {
				for (int i = 0; i < colCarrierService.size(); i++) {
					oCarrierService = (YCS_Carr_Service) colCarrierService
							.get(i);
					if (oCarrierService.getService().equalsIgnoreCase(Service))
						return true;
				}
				return false;
			}
		}
		return true;
	}

	/**
	 * This method will read the Carrier Services from the dB .
	 * 
	 * @param Carrier
	 * @throws YCSException 
	 */
	public void readCarrierService(YFSContext ctx, String Carrier) throws YCSException {
		// Up to 1000 rows are read. Afterwards colCarrierService is never null, so callers can
		// iterate it directly.
		if (colCarrierService == null || !YFCObject.equals(Carrier, sServiceCarrier)) {
			PLTQueryBuilder builder = new PLTQueryBuilder();
			getWhereForCarrier(builder, Carrier);
			sServiceCarrier = Carrier;
			colCarrierService = (YCS_Carr_ServiceDBHome.getInstance())
					.listWithWhere(ctx, builder, 1000);
		}
		if (colCarrierService == null) {
			colCarrierService = new ArrayList();
		}
	}

	/**
	 * Returns builder to be used for querying.
	 * @param builder
	 * @param Carrier
	 * @return the builder with the carrier condition appended
	 */
	PLTQueryBuilder getWhereForCarrier(PLTQueryBuilder builder, String Carrier) {
		builder.appendString("CARRIER", "=", Carrier);
		return builder;
	}

}
