/*
 * Pairs a boolean openManifestContinue check with a String-returning openManifest hook. Both take
 * a context and an XML string.
 */
package com.pelmevel.ycs.japi.ue;

import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfs.japi.YFSUserExitException;

public interface YCSopenManifestUserExit {
  public boolean openManifestContinue(YFSContext ctx, String inXML) throws YFSUserExitException;

  public String openManifest(YFSContext ctx, String inXML) throws YFSUserExitException;
}
