// Stand-in for the host platform's entity of table YFS_PERSON_INFO: not the platform's code.
package com.pelmevel.shared.dbi;

import com.pelmevel.yfc.dblayer.YFCEntity;

/** A row of YFS_PERSON_INFO. */
public class YFS_Person_Info extends YFCEntity<YFS_Person_Info> {

	public YFS_Person_Info() {
		super("YFS_PERSON_INFO", "PERSON_INFO_KEY");
	}

	public static YFS_Person_Info newInstance() {
		return new YFS_Person_Info();
	}

	public String getAddress_Line1() {
		return getString("ADDRESS_LINE1");
	}

	public String getAddress_Line2() {
		return getString("ADDRESS_LINE2");
	}

	public String getAddress_Line3() {
		return getString("ADDRESS_LINE3");
	}

	public String getCity() {
		return getString("CITY");
	}

	public String getState() {
		return getString("STATE");
	}

	public String getZip_Code() {
		return getString("ZIP_CODE");
	}

	public String getCountry() {
		return getString("COUNTRY");
	}

	public String getDay_Phone() {
		return getString("DAY_PHONE");
	}

	public String getEvening_Phone() {
		return getString("EVENING_PHONE");
	}

	public String getMobile_Phone() {
		return getString("MOBILE_PHONE");
	}

	public String getOther_Phone() {
		return getString("OTHER_PHONE");
	}

}
