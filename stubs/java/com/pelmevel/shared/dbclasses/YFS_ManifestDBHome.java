// Stand-in for the host platform's access to table YFS_MANIFEST: not the platform's code.
package com.pelmevel.shared.dbclasses;

import com.pelmevel.shared.dbi.YFS_Manifest;
import com.pelmevel.yfc.dblayer.YFCDBHome;

/** Reads and writes YFS_MANIFEST. */
public class YFS_ManifestDBHome extends YFCDBHome<YFS_Manifest> {

	private static final YFS_ManifestDBHome INSTANCE = new YFS_ManifestDBHome();

	private YFS_ManifestDBHome() {
		super(YFS_Manifest::newInstance);
	}

	public static YFS_ManifestDBHome getInstance() {
		return INSTANCE;
	}
}
