/*
 * Adapts the generic policy contract to Cloudscape 5.1 through the db2j driver. It builds SQL text
 * for right outer joins, tables and indexes, maps java.sql.Types codes to column types, and
 * derives the on-disk database directory from a jdbc:db2j: URL for creation, existence checks and
 * logging. Identity columns are emulated with in-memory counters kept per table name in
 * sequencesMap: initSequenceForTable seeds a counter from the column's current maximum, and
 * nextvalForTable hands out values, seeding one first if none exists. Several operations delegate
 * to static helpers in SQL92Policy. Because instance is one shared object, every caller of it
 * shares the same counters.
 */
package org.brametro.jdbc.policies;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import org.brametro.jdbc.AbstractDatabasePolicy;
import org.brametro.jdbc.DBConnection;
import org.brametro.jdbc.DatabasePolicy;
import org.brametro.jdbc.DatabasePolicyVisitor;
import org.brametro.jdbc.JDBCConnectionProperties;
import org.brametro.jdbc.OuterJoinCondition;
import org.brametro.jdbc.SQLType;

public class Cloudscape51Policy extends AbstractDatabasePolicy {

	/**
	 * nextVal returns the stored value and then increments it, so a counter seeded with 6 yields
	 * 6, 7, 8 on successive calls.
	 */
	public class TableSequence {
		int nextVal;

		public TableSequence(int firstVal) {
			nextVal = firstVal;
		}

		public int nextVal() {
			return nextVal++;
		}
	}

	public static final DatabasePolicy instance = new Cloudscape51Policy();

	/**
	 * Keyed by table name exactly as the caller passed it; the column name only matters when a
	 * counter is first created.
	 */
	private Map sequencesMap = new HashMap();

	public String buildConcatClause(String[] operands) {
		return SQL92Policy.buildConcatClause(operands);
	}

	/**
	 * Conditions are joined with AND, each written as left, middle and right separated by spaces;
	 * for example, two conditions give "A RIGHT OUTER JOIN B ON a.x = b.x AND a.y = b.y".
	 */
	public String buildRightOuterJoinFromClause(String tableLeft,
												String tableRight,
												OuterJoinCondition[] joinConditions) {
		StringBuffer sb = new StringBuffer();
		sb.append(tableLeft);
		sb.append(" RIGHT OUTER JOIN ");
		sb.append(tableRight);
		sb.append(" ON ");
		for (int i = 0; i < joinConditions.length; i++) {
			if (i > 0) sb.append(" AND ");
			sb.append(joinConditions[i].expressionLeft);
			sb.append(" ");
			sb.append(joinConditions[i].expressionMiddle);
			sb.append(" ");
			sb.append(joinConditions[i].expressionRight);
		}
		return sb.toString();
	}

	/**
	 * Returns null because the join conditions are already placed in the FROM clause built above.
	 */
	public String buildRightOuterJoinWhereClause(String tableLeft,
												 String tableRight,
												 OuterJoinCondition[] joinConditions) {
		return null;
	}

	/* (non-Javadoc)
	 * @see org.brametro.jdbc.DatabasePolicy#createDatabase(java.lang.String, java.lang.String, java.lang.String)
	 */
	public JDBCConnectionProperties createDatabase(
			String jdbcUrl, String adminUser, String adminPassword)
			throws IOException, SQLException {
		// Loading the driver class makes it available to DriverManager before getConnection is
		// called.
		try {
			Class.forName(getDriverClassName());
		} catch (ClassNotFoundException e) {
			throw new SQLException("ClassNotFound : " + e);
		}
		// Validates the URL format
		extractDatabaseRootDirFromJdbcURL(jdbcUrl);
		// The ";create=true" attribute asks the driver to create the database while connecting;
		// the returned properties keep the plain URL, so later connections open the existing
		// database.
		Connection jdbcConnection = DriverManager.getConnection(jdbcUrl + ";create=true", adminUser, adminPassword);
		Statement jdbcStatement = jdbcConnection.createStatement();
		// Turns off row-level locking for the new database through the db2j property procedure.
		jdbcStatement.execute("CALL PropertyInfo::setDatabaseProperty('db2j.storage.rowLocking', 'false')");
		jdbcStatement.execute("CALL PropertyInfo::setDatabaseProperty('db2j.storage.rowLocking', 'false')");
		jdbcStatement.close();
		jdbcConnection.close();
		JDBCConnectionProperties result = new JDBCConnectionProperties();
		result.setSubkey("driver",   getDriverClassName());
		result.setSubkey("label",    "Cloudscape51");
		result.setSubkey("url",      jdbcUrl);
		result.setSubkey("user",     adminUser);
		result.setSubkey("password", adminPassword);
		return result;
	}

