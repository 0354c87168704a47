// Stand-in for the host platform's start: the example that runs the module as the platform would.
package com.pelmevel.host;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;

import com.pelmevel.shared.dbclasses.YFS_Data_RestrictionDBHome;
import com.pelmevel.shared.dbclasses.YFS_Shipment_ContainerDBHome;
import com.pelmevel.shared.dbi.YFS_Data_Restriction;
import com.pelmevel.shared.dbi.YFS_Shipment_Container;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.shared.ydm.ParcelCarrierAdaptorInterface;
import com.pelmevel.shared.ydm.YDMCarrierAdaptorUtil;
import com.pelmevel.shared.ydm.struct.YDMInvokeCarrierAdaptorMethodAfterDeliveryAPI;
import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.ycp.core.YCPExtensionPointRegistry;
import com.pelmevel.ycs.business.YCSManifestCommonImpl;
import com.pelmevel.ycs.core.initializer.YCSExtensionPointInitializer;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.japi.YFSEnvironment;

/**
 * Loads the settings, starts the module and then:
 * <ul>
 * <li>api &lt;class&gt; &lt;method&gt; &lt;input.xml&gt;: calls the method, commits and prints its XML;</li>
 * <li>delivery &lt;transaction&gt; &lt;input.xml&gt;: fires the after-delivery extension point with the
 * carrier's adaptor and prints the carrier's reply;</li>
 * <li>purge-container &lt;containerKey&gt;: deletes that YFS_SHIPMENT_CONTAINER row;</li>
 * <li>gdpr &lt;RESTRICT|UNRESTRICT|DELETE&gt; &lt;personInfoKey&gt;[,...]: calls the module's GDPR data
 * manager, records (RESTRICT) or removes (UNRESTRICT) the YFS_DATA_RESTRICTION rows of the manifest
 * detail keys it hands back and prints them.</li>
 * </ul>
 * An error prints its code and attributes and exits with 1.
 */
public class YCSHost {

	static final String AFTER_DELIVERY = "com.pelmevel.ydm.ep.invokeCarrierAdaptorTransactionAfterDeliveryAPI";
	static final String DETAILS = "YCS_MANIFEST_UPS_DTL";

	public static void main(String[] args) throws Exception {
		if (args.length < 2) {
			System.err.println("usage: api <class> <method> <input.xml> | delivery <transaction> <input.xml> | purge-container <containerKey> | gdpr <RESTRICT|UNRESTRICT|DELETE> <personInfoKey>[,...]");
			System.exit(2);
		}
		new YCSExtensionPointInitializer().initialize();
		YFSContext ctx = new YCPContext("admin", "YCSHost");
		try {
			System.out.println(run(ctx, args));
			ctx.commit();
		} catch (Exception e) {
			ctx.rollback();
			YFCException error = e instanceof YFCException ? (YFCException) e : new YFCException(e);
			System.err.println("Error " + error.getErrorCode() + " " + error.getAttributes() + ": " + error.getMessage());
			System.exit(1);
		} finally {
			ctx.close();
		}
	}

	static String run(YFSContext ctx, String[] args) throws Exception {
		switch (args[0]) {
		case "api":
			return api(ctx, args[1], args[2], read(args[3]));
		case "delivery":
			return delivery(ctx, args[1], read(args[2]));
		case "purge-container":
			YFS_Shipment_Container container = YFS_Shipment_ContainerDBHome.getInstance().selectWithPK(ctx, args[1]);
			if (container == null)
				throw new YFCException("No container " + args[1]);
			YFS_Shipment_ContainerDBHome.getInstance().delete(ctx, container);
			return "Deleted container " + args[1];
		case "gdpr":
			return gdpr(ctx, args[1], args[2]);
		default:
			throw new IllegalArgumentException("Unknown mode " + args[0]);
		}
	}

	/** Calls the method as the API layer does: the (YFSContext, String) form, else (YFSEnvironment, Document). */
	static String api(YFSContext ctx, String className, String methodName, String inXML) throws Exception {
		Object target = Class.forName(className).getDeclaredConstructor().newInstance();
		try {
			for (Method m : target.getClass().getMethods())
				if (m.getName().equals(methodName) && m.getParameterCount() == 2 && m.getParameterTypes()[1] == String.class)
					return String.valueOf(m.invoke(target, ctx, inXML));
			Method m = target.getClass().getMethod(methodName, YFSEnvironment.class, Document.class);
			Document out = (Document) m.invoke(target, ctx, YFCDocument.getDocumentFor(inXML).getDocument());
			return out == null ? null : YFCDocument.getDocumentFor(out).toString();
		} catch (InvocationTargetException e) {
			throw e.getCause() instanceof YFCException ? (YFCException) e.getCause() : new YFCException(e.getCause());
		}
	}

	/** Fires the after-delivery extension point for the carrier named by the input's root. */
	static String delivery(YFSContext ctx, String transaction, String inXML) {
		Document in = YFCDocument.getDocumentFor(inXML).getDocument();
		ParcelCarrierAdaptorInterface adaptor = new YDMCarrierAdaptorUtil().getAdaptorClass(ctx,
				in.getDocumentElement().getAttribute("Carrier"), "", "", "");
		YDMInvokeCarrierAdaptorMethodAfterDeliveryAPI struct = new YDMInvokeCarrierAdaptorMethodAfterDeliveryAPI(transaction, in, adaptor);
		YCPExtensionPointRegistry.getInstance().fire(ctx, AFTER_DELIVERY, struct);
		return struct.getCarrierOutDoc() == null ? null : YFCDocument.getDocumentFor(struct.getCarrierOutDoc()).toString();
	}

	/**
	 * Calls the GDPR data manager with the persons as the platform's GDPR framework does, then
	 * records or removes the restriction of each manifest detail key it hands back.
	 */
	static String gdpr(YFSContext ctx, String action, String personInfoKeys) {
		Map<String, List<String>> gdprDataMap = new HashMap<>();
		gdprDataMap.put("YFS_PERSON_INFO", new ArrayList<>(Arrays.asList(personInfoKeys.split(","))));
		YFCDocument doc = YFCDocument.createDocument("GDPR");
		new YCSManifestCommonImpl().manageDataForGDPR(ctx, doc, doc, gdprDataMap, action);
		List<String> keys = gdprDataMap.getOrDefault(DETAILS, List.of());
		for (String key : keys) {
			YFS_Data_Restriction restriction = YFS_Data_Restriction.of(ctx, DETAILS, key);
			if ("RESTRICT".equals(action) && restriction == null) {
				restriction = new YFS_Data_Restriction();
				restriction.setAttribute("TableName", DETAILS);
				restriction.setAttribute("TableKey", key);
				YFS_Data_RestrictionDBHome.getInstance().insert(ctx, restriction);
			} else if ("UNRESTRICT".equals(action) && restriction != null) {
				restriction.delete();
			}
		}
		return String.join(",", keys);
	}

	private static String read(String file) throws Exception {
		return new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
	}
}
