/*
 * Applies a GDPR action to UPS manifest detail rows that match given person records.
 * manageDataForGDPR reads the person-info keys from the map, and both action paths build one query
 * through getManifestUPSDtlWhereClause. That query loads each person through getPersonInfo and
 * matches consignee address lines and phone numbers. For RESTRICT or UNRESTRICT, the matching
 * detail keys are gathered without duplicates into the manifestUPSDtlKeyList field and stored in
 * the map under the manifest detail table name. For DELETE, the matching rows have their
 * attributes blanked and the batch is then executed. The context field must be set by
 * manageDataForGDPR before any helper runs, because every lookup uses it.
 */
package com.pelmevel.ycs.business;

import com.sterlingcommerce.woodstock.util.frame.colony.ColonyUtil;
import com.pelmevel.shared.dbclasses.YCS_Manifest_Ups_DtlDBHome;
import com.pelmevel.shared.dbclasses.YFS_Person_InfoDBHome;
import com.pelmevel.shared.dbi.YCS_Manifest_Ups_Dtl;
import com.pelmevel.shared.dbi.YFS_Person_Info;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.shared.ycs.YCSDefines;
import com.pelmevel.shared.ycs.YCSErrors;
import com.pelmevel.ycp.gdpr.YCPGDPRDataManager;
import com.pelmevel.ycs.util.YCSUtils;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfs.japi.YFSEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Handles the restrict/unrestrict/deletion of data for GDPR.
 *
 */
public class YCSGDPRDataManager extends YCSUtils implements YCSDefines , YCSErrors {

	private static YFCLogCategory cat = YFCLogCategory.instance(YCSGDPRDataManager.class.getName());
	/**
	 * Set from the environment at the start of manageDataForGDPR and null until then; the query
	 * builder, the person lookup and the delete path all read it.
	 */
	private YFSContext ctx = null;
	/**
	 * Collects distinct detail keys for this instance; the same list object, not a copy, is placed
	 * in the caller's map.
	 */
	private List<String> manifestUPSDtlKeyList = new ArrayList<String>(); 

	public YFCElement manageDataForGDPR(
			YFSContext env, 
			YFCDocument inDoc, 
			YFCDocument outDoc, 
			Map<String, List<String>> restrictionDataMap, 
			String sActionCode ) {

		YFCElement outElem = outDoc.getDocumentElement();
		// The person keys drive everything; an empty list returns the untouched output element
		// without any database access.
		List personInfoKeyList = restrictionDataMap.get("YFS_PERSON_INFO");
		
		if(personInfoKeyList.isEmpty())
			return outElem;

		// Because the parameter is typed YFSContext, getContext returns it unchanged, or null when
		// it is null.
		ctx = getContext(env);
		/*************************************************************************
		 * 	Based on Action Code, invoke the Data Manager Methods respectively.
		 **************************************************************************/
		if (sActionCode.equals("RESTRICT") || sActionCode.equals("UNRESTRICT") ) {
			// Both actions only record the matching detail keys in the map, and no rows change on
			// this path.
			fillRestrictionDataMap(personInfoKeyList, restrictionDataMap);
		} else if (sActionCode.equals("DELETE") ) {
			// Any other action code falls through and returns the output element unchanged.
			deleteData(personInfoKeyList);
		}

		return outElem;
	}

	/**
	 * Iterate through the collection to be restricted/unrestricted and fill them all into the restrictionDataMap.
	 * @param personInfoKeyList
	 * @param restrictionDataMap
	 * 
	 */ 
	private void fillRestrictionDataMap(List<String> personInfoKeyList, Map<String, List<String>> restrictionDataMap) { 
		
		PLTQueryBuilder qry = getManifestUPSDtlWhereClause(personInfoKeyList);
		// No person contributed a clause, so no detail lookup runs and the map is left as it was.
		if(!qry.hasQueryAdded()){
			return;
		}
		// Integer.MAX_VALUE lifts the row cap so that every matching detail row is read.
		List<YCS_Manifest_Ups_Dtl>  colManifestUPSDtl =  YCS_Manifest_Ups_DtlDBHome.getInstance().listWithWhere(ctx, qry, Integer.MAX_VALUE);
		for (YCS_Manifest_Ups_Dtl oManifestUPSDtl : colManifestUPSDtl) {
			addToManifestUPSDtlKeyList(oManifestUPSDtl.getManifest_Ups_Dtl_Key());
		}
		
		// The map entry is added only when at least one key was found, so callers see no manifest
		// detail entry rather than an empty list.
		if(!manifestUPSDtlKeyList.isEmpty()){
			restrictionDataMap.put("YCS_MANIFEST_UPS_DTL", manifestUPSDtlKeyList);
		}		
	}

