/*
 * Runs a parcel carrier's shipping cycle over a text request protocol: shipping a carton with
 * optional return labels, deleting it, printing and reprinting labels, rating freight, and opening
 * and closing manifests. Most public operations first ask YCSCarrierApiCombination whether the
 * carrier supports them. Each then flattens the input XML into one attribute-only element, has
 * CarrierAdaptorUtil turn it into a request string ending in the literal 99,"" field, sends it to
 * the configured host and port, and parses the reply back into XML. Packages printed but not yet
 * manifested are kept as P rows in the manifest detail table so a later ship call can reuse the
 * stored reply. Opening and closing move the manifest header between statuses O and C, and
 * handleErrors turns an Errors reply into a YFCException.
 */
package com.pelmevel.ycs.business.adaptor;

import com.ibm.icu.text.SimpleDateFormat;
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
import com.pelmevel.ycs.business.YCSgetCodeData;
import com.pelmevel.ycs.core.YCSSystem;
import com.pelmevel.ycs.util.CarrierAdaptorUtil;
import com.pelmevel.ycs.util.YCSFileBuf;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.date.YDate;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.YFCDBContext;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNodeList;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCDate;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCLocale;
import com.pelmevel.yfc.util.YFCTimeZone;
import com.pelmevel.yfs.core.YFSSystem;
import com.pelmevel.yfs.japi.YFSEnvironment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;

/**
 * Parcel-carrier adaptor that sends request strings to the server named by the
 * ycs.fedex.powershipserver properties and tracks printed and manifested packages in the manifest
 * header and detail tables. The COD amount, declared value and return-label flag are kept in
 * fields during a call; processShipCarton resets them at its start.
 */
public class FedexAdaptor implements ParcelCarrierAdaptorInterface, YCSDefines, YCSErrors {
	/**
	 * Passed as the adaptor name to every CarrierAdaptorUtil request builder and reply parser in
	 * this class.
	 */
	private String _sFedexAdaptorName = "FedexAdaptor";
	/**
	 * Set back to true by processShipCarton and cleared by shipExistingPackage, so a reused
	 * package gets no return labels.
	 */
	private boolean bIsReturnLabelToBeProcessed = true;
	/**
	 * Shared by all calls on this instance; processShipCarton reads the defaulted pickup date back
	 * from it right after validateManifestNumber, so those two calls must stay in that order.
	 */
	private CarrierAdaptorUtil _oUtil = new CarrierAdaptorUtil();
	/**
	 * Set by processShipCarton from the modified input and copied onto the output by
	 * addContainerToManifest. They stay 0 when processShipCarton returns before the assignment,
	 * which happens when there is no PackageLevelDetail or the carrier/API combination is invalid.
	 */
	private double _dCODAmountWhileShip = 0.0, _dDeclaredValueWhileShip = 0.0;
	private static YFCLogCategory cat = YFCLogCategory.instance(FedexAdaptor.class);
	/**
	 * Host, port and tolerance are read once when the adaptor is built and then used for every
	 * call; a missing or non-numeric port property makes construction fail with
	 * NumberFormatException.
	 */
	private String sServerFedexName = YFSSystem.getProperty("ycs.fedex.powershipserver.ipaddress");
	private int iFedexPort = new Integer(YFSSystem.getProperty("ycs.fedex.powershipserver.portno")).intValue();
	/**
	 * Percentage of the stored package weight by which a reused package may differ;
	 * Double.parseDouble throws if the property is missing or not a number.
	 */
	private double dWeightTolerancePercent = Double.parseDouble(YFSSystem.getProperty("ycs.weight_tolerance_percent"));

	/**
	 * Ships the container with the carrier and returns the carrier output,
	 * including the tracking number to be applied to the carton. Return
	 * shipping labels are generated afterwards when required.
	 * 
	 * @param env
	 * @param sterlingDoc carrier input xml
	 * @return carrier output containing the tracking number
	 */
	public Document addContainerToManifest(YFSEnvironment env, Document sterlingDoc) {

		// The return-label block is detached before shipping so that processShipCarton, which
		// copies the attributes of every child of the root into the request element, neither sends
		// nor stores it; eReturnShippingLabels keeps the detached node for the label loop below.
		YFCDocument inDoc = YFCDocument.getDocumentFor(sterlingDoc);
		YFCElement eEle = inDoc.getDocumentElement();
		YFCElement eReturnShippingLabels = eEle.getChildElement("ReturnShippingLabels");
		if (cat.isDebugEnabled())
			cat.debug("The input to addContainerToManifest in FedexAdaptor:" + eEle);
		if (!YFCObject.isVoid(eReturnShippingLabels))
			eEle.removeChild(eReturnShippingLabels);

		// processShipCarton rebinds only its own parameter to the element returned by modifyInXML,
		// so eEle here still names the caller's root and the domestic check below reads the input
		// as received.
		YFCElement outElem = processShipCarton(env, eEle);

		// An Errors reply gets no package detail; any other reply, including the empty ShipCarton
		// from an early return, receives the amounts captured during this call.
		if (!YFCObject.equals(outElem.getTagName(), "Errors")) {
			YFCElement oOutPldElem = outElem.getChildElement("PackageLevelDetail", true);
			oOutPldElem.setAttribute("CODAmount", _dCODAmountWhileShip);
			oOutPldElem.setAttribute("DeclaredValueInsurance", _dDeclaredValueWhileShip);
		}
		if (cat.isDebugEnabled()) {
			cat.debug("The output after processShipCarton:" + outElem);
			cat.debug("bIsReturnLabelToBeProcessed :" + bIsReturnLabelToBeProcessed);
		}
		// Throws before any return label is attempted when the reply is an Errors element with a
		// positive count, so return labels are only requested for a shipped carton.
		handleErrors(outElem.getOwnerDocument().getDocument());

		// Both conditions must hold before the integration checks run on the original input and
		// the detached label block.
		if (outElem.getIntAttribute("TotalErrors") == 0 && bIsReturnLabelToBeProcessed) {
			boolean bIsReturnLabelIntegrationRequired = isReturnLabelIntegrationRequired(eEle, eReturnShippingLabels);
			if (bIsReturnLabelIntegrationRequired) {
				// Read once from the parent block and applied to every child label, choosing the
				// email transaction pair for all of them.
				boolean bEmailReturnLabel = eReturnShippingLabels.getBooleanAttribute("EmailReturnLabel");
				YFCElement ReturnTrackingDetails = outElem.createChild("ReturnTrackingDetails");
				int numberOfReturnLabels = 0;

				// Each child label yields exactly one ReturnTrackingDetail; for example two
				// children give NumberOfReturnTrackingNumbers 2, whether or not a carrier request
				// was made for either of them.
				for (Iterator i = (Iterator) eReturnShippingLabels.getChildren(); i.hasNext();) {
					numberOfReturnLabels++;
					YFCElement eReturnShippingLabel = (YFCElement)i.next();
					eReturnShippingLabel.setAttribute("Carrier", eReturnShippingLabels.getAttribute("Carrier"));
					// Without DoNotExitAPI, or when method 020 is not required, the label element
					// itself stands in as the reply, so its own TrackingNumber attribute, if any,
					// is the one reported.
					YFCElement eReturnLabelReply = eReturnShippingLabel;
					if (eReturnShippingLabel.getBooleanAttribute("DoNotExitAPI")) {
						if (cat.isDebugEnabled())
							cat.debug("DoNotExitAPI is true..Generating Return Shipping Labels..");
						eReturnShippingLabel.setAttribute("Carrier", eReturnShippingLabels.getAttribute("Carrier"));
						YCSCarrierApiCombination oCarrierApi = new YCSCarrierApiCombination();
						try {
							if (oCarrierApi.isMethodRequired((YFSContext) env,
									getCarrier(eReturnShippingLabel), "020")) {
								eReturnLabelReply = getFedExReturnShippingLabel((YFSContext) env, eReturnLabelReply, bEmailReturnLabel);
								if (eReturnLabelReply.getIntAttribute("TotalErrors") > 0) {
									// On a failed return label the already shipped carton is first
									// deleted at the carrier through deleteCartonFromManifest;
									// then the first Error's description gets the suffix and the
									// reply is passed to handleErrors.
									deleteCartonFromManifest((YFSContext) env, outElem, eEle);
									String sErrorDescription = eReturnLabelReply.getChildElement("Error")
											.getAttribute("ErrorDescription");
									String sModifiedErrorDescription = sErrorDescription
											+ "(Error occured during return label generation. Container not manifested)";
									eReturnLabelReply.getChildElement("Error").setAttribute("ErrorDescription",
											sModifiedErrorDescription);
									handleErrors(eReturnLabelReply.getOwnerDocument().getDocument());
								}
							}
						} catch (YCSException e) {
							e.printStackTrace();
							throw new YFCException(e);
						} catch (Exception e) {
							e.printStackTrace();
							throw new YFCException(e);
						}
					}
					
					String sReturnTrackingNumber = eReturnLabelReply.getAttribute("TrackingNumber");
					YFCElement ReturnTrackingDetail = ReturnTrackingDetails.createChild("ReturnTrackingDetail");
					ReturnTrackingDetail.setAttribute("ReturnTrackingNumber", sReturnTrackingNumber);
					cat.debug(" ReturnTrackingNumber == " + sReturnTrackingNumber);
				}
				// Set after the loop so the count covers every child label, and zero when the
				// block has no children.
				ReturnTrackingDetails.setAttribute("NumberOfReturnTrackingNumbers", numberOfReturnLabels);
			}
		}

		// The ship reply document is returned, now possibly carrying the ReturnTrackingDetails
		// child.
		return outElem.getOwnerDocument().getDocument();
	}

