// Stand-in for the host platform's access to table YCS_INTERNATIONAL_RECORD: not the platform's code.
package com.pelmevel.shared.dbclasses;

import com.pelmevel.shared.dbi.YCS_International_Record;
import com.pelmevel.yfc.dblayer.YFCDBHome;

/** Reads and writes YCS_INTERNATIONAL_RECORD. */
public class YCS_International_RecordDBHome extends YFCDBHome<YCS_International_Record> {

	private static final YCS_International_RecordDBHome INSTANCE = new YCS_International_RecordDBHome();

	private YCS_International_RecordDBHome() {
		super(YCS_International_Record::newInstance);
	}

	public static YCS_International_RecordDBHome getInstance() {
		return INSTANCE;
	}
}
