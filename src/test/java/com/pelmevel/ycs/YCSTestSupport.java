package com.pelmevel.ycs;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;

import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.shared.ydm.YDMCarrierAdaptorUtil;
import com.pelmevel.shared.ydm.struct.YDMInvokeCarrierAdaptorMethodAfterDeliveryAPI;
import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.ycs.business.extensions.ydm.YCSDeliveryAfterAPIInvokeCarrierAdaptorMethodEP;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;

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

	/** A test resource's text. */
	public static String resource(String path) throws Exception {
		try (InputStream in = YCSTestSupport.class.getResourceAsStream(path)) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/**
	 * As the example's delivery mode: the adaptor of the root's Carrier, handed to the after-delivery
	 * extension point; the carrier's reply, or null. The extension point is called directly, since
	 * test classes that start the module more than once register it more than once.
	 */
	public static YFCElement delivery(YFSContext ctx, String transaction, String inXML) {
		Document in = YFCDocument.getDocumentFor(inXML).getDocument();
		YDMInvokeCarrierAdaptorMethodAfterDeliveryAPI struct = new YDMInvokeCarrierAdaptorMethodAfterDeliveryAPI(transaction, in,
				new YDMCarrierAdaptorUtil().getAdaptorClass(ctx, in.getDocumentElement().getAttribute("Carrier"), "", "", ""));
		new YCSDeliveryAfterAPIInvokeCarrierAdaptorMethodEP().contribute(ctx, "com.pelmevel.ydm.ep.invokeCarrierAdaptorTransactionAfterDeliveryAPI", struct);
		return struct.getCarrierOutDoc() == null ? null : YFCDocument.getDocumentFor(struct.getCarrierOutDoc()).getDocumentElement();
	}
}
