/*
 * Checks DatabasePolicyFactory's URL-to-policy lookup over each policy in AllPolicies, and
 * DBConnectionProperties.buildFromProperties picking JDBC settings out of a wider property set.
 */
package org.brametro.jdbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.sql.SQLException;
import java.util.Iterator;

import org.brametro.jdbc.policies.AllPolicies;
import org.brametro.jdbc.policies.MckoiPolicy;
import org.brametro.jdbc.policies.PostgreSQLPolicy;
import org.junit.Test;

/**
 * Every policy is found by its URL prefix; the longest prefix wins; an unknown URL is refused.
 */
public class DatabasePolicyFactoryTest {

  @Test
  public void everyPolicyReachableByItsPrefix() throws Exception {
    int n = 0;
    Iterator it = AllPolicies.iterator();
    while (it.hasNext()) {
      DatabasePolicy policy = (DatabasePolicy) it.next();
      // The appended "x" gives a URL that starts with the prefix without equalling it.
      DatabasePolicy found = DatabasePolicyFactory.getPolicyFromJdbcUrl( policy.getUrlPrefix() + "x" );
      // the ODBC policies share one prefix
      assertEquals( policy.getUrlPrefix(), found.getUrlPrefix() );
      n++;
    }
    // Eleven policies are expected, so adding a policy means changing this count.
    assertEquals( 11, n );
    assertSame( MckoiPolicy.instance, DatabasePolicyFactory.getPolicyFromJdbcUrl( "jdbc:mckoi:local://db.conf" ) );
    assertSame( PostgreSQLPolicy.instance, DatabasePolicyFactory.getPolicyFromJdbcUrl( "jdbc:postgresql://localhost/janis" ) );
    // An unmatched URL must throw SQLException rather than return a policy.
    try {
      DatabasePolicyFactory.getPolicyFromJdbcUrl( "jdbc:unknown:x" );
      fail( "unknown url" );
    } catch (SQLException e) {
      // expected
    }
  }

  @Test
  public void connectionPropertiesFoundAmongOtherProperties() {
    JDBCConnectionProperties props = new JDBCConnectionProperties();
    props.setSubkey( "url", "jdbc:h2:/tmp/db" );
    props.setSubkey( "user", "janis" );
    java.util.Properties all = new java.util.Properties();
    // The JDBC keys are mixed with the unrelated keys label and root, which buildFromProperties
    // must ignore.
    all.putAll( props );
    all.setProperty( "label", "base" );
    all.setProperty( "root", "/data" );
    DBConnectionProperties found = DBConnectionProperties.buildFromProperties( all );
    assertEquals( props, found );
    // Equal properties also compare as 0.
    assertEquals( 0, props.compareTo( found ) );
    assertEquals( "jdbc:h2:/tmp/db", ((JDBCConnectionProperties) found).getDriverURL() );
    // With no connection keys there is nothing to build, and null comes back.
    assertEquals( null, DBConnectionProperties.buildFromProperties( new java.util.Properties() ) );
  }
}
