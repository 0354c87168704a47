package com.pelmevel.ycs;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.core.YCPContext;

/** Gives tests a context on an in-memory database of their own, with rows loaded from test resources. */
public final class YCSTestSupport {

	private YCSTestSupport() {
	}

	public static YFSContext context(String database, String... rowFiles) throws Exception {
		System.setProperty("yfs.db.url", "jdbc:h2:mem:" + database + ";DB_CLOSE_DELAY=-1;MODE=Oracle;NON_KEYWORDS=VALUE");
		StringBuilder init = new StringBuilder();
		for (String file : rowFiles)
			init.append(init.length() == 0 ? "" : ",").append("classpath:/").append(file);
		System.setProperty("yfs.db.init", init.toString());
		return new YCPContext("tester", "YCSTest");
	}

	/** The first column of the query's rows, read on the context's connection. */
	public static List<String> column(YFSContext ctx, String sql) throws Exception {
		List<String> values = new ArrayList<>();
		try (Statement st = ctx.getConnection().createStatement(); ResultSet rs = st.executeQuery(sql)) {
			while (rs.next())
				values.add(rs.getString(1));
		}
		return values;
	}
}
