/*
 * Connects the parcel-carrier manifest APIs to a remote carrier server. Each call maps the input
 * XML to a carrier request through CarrierAdaptorUtil, sends it to the URL in
 * ycs.connectship.server.url, maps the reply back, and turns an Errors reply into a YFCException.
 * Packages are recorded as YCS_Manifest_Ups_Dtl rows whose Manifested_Flag holds print and ship
 * state (Y, P, N or Q), and manifests as YCS_Manifest_Ups_Hdr rows whose Status is set to O on
 * open and C on close. Packages held back for shipment-level integration are sent together, either
 * when the last package of a shipment arrives or when the manifest is closed.
 * addContainerToManifest keeps per-call values in instance fields and fills them before it reads
 * them.
 */
package com.pelmevel.ycs.business.adaptor;

import com.pelmevel.shared.dbclasses.YCS_Manifest_Ups_DtlDBHome;
import com.pelmevel.shared.dbclasses.YCS_Manifest_Ups_HdrDBHome;
import com.pelmevel.shared.dbclasses.YFS_Carrier_ServiceDBHome;
import com.pelmevel.shared.dbclasses.YFS_SCAC_And_ServiceDBHome;
import com.pelmevel.shared.dbclasses.YFS_Ship_NodeDBHome;
import com.pelmevel.shared.dbi.YCS_Manifest_Ups_Dtl;
import com.pelmevel.shared.dbi.YCS_Manifest_Ups_Hdr;
import com.pelmevel.shared.dbi.YFS_Carrier_Service;
import com.pelmevel.shared.dbi.YFS_Person_Info;
import com.pelmevel.shared.dbi.YFS_SCAC_And_Service;
import com.pelmevel.shared.dbi.YFS_Ship_Node;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.shared.ycs.YCSDefines;
import com.pelmevel.shared.ycs.YCSErrors;
import com.pelmevel.shared.ycs.YCSException;
import com.pelmevel.shared.ydm.ParcelCarrierAdaptorInterface;
import com.pelmevel.ycs.business.YCSCarrierApiCombination;
import com.pelmevel.ycs.core.YCSSystem;
import com.pelmevel.ycs.util.CarrierAdaptorUtil;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;

/**
 * Most public methods run the same pipeline, chosen by a transaction key (CS_SHIP, CS_VOID,
 * CS_CLOSE_MANIFEST, CS_LABEL_REQUEST, CS_RATE): convertSterlingXMLToCarrierXMLForTransaction,
 * then post, then convertCarrierXMLToSterlingXMLForTransaction, then handleErrors. Database work
 * happens before or after that pipeline, depending on the method.
 */
public class ConnectShipAdaptor implements ParcelCarrierAdaptorInterface, YCSErrors, YCSDefines {

	/**
	 * Percentage of the stored weight that a reprinted package may differ by before
	 * isPackageModified treats it as changed. The value is parsed once, when the adaptor is
	 * constructed, so a property value that Double.parseDouble cannot read makes construction
	 * throw.
	 */
	private double dWeightTolerancePercent = Double.parseDouble(YFSSystem.getProperty("ycs.weight_tolerance_percent"));
	/**
	 * Set to true by checkIfPackageAlreadyExists when the already-printed carton is the last one
	 * in its shipment. It is read before the shipment-level send in addContainerToManifest, which
	 * clears it at the start of each call.
	 */
	private boolean bAllPrintedCartonsManifested = false;

	/**
	 * One helper instance serves every mapping, validation, file-dump and send call in this
	 * adaptor.
	 */
	private CarrierAdaptorUtil _oUtil = new CarrierAdaptorUtil();
	/**
	 * Every send in this class goes to this server address, including the grouped shipment send
	 * and the end-of-day file request.
	 */
	private String sConnectShipURL = YFSSystem.getProperty("ycs.connectship.server.url");

	/**
	 * Passed as the last argument to every CarrierAdaptorUtil mapping call in this class.
	 */
	private String _sConnectShipAdapterKey = "ConnectShipAdaptor";

	/* Manifest API */
	@Override
	public Document addContainerToManifest(YFSEnvironment env, Document sterlingDoc) {
		// Ships or prints one carton. It trims the input, checks the carrier/API combination, and
		// either returns the stored reply of an already printed carton or posts a CS_SHIP request
		// and records the carton. It can then send all held-back cartons of the shipment. An
		// unsupported carrier/API pair gets an empty ShipCarton document and no carrier call.
		YFCDocument carrierPLDDoc = YFCDocument.getDocumentFor(sterlingDoc);
		YFCElement carrierPLDElem = carrierPLDDoc.getDocumentElement();
		String sCarrier = getCarrier(carrierPLDDoc.getDocumentElement());
		// Cleared on every call so that a value set by an earlier call cannot suppress this call's
		// shipment-level send.
		bAllPrintedCartonsManifested = false;

		// The element returned here, not the original root, is the one trimmed below and passed to
		// validation and the shipment-level step.
		carrierPLDElem = _oUtil.modifyInXML((YFSContext) env, carrierPLDElem); 

		/* Keep only the first CommodityRecord; the others are removed, last first. */
		YFCNodeList commRecs = carrierPLDElem.getElementsByTagName("CommodityRecord");
		for (int i = commRecs.getLength() - 1; i >= 0; i--) {
			YFCElement commRec = (YFCElement) commRecs.item(i);
			if (i > 0)
				carrierPLDElem.removeChild(commRec);

		}

		try {
			YCSCarrierApiCombination oCarrierApi = new YCSCarrierApiCombination();
			// The combination key here is SHIPCARTON, while the shipment-level send later checks
			// CS_SHIP through isMethodRequired.
			if (!oCarrierApi.isValidCarrierApiCombination((YFSContext) env, sCarrier, "SHIPCARTON")) {
				return YFCDocument.createDocument("ShipCarton").getDocument();
			}
			// A non-void result means the carton was already label-printed (flag P) and unchanged.
			// The stored output of that print is then returned instead of calling the carrier
			// again.
			YFCElement carrierOutElem = beforePostInAddContainerToManifest((YFSContext) env, carrierPLDElem);

			// The reused reply gets the COD and declared values of this request, which
			// beforePostInAddContainerToManifest has just read into the instance fields.
			if (!YFCObject.isVoid(carrierOutElem)) {
				YFCElement oOutPldElem = carrierOutElem.getChildElement("PackageLevelDetail", true);
				oOutPldElem.setAttribute("CODAmount", _dCODAmountWhileShip);
				oOutPldElem.setAttribute("DeclaredValueInsurance", _dDeclaredValueWhileShip);
				return carrierOutElem.getOwnerDocument().getDocument();
			}
		} catch (YCSException e) {
			e.printStackTrace();
			throw new YFCException(e);
		} catch (Exception e) {
			e.printStackTrace();
			throw new YFCException(e);
		}
		// The untouched sterlingDoc is mapped here, while afterPost reads IsForShip and IsForPrint
		// through carrierPLDDoc, which wraps the same input document.
		Document carrierInXML = convertSterlingXMLToCarrierXMLForTransaction(env, sterlingDoc, "CS_SHIP");
		Document carrierReplyXML = post(env, carrierInXML, "CS_SHIP", sterlingDoc);
		Document oApiOutDoc = convertCarrierXMLToSterlingXMLForTransaction(env, carrierReplyXML, "CS_SHIP", sCarrier);
		// handleErrors runs before afterPost, so a carrier error throws before any manifest detail
		// row is inserted.
		handleErrors(oApiOutDoc);
		afterPost(carrierReplyXML, oApiOutDoc, env, "CS_SHIP", carrierPLDDoc);

		// For shipment-level integration, this carton was posted with IsForShip N and stored with
		// flag N or Q. The whole shipment is sent only from here, once the last package arrives.
		boolean bIsShipmentLevelIntg = carrierPLDElem.getChildElement("PackageLevelDetail").getBooleanAttribute(
				"IsShipmentLevelIntg");

		if (bIsShipmentLevelIntg && !bAllPrintedCartonsManifested) {
			try {
				handleShipmentLevelIntg((YFSContext) env, carrierPLDElem);
			} catch (YCSException e) {
				throw e;
			} catch (Exception e) {
				throw new YFCException(e);
			}
		}

		return oApiOutDoc;
	}  

	/**
	 * Throws only when the mapped reply has the root Errors and a TotalErrors attribute above
	 * zero. Success documents (ShipCarton, DeletePackage and so on) have other roots and pass
	 * through unchanged.
	 */
	private void handleErrors(Document apiOutDoc) {
		YFCDocument outXMLDoc = YFCDocument.getDocumentFor(apiOutDoc);
		if (!YFCObject.isNull(outXMLDoc)) {
			YFCElement oOutDocElem = outXMLDoc.getDocumentElement();
			if (YFCObject.equals(oOutDocElem.getTagName(), "Errors")) {
				int iTotalErrors = oOutDocElem.getIntAttribute("TotalErrors");
				if (iTotalErrors > 0) {
					YFCException oEx = new YFCException("Carrier Integration failed");
					// Each Error child writes the same four attribute names on the one exception.
					// IsCarrierServerError Y marks the failure as coming from the carrier reply,
					// and ErrorMessage repeats ErrorDescription.
					for (Iterator eIter = (Iterator) oOutDocElem.getChildren(); eIter.hasNext();) {
						YFCElement eErrorElem = (YFCElement) eIter.next();
						oEx.setAttribute("ErrorCode", eErrorElem.getAttribute("ErrorCode"));
						oEx.setAttribute("ErrorDescription", eErrorElem.getAttribute("ErrorDescription"));
						oEx.setAttribute("ErrorMessage", eErrorElem.getAttribute("ErrorDescription"));
						oEx.setAttribute("IsCarrierServerError", "Y");
					}
					throw oEx;
				}
			}
		}
	}
 

	/**
	 * Records a successfully posted carton as a new manifest detail row. The tracking number and
	 * MSN come from the reply, and the flag is chosen from IsForPrint and IsForShip. It also
	 * stamps the COD and declared values on the API output.
	 */
	private void afterPost(Document carrierReplyDoc, Document oApiOutDoc, YFSEnvironment env, String sTransaction,
			YFCDocument sterlingInDoc) {

		YFCElement oAPIOutXMLElem = YFCDocument.getDocumentFor(oApiOutDoc).getDocumentElement();
		String sOutXML = oAPIOutXMLElem.getString();
		YFCElement oCarrierOutXMLElem = YFCDocument.getDocumentFor(carrierReplyDoc).getDocumentElement();
		YFCElement sterlingInElem = sterlingInDoc.getDocumentElement();
		YFCElement oPldElem = sterlingInElem.getChildElement("PackageLevelDetail");
		String sIsForShip = oPldElem.getAttribute("IsForShip");
		String sIsForPrint = oPldElem.getAttribute("IsForPrint");

		// Reached only after handleErrors has passed, so this guards against a TotalErrors
		// attribute on a success document.
		if (oAPIOutXMLElem.getIntAttribute("TotalErrors") == 0) {
			// A reply without RATEDSHIPMENT counts as a failed integration even when no Error
			// element was mapped.
			YFCElement oRatedShipmentElement = oCarrierOutXMLElem.getChildElement("RATEDSHIPMENT");
			if (YFCObject.isVoid(oRatedShipmentElement)) {
				YFCException e = new YFCException("Carrier Integration Failed");
				throw e;
			}

			// Only the first RATEDPACKAGE is read, since this request carries a single PKG.
			YFCElement oRatedPackageElem = oRatedShipmentElement.getChildElement("RATEDPACKAGE");
			YCS_Manifest_Ups_Dtl oManifestUpsDtl = YCS_Manifest_Ups_Dtl.newInstance();
			// Copies the package-level attributes of the input into the row, including
			// ShipmentNumber, ManifestNumber and ShipperAccountNumber, which later queries filter
			// on.
			oManifestUpsDtl.readXML(sterlingInDoc.getDocumentElement().getChildElement("PackageLevelDetail"));

			oManifestUpsDtl.setPackage_Tracking_Number(oRatedPackageElem.getChildElement("TRACKINGNUMBER")
					.getNodeValue());

			oManifestUpsDtl.setShip_ID(oRatedPackageElem.getChildElement("LABELREQUESTINFO")
					.getChildElement("MSN").getNodeValue());

			// Flag outcome: print Y with ship not N gives P; print N with ship N gives N; print Y
			// with ship N gives Q; anything else stays Y. For example, printCarrierLabel on a
			// shipment-level carton has IsForPrint Y and IsForShip N, so it ends as Q.
			oManifestUpsDtl.setManifested_Flag("Y");

			// The input and output XML are stored only for printed or held-back cartons.
			// shipCSPackageList rebuilds requests from Input_Xml, and shipExistingPackage returns
			// Output_Xml.
			if (YFCObject.equals(sIsForPrint, "Y")) {
				oManifestUpsDtl.setInput_Xml(sterlingInElem.getString());
				oManifestUpsDtl.setOutput_Xml(sOutXML);

				// Only print the carrier label and do not ship it.
				oManifestUpsDtl.setManifested_Flag("P");
			}

			else if (YFCObject.equals(sIsForShip, "N")) {
				oManifestUpsDtl.setInput_Xml(sterlingInElem.getString());
				oManifestUpsDtl.setOutput_Xml(sOutXML);
				oManifestUpsDtl.setManifested_Flag("N");
			}

			if (YFCObject.equals(sIsForPrint, "Y") && YFCObject.equals(sIsForShip, "N")) {
				/* Printed , not shipped */
				oManifestUpsDtl.setManifested_Flag("Q");
			}

			// Insert, not update: a carton found by checkIfPackageAlreadyExists never reaches this
			// point, because beforePost returns its stored reply first.
			YCS_Manifest_Ups_DtlDBHome.getInstance()
					.insert((YFCDBContext) env, oManifestUpsDtl);

			YFCElement oOutPldElem = oAPIOutXMLElem.getChildElement("PackageLevelDetail", true);
			oOutPldElem.setAttribute("CODAmount", _dCODAmountWhileShip);
			oOutPldElem.setAttribute("DeclaredValueInsurance", _dDeclaredValueWhileShip);

		}
	}

