package com.pelmevel.ycs.business.adaptor;

import com.pelmevel.shared.ydm.ParcelCarrierAdaptorInterface;
import com.pelmevel.ycs.business.adaptor.external.PierbridgeAdaptorProcessor;
import com.pelmevel.ycs.business.adaptor.external.pierbridge.PierbridgeAdaptorProcessorImpl1;
import com.pelmevel.ycs.util.YCSPierbridgeUtil;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfs.japi.YFSEnvironment;

import org.w3c.dom.Document;

/**
 * Pierbridge carrier adaptor. Every carrier operation goes to the Pierbridge adaptor service
 * through PierbridgeAdaptorProcessor: a transaction the service serves in one call is processed
 * there, any other is converted, posted and parsed. The service's reply is returned as is; its
 * errors come back as YFCException. Opening a manifest needs no call.
 */
public class PierbridgeAdaptor implements ParcelCarrierAdaptorInterface {

	private PierbridgeAdaptorProcessor _oProcessor = new PierbridgeAdaptorProcessorImpl1();
	private YCSPierbridgeUtil _oUtil = new YCSPierbridgeUtil();

	/**
	 * Ships the carton, then writes the reply's tracking number onto the shipment container whose
	 * container number is the package's ShipID.
	 */
	public Document addContainerToManifest(YFSEnvironment env, Document sterlingDoc) {
		YFCElement eEle = YFCDocument.getDocumentFor(sterlingDoc).getDocumentElement();
		Document outDoc = invoke(env, "Ship", sterlingDoc, eEle.getAttribute("Carrier"), "addContainerToManifest");
		_oUtil.updateShipmentContainerWithTrackingNumber(env, eEle.getChildElement("PackageLevelDetail").getAttribute("ShipID"),
				YFCDocument.getDocumentFor(outDoc).getDocumentElement().getAttribute("TrackingNumber"));
		return outDoc;
	}

	public Document removeContainerFromManifest(YFSEnvironment env, Document sterlingDoc) {
		return invoke(env, "Void", sterlingDoc, getCarrier(sterlingDoc), "removeContainerFromManifest");
	}

	/**
	 * Nothing is opened at the carrier: the reply carries the request's manifest keys.
	 */
	public Document openManifest(YFSEnvironment env, Document sterlingDoc) {
		YFCElement eEle = YFCDocument.getDocumentFor(sterlingDoc).getDocumentElement();
		YFCDocument oOutXML = YFCDocument.createDocument("OpenManifest");
		YFCElement eOutElem = oOutXML.getDocumentElement();
		eOutElem.setAttribute("Carrier", eEle.getAttribute("Carrier"));
		eOutElem.setAttribute("ManifestNumber", eEle.getAttribute("ManifestNumber"));
		eOutElem.setAttribute("ShipperAccountNumber", eEle.getAttribute("ShipperAccountNumber"));
		return oOutXML.getDocument();
	}

	/**
	 * Lists the day's open packages, closes them with that list, then gets the close documents
	 * with the close reply.
	 */
	public Document closeManifest(YFSEnvironment env, Document sterlingDoc) {
		String sCarrier = getCarrier(sterlingDoc);
		Document listDoc = invoke(env, "EndOfDayList", sterlingDoc, sCarrier, "closeManifest");
		Document actionDoc = invoke(env, "EndOfDayAction", listDoc, sCarrier, "closeManifest");
		return invoke(env, "EndOfDayGet", actionDoc, sCarrier, "closeManifest");
	}

	public Document getFreightCharge(YFSEnvironment env, Document sterlingDoc) {
		YFCElement eShipment = YFCDocument.getDocumentFor(sterlingDoc).getDocumentElement().getChildElement("Shipment");
		return invoke(env, "Rate", sterlingDoc, eShipment.getAttribute("Carrier"), "getFreightCharge");
	}

	/**
	 * Ships the carton for print, as the other adaptors do; a thermal label printer path on the
	 * package gets its Pierbridge printer ID beside it.
	 */
	public Document printCarrierLabel(YFSEnvironment env, Document sterlingDoc) {
		YFCElement eEle = YFCDocument.getDocumentFor(sterlingDoc).getDocumentElement();
		YFCElement oPldElem = eEle.getChildElement("PackageLevelDetail");
		oPldElem.setAttribute("IsForPrint", "Y");
		setPrinterID(env, eEle, oPldElem);
		return addContainerToManifest(env, sterlingDoc);
	}

	/**
	 * Prints the label of the request's tracking number again; a thermal label printer path on the
	 * request gets its Pierbridge printer ID beside it.
	 */
	public Document reprintCarrierLabel(YFSEnvironment env, Document sterlingDoc) {
		YFCElement eEle = YFCDocument.getDocumentFor(sterlingDoc).getDocumentElement();
		setPrinterID(env, eEle, eEle);
		return invoke(env, "Print", sterlingDoc, eEle.getAttribute("Carrier"), "reprintCarrierLabel");
	}

	public Document printReturnLabel(YFSEnvironment env, Document sterlingDoc) {
		return invoke(env, "Return", sterlingDoc, getCarrier(sterlingDoc), "printReturnLabel");
	}

	public void cleanup() {
	}

	private Document invoke(YFSEnvironment env, String sTransaction, Document inDoc, String sCarrier, String sOmsApi) {
		if (_oProcessor.isSingleCallImplemented(sTransaction, true, sOmsApi))
			return _oProcessor.process(env, sTransaction, inDoc, sCarrier);
		Document carrierDoc = _oProcessor.convert(env, sTransaction, inDoc);
		Document replyDoc = _oProcessor.post(env, sTransaction, carrierDoc, sCarrier, inDoc);
		return _oProcessor.parse(env, sTransaction, replyDoc, sCarrier);
	}

	/**
	 * Looks the ThermalLabelPrinterID path up in the Pierbridge database that the dispatcher's
	 * connection parameters name; no path, no lookup.
	 */
	private void setPrinterID(YFSEnvironment env, YFCElement eRoot, YFCElement ePrinterElem) {
		String sPath = ePrinterElem.getAttribute("ThermalLabelPrinterID");
		if (YFCObject.isVoid(sPath))
			return;
		YFCElement ePBElem = eRoot.getChildElement("ConnectionParameters").getChildElement("PierbridgeParams");
		ePrinterElem.setAttribute("PrinterID", _oUtil.getPrinterIDFromPath(env, sPath, ePBElem.getAttribute("PBDBURL"),
				ePBElem.getAttribute("PBDBUserName"), ePBElem.getAttribute("PBDBPassword")));
	}

	private String getCarrier(Document sterlingDoc) {
		return YFCDocument.getDocumentFor(sterlingDoc).getDocumentElement().getAttribute("Carrier");
	}
}
