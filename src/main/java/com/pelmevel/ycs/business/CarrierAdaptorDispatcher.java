/*
 * Routes each carrier operation through callUE, which first appends connection parameters taken
 * from system properties to the input document and then runs the user exit that the context
 * returns for that transaction. callUE returns an element whose DoNotExitAPI flag tells the public
 * method what to do next. If the flag is false, the exit's output is the answer. If it is true,
 * that element's document goes on to the given adaptor, whose cleanup runs after the adaptor
 * returns. The ship-carton and return-label paths also rewrite the input before it reaches the
 * adaptor.
 */
package com.pelmevel.ycs.business;

import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.shared.ydm.ParcelCarrierAdaptorInterface;
import com.pelmevel.ycs.japi.ue.YCSGetFreightChargeUserExit;
import com.pelmevel.ycs.japi.ue.YCScloseManifestUserExit;
import com.pelmevel.ycs.japi.ue.YCSdeleteCartonUserExit;
import com.pelmevel.ycs.japi.ue.YCSopenManifestUserExit;
import com.pelmevel.ycs.japi.ue.YCSreprintCarrierLabelUserExit;
import com.pelmevel.ycs.japi.ue.YCSreturnShippingLabelUserExit;
import com.pelmevel.ycs.japi.ue.YCSshipCartonUserExit;
import com.pelmevel.yfc.core.YFCIterable;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogUtil;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.core.YFSSystem;
import com.pelmevel.yfs.japi.YFSEnvironment;
import com.pelmevel.yfs.japi.YFSUserExitException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;

/**
 * Dispatches carrier operations to the parcel carrier adaptor, calling the
 * configured user exits first.
 */
                           
public class CarrierAdaptorDispatcher
{
  /**
   * Shared by all instances. Each debug call below is guarded by isDebugEnabled, so the message
   * string, which serializes an element, is only built when debug logging is on.
   */
  private static YFCLogCategory cat = YFCLogCategory.instance(CarrierAdaptorDispatcher.class);
  /**
   * Per-instance name-to-value store filled by setVariable; the dispatch methods in this class do
   * not read it, so values put here do not reach the user exits or the adaptor.
   */
  private Map<String, Object> variables = new HashMap<String, Object>();

  public CarrierAdaptorDispatcher()
  {
  }
  
  /**
   * Backed by a HashMap: setting a name again replaces its earlier value, and null names and
   * values are accepted.
   */
  public void setVariable(String name, Object value) 
  {
      variables.put(name, value);
  }
  
  /**
   * Returns null both for a name never set and for a name set to null.
   */
  public Object getVariable(String name) 
  {
      return variables.get(name);
  }
  
  public void cleanup()
  {
  }
  
  /**
   * callUE runs the ship-carton exit here. If the element it returns is non-void and its
   * DoNotExitAPI flag is false, that element's document is the answer and the adaptor is never
   * called. When the exit lets processing continue, callUE marks its result DoNotExitAPI=true, so
   * control falls through to the adaptor.
   */
  public Document addContainerToManifest(YFSEnvironment env, Document sterlingDoc,
    ParcelCarrierAdaptorInterface implClass) 
  { 
    
    YFCElement ueOutElem;
    try
    {
      ueOutElem = callUE("addContainerToManifest", env, sterlingDoc);
      
      if (!YFCObject.isVoid(ueOutElem) && !ueOutElem.getBooleanAttribute("DoNotExitAPI"))
      {
        if (cat.isDebugEnabled()) {
  		cat.debug("DoNotExitAPI is false. Returning with output : " + ueOutElem);
  	}
    	// The exit's own document is returned as it is; implClass.cleanup() is not called on this
    	// path because the adaptor was never used.
    	return ueOutElem.getOwnerDocument().getDocument();

      }
      
    }
    catch(YFSUserExitException e)
    {
      e.printStackTrace();
      // A user exit failure is rethrown as an unchecked YFCException that wraps the original as
      // its cause.
      throw new YFCException(e);
    }
    	
    if (cat.isDebugEnabled()) {
	cat.debug("The output after addContainerToManifest callUE : " + ueOutElem);
    }
        
    // The adaptor receives the document of callUE's element, not the caller's sterlingDoc; it
    // already holds the ConnectionParameters element and any rebuilt ReturnShippingLabels.
    Document outDoc = implClass.addContainerToManifest(env,
				    ueOutElem.getOwnerDocument().getDocument());
    
    // cleanup runs only after the adaptor call returns; if the adaptor throws, cleanup is skipped.
    implClass.cleanup();
    return outDoc;
  }   
  