	/**
	 * Selects the reply mapper by transaction key. Any other key returns null.
	 */
	public Document convertCarrierXMLToSterlingXMLForTransaction(YFSEnvironment env, Document carrierXML,
			String sTransaction, String sCarrier) {
		if (YFCObject.equals(sTransaction, "CS_SHIP")) {
			return convertCarrierXMLToSterlingXMLForShipTransaction(env, carrierXML, sTransaction, sCarrier);
		} else if (YFCObject.equals(sTransaction, "CS_VOID")) {
			return convertCarrierXMLToSterlingXMLForVoidTransaction(env, carrierXML, sTransaction, sCarrier);
		} else if (YFCObject.equals(sTransaction, "CS_CLOSE_MANIFEST")) {
			return convertCarrierXMLToSterlingXMLForCloseManifestTransaction(env, carrierXML, sTransaction, sCarrier);
		} else if (YFCObject.equals(sTransaction, "CS_LABEL_REQUEST")) {
			return convertCarrierXMLToSterlingXMLForLabelRequestTransaction(env, carrierXML, sTransaction, sCarrier);
		} else if (YFCObject.equals(sTransaction, "CS_RATE")) {
			return convertCarrierXMLToSterlingXMLForRateTransaction(env, carrierXML, sTransaction, sCarrier);
		}
		return null;

	}

	/**
	 * Each reply mapper maps the reply twice. The first pass goes into an Errors document. If that
	 * pass yields no Error child, or one with ErrorCode 0, the reply is mapped again into the
	 * transaction's success root. Otherwise TotalErrors is set on Errors so that handleErrors
	 * throws.
	 */
	private Document convertCarrierXMLToSterlingXMLForRateTransaction(YFSEnvironment env, Document carrierXML,
			String transaction, String carrier) {
		Document oAPIOutErrorXML = YFCDocument.createDocument("Errors").getDocument();
		_oUtil.createOutputXMLForTransaction((YFSContext) env, carrier, transaction, "Reply", carrierXML,
				oAPIOutErrorXML, _sConnectShipAdapterKey);
		YFCElement oErrorElem = YFCDocument.getDocumentFor(oAPIOutErrorXML).getDocumentElement()
				.getChildElement("Error");
		if (oErrorElem == null || YFCObject.equals(oErrorElem.getAttribute("ErrorCode"), "0")) {
			Document oApiOutXML = YFCDocument.createDocument("ShipCarton").getDocument();
			_oUtil.createOutputXMLForTransaction((YFSContext) env, carrier, transaction, "Reply", carrierXML,
					oApiOutXML, _sConnectShipAdapterKey);
			return oApiOutXML;
		} else {
			// TotalErrors is set to 1 whatever the number of Error children, which is enough for
			// handleErrors to throw.
			YFCDocument.getDocumentFor(oAPIOutErrorXML).getDocumentElement().setAttribute("TotalErrors", 1L);
			return oAPIOutErrorXML;
		}
	}

	/**
	 * Success root is ReprintCartonLabel, which reprintCarrierLabel returns as it stands.
	 */
	private Document convertCarrierXMLToSterlingXMLForLabelRequestTransaction(YFSEnvironment env, Document carrierXML,
			String transaction, String carrier) {
		Document oAPIOutErrorXML = YFCDocument.createDocument("Errors").getDocument();
		_oUtil.createOutputXMLForTransaction((YFSContext) env, carrier, transaction, "Reply", carrierXML,
				oAPIOutErrorXML, _sConnectShipAdapterKey);
		YFCElement oErrorElem = YFCDocument.getDocumentFor(oAPIOutErrorXML).getDocumentElement()
				.getChildElement("Error");
		if (oErrorElem == null || YFCObject.equals(oErrorElem.getAttribute("ErrorCode"), "0")) {
			Document oApiOutXML = YFCDocument.createDocument("ReprintCartonLabel").getDocument();
			_oUtil.createOutputXMLForTransaction((YFSContext) env, carrier, transaction, "Reply", carrierXML,
					oApiOutXML, _sConnectShipAdapterKey);
			return oApiOutXML;
		} else {

			YFCDocument.getDocumentFor(oAPIOutErrorXML).getDocumentElement().setAttribute("TotalErrors", 1L);
			return oAPIOutErrorXML;
		}

	}

	/**
	 * Success root is CloseManifest. printPickupSummaryLabel reads ManifestFileName from that
	 * root.
	 */
	private Document convertCarrierXMLToSterlingXMLForCloseManifestTransaction(YFSEnvironment env, Document carrierXML,
			String transaction, String carrier) {
		Document oAPIOutErrorXML = YFCDocument.createDocument("Errors").getDocument();
		_oUtil.createOutputXMLForTransaction((YFSContext) env, carrier, transaction, "Reply", carrierXML,
				oAPIOutErrorXML, _sConnectShipAdapterKey);
		YFCElement oErrorElem = YFCDocument.getDocumentFor(oAPIOutErrorXML).getDocumentElement()
				.getChildElement("Error");
		if (oErrorElem == null || YFCObject.equals(oErrorElem.getAttribute("ErrorCode"), "0")) {
			Document oApiOutXML = YFCDocument.createDocument("CloseManifest").getDocument();
			_oUtil.createOutputXMLForTransaction((YFSContext) env, carrier, transaction, "Reply", carrierXML,
					oApiOutXML, _sConnectShipAdapterKey);
			return oApiOutXML;
		} else {
			YFCDocument.getDocumentFor(oAPIOutErrorXML).getDocumentElement().setAttribute("TotalErrors", 1L);
			return oAPIOutErrorXML;

		}
	}

	/**
	 * Success root is DeletePackage, which removeContainerFromManifest returns.
	 */
	private Document convertCarrierXMLToSterlingXMLForVoidTransaction(YFSEnvironment env, Document carrierXML,
			String transaction, String carrier) {
		Document oAPIOutErrorXML = YFCDocument.createDocument("Errors").getDocument();
		_oUtil.createOutputXMLForTransaction((YFSContext) env, carrier, transaction, "Reply", carrierXML,
				oAPIOutErrorXML, _sConnectShipAdapterKey);
		YFCElement oErrorElem = YFCDocument.getDocumentFor(oAPIOutErrorXML).getDocumentElement()
				.getChildElement("Error");
		if (oErrorElem == null || YFCObject.equals(oErrorElem.getAttribute("ErrorCode"), "0")) {
			Document oApiOutXML = YFCDocument.createDocument("DeletePackage").getDocument();

			_oUtil.createOutputXMLForTransaction((YFSContext) env, carrier, transaction, "Reply", carrierXML,
					oApiOutXML, _sConnectShipAdapterKey);
			return oApiOutXML;
		} else {
			YFCDocument.getDocumentFor(oAPIOutErrorXML).getDocumentElement().setAttribute("TotalErrors", 1L);
			return oAPIOutErrorXML;
		}

	}

	/**
	 * Same two-pass pattern with ShipCarton as the success root. errorElem belongs to the same
	 * document as oAPIOutErrorXML, so setting TotalErrors on it marks the returned document.
	 */
	private Document convertCarrierXMLToSterlingXMLForShipTransaction(YFSEnvironment env, Document carrierXML,
			String sTransaction, String sCarrier) {
		YFCElement errorElem = YFCDocument.createDocument("Errors").getDocumentElement();

		Document oAPIOutErrorXML = errorElem.getOwnerDocument().getDocument();
		_oUtil.createOutputXMLForTransaction((YFSContext) env, sCarrier, sTransaction, "Reply", carrierXML,
				oAPIOutErrorXML, _sConnectShipAdapterKey);
		YFCElement oErrorsElem = YFCDocument.getDocumentFor(oAPIOutErrorXML).getDocumentElement()
				.getChildElement("Error");
		if (oErrorsElem == null || YFCObject.equals(oErrorsElem.getAttribute("ErrorCode"), "0")) {
			YFCDocument outDoc = YFCDocument.createDocument("ShipCarton");
			Document outXML = outDoc.getDocument();
			_oUtil.createOutputXMLForTransaction((YFSContext) env, sCarrier, sTransaction, "Reply", carrierXML,
					outXML, _sConnectShipAdapterKey);
			return outXML;
		} else {
			errorElem.setIntAttribute("TotalErrors", 1);
			return oAPIOutErrorXML;
		}

	}

	/**
	 * Selects the request builder by transaction key. Any other key returns null, which post then
	 * receives.
	 */
	public Document convertSterlingXMLToCarrierXMLForTransaction(YFSEnvironment env, Document sterlingXML,
			String sTransaction) {
		if (YFCObject.equals(sTransaction, "CS_SHIP")) {
			return convertSterlingXMLToCarrierXMLForShipTransaction(env, sterlingXML, sTransaction);
		} else if (YFCObject.equals(sTransaction, "CS_VOID")) {
			return convertSterlingXMLToCarrierXMLForVoidTransaction(env, sterlingXML, sTransaction);
		} else if (YFCObject.equals(sTransaction, "CS_CLOSE_MANIFEST")) {
			return convertSterlingXMLToCarrierXMLForCloseManifestTransaction(env, sterlingXML, sTransaction);
		} else if (YFCObject.equals(sTransaction, "CS_LABEL_REQUEST")) {
			return convertSterlingXMLToCarrierXMLForLabelRequestTransaction(env, sterlingXML, sTransaction);
		} else if (YFCObject.equals(sTransaction, "CS_RATE")) {
			return convertSterlingXMLToCarrierXMLForRateTransaction(env, sterlingXML, sTransaction);
		}
		return null;

	}

	/**
	 * The rate request is mapped from a UPSPLD document built by
	 * getUPSPLDDocumentForRateTransaction, not from the caller's input. The Carrier attribute is
	 * still read from the caller's root.
	 */
	private Document convertSterlingXMLToCarrierXMLForRateTransaction(YFSEnvironment env, Document sterlingXML,
			String transaction) {
		Document oCSRateOutDoc = YFCDocument.createDocument("RATEREQUEST").getDocument();
		Document upsPLDDocument = getUPSPLDDocumentForRateTransaction((YFSContext) env, sterlingXML);
		_oUtil.createInputXMLForCarrierForTransaction(env, YFCDocument.getDocumentFor(sterlingXML).getDocumentElement()
				.getAttribute("Carrier"), transaction, upsPLDDocument, oCSRateOutDoc, _sConnectShipAdapterKey);
		return oCSRateOutDoc;
	}

	/**
	 * LabelFormatValue is DOMESTIC only when IsContainerDomestic is exactly Y. A missing or other
	 * value gives INTERNATIONAL.
	 */
	private Document convertSterlingXMLToCarrierXMLForLabelRequestTransaction(YFSEnvironment env, Document sterlingXML,
			String transaction) {

		YFCElement sterlingInElem = YFCDocument.getDocumentFor(sterlingXML).getDocumentElement();
		String sIsContainerDomestic = sterlingInElem.getAttribute("IsContainerDomestic");
		if (YFCObject.equals(sIsContainerDomestic, "Y")) {
			sterlingInElem.setAttribute("LabelFormatValue", "DOMESTIC");
		} else {
			sterlingInElem.setAttribute("LabelFormatValue", "INTERNATIONAL");
		}
		Document oCSLabelRequestOutDoc = YFCDocument.createDocument("LABELREQUEST").getDocument();
		_oUtil.createInputXMLForCarrierForTransaction(env, YFCDocument.getDocumentFor(sterlingXML).getDocumentElement()
				.getAttribute("Carrier"), transaction, sterlingXML, oCSLabelRequestOutDoc, _sConnectShipAdapterKey);
		return oCSLabelRequestOutDoc;
	}

