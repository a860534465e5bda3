package org.brametro.jdbc.policies;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

import org.brametro.jdbc.AbstractDatabasePolicy;
import org.brametro.jdbc.DBConnection;
import org.brametro.jdbc.DatabasePolicy;
import org.brametro.jdbc.DatabasePolicyVisitor;
import org.brametro.jdbc.JDBCConnectionProperties;
import org.brametro.jdbc.OuterJoinCondition;
import org.brametro.jdbc.SQLType;

/**
 * Implementation of the {@link DatabasePolicy} for HypersonicSQL.
 */
public class HypersonicSQLPolicy extends AbstractDatabasePolicy {

	/**
	 * The default instance.
	 */
	public static final HypersonicSQLPolicy instance = new HypersonicSQLPolicy();

	/**
	 * Hide the default constructor
	 */
	private HypersonicSQLPolicy() {	}

	/**
	 * Prepare the CONCAT cause, including as many columns as provided in argument.
	 *
	 * @param columns clause to declare.
	 * @return expression.
	 */
	@Override
	public String buildConcatClause(String [] columns) {
		StringBuffer sb=new StringBuffer();
		sb.append("CONCAT(");
		// An empty array yields "CONCAT()". Column expressions are inserted as given, without
		// quoting.
		for (int i=0;i<columns.length;i++) {
			if (i>0) {
				sb.append(",");
			}
			sb.append(columns[i]);
		}

		sb.append(")");
		return sb.toString();
	}

	/**
	 * Prepare the right join clause
	 * @param tableLeft left table
	 * @param tableRight right table
	 * @param conditions join conditions
	 * @return the FROM clause including the ON conditions
	 */
	public String buildRightOuterJoinFromClause(String tableLeft,String tableRight,OuterJoinCondition [] conditions) {
		StringBuffer sb=new StringBuffer();
		sb.append(tableLeft);
		sb.append(" RIGHT OUTER JOIN ");
		sb.append(tableRight);
		sb.append(" ON ");

		// With an empty array the clause ends in " ON " with no condition after it.
		for (int i=0;i<conditions.length;i++) {
			if (i>0) {
				sb.append(" AND ");
			}
			// The three parts of a condition are joined by single spaces, e.g. "a.id", "=", "b.id"
			// gives "a.id = b.id".
			sb.append(conditions[i].expressionLeft);
			sb.append(" ");
			sb.append(conditions[i].expressionMiddle);
			sb.append(" ");
			sb.append(conditions[i].expressionRight);
		}
		return sb.toString();
	}

	/**
	 * Prepare the where clause for a right join.
	 * Return null since the join conditions are all in the FROM clause.
	 * @param tableLeft left table
	 * @param tableRight right table
	 * @param conditions join conditions
	 * @return null
	 */
	public String buildRightOuterJoinWhereClause(String tableLeft,String tableRight,OuterJoinCondition [] conditions) {
		// Returning null tells callers that no WHERE part is needed, because the ON conditions
		// already carry the join.
		return null;
	}

	/**
	 * Extract the path of an existing or not db from its JDBC url
	 * @param jdbcUrl string from where to extract
	 * @return path to database
	 */
	private String extractDatabasePathFromJdbcUrl(String jdbcUrl) throws SQLException {
		// The URL is expected to start with getUrlPrefix(). For example
		// "jdbc:hsqldb:file:/data/db;shutdown=true" leaves "file:/data/db;shutdown=true" here, and
		// the cut at ';' then gives "file:/data/db".
		String addressPart=jdbcUrl.substring(getUrlPrefix().length());

		//Analyse just in case the URL contains additional properties keys
		int iProps=addressPart.indexOf(";");
		String pathStr;
		if (iProps<0) {
			pathStr=addressPart;
		} else {
			pathStr=addressPart.substring(0,iProps);
		}

		return pathStr;
	}


