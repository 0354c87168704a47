// Stand-in for the host delivery module's extension-point content: not the platform's code.
package com.pelmevel.shared.ydm.struct;

import org.w3c.dom.Document;

import com.pelmevel.shared.ydm.ParcelCarrierAdaptorInterface;

/** The transaction, its input and the carrier adaptor in; the carrier's reply out. */
public class YDMInvokeCarrierAdaptorMethodAfterDeliveryAPI {

	private final String transaction;
	private final Document sterlingInDoc;
	private final ParcelCarrierAdaptorInterface adaptorClass;
	private Document carrierOutDoc;

	public YDMInvokeCarrierAdaptorMethodAfterDeliveryAPI(String transaction, Document sterlingInDoc,
			ParcelCarrierAdaptorInterface adaptorClass) {
		this.transaction = transaction;
		this.sterlingInDoc = sterlingInDoc;
		this.adaptorClass = adaptorClass;
	}

	public String getTransaction() {
		return transaction;
	}

	public Document getSterlingInDoc() {
		return sterlingInDoc;
	}

	public ParcelCarrierAdaptorInterface getAdaptorClass() {
		return adaptorClass;
	}

	public Document getCarrierOutDoc() {
		return carrierOutDoc;
	}

	public void setCarrierOutDoc(Document carrierOutDoc) {
		this.carrierOutDoc = carrierOutDoc;
	}
}
