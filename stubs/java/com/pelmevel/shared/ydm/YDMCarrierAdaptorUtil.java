// Stand-in for the host delivery module's adaptor lookup: not the platform's code.
package com.pelmevel.shared.ydm;

import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.core.YFSSystem;

/** Creates the carrier adaptor that the setting ydm.adaptor.&lt;carrier&gt;.class names; null when none. */
public class YDMCarrierAdaptorUtil {

	public ParcelCarrierAdaptorInterface getAdaptorClass(YFSContext ctx, String carrier, String service,
			String shipNode, String enterprise) {
		String className = YFSSystem.getProperty("ydm.adaptor." + carrier + ".class");
		if (className == null || className.trim().isEmpty())
			return null;
		try {
			return (ParcelCarrierAdaptorInterface) Class.forName(className.trim()).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new YFCException(e);
		}
	}
}
