package org.brametro.jdbc;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Connection properties of a JDBC database, kept under the keys "jdbc.url", "jdbc.user",
 * "jdbc.password" and, if the policy of the URL doesn't give it, "jdbc.driver".
 */
public class JDBCConnectionProperties extends DBConnectionProperties {

  public static final long serialVersionUID = 1L;

  /**
   * Every key of this class starts with this prefix, for example jdbc.url.
   */
  public static final String PREFIX = "jdbc.";

  protected String getPrefix() {
	return PREFIX;
  } /* getPrefix */

  public String getDriverURL() {
	return getSubkey( "url" );
  } /* getDriverURL */

  /**
   * Throws SQLException when the URL is missing or no policy matches it.
   */
  public DatabasePolicy getPolicy() throws SQLException {
	return DatabasePolicyFactory.getPolicyFromJdbcUrl( getDriverURL() );
  } /* getPolicy */

  /**
   * Loads the driver (the "driver" subkey, else the one of the URL's policy) and connects with
   * the "user" and "password" subkeys.
   */
  public Connection openConnection() throws SQLException {
	String url = getDriverURL();
	if (url == null) {
	  throw new SQLException( "No JDBC url in connection properties" );
	} /* endif */
	String driver = getSubkey( "driver" );
	if (driver == null) {
	  // The policy is needed only when no driver is set, so a URL that no policy matches still
	  // connects if jdbc.driver is given.
	  driver = getPolicy().getDriverClassName();
	} /* endif */
	try {
	  Class.forName( driver );
	} catch (ClassNotFoundException e) {
	  throw new SQLException( "JDBC driver not found : " + driver );
	} /* endtry */
	// A missing user or password is passed as null.
	return DriverManager.getConnection( url, getSubkey( "user" ), getSubkey( "password" ) );
  } /* openConnection */

} /* class JDBCConnectionProperties */
