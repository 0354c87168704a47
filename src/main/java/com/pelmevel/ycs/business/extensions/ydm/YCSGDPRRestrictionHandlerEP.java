/*
 * Handles two extension points for UPS manifest detail records. After a record's XML is built, it
 * blanks the restricted personal attributes in the returned element. Before the record is deleted
 * from the database, it deletes the record's GDPR restriction. Each handler acts only when the
 * entity is a YCS_Manifest_Ups_Dtl that has a restriction; other contexts and extension point
 * names are ignored.
 */
package com.pelmevel.ycs.business.extensions.ydm;

import com.pelmevel.shared.dbi.YCS_Manifest_Ups_Dtl;
import com.pelmevel.shared.ycp.YCPExtension;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.gdpr.YCPGDPRDataManager;
import com.pelmevel.yfc.dblayer.YFCEPGetXMLContent;
import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;

/**
 * 
 * Handles GDPR restriction checks for delivery entities
 * 
 *
 */
public class YCSGDPRRestrictionHandlerEP implements YCPExtension {

    private static YFCLogCategory cat = YFCLogCategory.instance(YCSGDPRRestrictionHandlerEP.class);

    @Override
    public void contribute(YFSContext env, String extensionPoint, Object context) {

        // Both the context type and the exact extension point name must match before either
        // handler runs.
        if (context instanceof YFCEPGetXMLContent
                && extensionPoint.equals("dbclasses.YCS_Manifest_Ups_Dtl.AFTER_GET_XML")) {

            YFCEPGetXMLContent xmlContent = (YFCEPGetXMLContent) context;
            // The element the XML builder returns is edited in place, so the caller sees the
            // blanked attributes.
            restrictPIAttributes(xmlContent.entity, xmlContent.retVal);

        } else if (context instanceof YFCEntity
                && extensionPoint.equals("dbclasses.YCS_Manifest_Ups_DtlDBHome.BEFORE_DB_DELETE")) {
            // The restriction is deleted just before the record is, so its removal follows the
            // record's delete.
            deleteGDPRRestriction((YFCEntity) context);
        }

    }

    /**
     * deletes the GDPR restriction of a manifest detail record
     * 
     * @param entityObj
     */
    private void deleteGDPRRestriction(YFCEntity<?> entityObj) {

        if (entityObj instanceof YCS_Manifest_Ups_Dtl) {
            if (!YFCCommon.isVoid(((YCS_Manifest_Ups_Dtl) entityObj).getManifestUpsDtlRestriction())) {
                ((YCS_Manifest_Ups_Dtl) entityObj).getManifestUpsDtlRestriction().delete();
            }
        }
    }

    /**
     * restricts PI attributes
     * 
     * @param entityObj
     * @param retVal
     */
    private void restrictPIAttributes(YFCEntity<?> entityObj, YFCElement retVal) {
        if (entityObj instanceof YCS_Manifest_Ups_Dtl) {
            // Records without a restriction keep their XML unchanged.
            if (!YFCCommon.isVoid(((YCS_Manifest_Ups_Dtl) entityObj).getManifestUpsDtlRestriction())) {
                YCPGDPRDataManager.setRestrictedAttributesAsBlank(entityObj, retVal);
            }
        }
    }

}
