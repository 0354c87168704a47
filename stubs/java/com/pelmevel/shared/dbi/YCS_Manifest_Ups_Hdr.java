// Stand-in for the host platform's entity of table YCS_MANIFEST_UPS_HDR: not the platform's code.
package com.pelmevel.shared.dbi;

import com.pelmevel.yfc.date.YDate;
import com.pelmevel.yfc.dblayer.YFCEntity;

/** A row of YCS_MANIFEST_UPS_HDR. */
public class YCS_Manifest_Ups_Hdr extends YFCEntity<YCS_Manifest_Ups_Hdr> {

	public YCS_Manifest_Ups_Hdr() {
		super("YCS_MANIFEST_UPS_HDR", "MANIFEST_UPS_HDR_KEY");
	}

	public static YCS_Manifest_Ups_Hdr newInstance() {
		return new com.pelmevel.ycs.customdb.YCS_Manifest_Ups_HdrImpl();
	}

	/** The XML name PickUpSummaryNumber stands for the column PICKUP_SUMMARY_NO. */
	@Override
	protected String columnForAlias(String attribute) {
		return "PickUpSummaryNumber".equals(attribute) ? "PICKUP_SUMMARY_NO" : null;
	}

	public String getCarrier() {
		return getString("CARRIER");
	}

	public String getManifest_Number() {
		return getString("MANIFEST_NUMBER");
	}

	public String getManifest_Ups_Hdr_Key() {
		return getString("MANIFEST_UPS_HDR_KEY");
	}

	public String getPickUp_Summary_No() {
		return getString("PICKUP_SUMMARY_NO");
	}

	public YDate getPickup_Date() {
		return getYDate("PICKUP_DATE");
	}

	public String getShipper_Account_Number() {
		return getString("SHIPPER_ACCOUNT_NUMBER");
	}

	public String getStatus() {
		return getString("STATUS");
	}

	public void setManifest_Ups_Hdr_Key(String value) {
		set("MANIFEST_UPS_HDR_KEY", value);
	}

	public void setPickUp_Summary_No(String value) {
		set("PICKUP_SUMMARY_NO", value);
	}

	public void setStatus(String value) {
		set("STATUS", value);
	}
}