	/**
	 * Adds the value to the key list unless it is void or already present.
	 * @param sManifestUPSDtlKey
	 */
	public void addToManifestUPSDtlKeyList(String sManifestUPSDtlKey) {

		// Void keys and duplicates are dropped, so the list stays distinct even when several
		// people match the same row.
		if(YFCCommon.isVoid(sManifestUPSDtlKey) || manifestUPSDtlKeyList.contains(sManifestUPSDtlKey)){
			return;
		}

		if(cat.isDebugEnabled())
			cat.debug("Adding ManifestUPSDtlKey to the collection: " + sManifestUPSDtlKey);

		manifestUPSDtlKeyList.add(sManifestUPSDtlKey);
	
	}
	
	/**
	 * Builds a query matching manifest details by the persons' full address or phone numbers.
	 * @param personInfoKeyList
	 * @return
	 */
	private PLTQueryBuilder getManifestUPSDtlWhereClause(List<String> personInfoKeyList) {
		
		PLTQueryBuilder oManifestUPSDtlQry = new PLTQueryBuilder(YCS_Manifest_Ups_DtlDBHome.getInstance());
		YFS_Person_InfoDBHome oPersonDBHome = YFS_Person_InfoDBHome.getInstance();
		for (String sPersonInfoKey : personInfoKeyList) {
			YFS_Person_Info oPerson = getPersonInfo(sPersonInfoKey, oPersonDBHome);
			List phoneNumberList = getPhoneNumbersList(oPerson);
			// A person is skipped only when some address line is void and no phone exists; a
			// person with two of three lines and no phones adds nothing, since partial addresses
			// are never matched.
			if ((YFCCommon.isVoid(oPerson.getAddress_Line1()) 
					|| YFCCommon.isVoid(oPerson.getAddress_Line2()) 
					|| YFCCommon.isVoid(oPerson.getAddress_Line3())) 
					&& phoneNumberList.isEmpty()) {
				continue;
			}
			// OR joins successive persons, so a row matching any one person is selected.
			if(oManifestUPSDtlQry.hasQueryAdded()){
				oManifestUPSDtlQry.appendOR();
			}
			oManifestUPSDtlQry.appendOpenParenthesis();
			boolean bAddressClauseAdded = false;
			// For example, lines "1 Main", "Apt 2" and "Town" with phones 555 and 777 give ((ADDR1
			// AND ADDR2 AND ADDR3) AND (CONSIGNEE_PHONE IN ('555','777'))); when both parts exist,
			// a row must match both of them.
			if(!YFCCommon.isVoid(oPerson.getAddress_Line1()) && !YFCCommon.isVoid(oPerson.getAddress_Line2()) && !YFCCommon.isVoid(oPerson.getAddress_Line3())){
				oManifestUPSDtlQry.appendOpenParenthesis();
				oManifestUPSDtlQry.appendString("CONSIGNEE_ADDRESS1", "=", oPerson.getAddress_Line1()).appendAND();
				oManifestUPSDtlQry.appendString("CONSIGNEE_ADDRESS2", "=", oPerson.getAddress_Line2()).appendAND();
				oManifestUPSDtlQry.appendString("CONSIGNEE_ADDRESS3", "=", oPerson.getAddress_Line3());
				oManifestUPSDtlQry.appendCloseParenthesis();
				bAddressClauseAdded = true;
			}
			if(!phoneNumberList.isEmpty()){
				if(bAddressClauseAdded){
					oManifestUPSDtlQry.appendAND();
				}
				oManifestUPSDtlQry.appendOpenParenthesis();
				oManifestUPSDtlQry.appendStringForIN("CONSIGNEE_PHONE", (String[]) phoneNumberList.toArray(new String[phoneNumberList.size()]));
				oManifestUPSDtlQry.appendCloseParenthesis();
			}
			oManifestUPSDtlQry.appendCloseParenthesis();
		}
		return oManifestUPSDtlQry;
	}

