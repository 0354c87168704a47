package com.pelmevel.ycs.business.extensions.ydm;

import com.pelmevel.shared.dbclasses.YCS_Manifest_Ups_DtlDBHome;
import com.pelmevel.shared.dbi.YCS_Manifest_Ups_Dtl;
import com.pelmevel.shared.dbi.YFS_Manifest;
import com.pelmevel.shared.dbi.YFS_Shipment;
import com.pelmevel.shared.dbi.YFS_Shipment_Container;
import com.pelmevel.shared.ycp.YCPExtension;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.shared.ydm.YDMFactory;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;

import java.util.List;

/**
 * 
 * This extension point runs before a shipment container is purged and
 * deletes the UPS manifest detail records of the container.
 *
 */
public class YCSDeliveryBeforePurgeShipmentContainerEP implements YCPExtension {

    public void contribute(YFSContext oEnv, String extensionPoint, Object context) {
        
    	// The context must be the container being purged.
    	YFS_Shipment_Container cntr = (YFS_Shipment_Container) context;

    	// Manifest detail records are removed only for non-history containers.
    	// History containers keep their manifest detail rows.
    	if (!cntr.isHistory()) {
    		deleteCartonRecord(oEnv, cntr);
    	}
    }
    
    /**
     * Delete the carton record (UPS Manifest record) associated with the shipment container record
     * @param oEnv environment
     * @param oContainer shipment container being purged
     */
    private void deleteCartonRecord(YFSContext oEnv, YFS_Shipment_Container oContainer) {
    	YFS_Shipment oShipment = YDMFactory.getCache(oEnv).getShipment(oEnv, oContainer.getShipment_Key(), false);
    	// Without a shipment or a manifest there is nothing to match, so nothing is deleted.
    	if (!YFCObject.isVoid(oShipment)) {
    		YFS_Manifest oManifest = oShipment.getManifest();
    		if (!YFCObject.isVoid(oManifest)) {
	    		String sTrackingNumber = oContainer.getTracking_No();
	    		// Carrier and manifest number come from the shipment, the account number from the
	    		// manifest and the tracking number from the container; a detail row must match all
	    		// four.
	    		String sCarrier = oShipment.getScac(); 
	    		String sManifestNumber = oShipment.getManifest_No(); 
	    		String sShipperAccountNumber = oManifest.getShipper_Account_No(); 

	    		PLTQueryBuilder builder = new PLTQueryBuilder();
	    		getWhereForManifest(builder, sTrackingNumber, sCarrier, sManifestNumber, sShipperAccountNumber);
	    		YCS_Manifest_Ups_Dtl oManiDetail = YCS_Manifest_Ups_Dtl.newInstance();
	    		// Integer.MAX_VALUE lifts the row limit so every matching detail row is returned.
	    		List aManiDtlList = YCS_Manifest_Ups_DtlDBHome.getInstance().listWithWhere(oEnv,  builder, Integer.MAX_VALUE);
	    		if (!YFCObject.isVoid(aManiDtlList)) {
	    			for (int i = 0; i < aManiDtlList.size(); i++) {
	    				oManiDetail = (YCS_Manifest_Ups_Dtl) aManiDtlList.get(i);
	    				// Rows are deleted one at a time through the DB home. The GDPR handler in
	    				// this package uses that home's BEFORE_DB_DELETE point to remove each
	    				// row's restriction.
	    				YCS_Manifest_Ups_DtlDBHome.getInstance().delete(oEnv, oManiDetail);
	    			}
	    		}
    		}
    	}
    }

    /**
     * Appends the manifest detail conditions to the query builder
     * @param builder
     * @param sTrackingNumber
     * @param sCarrier
     * @param sManifestNumber
     * @param sShipperAccountNumber
     * @return the given builder
     */
	PLTQueryBuilder getWhereForManifest(PLTQueryBuilder builder,
			String sTrackingNumber,
			String sCarrier,
			String sManifestNumber,
			String sShipperAccountNumber) {
		// Conditions go onto the given builder with no leading AND, so a builder that already
		// holds conditions needs its own AND first. The result reads MANIFEST_NUMBER = ? AND
		// CARRIER = ? AND SHIPPER_ACCOUNT_NUMBER = ? AND PACKAGE_TRACKING_NUMBER = ?.
		builder.appendString("MANIFEST_NUMBER", "=", sManifestNumber);
		builder.appendAND();
		builder.appendString("CARRIER", "=", sCarrier);
		builder.appendAND();
		builder.appendString("SHIPPER_ACCOUNT_NUMBER", "=", sShipperAccountNumber);
		builder.appendAND();
		builder.appendString("PACKAGE_TRACKING_NUMBER", "=", sTrackingNumber);
		return builder;
	}
}
