/*
 * Empty subclass of YCS_Freight_Charge that inherits all behavior unchanged.
 */
package com.pelmevel.ycs.customdb;

import com.pelmevel.shared.dbi.YCS_Freight_Charge;

public class YCS_Freight_ChargeImpl extends YCS_Freight_Charge {

}
