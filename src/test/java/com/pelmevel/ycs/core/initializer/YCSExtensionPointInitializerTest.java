/*
 * Checks the module's start-up wiring: the extension points YCSExtensionPointInitializer
 * registers, the copying of host settings into YCSSystem, and a freight-charge user exit
 * configured by system property. Registrations are counted as differences in the
 * YCPExtensionPointRegistry singleton, because its entries persist across calls. Private state and
 * methods are reached by reflection.
 */
package com.pelmevel.ycs.core.initializer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Properties;

import org.junit.jupiter.api.Test;

import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.core.YCPExtensionPointRegistry;
import com.pelmevel.ycs.YCSTestSupport;
import com.pelmevel.ycs.api.YCSApiImpl;
import com.pelmevel.ycs.api.YCSApiImplTest;
import com.pelmevel.ycs.api.YCSUserExitProxy;
import com.pelmevel.ycs.core.YCSSystem;
import com.pelmevel.ycs.japi.ue.YCSGetFreightChargeUserExit;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfs.core.YFSSystem;

class YCSExtensionPointInitializerTest {

	/**
	 * The delivery keys must gain one extension on every initialize, whatever gdpr.enabled is set
	 * to.
	 */
	static final String[] DELIVERY = { "dbclasses.YFS_Shipment_Container.BEFORE_DELETE",
			"com.pelmevel.ydm.ep.invokeCarrierAdaptorTransactionAfterDeliveryAPI" };
	/**
	 * These two keys gain an extension only when gdpr.enabled is Y.
	 */
	static final String[] GDPR = { "dbclasses.YCS_Manifest_Ups_Dtl.AFTER_GET_XML",
			"dbclasses.YCS_Manifest_Ups_DtlDBHome.BEFORE_DB_DELETE" };

	/** A customer's exit: marks the module's output. */
	public static class MarkingExit implements YCSGetFreightChargeUserExit {
		public String getFreightCharge(YFSContext ctx, String inXML) {
			YFCElement out = YFCDocument.getDocumentFor(inXML).getDocumentElement();
			out.setAttribute("ByUserExit", "Y");
			return out.getString();
		}
	}

	private static int count(String key) {
		return YCPExtensionPointRegistry.getInstance().getExtensions(key).size();
	}

	private static void assertRegistered(String gdprEnabled, int delivery, int gdpr) {
		System.setProperty("gdpr.enabled", gdprEnabled);
		// Counts are taken before each run because the registry keeps earlier entries; the second
		// call in the test adds to the first.
		int[] before = { count(DELIVERY[0]), count(DELIVERY[1]), count(GDPR[0]), count(GDPR[1]) };
		new YCSExtensionPointInitializer().initialize();
		assertEquals(delivery, count(DELIVERY[0]) - before[0]);
		assertEquals(delivery, count(DELIVERY[1]) - before[1]);
		assertEquals(gdpr, count(GDPR[0]) - before[2]);
		assertEquals(gdpr, count(GDPR[1]) - before[3]);
		System.clearProperty("gdpr.enabled");
	}

	@Test
	void deliveryPointsAlwaysAndGdprPointsOnlyWhenEnabled() {
		assertRegistered("N", 1, 0);
		assertRegistered("Y", 1, 1);
	}

	/** Host settings without proxySet: the module's settings after it (such as the log directory) are still copied. */
	@Test
	void settingsAfterAnUnsetProxySettingAreCopied() throws Exception {
		// YFSSystem's private static PROPS holds the host settings, read here to remove proxySet.
		Field field = YFSSystem.class.getDeclaredField("PROPS");
		field.setAccessible(true);
		Properties host = (Properties) field.get(null);
		// A copy of the module settings, put back after the test.
		Properties module = (Properties) YCSSystem.getProperties().clone();
		String proxySet = (String) host.remove("proxySet");
		YCSSystem.getProperties().remove("ycs.log.directory");
		try {
			// Running the private init again copies host settings into YCSSystem, including the
			// removed log directory.
			Method init = YCSSystem.class.getDeclaredMethod("init");
			init.setAccessible(true);
			init.invoke(null);
			assertEquals(YFSSystem.getProperty("ycs.log.directory"), YCSSystem.getProperty("ycs.log.directory"));
		} finally {
			host.setProperty("proxySet", proxySet);
			YCSSystem.getProperties().putAll(module);
		}
	}

	@Test
	void configuredFreightChargeExitRewritesTheOutputThroughTheProxy() throws Exception {
		YFSContext ctx = YCSTestSupport.context("userexit", "freight_rows.sql");
		// With no class configured, no exit is returned and the output carries no marker.
		assertNull(ctx.getUserExit("ycs.ue.getFreightCharge.class"));
		String plain = new YCSApiImpl().getFreightCharge(ctx, YCSApiImplTest.INPUT);
		assertEquals("", YFCDocument.getDocumentFor(plain).getDocumentElement().getAttribute("ByUserExit"));

		// Naming the exit class in a system property makes getUserExit return a YCSUserExitProxy.
		// The output then gains the marker while keeping the module's FreightCharge.
		System.setProperty("ycs.ue.getFreightCharge.class", MarkingExit.class.getName());
		try {
			assertTrue(ctx.getUserExit("ycs.ue.getFreightCharge.class") instanceof YCSUserExitProxy);
			YFCElement out = YFCDocument.getDocumentFor(new YCSApiImpl().getFreightCharge(ctx, YCSApiImplTest.INPUT))
					.getDocumentElement();
			assertEquals("Y", out.getAttribute("ByUserExit"));
			assertEquals(YFCDocument.getDocumentFor(plain).getDocumentElement().getAttribute("FreightCharge"),
					out.getAttribute("FreightCharge"));
		} finally {
			System.clearProperty("ycs.ue.getFreightCharge.class");
		}
	}
}
