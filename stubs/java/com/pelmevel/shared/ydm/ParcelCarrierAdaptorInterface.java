// Stand-in for the host delivery module's carrier-adaptor type: not the platform's code.
package com.pelmevel.shared.ydm;

import org.w3c.dom.Document;

import com.pelmevel.yfs.japi.YFSEnvironment;

/** What a carrier adaptor does for the delivery module. */
public interface ParcelCarrierAdaptorInterface {

	Document addContainerToManifest(YFSEnvironment env, Document inDoc);

	Document removeContainerFromManifest(YFSEnvironment env, Document inDoc);

	Document openManifest(YFSEnvironment env, Document inDoc);

	Document closeManifest(YFSEnvironment env, Document inDoc);

	Document getFreightCharge(YFSEnvironment env, Document inDoc);

	Document printCarrierLabel(YFSEnvironment env, Document inDoc);

	Document reprintCarrierLabel(YFSEnvironment env, Document inDoc);

	Document printReturnLabel(YFSEnvironment env, Document inDoc);

	void cleanup();
}
