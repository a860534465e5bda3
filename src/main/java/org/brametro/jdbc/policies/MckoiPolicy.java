package org.brametro.jdbc.policies;

import com.mckoi.database.control.DBController;
import com.mckoi.database.control.DBSystem;
import com.mckoi.database.control.DefaultDBConfig;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.brametro.jdbc.AbstractDatabasePolicy;
import org.brametro.jdbc.DBConnection;
import org.brametro.jdbc.DatabasePolicy;
import org.brametro.jdbc.DatabasePolicyVisitor;
import org.brametro.jdbc.JDBCConnectionProperties;
import org.brametro.jdbc.OuterJoinCondition;
import org.brametro.jdbc.SQLType;

/**
 * Implementation of the {@link DatabasePolicy} for Mckoi.
 */
public class MckoiPolicy extends AbstractDatabasePolicy {

	/**
	 * The default instance.
	 */
	public static final DatabasePolicy instance=new MckoiPolicy();

	/**
	 * Hide the default constructor
	 */
	private MckoiPolicy() {

	}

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
		// An empty array yields "CONCAT()".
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

		for (int i=0;i<conditions.length;i++) {
			if (i>0) {
				sb.append(" AND ");
			}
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
		// Returning null means all join conditions are in the FROM clause built by
		// buildRightOuterJoinFromClause.
		return null;
	}

	/** {@inheritDoc}
	 */
	public JDBCConnectionProperties createDatabase(String jdbcUrl,String adminUser,String adminPassword) throws SQLException, IOException {
		if (jdbcUrl.startsWith(getUrlPrefix())) {
			return createDatabaseEmbedded(extractDatabaseConfFilePathFromJdbcUrl(jdbcUrl),adminUser,adminPassword);
		} else {
			//TODO : Implement network dbs
			throw new RuntimeException("TODO ?");
		}
	}

	/**
	 * Create a configuration file for embedded Mckoi database
	 * @param confFile file to create
	 * @param readonly if true, then write a read only configuration.
	 */
	private void createDatabaseConfFile(File confFile,boolean readonly) throws IOException {
		// FileWriter replaces any existing file with the same name.
		PrintWriter writer=new PrintWriter(new FileWriter( confFile));

		//Data, log and root paths
		writer.println("database_path=./data");
		if (readonly) {
			// The read-only configuration gets an empty log path, and below it also enables
			// read_only and a debug level of 2000 instead of 20.
			writer.println("log_path=");
		} else {
			writer.println("log_path=./log");
		}
		writer.println("root_path=configuration");

		//Listening port
		writer.println("jdbc_server_port=9157");

		//Insensitive case for SQL identifiers
		writer.println("ignore_case_for_identifiers=enabled");

		//How often dead sockets are checked
		writer.println("socket_polling_frequency=3");

		//No extra services loaded with the database engine
		writer.println("#database_services=mypackage.MyService");

		//No extra function factories loaded when the database engine starts
		writer.println("#function_factories=mypackage.MyFunctionFactory");

		//Regular expression library
		writer.println("regex_library=gnu.regexp");

		//Max cache size of uncompressed data in bytes (40 * 1024 * 1024)
		writer.println("data_cache_size=41943040");

		//Maximum size of an entry in the cache, in bytes
		writer.println("max_cache_entry_size=8192");

		//List comparison algorithm turned off
		writer.println("lookup_comparison_list=disabled");

		//Upper limit of the reverse select cache (2 * 1024 * 1024)
		writer.println("lookup_comparison_cache_size=2097152");

		//Size of the in-memory index cache (20 * 1024 * 1024)
		writer.println("index_cache_size=20971520");

		//Number of worker threads
		writer.println("maximum_worker_threads=4");

		//Soft index storage turned off
		writer.println("soft_index_storage=disabled");

		//No synch to the file system
		writer.println("dont_synch_filesystem=enabled");

		//Dirty select setting left commented out
		writer.println("#transaction_error_on_dirty_select=disabled");

		//Read only mode for the read only configuration
		if (readonly) {
			writer.println("read_only=enabled");
		} else {
			writer.println("#read_only=enabled");
		}

		//The debug log file
		writer.println("debug_log_file=debug.log");

		//The level of debugging logging, higher for the read only configuration
		if (readonly) {
			writer.println("debug_level=2000");
		} else {
			writer.println("debug_level=20");
		}

		//Table lock check turned off
		writer.println("table_lock_check=disabled");

		writer.close();
	}

