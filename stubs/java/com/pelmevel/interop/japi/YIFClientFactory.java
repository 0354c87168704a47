// Stand-in for the host platform's API client factory: not the platform's code.
package com.pelmevel.interop.japi;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.w3c.dom.Element;

import com.pelmevel.yfc.dblayer.YFCDBContext;
import com.pelmevel.yfs.japi.YFSException;

/**
 * Gives the local API client. Of the host's APIs it serves changeShipmentContainer (Modify: sets
 * TRACKING_NO of the YFS_SHIPMENT_CONTAINER row with that CONTAINER_NO); any other API is refused.
 */
public class YIFClientFactory {

	private static final YIFClientFactory INSTANCE = new YIFClientFactory();

	public static YIFClientFactory getInstance() {
		return INSTANCE;
	}

	public YIFApi getApi() throws YIFClientCreationException {
		return (env, apiName, input) -> {
			Element root = input.getDocumentElement();
			if (!"changeShipmentContainer".equals(apiName) || !"Modify".equals(root.getAttribute("Action")))
				throw new YFSException("API not served here: " + apiName);
			try (PreparedStatement ps = ((YFCDBContext) env).getConnection()
					.prepareStatement("UPDATE YFS_SHIPMENT_CONTAINER SET TRACKING_NO = ? WHERE CONTAINER_NO = ?")) {
				ps.setString(1, root.getAttribute("TrackingNo"));
				ps.setString(2, root.getAttribute("ContainerNo"));
				if (ps.executeUpdate() == 0)
					throw new YFSException("No container " + root.getAttribute("ContainerNo"));
			} catch (SQLException e) {
				throw new YFSException(e.getMessage());
			}
			return input;
		};
	}
}