  /**
   * Follows the same stop-or-continue rule as addContainerToManifest, driven by the delete-carton
   * exit.
   */
  public Document removeContainerFromManifest(YFSEnvironment env, Document sterlingDoc,
    ParcelCarrierAdaptorInterface implClass)
  {
    
    YFCElement ueOutElem;
 
    try
    {
      ueOutElem = callUE("removeContainerFromManifest", env, sterlingDoc);
      
      if (!YFCObject.isVoid(ueOutElem) && !ueOutElem.getBooleanAttribute("DoNotExitAPI"))
      {
	return ueOutElem.getOwnerDocument().getDocument();
      }
      
    }
    catch(YFSUserExitException e)
    {
      e.printStackTrace();

      throw new YFCException(e);
    }

    if (cat.isDebugEnabled()) {
	cat.debug("The output after removeContainerFromManifest callUE : " + ueOutElem);
    }
        
    Document outDoc = implClass.removeContainerFromManifest(env,
				    ueOutElem.getOwnerDocument().getDocument());

    implClass.cleanup();
    return outDoc;
  }    
    
  /**
   * Follows the same rule, driven by the open-manifest exit; with no exit configured, the adaptor
   * gets the input plus the connection parameters.
   */
  public Document openManifest(YFSEnvironment env, Document sterlingDoc,
    ParcelCarrierAdaptorInterface implClass) 
  {

    YFCElement ueOutElem;
    try
    {
      ueOutElem = callUE("openManifest", env, sterlingDoc);
      
      if (!YFCObject.isVoid(ueOutElem) && !ueOutElem.getBooleanAttribute("DoNotExitAPI"))
      {
        return ueOutElem.getOwnerDocument().getDocument();
      }
    }
    catch(YFSUserExitException e)
    {
      e.printStackTrace();        
      throw new YFCException(e);
    }
    
   	
    if (cat.isDebugEnabled()) {
	cat.debug("The output after openManifest callUE : " + ueOutElem);
    }
        
    Document outDoc = implClass.openManifest(env,
				    ueOutElem.getOwnerDocument().getDocument());
    
    implClass.cleanup();
    return outDoc;

  }   
  
  /**
   * Follows the same rule; on this path callUE also sets IgnoreIntegrationErrors to N on the
   * caller's document before the close-manifest exit sees it.
   */
  public Document closeManifest(YFSEnvironment env, Document sterlingDoc, 
          ParcelCarrierAdaptorInterface implClass) 
  {
    
    YFCElement ueOutElem;
    try
    {
      ueOutElem = callUE("closeManifest", env, sterlingDoc);
      if (!YFCObject.isVoid(ueOutElem) && !ueOutElem.getBooleanAttribute("DoNotExitAPI"))
      {
        return ueOutElem.getOwnerDocument().getDocument();
      }
    }
    catch(YFSUserExitException e)
    {
      e.printStackTrace();
      throw new YFCException(e);
    }
    
    if (cat.isDebugEnabled()) {
	cat.debug("The output after closeManifest callUE : " + ueOutElem);
    }
        
    Document outDoc = implClass.closeManifest(env,
				    ueOutElem.getOwnerDocument().getDocument());
    
    implClass.cleanup();
    return outDoc;
  }
  
  /**
   * Shares the ship-carton exit, the field validation and the return-label rewriting with
   * addContainerToManifest, because callUE handles both transaction names in one branch.
   */
  public Document printCarrierLabel(YFSEnvironment env, Document sterlingDoc, 
          ParcelCarrierAdaptorInterface implClass) 
  {
    YFCElement ueOutElem;
    try
    {
      ueOutElem = callUE("printCarrierLabel", env, sterlingDoc);
      if (!YFCObject.isVoid(ueOutElem) && !ueOutElem.getBooleanAttribute("DoNotExitAPI"))
      {
        return ueOutElem.getOwnerDocument().getDocument();
      }
    }
    catch(YFSUserExitException e)
    {
      e.printStackTrace();
      throw new YFCException(e);
    }
    
    if (cat.isDebugEnabled()) {
	cat.debug("The output after printCarrierLabel callUE : " + ueOutElem);
    }
        
    Document outDoc = implClass.printCarrierLabel(env,
				    ueOutElem.getOwnerDocument().getDocument());
    
    implClass.cleanup();
    return outDoc;
  }
  
