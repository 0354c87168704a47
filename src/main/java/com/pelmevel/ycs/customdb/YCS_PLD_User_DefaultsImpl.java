/*
 * Empty subclass of YCS_PLD_User_Defaults that inherits everything and overrides nothing.
 */
package com.pelmevel.ycs.customdb;

import com.pelmevel.shared.dbi.YCS_PLD_User_Defaults;

public class YCS_PLD_User_DefaultsImpl extends YCS_PLD_User_Defaults {

}
