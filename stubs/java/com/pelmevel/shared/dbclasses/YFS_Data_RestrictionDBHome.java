// Stand-in for the host platform's access to table YFS_DATA_RESTRICTION: not the platform's code.
package com.pelmevel.shared.dbclasses;

import com.pelmevel.shared.dbi.YFS_Data_Restriction;
import com.pelmevel.yfc.dblayer.YFCDBHome;

/** Reads and writes YFS_DATA_RESTRICTION. */
public class YFS_Data_RestrictionDBHome extends YFCDBHome<YFS_Data_Restriction> {

	private static final YFS_Data_RestrictionDBHome INSTANCE = new YFS_Data_RestrictionDBHome();

	private YFS_Data_RestrictionDBHome() {
		super(YFS_Data_Restriction::new);
	}

	public static YFS_Data_RestrictionDBHome getInstance() {
		return INSTANCE;
	}
}
