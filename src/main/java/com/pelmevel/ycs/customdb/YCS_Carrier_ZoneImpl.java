/*
 * Empty subclass of YCS_Carrier_Zone that inherits everything and overrides nothing.
 */
package com.pelmevel.ycs.customdb;

import com.pelmevel.shared.dbi.YCS_Carrier_Zone;

public class YCS_Carrier_ZoneImpl extends YCS_Carrier_Zone {

}
