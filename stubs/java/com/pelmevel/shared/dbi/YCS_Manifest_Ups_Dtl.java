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

	public String getCarrier() {
		return getString("CARRIER");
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

	public String getPackage_Tracking_Number() {
		return getString("PACKAGE_TRACKING_NUMBER");
	}

	public String getShip_ID() {
		return getString("SHIP_ID");
	}

	public String getShipment_Number() {
		return getString("SHIPMENT_NUMBER");
	}

	public String getShipper_Account_Number() {
		return getString("SHIPPER_ACCOUNT_NUMBER");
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

}
