// Stand-in for the host platform's WHERE-clause builder: not the platform's code.
package com.pelmevel.yfc.dblayer;

import java.util.ArrayList;
import java.util.List;

import com.pelmevel.yfc.util.YFCDate;

/** Builds a WHERE text with ? for every value given, and an ORDER BY; raw fragments stay as given. */
public class PLTQueryBuilder {

	private final StringBuilder where = new StringBuilder();
	private final List<Object> params = new ArrayList<>();
	private String orderBy;

	public PLTQueryBuilder() {
	}

	/** A builder for the table of the given home. */
	public PLTQueryBuilder(YFCDBHome<?> home) {
	}

	private PLTQueryBuilder condition(String column, String op, Object value) {
		where.append(' ').append(column).append(' ').append(op).append(" ?");
		params.add(value);
		return this;
	}

	public PLTQueryBuilder appendString(String column, String op, String value) {
		return condition(column, op, value);
	}

	public PLTQueryBuilder appendInteger(String column, String op, int value) {
		return condition(column, op, value);
	}

	public PLTQueryBuilder appendYDate(String column, String op, YFCDate value) {
		return condition(column, op, value == null ? null : new java.sql.Date(value.getTime()));
	}


	public PLTQueryBuilder appendStringForIN(String column, String[] values) {
		where.append(' ').append(column).append(" IN (");
		for (int i = 0; i < values.length; i++) {
			where.append(i == 0 ? "?" : ", ?");
			params.add(values[i]);
		}
		where.append(')');
		return this;
	}

	public PLTQueryBuilder appendAND() {
		where.append(" AND");
		return this;
	}

	public PLTQueryBuilder appendOR() {
		where.append(" OR");
		return this;
	}

	public PLTQueryBuilder appendOpenParenthesis() {
		where.append(" (");
		return this;
	}

	public PLTQueryBuilder appendCloseParenthesis() {
		where.append(" )");
		return this;
	}

	public boolean hasQueryAdded() {
		return where.length() > 0;
	}

	public PLTQueryBuilder append(String rawSql) {
		where.append(' ').append(rawSql);
		return this;
	}

	public PLTQueryBuilder appendOrderBy(String column) {
		orderBy = column;
		return this;
	}

	public String getWhereClause() {
		return where.toString().trim();
	}

	public List<Object> getParameters() {
		return params;
	}

	public String getOrderBy() {
		return orderBy;
	}
}