  /**
   * A configured reprint exit's output comes straight back from callUE without DoNotExitAPI being
   * added. Whether the adaptor still runs is then decided by the DoNotExitAPI value the exit
   * writes into its own output.
   */
  public Document reprintCarrierLabel(YFSEnvironment env, Document sterlingDoc,
          ParcelCarrierAdaptorInterface implClass)
  {
    YFCElement ueOutElem;
    try
    {
      ueOutElem = callUE("reprintCarrierLabel", env, sterlingDoc);
      if (!YFCObject.isVoid(ueOutElem) && !ueOutElem.getBooleanAttribute("DoNotExitAPI"))
      {
        return ueOutElem.getOwnerDocument().getDocument();
      }
    }
    catch(YFSUserExitException e)
    {
      e.printStackTrace();
      throw new YFCException(e);
    }
    
    Document outDoc = implClass.reprintCarrierLabel(env,
				    ueOutElem.getOwnerDocument().getDocument());
    
    implClass.cleanup();
    return outDoc;
  }

  /**
   * Unlike the other operations, callUE's result is never checked for DoNotExitAPI, so the adaptor
   * is always called. In the document it receives, each return label holds either the exit's
   * OutXML or a DoNotExitAPI flag.
   */
  public Document printReturnLabel(YFSEnvironment env, Document sterlingDoc,
          ParcelCarrierAdaptorInterface implClass)
  {
    YFCElement ueOutElem;
    try
    {
      ueOutElem = callUE("printReturnLabel", env, sterlingDoc);
    }
    catch(YFSUserExitException e)
    {
      e.printStackTrace();
      throw new YFCException(e);
    }
    
    if (cat.isDebugEnabled()) {
	cat.debug("The output after printReturnLabel callUE : " + ueOutElem);
    }
    Document outDoc = implClass.printReturnLabel(env,
				    ueOutElem.getOwnerDocument().getDocument());
    
    implClass.cleanup();
    return outDoc;
  }

  /**
   * As with reprintCarrierLabel, a configured freight-charge exit's output comes back without
   * DoNotExitAPI added, so that output alone decides whether the adaptor is skipped.
   */
  public Document getFreightCharge(YFSEnvironment env, Document sterlingDoc, 
                                   ParcelCarrierAdaptorInterface implClass)
  {
    YFCElement ueOutElem;
    try
    {
      ueOutElem = callUE("getFreightCharge", env, sterlingDoc);
      if (!YFCObject.isVoid(ueOutElem) && !ueOutElem.getBooleanAttribute("DoNotExitAPI"))
      {
        return ueOutElem.getOwnerDocument().getDocument();
      }
    }
    catch(YFSUserExitException e)
    {
      e.printStackTrace();
      throw new YFCException(e);
    }
    
    Document outDoc = implClass.getFreightCharge(env,
				    ueOutElem.getOwnerDocument().getDocument());
    
    implClass.cleanup();
    return outDoc;
  }

  /**
   * Writes straight into the caller's document, so the N value stays visible to the caller after
   * dispatch as well as to the exit and the adaptor.
   */
  private void setIgnoreIntegrationErrorsFlag(YFSEnvironment env, Document sterlingDoc)
  {
    YFCElement eInXMLElem = YFCDocument.getDocumentFor(sterlingDoc).getDocumentElement();
    eInXMLElem.setAttribute("IgnoreIntegrationErrors","N");
  }

