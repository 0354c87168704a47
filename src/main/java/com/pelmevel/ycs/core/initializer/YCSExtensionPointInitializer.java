/*
 * Registers extension-point handlers with the registry singleton each time the module initializer
 * runs. Two delivery handlers are registered unconditionally under fixed string keys. A GDPR
 * restriction handler is registered under two more keys only when the "gdpr.enabled" configuration
 * property reads as true.
 */
package com.pelmevel.ycs.core.initializer;

import com.ibm.sterling.Utils;
import com.pelmevel.ycp.core.YCPExtensionPointRegistry;
import com.pelmevel.ycs.business.extensions.ydm.YCSDeliveryAfterAPIInvokeCarrierAdaptorMethodEP;
import com.pelmevel.ycs.business.extensions.ydm.YCSDeliveryBeforePurgeShipmentContainerEP;
import com.pelmevel.ycs.business.extensions.ydm.YCSGDPRRestrictionHandlerEP;
import com.pelmevel.yfc.mdm.YFCModuleInitializer;
import com.pelmevel.yfc.util.YFCConfigurator;

/**
 * Initializer to register extension points
 */
public class YCSExtensionPointInitializer implements YFCModuleInitializer {

    @Override
    public void initialize() {
        YCPExtensionPointRegistry epr = YCPExtensionPointRegistry.getInstance();
        // Registrations use the instance returned by getInstance, so they land in the one registry
        // shared with other callers.
        epr.registerExtension("dbclasses.YFS_Shipment_Container.BEFORE_DELETE", new YCSDeliveryBeforePurgeShipmentContainerEP());
        epr.registerExtension("com.pelmevel.ydm.ep.invokeCarrierAdaptorTransactionAfterDeliveryAPI", new YCSDeliveryAfterAPIInvokeCarrierAdaptorMethodEP());
        
        // Registration of Extension Point for GDPR
        if(Utils.isTrue(YFCConfigurator.getInstance().getProperty("gdpr.enabled"))){
            // Each key gets its own new handler instance rather than one shared object.
            epr.registerExtension("dbclasses.YCS_Manifest_Ups_Dtl.AFTER_GET_XML", new YCSGDPRRestrictionHandlerEP());
            epr.registerExtension("dbclasses.YCS_Manifest_Ups_DtlDBHome.BEFORE_DB_DELETE", new YCSGDPRRestrictionHandlerEP());
        }
    }

}
