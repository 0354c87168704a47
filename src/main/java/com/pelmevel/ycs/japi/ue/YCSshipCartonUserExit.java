/*
 * Declares three hooks on a context and an XML string. shipCarton and shipCartonOutXML return
 * strings, and shipCartonContinue returns a boolean. Each may throw YFSUserExitException.
 */
package com.pelmevel.ycs.japi.ue;

import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfs.japi.YFSUserExitException;

public interface YCSshipCartonUserExit {
  public String shipCarton(YFSContext ctx, String inXML) throws YFSUserExitException;

  public boolean shipCartonContinue(YFSContext ctx, String inXML) throws YFSUserExitException;
  
  public String shipCartonOutXML(YFSContext ctx, String inXML) throws YFSUserExitException;

}
