// Stand-in for the host platform's access to table YFS_PERSON_INFO: not the platform's code.
package com.pelmevel.shared.dbclasses;

import com.pelmevel.shared.dbi.YFS_Person_Info;
import com.pelmevel.yfc.dblayer.YFCDBHome;

/** Reads and writes YFS_PERSON_INFO. */
public class YFS_Person_InfoDBHome extends YFCDBHome<YFS_Person_Info> {

	private static final YFS_Person_InfoDBHome INSTANCE = new YFS_Person_InfoDBHome();

	private YFS_Person_InfoDBHome() {
		super(YFS_Person_Info::newInstance);
	}

	public static YFS_Person_InfoDBHome getInstance() {
		return INSTANCE;
	}

	/** One database holds every table type here. */
	public java.util.List<String> getSupportedTableTypes() {
		return java.util.List.of("TRANSACTION");
	}
}
