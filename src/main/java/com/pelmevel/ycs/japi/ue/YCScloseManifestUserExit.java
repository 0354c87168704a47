/*
 * Pairs a boolean closeManifestContinue check with a String-returning closeManifest hook. Both
 * take a context and an XML string.
 */
package com.pelmevel.ycs.japi.ue;

import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfs.japi.YFSUserExitException;

public interface YCScloseManifestUserExit {
  public boolean closeManifestContinue(YFSContext ctx, String inXML) throws YFSUserExitException;

  public String closeManifest(YFSContext ctx, String inXML) throws YFSUserExitException;
}
