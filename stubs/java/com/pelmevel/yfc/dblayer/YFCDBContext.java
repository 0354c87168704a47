// Stand-in for the host platform's DB context type: not the platform's code.
package com.pelmevel.yfc.dblayer;

import java.sql.Connection;

/** Gives the JDBC connection of the current transaction. */
public interface YFCDBContext {
	Connection getConnection();
}
