/*
 * Empty subclass of YCS_Special_Service_Group that adds no members of its own.
 */
package com.pelmevel.ycs.customdb;

import com.pelmevel.shared.dbi.YCS_Special_Service_Group;

public class YCS_Special_Service_GroupImpl extends YCS_Special_Service_Group {

}
