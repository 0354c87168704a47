// Stand-in for the host platform's access to table YCS_MANIFEST_UPS_DTL: not the platform's code.
package com.pelmevel.shared.dbclasses;

import com.pelmevel.shared.dbi.YCS_Manifest_Ups_Dtl;
import com.pelmevel.yfc.dblayer.YFCDBHome;

/** Reads and writes YCS_MANIFEST_UPS_DTL. */
public class YCS_Manifest_Ups_DtlDBHome extends YFCDBHome<YCS_Manifest_Ups_Dtl> {

	private static final YCS_Manifest_Ups_DtlDBHome INSTANCE = new YCS_Manifest_Ups_DtlDBHome();

	private YCS_Manifest_Ups_DtlDBHome() {
		super(YCS_Manifest_Ups_Dtl::newInstance);
	}

	public static YCS_Manifest_Ups_DtlDBHome getInstance() {
		return INSTANCE;
	}
}
