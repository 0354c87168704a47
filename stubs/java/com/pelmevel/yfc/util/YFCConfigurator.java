// Stand-in for the host platform's configurator: not the platform's code.
package com.pelmevel.yfc.util;

import com.pelmevel.yfs.core.YFSSystem;

/** Reads the host settings, the same ones as YFSSystem. */
public class YFCConfigurator {

	private static final YFCConfigurator INSTANCE = new YFCConfigurator();

	public static YFCConfigurator getInstance() {
		return INSTANCE;
	}

	public String getProperty(String key) {
		return YFSSystem.getProperty(key);
	}
}
