// Stand-in for the host platform's settings: not the platform's code.
package com.pelmevel.yfs.core;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The host settings: the file named by the system property yfs.properties (default
 * stubs/yfs.properties); a system property of the same key wins over the file.
 */
public class YFSSystem {

	private static final Properties PROPS = new Properties();

	static {
		String file = System.getProperty("yfs.properties", "stubs/yfs.properties");
		try (InputStream in = new FileInputStream(file)) {
			PROPS.load(in);
		} catch (IOException e) {
			System.err.println("Settings file not read: " + file + " (" + e.getMessage() + ")");
		}
	}

	public static String getProperty(String key) {
		String v = System.getProperty(key);
		return v != null ? v : PROPS.getProperty(key);
	}
}
