/*
 * Declares one hook that receives a context and an XML string named outXML and returns a String.
 */
package com.pelmevel.ycs.japi.ue;

import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfs.japi.YFSUserExitException;

public interface YCSgetTimeinTransitUserExit {
  public String getTimeinTransit(YFSContext ctx, String outXML) throws YFSUserExitException;

}
