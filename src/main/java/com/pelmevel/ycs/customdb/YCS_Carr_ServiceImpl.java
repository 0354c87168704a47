/*
 * Empty subclass of YCS_Carr_Service that inherits all behavior unchanged.
 */
package com.pelmevel.ycs.customdb;

import com.pelmevel.shared.dbi.YCS_Carr_Service;

public class YCS_Carr_ServiceImpl extends YCS_Carr_Service {

}
