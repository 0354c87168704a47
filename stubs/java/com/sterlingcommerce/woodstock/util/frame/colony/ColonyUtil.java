// Stand-in for the host platform's partitioning switch: not the platform's code.
package com.sterlingcommerce.woodstock.util.frame.colony;

/** The host here keeps all tables in one database, so partitioning is off. */
public class ColonyUtil {

	public static boolean isEnabled() {
		return false;
	}
}
