package org.brametro.jdbc;

import java.sql.SQLException;
import java.util.Iterator;

import org.brametro.jdbc.policies.AllPolicies;

/**
 * Finds the policy of a database from its JDBC URL.
 */
public class DatabasePolicyFactory {

  private DatabasePolicyFactory() {
	// Prevents from creating an instance
  }

  /**
   * The policy whose URL prefix starts jdbcUrl; the longest prefix wins. Policies sharing one
   * prefix (the ODBC ones) are told apart by the driver that can be loaded, else by name.
   */
  public static DatabasePolicy getPolicyFromJdbcUrl( String jdbcUrl ) throws SQLException {
	if (jdbcUrl == null) {
	  throw new SQLException( "No JDBC url" );
	} /* endif */
	DatabasePolicy result = null;
	boolean resultDriverLoads = false;
	// Every policy is scanned. Ties are broken by driver and then by name, so iteration order
	// doesn't decide the result.
	Iterator it = AllPolicies.iterator();
	while (it.hasNext()) {
	  DatabasePolicy policy = (DatabasePolicy) it.next();
	  String prefix = policy.getUrlPrefix();
	  if (!jdbcUrl.startsWith( prefix )) {
		continue;
	  } /* endif */
	  // This is tried for every matching policy, so a driver class may be loaded even when another
	  // policy wins.
	  boolean driverLoads = driverLoads( policy );
	  // For example, with two policies on jdbc:odbc, the one whose driver loads wins. If both load
	  // or neither does, the name that comes first in String order wins.
	  if (result == null
		  || prefix.length() > result.getUrlPrefix().length()
		  || (prefix.length() == result.getUrlPrefix().length()
			  && ((driverLoads && !resultDriverLoads)
				  || (driverLoads == resultDriverLoads
					  && policy.getPolicyName().compareTo( result.getPolicyName() ) < 0)))) {
		result = policy;
		resultDriverLoads = driverLoads;
	  } /* endif */
	} /* endwhile */
	if (result == null) {
	  throw new SQLException( "No database policy for JDBC url [" + jdbcUrl + "]" );
	} /* endif */
	return result;
  } /* getPolicyFromJdbcUrl */

  /**
   * Any Throwable counts as not loading, including linkage errors.
   */
  private static boolean driverLoads( DatabasePolicy policy ) {
	try {
	  Class.forName( policy.getDriverClassName() );
	  return true;
	} catch (Throwable t) {
	  return false;
	} /* endtry */
  } /* driverLoads */

} /* class DatabasePolicyFactory */
