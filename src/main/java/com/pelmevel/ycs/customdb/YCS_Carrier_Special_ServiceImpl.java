/*
 * Empty subclass of YCS_Carrier_Special_Service that adds no members of its own.
 */
package com.pelmevel.ycs.customdb;

import com.pelmevel.shared.dbi.YCS_Carrier_Special_Service;

public class YCS_Carrier_Special_ServiceImpl extends YCS_Carrier_Special_Service {

}