	/** {@inheritDoc}
	 */
	public JDBCConnectionProperties createDatabase(String jdbcUrl,String adminUser,String adminPassword) throws IOException, SQLException {
		//In HypersonicSql, the administrator of a database MUST be 'sa'
		if (!adminUser.equals("sa")) {
			throw new SQLException("adminuser must be 'sa' ["+adminUser+"]");
		}

		// Nothing is created on disk here; the returned properties only describe how to connect as
		// the admin user.
		JDBCConnectionProperties result=new JDBCConnectionProperties();
		result.setSubkey("driver",getDriverClassName());
		result.setSubkey("label","HypersonicSQL");
		result.setSubkey("url",jdbcUrl);
		result.setSubkey("user",adminUser);
		result.setSubkey("password",adminPassword);

		return result;
	}

	/** {@inheritDoc}
	 */
	public void createTable(DBConnection connection,String tableName,Column [] columns,String [] constraints) throws SQLException {
		System.out.println("createTable");
		StringBuffer sb=new StringBuffer();
		// CACHED tables keep their rows on disk and hold only part of them in memory, instead of
		// loading the whole table.
		sb.append( "CREATE CACHED TABLE "+tableName+" (\n");
		for (int i=0;i<columns.length;i++) {
			Column col=columns[i];
			if (i>0) {
				sb.append(",\n");
			}
			// Column names go through quoteColumnName, while the table name is used exactly as
			// given.
			sb.append("  "+quoteColumnName (col.getName())+" "+getDatabaseType(col.getSqlType()));
		}

		// Each constraint is appended verbatim after the columns, preceded by a comma. An empty
		// array leaves just the column list.
		for (int i=0;i<constraints.length;i++) {
			sb.append(",\n");
			sb.append(constraints[i]);
		}
		sb.append(")");
		connection.safeExecuteUpdate(sb.toString());

	}

	/** {@inheritDoc}
	 */
	public void createUser(DBConnection connection,String userName,String userPassword) throws SQLException {
		//Quotes in the password are doubled to stay inside the SQL literal
		String escapedPassword=(userPassword==null) ? null : userPassword.replace("'","''");
		connection.safeExecuteUpdate("CREATE USER "+userName+" PASSWORD '"+escapedPassword+"'");
	}

	/** {@inheritDoc}
	 */
	public boolean databaseExists(String jdbcUrl) throws IOException, SQLException {
		//This function always returns true
		return true;
	}
	
	/**
	 * Tell if the database is an existing HypersonicSql embedded db
	 * @param databasePath path of the database
	 * @return true if the database exists
	 */
	private boolean databaseExistsEmbedded(String databasePath) throws IOException,SQLException {
		// An embedded database counts as existing only when "<path>.properties" is present next to
		// it.
		File propertiesFile=new File(databasePath+".properties");
		if (!propertiesFile.exists()) {
			return false;
		}
		
		return true;
	}

	/**
	 * Remove a table from the database.
	 * @param connection connection to use to delete using object tables.
	 * @param tableName name of the table to delete
	 */
	public void deleteTable(DBConnection connection,String tableName) throws SQLException {
		SQL92Policy.deleteTable(connection,tableName);
	}

