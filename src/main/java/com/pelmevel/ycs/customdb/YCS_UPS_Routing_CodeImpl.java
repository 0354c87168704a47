/*
 * Empty subclass of YCS_UPS_Routing_Code that inherits all behavior unchanged.
 */
package com.pelmevel.ycs.customdb;

import com.pelmevel.shared.dbi.YCS_UPS_Routing_Code;

public class YCS_UPS_Routing_CodeImpl extends YCS_UPS_Routing_Code {

}
