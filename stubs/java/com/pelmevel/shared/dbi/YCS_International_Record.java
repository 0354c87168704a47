// Stand-in for the host platform's entity of table YCS_INTERNATIONAL_RECORD: not the platform's code.
package com.pelmevel.shared.dbi;

import com.pelmevel.yfc.dblayer.YFCEntity;

/** A row of YCS_INTERNATIONAL_RECORD. */
public class YCS_International_Record extends YFCEntity<YCS_International_Record> {

	public YCS_International_Record() {
		super("YCS_INTERNATIONAL_RECORD", "INTERNATIONAL_RECORD_KEY");
	}

	public static YCS_International_Record newInstance() {
		return new com.pelmevel.ycs.customdb.YCS_International_RecordImpl();
	}

	public void setWaybillnumber_BrokerageId(String value) {
		set("WAYBILLNUMBER_BROKERAGEID", value);
	}

}