  /**
   * Builds the element each public method inspects. When an exit stops processing, its output
   * element is returned unchanged. Every path that falls through parses the possibly modified
   * inXML and sets DoNotExitAPI=true, which the callers read as "go on to the adaptor". An unknown
   * transaction name uses no exit and simply falls through. Exit lookups cast env to YFSContext,
   * so any other environment type fails with ClassCastException on those paths.
   */
  public YFCElement callUE(String sTransaction, YFSEnvironment env, Document sterlingDoc)
		  throws YFSUserExitException
  {
    // Must run before serialization so the exits see the parameters. It changes sterlingDoc in
    // place, and each call appends another ConnectionParameters element, so dispatching the same
    // document twice leaves two.
    setConnectionParametersFromProperties(env, sterlingDoc);
      String inXML = YFCDocument.getDocumentFor(sterlingDoc).getDocumentElement().getString();
      // Keeps the XML from before the exit so validateUnwantedModification can compare key package
      // fields after the ship-carton exit rewrites inXML.
      String origInXML = inXML;
      if (YFCObject.equals(sTransaction, "addContainerToManifest") ||
          YFCObject.equals(sTransaction, "printCarrierLabel"))
      {
	YCSshipCartonUserExit ue = (YCSshipCartonUserExit)((YFSContext)env).getUserExit("ycs.ue.shipCarton.class");
	if (ue != null)
	{
          inXML = ue.shipCarton((YFSContext)env, inXML);
          // The continue check sees the exit's modified XML. When it says stop, shipCartonOutXML
          // supplies the answer, and the field validation and return-label handling below are
          // bypassed.
          if (!ue.shipCartonContinue((YFSContext)env, inXML))
          {
            YFCElement ueOutElem = YFCDocument.getDocumentFor(ue.shipCartonOutXML((YFSContext)env, inXML)).getDocumentElement();
          
            if (cat.isDebugEnabled()) {
              cat.debug("shipCartonContinue from UE is false. Returning with output : " + ueOutElem);
            }
	    return ueOutElem;
          }
	  if (cat.isDebugEnabled()) {
	    cat.debug("Implemented shipCarton UE output is : " + inXML);
	  }
        }
        // Also runs when no exit is configured; then both strings are equal and the check passes,
        // provided the input has a PackageLevelDetail child.
        validateUnwantedModification(origInXML, inXML);

        YFCElement inElem = YFCDocument.getDocumentFor(inXML).getDocumentElement();

  
        // Only the return labels are rewritten; the rest of the carton element passes through as
        // the exit left it.
        YFCElement eReturnShippingLabels = inElem.getChildElement("ReturnShippingLabels");
      
        if(!YFCObject.isVoid(eReturnShippingLabels))
        {
          // Rebuilt labels are collected in a separate element from a fresh document, so the child
          // list being iterated is not altered during the loop. The container's attributes are
          // copied over first.
          YFCDocument newReturnShippingLabelsDoc = YFCDocument.createDocument("ReturnShippingLabels"); 
          YFCElement eNewReturnShippingLabels = newReturnShippingLabelsDoc.getDocumentElement();
          eNewReturnShippingLabels.setAttributes( eReturnShippingLabels.getAttributes());
          for(YFCIterable i = eReturnShippingLabels.getChildren(); ((Iterator) i).hasNext(); )
          {
            YFCElement eReturnShippingLabel = (YFCElement) ((Iterator) i).next();
    
            // Each label takes the container's Carrier before any exit sees it; for example, a
            // container with Carrier="X" gives every child label Carrier="X", overwriting the
            // label's own value.
            eReturnShippingLabel.setAttribute("Carrier",eReturnShippingLabels.getAttribute("Carrier"));
            
            
            
            String inXMLToReturnLabel = eReturnShippingLabel.toString();
            YCSreturnShippingLabelUserExit returnUE = (YCSreturnShippingLabelUserExit)
            ((YFSContext) env).getUserExit("ycs.ue.getReturnShippingLabel.class");
            if (returnUE != null) {
      		  
              inXMLToReturnLabel = returnUE.getReturnShippingLabel((YFSContext)env, eReturnShippingLabel.toString());
              // When the return-label exit says stop, its OutXML replaces the label without a
              // DoNotExitAPI flag. When it says continue, its modified label is kept and flagged
              // DoNotExitAPI=true, as is every label when no exit is configured.
              if(!returnUE.returnShippingLabelContinue((YFSContext)env, inXMLToReturnLabel)) {
                eReturnShippingLabel = YFCDocument.getDocumentFor(returnUE.returnShippingLabelOutXML((YFSContext)env, inXMLToReturnLabel)).getDocumentElement();
              }
              else {
                eReturnShippingLabel = YFCDocument.getDocumentFor(inXMLToReturnLabel).getDocumentElement();
                eReturnShippingLabel.setAttribute("DoNotExitAPI",true);
              }
            }
            else {
              eReturnShippingLabel.setAttribute("DoNotExitAPI",true);
            }
            // The label is deep-copied before import, since after an exit it may belong to another
            // document.
            eNewReturnShippingLabels.importNode(eReturnShippingLabel.cloneNode(true));
          }
        
        // The old container is swapped for the rebuilt one and inXML is serialized again, so the
        // element built at the end carries the new labels.
        inElem.removeChild(eReturnShippingLabels);   
        inElem.importNode(eNewReturnShippingLabels);
        inXML=inElem.getString();
        }
 
      }
      else if (YFCObject.equals(sTransaction, "removeContainerFromManifest"))
      {
	YCSdeleteCartonUserExit ue = (YCSdeleteCartonUserExit)((YFSContext)env).getUserExit("ycs.ue.DeleteCarton.class");
	
	// The continue check runs before the exit's DeleteCarton. DeleteCarton runs only when
	// processing stops, and its output is the answer; otherwise inXML goes on unchanged.
	if ((ue != null) && (!ue.DeleteCartonContinue((YFSContext)env, inXML)))
        {
	    YFCElement ueOutElem = YFCDocument.getDocumentFor(ue.DeleteCarton((YFSContext)env, inXML)).getDocumentElement();
        
	    if (cat.isDebugEnabled()) {
		cat.debug("DeleteCartonContinue from UE is false. Returning with output : " + ueOutElem);
	    }
	    return ueOutElem;
        }
      }

      else if (YFCObject.equals(sTransaction, "openManifest"))
      {
	YCSopenManifestUserExit ue = (YCSopenManifestUserExit)((YFSContext)env).getUserExit("ycs.ue.openManifest.class");
	
	// Uses the same ask-first order: the exit's openManifest runs only when openManifestContinue
	// returns false.
	if ((ue != null) && (!ue.openManifestContinue((YFSContext)env, inXML)))
        {
	    YFCElement ueOutElem = YFCDocument.getDocumentFor(ue.openManifest((YFSContext)env, inXML)).getDocumentElement();
        
	    if (cat.isDebugEnabled()) {
		cat.debug("openManifestContinue from UE is false. Returning with output : " + ueOutElem);
	    }
	    return ueOutElem;
        }
      }  
  
      else if (YFCObject.equals(sTransaction, "closeManifest"))
      {
        // The flag is written into sterlingDoc after inXML was serialized, so inXML must be
        // rebuilt here or neither the exit nor the adaptor would see IgnoreIntegrationErrors.
        setIgnoreIntegrationErrorsFlag(env, sterlingDoc);
        inXML = YFCDocument.getDocumentFor(sterlingDoc).getDocumentElement().getString();
	
	YCScloseManifestUserExit ue = (YCScloseManifestUserExit)((YFSContext)env).getUserExit("ycs.ue.closeManifest.class");
	
	// Uses the same ask-first order as the delete-carton branch.
	if ((ue != null) && (!ue.closeManifestContinue((YFSContext)env, inXML)))
        {
	    YFCElement ueOutElem = YFCDocument.getDocumentFor(ue.closeManifest((YFSContext)env, inXML)).getDocumentElement();
        
	    if (cat.isDebugEnabled()) {
		cat.debug("closeManifestContinue from UE is false. Returning with output : " + ueOutElem);
	    }
	    return ueOutElem;
        }
      }
      else if (YFCObject.equals(sTransaction, "printReturnLabel"))
      {
        // Performs the same per-label rewriting as the ship-carton branch, but with no ship-carton
        // exit first and no field validation, and it logs each rewritten label at debug level.
        YFCElement inElem = YFCDocument.getDocumentFor(inXML).getDocumentElement();
  
        
        
        YFCElement eReturnShippingLabels = inElem.getChildElement("ReturnShippingLabels");
      
        
        if(!YFCObject.isVoid(eReturnShippingLabels))
        {  
          YFCDocument newReturnShippingLabelsDoc = YFCDocument.createDocument("ReturnShippingLabels");
          YFCElement eNewReturnShippingLabels = newReturnShippingLabelsDoc.getDocumentElement();
          eNewReturnShippingLabels.setAttributes( eReturnShippingLabels.getAttributes());
          for(YFCIterable i = eReturnShippingLabels.getChildren(); ((Iterator) i).hasNext(); )
          {
            YFCElement eReturnShippingLabel = (YFCElement) ((Iterator) i).next();
    
            eReturnShippingLabel.setAttribute("Carrier",eReturnShippingLabels.getAttribute("Carrier"));
            
            
            
            String inXMLToReturnLabel = eReturnShippingLabel.toString();
            YCSreturnShippingLabelUserExit returnUE = (YCSreturnShippingLabelUserExit)
            ((YFSContext) env).getUserExit("ycs.ue.getReturnShippingLabel.class");
            if (returnUE != null) {
      		  
              inXMLToReturnLabel = returnUE.getReturnShippingLabel((YFSContext)env, eReturnShippingLabel.toString());
              if(!returnUE.returnShippingLabelContinue((YFSContext)env, inXMLToReturnLabel)) {
                eReturnShippingLabel = YFCDocument.getDocumentFor(returnUE.returnShippingLabelOutXML((YFSContext)env, inXMLToReturnLabel)).getDocumentElement();
                
                
                if (cat.isDebugEnabled()) {
                  cat.debug("returnShippingLabelContinue from UE is false. Modifying the output : " + eReturnShippingLabel);
                }
              }
              else {
                eReturnShippingLabel = YFCDocument.getDocumentFor(inXMLToReturnLabel).getDocumentElement();
                eReturnShippingLabel.setAttribute("DoNotExitAPI",true);
                
                
                if (cat.isDebugEnabled()) {
                  cat.debug("returnShippingLabelContinue from UE is true. Modifying the output : " + eReturnShippingLabel);
                }
              }
            }
            else {
              eReturnShippingLabel.setAttribute("DoNotExitAPI",true);
            }
            eNewReturnShippingLabels.importNode(eReturnShippingLabel.cloneNode(true));
          }
        
          inElem.removeChild(eReturnShippingLabels);
          inElem.importNode(eNewReturnShippingLabels);
          inXML = inElem.getString();
        }
      }
      else if(YFCObject.equals(sTransaction, "getFreightCharge"))
      {
          YCSGetFreightChargeUserExit ue = (YCSGetFreightChargeUserExit)((YFSContext)env).getUserExit("ycs.ue.getFreightCharge.class");
          if (ue != null) {
            // The exit's output is returned as it is, skipping the shared DoNotExitAPI step at the
            // end; with no exit configured, the input falls through and is flagged for the
            // adaptor.
            return YFCDocument.getDocumentFor(ue.getFreightCharge((YFSContext)env, inXML)).getDocumentElement();
          }
      }
      else if(YFCObject.equals(sTransaction, "reprintCarrierLabel"))
      {
    	  YCSreprintCarrierLabelUserExit ue = (YCSreprintCarrierLabelUserExit)((YFSContext)env).getUserExit("ycs.ue.reprintCarrierLabel.class");
          if (ue != null) {
            // Behaves like the freight-charge branch: a configured exit's output is returned as it
            // is, otherwise the input falls through.
            return YFCDocument.getDocumentFor(ue.reprintCarrierLabel((YFSContext)env, inXML)).getDocumentElement();
          }
      }
    
      // Shared fall-through: every path that did not return early reaches here and marks its
      // result for the adaptor.
      YFCElement inElem = YFCDocument.getDocumentFor(inXML).getDocumentElement();
      inElem.setAttribute("DoNotExitAPI", true);
    
      if (YFCLogUtil.isDebugEnabled()) {
	cat.debug(" inElem == " + inElem);
      }
      return inElem;
    
  }
  
