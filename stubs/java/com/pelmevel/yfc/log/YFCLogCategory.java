// Stand-in for the host platform's logger: not the platform's code.
package com.pelmevel.yfc.log;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/** A named logger on java.util.logging; timers log their elapsed time at FINE. */
public class YFCLogCategory {

	private final Logger logger;
	private final Map<String, Long> timers = new HashMap<>();

	private YFCLogCategory(String name) {
		logger = Logger.getLogger(name);
	}

	public static YFCLogCategory instance(String name) {
		return new YFCLogCategory(name);
	}

	public static YFCLogCategory instance(Class<?> c) {
		return new YFCLogCategory(c.getName());
	}

	public boolean isDebugEnabled() {
		return logger.isLoggable(Level.FINE);
	}

	public void debug(Object msg) {
		logger.fine(String.valueOf(msg));
	}

	public void info(Object msg) {
		logger.info(String.valueOf(msg));
	}

	public void warn(Object msg) {
		logger.warning(String.valueOf(msg));
	}

	public void error(Object msg) {
		logger.log(Level.SEVERE, String.valueOf(msg), msg instanceof Throwable ? (Throwable) msg : null);
	}

	public boolean isVerboseEnabled() {
		return logger.isLoggable(Level.FINER);
	}

	public void verbose(Object msg) {
		logger.finer(String.valueOf(msg));
	}

	public void beginTimer(String name) {
		synchronized (timers) {
			timers.put(name, System.currentTimeMillis());
		}
	}

	public void endTimer(String name) {
		Long start;
		synchronized (timers) {
			start = timers.remove(name);
		}
		if (start != null)
			logger.fine(name + " took " + (System.currentTimeMillis() - start) + " ms");
	}
}