	/**
	 * The close request is mapped from the merged header-and-input document that closeManifest
	 * builds.
	 */
	private Document convertSterlingXMLToCarrierXMLForCloseManifestTransaction(YFSEnvironment env, Document sterlingXML,
			String transaction) {
		Document oCSCloseOutDoc = YFCDocument.createDocument("CLOSEOUTREQUEST").getDocument();
		_oUtil.createInputXMLForCarrierForTransaction(env, YFCDocument.getDocumentFor(sterlingXML).getDocumentElement()
				.getAttribute("Carrier"), transaction, sterlingXML, oCSCloseOutDoc, _sConnectShipAdapterKey);
		return oCSCloseOutDoc;
	}

	/**
	 * The void input comes from the stored detail row, copied onto a fresh root by
	 * removeContainerFromManifest.
	 */
	private Document convertSterlingXMLToCarrierXMLForVoidTransaction(YFSEnvironment env, Document sterlingXML,
			String transaction) {
		YFCDocument oCSVoidInpDoc = YFCDocument.createDocument("VOIDREQUEST");
		_oUtil.createInputXMLForCarrierForTransaction(env, YFCDocument.getDocumentFor(sterlingXML).getDocumentElement()
				.getAttribute("Carrier"), transaction, sterlingXML, oCSVoidInpDoc.getDocument(), _sConnectShipAdapterKey);
		return oCSVoidInpDoc.getDocument();
	}

	/**
	 * Builds a SHIPMENTREQUEST from the Sterling input, then edits the mapped tree. It sets the
	 * ship date and dimensions and removes optional sections the input does not call for. Both
	 * single-carton posts and shipCSPackageList, which rebuilds each held-back carton, use it.
	 */
	private Document convertSterlingXMLToCarrierXMLForShipTransaction(YFSEnvironment env, Document sterlingXML,
			String sTransaction) {
		YFCElement sterlingInElem = YFCDocument.getDocumentFor(sterlingXML).getDocumentElement();
		YFCElement oAPIInpPackageDetailElem = sterlingInElem.getChildElement("PackageLevelDetail");
		YFCElement oAPIInpAccessorialElem = sterlingInElem.getChildElement("AccessorialRecord");
		YFCElement oAPIInpExtraFieldsElem = sterlingInElem.getChildElement("ExtraFieldsRecord", true);

		String sOriginCountry = oAPIInpPackageDetailElem.getAttribute("ShipperCountry");
		String sDestCountry = oAPIInpPackageDetailElem.getAttribute("ConsigneeCountry");

		// Domestic means the shipper and consignee countries compare equal. That decides the label
		// format here and whether the INTL options are removed below.
		if (YFCObject.equals(sOriginCountry, sDestCountry)) {
			oAPIInpExtraFieldsElem.setAttribute("LabelFormatValue", "DOMESTIC");
		} else {
			oAPIInpExtraFieldsElem.setAttribute("LabelFormatValue", "INTERNATIONAL");
		}

		String sCarrier = sterlingInElem.getAttribute("Carrier");
		YFCElement oPldElem = sterlingInElem.getChildElement("PackageLevelDetail");
		YFCDocument inDoc = YFCDocument.createDocument("SHIPMENTREQUEST");
		Document outXML = inDoc.getDocument();

		// The mapping writes into outXML. Every later edit works on that tree through
		// carrierInDoc, so the returned outXML carries the edits.
		_oUtil.createInputXMLForCarrierForTransaction(env, sCarrier, sTransaction, sterlingXML, outXML,
				_sConnectShipAdapterKey);
		
		YFCDocument carrierInDoc = YFCDocument.getDocumentFor(outXML);
		YFCElement oCarrierInpXMLElem = carrierInDoc.getDocumentElement();
		YFCElement oDefAttrElem = oCarrierInpXMLElem.getChildElement("DEFATTRIBUTES");

		// PickupDate (yyyyMMdd) is sent as MM/dd/yyyy
		String sdate=oAPIInpPackageDetailElem.getAttribute("PickupDate");
		// PickupDate must have at least eight characters, or substring throws
		// StringIndexOutOfBoundsException. Characters 4-6 become the month, 6-8 the day and 0-4
		// the year.
		StringBuffer sbdate =new StringBuffer();
		sbdate.append(sdate.substring(4,6)).append("/");
		sbdate.append(sdate.substring(6,8)).append("/");
		sbdate.append(sdate.substring(0,4));
		oDefAttrElem.getChildElement("SHIPDATE").setNodeValue(sbdate.toString());

		YFCElement oPackageElem = oCarrierInpXMLElem.getChildElement("PACKAGES").getChildElement("PKG");
		YFCElement oDimValueElem = oPackageElem.getChildElement("DIMENSION").getChildElement("DIMVALUE");
		// The three dimensions are joined with single spaces in length, width, height order. For
		// example, length 12, width 10 and height 8 give "12 10 8".
		oDimValueElem.setNodeValue(oAPIInpAccessorialElem.getAttribute("PackageLength") + " "
				+ oAPIInpAccessorialElem.getAttribute("PackageWidth") + " "
				+ oAPIInpAccessorialElem.getAttribute("PackageHeight"));

		YFCElement oPackageServiceOptionsElem = oPackageElem.getChildElement("PACKAGESERVICEOPTIONS");

		// The international options block is dropped for domestic cartons, and only when the
		// mapping produced PACKAGESERVICEOPTIONS.
		if (YFCObject.equals(sOriginCountry, sDestCountry) && oPackageServiceOptionsElem != null) {
			YFCElement oIntlNode = oPackageServiceOptionsElem.getChildElement("INTL");
			if (oIntlNode != null) {
				oPackageServiceOptionsElem.removeChild(oIntlNode);
			}
		}
		// SHIPMENTDOCUMENTS stays only when AppendShipmentDocumentElem is Y.
		// beforePostInAddContainerToManifest sets it to N for single cartons, and
		// shipCSPackageList sets it to Y for grouped sends.
		if (!YFCObject.equals(sterlingInElem.getAttribute("AppendShipmentDocumentElem"), "Y")) {
			YFCElement oShipmentDocumentsElem = oCarrierInpXMLElem.getChildElement("SHIPMENTDOCUMENTS");
			if (oShipmentDocumentsElem != null) {
				oCarrierInpXMLElem.removeChild(oShipmentDocumentsElem);
			}
		}

		String sFreightTerms = oAPIInpPackageDetailElem.getAttribute("ShipmentChgType");

		/*
		 * 'Bill third party' option is sent only for third party billing freight terms
		 */
		if (!YFCObject.equals(sFreightTerms, "TPB") && oPackageServiceOptionsElem != null) {
			YFCElement oTPBNode = oPackageServiceOptionsElem.getChildElement("BILLTHIRDPARTY");
			if (oTPBNode != null) {
				oPackageServiceOptionsElem.removeChild(oTPBNode);
			}
		}

		// DCISType decides which signature proof stays. 1 removes both children, 2 removes
		// PROOFADULTSIGNATURE, and A removes PROOFSIGNATURE. Any other value, or none, leaves both
		// in place.
		if (oPackageServiceOptionsElem != null) {
			YFCElement oProofElem = oPackageServiceOptionsElem.getChildElement("PROOF");
			if (oProofElem != null) {
				String sDCISType = oAPIInpPackageDetailElem.getAttribute("DCISType");
				if (YFCObject.equals(sDCISType, "1")) {
					YFCElement oProofSignNode = oProofElem.getChildElement("PROOFSIGNATURE");
					if (oProofSignNode != null) {
						oProofElem.removeChild(oProofSignNode);
					}
					YFCElement oProofAdultSignNode = oProofElem.getChildElement("PROOFADULTSIGNATURE");
					if (oProofAdultSignNode != null) {
						oProofElem.removeChild(oProofAdultSignNode);
					}
				} else if (YFCObject.equals(sDCISType, "2")) {
					YFCElement oProofAdultSignNode = oProofElem.getChildElement("PROOFADULTSIGNATURE");
					if (oProofAdultSignNode != null) {
						oProofElem.removeChild(oProofAdultSignNode);
					}
				} else if (YFCObject.equals(sDCISType, "A")) {
					YFCElement oProofSignNode = oProofElem.getChildElement("PROOFSIGNATURE");
					if (oProofSignNode != null) {
						oProofElem.removeChild(oProofSignNode);
					}
				}
			}
		}

		YFCElement oCloseOutModeElem = oCarrierInpXMLElem.getChildElement("CLOSEOUTMODE");
		String sIsForShip = oAPIInpPackageDetailElem.getAttribute("IsForShip");
		// For a held-back carton, the close-out mode and the package label format are removed.
		// shipCSPackageList strips IsForShip from the stored input, so the grouped send keeps
		// both.
		if (YFCObject.equals(sIsForShip, "N")) {
			if (oCloseOutModeElem != null) {
				oCarrierInpXMLElem.removeChild(oCloseOutModeElem);
			}
			YFCElement oLabelFormatElem = oPackageElem.getChildElement("LABELFORMAT");
			if (oLabelFormatElem != null) {
				oPackageElem.removeChild(oLabelFormatElem);
			}
		}

		// Runs last, after the other edits, so the LABELPRINT removal applies to the final PKG
		// elements.
		setPrintOrSaveLabelForConnectShip(oPldElem, carrierInDoc.getDocumentElement());

		return outXML;
	}

	/**
	 * When PrintOrSaveLabel is S, LABELPRINT is removed from every child of PACKAGES. Any other
	 * value leaves the request as it is. The PACKAGES element must exist.
	 */
	private void setPrintOrSaveLabelForConnectShip(YFCElement oPldElem, YFCElement eInputElem) {
		String sPrintOrSaveLabel = oPldElem.getAttribute("PrintOrSaveLabel");

		if (YFCObject.equals(sPrintOrSaveLabel, "S")) {
			YFCElement ePackages = eInputElem.getChildElement("PACKAGES");
			for (Iterator i = (Iterator) ePackages.getChildren(); i.hasNext();) {
				YFCElement ePKG = (YFCElement) i.next();
				YFCElement eLABELPRINT = ePKG.getChildElement("LABELPRINT");

				if (!YFCObject.isVoid(eLABELPRINT))
					ePKG.removeChild(eLABELPRINT); // Label is saved, not printed
			}
		}
	}

	/**
	 * Filled by beforePostInAddContainerToManifest and copied onto the output by
	 * addContainerToManifest and afterPost. These fields carry values from the current call's
	 * input to its reply.
	 */
	private double _dCODAmountWhileShip = 0.00;
	private double _dDeclaredValueWhileShip = 0.00;

	/**
	 * Validates the carton, sets IsForShip, and looks up an earlier print of the same tracking
	 * number. It returns that print's stored output element, or null after normalising IsForShip,
	 * IsForPrint and AppendShipmentDocumentElem for a fresh post.
	 */
	private YFCElement beforePostInAddContainerToManifest(YFSContext oEnv, YFCElement inElem) throws YCSException,
			Exception {

		YFCElement oPldElem = inElem.getChildElement("PackageLevelDetail");

		// Read before validation so that both output paths of addContainerToManifest, reused and
		// freshly posted, can stamp them.
		_dCODAmountWhileShip = oPldElem.getDoubleAttribute("CODAmount");
		_dDeclaredValueWhileShip = oPldElem.getDoubleAttribute("DeclaredValueInsurance");

		_oUtil.validateCarrier(oEnv, inElem);

		boolean bIsShipmentLevelIntg = oPldElem.getBooleanAttribute("IsShipmentLevelIntg");

		// Shipment-level cartons are posted with IsForShip N, which afterPost stores as N or Q.
		// shipCSPackageList later sends them.
		if (bIsShipmentLevelIntg) {
			oPldElem.setAttribute("IsForShip", "N");
		} else {
			oPldElem.setAttribute("IsForShip", "Y");
		}

		// The manifest number is checked against account, carrier, pickup date and ship node
		// before anything is posted.
		_oUtil.validateManifestNumber(oEnv, oPldElem.getAttribute("ManifestNumber"),
				oPldElem.getAttribute("ShipperAccountNumber"), getCarrier(inElem),
				oPldElem.getDateAttribute("PickupDate"), oPldElem.getAttribute("ShipNode"));

		// Check If Package already manifested
		// This lookup must run after IsForShip is set above, because a reused row skips the
		// normalisation below.
		YCS_Manifest_Ups_Dtl oManifestUpsDtl = checkIfPackageAlreadyExists(oEnv, inElem);
		if (oManifestUpsDtl != null) {
			/* Return the stored output of the already printed package */
			return shipExistingPackage(oEnv, inElem, oManifestUpsDtl);
		}

		// After the line above, IsForShip is always N or Y, and IsForPrint is N unless it was
		// exactly Y.
		String sIsForShip = oPldElem.getAttribute("IsForShip");

		if (!YFCObject.equals(sIsForShip, "N")) {
			sIsForShip = "Y";
		}
		oPldElem.setAttribute("IsForShip", sIsForShip);

		String sIsForPrint = oPldElem.getAttribute("IsForPrint");

		if (!YFCObject.equals(sIsForPrint, "Y")) {
			sIsForPrint = "N";
		}

		oPldElem.setAttribute("IsForPrint", sIsForPrint);
		// N makes convertSterlingXMLToCarrierXMLForShipTransaction drop SHIPMENTDOCUMENTS from a
		// single-carton request.
		inElem.setAttribute("AppendShipmentDocumentElem", "N");
		return null;

	}

