/*
 * Empty subclass of YCS_Process_Control that adds no fields or methods.
 */
package com.pelmevel.ycs.customdb;

import com.pelmevel.shared.dbi.YCS_Process_Control;

public class YCS_Process_ControlImpl extends YCS_Process_Control {

}
