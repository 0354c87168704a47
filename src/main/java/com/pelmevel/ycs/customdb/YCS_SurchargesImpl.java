/*
 * Empty subclass of YCS_Surcharges that adds no fields or methods.
 */
package com.pelmevel.ycs.customdb;

import com.pelmevel.shared.dbi.YCS_Surcharges;

public class YCS_SurchargesImpl extends YCS_Surcharges {

}