  /**
   * Compares Carrier, ManifestNumber and ShipID on the PackageLevelDetail child before and after
   * the ship-carton exit. Any other attribute or element may change freely.
   */
  private void validateUnwantedModification(String origInXML, String inXML)
  {
      YFCElement origInElem = YFCDocument.getDocumentFor(origInXML).getDocumentElement();
      YFCElement packageElem = origInElem.getChildElement("PackageLevelDetail");
      String beforeCarrier = packageElem.getAttribute("Carrier");
      String beforeManifestNum = packageElem.getAttribute("ManifestNumber");
      String beforeContainerNo = packageElem.getAttribute("ShipID");
      
      YFCElement afterUEInElem = YFCDocument.getDocumentFor(inXML).getDocumentElement();
      YFCElement afterUEPackageElem = afterUEInElem.getChildElement("PackageLevelDetail");
      String afterCarrier = afterUEPackageElem.getAttribute("Carrier");
      String afterManifestNum = afterUEPackageElem.getAttribute("ManifestNumber");
      String afterContainerNo = afterUEPackageElem.getAttribute("ShipID");
      
      // One differing field is enough. For example, an exit that changes Carrier from A to B fails
      // even when ManifestNumber and ShipID still match.
      if(!YFCObject.equals(beforeCarrier, afterCarrier) || !(YFCObject.equals(beforeManifestNum, afterManifestNum)) || !YFCObject.equals(beforeContainerNo, afterContainerNo))
      {
          // The exception carries the post-exit values of all three fields, not just the one that
          // changed.
          YFCException ex = new YFCException("YCS0219");
          ex.setAttribute("Carrier", afterCarrier);
          ex.setAttribute("ManifestNumber", afterManifestNum);
          ex.setAttribute("ShipID", afterContainerNo);
          throw ex;
      }
  }
  
