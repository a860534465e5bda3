package org.brametro.jdbc;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * A connection to a database, opened from DBConnectionProperties, with the policy of its engine.
 * Changes are made in a transaction that the caller ends with commit or rollback.
 * The safeXXX methods close their statement whatever happens, and name the SQL in their error.
 */
public class DBConnection {

  private DBConnectionProperties properties;
  private Connection connection;
  /**
   * Fetched from the properties on the first getPolicy call and kept afterwards.
   */
  private DatabasePolicy policy = null;

  public DBConnection( DBConnectionProperties properties ) throws SQLException {
	this.properties = properties;
	this.connection = properties.openConnection();
	// With auto-commit off, every change stays pending until the caller calls commit or rollback.
	this.connection.setAutoCommit( false );
  } /* c'tor */

  public DatabasePolicy getPolicy() throws SQLException {
	if (policy == null) {
	  policy = properties.getPolicy();
	} /* endif */
	return policy;
  } /* getPolicy */

  public Statement createStatement() throws SQLException {
	return connection.createStatement();
  } /* createStatement */

  public PreparedStatement prepareStatement( String sql ) throws SQLException {
	return connection.prepareStatement( sql );
  } /* prepareStatement */

  public DatabaseMetaData getMetaData() throws SQLException {
	return connection.getMetaData();
  } /* getMetaData */

  public void commit() throws SQLException {
	connection.commit();
  } /* commit */

  public void rollback() throws SQLException {
	connection.rollback();
  } /* rollback */

  public void close() throws SQLException {
	connection.close();
  } /* close */

  /**
   * Runs one INSERT, UPDATE, DELETE or DDL statement; returns the number of rows changed.
   */
  public int safeExecuteUpdate( String sql ) throws SQLException {
	Statement st = connection.createStatement();
	try {
	  return st.executeUpdate( sql );
	} catch (SQLException e) {
	  // Rethrows with the SQL text appended, so the failing statement can be identified.
	  throw withSql( e, sql );
	} finally {
	  st.close();
	} /* endtry */
  } /* safeExecuteUpdate */

  /**
   * Tells if a row exists in the join of the tables where all the conditions hold (no condition:
   * if the join has any row).
   */
  public boolean safeExecuteExistsQuery( String[] tables, String[] conditions ) throws SQLException {
	// Tables and conditions are inserted as given. An empty tables array yields "SELECT 1 FROM",
	// which the database rejects.
	StringBuffer sb = new StringBuffer( "SELECT 1 FROM " );
	for (int i = 0; i < tables.length; i++) {
	  if (i > 0) sb.append( ", " );
	  sb.append( tables[i] );
	} /* endfor */
	for (int i = 0; i < conditions.length; i++) {
	  sb.append( i == 0 ? " WHERE " : " AND " );
	  sb.append( conditions[i] );
	} /* endfor */
	String sql = sb.toString();
	Statement st = connection.createStatement();
	try {
	  // Only whether a row exists matters, so the driver may stop after the first one.
	  st.setMaxRows( 1 );
	  ResultSet rs = st.executeQuery( sql );
	  boolean exist = rs.next();
	  rs.close();
	  return exist;
	} catch (SQLException e) {
	  throw withSql( e, sql );
	} finally {
	  st.close();
	} /* endtry */
  } /* safeExecuteExistsQuery */

  /**
   * This is the one-table, one-condition form; for example ("T", "ID = 3") runs SELECT 1 FROM T
   * WHERE ID = 3.
   */
  public boolean safeExecuteExistsQuery( String table, String condition ) throws SQLException {
	return safeExecuteExistsQuery( new String[] { table }, new String[] { condition } );
  } /* safeExecuteExistsQuery */

  /**
   * Keeps the SQLState, the vendor code and the original exception as cause, and only adds the SQL
   * to the message, for example "Table not found [SELECT 1 FROM T]".
   */
  private static SQLException withSql( SQLException e, String sql ) {
	SQLException result = new SQLException( e.getMessage() + " [" + sql + "]", e.getSQLState(), e.getErrorCode() );
	result.initCause( e );
	return result;
  } /* withSql */

} /* class DBConnection */
