// Stand-in for the host platform's access to table YCS_PROCESS_CONTROL: not the platform's code.
package com.pelmevel.shared.dbclasses;

import com.pelmevel.shared.dbi.YCS_Process_Control;
import com.pelmevel.yfc.dblayer.YFCDBHome;

/** Reads and writes YCS_PROCESS_CONTROL. */
public class YCS_Process_ControlDBHome extends YFCDBHome<YCS_Process_Control> {

	private static final YCS_Process_ControlDBHome INSTANCE = new YCS_Process_ControlDBHome();

	private YCS_Process_ControlDBHome() {
		super(YCS_Process_Control::newInstance);
	}

	public static YCS_Process_ControlDBHome getInstance() {
		return INSTANCE;
	}
}
