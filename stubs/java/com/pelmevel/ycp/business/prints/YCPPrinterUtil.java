// Stand-in for the host platform's printer lookup: not the platform's code.
package com.pelmevel.ycp.business.prints;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCException;

/** Finds the printer that a YFS_PRINTER_PREFERENCE row names for a document, organization and user. */
public class YCPPrinterUtil {

	private static final YCPPrinterUtil INSTANCE = new YCPPrinterUtil();

	public static YCPPrinterUtil getInstance() {
		return INSTANCE;
	}

	/**
	 * For &lt;GetPrinter PrintDocumentId=".."&gt;&lt;PrinterPreference OrganizationCode=".." UserId=".."/&gt;:
	 * a Printer document with the matching row's PrinterId, without one when no row matches.
	 */
	public YFCDocument getPrinter(YFSContext ctx, YFCDocument input) {
		YFCElement in = input.getDocumentElement();
		YFCElement preference = in.getChildElement("PrinterPreference");
		YFCDocument out = YFCDocument.createDocument("Printer");
		try (PreparedStatement ps = ctx.getConnection().prepareStatement("SELECT PRINTER_ID FROM YFS_PRINTER_PREFERENCE"
				+ " WHERE PRINT_DOCUMENT_ID = ? AND ORGANIZATION_CODE = ? AND USER_ID = ?")) {
			ps.setString(1, in.getAttribute("PrintDocumentId"));
			ps.setString(2, preference.getAttribute("OrganizationCode"));
			ps.setString(3, preference.getAttribute("UserId"));
			try (ResultSet rs = ps.executeQuery()) {
				if (rs.next())
					out.getDocumentElement().setAttribute("PrinterId", rs.getString(1));
			}
		} catch (SQLException e) {
			throw new YFCException(e);
		}
		return out;
	}
}
