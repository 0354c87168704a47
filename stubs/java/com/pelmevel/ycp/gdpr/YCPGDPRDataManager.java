// Stand-in for the host platform's GDPR helper: not the platform's code.
package com.pelmevel.ycp.gdpr;

import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.dblayer.YFCDBHome;
import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.dom.YFCElement;

/** Blanks person data: the columns whose names start with CONSIGNEE_. */
public class YCPGDPRDataManager {

	private static final String PERSON_DATA = "CONSIGNEE";

	public static void setRestrictedAttributesAsBlank(YFCEntity<?> entity, YFCElement element) {
		for (String attribute : entity.getAttributeNames())
			if (attribute.toUpperCase().startsWith(PERSON_DATA) && element.hasAttribute(attribute))
				element.setAttribute(attribute, "");
	}

	/** Blanks the row's person data and queues its update for the home's executeBatch. */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static void setEntityAttributesToBlank(YFSContext ctx, YFCEntity entity, YFCDBHome home, String tableName) {
		for (Object attribute : entity.getAttributeNames())
			if (attribute.toString().toUpperCase().startsWith(PERSON_DATA))
				entity.setAttribute(attribute.toString(), "");
		home.addToBatch(entity);
	}
}
