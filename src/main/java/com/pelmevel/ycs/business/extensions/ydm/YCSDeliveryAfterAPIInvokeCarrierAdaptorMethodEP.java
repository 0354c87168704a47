/*
 * Runs after a delivery API and calls the carrier adaptor method that matches the transaction. It
 * reads the transaction name, the input document and the adaptor from the context struct, then
 * sends the call to the matching CarrierAdaptorDispatcher method. The document that method returns
 * is stored back on the struct as the carrier output. If the struct carries no adaptor, it throws
 * YCS0218 with the Carrier attribute of the input root.
 */
package com.pelmevel.ycs.business.extensions.ydm;

import com.pelmevel.shared.ycp.YCPExtension;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.shared.ydm.ParcelCarrierAdaptorInterface;
import com.pelmevel.shared.ydm.struct.YDMInvokeCarrierAdaptorMethodAfterDeliveryAPI;
import com.pelmevel.ycs.business.CarrierAdaptorDispatcher;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCException;

import org.w3c.dom.Document;

/**
 * This extension point invokes the carrier adapter method that matches the delivery API transaction
 * 
 */
public class YCSDeliveryAfterAPIInvokeCarrierAdaptorMethodEP implements YCPExtension {

    /*
     * (non-Javadoc)
     * 
     * @see com.pelmevel.shared.ycp.YCPExtension#contribute(com.pelmevel.shared.ycp.YFSContext, java.lang.String,
     * java.lang.Object)
     */
    public void contribute(YFSContext oEnv, String extensionPoint, Object context) {
        // The cast expects the framework to pass a YDMInvokeCarrierAdaptorMethodAfterDeliveryAPI;
        // any other context type fails with a ClassCastException.
        YDMInvokeCarrierAdaptorMethodAfterDeliveryAPI struct = (YDMInvokeCarrierAdaptorMethodAfterDeliveryAPI) context;
        String sTransaction = struct.getTransaction();
        org.w3c.dom.Document inDoc = struct.getSterlingInDoc();
        ParcelCarrierAdaptorInterface oAdaptor = struct.getAdaptorClass();
        org.w3c.dom.Document outDoc = callDispatcherMethod(oEnv, inDoc, sTransaction, oAdaptor);
        // The output is written back even when it is null, so an unhandled transaction leaves the
        // carrier output null.
        struct.setCarrierOutDoc(outDoc);
    }

    /**
     * Calls the respective methods within the CarrierAdaptorDispatcher class
     * 
     * @param oEnv
     *            YFSContext
     * @param sterlingInDoc
     *            Document
     * @param sTransaction
     *            String
     * @param oAdaptor ParcelCarrierAdaptorInterface
     * @return Document, or null if the transaction is not handled
     */
    private Document callDispatcherMethod(YFSContext oEnv, Document sterlingInDoc, String sTransaction,
            ParcelCarrierAdaptorInterface oAdaptor) {
        // The input is wrapped only to read the root Carrier attribute for the error; the
        // dispatcher still receives the original DOM document.
        YFCDocument sterlingYFCDoc = YFCDocument.getDocumentFor(sterlingInDoc);
        YFCElement inElement = sterlingYFCDoc.getDocumentElement();
        // Without an adaptor no carrier call is possible, so the call fails instead of returning
        // null.
        if (YFCObject.isVoid(oAdaptor)) {
            // The system fails to find a carrier adapter for the service API call. Throw an exception
            YFCException e = new YFCException("YCS0218");
            e.setAttribute("Carrier", inElement.getAttribute("Carrier"));
            throw e;
        } else {
            // A new dispatcher is built for each call, so nothing carries over between
            // invocations.
            CarrierAdaptorDispatcher dispatcher = new CarrierAdaptorDispatcher();
            // Each transaction name maps to one dispatcher method; for example "shipCartonAPI"
            // calls addContainerToManifest and "deleteCartonAPI" calls
            // removeContainerFromManifest.
            if (YFCObject.equals(sTransaction, "shipCartonAPI")) {
                return dispatcher.addContainerToManifest(oEnv, sterlingInDoc, oAdaptor);
            } else if (YFCObject.equals(sTransaction, "getTrackingNoAndPrintCartonAPI")) {
                return dispatcher.printCarrierLabel(oEnv, sterlingInDoc, oAdaptor);
            } else if (YFCObject.equals(sTransaction, "printReturnLabelAPI")) {
                return dispatcher.printReturnLabel(oEnv, sterlingInDoc, oAdaptor);
            } else if (YFCObject.equals(sTransaction, "reprintCartonLabelAPI")) {
                return dispatcher.reprintCarrierLabel(oEnv, sterlingInDoc, oAdaptor);
            } else if (YFCObject.equals(sTransaction, "closeManifestAPI")) {
                return dispatcher.closeManifest(oEnv, sterlingInDoc, oAdaptor);
            } else if (YFCObject.equals(sTransaction, "openManifestAPI")) {
                return dispatcher.openManifest(oEnv, sterlingInDoc, oAdaptor);
            } else if (YFCObject.equals(sTransaction, "deleteCartonAPI")) {
                return dispatcher.removeContainerFromManifest(oEnv, sterlingInDoc, oAdaptor);
            }
        }
        // Reached only when the transaction name matches none of the seven handled names.
        return null;
    }

}
