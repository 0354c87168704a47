/*
 * Empty subclass of YCS_Commodity_Record that adds no fields or methods.
 */
package com.pelmevel.ycs.customdb;

import com.pelmevel.shared.dbi.YCS_Commodity_Record;

public class YCS_Commodity_RecordImpl extends YCS_Commodity_Record {

}
