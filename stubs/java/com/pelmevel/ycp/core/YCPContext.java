// Stand-in for the host platform's context: not the platform's code.
package com.pelmevel.ycp.core;

import java.sql.SQLException;
import java.util.Locale;

import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.util.YFCLocale;

/** The context the host makes for a user and program. */
public class YCPContext extends YFSContext {

	public YCPContext(String userId, String progId) throws SQLException {
		super(userId, progId);
	}

	/** The locale of the JVM this host runs in. */
	public YFCLocale getYFCLocale() {
		return YFCLocale.getYFCLocale(Locale.getDefault().toString());
	}
}
