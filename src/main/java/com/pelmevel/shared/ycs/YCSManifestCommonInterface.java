/*
 * Declares the manifest operations. Open and close pass XML strings; manageDataForGDPR works on
 * documents, a map of table names to key lists, and an action code.
 */
package com.pelmevel.shared.ycs;

import java.util.List;
import java.util.Map;

import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;

/**
 * The manifest services the platform calls.
 */
public interface YCSManifestCommonInterface {

	String closeManifest(YFSContext ctx, String inXML) throws Exception, YCSException;

	String openManifest(YFSContext ctx, String inXML) throws Exception, YCSException;

	YFCElement manageDataForGDPR(YFSContext ctx, YFCDocument inDoc, YFCDocument outDoc,
			Map<String, List<String>> gdprDataMap, String sActionCode);
}
