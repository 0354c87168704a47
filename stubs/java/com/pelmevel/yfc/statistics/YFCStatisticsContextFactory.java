// Stand-in for the host platform's statistics: not the platform's code.
package com.pelmevel.yfc.statistics;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** One statistics context per name and type; never null. */
public class YFCStatisticsContextFactory {

	private static final Map<String, YFCStatisticsContext> CONTEXTS = new ConcurrentHashMap<>();

	public static YFCStatisticsContext getTypedContext(String name, String type) {
		return CONTEXTS.computeIfAbsent(type + ":" + name, YFCStatisticsContext::new);
	}
}
