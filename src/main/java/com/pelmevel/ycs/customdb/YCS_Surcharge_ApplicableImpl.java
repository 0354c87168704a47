/*
 * Empty subclass of YCS_Surcharge_Applicable that inherits everything and overrides nothing.
 */
package com.pelmevel.ycs.customdb;

import com.pelmevel.shared.dbi.YCS_Surcharge_Applicable;

public class YCS_Surcharge_ApplicableImpl extends YCS_Surcharge_Applicable {

}