	/**
	 * Create a Embedded (Mckoi++) database
	 *
	 * @param pathToDatabaseConfig path to the configuration file
	 * @param adminUser admin user name to grant
	 * @param adminPassword admin grantd user password
	 * @return JDBC driver configuration for the created database
	 */
	private JDBCConnectionProperties createDatabaseEmbedded(String pathToDatabaseConfig,String adminUser,String adminPassword) throws IOException {

		//1]prepare configurations
		File mckoiConfFile=new File(pathToDatabaseConfig);

		//1-a]prepare the read/write config
		createDatabaseConfFile(mckoiConfFile,false);

		//1-b]prepare the read only config
		File mckoiConfFileRo=new File(pathToDatabaseConfig.substring(0,pathToDatabaseConfig.length()-".conf".length())+"_ro"+".conf");
		createDatabaseConfFile(mckoiConfFileRo,true);

		//2]create database using the read/write conf
		DefaultDBConfig config=new DefaultDBConfig(mckoiConfFile.getParentFile());
		config.loadFromFile(mckoiConfFile);
		// The paths are set again after loading so they match what createDatabaseConfFile wrote,
		// whatever the loaded file contained.
		config.setValue("database_path","./data");
		config.setValue("log_path","./log");
		config.setValue("root_path","configuration");

		DBController control=DBController.getDefault();
		// Both configuration files have already been rewritten at this point. For an existing
		// database they are overwritten before this check throws.
		if (control.databaseExists(config)) {
			throw new IOException("Database already exists");
		}
		// The session returned on creation is closed at once; later access goes through the JDBC
		// URL built below.
		DBSystem session=control.createDatabase(config,adminUser,adminPassword);
		session.close();

		JDBCConnectionProperties result=new JDBCConnectionProperties();
		result.setSubkey("driver",getDriverClassName());
		result.setSubkey("label","McKoi++");
		// The URL uses the absolute path, so it does not depend on the current working directory.
		result.setSubkey("url",getUrlPrefix()+mckoiConfFile.getAbsolutePath ());
		result.setSubkey("user",adminUser);
		result.setSubkey("password",adminPassword);

		return result;
	}

	/** {@inheritDoc}
	 */
	public void createTable(DBConnection connection,String tableName,Column [] columns,String [] constraints) throws SQLException {
		//Filter out foreign key constraints
		List constraintsList=new ArrayList();
		for (int i=0;i<constraints.length;i++) {
			// Any constraint whose text contains "FOREIGN KEY" is dropped. The match is a
			// case-sensitive substring test, so lower-case text is kept.
			if (constraints[i].indexOf("FOREIGN KEY")<0) {
				constraintsList.add(constraints[i]);
			}
		}
		String [] constraints2=(String[])constraintsList.toArray(new String[0]);

		StringBuffer sb=new StringBuffer();
		// IF NOT EXISTS leaves an existing table unchanged, without error. Column names are not
		// quoted here.
		sb.append( "CREATE TABLE IF NOT EXISTS "+tableName+" (\n");
		for (int i=0;i<columns.length;i++) {
			Column col=columns[i];
			sb.append("  "+col.getName()+" "+getDatabaseType(col.getSqlType()));
			// A comma follows every column when constraints remain, and otherwise every column but
			// the last. Two columns and one constraint give "a INT,\n b INT,\n PK\n".
			if (
				(constraints2.length>0) ||
				(constraints2.length==0 && i<columns.length-1)
			) {
				sb.append(",");
			}
			sb.append("\n");
		}

		// The last constraint gets no trailing comma, which keeps the list valid before the
		// closing parenthesis.
		for (int i=0;i<constraints2.length;i++) {
			sb.append("  "+constraints2[i]);
			if (i<constraints2.length-1) {
				sb.append(",");
			}
			sb.append("\n");
		}
		sb.append(")");
		connection.safeExecuteUpdate(sb.toString());

	}

