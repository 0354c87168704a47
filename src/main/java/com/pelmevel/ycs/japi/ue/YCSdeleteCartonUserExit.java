/*
 * Pairs a boolean DeleteCartonContinue check with a String-returning DeleteCarton hook. Both take
 * a context and an XML string.
 */
package com.pelmevel.ycs.japi.ue;

import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfs.japi.YFSUserExitException;

public interface YCSdeleteCartonUserExit {
  public boolean DeleteCartonContinue(YFSContext ctx, String inXML) throws YFSUserExitException;
  
  public String DeleteCarton(YFSContext ctx, String inXML) throws YFSUserExitException;
}
