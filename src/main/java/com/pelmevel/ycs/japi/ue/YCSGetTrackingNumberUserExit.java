/*
 * Declares one hook that takes a context and XML string and returns an XML string.
 */
package com.pelmevel.ycs.japi.ue;

import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfs.japi.YFSUserExitException;

public interface YCSGetTrackingNumberUserExit {

  public String getTrackingNumber(YFSContext ctx, String inXML) throws YFSUserExitException;

}
