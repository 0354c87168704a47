// Stand-in for the host platform's table access: not the platform's code.
package com.pelmevel.yfc.dblayer;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Supplier;

import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.core.YCPExtensionPointRegistry;
import com.pelmevel.yfc.date.YDate;
import com.pelmevel.yfc.util.YFCException;

/** Reads and writes one table's rows as entities, over the context's JDBC connection. */
public class YFCDBHome<T extends YFCEntity<T>> {

	private static final AtomicLong KEYS = new AtomicLong();
	/** Tells this run's keys from another run's made in the same millisecond with the same counter. */
	private static final String RUN = Long.toString(ProcessHandle.current().pid(), 36);
	private final Supplier<? extends T> factory;
	private final String tableName;
	private final String primaryKey;
	private final List<T> batch = new ArrayList<>();

	protected YFCDBHome(Supplier<? extends T> factory) {
		this.factory = factory;
		T sample = factory.get();
		tableName = sample.getTableName();
		primaryKey = sample.getPrimaryKey();
	}

	/** The column of a property name such as CarrierAdapterImplKey: CARRIER_ADAPTER_IMPL_KEY. */
	public String getColumnName(String name) {
		return name.replaceAll("([a-z0-9])([A-Z])", "$1_$2").toUpperCase();
	}

	public List<T> listWithWhere(YFCDBContext ctx, PLTQueryBuilder where, int maxRows) {
		String sql = "SELECT * FROM " + tableName
				+ (where.getWhereClause().isEmpty() ? "" : " WHERE " + where.getWhereClause())
				+ (where.getOrderBy() == null ? "" : " ORDER BY " + where.getOrderBy());
		List<T> list = new ArrayList<>();
		try (PreparedStatement ps = ctx.getConnection().prepareStatement(sql)) {
			bind(ps, where.getParameters());
			ps.setMaxRows(maxRows);
			try (ResultSet rs = ps.executeQuery()) {
				ResultSetMetaData md = rs.getMetaData();
				while (rs.next()) {
					T entity = factory.get();
					entity.context = ctx;
					for (int i = 1; i <= md.getColumnCount(); i++)
						entity.set(md.getColumnName(i), rs.getObject(i));
					list.add(entity);
				}
			}
		} catch (SQLException e) {
			throw new YFCException(e);
		}
		return list;
	}

	public T selectWithWhere(YFCDBContext ctx, PLTQueryBuilder where) {
		List<T> list = listWithWhere(ctx, where, 1);
		return list.isEmpty() ? null : list.get(0);
	}

	public T selectWithPK(YFCDBContext ctx, String key) {
		return selectWithWhere(ctx, new PLTQueryBuilder().appendString(primaryKey, "=", key));
	}

	/** Inserts the row, giving it a new primary key when it has none. */
	public void insert(YFCDBContext ctx, T entity) {
		if (entity.getString(primaryKey).isEmpty())
			entity.set(primaryKey, String.format("%tY%<tm%<td%<tH%<tM%<tS%<tL%05d%s", new Date(), KEYS.incrementAndGet(), RUN));
		StringBuilder names = new StringBuilder(), marks = new StringBuilder();
		List<Object> params = new ArrayList<>();
		for (Map.Entry<String, Integer> c : columns(ctx, entity).entrySet()) {
			names.append(names.length() == 0 ? "" : ", ").append(c.getKey());
			marks.append(marks.length() == 0 ? "?" : ", ?");
			params.add(value(entity, c.getKey(), c.getValue()));
		}
		execute(ctx, "INSERT INTO " + tableName + " (" + names + ") VALUES (" + marks + ")", params);
	}

	public void update(YFCDBContext ctx, T entity) {
		StringBuilder set = new StringBuilder();
		List<Object> params = new ArrayList<>();
		for (Map.Entry<String, Integer> c : columns(ctx, entity).entrySet())
			if (!c.getKey().equalsIgnoreCase(primaryKey)) {
				set.append(set.length() == 0 ? "" : ", ").append(c.getKey()).append(" = ?");
				params.add(value(entity, c.getKey(), c.getValue()));
			}
		params.add(entity.get(primaryKey));
		execute(ctx, "UPDATE " + tableName + " SET " + set + " WHERE " + primaryKey + " = ?", params);
	}

	public synchronized void addToBatch(T entity) {
		batch.add(entity);
	}

	/** Updates the rows queued by addToBatch. */
	public synchronized void executeBatch(YFCDBContext ctx) {
		for (T entity : batch)
			update(ctx, entity);
		batch.clear();
	}

	/**
	 * Fires dbclasses.&lt;Entity&gt;.BEFORE_DELETE and dbclasses.&lt;Entity&gt;DBHome.BEFORE_DB_DELETE, then
	 * deletes the row if it is there.
	 */
	public void delete(YFCDBContext ctx, T entity) {
		YFSContext env = ctx instanceof YFSContext ? (YFSContext) ctx : null;
		YCPExtensionPointRegistry.getInstance().fire(env, "dbclasses." + entity.getEntityName() + ".BEFORE_DELETE", entity);
		YCPExtensionPointRegistry.getInstance().fire(env, "dbclasses." + entity.getEntityName() + "DBHome.BEFORE_DB_DELETE", entity);
		List<Object> params = new ArrayList<>();
		params.add(entity.get(primaryKey));
		execute(ctx, "DELETE FROM " + tableName + " WHERE " + primaryKey + " = ?", params);
	}

	/** The entity's value for a column; text read from XML becomes the column's type, blank is null. */
	private static Object value(YFCEntity<?> entity, String column, int sqlType) {
		Object v = entity.get(column);
		if (!(v instanceof String) || sqlType == Types.VARCHAR || sqlType == Types.CHAR || sqlType == Types.CLOB)
			return v;
		String text = ((String) v).trim();
		if (text.isEmpty())
			return null;
		if (sqlType == Types.DATE || sqlType == Types.TIMESTAMP)
			return new Timestamp(YDate.newDate(text).getTime());
		return text;
	}

	/** The table's columns, with their SQL types, that the entity holds a value for. */
	private Map<String, Integer> columns(YFCDBContext ctx, T entity) {
		Map<String, Integer> columns = new LinkedHashMap<>();
		try (PreparedStatement ps = ctx.getConnection().prepareStatement("SELECT * FROM " + tableName + " WHERE 1 = 0");
				ResultSet rs = ps.executeQuery()) {
			ResultSetMetaData md = rs.getMetaData();
			for (int i = 1; i <= md.getColumnCount(); i++)
				if (entity.values.containsKey(YFCEntity.key(md.getColumnName(i))))
					columns.put(md.getColumnName(i), md.getColumnType(i));
		} catch (SQLException e) {
			throw new YFCException(e);
		}
		return columns;
	}

	private static void execute(YFCDBContext ctx, String sql, List<Object> params) {
		try (PreparedStatement ps = ctx.getConnection().prepareStatement(sql)) {
			bind(ps, params);
			ps.executeUpdate();
		} catch (SQLException e) {
			throw new YFCException(e);
		}
	}

	private static void bind(PreparedStatement ps, List<Object> params) throws SQLException {
		for (int i = 0; i < params.size(); i++) {
			Object p = params.get(i);
			ps.setObject(i + 1, p instanceof Date && !(p instanceof java.sql.Date) && !(p instanceof Timestamp)
					? new Timestamp(((Date) p).getTime()) : p);
		}
	}
}