	/**
	 * Seeds the counter with MAX(column) + 1, or 1 if no row comes back. The first nextVal then
	 * returns maximum + 1. For example, with ids 1 to 5 it returns 6. A
	 * NULL maximum from an empty table is read by getInt as 0.
	 */
	private TableSequence createSequenceForTable(DBConnection connection,
										 String tableName,
										 String columnName) throws SQLException {
		int maxVal;
		Statement st = null;
		ResultSet rs = null;
		// Each resource is set to null right after a normal close, so the finally block only
		// closes what is still open when the query or the read threw.
		try {
			st = connection.createStatement();
			boolean exist;
			rs = st.executeQuery("SELECT MAX(" + columnName + ") FROM " + tableName);
			exist = rs.next();
			maxVal = (exist ? rs.getInt(1) : 0);
			rs.close();
			rs = null;
			st.close();
			st = null;
		} finally {
			if (rs != null) rs.close();
			if (st != null) st.close();
		}
		TableSequence result = new TableSequence(maxVal + 1);
		// put replaces any earlier counter, so calling initSequenceForTable again reseeds from the
		// column's current maximum.
		sequencesMap.put(tableName, result);
		return result;
	}

	public void createTable(DBConnection connection, String tableName, Column[] columns, String[] constraints) throws SQLException {
		// The lookup compares against the upper-cased table name; when the table already exists
		// nothing is done, so its columns and indexes stay unchanged.
		boolean tableExist = connection.safeExecuteExistsQuery("sys.systables",
															   "tablename = '"
														+ tableName.toUpperCase() + "'");
		if (!tableExist) {
			// Cree la table
			StringBuffer sb = new StringBuffer();
			sb.append("CREATE TABLE " + tableName + " (\n");
			for (int i = 0; i < columns.length; i++) {
				Column col = columns[i];
				sb.append("  " + col.getName() + " " + getDatabaseType(col.getSqlType()));
				// A comma follows every column when constraints come after, otherwise every column
				// but the last; for example, three columns and no constraints give commas after
				// the first two only.
				if ((constraints.length > 0) || ((constraints.length == 0) && (i != columns.length-1))) {
					sb.append(",");
				}
				sb.append("\n");
			}
			for (int i = 0; i < constraints.length; i++) {
				sb.append("  " + constraints[i]);
				if (i < constraints.length - 1) {
					sb.append(",");
				}
				sb.append("\n");
			}
			sb.append(")");
			connection.safeExecuteUpdate(sb.toString());

			// Creation des index

			// Regroupe les gid d'index
			sb = new StringBuffer();
			// Collects the distinct index groups in ascending order, and a negative group means no
			// index; for example, groups 0, 0, 1 and -1 produce index tableName_0 on two columns
			// and tableName_1 on one.
			SortedSet toCreate = new TreeSet();
			for (int i = 0; i < columns.length; i++) {
				Column col = columns[i];
				if (col.getIndexGroup() >= 0) {
					toCreate.add(new Integer(col.getIndexGroup()));
				}
			}
			// Cree les index
			for (Iterator it = toCreate.iterator(); it.hasNext(); ) {
				int indexI = ((Integer)it.next()).intValue();
				String indexName = tableName + "_" + indexI;
				sb = new StringBuffer();
				sb.append("CREATE INDEX " + indexName + " ON " + tableName + " (\n");
				boolean firstColumn = true;
				for (int i = 0; i < columns.length; i++) {
					Column col = columns[i];
					if (col.getIndexGroup() == indexI) {
						// Commas go between the columns of a group, so none precedes the first
						// column.
						if (!firstColumn) {
							sb.append(",");
						}
						sb.append("\n  " + col.getName());
						firstColumn = false;
					}
				}
				sb.append(")");
				connection.safeExecuteUpdate(sb.toString());
			}
		}
	}

	public void createUser(DBConnection connection, String userName, String userPassword) throws SQLException {
		throw new SQLException(Cloudscape51Policy.class + ".createUser : not implemented");
	}

	/* (non-Javadoc)
	 * @see org.brametro.jdbc.DatabasePolicy#databaseExists(java.lang.String)
	 */
	public boolean databaseExists(String jdbcUrl) throws IOException, SQLException {
		// No connection is made; the database counts as existing when the directory derived from
		// the URL exists, and java.io.File resolves a relative path against the working directory.
		File rootDir = extractDatabaseRootDirFromJdbcURL(jdbcUrl);
		return rootDir.exists() && rootDir.isDirectory();
	}

	public void deleteTable(DBConnection connection, String tableName) throws SQLException {
		SQL92Policy.deleteTable(connection, tableName);
	}

	/**
	 * Determines the root dir of the specified database by examinating the jdbcURL.
	 *
	 * @param jdbcUrl
	 * @return The diectory in which to find the specified database
	 * @throws SQLException If jdbcUrl is malformed
	 */
	private File extractDatabaseRootDirFromJdbcURL(String jdbcUrl) throws SQLException {
		// For example, "jdbc:db2j:data/mydb;create=true" yields the file "data/mydb". The cut is
		// made only when the first ';' comes after the prefix.
		String s = jdbcUrl.trim();
		final String urlPrefix = getUrlPrefix();
		if(!s.startsWith(urlPrefix)) {
			throw new SQLException("JDBC URL don't start with " + urlPrefix + " [" + jdbcUrl + "]");
		}
		s = s.substring(urlPrefix.length());
		int iAttributeBegin = s.indexOf(";");
		if (iAttributeBegin > 0) {
			s = s.substring(0, iAttributeBegin);
		}
		File path = new File(s);
		return path;
	}