	/**
	 * Looks up the person info, searching each supported table type when colony is enabled.
	 * @param sPersonInfoKey
	 * @param oPersonDBHome
	 * @return
	 */
	private YFS_Person_Info getPersonInfo(String sPersonInfoKey, YFS_Person_InfoDBHome oPersonDBHome) {
		
		YFS_Person_Info oPerson = null;
		
		// With colony enabled, each supported table type is tried under its own pushed partition
		// until a non-void record is found; if none matches, the result is null.
		if (ColonyUtil.isEnabled()) {
			for (String sTableType : oPersonDBHome.getSupportedTableTypes()) {
				String partitionID = ctx.getPoolResolver().pushPartition(sTableType);
				ctx.getPoolResolver().addFact("TableType", sTableType);
				try {
					oPerson =  oPersonDBHome.selectWithPK(ctx, sPersonInfoKey);
				} finally {
					if (!YFCObject.isVoid(partitionID))
						ctx.getPoolResolver().popPartition(partitionID);
				}
				if (!YFCCommon.isVoid(oPerson)) {
					break;
				}
			}
		} else {
			oPerson =  oPersonDBHome.selectWithPK(ctx, sPersonInfoKey);
		}
		return oPerson;
	}

	/**
	 * Collects the distinct, non-void phone numbers of the person.
	 * @param oPerson
	 * @return
	 */
	private List getPhoneNumbersList(YFS_Person_Info oPerson) {
		
		// The four phone fields feed one list in a fixed order, and repeats collapse: the same
		// number given as both day and mobile phone appears once in the IN clause.
		List phoneNumberList = new ArrayList();
		
		addToPhoneNumberList(oPerson.getDay_Phone(), phoneNumberList);
		addToPhoneNumberList(oPerson.getEvening_Phone(), phoneNumberList);
		addToPhoneNumberList(oPerson.getMobile_Phone(), phoneNumberList);
		addToPhoneNumberList(oPerson.getOther_Phone(), phoneNumberList);
		
		return phoneNumberList;
	}

	/**
	 * Adds the phone number to the list unless it is void or already present.
	 * @param sPhoneNumber
	 * @param phoneNumberList
	 */
	public void addToPhoneNumberList(String sPhoneNumber, List phoneNumberList) {
		
		if(!YFCCommon.isVoid(sPhoneNumber) && !phoneNumberList.contains(sPhoneNumber)){
			phoneNumberList.add(sPhoneNumber);
		}
	}
	
	private void deleteData(List<String> personInfoKeyList) {
		YCS_Manifest_Ups_DtlDBHome dbHome = YCS_Manifest_Ups_DtlDBHome.getInstance();
		PLTQueryBuilder qry = getManifestUPSDtlWhereClause(personInfoKeyList);
		if(!qry.hasQueryAdded()){
			return;
		}
		List<YCS_Manifest_Ups_Dtl> colManifestUPSDtl = dbHome.listWithWhere(ctx, qry, Integer.MAX_VALUE);
		
		// Each matching row goes to the shared blanking helper with this home and table name;
		// executeBatch on the same home then runs once, after the loop.
		for (YCS_Manifest_Ups_Dtl oManifestUPSDtl : colManifestUPSDtl) {
			//set attributes to blank
			YCPGDPRDataManager.setEntityAttributesToBlank(ctx, (YFCEntity) oManifestUPSDtl, dbHome, "YCS_MANIFEST_UPS_DTL");
		}
		dbHome.executeBatch(ctx);
	}
	
	private YFSContext getContext(YFSEnvironment env) {
		// Only a YFSContext is returned; any other environment, or null, gives null.
		if(env instanceof YFSContext){
			return (YFSContext)env;
		}
		return null;
	}
} // end class