	/**
	 * Builds the DelPackage document that removeContainerFromManifest expects from the ship
	 * reply's tracking number and the input's carrier and account; it does nothing when the input
	 * has no PackageLevelDetail.
	 */
	private void deleteCartonFromManifest(YFSContext ctx, YFCElement oOutElem, YFCElement eEle) throws Exception,
			YCSException {
		YFCElement ePackageLevelDetail = eEle.getChildElement("PackageLevelDetail");
		if (YFCObject.isVoid(ePackageLevelDetail))
			return;
		else {
			YFCDocument doc = YFCDocument.createDocument("DelPackage");
			YFCElement oOutDocElem = doc.getDocumentElement();
			oOutDocElem.setAttribute("TrackingNumber", oOutElem.getAttribute("TrackingNumber"));
			oOutDocElem.setAttribute("Carrier", getCarrier(eEle));
			oOutDocElem.setAttribute("ShipperAccountNumber", eEle.getChildElement("PackageLevelDetail")
					.getAttribute("ShipperAccountNumber"));
			// This sends the carrier delete and also drops any P detail row matching that tracking
			// number.
			removeContainerFromManifest(ctx, doc.getDocument());
			return;
		}
	}

	/**
	 * Sends one return-label request built from the label element's attributes and parses the
	 * reply with the matching reply code; bEmailReturnLabel switches the pair from 020 and 120 to
	 * 037 and 137.
	 */
	private YFCElement getFedExReturnShippingLabel(YFSContext ctx, YFCElement eReturnShippingLabel,
			boolean bEmailReturnLabel) throws Exception {
		String sTransaction = "020", sReplyTransaction = "120";
		if (bEmailReturnLabel) {
			sTransaction = "037";
			sReplyTransaction = "137";
		}
		String sCarrier = getCarrier(eReturnShippingLabel);
		YFCElement eInXmlforBuildingString = YFCDocument.createDocument("InXMLForUploadString").getDocumentElement();
		// Only attributes are copied, so any child elements of the label element never reach the
		// request string.
		eInXmlforBuildingString.setAttributes(eReturnShippingLabel.getAttributes());
		String sFormedString = _oUtil.createInputXMLForFedExForTransaction(ctx, eInXmlforBuildingString, sTransaction,
				null, sCarrier, _sFedexAdaptorName)
				+ "99,\"\"";
		if (cat.isDebugEnabled())
			cat.debug("Input String to FedEx for Return Label Transaction:-" + sFormedString);

		// Named from the carrier, the literal ReturnLabel and the ShipID; carrier FEDX with ShipID
		// 77 gives FEDXReturnLabel77.txt after slash replacement.
		String sFedExDumpFileName = getDumpFileName(sCarrier + "ReturnLabel" + eInXmlforBuildingString.getAttribute("ShipID") + ".txt");
		// The request is dumped before sending and the reply only after parsing, so a send or
		// parse failure leaves only the request written.
		_oUtil.writeToFile("InXML :\n" + sFormedString, YCSSystem.getProperty("ycs.xmlDump.directory"),
				sFedExDumpFileName);

		String sFedexReplyForReturnLabel = _oUtil.sendandReceiveFedexBuffer(sFormedString, sServerFedexName,
				iFedexPort);

		YFCElement eOutXMLEle = _oUtil.createOutputXMLForFedexForTransaction(ctx, sFedexReplyForReturnLabel,
				sReplyTransaction, "ShipCarton", sCarrier, _sFedexAdaptorName);
		_oUtil.writeToFile("\n\nReply Buffer :\n\n" + sFedexReplyForReturnLabel, YCSSystem
				.getProperty("ycs.xmlDump.directory"), sFedExDumpFileName);
		return eOutXMLEle;
	}

	/**
	 * True only when the shipment is domestic, the label block exists,
	 * IsCarrierIntegrationRequired is set and a Carrier is named; a false result at any step skips
	 * all return labels.
	 */
	private boolean isReturnLabelIntegrationRequired(YFCElement eEle, YFCElement eReturnShippingLabels) {
		boolean bDomesticShipment = isDomesticShipment(eEle);
		if (!bDomesticShipment)
			return false;

		if (YFCObject.isVoid(eReturnShippingLabels))
			return false;

		if (!eReturnShippingLabels.getBooleanAttribute("IsCarrierIntegrationRequired"))
			return false;

		if (YFCObject.isVoid(eReturnShippingLabels.getAttribute("Carrier")))
			return false;

		return true;
	}

	/**
	 * A root without PackageLevelDetail counts as domestic; otherwise the IsDomesticShipment flag
	 * decides.
	 */
	private boolean isDomesticShipment(YFCElement eEle) {
		YFCElement oPldElem = eEle.getChildElement("PackageLevelDetail");
		if (YFCObject.isVoid(oPldElem))
			return true;
		return oPldElem.getBooleanAttribute("IsDomesticShipment");
	}

