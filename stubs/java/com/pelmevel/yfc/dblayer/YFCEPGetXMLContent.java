// Stand-in for the host platform's getXML extension-point content: not the platform's code.
package com.pelmevel.yfc.dblayer;

import com.pelmevel.yfc.dom.YFCElement;

/** What AFTER_GET_XML extensions get: the entity and the element built from it. */
public class YFCEPGetXMLContent {

	public YFCEntity<?> entity;
	public YFCElement retVal;

	public YFCEPGetXMLContent(YFCEntity<?> entity, YFCElement retVal) {
		this.entity = entity;
		this.retVal = retVal;
	}
}