	/**
	 * Translate a JDBC reduced type into a database specific type declaration
	 *
	 * @param sqlType type to analyse
	 * @return database declaration
	 */
	public String getDatabaseType(SQLType sqlType) throws SQLException {
		// The precision may be null. Only CHAR, VARCHAR and NUMERIC need it and throw when it is
		// missing; every other type ignores it.
		Integer precision=sqlType.getPrecision();

		switch(sqlType.getSqlType()) {
			case Types.TIMESTAMP		:
				return "TIMESTAMP";

			case Types.DATE        :
				return "DATE";

			case Types.TIME             :
				return "TIME";

			case Types.CHAR         :
				if (precision==null) {
					throw new SQLException("Provide a precision for CHAR");
				} else {
					return "CHAR("+precision+")";
				}

			case Types.VARCHAR      :
				if (precision==null) {
					throw new SQLException("Provide a precision for VARCHAR");
				} else {
					return "VARCHAR("+precision+")";
				}

			case Types.DECIMAL :
				return "DECIMAL";

			case Types.BOOLEAN :
				return "BOOLEAN";

			case Types.FLOAT :
				return "FLOAT";

			case Types.DOUBLE :
				return "DOUBLE";

			case Types.BIT :
				return "BIT";

			case Types.TINYINT :
				return "TINYINT";

			case Types.SMALLINT :
				return "SMALLINT";

			case Types.INTEGER :
				return "INTEGER";
			case Types.BIGINT :
				return "BIGINT";

			case Types.CLOB      :
				// A CLOB is declared as VARCHAR with no length, and setClob writes it as a plain
				// string through SQL92Policy.setClobAsString.
				return "VARCHAR";

			case Types.NUMERIC          :
				if (precision==null) {
					throw new SQLException("Provide a precision for NUMERIC");
				} else {
					// NUMERIC is sized by digit count so the narrowest integer type holds every
					// value. 0 gives DECIMAL. 1–2 digits fit TINYINT (99 ≤ 127), 3–4 fit SMALLINT
					// (9999 ≤ 32767) and 5–9 fit INTEGER (999999999 ≤ 2147483647). 10–18 fit
					// BIGINT (eighteen nines < 9.22e18), and anything wider falls back to DECIMAL.
					if (precision.intValue()==0) {
						return "DECIMAL";
					} else if (precision.intValue()<=2) {
						return "TINYINT"; //1 byte, -128 to 127
					} else if (precision.intValue()<=4) {
						return "SMALLINT"; //2 bytes signed (-32,768 to 32,767)
					} else if (precision.intValue()<=9) {
						return "INTEGER"; //4 bytes signed (-2147483648 to 2147483647)
					} else if (precision.intValue()<=18) {
						return "BIGINT"; //8 bytes signed (-9223372036854775808 to 9223372036854775807)
					} else {
						return "DECIMAL";
					}
				}

			default:
				throw new SQLException("Unexpected sql type : "+sqlType);
		}
	}

	/** {@inheritDoc}
	 */
	public String getDriverClassName() {
		return "org.hsqldb.jdbcDriver";
	}

	/** {@inheritDoc}
	 */
	public File getLogDirectory(String jdbcUrl) {
		//if this JDBC url is for a embedded file database, return the directory containing the database
		//else, return the current working directory
		String urlPrefix=getUrlPrefix();
		// For "jdbc:hsqldb:/data/db" this returns "/data". When the remainder has no path
		// separator, getParentFile returns null.
		if (jdbcUrl.startsWith(urlPrefix)) {
			return new File(jdbcUrl.substring(urlPrefix.length())).getParentFile();
		} else {
			return new File(System.getProperty ("user.dir"));
		}
	}
	
	/** {@inheritDoc}
	 */
	public String getPolicyName() {
		return "HypersonicSQL";
	}
	
	/** {@inheritDoc}
	 */
	public String getDatabaseProductName() {
		return "HSQL Database Engine";
	}

	/** {@inheritDoc}
	 */
	public String getUrlPrefix() {
		return "jdbc:hsqldb:";
	}

	/** {@inheritDoc}
	 */
	public int getTransactionIsolationForImport() {
		// Imports run with READ_UNCOMMITTED isolation.
		return Connection.TRANSACTION_READ_UNCOMMITTED;
	}