  /**
   * Reads the connection parameters for the carrier integrations (Pierbridge,
   * FedEx, ConnectShip) from the system properties and adds them to the input
   * document as a ConnectionParameters element.
   * 
   * @param env
   * @param sterlingDoc
   */
  private void setConnectionParametersFromProperties(YFSEnvironment env, Document sterlingDoc)
  {
    // Properties are read afresh on every call rather than kept in a field.
    String sPBServerURL = YFSSystem.getProperty("ycs.pierbridge.server.url");
    String sPBDefaultRateRequestUser = YFSSystem.getProperty("ycs.pierbridge.default.rate.request.user");
    String sPBDBURL = YFSSystem.getProperty("ycs.pierbridge.db.url");
    String sPBDBUserName = YFSSystem.getProperty("ycs.pierbridge.db.username");
    String sPBDBPassword = YFSSystem.getProperty("ycs.pierbridge.db.password");
    String sConnectShipURL = YFSSystem.getProperty("ycs.connectship.server.url");
    String sFedExIPAddress = YFSSystem.getProperty("ycs.fedex.powershipserver.ipaddress");
    String sFedExPortNo = YFSSystem.getProperty("ycs.fedex.powershipserver.portno");
    
    YFCElement eInXMLElem = YFCDocument.getDocumentFor(sterlingDoc).getDocumentElement();
    
    YFCElement eShipElem = eInXMLElem.getChildElement("Shipment");
    
    // The element is appended to the caller's root before the origin attributes are known, so it
    // is present even if neither branch below fills it.
    YFCElement eConParams = eInXMLElem.createChild("ConnectionParameters");
    
    // Seller and node come from a Shipment child when one exists; otherwise only ShipNode is taken
    // from the root element.
    if(!YFCObject.isVoid(eShipElem))
    {
      eConParams.setAttribute("SellerOrganizationCode", eShipElem.getAttribute("SellerOrganizationCode"));
      eConParams.setAttribute("ShipNode", eShipElem.getAttribute("ShipNode"));
    }
    else if(!YFCObject.isVoid(eInXMLElem))
    {
      eConParams.setAttribute("ShipNode", eInXMLElem.getAttribute("ShipNode"));
    }
    
    // Each carrier integration gets its own child element under ConnectionParameters, holding its
    // property values as attributes.
    YFCElement ePBElem = eConParams.createChild("PierbridgeParams");
    
    ePBElem.setAttribute("PBServerURL", sPBServerURL);
    ePBElem.setAttribute("PBDefaultRateRequestUser", sPBDefaultRateRequestUser);
    ePBElem.setAttribute("PBDBURL", sPBDBURL);
    ePBElem.setAttribute("PBDBUserName", sPBDBUserName);
    ePBElem.setAttribute("PBDBPassword", sPBDBPassword);
    
    YFCElement eFedExElem = eConParams.createChild("FedExParams");
    
    eFedExElem.setAttribute("FedExIPAddress", sFedExIPAddress);
    eFedExElem.setAttribute("FedExPortNo", sFedExPortNo);
    
    YFCElement eCSElem = eConParams.createChild("ConnectShipParams");
    
    eCSElem.setAttribute("ConnectShipURL", sConnectShipURL);
  }
}