	private String getCarrier(YFCElement rootElem) {
		return rootElem.getAttribute("Carrier");
	}

	/**
	 * Sends the shipment's held-back cartons only when IsLastPackageInShipment is Y. The
	 * normalisation to N does not change that outcome, because only Y passes the second test.
	 */
	private void handleShipmentLevelIntg(YFSContext ctx, YFCElement inElem) throws Exception, YCSException {
		YFCElement oPldElem = inElem.getChildElement("PackageLevelDetail");
		// Check if IsLastpackage is "Y" then call the ShipAPI of the carrier ;
		// Else do not make any modifications to the outgoing document.
		String sIsLastPackageInShipment = oPldElem.getAttribute("IsLastPackageInShipment");

		if (!YFCObject.equals(sIsLastPackageInShipment, "Y")) {
			sIsLastPackageInShipment = "N";
		}

		if (YFCObject.equals(sIsLastPackageInShipment, "Y")) {
			callCarrierSpecificShipmentAPI(ctx, inElem);
		}

	}

	/**
	 * Marks a label-printed row as shipped (Y) and returns the reply XML stored when it was
	 * printed. The carrier is not called again.
	 */
	private YFCElement shipExistingPackage(YFSContext ctx, YFCElement eEle, YCS_Manifest_Ups_Dtl oManifestUpsDtl) {
		String sOutputXML = oManifestUpsDtl.getOutput_Xml();
		oManifestUpsDtl.setManifested_Flag("Y");
		YCS_Manifest_Ups_DtlDBHome.getInstance().update(ctx,
				oManifestUpsDtl);
		return YFCDocument.getDocumentFor(sOutputXML).getDocumentElement();

	}

	/**
	 * The grouped send happens only when CS_SHIP is a required method for the carrier.
	 */
	private void callCarrierSpecificShipmentAPI(YFSContext ctx, YFCElement inElem) throws Exception, YCSException {
		String Carrier = inElem.getAttribute("Carrier");
		YCSCarrierApiCombination oCarrierApi = new YCSCarrierApiCombination();

		if (oCarrierApi.isMethodRequired(ctx, Carrier, "CS_SHIP")) {
			shipAllCSPackagesInShipment(ctx, inElem);
		}

	}

	/**
	 * Loads every held-back row of this shipment (same account, carrier, manifest and shipment
	 * number) and sends them in one request through shipCSPackageList.
	 */
	@SuppressWarnings("unchecked")
	private void shipAllCSPackagesInShipment(YFSContext ctx, YFCElement eEle) throws Exception, YCSException {
		YFCElement oPldElem = eEle.getChildElement("PackageLevelDetail");

		String sCarrier = eEle.getAttribute("Carrier");
		String sShipmentNumber = oPldElem.getAttribute("ShipmentNumber");

		PLTQueryBuilder builder = new PLTQueryBuilder();
		builder.appendString("SHIPPER_ACCOUNT_NUMBER", "=", oPldElem.getAttribute("ShipperAccountNumber"));
		builder.appendAND()
				.appendString("CARRIER", "=", sCarrier);
        builder.appendAND()					
                .appendString("MANIFEST_NUMBER", "=", oPldElem.getAttribute("ManifestNumber"));
        builder.appendAND()
				.appendString("SHIPMENT_NUMBER", "=", sShipmentNumber);
        // N rows are posted with no print, Q rows are printed and held back. After the send they
        // become Y and P.
        builder.appendAND().append("MANIFESTED_FLAG IN ('N', 'Q' )"); // Packages not yet shipped.


		// Integer.MAX_VALUE as the limit means no practical cap on the number of rows.
		List oManifestUpsDtlList = YCS_Manifest_Ups_DtlDBHome.getInstance()
				.listWithWhere(ctx, builder, Integer.MAX_VALUE);

		shipCSPackageList(ctx, sCarrier, sShipmentNumber, oManifestUpsDtlList);
	}

