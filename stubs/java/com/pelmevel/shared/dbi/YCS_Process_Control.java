// Stand-in for the host platform's entity of table YCS_PROCESS_CONTROL: not the platform's code.
package com.pelmevel.shared.dbi;

import com.pelmevel.yfc.dblayer.YFCEntity;

/** A row of YCS_PROCESS_CONTROL. */
public class YCS_Process_Control extends YFCEntity<YCS_Process_Control> {

	public YCS_Process_Control() {
		super("YCS_PROCESS_CONTROL", "PROCESS_CONTROL_KEY");
	}

	public static YCS_Process_Control newInstance() {
		return new com.pelmevel.ycs.customdb.YCS_Process_ControlImpl();
	}

	public String getApi_Name() {
		return getString("API_NAME");
	}

	public String getLogic_Switch() {
		return getString("LOGIC_SWITCH");
	}
}