	/**
	 * Ships one carton: validates, flattens the input into one request element, reuses a stored
	 * printed package when one matches, otherwise sends transaction 020, parses reply 120 and, for
	 * print requests, stores the result as a P row.
	 */
	private YFCElement processShipCarton(YFSEnvironment env, YFCElement eEle) {
		bIsReturnLabelToBeProcessed = true;
		_dCODAmountWhileShip = _dDeclaredValueWhileShip = 0.0;
		YFCElement ePackageLevelDetail = eEle.getChildElement("PackageLevelDetail");
		// Both early returns give an empty ShipCarton with no TotalErrors attribute and send
		// nothing to the carrier.
		if (YFCObject.isVoid(ePackageLevelDetail)) {
			return YFCDocument.createDocument("ShipCarton").getDocumentElement();
		}

		// Check if the combination is valid
		YCSCarrierApiCombination oCarrierApi = new YCSCarrierApiCombination();
		try {
			if (!oCarrierApi.isValidCarrierApiCombination((YFSContext) env, getCarrier(eEle), "SHIPCARTON")) {
				return YFCDocument.createDocument("ShipCarton").getDocumentElement();
			}
		} catch (Exception e) {
			throw new YFCException(e);
		}

		YFCElement outElem = YFCDocument.createDocument("ShipCarton").getDocumentElement();

		String sTransaction = "020";
		YFCElement eInXmlforBuildingString = YFCDocument.createDocument("InXMLForUploadString").getDocumentElement();
		// Taken from the root as received and used for manifest validation, the request builder
		// and the reply parser.
		String Carrier = eEle.getAttribute("Carrier");

		String sPrintBuffer = "";
		// Lets the print buffer be removed before the reply is stored and put back on the returned
		// element afterwards.
		boolean bCarrierReturnedPrintBuffer = false;

		// Everything below reads the element returned by modifyInXML rather than the caller's
		// root.
		YFCElement modifiedInElem = _oUtil.modifyInXML((YFSContext) env, eEle);

		// Only the first commodity record stays in the input; the others are passed separately
		YFCNodeList commRecords = modifiedInElem.getElementsByTagName("CommodityRecord");
		YFCElement commRecordsOtherThanFirst = YFCDocument.createDocument("UPSPLD").getDocumentElement();
		int length = commRecords.getLength();
		// Walks from the last index down to 1 so index 0 stays; with three records, items 2 then 1
		// move under commRecordsOtherThanFirst. removeChild on modifiedInElem needs each record to
		// be its direct child.
		for (int i = length - 1; i > 0; i--) {
			YFCElement commRec = (YFCElement) commRecords.item(i);
			commRecordsOtherThanFirst.importNode(modifiedInElem.removeChild(commRec));
		}
		// Rebinding eEle means the stored Input_Xml, the reuse check and the label settings below
		// all see the modified element.
		eEle = modifiedInElem;

		ePackageLevelDetail = eEle.getChildElement("PackageLevelDetail");
		// Captured after modifyInXML, so the amounts reflect any change it made to
		// PackageLevelDetail.
		_dCODAmountWhileShip = ePackageLevelDetail.getDoubleAttribute("CODAmount");
		_dDeclaredValueWhileShip = ePackageLevelDetail.getDoubleAttribute("DeclaredValueInsurance");

		_oUtil.validateCarrier((YFSContext) env, eEle);

		// IsForShip becomes N under shipment-level integration and Y otherwise, and is flattened
		// into the request with the rest of PackageLevelDetail.
		boolean bIsShipmentLevelIntg = ePackageLevelDetail.getBooleanAttribute("IsShipmentLevelIntg");
		if (bIsShipmentLevelIntg)
			ePackageLevelDetail.setAttribute("IsForShip", "N");
		else
			ePackageLevelDetail.setAttribute("IsForShip", "Y");

		// Copies the attributes of every direct child into one flat element; when two children
		// carry the same attribute name, the later child's value wins.
		for (Iterator i = (Iterator) eEle.getChildren(); i.hasNext();) {
			YFCElement eIndividualEle = (YFCElement)i.next();
			eInXmlforBuildingString.setAttributes(eIndividualEle.getAttributes());
		}
		YDate tmpPickupDate;

		try {
			// Must run before getTmpPickupdate, which reads back a value held by _oUtil; any
			// failure from either is wrapped in YFCException.
			_oUtil.validateManifestNumber((YFSContext) env, eInXmlforBuildingString.getAttribute("ManifestNumber"),
					eInXmlforBuildingString.getAttribute("ShipperAccountNumber"), Carrier, eInXmlforBuildingString
							.getDateAttribute("PickupDate"), eInXmlforBuildingString.getAttribute("ShipNode"));
			tmpPickupDate = _oUtil.getTmpPickupdate();
		} catch (Exception e) {
			throw new YFCException(e);
		}

		// A non-null row means the tracking number is already stored as printed and the package is
		// unchanged; a manifested or modified package makes this throw YCS0214 or YCS0215 instead.
		YCS_Manifest_Ups_Dtl oManifestUpsDtl = checkIfPackageAlreadyExists((YFSContext) env, eEle);

		if (oManifestUpsDtl != null) {// Package is already shipped and not
			// modified.
			outElem = shipExistingPackage((YFSContext) env, eEle, oManifestUpsDtl);
			if (!YFCObject.equals(outElem.getTagName(), "Errors")) {
				YFCElement oOutPldElem = outElem.getChildElement("PackageLevelDetail", true);
				oOutPldElem.setAttribute("CODAmount", _dCODAmountWhileShip);
				oOutPldElem.setAttribute("DeclaredValueInsurance", _dDeclaredValueWhileShip);
			}
			return outElem;
		}

		// A blank PickupDate is filled only when validation produced a default date;
		// RetainBlankPickupDate keeps it blank instead, and an explicit PickupDate leaves
		// SaturdayPickupInd as the input had it.
		if (YFCObject.isVoid(eInXmlforBuildingString.getAttribute("PickupDate"))) {
			if (!YFCObject.isVoid(tmpPickupDate)) {
				if (eInXmlforBuildingString.getBooleanAttribute("RetainBlankPickupDate")) {
					eInXmlforBuildingString.setAttribute("PickupDate", "");
					cat.debug("Retaining blank Pickup Date being sent to FXRS");
				} else {
					// Formatted as yyyyMMdd and read back as a date to derive SaturdayPickupInd;
					// the match on Sat only works when the default locale renders day names in
					// English.
					eInXmlforBuildingString.setAttribute("PickupDate", tmpPickupDate.getString("yyyyMMdd"));
					YFCDate dte = eInXmlforBuildingString.getDateAttribute("PickupDate");
					SimpleDateFormat sde = new SimpleDateFormat("E MMM dd yyyy");
					if (sde.format(dte).substring(0, 3).equals("Sat"))
						eInXmlforBuildingString.setAttribute("SaturdayPickupInd", "1");
					else
						eInXmlforBuildingString.setAttribute("SaturdayPickupInd", "0");
					cat.debug("Defaulting Pickup Date being sent to FXRS");
				}
			}
		}
		// ResInd defaults to 0 when the input has none.
		if (YFCObject.isVoid(eInXmlforBuildingString.getAttribute("ResInd")))
			eInXmlforBuildingString.setAttribute("ResInd", "0");

		// Matches only the exact text 0.000000, so a CODAmount written as 0 or 0.0 leaves CODInd
		// as the input had it.
		if ("0.000000".equals(eInXmlforBuildingString.getAttribute("CODAmount")))
			eInXmlforBuildingString.setAttribute("CODInd", "0");

		// For charge type TPB the ID_AcctNumber is copied into ConsigneeUPSAcctNumber.
		if ("TPB".equals(eInXmlforBuildingString.getAttribute("ShipmentChgType")))
			eInXmlforBuildingString.setAttribute("ConsigneeUPSAcctNumber", eInXmlforBuildingString
					.getAttribute("ID_AcctNumber"));

		// A missing ConsigneeAttention falls back to ConsigneeCompanyName.
		if (YFCObject.isVoid(eInXmlforBuildingString.getAttribute("ConsigneeAttention")))
			eInXmlforBuildingString.setAttribute("ConsigneeAttention", eInXmlforBuildingString
					.getAttribute("ConsigneeCompanyName"));
		
		
		// PackageNo keeps at most the last 12 characters of the trimmed ShipID; a 15-character ID
		// ABCDEFGHIJKLMNO gives DEFGHIJKLMNO, and shorter IDs pass unchanged.
		String sShipId = eInXmlforBuildingString.getAttribute("ShipID").trim();

		if (sShipId.length() > 12) {
			eInXmlforBuildingString.setAttribute("PackageNo", sShipId.substring((sShipId.length() - 12), sShipId
					.length()));
		} else {
			eInXmlforBuildingString.setAttribute("PackageNo", sShipId);
		}
		
		if (bIsShipmentLevelIntg) {
			// The nine flags start with only index 3 set; a first package moves the Y to index 0
			// and a last package sets index 8. A middle package sends NNNYNNNNN, a first
			// YNNNNNNNN, a last NNNYNNNNY, and one that is both first and last YNNNNNNNY.
			char[] cOpenShipFlag = { 'N', 'N', 'N', 'Y', 'N', 'N', 'N', 'N', 'N' };

			if (YFCObject.equals(eInXmlforBuildingString.getAttribute("IsFirstPackageInShipment"), "Y")) {
				cOpenShipFlag[0] = 'Y';
				cOpenShipFlag[3] = 'N';
			}
			if (YFCObject.equals(eInXmlforBuildingString.getAttribute("IsLastPackageInShipment"), "Y"))
				cOpenShipFlag[8] = 'Y';
			eInXmlforBuildingString.setAttribute("OpenShipFlags", new String(cOpenShipFlag));
			eInXmlforBuildingString.setAttribute("OpenShipIndex", eInXmlforBuildingString
					.getAttribute("FedxOpenShipIndex"));
			// Under shipment-level integration only the last package gets the print-or-save
			// setting; outside it every package does.
			if (cOpenShipFlag[8] == 'Y')
				setPrintOrSaveLabelForFedEx(eEle.getChildElement("PackageLevelDetail"), eInXmlforBuildingString);

			// ReferenceNotes is overwritten with the ShipmentNumber for shipment-level packages
			// only.
			eInXmlforBuildingString.setAttribute("ReferenceNotes", eInXmlforBuildingString
					.getAttribute("ShipmentNumber"));
		} else {
			setPrintOrSaveLabelForFedEx(eEle.getChildElement("PackageLevelDetail"), eInXmlforBuildingString);
		}
		// Commodity records after the first go to the builder separately, and the request ends
		// with the literal 99,"" field.
		String sFormedString = _oUtil.createInputXMLForFedExForTransaction((YFSContext) env, eInXmlforBuildingString,
				sTransaction, commRecordsOtherThanFirst, Carrier, _sFedexAdaptorName)
				+ "99,\"\"";
		if (cat.isDebugEnabled())
			cat.debug("Input String to FedEx:-" + sFormedString);

		// Named from Carrier and ShipID, so carrier FEDX with ShipID 123 dumps to FEDX123.txt.
		String sFedExDumpFileName = getDumpFileName(eInXmlforBuildingString.getAttribute("Carrier")
				+ eInXmlforBuildingString.getAttribute("ShipID") + ".txt");
		YFCElement outElemFromFedex;

		// Dump, send, parse and dump again; any failure in these steps is wrapped in YFCException
		// and no detail row is stored.
		try {
			_oUtil.writeToFile("InXML :\n" + sFormedString, YCSSystem
					.getProperty("ycs.xmlDump.directory"), sFedExDumpFileName);
			String sFedexReply = _oUtil.sendandReceiveFedexBuffer(sFormedString, sServerFedexName, iFedexPort);
			outElemFromFedex = _oUtil.createOutputXMLForFedexForTransaction((YFSContext) env, sFedexReply, "120",
					"ShipCarton", Carrier, _sFedexAdaptorName);
			_oUtil.writeToFile("\n\nReply Buffer :\n\n" + sFedexReply,
					YCSSystem.getProperty("ycs.xmlDump.directory"), sFedExDumpFileName);
		} catch (Exception e) {
			throw new YFCException(e);
		}

		// When the last package of a shipment-level integration comes back without a
		// MasterTrackingNumber, its own tracking number becomes the master.
		if (bIsShipmentLevelIntg
				&& YFCObject.equals(eInXmlforBuildingString.getAttribute("IsLastPackageInShipment"), "Y")
				&& YFCObject.isVoid(outElemFromFedex.getAttribute("MasterTrackingNumber")))
			outElemFromFedex.setAttribute("MasterTrackingNumber", outElemFromFedex.getAttribute("TrackingNumber"));

		// Only print requests with an error-free reply are recorded, with flag P, so a later ship
		// call with this tracking number can find and reuse the row.
		if (YFCObject.equals(eInXmlforBuildingString.getAttribute("IsForPrint"), "Y")) {
			if (outElemFromFedex.getIntAttribute("TotalErrors") == 0) {
				// The print buffer is taken off before the reply is serialized into Output_Xml, so
				// the stored reply has no label data and a reused package is returned without
				// PrintBuffer.
				if (outElemFromFedex.hasAttribute("PrintBuffer")) {
					bCarrierReturnedPrintBuffer = true;
					sPrintBuffer = outElemFromFedex.getAttribute("PrintBuffer");
					outElemFromFedex.removeAttribute("PrintBuffer");
				}
				oManifestUpsDtl = YCS_Manifest_Ups_Dtl.newInstance();
				// Input_Xml holds the modified input, which isPackageModified compares against on
				// the next ship call.
				oManifestUpsDtl.readXML(eEle.getChildElement("PackageLevelDetail"));
				oManifestUpsDtl.setInput_Xml(eEle.toString());
				oManifestUpsDtl.setOutput_Xml(outElemFromFedex.toString());
				oManifestUpsDtl.setPackage_Tracking_Number(outElemFromFedex.getAttribute("TrackingNumber"));
				oManifestUpsDtl.setShip_ID(eEle.getChildElement("PackageLevelDetail").getAttribute("ShipID"));
				oManifestUpsDtl.setManifested_Flag("P");

				YCS_Manifest_Ups_DtlDBHome.getInstance().insert((YFSContext) env, oManifestUpsDtl);
				if (bCarrierReturnedPrintBuffer) {
					outElemFromFedex.setAttribute("PrintBuffer", sPrintBuffer);
				}
			}
		}

		return outElemFromFedex;
	}

