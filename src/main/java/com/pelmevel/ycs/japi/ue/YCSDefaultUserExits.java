/*
 * Implements each listed user-exit interface with pass-through defaults. Every String hook returns
 * its XML argument as given, every ...Continue hook returns true, and the two carrier checks
 * return false. An instance can stand in wherever any of these exits is expected and leaves the
 * caller's data untouched. A subclass can override single hooks and keep the rest.
 */
package com.pelmevel.ycs.japi.ue;

import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.shared.ycs.YCSDefines;
import com.pelmevel.yfs.japi.YFSUserExitException;

/*
 * Default user exits: XML is passed through unchanged and processing continues.
 */
public class YCSDefaultUserExits implements YCSDefines, YCSGetFreightChargeUserExit,
    YCSGetTrackingNumberUserExit, YCSCarrierApiCombinationUserExit, YCSvalidateShipmentUserExit,
    YCSshipCartonUserExit, YCSPLDUploadUserExit, YCSPLDUpload0200UserExit,
    YCSgetTimeinTransitUserExit, YCSgetSpecialServicesUserExit,
    YCSgetSpecialServiceGroupUserExit, YCSgetServicesUserExit, YCSgetCodeDataUserExit,
    YCScloseManifestUserExit, YCSopenManifestUserExit, YCSdeleteCartonUserExit,
    YCSreturnShippingLabelUserExit,YCSreprintCarrierLabelUserExit {

  /**
   * Returns the same reference it received, so a null input yields null; the context is ignored.
   */
  public String getFreightCharge(YFSContext ctx, String inXML) throws YFSUserExitException {
    return inXML;
  }

  public String getServices(YFSContext ctx, String inXML) throws YFSUserExitException {
    return inXML;
  }

  public String getTrackingNumber(YFSContext ctx, String inXML) throws YFSUserExitException {
    return inXML;
  }

  /**
   * Returns false for every carrier and method name, without reading any argument.
   */
  public boolean isMethodRequired(YFSContext ctx, String sCarrier, String sMethodName)
      throws YFSUserExitException {
    return false;
  }

  /**
   * Returns false for every carrier and API name, so no combination is reported as valid.
   */
  public boolean isValidCarrierApiCombination(YFSContext ctx, String sCarrier, String sApiName)
      throws YFSUserExitException {
    return false;
  }

  public String validateShipment(YFSContext ctx, String inXML) throws YFSUserExitException {
    return inXML;
  }

  public String shipCarton(YFSContext ctx, String inXML) throws YFSUserExitException {
    return inXML;
  }

  /**
   * Returns true whatever the input, so a caller that tests this flag proceeds.
   */
  public boolean shipCartonContinue(YFSContext ctx, String inXML) throws YFSUserExitException {
    return true;
  }

  public String shipCartonOutXML(YFSContext ctx, String inXML) throws YFSUserExitException {
    return inXML;
  }

  public String PLDUpload(YFSContext ctx, String inXML) throws YFSUserExitException {
    return inXML;
  }

  public String PLDUpload0200(YFSContext ctx, String inXML) throws YFSUserExitException {
    return inXML;
  }

  public String getTimeinTransit(YFSContext ctx, String inXML) throws YFSUserExitException {
    return inXML;
  }

  public String getSpecialServices(YFSContext ctx, String inXML) throws YFSUserExitException {
    return inXML;
  }

  public String getSpecialServiceGroup(YFSContext ctx, String inXML) throws YFSUserExitException {
    return inXML;
  }

  public String getCodeData(YFSContext ctx, String inXML) throws YFSUserExitException {
    return inXML;
  }

  public String closeManifest(YFSContext ctx, String inXML) throws YFSUserExitException {
    return inXML;
  }

  /**
   * Like the other Continue hooks, this always answers true and never throws.
   */
  public boolean closeManifestContinue(YFSContext ctx, String inXML) throws YFSUserExitException {
    return true;
  }

  public String openManifest(YFSContext ctx, String inXML) throws YFSUserExitException {
    return inXML;
  }

  public boolean openManifestContinue(YFSContext ctx, String inXML) throws YFSUserExitException {
    return true;
  }

  public String DeleteCarton(YFSContext ctx, String inXML) throws YFSUserExitException {
    return inXML;
  }

  public boolean DeleteCartonContinue(YFSContext ctx, String inXML) throws YFSUserExitException {
    return true;
  }

  /**
   * Kept separate from DeleteCarton because Java names are case-sensitive; both return the input
   * unchanged.
   */
  public String deleteCarton(YFSContext ctx, String inXML) throws YFSUserExitException {
    return inXML;
  }

  public String getReturnShippingLabel(YFSContext ctx, String inXML) throws YFSUserExitException {
    return inXML;
  }

  public boolean returnShippingLabelContinue(YFSContext ctx, String inXML)
      throws YFSUserExitException {
    return true;
  }

  /**
   * Returns the input as given, so the caller's output XML is not altered.
   */
  public String returnShippingLabelOutXML(YFSContext ctx, String inXML)
      throws YFSUserExitException {
    return inXML;
  }
  
  /**
   * The context parameter is named env here but has the same YFSContext type as ctx elsewhere.
   */
  public String reprintCarrierLabel (YFSContext env, String inXML) throws YFSUserExitException
  {
   return inXML;
  }

}
