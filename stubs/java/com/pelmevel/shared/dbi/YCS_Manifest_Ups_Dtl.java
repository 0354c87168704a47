// Stand-in for the host platform's entity of table YCS_MANIFEST_UPS_DTL: not the platform's code.
package com.pelmevel.shared.dbi;

import com.pelmevel.yfc.dblayer.YFCEntity;

/** A row of YCS_MANIFEST_UPS_DTL. */
public class YCS_Manifest_Ups_Dtl extends YFCEntity<YCS_Manifest_Ups_Dtl> {

	public YCS_Manifest_Ups_Dtl() {
		super("YCS_MANIFEST_UPS_DTL", "MANIFEST_UPS_DTL_KEY");
	}

	public static YCS_Manifest_Ups_Dtl newInstance() {
		return new com.pelmevel.ycs.customdb.YCS_Manifest_Ups_DtlImpl();
	}

	/** The ship input's spelling of the columns whose names the PLD upload reads from getXML. */
	@Override
	protected String xmlNameForColumn(String column) {
		switch (column) {
		case "SN_TYPE_DESTINATION1":
			return "SNTypeDestination1";
		case "SN_TYPE_DESTINATION2":
			return "SNTypeDestination2";
		case "ID_ACCT_NUMBER":
			return "ID_AcctNumber";
		case "CONSIGNEE_UPS_ACCT_NUMBER":
			return "ConsigneeUPSAcctNumber";
		default:
			return super.xmlNameForColumn(column);
		}
	}

	public String getAlternate_Party_Type() {
		return getString("ALTERNATE_PARTY_TYPE");
	}

	public String getCOD_Ind() {
		return getString("COD_IND");
	}

	public String getCWTInd() {
		return getString("CWTIND");
	}

	public String getCarrier() {
		return getString("CARRIER");
	}

	public String getConsignee_Country() {
		return getString("CONSIGNEE_COUNTRY");
	}

	public String getDCIS_Type() {
		return getString("DCIS_TYPE");
	}

	public long getEarliest_Delivery_Time() {
		return getLong("EARLIEST_DELIVERY_TIME");
	}

	public String getExtended_Dest_Ind() {
		return getString("EXTENDED_DEST_IND");
	}

	public String getHold_For_Pickup_Ind() {
		return getString("HOLD_FOR_PICKUP_IND");
	}

	public String getInput_Xml() {
		return getString("INPUT_XML");
	}

	/** The GDPR restriction of this row, or null. */
	public YFS_Data_Restriction getManifestUpsDtlRestriction() {
		return YFS_Data_Restriction.of(getContext(), getTableName(), getManifest_Ups_Dtl_Key());
	}

	public String getManifest_Number() {
		return getString("MANIFEST_NUMBER");
	}

	public String getManifest_Ups_Dtl_Key() {
		return getString("MANIFEST_UPS_DTL_KEY");
	}

	public String getManifested_Flag() {
		return getString("MANIFESTED_FLAG");
	}

	public String getOutput_Xml() {
		return getString("OUTPUT_XML");
	}

	public String getOversize_Package_Ind() {
		return getString("OVERSIZE_PACKAGE_IND");
	}

	public double getPackage_Actual_Weight() {
		return getDouble("PACKAGE_ACTUAL_WEIGHT");
	}

	public String getPackage_Tracking_Number() {
		return getString("PACKAGE_TRACKING_NUMBER");
	}

	public String getRes_Ind() {
		return getString("RES_IND");
	}

	public String getSN_Memo() {
		return getString("SN_MEMO");
	}

	public String getSN_Type_Destination1() {
		return getString("SN_TYPE_DESTINATION1");
	}

	public String getSat_Delivery_Ind() {
		return getString("SAT_DELIVERY_IND");
	}

	public String getSaturday_Pickup_Ind() {
		return getString("SATURDAY_PICKUP_IND");
	}

	public String getShip_ID() {
		return getString("SHIP_ID");
	}

	public String getShipment_Number() {
		return getString("SHIPMENT_NUMBER");
	}

	public String getShipment_Reference_No1() {
		return getString("SHIPMENT_REFERENCE_NO1");
	}

	public String getShipment_Reference_No2() {
		return getString("SHIPMENT_REFERENCE_NO2");
	}

	public String getShipper_Account_Number() {
		return getString("SHIPPER_ACCOUNT_NUMBER");
	}

	public String getShipper_Country() {
		return getString("SHIPPER_COUNTRY");
	}

	public String getSpecial_Instructions() {
		return getString("SPECIAL_INSTRUCTIONS");
	}

	public String getVerbal_Confirmation_Name() {
		return getString("VERBAL_CONFIRMATION_NAME");
	}

	public String getVerbal_Confirmation_Phone() {
		return getString("VERBAL_CONFIRMATION_PHONE");
	}

	public void setBook_Number(long value) {
		set("BOOK_NUMBER", value);
	}

	public void setInput_Xml(String value) {
		set("INPUT_XML", value);
	}

	public void setManifested_Flag(String value) {
		set("MANIFESTED_FLAG", value);
	}

	public void setOutput_Xml(String value) {
		set("OUTPUT_XML", value);
	}

	public void setPackage_Tracking_Number(String value) {
		set("PACKAGE_TRACKING_NUMBER", value);
	}

	public void setPage_Number(long value) {
		set("PAGE_NUMBER", value);
	}

	public void setShip_ID(String value) {
		set("SHIP_ID", value);
	}

	public void setShipment_Number(String value) {
		set("SHIPMENT_NUMBER", value);
	}

}