	/**
	 * Only the value S changes the request, setting LabelFormatValue to S and blanking
	 * ThermalLabelPrinterID; any other value, or none, leaves both as they are.
	 */
	private void setPrintOrSaveLabelForFedEx(YFCElement oPldElem, YFCElement eInputElem) {
		String sPrintOrSaveLabel = oPldElem.getAttribute("PrintOrSaveLabel");

		if (YFCObject.equals(sPrintOrSaveLabel, "S")) {
			eInputElem.setAttribute("LabelFormatValue", "S");
			eInputElem.setAttribute("ThermalLabelPrinterID", "");
		}

	}

	/**
	 * Returns null when the input has no tracking number or no row matches account and tracking
	 * number; at most one row is fetched and checked.
	 */
	private YCS_Manifest_Ups_Dtl checkIfPackageAlreadyExists(YFSContext ctx, YFCElement eEle) throws YCSException {
		YFCElement oPldElem = eEle.getChildElement("PackageLevelDetail");
		if (YFCObject.isVoid(oPldElem.getAttribute("PackageTrackingNumber")))
			return null;

		PLTQueryBuilder builder = new PLTQueryBuilder();
		builder.appendString("SHIPPER_ACCOUNT_NUMBER", "=", oPldElem.getAttribute("ShipperAccountNumber"));
		builder.appendAND().appendString("PACKAGE_TRACKING_NUMBER","=",oPldElem.getAttribute("PackageTrackingNumber"));

		List oManifestUpsDtlList = YCS_Manifest_Ups_DtlDBHome.getInstance().listWithWhere(ctx, builder,1);
		YCS_Manifest_Ups_Dtl oManifestUpsDtl = null;
		if (oManifestUpsDtlList.size() > 0) {
			oManifestUpsDtl = (YCS_Manifest_Ups_Dtl) oManifestUpsDtlList.get(0);
			// A found row must still carry flag P; any other flag throws YCS0214 before the
			// contents are compared.
			if (!YFCObject.equals(oManifestUpsDtl.getManifested_Flag(), "P")) {
				YCSException ex = new YCSException("YCS0214");
				ex.setAttribute("YCS0214", "The Package is already manifested");
				throw ex;
			}
			// The stored input is reparsed and compared with the new one; any difference
			// isPackageModified reports throws YCS0215.
			YFCElement oElemFromDB = YFCDocument.getDocumentFor(oManifestUpsDtl.getInput_Xml()).getDocumentElement();
			if (isPackageModified(ctx, eEle, oElemFromDB)) {
				YCSException ex = new YCSException("YCS0215");
				ex.setAttribute("YCS0215", "The Package is modified after label print");
				throw ex;
			}
		}
		return oManifestUpsDtl;
	}

	/**
	 * Compares weight within tolerance, then ConsigneeAddress1, ConsigneeAddress2, ConsigneeCity
	 * and PickupDate exactly, returning true at the first difference found.
	 */
	private boolean isPackageModified(YFSContext ctx, YFCElement oNewXML, YFCElement oOldXML) {
		YFCElement oOldPldElem = oOldXML.getChildElement("PackageLevelDetail");
		YFCElement oNewPldElem = oNewXML.getChildElement("PackageLevelDetail");

		cat.debug(" oOldPldElem == " + oOldPldElem);
		cat.debug(" oNewPldElem == " + oNewPldElem);

		double oOldWeight = oOldPldElem.getDoubleAttribute("PackageActualWeight");
		double oNewWeight = oNewPldElem.getDoubleAttribute("PackageActualWeight");

		// The allowed difference is that percent of the old weight: with 10.0 and 5 percent the
		// limit is 0.5, so 10.4 passes and 10.6 counts as modified; an old weight of 0 allows no
		// change at all.
		if (Math.abs(oOldWeight - oNewWeight) > ((oOldWeight * dWeightTolerancePercent) / 100)) {
			cat.debug("PackageActualWeight is modified beyond " + dWeightTolerancePercent + " limit ");
			return true;
		}

		if (isPackageAttrModified(oOldPldElem, oNewPldElem, "ConsigneeAddress1")) {
			cat.debug("ConsigneeAddress1 is modified ");
			return true;
		}

		if (isPackageAttrModified(oOldPldElem, oNewPldElem, "ConsigneeAddress2")) {
			cat.debug("ConsigneeAddress2 is modified ");
			return true;
		}

		if (isPackageAttrModified(oOldPldElem, oNewPldElem, "ConsigneeCity")) {
			cat.debug("ConsigneeCity is modified ");
			return true;
		}

		if (isPackageAttrModified(oOldPldElem, oNewPldElem, "PickupDate")) {
			cat.debug("PickupDate is modified ");
			return true;
		}

		return false;
	}

	private boolean isPackageAttrModified(YFCElement oOldElem, YFCElement oNewElem, String sAttrName) {
		if (YFCObject.equals(oOldElem.getAttribute(sAttrName), oNewElem.getAttribute(sAttrName)))
			return false;
		return true;
	}

	/**
	 * Only for carrier FEDX is the P row deleted; for any other carrier it stays and can be reused
	 * again by a later call.
	 */
	private YFCElement shipExistingPackage(YFSContext ctx, YFCElement eEle, YCS_Manifest_Ups_Dtl oManifestUpsDtl) {
		String sOutputXML = oManifestUpsDtl.getOutput_Xml();
		String sCarrier = eEle.getAttribute("Carrier");
		if (YFCObject.equals(sCarrier, "FEDX")) {
			YCS_Manifest_Ups_DtlDBHome.getInstance().delete(ctx, oManifestUpsDtl);
		}

		bIsReturnLabelToBeProcessed = false;
		// The stored Output_Xml is parsed back into a new element and returned.
		return YFCDocument.getDocumentFor(sOutputXML).getDocumentElement();
	}

