// Stand-in for the host platform's access to table YCS_COMMODITY_RECORD: not the platform's code.
package com.pelmevel.shared.dbclasses;

import com.pelmevel.shared.dbi.YCS_Commodity_Record;
import com.pelmevel.yfc.dblayer.YFCDBHome;

/** Reads and writes YCS_COMMODITY_RECORD. */
public class YCS_Commodity_RecordDBHome extends YFCDBHome<YCS_Commodity_Record> {

	private static final YCS_Commodity_RecordDBHome INSTANCE = new YCS_Commodity_RecordDBHome();

	private YCS_Commodity_RecordDBHome() {
		super(YCS_Commodity_Record::newInstance);
	}

	public static YCS_Commodity_RecordDBHome getInstance() {
		return INSTANCE;
	}
}