	/** {@inheritDoc}
	 */
	public void initSequenceForTable (DBConnection connection,String tableName,String columnName) throws SQLException {
		// The sequence is named after the table with "_seq" appended, and nextvalForTable must
		// build the very same name. The lookup compares upper-cased names, so a change of case in
		// tableName finds the existing sequence instead of creating a second one.
		String sequenceName=tableName+"_seq";
		boolean exist=connection.safeExecuteExistsQuery(new String[]{"INFORMATION_SCHEMA.SYSTEM_SEQUENCES"},new String[]{
				"UPPER(SEQUENCE_NAME) = '"+sequenceName.toUpperCase ()+"'"
		});

		if (!exist) {
			StringBuffer sbSql=new StringBuffer();
			sbSql.append("CREATE SEQUENCE "+sequenceName+" \n");
			sbSql.append("  INCREMENT BY 1");
			connection.safeExecuteUpdate(sbSql.toString());
		}

	}

	/** {@inheritDoc}
	 */
	public int nextvalForTable (DBConnection connection,String tableName,String columnName) throws SQLException {
		Statement st=null;
		ResultSet rs=null;
		try {
			st=connection.createStatement();
			// The call returns a single row holding the next value. Each call advances the
			// sequence by the INCREMENT BY 1 set in initSequenceForTable.
			rs=st.executeQuery("CALL NEXT VALUE FOR "+tableName+"_seq");
			boolean exist=rs.next();
			// Both resources are closed and set to null before throwing, so the finally block does
			// not close them a second time.
			if (!exist) {
				rs.close();
				rs=null;
				st.close();
				st=null;
				throw new SQLException("Can't get NEXTVAL");
			}

			int currval=rs.getInt(1);
			rs.close();
			rs=null;
			st.close();
			st=null;
			return currval;
		} finally {
			if (rs!=null) {
				rs.close();
			}
			if (st!=null) {
				st.close();
			}
		}
	}
	
	/** {@inheritDoc}
	 */
	public void shutdown(DBConnection connection) throws SQLException {
		// Only the SHUTDOWN statement is sent; the connection object itself is not closed here.
		connection.safeExecuteUpdate("SHUTDOWN");
	}

	/** {@inheritDoc}
	 */
	public boolean tableExist(DBConnection connection,String tableName) throws SQLException {
		boolean exist=connection.safeExecuteExistsQuery(new String [] {"INFORMATION_SCHEMA.SYSTEM_TABLES"},new String [] {
				"UPPER(TABLE_NAME) = '"+tableName.toUpperCase()+"'"
		});

		return exist;
	}
	
	/** {@inheritDoc}
	 */
	public boolean userExist(DBConnection connection,String userName) throws SQLException {
		boolean exist=connection.safeExecuteExistsQuery(new String [] {"INFORMATION_SCHEMA.SYSTEM_USERS"},new String [] {
				"UPPER(USER) = '"+userName.toUpperCase()+"'"
		});

		return exist;
	}
	
	/**
	 * Build the string representing a column.
	 * @param columnName columnName to transform
	 * @return column name as to be used with database queries
	 */
	public String quoteColumnName(String columnName) {
		return SQL92Policy.quoteColumnName(columnName);
	}
	
	/** {@inheritDoc}
	 */
	public String quoteTableName(String tableName) {
		return SQL92Policy.quoteTableName(tableName);
	}
	
	/** {@inheritDoc}
	 */
	public void setClob(DBConnection connection,String tableName,String columnName,Object [] [] whereColumns,String longString) throws SQLException {
		SQL92Policy.setClobAsString(connection,tableName,columnName,whereColumns,longString);
	}
	
	/** {@inheritDoc}
	 */
	public void accept(DatabasePolicyVisitor visitor) {
		visitor.visitHypersonicSQL();
	}
	
	/**
	 * Remove an index from the database
	 * @param connection connection to use to delete
	 * @param tableName table owning the index
	 * @param indexName index to remove
	 * @throws SQLException if the index can't be dropped
	 */
	public void dropIndex(DBConnection connection,String tableName, String indexName) throws SQLException {
		SQL92Policy.dropIndex(connection,tableName, indexName);
	}

}
