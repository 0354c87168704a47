// Stand-in for the host platform's GDPR restriction record: not the platform's code.
package com.pelmevel.shared.dbi;

import com.pelmevel.shared.dbclasses.YFS_Data_RestrictionDBHome;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.YFCDBContext;
import com.pelmevel.yfc.dblayer.YFCEntity;

/** A row of YFS_DATA_RESTRICTION: the person data of one row of a table is restricted. */
public class YFS_Data_Restriction extends YFCEntity<YFS_Data_Restriction> {

	public YFS_Data_Restriction() {
		super("YFS_DATA_RESTRICTION", "DATA_RESTRICTION_KEY");
	}

	/** The restriction of a row, or null. */
	public static YFS_Data_Restriction of(YFCDBContext ctx, String tableName, String tableKey) {
		if (ctx == null)
			return null;
		return YFS_Data_RestrictionDBHome.getInstance().selectWithWhere(ctx, new PLTQueryBuilder()
				.appendString("TABLE_NAME", "=", tableName).appendAND().appendString("TABLE_KEY", "=", tableKey));
	}

	public void delete() {
		YFS_Data_RestrictionDBHome.getInstance().delete(getContext(), this);
	}
}