	/** {@inheritDoc}
	 */
	public void createUser(DBConnection connection,String userName,String userPassword) throws SQLException {
		//Quotes in the password are doubled to stay inside the SQL literal
		String escapedPassword=(userPassword==null) ? null : userPassword.replace("'","''");
		connection.safeExecuteUpdate("CREATE USER "+userName+" SET PASSWORD '"+escapedPassword+"'");
	}

	/** {@inheritDoc}
	 */
	public boolean databaseExists(String jdbcUrl) throws IOException, SQLException {
		// Only local URLs are inspected. Every other URL is reported as an existing database.
		if (jdbcUrl.startsWith(getUrlPrefix())) {
			return databaseExistsEmbedded(extractDatabaseConfFilePathFromJdbcUrl(jdbcUrl));
		} else {
			//TODO : Implement network dbs
			return true; //let's be optimistic
		}
	}
	
	/**
	 * Tell if the database is an existing McKoi++ embedded db
	 * @param pathToDatabaseConfig path to mckoi conf file
	 * @return true if the database exists
	 */
	private boolean databaseExistsEmbedded(String pathToDatabaseConfig) throws IOException,SQLException {
		//0]check if config file exists
		File mckoiConfFile=new File(pathToDatabaseConfig);
		// A missing conf file means no database, and the controller is never consulted.
		if (!mckoiConfFile.exists()) {
			return false;
		}
		
		//1]check if database exists
		DefaultDBConfig config=new DefaultDBConfig(mckoiConfFile.getParentFile());
		config.loadFromFile(mckoiConfFile);
		DBController control=DBController.getDefault();
System.out.println("control.databaseExists(config) -> "+control.databaseExists(config));

		// The configuration loaded from the conf file decides where the controller looks for the
		// database.
		if (!control.databaseExists(config)) {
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
	 * Extract the full path of a existing or not conf file from its jdbc url
	 *
	 * @param jdbcUrl string from where to extract
	 * @return path to conf file
	 */
	private String extractDatabaseConfFilePathFromJdbcUrl (String jdbcUrl) throws SQLException {
		String addressPart=jdbcUrl.substring(getUrlPrefix().length());
		//take the part until the last '.conf' as the database file path
		int iConf=addressPart.lastIndexOf(".conf");
		if (iConf<0) {
			throw new SQLException("Can't extract .conf path from jdbc URL ["+jdbcUrl+"]");
		}
		String pathStr=addressPart.substring(0,iConf+".conf".length());
		return pathStr;
	}

	/**
	 * Translate a JDBC reduced type into a database specific type declaration
	 *
	 * @param sqlType type to analyse
	 * @return database declaration
	 */
	public String getDatabaseType(SQLType sqlType) throws SQLException {
		// Only CHAR, VARCHAR and NUMERIC require the precision; a null is accepted for the other
		// types.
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

			case Types.NUMERIC          :
				if (precision==null) {
					throw new SQLException("Provide a precision for NUMERIC");
				} else {
					// Unlike the HypersonicSQL mapping, there is no BIGINT step. Precisions of 10
					// and above, e.g. 12, all map to DECIMAL.
					if (precision.intValue()==0) {
						return "DECIMAL";
					} else if (precision.intValue()<=2) {
						return "TINYINT"; //1 byte, -128 to 127
					} else if (precision.intValue()<=4) {
						return "SMALLINT"; //2 bytes signed (-32,768 to 32,767)
					} else if (precision.intValue()<=9) {
						return "INTEGER"; //4 bytes signed (-2147483648 to 2147483647)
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
		return "com.mckoi.JDBCDriver";
	}

	/** {@inheritDoc}
	 */
	public File getLogDirectory(String jdbcUrl) {
		//if this JDBC url is for a embedded file database, return the directory containing the database
		//else, return the current working directory
		String urlEmbedded=getUrlPrefix();
		if (jdbcUrl.startsWith(urlEmbedded)) {
			return new File(jdbcUrl.substring(urlEmbedded.length())).getParentFile();
		} else {
			return new File(System.getProperty ("user.dir"));
		}
	}
	
	/** {@inheritDoc}
	 */
	public String getPolicyName() {
		return "Mckoi";
	}
	
	/** {@inheritDoc}
	 */
	public String getDatabaseProductName() {
		return "Mckoi SQL Database";
	}

	/** {@inheritDoc}
	 */
	public String getUrlPrefix() {
		return "jdbc:mckoi:local://";
	}

	/** {@inheritDoc}
	 */
	public int getTransactionIsolationForImport() {
		// Imports run with SERIALIZABLE isolation, in contrast to READ_UNCOMMITTED for
		// HypersonicSQL.
		return Connection.TRANSACTION_SERIALIZABLE;
	}

	/** {@inheritDoc}
	 */
	public void initSequenceForTable (DBConnection connection,String tableName,String columnName) throws SQLException {
		//Nothing to do: nextvalForTable uses UNIQUEKEY which is executed with a SELECT
	}

	/** {@inheritDoc}
	 */
	public int nextvalForTable (DBConnection connection,String tableName,String columnName) throws SQLException {
		Statement st=null;
		ResultSet rs=null;
		try {
			st=connection.createStatement();
			// The table name is passed as a string literal to UNIQUEKEY, so no sequence object is
			// involved; this is why initSequenceForTable does nothing.
			rs=st.executeQuery("SELECT UNIQUEKEY('"+tableName+"')");
			boolean exist=rs.next();
			// The statement is closed before throwing but st is not set to null, so the finally
			// block closes it again.
			if (!exist) {
				rs.close();
				rs=null;
				st.close();
				throw new SQLException("Can't get UNIQUEKEY for table "+tableName);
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
		System.out.println("SHUTDOWN");
		connection.safeExecuteUpdate("SHUTDOWN");
		// After SHUTDOWN the connection is closed here. Assigning null only clears this method's
		// parameter; the caller's reference is unchanged.
		connection.close();
		connection=null;
	}

	/** {@inheritDoc}
	 */
	public boolean tableExist(DBConnection connection,String tableName) throws SQLException {
		boolean exist=connection.safeExecuteExistsQuery(new String [] {"SYS_JDBC.Tables"},new String [] {
				"UPPER(TABLE_NAME) = '"+tableName.toUpperCase()+"'"
		});

		return exist;
	}
	
	/** {@inheritDoc}
	 */
	public boolean userExist(DBConnection connection,String userName) throws SQLException {
		// The user lookup also compares names exactly as given.
		boolean exist=connection.safeExecuteExistsQuery(new String [] {"SYS_INFO.sUSRUserPriv"},new String [] {
				"UserName = '"+userName+"'"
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
		return SQL92Policy.quoteColumnName(tableName);
	}
	
	/** {@inheritDoc}
	 */
	public void setClob(DBConnection connection,String tableName,String columnName,Object [] [] whereColumns,String longString) throws SQLException {
		SQL92Policy.setClobAsString(connection,tableName,columnName,whereColumns,longString);
	}
	
	/** {@inheritDoc}
	 */
	public void accept(DatabasePolicyVisitor visitor) {
		visitor.visitMckoi();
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
