/*
 * Empty subclass of YCS_International_Record that inherits everything and overrides nothing.
 */
package com.pelmevel.ycs.customdb;

import com.pelmevel.shared.dbi.YCS_International_Record;

public class YCS_International_RecordImpl extends YCS_International_Record {

}