	public String getDatabaseType(SQLType sqlType) throws SQLException {
		// The precision may be null; only NUMERIC, CHAR and VARCHAR require it.
		Integer precision = sqlType.getPrecision();
		switch (sqlType.getSqlType()) {
		case Types.BIT:
			return "BIT";
		case Types.TINYINT: return "TINYINT";
		case Types.SMALLINT: return "SMALLINT";
		case Types.INTEGER: return "INTEGER";
		case Types.FLOAT: return "FLOAT";
		case Types.DOUBLE: return "DOUBLE";
		case Types.DECIMAL: return "DECIMAL";
		case Types.NUMERIC:
			if (precision == null) {
				throw new SQLException("Provide a precision for NUMERIC");
			}
			// NUMERIC maps by precision: 0 gives DECIMAL, up to 2 gives TINYINT, up to 4 gives
			// SMALLINT, and anything larger gives INTEGER; for example, 3 gives SMALLINT and 10
			// gives INTEGER.
			if (precision.intValue() == 0) {
				return "DECIMAL";
			}
			else if (precision.intValue() <= 2) {
				return "TINYINT";
			}
			else if (precision.intValue() <= 4) {
				return "SMALLINT";
			}
			else {
				return "INTEGER";
			}
		case Types.CHAR:
			if(precision == null) {
				throw new SQLException("Provide a precision for CHAR");
			}
			return "CHAR(" + precision + ")";
		case Types.VARCHAR:
			if(precision == null) {
				throw new SQLException("Provide a precision for VARCHAR");
			}
			return "VARCHAR(" + precision + ")";
		case Types.DATE:
			return "DATE";
		// Any other type code, such as a timestamp, is rejected with an SQLException.
		default:
			throw new SQLException("Unexpected sql type : " + sqlType);
		}
	}

	public String getDriverClassName() {
		return "com.ibm.db2j.jdbc.DB2jDriver";
	}

	public File getLogDirectory(String jdbcUrl) {
		try {
			return extractDatabaseRootDirFromJdbcURL(jdbcUrl);
		} catch (SQLException e) {
			// A malformed URL falls back to the current working directory and reports it on
			// standard output.
			File currentDir = new File(System.getProperty("user.dir"));
			System.out.println("Logging to " + currentDir);
			return currentDir;
		}
	}

	public String getPolicyName() {
		return "Cloudscape";
	}

	public String getDatabaseProductName() {
		return "DBMS:cloudscape";
	}

	public String getUrlPrefix() {
		return "jdbc:db2j:";
	}

	public int getTransactionIsolationForImport() {
		return Connection.TRANSACTION_SERIALIZABLE;
	}

	/**
	 * Cloudscape's insert doesn't support identity columns => Emulate using an in-memory counter
	 * starting after the column's current maximum
	 * @param tableName
	 * @param columnName
	 * @throws SQLException
	 * @see #nextvalForTable(DBConnection, String, String)
	 */
	public void initSequenceForTable(DBConnection connection, String tableName, String columnName) throws SQLException {
		createSequenceForTable(connection, tableName, columnName);
	}


	public int nextvalForTable(DBConnection connection, String tableName, String columnName) throws SQLException {
		// A table never passed to initSequenceForTable gets its counter seeded from the column
		// maximum on the first call here.
		TableSequence seq = (TableSequence)sequencesMap.get(tableName);
		if (seq == null) {
			System.out.println("Recreate seq for table " + tableName);
			seq = createSequenceForTable(connection, tableName, columnName);
		}
		return seq.nextVal();
	}

	public void shutdown(DBConnection connection) throws SQLException {
		try {
			// The passed connection is not used; any SQLException from this shutdown connection is
			// discarded.
			DriverManager.getConnection("jdbc:db2j:;shutdown=true");
		}
		catch (SQLException se) {
			// Ignored
		}
	}

	public boolean tableExist(DBConnection connection, String tableName) throws SQLException {
		// Uses the same upper-cased name check on sys.systables as createTable.
		boolean exist = connection.safeExecuteExistsQuery(
				new String[] {"sys.systables"},
				new String[] {"tablename = '" + tableName.toUpperCase() + "'"});
		return exist;
	}

	public boolean userExist(DBConnection connection, String userName) throws SQLException {
		throw new RuntimeException("TODO");
	}

	public String quoteColumnName(String columnName) {
		return SQL92Policy.quoteColumnName(columnName);
	}

	public String quoteTableName(String tableName) {
		return SQL92Policy.quoteColumnName(tableName);
	}

	public void setClob(DBConnection connection, String tableName, String columnName, Object[][] whereColumns, String longString) throws SQLException {
		SQL92Policy.setClobAsString(connection, tableName, columnName, whereColumns, longString);
	}

	public void accept(DatabasePolicyVisitor visitor) {
		// Double dispatch: the visitor learns the concrete policy through its Cloudscape-specific
		// method.
		visitor.visitCloudscape51();
	}

	public void dropIndex(DBConnection connection, String tableName, String indexName) throws SQLException {
		SQL92Policy.dropIndex(connection, tableName, indexName);
	}

}
