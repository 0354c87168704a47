/*
 * Builds a Container document that requests a reprint of a manifest's pickup summary from a
 * close-manifest input. Manifest attributes are copied from the input, and when a child Manifest
 * element carries a ManifestKey, the stored manifest record is read by primary key and its fields
 * are written over the copied ones. The Shipment ship node comes from the root, or else from the
 * LabelPreference Node. When the input has no PrinterPreference, that node drives the printer
 * lookup. A void input root yields a bare Container with no attributes or children.
 */
package com.pelmevel.ycs.servicecomps;

import com.pelmevel.shared.dbclasses.YFS_ManifestDBHome;
import com.pelmevel.shared.dbi.YFS_Manifest;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.business.prints.YCPPrinterUtil;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfs.japi.YFSEnvironment;

import org.w3c.dom.Document;

public class YCSCreateInputForReprintFromCloseManifest {
	private static YFCLogCategory cat = YFCLogCategory.instance(YCSCreateInputForReprintFromCloseManifest.class);
	/**
	 * Builds the Container input used to reprint the pickup summary of a closed manifest.
	 *
	 * @param env the environment
	 * @param inDoc the close manifest document
	 * @return the reprint input document
	 */
	public Document createReprintInput (YFSEnvironment env, Document inDoc)
	{
		// The environment must be a YFSContext; any other implementation fails here with a
		// ClassCastException before any output is built.
		YFSContext ctx = (YFSContext)env;
		YFCDocument outDoc = YFCDocument.createDocument("Container");
		YFCElement outElem = outDoc.getDocumentElement();
		YFCDocument inputDoc = YFCDocument.getDocumentFor(inDoc);
		YFCElement inpElem = inputDoc.getDocumentElement();
		cat.debug("Input to the CreateInputForReprintFromCloseManifest component is:" + inpElem);
		if (!YFCObject.isVoid(inpElem))
		{
			YFCElement manifestElem = outElem.createChild("Manifest");
			//Copy the Manifest attributes into the output Manifest element
			if(YFCObject.isVoid(inpElem.getChildElement("Manifest")))
			{
				// With no Manifest child, the root element itself is treated as the manifest, so
				// all of its attributes are copied.
				manifestElem.setAttributes(inpElem.getAttributes());
			}
			else
			{
				manifestElem.setAttributes(inpElem.getChildElement("Manifest").getAttributes());
				String sManifestKey = manifestElem.getAttribute("ManifestKey");
				if(!YFCObject.isVoid(sManifestKey))
				{
					// Same-named attributes from the input are overwritten by database values; if
					// no record matches the key, the input copy stays unchanged.
					YFS_Manifest oManifest = YFS_ManifestDBHome.getInstance().selectWithPK(ctx, sManifestKey);
					if(!YFCObject.isVoid(oManifest))
					{
						manifestElem.setAttribute("IsHazmat",oManifest.getIs_Hazmat());
						manifestElem.setAttribute("ManifestClosedFlag",oManifest.getManifest_Closed_Flag());
						manifestElem.setAttribute("ManifestDate",oManifest.getManifest_Date());
						manifestElem.setAttribute("ManifestNo",oManifest.getManifest_No());
						manifestElem.setAttribute("ShipNode",oManifest.getShipnode_Key());
						manifestElem.setAttribute("ShipperAccountNo",oManifest.getShipper_Account_No());
						manifestElem.setAttribute("TrailerNo",oManifest.getTrailer_No());
						manifestElem.setAttribute("ExternalManifestNo",oManifest.getExternal_Manifest_No());
					}
				}
			}

			outElem.setAttribute("NoOfCopies", "1");
			outElem.setAttribute("ReprintLabelLevel", "PICKUP_SUMMARY");
			YFCElement shipElem = outElem.createChild("Shipment");
			shipElem.setAttribute("ShipNode", inpElem.getAttribute("ShipNode"));
			// Example: a root without ShipNode and with LabelPreference Node="N1" gives Shipment
			// ShipNode="N1"; if both are empty, ShipNode stays empty.
			if (YFCObject.isVoid(shipElem.getAttribute("ShipNode")) && !YFCObject.isVoid(inpElem.getChildElement("LabelPreference")))
			   shipElem.setAttribute("ShipNode", inpElem.getChildElement("LabelPreference").getAttribute("Node"));
			
			YFCElement printPrefElem = outElem.createChild("PrinterPreference");
			if(!YFCObject.isVoid(inpElem.getChildElement("PrinterPreference")))
			{
				printPrefElem.setAttributes(inpElem.getChildElement("PrinterPreference").getAttributes());
			}
			else
			{
				// The printer lookup reads the Shipment ShipNode, so it must run after the
				// fallback above has settled that value.
				printPrefElem.setAttribute("UserId", env.getUserId());
				YFCDocument getPrinterDoc = YFCDocument.createDocument("GetPrinter");
				YFCElement getPrinterElem = getPrinterDoc.getDocumentElement();
				getPrinterElem.setAttribute("PrintDocumentId", "UPS_PICKUP_SUMMARY");
				YFCElement getPrinterPrefElem = getPrinterElem.createChild("PrinterPreference");
				getPrinterPrefElem.setAttribute("OrganizationCode", shipElem.getAttribute("ShipNode"));
				getPrinterPrefElem.setAttribute("UserId", env.getUserId());
				// Only PrinterId is taken from the lookup result; the organization and user come
				// from this document's own values.
				YFCElement ePrinterElem = YCPPrinterUtil.getInstance().getPrinter(ctx, getPrinterDoc ).getDocumentElement();
				printPrefElem.setAttribute("PrinterId", ePrinterElem.getAttribute("PrinterId"));
				printPrefElem.setAttribute("UsergroupId", "");
				printPrefElem.setAttribute("WorkStationId", "");
				printPrefElem.setAttribute("OrganizationCode", shipElem.getAttribute("ShipNode"));
			}
		}
		cat.debug("Output from CreateInputForReprintFromCloseManifest component is:" + outElem);
		return outDoc.getDocument();

	}

}