	/**
	 * Throws a YFCException only when the root is Errors with TotalErrors above 0; any other
	 * document returns normally.
	 */
	private void handleErrors(Document apiOutDoc) {
		YFCDocument outXMLDoc = YFCDocument.getDocumentFor(apiOutDoc);

		if (!YFCObject.isNull(outXMLDoc)) {
			YFCElement oOutDocElem = outXMLDoc.getDocumentElement();
			if (YFCObject.equals(oOutDocElem.getTagName(), "Errors")) {
				int iTotalErrors = oOutDocElem.getIntAttribute("TotalErrors");

				if (iTotalErrors > 0) {

					YFCException oEx = new YFCException("Carrier Integration failed");
					YFCElement eErrorElem;

					// Each Error child overwrites the same four attributes, so the thrown
					// exception carries the values of the last child; ErrorMessage repeats the
					// description.
					for (Iterator i = (Iterator) oOutDocElem.getChildren(); i.hasNext();) {
						eErrorElem = (YFCElement)i.next();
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
	 * Deletes a package at the carrier: checks the combination and method 023, removes any P row,
	 * sends either a delete request or, for a shipment still open, a ship-style request, and
	 * returns the parsed reply.
	 */
	public Document removeContainerFromManifest(YFSEnvironment env, Document sterlingDoc) {

		YFCElement eEle = YFCDocument.getDocumentFor(sterlingDoc).getDocumentElement();
		String Carrier = getCarrier(eEle);
		YFSContext ctx = (YFSContext)env;
		String sFedexReply = new String();

		// A void Carrier throws YCS0213 outside the try block, so it reaches the caller unwrapped.
		if (YFCObject.isVoid(Carrier)) {
			throw new YCSException("YCS0213");
		}

		YFCElement eOutXMLEle = null;
		YCSCarrierApiCombination oCarrierApi = new YCSCarrierApiCombination();
		try {
			// An invalid combination returns an empty DeletePackage without touching the detail
			// table; when 023 is not required the same empty document comes from the end.
			if (!oCarrierApi.isValidCarrierApiCombination(ctx, Carrier, "DELETECARTON")) {
				return YFCDocument.createDocument("DeletePackage").getDocument();
			}

			if (oCarrierApi.isMethodRequired(ctx, Carrier, "023")) {

				String sTransaction = "023";
				String sReplyTransaction = "123";
				String sFedExDumpFileName = getDumpFileName(eEle.getAttribute("Carrier") + eEle.getAttribute("TrackingNumber")
						+ ".txt");
				// Check if a manifested and printed label corresponding to this container is present. If present delete it.	
				deletePrintedCarton(ctx,eEle);

				String sFormedString = "";
				// With shipment-level integration and fewer containers manifested than the total,
				// say 2 of 3, a ship-style request is built instead and its reply is parsed as 120
				// rather than 123.
				if (YFCObject.equals(eEle.getAttribute("IsShipmentLevelIntg"), "Y")
						&& eEle.getIntAttribute("NoOfContainersManifested") < eEle.getIntAttribute("TotalNoOfContainers")) {
					sFormedString = CreateFedExShipCartonXMLForDeleteCarton(ctx, eEle) + "99,\"\"";
					sReplyTransaction = "120";
				} else {
					sFormedString = _oUtil.createInputXMLForFedExForTransaction(ctx, eEle, sTransaction, null, Carrier,
							_sFedexAdaptorName)
							+ "99,\"\"";
				}

				// Dumps are written only when code data FEDEXINXMLDUMP or FEDEXREPLYDUMP is Y for
				// the carrier, unlike the ship path, which always dumps.
				if (new YCSgetCodeData().isValidCodeData(ctx, Carrier, "FEDEXINXMLDUMP", "Y"))
					_oUtil.writeToFile("InXML :\n" + sFormedString, YCSSystem
							.getProperty("ycs.xmlDump.directory"), sFedExDumpFileName);

				sFedexReply = _oUtil.sendandReceiveFedexBuffer(sFormedString, sServerFedexName, iFedexPort);

				eOutXMLEle = _oUtil.createOutputXMLForFedexForTransaction(ctx, sFedexReply, sReplyTransaction,
						"DeletePackage", Carrier, _sFedexAdaptorName);

				if (new YCSgetCodeData().isValidCodeData(ctx, Carrier, "FEDEXREPLYDUMP", "Y"))
					_oUtil.writeToFile("\n\nReply Buffer :\n\n" + sFedexReply, YCSSystem
							.getProperty("ycs.xmlDump.directory"), sFedExDumpFileName);

				// An error reply throws here, and the catch below wraps that exception again in a
				// new YFCException.
				handleErrors(eOutXMLEle.getOwnerDocument().getDocument());
				return eOutXMLEle.getOwnerDocument().getDocument();
			}

		} catch (Exception e) {
			e.printStackTrace();
			throw new YFCException(e);
		}
		return YFCDocument.createDocument("DeletePackage").getDocument();
	}

	/**
	 * Builds the request through YCSFileBuf, one field per append: field 0 holds 020, field 541 a
	 * flag string, 542 the FedxOpenShipIndex and 29 the tracking number. With 0 or 1 containers
	 * manifested the flags are NNNNNNNYN, with 2 or more NNNNNNYNN.
	 */
	private String CreateFedExShipCartonXMLForDeleteCarton(YFSContext ctx, YFCElement eEle) {
		YCSFileBuf oRequestBuf = new YCSFileBuf();
		oRequestBuf.appendFedExFileBuffer("YCS_STRING", "0", "020");
		if (eEle.getIntAttribute("NoOfContainersManifested") <= 1)
			oRequestBuf.appendFedExFileBuffer("YCS_STRING", "541", "NNNNNNNYN");
		else
			oRequestBuf.appendFedExFileBuffer("YCS_STRING", "541", "NNNNNNYNN");

		oRequestBuf.appendFedExFileBuffer("YCS_STRING", "542", eEle.getAttribute("FedxOpenShipIndex"));
		oRequestBuf.appendFedExFileBuffer("YCS_STRING", "29", eEle.getAttribute("TrackingNumber"));

		return oRequestBuf.getInputFileStream();
	}
	
	/**
	 * Removes at most the one P row matching account, carrier and tracking number; nothing happens
	 * when none matches.
	 */
	private void deletePrintedCarton(YFSContext ctx, YFCElement eEle){
		PLTQueryBuilder builder = new PLTQueryBuilder();
		getWhereForManifestDtlsWithFlag(builder, eEle);
		YCS_Manifest_Ups_Dtl oManifestUpsDtl = YCS_Manifest_Ups_DtlDBHome.getInstance().selectWithWhere(ctx,builder);
		if(!YFCObject.isVoid(oManifestUpsDtl)){
			YCS_Manifest_Ups_DtlDBHome.getInstance().delete(ctx,oManifestUpsDtl);
		}

	}

	/**
	 * Filter for P rows by the account, carrier and tracking number of a delete request.
	 */
	PLTQueryBuilder getWhereForManifestDtlsWithFlag(PLTQueryBuilder builder, YFCElement ele) {
		builder.appendString("SHIPPER_ACCOUNT_NUMBER", "=", ele.getAttribute("ShipperAccountNumber"));
		builder.appendAND();
		builder.appendString("CARRIER", "=", ele.getAttribute("Carrier"));
		builder.appendAND();
		builder.appendString("PACKAGE_TRACKING_NUMBER", "=", ele.getAttribute("TrackingNumber"));
		builder.appendAND();
		builder.appendString("MANIFESTED_FLAG", "=", "P");
		return builder;
	}

	/**
	 * Opens a manifest: validates the input, then either sets the matching header back to status O
	 * or inserts a new header with status O.
	 */
	public Document openManifest(YFSEnvironment env, Document sterlingDoc) {
		YFCDocument inDoc = YFCDocument.getDocumentFor(sterlingDoc);

		YFCElement inElement = inDoc.getDocumentElement();
		String Carrier = getCarrier(inElement);
		YFSContext ctx = (YFSContext)env;
		// Check if the combination is valid
		YCSCarrierApiCombination oCarrierApi = new YCSCarrierApiCombination();
		try {
			if (!oCarrierApi.isValidCarrierApiCombination(ctx, Carrier, "OPENMANIFEST")) {
				return YFCDocument.createDocument("OpenManifest").getDocument();
			}

			String ManifestNum = inElement.getAttribute("ManifestNumber");
			String PickUpDate = inElement.getAttribute("PickupDate");
			String ShipperAcctNum = inElement.getAttribute("ShipperAccountNumber");
			String PickupSumNum = inElement.getAttribute("PickUpSummaryNumber");

			// Validating the input here itself
			YCS_Manifest_Ups_Hdr oManiHdr = doValidationsBeforeOpenManifest(ctx, inDoc);
			// An existing header, such as a closed one whose pickup date is not before the node's
			// current time, is set to O; a given PickUpSummaryNumber replaces the stored one and a
			// blank keeps it.
			if (!YFCObject.isVoid(oManiHdr)) {
				oManiHdr.setStatus("O");
				if (!YFCObject.isVoid(PickupSumNum)) {
					oManiHdr.setPickUp_Summary_No(PickupSumNum);
				}
				YCS_Manifest_Ups_HdrDBHome.getInstance().update((YFCDBContext) env, oManiHdr);
			} else {

				YFCDocument oinXMLforInsertDoc = YFCDocument.createDocument("openManifest");
				YFCElement eHdrRecordEle = oinXMLforInsertDoc.getDocumentElement();
				YCS_Manifest_Ups_Hdr oHdrRec = YCS_Manifest_Ups_Hdr.newInstance();
				eHdrRecordEle.setAttribute("Carrier", Carrier);
				eHdrRecordEle.setAttribute("ManifestNumber", ManifestNum);
				eHdrRecordEle.setAttribute("Status", "O");
				// A blank PickupDate takes the ship node's current date, as in the validation.
				if (YFCObject.isVoid(PickUpDate))
					PickUpDate = getNodeTimeStamp(ctx, inElement.getAttribute("ShipNode")).toString().substring(0, 8);
				eHdrRecordEle.setAttribute("PickupDate", PickUpDate);
				eHdrRecordEle.setAttribute("PickUpSummaryNumber", PickupSumNum);
				eHdrRecordEle.setAttribute("ShipperAccountNumber", ShipperAcctNum);
				// readXML fills the record from the attributes built above; the status is set
				// again afterwards so the row is inserted as O.
				oHdrRec.readXML(eHdrRecordEle);
				oHdrRec.setStatus("O");
				YCS_Manifest_Ups_HdrDBHome.getInstance().insert((YFCDBContext) env, oHdrRec);
			}
			return YFCDocument.createDocument("OpenManifest").getDocument();
		} catch (Exception e) {
			e.printStackTrace();
			throw new YFCException(e);
		}
	}

	/**
	 * Looks the ship node up by key and converts the database's current date into the time zone of
	 * the node's locale.
	 */
	public YTimestamp getNodeTimeStamp(YFSContext oEnv, String sNodeKey) {
		YFS_Ship_Node oShipNode = YFS_Ship_NodeDBHome.getInstance().selectWithPK(oEnv, sNodeKey);
		YFCLocale oLocale = YFCLocale.getYFCLocale(oShipNode.getLocalecode());
		return YFCTimeZone.getTimeZoneTimestamp(oEnv.getDBDate(), oLocale.getTimezone());
	}

	/**
	 * Returns the header to reopen, or null when a new one should be inserted; a missing carrier,
	 * manifest number or account throws YCS0213, YCS0202 or YCS0042.
	 */
	private YCS_Manifest_Ups_Hdr doValidationsBeforeOpenManifest(YFSContext oEnv, YFCDocument sterlingInDoc) {
		YCS_Manifest_Ups_Hdr oManiHdr = null;
		YFCElement inElem = sterlingInDoc.getDocumentElement();
		String sCarrier = inElem.getAttribute("Carrier");
		if (YFCObject.isVoid(sCarrier))
			throw new YCSException("YCS0213");
		String ManifestNum = inElem.getAttribute("ManifestNumber");
		String PickUpDate = inElem.getAttribute("PickupDate");
		String ShipperAcctNum = inElem.getAttribute("ShipperAccountNumber");

		if (YFCObject.isVoid(ManifestNum))
			throw new YCSException("YCS0202");
		if (YFCObject.isVoid(PickUpDate))
			PickUpDate = getNodeTimeStamp(oEnv, inElem.getAttribute("ShipNode")).toString().substring(0, 8);
		if (YFCObject.isVoid(ShipperAcctNum))
			throw new YCSException("YCS0042");

		List aManiHdrList = null;
		String sStatus = "O";

		PLTQueryBuilder builder = new PLTQueryBuilder();
		// Only one open manifest per carrier, pickup date and account is allowed; if one exists
		// under a different number, YCS0203 reports that number.
		getWhereForManifestHdr(builder, sCarrier, PickUpDate, ShipperAcctNum, sStatus);
		aManiHdrList = YCS_Manifest_Ups_HdrDBHome.getInstance().listWithWhere(oEnv, builder, 10000);
		if (aManiHdrList.size() > 0) {
			oManiHdr = (YCS_Manifest_Ups_Hdr) aManiHdrList.get(0);
			if (!ManifestNum.equals(oManiHdr.getManifest_Number())) {
				YCSException e = new YCSException("YCS0203");
				e.setAttribute("Carrier", sCarrier);
				e.setAttribute("ManifestNumber", oManiHdr.getManifest_Number());
				throw e;
			}
		}

		builder = new PLTQueryBuilder();
		// Looks the requested manifest up by carrier, account and number; when none is found,
		// oManiHdr keeps the row from the first query, which by then has this same number.
		getWhereForManifest(builder, sCarrier, ManifestNum, ShipperAcctNum);
		aManiHdrList = new ArrayList();
		aManiHdrList = YCS_Manifest_Ups_HdrDBHome.getInstance().listWithWhere(oEnv, builder,1);
		if (aManiHdrList.size() > 0)
			oManiHdr = (YCS_Manifest_Ups_Hdr) aManiHdrList.get(0);

		if (!YFCObject.isVoid(oManiHdr)) {
			// Status U throws YCS0201; C with a pickup date before the node's current time throws
			// YCS0205; otherwise the first eight characters of the stored pickup date must equal
			// PickUpDate or YCS0206 is thrown.
			if ("U".equals(oManiHdr.getStatus()))
				throw new YCSException("YCS0201");

			if ("C".equals(oManiHdr.getStatus())) {
				YTimestamp nodeTimeStamp = getNodeTimeStamp(oEnv, inElem.getAttribute("ShipNode"));
				if (oManiHdr.getPickup_Date().before(nodeTimeStamp))
					throw new YCSException("YCS0205");
			}

			if (!YFCObject.equals(PickUpDate, oManiHdr.getPickup_Date().toString().substring(0, 8)))
				throw new YCSException("YCS0206");
		}

		return oManiHdr;
	}

	/**
	 * Filters headers by carrier, pickup date, status and account; the pickup date text is parsed
	 * by YDate.newDate.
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
	 * Filters headers by carrier, account and manifest number for the lookup of the requested
	 * manifest.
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

	/**
	 * Closes a manifest after validation; when method 007 is required and the pickup date is today
	 * at the node, it first deletes every P carton and sends the close request, marking the header
	 * C on success.
	 */
	public Document closeManifest(YFSEnvironment env, Document sterlingDoc) {
		YFCDocument inDoc = YFCDocument.getDocumentFor(sterlingDoc);
		YFCElement inElem = inDoc.getDocumentElement();
		YFSContext ctx = (YFSContext)env;

		String Carrier = inElem.getAttribute("Carrier");
		// Check if the combination is valid
		YCSCarrierApiCombination oCarrierApi = new YCSCarrierApiCombination();
		try {
			if (!oCarrierApi.isValidCarrierApiCombination(ctx, Carrier, "CLOSEMANIFEST")) {
				return YFCDocument.createDocument("CloseManifest").getDocument();
			}
			YCS_Manifest_Ups_Hdr oManifestHdr = doValidationsBeforeCloseManifest(ctx, inElem);
			// When method 007 is not required the header keeps its status and an empty
			// CloseManifest is returned from the end.
			if (oCarrierApi.isMethodRequired(ctx, Carrier, "007")) {

				YFCDocument outDoc = YFCDocument.createDocument("CloseManifest");
				YFCElement outElem = outDoc.getDocumentElement();

				// The carrier is called only when the header's pickup date equals the node's
				// current date; otherwise the header is just marked C and an empty CloseManifest
				// is returned.
				if (oManifestHdr.getPickup_Date().equals(getNodeTimeStamp(ctx, inElem.getAttribute("ShipNode")).getYDate())) {
					// Every P carton on this manifest is removed at the carrier and from the table
					// before the close request is built.
					deleteUnManifestedCartons(ctx, inElem, oManifestHdr);

					String sTransaction = "007";
					String sFormedString = _oUtil.createInputXMLForFedExForTransaction(ctx, inElem, sTransaction, null,
							Carrier, _sFedexAdaptorName)
							+ "99,\"\"";
					String sFedexReply = _oUtil.sendandReceiveFedexBuffer(sFormedString, sServerFedexName, iFedexPort);
					outElem = _oUtil.createOutputXMLForFedexForTransaction(ctx, sFedexReply, "107", "CloseManifest",
							Carrier, _sFedexAdaptorName);

					// A reply with errors leaves the header unchanged and is returned, unless the
					// first Error has code 2021; then the header is marked C and a
					// CloseManifestOnDelivery document is returned instead.
					if (!YFCObject.isVoid(outElem.getAttribute("TotalErrors"))) {
						if (outElem.getIntAttribute("TotalErrors") > 0) {
							if (checkIfManifestExistsOnCarrierServer(ctx, outElem, true)) {
								oManifestHdr.setStatus("C");
								YCS_Manifest_Ups_HdrDBHome.getInstance().update(ctx, oManifestHdr);
								return closeManifestOnDelivery().getDocument();
							}
							return outElem.getOwnerDocument().getDocument();
						}
					}
				}
				// This update also saves a PickUpSummaryNumber that validation set on the header
				// object.
				oManifestHdr.setStatus("C");
				YCS_Manifest_Ups_HdrDBHome.getInstance().update(ctx, oManifestHdr);

				return outElem.getOwnerDocument().getDocument();
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new YFCException(e);
		}
		return YFCDocument.createDocument("CloseManifest").getDocument();
	}

	/**
	 * Looks only at the first Error child: code 2021 counts when bIsCarrierFEDX is true and N/A
	 * when it is false; closeManifest passes true.
	 */
	private boolean checkIfManifestExistsOnCarrierServer(YFSContext ctx, YFCElement eEle, boolean bIsCarrierFEDX) {
		boolean bManifestExists = false;
		YFCElement eError = eEle.getChildElement("Error");
		String sErrorCode = eError.getAttribute("ErrorCode");
		if ((YFCObject.equals(sErrorCode, "2021") && bIsCarrierFEDX)
				|| (YFCObject.equals(sErrorCode, "N/A") && !bIsCarrierFEDX))
			bManifestExists = true;

		return bManifestExists;
	}

	private YFCDocument closeManifestOnDelivery() {
		return YFCDocument.createDocument("CloseManifestOnDelivery");
	}

	/**
	 * For each P row of the manifest, sends a DelPackage through removeContainerFromManifest, then
	 * deletes the row; an error on any package throws and stops the loop, leaving the remaining
	 * rows in place.
	 */
	private void deleteUnManifestedCartons(YFSContext ctx, YFCElement eEle, YCS_Manifest_Ups_Hdr oManiHdr)
			throws Exception, YCSException {
		PLTQueryBuilder builder = new PLTQueryBuilder();
		getWhereForManifestDtlsWithFlag(builder, oManiHdr);
		List oManifestUpsDtlList = YCS_Manifest_Ups_DtlDBHome.getInstance().listWithWhere(ctx, builder, Integer.MAX_VALUE);
		YCS_Manifest_Ups_Dtl oManifestUpsDtl;
		YFCDocument doc;
		YFCElement oOutDocElem;
		for (Iterator i = oManifestUpsDtlList.iterator(); i.hasNext();) {
			oManifestUpsDtl = (YCS_Manifest_Ups_Dtl) i.next();

			doc = YFCDocument.createDocument("DelPackage");
			oOutDocElem = doc.getDocumentElement();
			oOutDocElem.setAttribute("TrackingNumber", oManifestUpsDtl.getPackage_Tracking_Number());
			oOutDocElem.setAttribute("Carrier", oManifestUpsDtl.getCarrier());
			oOutDocElem.setAttribute("ShipperAccountNumber", oManifestUpsDtl.getShipper_Account_Number());

			removeContainerFromManifest(ctx, doc.getDocument());

			YCS_Manifest_Ups_DtlDBHome.getInstance().delete(ctx, oManifestUpsDtl);
		}
	}

	/**
	 * Filter for P rows of one manifest header, by its number, carrier and account.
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

	/**
	 * Finds the header by carrier, number and account; none throws YCS0207, U throws YCS0201, C
	 * throws YCS0210, and an open header whose pickup date is after the node's current time throws
	 * YCS0041.
	 */
	private YCS_Manifest_Ups_Hdr doValidationsBeforeCloseManifest(YFSContext ctx, YFCElement inElem) throws Exception {
		String Carrier = inElem.getAttribute("Carrier");
		String ManifestNum = inElem.getAttribute("ManifestNumber");
		String ShipperAcctNum = inElem.getAttribute("ShipperAccountNumber");
		String PickupSumNum = inElem.getAttribute("PickUpSummaryNumber");
		YCS_Manifest_Ups_Hdr oManiHdr = null;
		if (YFCObject.isVoid(Carrier))
			throw new YCSException("YCS0213");
		if (YFCObject.isVoid(ManifestNum))
			throw new YCSException("YCS0202");
		if (YFCObject.isVoid(ShipperAcctNum))
			throw new YCSException("YCS0042");

		PLTQueryBuilder builder = new PLTQueryBuilder();
		getWhereForManifestDtls(builder, Carrier, ManifestNum, ShipperAcctNum);
		List aManiHdrList = YCS_Manifest_Ups_HdrDBHome.getInstance().listWithWhere(ctx, builder, 1);
		if (aManiHdrList.size() > 0) {
			oManiHdr = (YCS_Manifest_Ups_Hdr) aManiHdrList.get(0);
			if ("U".equals(oManiHdr.getStatus()))
				throw new YCSException("YCS0201");
			if ("C".equals(oManiHdr.getStatus()))
				throw new YCSException("YCS0210");
			if ("O".equals(oManiHdr.getStatus())
					&& oManiHdr.getPickup_Date().after(getNodeTimeStamp(ctx, inElem.getAttribute("ShipNode")))) {
				throw new YCSException("YCS0041");
			}

			// A given PickUpSummaryNumber is set on the header object, which is persisted only if
			// closeManifest later updates it.
			if (YFCObject.isVoid(PickupSumNum)) {
				PickupSumNum = oManiHdr.getPickUp_Summary_No();
			} else {
				oManiHdr.setPickUp_Summary_No(PickupSumNum);
			}
			return oManiHdr;
		}
		throw new YCSException("YCS0207");
	}

	/**
	 * Carrier, manifest number and account filter that doValidationsBeforeCloseManifest runs
	 * against the header table.
	 */
	PLTQueryBuilder getWhereForManifestDtls(PLTQueryBuilder builder, String Carrier, String manifestNum,
			String shipperAcctNum) {
		builder.appendString("CARRIER", "=", Carrier);
		builder.appendAND();
		builder.appendString("MANIFEST_NUMBER", "=", manifestNum);
		builder.appendAND();
		builder.appendString("SHIPPER_ACCOUNT_NUMBER", "=", shipperAcctNum);
		return builder;
	}

	/**
	 * Rates one package: builds a request from the Shipment and Package children, sends
	 * transaction 020 with RatePackage 1 and charge type PRE, and maps BilledWeight, NetCharge and
	 * TotalSurchargeAmount onto FreightCharge.
	 */
	public Document getFreightCharge(YFSEnvironment env, Document sterlingDoc) {
		YFCDocument inDoc = YFCDocument.getDocumentFor(sterlingDoc);
		YFCElement inElem = inDoc.getDocumentElement();
		YFSContext ctx = (YFSContext)env;

		// initialize the variables
		YFCDocument oOutXML = YFCDocument.createDocument("FreightCharge");
		YFCElement eOutElem = oOutXML.getDocumentElement();

		YCSCarrierApiCombination oCarrierApi = new YCSCarrierApiCombination();

		// Both children are read without a check, and the carrier comes from Shipment rather than
		// the root.
		YFCElement eShipment = inElem.getChildElement("Shipment");
		YFCElement ePackage = inElem.getChildElement("Package");
		String sCarrier = eShipment.getAttribute("Carrier");
		try {
			if (!oCarrierApi.isValidCarrierApiCombination(ctx, sCarrier, "GETFREIGHTCHARGE"))
				return oOutXML.getDocument();

			if (oCarrierApi.isMethodRequired(ctx, sCarrier, "020")) {
				String sTransaction = "020";

				YFCElement eInXmlforBuildingString = YFCDocument.createDocument("InXMLForUploadString")
				.getDocumentElement();

				setAddressAndUOM(ctx, eInXmlforBuildingString, eShipment, ePackage);

				setPackageAttributes(eInXmlforBuildingString, ePackage);
				eInXmlforBuildingString.setAttribute("UPSServiceType", eShipment.getAttribute("Service"));
				eInXmlforBuildingString.setAttribute("RatePackage", "1");
				eInXmlforBuildingString.setAttribute("ShipmentChgType", "PRE");
				// Named from the carrier plus RATEDPACKAGE.txt, so every rating call for one
				// carrier writes under the same file name.
				String sFedExDumpFileName = getDumpFileName(eShipment.getAttribute("Carrier") + "RATEDPACKAGE.txt");

				String sFormedString = _oUtil.createInputXMLForFedExForTransaction(ctx, eInXmlforBuildingString,
						sTransaction, null, sCarrier, _sFedexAdaptorName)
						+ "99,\"\"";

				_oUtil.writeToFile("InXML :\n" + sFormedString, YCSSystem
						.getProperty("ycs.xmlDump.directory"), sFedExDumpFileName);
				String sFedexReply = _oUtil.sendandReceiveFedexBuffer(sFormedString, sServerFedexName, iFedexPort);
				YFCElement eOutXMLEle = _oUtil.createOutputXMLForFedexForTransaction(ctx, sFedexReply, "120",
						"ShipCarton", sCarrier, _sFedexAdaptorName);
				_oUtil.writeToFile("\n\nReply Buffer :\n\n" + sFedexReply, YCSSystem
						.getProperty("ycs.xmlDump.directory"), sFedExDumpFileName);

				// A non-empty RateReturnCode other than 0 throws with that code, and the catch
				// below wraps it in another YFCException.
				if (!YFCObject.isVoid(eOutXMLEle.getAttribute("RateReturnCode"))
						&& !YFCObject.equals(eOutXMLEle.getAttribute("RateReturnCode"), "0")) {
					YFCException ex = new YFCException();
					ex.setAttribute("ErrorCode", eOutXMLEle.getAttribute("RateReturnCode"));
					throw ex;
				}
				eOutElem.setAttribute("BilledWeight", eOutXMLEle.getAttribute("BilledWeight"));
				eOutElem.setAttribute("FreightCharge", eOutXMLEle.getAttribute("NetCharge"));
				eOutElem.setAttribute("TotalSurchargeAmount", eOutXMLEle.getAttribute("TotalSurchargeAmount"));

				return eOutElem.getOwnerDocument().getDocument();
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new YFCException(e);
		}
		return oOutXML.getDocument();
	}

	public void cleanup() {
	}

	/**
	 * Resolves the service code to a carrier-service key, then reads the electronic code for that
	 * key and the SCAC; when either lookup finds nothing the result stays empty.
	 */
	private String getElectronicCode(YFSContext oEnv, String sSCAC, String sService) {
		String sElectronicCode = "";
		String sCarrierServiceKey = "";
		String sCarrierService = sService;

		YFS_Carrier_Service oCarrierService = YFS_Carrier_ServiceDBHome.getInstance().selectWithServiceCode(
				oEnv, sCarrierService);
		if (!YFCObject.isVoid(oCarrierService))
			sCarrierServiceKey = oCarrierService.getCarrier_Service_Key();

		PLTQueryBuilder builder = new PLTQueryBuilder();
		getWhereForSCAC(builder, sSCAC, sCarrierServiceKey);
		YFS_SCAC_And_Service oScacAndService = YFS_SCAC_And_ServiceDBHome.getInstance().selectWithWhere(
				oEnv, builder);
		if (!YFCObject.isVoid(oScacAndService))
			sElectronicCode = oScacAndService.getElectronic_Code();

		return sElectronicCode;
	}

	PLTQueryBuilder getWhereForSCAC(PLTQueryBuilder builder, String sSCAC, String sCarrierServiceKey) {
		builder.appendString("CARRIER_SERVICE_KEY", "=", sCarrierServiceKey);
		builder.appendAND();
		builder.appendString("SCAC_KEY", "=", sSCAC);
		return builder;
	}

	/**
	 * Address fields come from the Shipment attributes unless FromNode or ToNode names a node with
	 * person info, whose address then replaces them; each state is written as State and StateProv,
	 * each zip as ZipCode and PostalCode.
	 */
	private void setAddressAndUOM(YFSContext ctx, YFCElement eElement, YFCElement eShipment, YFCElement ePackage)
	{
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

		// Only the FromNode lookup supplies a locale, so units of measure default from the
		// shipping node and never from the receiving one.
		String sShipNode = eShipment.getAttribute("FromNode");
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

		// Fall back to the ship node's locale for missing units of measure
		if (YFCObject.isVoid(sWeightUOM) && !YFCObject.isVoid(oLocale))
			sWeightUOM = oLocale.getWeightUOM();
		if (YFCObject.isVoid(sDimensionUOM) && !YFCObject.isVoid(oLocale))
			sDimensionUOM = oLocale.getDimensionUOM();

		eElement.setAttribute("UOMWeight", sWeightUOM);
		eElement.setAttribute("UOMDim", sDimensionUOM);
	}

	/**
	 * Copies the package dimensions and weight; PackageActualLength joins the three dimensions
	 * with spaces, so Length 10, Width 8, Height 4 give 10 8 4.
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
	 * An exception from the combination check is printed and thrown. IsForPrint is what makes
	 * processShipCarton store the printed row.
	 */
	public Document printCarrierLabel(YFSEnvironment env, Document sterlingDoc) {
		YCSCarrierApiCombination oCarrierApi = new YCSCarrierApiCombination();
		YFCElement eEle = YFCDocument.getDocumentFor(sterlingDoc).getDocumentElement();
		String sCarrier = eEle.getAttribute("Carrier");
		try {
			if(!oCarrierApi.isValidCarrierApiCombination((YFSContext)env, sCarrier, "TRACK_AND_PRINT")){
				return YFCDocument.createDocument("ShipCarton").getDocument();
			}	
		}catch(Exception e){
			e.printStackTrace();
			throw new YFCException(e);
		}		
		YFCElement oPldElem = eEle.getChildElement("PackageLevelDetail");
		// Set on PackageLevelDetail so the flattening step in processShipCarton carries it into
		// the request element it checks.
		oPldElem.setAttribute("IsForPrint", "Y");
		return addContainerToManifest(env, sterlingDoc);
	}

	/**
	 * Resends a label request, 095 with reply 195, from the root attributes when the carrier
	 * requires method 095, otherwise returns an empty ReprintCartonLabel; no table is read or
	 * written, and failures are wrapped without printing.
	 */
	public Document reprintCarrierLabel(YFSEnvironment env, Document sterlingDoc) {
		YFCElement inElem = YFCDocument.getDocumentFor(sterlingDoc).getDocumentElement();
		YCSCarrierApiCombination oCarrierApi = new YCSCarrierApiCombination();
		YFSContext ctx = (YFSContext)env;
		String sCarrier = inElem.getAttribute("Carrier");		
		try {
			if(!oCarrierApi.isMethodRequired(ctx, sCarrier, "095")) {
				return YFCDocument.createDocument("ReprintCartonLabel").getDocument();
			}
			if(oCarrierApi.isMethodRequired(ctx, sCarrier, "095")) {
				String sTransaction = "095";
				String sReplyTransaction = "195";
				String sFedExDumpFileName = getDumpFileName(sCarrier + "Reprint"+inElem.getAttribute("TrackingNumber")+ ".txt");
				YFCElement eInXmlforBuildingString = YFCDocument.createDocument("InXMLForUploadString").getDocumentElement();
				eInXmlforBuildingString.setAttributes(inElem.getAttributes());
				String sFormedString = _oUtil.createInputXMLForFedExForTransaction(ctx, eInXmlforBuildingString, sTransaction, null, sCarrier, _sFedexAdaptorName)+ "99,\"\"";
				_oUtil.writeToFile("InXML :\n" + sFormedString, YCSSystem.getProperty("ycs.xmlDump.directory"),sFedExDumpFileName);
				String sFedexReply = _oUtil.sendandReceiveFedexBuffer(sFormedString, sServerFedexName, iFedexPort);
				// Unlike the ship path, the reply is dumped before it is parsed, so a parse
				// failure still leaves it in the dump.
				_oUtil.writeToFile("\n\nReply Buffer :\n\n" + sFedexReply, YCSSystem.getProperty("ycs.xmlDump.directory"),sFedExDumpFileName);
				YFCElement eOutXMLEle = _oUtil.createOutputXMLForFedexForTransaction(ctx, sFedexReply, sReplyTransaction,"ReprintCartonLabel", sCarrier, _sFedexAdaptorName);
				return eOutXMLEle.getOwnerDocument().getDocument();	
			}

			
		}catch (Exception e) {
			throw new YFCException(e);
		}
		return YFCDocument.createDocument("ReprintCartonLabel").getDocument();
	}

	/**
	 * Same path as addContainerToManifest; return labels come out only when the input carries a
	 * ReturnShippingLabels block that passes the checks there.
	 */
	public Document printReturnLabel(YFSEnvironment env, Document sterlingDoc) {
		return addContainerToManifest(env, sterlingDoc);
	}

	private String getCarrier(YFCElement rootElem) {
		return rootElem.getAttribute("Carrier");
	}

	/**
	 * Replaces forward and back slashes with underscores so the name stays one path segment;
	 * FEDX/12\3.txt becomes FEDX_12_3.txt.
	 */
	private String getDumpFileName(String sName) {
		return sName.replace('/', '_').replace('\\', '_');
	}
}