	/**
	 * Sends one request for a list of held-back rows and writes the returned MSN back as each
	 * row's Ship_ID. Flags are updated as each row is read, before the carrier is contacted. The
	 * list is expected to share one shipment.
	 */
	@SuppressWarnings("deprecation")
	public void shipCSPackageList(YFSContext ctx, String sCarrier, String sShipmentNumber, List oManifestUpsDtlList) {
		Map<String, YCS_Manifest_Ups_Dtl> _oPackageTrackingNumberMap = new HashMap<String, YCS_Manifest_Ups_Dtl>();
		Iterator i;
		YFCElement oCSShipInpElem = null;
		YFCElement oCSShipInpPackagesElem = null;
		YFCElement oPldElem = null;
		boolean bFirstPackage = true;
		for (i = oManifestUpsDtlList.iterator(); i.hasNext();) {
			YCS_Manifest_Ups_Dtl oManifestUpsDtl = (YCS_Manifest_Ups_Dtl) i.next();

			/* Update Manifest NonShip package flag */
			if (YFCObject.equals(oManifestUpsDtl.getManifested_Flag(), "N")) {
				oManifestUpsDtl.setManifested_Flag("Y");
			} else if (YFCObject.equals(oManifestUpsDtl.getManifested_Flag(), "Q")) {
				oManifestUpsDtl.setManifested_Flag("P");
			}
			
			// Keyed by tracking number so that RATEDPACKAGE entries in the reply can be matched
			// back to their rows.
			_oPackageTrackingNumberMap.put(oManifestUpsDtl.getPackage_Tracking_Number(),
					oManifestUpsDtl);

			YCS_Manifest_Ups_DtlDBHome.getInstance()
					.update(ctx, oManifestUpsDtl);

			YFCElement oCSShipOnePackageInpElem = YFCDocument.createDocument("SHIPMENTREQUEST").getDocumentElement();

			/* Prepare the XML to send package by package */
			YFCElement oPackageInpElem = YFCDocument.getDocumentFor(oManifestUpsDtl.getInput_Xml())
					.getDocumentElement();
			oPldElem = oPackageInpElem.getChildElement("PackageLevelDetail");
			/* Dont send this */
			oPldElem.removeAttribute("IsForShip");
			oPldElem.removeAttribute("IsForPrint");

			/* Tracking Number for Shipping a Package */
			oPldElem.setAttribute("PackageTrackingNumber", oManifestUpsDtl.getPackage_Tracking_Number());

			// Y keeps SHIPMENTDOCUMENTS in each rebuilt request.
			oPackageInpElem.setAttribute("AppendShipmentDocumentElem", "Y");
			Document doc = convertSterlingXMLToCarrierXMLForShipTransaction(ctx, oPackageInpElem.getOwnerDocument()
					.getDocument(), "CS_SHIP");

			oCSShipOnePackageInpElem = YFCDocument.getDocumentFor(doc).getDocumentElement();

			YFCElement oCSShipOnePackagePackagesElem = oCSShipOnePackageInpElem.getChildElement("PACKAGES");

			// The first package's request is the base; later packages add their PKG to it
			if (bFirstPackage) {
				bFirstPackage = false;
				oCSShipInpElem = oCSShipOnePackageInpElem;
				oCSShipInpPackagesElem = oCSShipOnePackagePackagesElem;
			} else
				oCSShipInpPackagesElem.importNode(oCSShipOnePackagePackagesElem.getChildElement("PKG"));
		}
		// Set the PrintOptions
		setPrintOrSaveLabelForConnectShip(oPldElem, oCSShipInpElem);

		// oPldElem is the PackageLevelDetail of the last row in the list, so that row's
		// PrintOrSaveLabel decides LABELPRINT for every PKG.
		String sFormedString = oCSShipInpElem.getString();
		// The dump file is named after the carrier and the shipment-number argument, with slashes
		// made safe by getDumpFileName.
		String sCSDumpFileName = getDumpFileName(sCarrier + sShipmentNumber + ".txt");
		try {
			_oUtil.writeToFile("\n\nShipment Request XML :\n" + sFormedString, YCSSystem
					.getProperty("ycs.xmlDump.directory"), sCSDumpFileName);
			// The request is dumped before the send and the reply after it. A failed send leaves
			// only the request in the file and surfaces as a YFCException.
			String sCSReply = _oUtil.sendandReceiveBuffer(sFormedString, sConnectShipURL);
			_oUtil.writeToFile("\n\nShipment Response XML :\n\n" + sCSReply, YCSSystem
					.getProperty("ycs.xmlDump.directory"), sCSDumpFileName);

			Document carrierOutDoc = YFCDocument.getDocumentFor(sCSReply).getDocument();

			YFCElement oCarrierOutXMLElem = YFCDocument.getDocumentFor(carrierOutDoc).getDocumentElement();

			// An Errors reply throws here, before any Ship_ID is written back.
			Document oAPIOutDoc = convertCarrierXMLToSterlingXMLForTransaction(ctx, carrierOutDoc, "CS_SHIP", sCarrier);
			handleErrors(oAPIOutDoc);
			// Only RATEDPACKAGE children are read. A tracking number that is not in the map is
			// skipped without error.
			YFCElement eRatedShipment = oCarrierOutXMLElem.getChildElement("RATEDSHIPMENT");
			if (!YFCObject.isVoid(eRatedShipment)) {
				Iterator<YFCElement> oIter = eRatedShipment.getChildren().iterator();
				while (oIter.hasNext()) {
					YFCElement eRatedPackage = oIter.next();
					if (YFCObject.equals(eRatedPackage.getTagName(), "RATEDPACKAGE")) {
						String sPackageTrackingNumber = eRatedPackage.getChildElement("TRACKINGNUMBER")
								.getNodeValue();
						String sMSN = eRatedPackage.getChildElement("LABELREQUESTINFO")
								.getChildElement("MSN").getNodeValue();

						YCS_Manifest_Ups_Dtl oManifestUpsDtl = _oPackageTrackingNumberMap.get(sPackageTrackingNumber);

						if (!YFCObject.isVoid(oManifestUpsDtl)) {
							oManifestUpsDtl.setShip_ID(sMSN);
							YCS_Manifest_Ups_DtlDBHome.getInstance().update(ctx, oManifestUpsDtl);

						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new YFCException(e);
		}
	}

	@SuppressWarnings("unchecked")
	private YCS_Manifest_Ups_Dtl checkIfPackageAlreadyExists(YFSContext ctx, YFCElement eEle) throws YCSException {
		YFCElement oPldElem = eEle.getChildElement("PackageLevelDetail");
		// A carton without a tracking number has never been printed, so it is always posted fresh.
		if (YFCObject.isVoid(oPldElem.getAttribute("PackageTrackingNumber")))
			return null;

		PLTQueryBuilder builder = new PLTQueryBuilder();
		builder.appendString("SHIPPER_ACCOUNT_NUMBER", "=", oPldElem.getAttribute("ShipperAccountNumber"));
		builder.appendAND();
		builder.appendString("PACKAGE_TRACKING_NUMBER", "=", oPldElem.getAttribute("PackageTrackingNumber"));

		// At most one row is read. The query matches on account and tracking number only, not on
		// carrier.
		List oManifestUpsDtlList = YCS_Manifest_Ups_DtlDBHome.getInstance()
				.listWithWhere(ctx, builder, 1);

		YCS_Manifest_Ups_Dtl oManifestUpsDtl = null;
		if (oManifestUpsDtlList.size() > 0) {
			oManifestUpsDtl = (YCS_Manifest_Ups_Dtl) oManifestUpsDtlList.get(0);
			// Only a printed-but-not-shipped row (P) may be shipped again. Y, N and Q rows all
			// throw YCS0214.
			if (!YFCObject.equals(oManifestUpsDtl.getManifested_Flag(), "P")) {
				YCSException ex = new YCSException("YCS0214");
				ex.setAttribute("YCS0214", "The Package is already manifested");
				throw ex;
			}

			/* If Package is LabelPrinted , check if it is modified or not */
			YFCElement oElemFromDB = YFCDocument.getDocumentFor(oManifestUpsDtl.getInput_Xml())
					.getDocumentElement();
			// The new input is compared with the Input_Xml stored when the label was printed.
			if (isPackageModified(ctx, eEle, oElemFromDB)) {
				YCSException ex = new YCSException("YCS0215");
				ex.setAttribute("YCS0215", "The Package is modified after label print");
				throw ex;
			}
			String sIsLastPackageInShipment = oPldElem.getAttribute("IsLastPackageInShipment");
			if (YFCObject.equals(sIsLastPackageInShipment, "Y")) {
				// The flag holds until the next addContainerToManifest call clears it.
				bAllPrintedCartonsManifested = true;
			}
		}

		return oManifestUpsDtl;

	}

	private boolean isPackageModified(YFSContext ctx, YFCElement oNewXML, YFCElement oOldXML) {
		YFCElement oOldPldElem = oOldXML.getChildElement("PackageLevelDetail");
		YFCElement oNewPldElem = oNewXML.getChildElement("PackageLevelDetail");

		double oOldWeight = oOldPldElem.getDoubleAttribute("PackageActualWeight");
		double oNewWeight = oNewPldElem.getDoubleAttribute("PackageActualWeight");

		// With a stored weight of zero the limit is zero, so any nonzero new weight counts as
		// modified.
		if (Math.abs(oOldWeight - oNewWeight) > ((oOldWeight * dWeightTolerancePercent) / 100)) {
			return true;
		}

		if (isPackageAttrModified(oOldPldElem, oNewPldElem, "ConsigneeAddress1")) {
			return true;
		}

		if (isPackageAttrModified(oOldPldElem, oNewPldElem, "ConsigneeAddress2")) {
			return true;
		}

		if (isPackageAttrModified(oOldPldElem, oNewPldElem, "ConsigneeCity")) {
			return true;
		}

		if (isPackageAttrModified(oOldPldElem, oNewPldElem, "PickupDate")) {
			return true;
		}

		return false;
	}

	/**
	 * Compares the two values with YFCObject.equals. Any difference, including one side being
	 * absent, counts as modified.
	 */
	private boolean isPackageAttrModified(YFCElement oOldElem, YFCElement oNewElem, String sAttrName) {
		if (YFCObject.equals(oOldElem.getAttribute(sAttrName), oNewElem.getAttribute(sAttrName))) {
			return false;
		}
		return true;
	}

	/**
	 * Sends the mapped request for the given transaction and returns the parsed reply. The carrier
	 * name, used only for dump file names, is read from the Sterling input root. Any other
	 * transaction key returns null.
	 */
	public Document post(YFSEnvironment env, Document carrierInXML, String sTransaction, Document sterlingInXML) {
		YFCDocument carrierInDoc = YFCDocument.getDocumentFor(carrierInXML);
		YFCElement carrierInElem = carrierInDoc.getDocumentElement();
		YFCElement sterlingInElem = YFCDocument.getDocumentFor(sterlingInXML).getDocumentElement();
		String sCarrier = getCarrier(sterlingInElem);
		if (YFCObject.equals(sTransaction, "CS_SHIP")) {
			return postForShipTransaction(sCarrier, carrierInElem, sterlingInElem);

		} else if (YFCObject.equals(sTransaction, "CS_VOID")) {
			return postForVoidTransaction(sCarrier, carrierInElem, sterlingInElem);
		} else if (YFCObject.equals(sTransaction, "CS_CLOSE_MANIFEST")) {
			return postForCloseManifestTransaction(sCarrier, carrierInElem);
		} else if (YFCObject.equals(sTransaction, "CS_LABEL_REQUEST")) {
			return postForLabelRequestTransaction(sCarrier, carrierInElem, sterlingInElem);
		} else if (YFCObject.equals(sTransaction, "CS_RATE")) {
			return postForRateTransaction(sCarrier, carrierInElem);
		}
		return null;
	}

	/**
	 * Replaces both slash characters so that the name cannot reach into another directory. For
	 * example, "X1/2.txt" becomes "X1_2.txt".
	 */
	private String getDumpFileName(String sName) {
		return sName.replace('/', '_').replace('\\', '_');
	}

	/**
	 * Rate dumps always use the same file name per carrier, so consecutive rate calls write to the
	 * same file.
	 */
	private Document postForRateTransaction(String sCarrier, YFCElement carrierInElem) {
		String carrierInString = carrierInElem.getString();
		String sCSDumpFileName = getDumpFileName(sCarrier + "RATEDPACKAGE" + ".txt");
		try {
			_oUtil.writeToFile("\n\nShipment Request XML :\n" + carrierInString, YCSSystem
					.getProperty("ycs.xmlDump.directory"), sCSDumpFileName);

			String sCSReply = _oUtil.sendandReceiveBuffer(carrierInString, sConnectShipURL);
			_oUtil.writeToFile("\n\nShipment Response XML :\n\n" + sCSReply, YCSSystem
					.getProperty("ycs.xmlDump.directory"), sCSDumpFileName);

			YFCDocument oCarrierOutDoc = YFCDocument.getDocumentFor(sCSReply);

			return oCarrierOutDoc.getDocument();
		} catch (Exception e) {
			throw new YFCException(e);
		}
	}

	/**
	 * The reprint dump is named after carrier, the word Reprint and the input TrackingNumber.
	 */
	private Document postForLabelRequestTransaction(String sCarrier, YFCElement carrierInElem,
			YFCElement sterlingInElem) {
		String carrierInString = carrierInElem.getString();
		String sCSDumpFileName = getDumpFileName(sCarrier + "Reprint" + sterlingInElem.getAttribute("TrackingNumber")
				+ ".txt");
		try {
			_oUtil.writeToFile("\n\nLabel Request XML :\n" + carrierInString, YCSSystem
					.getProperty("ycs.xmlDump.directory"), sCSDumpFileName);

			String sCSReply = _oUtil.sendandReceiveBuffer(carrierInString, sConnectShipURL);
			_oUtil.writeToFile("\n\nLabel Response XML :\n\n" + sCSReply, YCSSystem
					.getProperty("ycs.xmlDump.directory"), sCSDumpFileName);

			YFCDocument oCarrierOutDoc = YFCDocument.getDocumentFor(sCSReply);

			return oCarrierOutDoc.getDocument();
		} catch (Exception e) {
			throw new YFCException(e);
		}
	}

	/**
	 * The close request and reply are not dumped to a file, unlike the other transactions.
	 */
	private Document postForCloseManifestTransaction(String sCarrier, YFCElement carrierInElem) {

		String carrierInString = carrierInElem.getString();
		try {
			String sCSReply = _oUtil.sendandReceiveBuffer(carrierInString, sConnectShipURL);

			YFCDocument oCarrierOutDoc = YFCDocument.getDocumentFor(sCSReply);

			return oCarrierOutDoc.getDocument();
		} catch (Exception e) {
			throw new YFCException(e);
		}
	}

	/**
	 * The void dump is named after carrier and the input TrackingNumber.
	 */
	private Document postForVoidTransaction(String sCarrier, YFCElement carrierInElem, YFCElement sterlingInElem) {

		String carrierInString = carrierInElem.getString();
		String sCSDumpFileName = getDumpFileName(sCarrier + sterlingInElem.getAttribute("TrackingNumber") + ".txt");
		try {
			_oUtil.writeToFile("\n\nVoid Request XML :\n" + carrierInString, YCSSystem
					.getProperty("ycs.xmlDump.directory"), sCSDumpFileName);

			String sCSReply = _oUtil.sendandReceiveBuffer(carrierInString, sConnectShipURL);
			_oUtil.writeToFile("\n\nVoid Response XML :\n\n" + sCSReply, YCSSystem
					.getProperty("ycs.xmlDump.directory"), sCSDumpFileName);

			YFCDocument oCarrierOutDoc = YFCDocument.getDocumentFor(sCSReply);

			return oCarrierOutDoc.getDocument();
		} catch (Exception e) {
			throw new YFCException(e);
		}
	}

	/**
	 * The dump file takes its name from ShipID in the input PackageLevelDetail. For a carton with
	 * no ShipID, the name is the carrier alone plus .txt.
	 */
	private Document postForShipTransaction(String sCarrier, YFCElement carrierInElem, YFCElement sterlingInElem) {
		String carrierInString = carrierInElem.getString();
		String sCSDumpFileName = getDumpFileName(sCarrier
				+ sterlingInElem.getChildElement("PackageLevelDetail").getAttribute("ShipID")
				+ ".txt");
		try {
			_oUtil.writeToFile("\n\nShipment Request XML :\n" + carrierInString, YCSSystem
					.getProperty("ycs.xmlDump.directory"), sCSDumpFileName);

			String sCSReply = _oUtil.sendandReceiveBuffer(carrierInString, sConnectShipURL);
			_oUtil.writeToFile("\n\nShipment Response XML :\n\n" + sCSReply, YCSSystem
					.getProperty("ycs.xmlDump.directory"), sCSDumpFileName);

			YFCDocument oCarrierOutDoc = YFCDocument.getDocumentFor(sCSReply);

			return oCarrierOutDoc.getDocument();
		} catch (Exception e) {
			e.printStackTrace();
			throw new YFCException(e);
		}

	}

	/* Manifest API */
	@Override
	public Document removeContainerFromManifest(YFSEnvironment env, Document sterlingDoc) {
		// Finds the carton by account, carrier and tracking number, and throws YCS0212 if there is
		// none.
		YCS_Manifest_Ups_Dtl oManifestDtl = doValidationsBeforeRemoveContainerFromManifest((YFSContext) env,
				YFCDocument.getDocumentFor(sterlingDoc));
		// A held-back, unprinted row (N) is deleted locally with no void sent to the carrier.
		if (YFCObject.equals(oManifestDtl.getManifested_Flag(), "N")) {
			YCS_Manifest_Ups_DtlDBHome.getInstance()
					.delete((YFCDBContext) env, oManifestDtl);
			return YFCDocument.createDocument("DeletePackage").getDocument();
		}
		// The row is rendered as XML under the input's root name and its attributes are copied
		// onto a fresh root. The void mapping then reads stored row values rather than the
		// caller's input.
		YFCElement inElem = beforePostInRemoveContainerFromManifest((YFSContext) env, oManifestDtl, sterlingDoc);
		YFCDocument inDoc = YFCDocument.createDocument(inElem.getNodeName());
		inDoc.getDocumentElement().setAttributes(inElem.getAttributes());
		Document carrierInXML = convertSterlingXMLToCarrierXMLForTransaction(env, inDoc.getDocument(),
				"CS_VOID");

		Document carrierReplyXML = post(env, carrierInXML, "CS_VOID", sterlingDoc);
		Document outcarrierDoc = convertCarrierXMLToSterlingXMLForTransaction(env, carrierReplyXML,
				"CS_VOID", oManifestDtl.getCarrier());
		handleErrors(outcarrierDoc);
		// The row is deleted only after handleErrors has passed, so a failed void keeps it.
		YCS_Manifest_Ups_DtlDBHome.getInstance().delete((YFCDBContext) env,
				oManifestDtl);

		return outcarrierDoc;
	}

	/**
	 * Renders the detail row as an element named after the input root, inside a scratch document.
	 */
	private YFCElement beforePostInRemoveContainerFromManifest(YFSContext oEnv, YCS_Manifest_Ups_Dtl oManifestDtl,
			Document sterlingDoc) {
		YFCDocument oNewDoc = YFCDocument.createDocument("New");

		YFCElement oManiDetailElem = oManifestDtl.getXML(oNewDoc, null, sterlingDoc.getDocumentElement()
				.getNodeName());

		return oManiDetailElem;

	}

	/**
	 * Looks up a single detail row by account, carrier and tracking number.
	 */
	private YCS_Manifest_Ups_Dtl doValidationsBeforeRemoveContainerFromManifest(YFSContext oEnv,
			YFCDocument sterlingInDoc) {
		YFCElement sterlingInElem = sterlingInDoc.getDocumentElement();
		String sCarrier = sterlingInElem.getAttribute("Carrier");

		PLTQueryBuilder builder = new PLTQueryBuilder();
		builder.appendString("SHIPPER_ACCOUNT_NUMBER", "=", sterlingInElem.getAttribute("ShipperAccountNumber"));
		builder.appendAND();
		builder.appendString("CARRIER", "=", sCarrier);
		builder.appendAND();
		builder.appendString("PACKAGE_TRACKING_NUMBER", "=", sterlingInElem
				.getAttribute("TrackingNumber"));
		List<YCS_Manifest_Ups_Dtl> containersFound = YCS_Manifest_Ups_DtlDBHome.getInstance()
				.listWithWhere(oEnv, builder, 1);
		if (containersFound.size() == 0) {
			throw new YCSException("YCS0212");
		}
		YCS_Manifest_Ups_Dtl oManiDetail = containersFound.get(0);

		return oManiDetail;

	}

	@Override
	public Document openManifest(YFSEnvironment env, Document sterlingDoc) {
		// Opens a manifest: an existing header is set to O and updated, otherwise a new O header
		// is inserted. No carrier call is made, and an empty OpenManifest document is returned.
		YFCDocument inDoc = YFCDocument.getDocumentFor(sterlingDoc);
		YFCElement inElem = inDoc.getDocumentElement();
		String Carrier = inElem.getAttribute("Carrier");
		String ManifestNum = inElem.getAttribute("ManifestNumber");
		String ShipperAcctNum = inElem.getAttribute("ShipperAccountNumber");
		String PickupSumNum = inElem.getAttribute("PickUpSummaryNumber");

		// The validation may fill PickupDate on the input root, which is why PickUpDate is read
		// only after this call.
		YCS_Manifest_Ups_Hdr oManiHdr = doValidationsBeforeOpenManifest((YFSContext) env, inDoc);
		String PickUpDate = inElem.getAttribute("PickupDate");

		// The pickup summary number is overwritten only when the input supplies one.
		if (!YFCObject.isVoid(oManiHdr)) {
			oManiHdr.setStatus("O");
			if (!YFCObject.isVoid(PickupSumNum)) {
				oManiHdr.setPickUp_Summary_No(PickupSumNum);
			}
			YCS_Manifest_Ups_HdrDBHome.getInstance().update((YFCDBContext) env,
					oManiHdr);
		}

		else {
			// The new header is filled from a scratch element through readXML, then Status is set
			// directly as well.
			YFCDocument oinXMLforInsertDoc = YFCDocument.createDocument("openManifest");
			YFCElement eHdrRecordEle = oinXMLforInsertDoc.getDocumentElement();
			YCS_Manifest_Ups_Hdr oHdrRec = YCS_Manifest_Ups_Hdr.newInstance();
			eHdrRecordEle.setAttribute("Carrier", Carrier);
			eHdrRecordEle.setAttribute("ManifestNumber", ManifestNum);
			eHdrRecordEle.setAttribute("Status", "O");
			eHdrRecordEle.setAttribute("PickupDate", PickUpDate);
			eHdrRecordEle.setAttribute("PickUpSummaryNumber", PickupSumNum);
			eHdrRecordEle.setAttribute("ShipperAccountNumber", ShipperAcctNum);
			oHdrRec.readXML(eHdrRecordEle);
			oHdrRec.setStatus("O");
			YCS_Manifest_Ups_HdrDBHome.getInstance().insert((YFCDBContext) env,
					oHdrRec);
		}
		YFCDocument oOpenManifestDoc = YFCDocument.createDocument("OpenManifest");
		Document outDoc = oOpenManifestDoc.getDocument();
		return outDoc;
	}

	@SuppressWarnings("unchecked")
	private YCS_Manifest_Ups_Hdr doValidationsBeforeOpenManifest(YFSContext oEnv, YFCDocument sterlingInDoc) {
		YCS_Manifest_Ups_Hdr oManiHdr = null;
		YFCElement inElem = sterlingInDoc.getDocumentElement();

		String sCarrier = inElem.getAttribute("Carrier");
		if (YFCObject.isVoid(sCarrier)) {
			throw new YCSException("YCS0213");

		}
		String ManifestNum = inElem.getAttribute("ManifestNumber");
		String PickUpDate = inElem.getAttribute("PickupDate");
		String ShipperAcctNum = inElem.getAttribute("ShipperAccountNumber");
		if (YFCObject.isVoid(ManifestNum)) {
			throw new YCSException("YCS0202");
		}
		// A missing pickup date defaults to the current date at the ship node. The first eight
		// characters of the timestamp string are taken as yyyyMMdd.
		if (YFCObject.isVoid(PickUpDate)) {
			PickUpDate = (getNodeTimeStamp(oEnv, inElem.getAttribute("ShipNode")).toString())
					.substring(0, 8);
			inElem.setAttribute("PickupDate", PickUpDate);
		}
		if (YFCObject.isVoid(ShipperAcctNum)) {
			throw new YCSException("YCS0042");

		}

		List aManiHdrList = null;

		String sStatus = "O";
		PLTQueryBuilder builder = new PLTQueryBuilder();
		// Open headers for the same carrier, pickup date and account. If one exists under another
		// manifest number, YCS0203 reports that number.
		getWhereForManifestHdr(builder, sCarrier, PickUpDate, ShipperAcctNum, sStatus);

		aManiHdrList = YCS_Manifest_Ups_HdrDBHome.getInstance()
				.listWithWhere(oEnv, builder, 10000);

		if (aManiHdrList.size() > 0) {
			oManiHdr = (YCS_Manifest_Ups_Hdr) aManiHdrList.get(0);
			if (!ManifestNum.equals(oManiHdr.getManifest_Number())) {
				YCSException e = new YCSException("YCS0203");
				e.setAttribute("Carrier", sCarrier);
				e.setAttribute("ManifestNumber", (oManiHdr.getManifest_Number()));
				throw e;
			}
		}

		builder = new PLTQueryBuilder();
		// Second lookup by carrier, account and manifest number, regardless of status or date.
		getWhereForManifest(builder, sCarrier, ManifestNum, ShipperAcctNum);

		aManiHdrList = new ArrayList<YCS_Manifest_Ups_Hdr>();
		aManiHdrList = YCS_Manifest_Ups_HdrDBHome.getInstance()
				.listWithWhere(oEnv, builder, 1);

		if (aManiHdrList.size() > 0) {
			oManiHdr = (YCS_Manifest_Ups_Hdr) aManiHdrList.get(0);
		}
		if (!YFCObject.isVoid(oManiHdr)) {
			// U is rejected outright. A closed (C) manifest may be reopened only when its pickup
			// date is not before the node's current time.
			if ("U".equals(oManiHdr.getStatus())) {
				throw new YCSException("YCS0201");
			} else if ("C".equals(oManiHdr.getStatus())) {
				YTimestamp nodeTimeStamp = getNodeTimeStamp(oEnv, inElem.getAttribute("ShipNode"));
				if (oManiHdr.getPickup_Date().before(nodeTimeStamp)) {
					throw new YCSException("YCS0205");
				}

			}

			// The status is set to O on the returned object only. openManifest saves it.
			oManiHdr.setStatus("O");
			// The stored pickup date, cut to its first eight characters, must equal the requested
			// or defaulted date, or YCS0206 is thrown.
			if (!YFCObject.equals(PickUpDate, oManiHdr.getPickup_Date().toString().substring(0, 8))) {
				throw new YCSException("YCS0206");
			}
		}
		return oManiHdr;
	}

	/**
	 * Current time at the ship node: the database date converted into the time zone of the node's
	 * locale. The node key must resolve to a row.
	 */
	public YTimestamp getNodeTimeStamp(YFSContext oEnv, String sNodeKey) {
		YFS_Ship_Node oShipNode = YFS_Ship_NodeDBHome.getInstance().selectWithPK(
				oEnv, sNodeKey);
		YFCLocale oLocale = YFCLocale.getYFCLocale(oShipNode.getLocalecode());
		return YFCTimeZone.getTimeZoneTimestamp(oEnv.getDBDate(), oLocale
				.getTimezone());
	}

	/**
	 * Adds carrier, pickup date, status and account conditions joined by AND, and returns the same
	 * builder.
	 */
	PLTQueryBuilder getWhereForManifestHdr(PLTQueryBuilder builder, String Carrier, String PickUpDate,
			String ShipperAcctNum, String sStatus) {
		builder.appendString("CARRIER", "=", Carrier);
		builder.appendAND();
        builder.appendYDate("PICKUP_DATE", "=", YDate.newDate(PickUpDate));
        builder.appendAND();
        builder.appendString("STATUS", "=", sStatus);
        builder.appendAND();
        builder.appendString("SHIPPER_ACCOUNT_NUMBER", "=", ShipperAcctNum);
        
		return builder;

	}

	/**
	 * Adds carrier, account and manifest number conditions joined by AND, and returns the same
	 * builder.
	 */
	PLTQueryBuilder getWhereForManifest(PLTQueryBuilder builder, String Carrier, String manifestNum,
			String shipperAcctNum) {
		builder.appendString("CARRIER", "=", Carrier);
		builder.appendAND();
		builder.appendString("SHIPPER_ACCOUNT_NUMBER", "=", shipperAcctNum);
		builder.appendAND();
		builder.appendString("MANIFEST_NUMBER", "=", manifestNum);
		return builder;
	}

	@SuppressWarnings("deprecation")
	@Override
	public Document closeManifest(YFSEnvironment env, Document sterlingDoc) {
		// Closes a manifest. After validation, either the carrier "UPSN" path (without carrier
		// integration) stamps book and page numbers locally, or the close request is posted. On
		// success an end-of-day file request is sent and the header is set to C.
		YFCDocument inDoc = YFCDocument.getDocumentFor(sterlingDoc);
		YFCElement inElem = inDoc.getDocumentElement();
		String Carrier = inElem.getAttribute("Carrier");
		YCS_Manifest_Ups_Hdr oManifestHdr;
		boolean bCSIntgReqd = true;
		try {
			oManifestHdr = doValidationsBeforeCloseManifest(env, inElem);
			YCSCarrierApiCombination oCarrierApi = new YCSCarrierApiCombination();
			// bCSIntgReqd decides both the "UPSN" local path and whether beforePostInCloseManifest
			// runs its checks and grouped sends.
			bCSIntgReqd = oCarrierApi.isMethodRequired((YFSContext) env, Carrier, "CS_CLOSE_MANIFEST");

			// For other carriers without integration, the checks are skipped but the close request
			// is still posted below.
			if ("UPSN".equals(Carrier) && !bCSIntgReqd) {
				handleUPSNupdates((YFSContext) env, oManifestHdr, inElem);
				return YFCDocument.createDocument("CloseManifest").getDocument();
			}
		} catch (Exception e) {
			throw new YFCException(e);
		}
		// Runs before the close request, so held-back cartons are shipped and
		// printed-but-unshipped cartons block the close first.
		beforePostInCloseManifest((YFSContext) env, inElem, oManifestHdr, bCSIntgReqd);
		YFCDocument oNewDoc = YFCDocument.createDocument("New");
		YFCElement oHdrXMLElem = oManifestHdr.getXML(oNewDoc, null, inElem.getNodeName());
		// The header's attributes go on the root of a document of their own, which the close and
		// EOD mappings read. Input attributes are set after them, so they win over header values
		// with the same name.
		YFCElement oManiHdrElem = YFCDocument.createDocument(oHdrXMLElem.getNodeName()).getDocumentElement();
		oManiHdrElem.setAttributes(oHdrXMLElem.getAttributes());
		// setAttributes is applied twice on purpose: header values first, then input values, so
		// that the input wins on shared names.
		oManiHdrElem.setAttributes(inElem.getAttributes());
		Document carrierInXML = convertSterlingXMLToCarrierXMLForTransaction(env, oManiHdrElem.getOwnerDocument()
				.getDocument(), "CS_CLOSE_MANIFEST");
		Document carrierReplyXML = post(env, carrierInXML, "CS_CLOSE_MANIFEST", sterlingDoc);
		Document oApiOutDoc = convertCarrierXMLToSterlingXMLForTransaction(env, carrierReplyXML,
				"CS_CLOSE_MANIFEST", Carrier);
		handleErrors(oApiOutDoc);
		// Reached only when handleErrors has passed, so the EOD request and the C status follow a
		// successful close.
		afterPostInCloseManifest(env, oApiOutDoc, oManifestHdr, oManiHdrElem);
		return oApiOutDoc;

	}

	/**
	 * The EOD request runs before the status change, so a failed EOD send throws and leaves the
	 * header status unchanged in this call.
	 */
	private void afterPostInCloseManifest(YFSEnvironment env, Document apiOutDoc, YCS_Manifest_Ups_Hdr manifestHdr,
			YFCElement maniHdrElem) {
		printPickupSummaryLabel((YFSContext) env, manifestHdr, maniHdrElem, YFCDocument.getDocumentFor(apiOutDoc).getDocumentElement());
		manifestHdr.setStatus("C");
		YCS_Manifest_Ups_HdrDBHome.getInstance().update((YFSContext) env, manifestHdr);
	}

	/**
	 * Builds an EODFILEREQUEST from the merged header element, adding ManifestFileName from the
	 * close reply and a single-space DocFormat, and sends it. The carrier's reply to this request
	 * is not read.
	 */
	private void printPickupSummaryLabel(YFSContext ctx, YCS_Manifest_Ups_Hdr oManiHdr, YFCElement oManiHdrElem,
			YFCElement oAPIOutXMLElem) {

		String sManifestFileName = oAPIOutXMLElem.getAttribute("ManifestFileName");
		oManiHdrElem.setAttribute("ManifestFileName", sManifestFileName);

		YFCElement oCSEODFileElem = YFCDocument.createDocument("EODFILEREQUEST").getDocumentElement();

		oManiHdrElem.setAttribute("DocFormat", " ");

		_oUtil.createInputXMLForCarrierForTransaction(ctx, oManiHdr.getCarrier(), "CS_EOD_FILE", oManiHdrElem
				.getOwnerDocument().getDocument(), oCSEODFileElem.getOwnerDocument()
				.getDocument(), _sConnectShipAdapterKey);

		String sFormedString = oCSEODFileElem.getString();
		try {
			_oUtil.sendandReceiveBuffer(sFormedString, sConnectShipURL);
		} catch (Exception e) {
			throw new YFCException(e);
		}
	}

	/**
	 * Both steps run only when carrier integration is required for the close.
	 */
	private void beforePostInCloseManifest(YFSContext oEnv, YFCElement inElem, YCS_Manifest_Ups_Hdr oManifestHdr,
			boolean bCSIntgReqd) {
		if (bCSIntgReqd) {
			checkIfManifestCanBeClosed(oEnv, oManifestHdr);
			autoCloseShipmentLevelIntgPackages(oEnv, oManifestHdr);
		}
	}

	@SuppressWarnings("unchecked")
	private void autoCloseShipmentLevelIntgPackages(YFSContext ctx, YCS_Manifest_Ups_Hdr oManiHdr) {
		PLTQueryBuilder sWhereBuilder = new PLTQueryBuilder();
		sWhereBuilder.appendString("MANIFEST_NUMBER", "=", oManiHdr.getManifest_Number());
		sWhereBuilder.appendAND().appendString("CARRIER", "=", oManiHdr.getCarrier());
		sWhereBuilder.appendAND().appendString("SHIPPER_ACCOUNT_NUMBER", "=", oManiHdr
				.getShipper_Account_Number());
		sWhereBuilder.appendAND().append(" MANIFESTED_FLAG = 'N' ");
		sWhereBuilder.appendOrderBy("SHIPMENT_NUMBER");

		List oManifestUpsDtlList = YCS_Manifest_Ups_DtlDBHome.getInstance()
				.listWithWhere(ctx, sWhereBuilder, Integer.MAX_VALUE);

		// Grouping example: rows with shipments A, A, B send [A, A] when B is reached, and [B]
		// after the loop. An empty string means no group has started yet.
		String sPrevShipmentNum = "";
		List<YCS_Manifest_Ups_Dtl> oManifestUpsDtlListForShipment = new ArrayList<YCS_Manifest_Ups_Dtl>(10);
		for (Iterator iterator = oManifestUpsDtlList.iterator(); iterator.hasNext();) {
			YCS_Manifest_Ups_Dtl oManifestUpsDtl = (YCS_Manifest_Ups_Dtl) iterator.next();
			if (YFCObject.isVoid(sPrevShipmentNum)) {
				sPrevShipmentNum = oManifestUpsDtl.getShipment_Number();
				oManifestUpsDtlListForShipment.add(oManifestUpsDtl);
			} else if (YFCObject.equals(oManifestUpsDtl.getShipment_Number(), sPrevShipmentNum)) {
				oManifestUpsDtlListForShipment.add(oManifestUpsDtl);
			} else {
				try {
					// The shipper account number is passed in the shipment-number position. In
					// shipCSPackageList that argument only names the dump file.
					shipCSPackageList(ctx, oManiHdr.getCarrier(), oManiHdr.getShipper_Account_Number(),
							oManifestUpsDtlListForShipment);
				} catch (YCSException e) {
					e.printStackTrace();
					throw e;
				} catch (Exception e) {
					throw new YFCException(e);
				}
				oManifestUpsDtlListForShipment = new ArrayList<YCS_Manifest_Ups_Dtl>(10);
				oManifestUpsDtlListForShipment.add(oManifestUpsDtl);
				sPrevShipmentNum = oManifestUpsDtl.getShipment_Number();
			}
		}

		// The final group is sent here, because the loop sends a group only when the next shipment
		// starts.
		if (oManifestUpsDtlListForShipment.size() > 0) {
			shipCSPackageList(ctx, oManiHdr.getCarrier(), oManiHdr.getShipper_Account_Number(),
					oManifestUpsDtlListForShipment);
		}

	}

	/**
	 * Any row of the manifest still at P (printed but not shipped) blocks the close with YCS0216
	 * and that row's tracking number. One match is enough.
	 */
	private void checkIfManifestCanBeClosed(YFSContext ctx, YCS_Manifest_Ups_Hdr oManiHdr) {
		PLTQueryBuilder builder = new PLTQueryBuilder();
		builder.appendString("MANIFEST_NUMBER", "=", oManiHdr.getManifest_Number());
		builder.appendAND().appendString("CARRIER", "=", oManiHdr.getCarrier());
		builder.appendAND().appendString("SHIPPER_ACCOUNT_NUMBER", "=", oManiHdr.getShipper_Account_Number());
		builder.appendAND().appendString("MANIFESTED_FLAG", "=","P"); // Package Label has been printed.

		List oManifestUpsDtlList = YCS_Manifest_Ups_DtlDBHome
				.getInstance().listWithWhere(ctx, builder, 1);

		if (oManifestUpsDtlList.size() > 0) {
			YCS_Manifest_Ups_Dtl oManifestUpsDtl = (YCS_Manifest_Ups_Dtl) oManifestUpsDtlList.get(0);
			throw new YCSException("YCS0216 Carton Tracking #: " + oManifestUpsDtl.getPackage_Tracking_Number());

		}
	}

	/**
	 * Derives a seven-digit book number and a three-digit page number from the header's pickup
	 * summary number. If both pass the mask checks, it closes the header and stamps both numbers
	 * on every detail row of the manifest and account.
	 */
	private void handleUPSNupdates(YFSContext oEnv, YCS_Manifest_Ups_Hdr oManiHdr, YFCElement inElem) {
		String PickupSumNum = oManiHdr.getPickUp_Summary_No();
		String ManifestNum = inElem.getAttribute("ManifestNumber");
		String ShipperAcctNum = inElem.getAttribute("ShipperAccountNumber");
		String BookNum = new String();
		String PageNum = new String();
		if (YFCObject.isVoid(oManiHdr.getPickUp_Summary_No())) {
			throw new YCSException("YCS0204");
		}
		// Book number: for seven or more characters, the first seven of the trimmed value are
		// taken. Shorter values are left-padded with zeros, so "12345" becomes "0012345". The
		// length test uses the untrimmed value.
		if (PickupSumNum.length() >= 7) {
			BookNum = PickupSumNum.trim().substring(0, 7);
		} else {
			BookNum = "0000000".substring(0, (7 - (PickupSumNum.trim().length())))
					+ PickupSumNum.trim();
		}

		// Page number: a single character gets "00" in front. Otherwise a zero is put before the
		// last two characters, so "12345" becomes "045".
		if (PickupSumNum.length() == 1) {
			PageNum = "00" + PickupSumNum.trim();
		} else {
			PageNum = "0"
					+ PickupSumNum.trim().substring(
							PickupSumNum.trim().length() - 2, PickupSumNum.trim().length());
		}

		// The all-zero book number is rejected along with any value failing its mask (YCS0043). A
		// page failing either mask gives YCS0044.
		if (!_oUtil.checkMask("9999999", BookNum) || "0000000".equals(BookNum)) {
			throw new YCSException("YCS0043");
		} else if (!(_oUtil.checkMask("\\099", PageNum) && _oUtil.checkMask(
				"999", PageNum))) {
			throw new YCSException("YCS0044");
		}

		else {

			oManiHdr.setStatus("C");
			YCS_Manifest_Ups_HdrDBHome.getInstance().update(oEnv, oManiHdr);

			// These detail rows are selected by manifest number and account only, ordered by key,
			// and capped at 10000.
			PLTQueryBuilder sWhereBuilder = new PLTQueryBuilder();
			sWhereBuilder.appendString("MANIFEST_NUMBER", "=", ManifestNum);
			sWhereBuilder.appendAND().appendString("SHIPPER_ACCOUNT_NUMBER", "=", ShipperAcctNum);
			sWhereBuilder.appendOrderBy("MANIFEST_UPS_DTL_KEY");

			YCS_Manifest_Ups_Dtl oManiDetail = YCS_Manifest_Ups_Dtl.newInstance();

			List aManiDtlList = YCS_Manifest_Ups_DtlDBHome.getInstance()
					.listWithWhere(oEnv, sWhereBuilder, 10000);

			for (int i = 0; i < aManiDtlList.size(); i++) {
				oManiDetail = (YCS_Manifest_Ups_Dtl) aManiDtlList.get(i);
				// Long.parseLong works here because the mask checks above have already passed.
				oManiDetail.setBook_Number(Long.parseLong(BookNum));
				oManiDetail.setPage_Number(Long.parseLong(PageNum));
				YCS_Manifest_Ups_DtlDBHome.getInstance()
						.update(oEnv, oManiDetail);
			}
		}
	}

	/**
	 * Requires carrier, manifest number and account, and loads the header, throwing YCS0207 if it
	 * is missing. It rejects U (YCS0201), C (YCS0210), and O with a pickup date after the node's
	 * current time (YCS0041). An input pickup summary number replaces the header's in memory.
	 */
	private YCS_Manifest_Ups_Hdr doValidationsBeforeCloseManifest(YFSEnvironment env, YFCElement inElem) throws Exception {

		String Carrier = inElem.getAttribute("Carrier");
		String ManifestNum = inElem.getAttribute("ManifestNumber");
		String ShipperAcctNum = inElem.getAttribute("ShipperAccountNumber");
		String PickupSumNum = inElem.getAttribute("PickUpSummaryNumber");
		YCS_Manifest_Ups_Hdr oManiHdr = null;
		if (YFCObject.isVoid(Carrier)) {
			throw new YCSException("YCS0213");
		}
		if (YFCObject.isVoid(ManifestNum)) {
			throw new YCSException("YCS0202");
		}
		if (YFCObject.isVoid(ShipperAcctNum)) {
			throw new YCSException("YCS0042");
		}
		PLTQueryBuilder builder = new PLTQueryBuilder();
		builder.appendString("CARRIER", "=", Carrier);
		builder.appendAND();
		builder.appendString("SHIPPER_ACCOUNT_NUMBER", "=", ShipperAcctNum);
		builder.appendAND();
		builder.appendString("MANIFEST_NUMBER", "=", ManifestNum);

		List aManiHdrList = YCS_Manifest_Ups_HdrDBHome.getInstance()
				.listWithWhere((YFCDBContext) env, builder, 1);
		if (aManiHdrList.size() > 0) {
			oManiHdr = (YCS_Manifest_Ups_Hdr) aManiHdrList.get(0);
		} else {
			throw (new YCSException("YCS0207"));
		}

		if ("U".equals(oManiHdr.getStatus())) {
			throw new YCSException("YCS0201");
		} else if ("C".equals(oManiHdr.getStatus())) {
			throw new YCSException("YCS0210");
		} else if ("O".equals(oManiHdr.getStatus())
				&& oManiHdr.getPickup_Date().after(getNodeTimeStamp((YFSContext) env, inElem.getAttribute("ShipNode")))) {
			throw new YCSException("YCS0041");
		}

		// Only the header object is changed. It is saved later by handleUPSNupdates or
		// afterPostInCloseManifest.
		if (YFCObject.isVoid(PickupSumNum)) {
			PickupSumNum = oManiHdr.getPickUp_Summary_No();
		} else {
			oManiHdr.setPickUp_Summary_No(PickupSumNum);
		}

		return oManiHdr;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Document printCarrierLabel(YFSEnvironment env, Document sterlingDoc) {
		// Prints a label without shipping. After the TRACK_AND_PRINT check, IsForPrint is set to Y
		// and the carton goes through addContainerToManifest, so the stored row ends as P, or as Q
		// for shipment-level cartons.
		YCSCarrierApiCombination oCarrierApi = new YCSCarrierApiCombination();
		YFCElement eEle = YFCDocument.getDocumentFor(sterlingDoc).getDocumentElement();
		String sCarrier = eEle.getAttribute("Carrier");
		try {
			if (!oCarrierApi.isValidCarrierApiCombination((YFSContext) env, sCarrier, "TRACK_AND_PRINT")) {
				return YFCDocument.createDocument("ShipCarton").getDocument();
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new YFCException(e);
		}

		YFCElement oPldElem = eEle.getChildElement("PackageLevelDetail");
		// This attribute is what afterPost reads to choose P or Q and to store the input and
		// output XML.
		oPldElem.setAttribute("IsForPrint", "Y");
		return addContainerToManifest(env, sterlingDoc);
	}

	@SuppressWarnings("unchecked")
	@Override
	public Document reprintCarrierLabel(YFSEnvironment env, Document sterlingDoc) {
		// Reprints a stored label. The carton's Ship_ID is copied onto the input as ShipID, then a
		// CS_LABEL_REQUEST is posted. A carrier without that method gets an empty
		// ReprintCartonLabel document.
		YFCElement inElem = YFCDocument.getDocumentFor(sterlingDoc).getDocumentElement();
		YCSCarrierApiCombination oCarrierApi = new YCSCarrierApiCombination();
		String sCarrier = inElem.getAttribute("Carrier");
		try {
			if (!oCarrierApi.isMethodRequired((YFSContext) env, sCarrier, "CS_LABEL_REQUEST")) {
				return YFCDocument.createDocument("ReprintCartonLabel").getDocument();
			}
		} catch (Exception e) {
			throw new YFCException(e);
		}
		// Throws YCS0212 when no row matches, before any request is built.
		setShipIDForReprintCarrierLabel((YFSContext) env, inElem);
		Document carrierInXML = convertSterlingXMLToCarrierXMLForTransaction(env, sterlingDoc, "CS_LABEL_REQUEST");
		Document carrierReplyXML = post(env, carrierInXML, "CS_LABEL_REQUEST", sterlingDoc);

		Document oApiOutDoc = convertCarrierXMLToSterlingXMLForTransaction(env, carrierReplyXML, "CS_LABEL_REQUEST",
				sCarrier);
		handleErrors(oApiOutDoc);

		return oApiOutDoc;
	}

	@SuppressWarnings("unchecked")
	private void setShipIDForReprintCarrierLabel(YFSContext oEnv, YFCElement inElem) {
		PLTQueryBuilder builder = new PLTQueryBuilder();
		builder.appendString("SHIPPER_ACCOUNT_NUMBER", "=", inElem.getAttribute("ShipperAccountNumber"));
		builder.appendAND().appendString("CARRIER", "=", inElem.getAttribute("Carrier"));
		builder.appendAND().appendString("PACKAGE_TRACKING_NUMBER", "=", inElem.getAttribute("TrackingNumber"));

		List aManiDtlList = YCS_Manifest_Ups_DtlDBHome.getInstance()
				.listWithWhere(oEnv, builder, 1);

		if (aManiDtlList.size() == 0) {
			throw (new YCSException("YCS0212"));
		}
		YCS_Manifest_Ups_Dtl oManiDetail = (YCS_Manifest_Ups_Dtl) aManiDtlList.get(0);
		String sShipID = oManiDetail.getShip_ID();
		inElem.setAttribute("ShipID", sShipID);

	}

	@Override
	public Document getFreightCharge(YFSEnvironment env, Document sterlingDoc) {
		YFCElement inElem = YFCDocument.getDocumentFor(sterlingDoc).getDocumentElement();
		YCSCarrierApiCombination oCarrierApi = new YCSCarrierApiCombination();
		String sCarrier = inElem.getChildElement("Shipment").getAttribute("Carrier");
		try {
			if (!oCarrierApi.isMethodRequired((YFSContext) env, sCarrier, "CS_RATE")) {
				return YFCDocument.createDocument("FreightCharge").getDocument();
			}
		} catch (Exception e) {
			throw new YFCException(e);
		}
		Document carrierInXML = convertSterlingXMLToCarrierXMLForTransaction(env, sterlingDoc, "CS_RATE");
		Document carrierReplyXML = post(env, carrierInXML, "CS_RATE", sterlingDoc);
		Document oApiOutDoc = convertCarrierXMLToSterlingXMLForTransaction(env, carrierReplyXML, "CS_RATE", sCarrier);
		handleErrors(oApiOutDoc);

		YFCElement oAPIOutXMLElem = YFCDocument.getDocumentFor(oApiOutDoc).getDocumentElement();
		Document outDoc = YFCDocument.createDocument("FreightCharge").getDocument();
		YFCElement eOutElem = YFCDocument.getDocumentFor(outDoc).getDocumentElement();
		// Attribute renames: NetCharge becomes FreightCharge and TotalSurchargeAmt becomes
		// TotalSurchargeAmount. BilledWeight keeps its name.
		eOutElem.setAttribute("BilledWeight", oAPIOutXMLElem.getAttribute("BilledWeight"));
		eOutElem.setAttribute("FreightCharge", oAPIOutXMLElem.getAttribute("NetCharge"));
		eOutElem.setAttribute("TotalSurchargeAmount", oAPIOutXMLElem.getAttribute("TotalSurchargeAmt"));

		return outDoc;
	}

	@Override
	public Document printReturnLabel(YFSEnvironment env, Document sterlingDoc) {

		// Returns an empty document without contacting the carrier.
		return YFCDocument.createDocument("shipCarton").getDocument();
	}

	/**
	 * Wraps the rate inputs as a UPSPLD document with one PackageLevelDetail holding addresses,
	 * units, package size and weight, the service as UPSServiceType, and today's date as ShipDate.
	 */
	private Document getUPSPLDDocumentForRateTransaction(YFSContext context, Document sterlingXML) {
		YFCElement eInDocRoot = YFCDocument.getDocumentFor(sterlingXML).getDocumentElement();
		String sCarrier = eInDocRoot.getAttribute("Carrier");
		YFCElement eShipment = eInDocRoot.getChildElement("Shipment");
		YFCElement ePackage = eInDocRoot.getChildElement("Package");

		YFCDocument oInYFCDoc = YFCDocument.createDocument("UPSPLD");
		YFCElement oInDocElem = oInYFCDoc.getDocumentElement();
		YFCElement oPackageLevelDetailElem = oInDocElem.createChild("PackageLevelDetail");

		setAddressAndUOM(context, oPackageLevelDetailElem, eShipment, ePackage);
		setPackageAttributes(oPackageLevelDetailElem, ePackage);
		oPackageLevelDetailElem.setAttribute("UPSServiceType", eShipment.getAttribute("Service"));
		// Today's date as MM/dd/yyyy
		String sShipDate = new YFCDate().getYTimestamp().getString("yyyyMMdd");
		// The yyyyMMdd string is always eight characters, so these substrings cannot fail.
		StringBuffer sbdate=new StringBuffer();
		sbdate.append(sShipDate.substring(4, 6)).append("/");
		sbdate.append(sShipDate.substring(6, 8)).append("/");
		sbdate.append(sShipDate.substring(0, 4));
		oPackageLevelDetailElem.setAttribute("ShipDate",(sbdate.toString()));
		
		
		return  oInYFCDoc.getOwnerDocument().getDocument();

	}

	/**
	 * Starts from the From* and To* attributes of Shipment. When FromNode or ToNode names a node
	 * with person info, that address replaces them. Only the origin node's locale supplies default
	 * weight and dimension units.
	 */
	private void setAddressAndUOM(YFSContext ctx, YFCElement eElement, YFCElement eShipment, YFCElement ePackage) {
		YFCLocale oLocale = null;

		String sShipperCity = eShipment.getAttribute("FromCity");
		String sShipperState = eShipment.getAttribute("FromState");
		String sShipperZipCode = eShipment.getAttribute("FromZip");
		String sShipperCountry = eShipment.getAttribute("FromCountry");

		String sConsigneeCity = eShipment.getAttribute("ToCity");
		String sConsigneeState = eShipment.getAttribute("ToState");
		String sConsigneeZipCode = eShipment.getAttribute("ToZip");
		String sConsigneeCountry = eShipment.getAttribute("ToCountry");

		String sWeightUOM = ePackage.getAttribute("WeightUOM");
		String sDimensionUOM = ePackage.getAttribute("DimensionUOM");

		String sShipNode = eShipment.getAttribute("FromNode");
		// A FromNode key that finds no row leaves the Shipment attributes and the unit defaults
		// untouched.
		if (!YFCObject.isVoid(sShipNode)) {
			YFS_Ship_Node oShipNode = YFS_Ship_NodeDBHome.getInstance().selectWithPK(ctx, sShipNode);
			if (!YFCObject.isVoid(oShipNode)) {
				YFS_Person_Info oPersonInfo = oShipNode.getShipNodePersonInfo();
				if (!YFCObject.isVoid(oPersonInfo)) {
					sShipperCity = oPersonInfo.getCity();
					sShipperState = oPersonInfo.getState();
					sShipperZipCode = oPersonInfo.getZip_Code();
					sShipperCountry = oPersonInfo.getCountry();
				}
				String sLocaleCode = oShipNode.getLocalecode();
				oLocale = YFCLocale.getYFCLocale(sLocaleCode);
			}
		}

		String sReceivingNode = eShipment.getAttribute("ToNode");
		if (!YFCObject.isVoid(sReceivingNode)) {
			YFS_Ship_Node oShipNode = YFS_Ship_NodeDBHome.getInstance().selectWithPK(ctx, sReceivingNode);
			if (!YFCObject.isVoid(oShipNode)) {
				YFS_Person_Info oPersonInfo = oShipNode.getShipNodePersonInfo();
				if (!YFCObject.isVoid(oPersonInfo)) {
					sConsigneeCity = oPersonInfo.getCity();
					sConsigneeState = oPersonInfo.getState();
					sConsigneeZipCode = oPersonInfo.getZip_Code();
					sConsigneeCountry = oPersonInfo.getCountry();
				}
			}
		}

		// Each state and postal value is written under two attribute names, for mappings that
		// expect either form.
		eElement.setAttribute("ShipperCity", sShipperCity);
		eElement.setAttribute("ShipperState", sShipperState);
		eElement.setAttribute("ShipperStateProv", sShipperState);
		eElement.setAttribute("ShipperZipCode", sShipperZipCode);
		eElement.setAttribute("ShipperPostalCode", sShipperZipCode);
		eElement.setAttribute("ShipperCountry", sShipperCountry);
		eElement.setAttribute("ConsigneeCity", sConsigneeCity);
		eElement.setAttribute("ConsigneeState", sConsigneeState);
		eElement.setAttribute("ConsigneeStateProv", sConsigneeState);
		eElement.setAttribute("ConsigneeZipCode", sConsigneeZipCode);
		eElement.setAttribute("ConsigneePostalCode", sConsigneeZipCode);
		eElement.setAttribute("ConsigneeCountry", sConsigneeCountry);

		// Units given on Package always win. The locale fills them only when they are void.
		if (YFCObject.isVoid(sWeightUOM) && !YFCObject.isVoid(oLocale)) {
			sWeightUOM = oLocale.getWeightUOM();
		}
		if (YFCObject.isVoid(sDimensionUOM) && !YFCObject.isVoid(oLocale)) {
			sDimensionUOM = oLocale.getDimensionUOM();
		}

		eElement.setAttribute("UOMWeight", sWeightUOM);
		eElement.setAttribute("UOMDim", sDimensionUOM);
	}

	/**
	 * The package size goes into separate attributes and also into PackageActualLength as "length
	 * width height", the same order the ship request uses for DIMVALUE.
	 */
	private void setPackageAttributes(YFCElement eElement, YFCElement ePackage) {
		eElement.setAttribute("PackageHeight", ePackage.getAttribute("Height"));
		eElement.setAttribute("PackageWidth", ePackage.getAttribute("Width"));
		eElement.setAttribute("PackageLength", ePackage.getAttribute("Length"));

		eElement.setAttribute("PackageActualWeight", ePackage.getAttribute("Weight"));

		eElement.setAttribute("PackageActualLength", ePackage.getAttribute("Length") + " "
				+ ePackage.getAttribute("Width") + " " + ePackage.getAttribute("Height"));

	}

	/**
	 * Looks up the carrier service by service code, then the SCAC-and-service row for that key and
	 * SCAC. It returns that row's electronic code, or an empty string when none is found.
	 */
	@SuppressWarnings("unchecked")
	private String getElectronicCode(YFSContext oEnv, String sSCAC, String sService) {
		String sElectronicCode = "";
		String sCarrierServiceKey = "";

		String sCarrierService = sService;
		YFS_Carrier_Service oCarrierService = YFS_Carrier_ServiceDBHome.getInstance()
				.selectWithServiceCode(oEnv, sCarrierService);

		if (!YFCObject.isVoid(oCarrierService)) {
			sCarrierServiceKey = oCarrierService.getCarrier_Service_Key();
		}

		PLTQueryBuilder builder = new PLTQueryBuilder();
		getWhereForSCAC(builder, sSCAC, sCarrierServiceKey);
		YFS_SCAC_And_Service oScacAndService = YFS_SCAC_And_ServiceDBHome.getInstance()
				.selectWithWhere(oEnv, builder);
		if (!YFCObject.isVoid(oScacAndService)) {
			sElectronicCode = oScacAndService.getElectronic_Code();
		}
		return sElectronicCode;
	}

	/**
	 * Adds the carrier service key and SCAC key conditions joined by AND, and returns the same
	 * builder.
	 */
	PLTQueryBuilder getWhereForSCAC(PLTQueryBuilder builder, String sSCAC, String sCarrierServiceKey) {
		builder.appendString("CARRIER_SERVICE_KEY", "=", sCarrierServiceKey);
		builder.appendAND();
		builder.appendString("SCAC_KEY", "=", sSCAC);
		return builder;

	}

	/**
	 * Nothing to release: the adaptor holds no open resources between calls.
	 */
	@Override
	public void cleanup() {

	}
	
}
