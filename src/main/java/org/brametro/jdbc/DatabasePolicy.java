package org.brametro.jdbc;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;

/**
 * What differs from one database engine to another: its driver, its URL prefix, its column types,
 * how tables, indexes, users and sequences are made, and some SQL clauses.
 * The policies of org.brametro.jdbc.policies implement it, one singleton per engine.
 */
public interface DatabasePolicy {

  /**
   * A column of a table to create: name, SQL type, and index group. Columns with the same index
   * group >= 0 go into one index; a negative group means no index (-2 also asks NOT NULL where
   * the policy supports it).
   */
  public static class Column {
	private String  name;
	private SQLType sqlType;
	private int     indexGroup;

	/**
	 * A type without precision, for example Types.INTEGER.
	 */
	public Column( String name, int sqlType, int indexGroup ) {
	  this( name, new SQLType( sqlType ), indexGroup );
	} /* c'tor */

	/**
	 * A type with a precision, for example Types.VARCHAR with 40.
	 */
	public Column( String name, int sqlType, int precision, int indexGroup ) {
	  this( name, new SQLType( sqlType, precision ), indexGroup );
	} /* c'tor */

	/**
	 * A type with precision and scale, for example Types.NUMERIC with 10 and 2.
	 */
	public Column( String name, int sqlType, int precision, int scale, int indexGroup ) {
	  this( name, new SQLType( sqlType, precision, scale ), indexGroup );
	} /* c'tor */

	private Column( String name, SQLType sqlType, int indexGroup ) {
	  this.name = name;
	  this.sqlType = sqlType;
	  this.indexGroup = indexGroup;
	} /* c'tor */

	public String getName() { return name; }
	public SQLType getSqlType() { return sqlType; }
	public int getIndexGroup() { return indexGroup; }
  } /* class Column */

  // -------------------------------------------------------------------------
  // engine

  public String getPolicyName();
  /** Should return the same String as java.sql.DatabaseMetaData.getDatabaseProductName() */
  public String getDatabaseProductName();
  /**
   * DatabasePolicyFactory loads this class to choose among policies that share a URL prefix.
   * JDBCConnectionProperties loads it when no driver is given.
   */
  public String getDriverClassName();
  /**
   * Matched with startsWith against the JDBC URL; the longest matching prefix selects the policy.
   */
  public String getUrlPrefix();
  /**
   * One of the TRANSACTION_ constants of java.sql.Connection.
   */
  public int getTransactionIsolationForImport();
  public File getLogDirectory( String jdbcUrl );
  /**
   * Calls the visitor method of this policy's dialect family.
   */
  public void accept( DatabasePolicyVisitor visitor );

  // -------------------------------------------------------------------------
  // databases, users, tables

  public boolean databaseExists( String jdbcUrl ) throws IOException, SQLException;
  /**
   * Returns the connection properties for the new database.
   */
  public JDBCConnectionProperties createDatabase( String jdbcUrl, String adminUser, String adminPassword ) throws IOException, SQLException;
  public void shutdown( DBConnection connection ) throws SQLException;
  public boolean userExist( DBConnection connection, String userName ) throws SQLException;
  public void createUser( DBConnection connection, String userName, String userPassword ) throws SQLException;
  public boolean tableExist( DBConnection connection, String tableName ) throws SQLException;
  public void createTable( DBConnection connection, String tableName, Column[] columns, String[] constraints ) throws SQLException;
  public void deleteTable( DBConnection connection, String tableName ) throws SQLException;
  public void dropIndex( DBConnection connection, String tableName, String indexName ) throws SQLException;
  /**
   * The column type text used in CREATE TABLE; throws for SQL types the policy can't map.
   */
  public String getDatabaseType( SQLType sqlType ) throws SQLException;

  // -------------------------------------------------------------------------
  // sequences

  public void initSequenceForTable( DBConnection connection, String tableName, String columnName ) throws SQLException;
  /**
   * Returns the next key value for the column; initSequenceForTable prepares the sequence.
   */
  public int nextvalForTable( DBConnection connection, String tableName, String columnName ) throws SQLException;

  // -------------------------------------------------------------------------
  // SQL

  public String buildConcatClause( String[] columns );
  public String buildRightOuterJoinFromClause( String tableLeft, String tableRight, OuterJoinCondition[] conditions );
  /**
   * May return null when the policy puts the whole join in the FROM clause.
   */
  public String buildRightOuterJoinWhereClause( String tableLeft, String tableRight, OuterJoinCondition[] conditions );
  /**
   * Returns the name quoted in the engine's syntax, for example [name] for Access.
   */
  public String quoteColumnName( String columnName );
  public String quoteTableName( String tableName );
  /**
   * Writes longString into the column of the row that whereColumns selects.
   */
  public void setClob( DBConnection connection, String tableName, String columnName, Object[][] whereColumns, String longString ) throws SQLException;

} /* interface DatabasePolicy */
