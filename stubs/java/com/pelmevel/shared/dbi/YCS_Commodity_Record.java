// Stand-in for the host platform's entity of table YCS_COMMODITY_RECORD: not the platform's code.
package com.pelmevel.shared.dbi;

import com.pelmevel.yfc.dblayer.YFCEntity;

/** A row of YCS_COMMODITY_RECORD. */
public class YCS_Commodity_Record extends YFCEntity<YCS_Commodity_Record> {

	public YCS_Commodity_Record() {
		super("YCS_COMMODITY_RECORD", "COMMODITY_RECORD_KEY");
	}

	public static YCS_Commodity_Record newInstance() {
		return new com.pelmevel.ycs.customdb.YCS_Commodity_RecordImpl();
	}
}
