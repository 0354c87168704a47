/*
 * Empty subclass of YCS_General_Codes that adds no members of its own.
 */
package com.pelmevel.ycs.customdb;

import com.pelmevel.shared.dbi.YCS_General_Codes;

public class YCS_General_CodesImpl extends YCS_General_Codes {

}
