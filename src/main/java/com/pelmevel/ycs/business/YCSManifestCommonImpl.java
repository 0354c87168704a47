/*
 * Routes manifest operations to dedicated classes. closeManifest and openManifest each build a new
 * closer or opener, pass the context and input XML through, and return its XML string.
 * manageDataForGDPR hands all its arguments to a new GDPR data manager.
 */
package com.pelmevel.ycs.business;

import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.shared.ycs.YCSException;
import com.pelmevel.shared.ycs.YCSManifestCommonInterface;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;

import java.util.List;
import java.util.Map;

/**
 * This class implements {@link YCSManifestCommonInterface}
 *
 */
public class YCSManifestCommonImpl implements YCSManifestCommonInterface{

	@Override
	public String closeManifest(YFSContext ctx, String inXML)
			throws Exception, YCSException {
		
		// Close Manifest Interface
		YCScloseManifest oCloseManifest=new YCScloseManifest();
		return oCloseManifest.closeManifest(ctx, inXML);
	}

	@Override
	public String openManifest(YFSContext ctx, String inXML)
			throws Exception, YCSException {
		
		YCSopenManifest oOpenManifest=new YCSopenManifest();
		return oOpenManifest.openManifest(ctx, inXML);
	}

	@Override
	public YFCElement manageDataForGDPR(YFSContext ctx, YFCDocument inDoc,
			YFCDocument outDoc,
			Map<String, List<String>> gdprDataMap, String sActionCode) {
		// A fresh manager per call means its collected detail key list starts empty each time, so
		// keys from an earlier request are never added to this map.
		YCSGDPRDataManager gdprManager = new YCSGDPRDataManager();
		return gdprManager.manageDataForGDPR(ctx, inDoc, outDoc, gdprDataMap, sActionCode);
	}

	
}// end class
