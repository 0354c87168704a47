/*
 * Empty subclass of YCS_PLD_Detail that adds no members of its own.
 */
package com.pelmevel.ycs.customdb;

import com.pelmevel.shared.dbi.YCS_PLD_Detail;

public class YCS_PLD_DetailImpl extends YCS_PLD_Detail {

}
