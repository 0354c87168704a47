/*
 * Declares one hook that receives a context and an XML string named outXML and returns a String.
 */
package com.pelmevel.ycs.japi.ue;

import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfs.japi.YFSUserExitException;

public interface YCSPLDUpload0200UserExit {
  
  public String PLDUpload0200(YFSContext ctx, String outXML) throws YFSUserExitException;

}
