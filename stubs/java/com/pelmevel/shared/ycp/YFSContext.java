// Stand-in for the host platform's API context: not the platform's code.
package com.pelmevel.shared.ycp;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import com.pelmevel.ycp.core.ue.YCPUEDefaultImpl;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.dblayer.YFCDBContext;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.core.YFSSystem;
import com.pelmevel.yfs.japi.YFSEnvironment;

/**
 * One caller's transaction: a JDBC connection to the database that the setting yfs.db.url names
 * (once per JVM the module's schema, the host's tables and the SQL files that the setting
 * yfs.db.init lists, comma-separated, are run on it), user and program ids and the user-exit
 * lookup.
 */
public class YFSContext implements YFSEnvironment, YFCDBContext {

	private static final Set<String> SCHEMA_LOADED = new HashSet<>();
	private final String userId;
	private final String progId;
	private final Connection connection;
	private final Map<String, Object> txnObjects = new HashMap<>();

	public YFSContext(String userId, String progId) throws SQLException {
		this.userId = userId;
		this.progId = progId;
		String url = YFSSystem.getProperty("yfs.db.url");
		connection = DriverManager.getConnection(url, YFSSystem.getProperty("yfs.db.user"), YFSSystem.getProperty("yfs.db.password"));
		synchronized (SCHEMA_LOADED) {
			if (SCHEMA_LOADED.add(url))
				try (Statement st = connection.createStatement()) {
					st.execute("RUNSCRIPT FROM 'classpath:/ycs_schema.sql'");
					st.execute("RUNSCRIPT FROM 'classpath:/yfs_schema.sql'");
					String init = YFSSystem.getProperty("yfs.db.init");
					for (String file : init == null ? new String[0] : init.split(","))
						if (!file.trim().isEmpty())
							st.execute("RUNSCRIPT FROM '" + file.trim().replace("'", "''") + "'");
				}
		}
		connection.setAutoCommit(false);
	}

	public String getUserId() {
		return userId;
	}

	public String getProgId() {
		return progId;
	}

	public Object getTxnObject(String key) {
		return txnObjects.get(key);
	}

	public void setTxnObject(String key, Object value) {
		txnObjects.put(key, value);
	}

	public String getContextId() {
		return userId + ":" + progId + "@" + Integer.toHexString(System.identityHashCode(this));
	}

	/** The host here has one database, so there are no partitions to choose. */
	public PoolResolver getPoolResolver() {
		return new PoolResolver();
	}

	/** Picks a database partition by table type; with one database there is none to pick. */
	public static class PoolResolver {
		public String pushPartition(String tableType) {
			return null;
		}

		public void addFact(String name, String value) {
		}

		public void popPartition(String partitionId) {
		}
	}

	public Connection getConnection() {
		return connection;
	}

	public void commit() throws SQLException {
		connection.commit();
	}

	public void rollback() throws SQLException {
		connection.rollback();
	}

	public void close() throws SQLException {
		connection.close();
	}

	public YTimestamp getDBDate() {
		try (Statement st = connection.createStatement(); ResultSet rs = st.executeQuery("SELECT CURRENT_TIMESTAMP")) {
			rs.next();
			return new YTimestamp(rs.getTimestamp(1).getTime());
		} catch (SQLException e) {
			throw new YFCException(e);
		}
	}

	public long getNextDBSeqNo(String sequenceName) throws SQLException {
		try (Statement st = connection.createStatement(); ResultSet rs = st.executeQuery("SELECT NEXT VALUE FOR " + sequenceName)) {
			rs.next();
			return rs.getLong(1);
		}
	}

	/** This host never retries a transaction, so whether a rollback is safe changes nothing. */
	public void setRollbackSafe(boolean rollbackSafe) {
	}

	/**
	 * The user exit that the setting of this key names, inside the module's YCSUserExitProxy; null
	 * when the settings name none.
	 */
	public Object getUserExit(String key) {
		String className = YFSSystem.getProperty(key);
		if (className == null || className.trim().isEmpty())
			return null;
		try {
			YCPUEDefaultImpl proxy = (YCPUEDefaultImpl) Class.forName("com.pelmevel.ycs.api.YCSUserExitProxy")
					.getDeclaredConstructor().newInstance();
			proxy.actualInstance = Class.forName(className.trim()).getDeclaredConstructor().newInstance();
			proxy.handleException = true;
			return proxy;
		} catch (ReflectiveOperationException e) {
			throw new YFCException(e);
		}
	}
}
