/*
 * Declares three hooks on a context and an XML string: getReturnShippingLabel and
 * returnShippingLabelOutXML return strings, and returnShippingLabelContinue returns a boolean.
 * Each may throw YFSUserExitException.
 */
package com.pelmevel.ycs.japi.ue;

import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfs.japi.YFSUserExitException;

public interface YCSreturnShippingLabelUserExit {
  public String getReturnShippingLabel(YFSContext ctx, String inXML) throws YFSUserExitException;

  public boolean returnShippingLabelContinue(YFSContext ctx, String inXML) throws YFSUserExitException;
  
  public String returnShippingLabelOutXML(YFSContext ctx, String inXML) throws YFSUserExitException;

}
