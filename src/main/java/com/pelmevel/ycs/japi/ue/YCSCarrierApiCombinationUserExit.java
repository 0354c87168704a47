/*
 * Declares two boolean checks that each take a context and a carrier string plus an API or method
 * name. Either check may throw YFSUserExitException.
 */
package com.pelmevel.ycs.japi.ue;

import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfs.japi.YFSUserExitException;

public interface YCSCarrierApiCombinationUserExit {

  public boolean isValidCarrierApiCombination(YFSContext ctx, String sCarrier, String sApiName)
      throws YFSUserExitException;

  public boolean isMethodRequired(YFSContext ctx, String sCarrier, String sMethodName)
      throws YFSUserExitException;

}
