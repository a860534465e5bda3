/*
 * Walks a DatabasePolicy through the life of a local H2 base in a temporary folder: factory
 * lookup, database and user creation, a table with grouped indexes, a key sequence, a row written
 * with a NULL double and read back through a concatenation clause, a failing insert, and a second
 * login as the read-only user. A second test runs the policy's right outer join clauses on an
 * in-memory base. In the first test the grant, the commit and the close all come before the
 * read-only connection reads the row.
 */
package org.brametro.jdbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import org.brametro.jdbc.policies.H2Policy;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A local H2 database made through DatabasePolicyFactory and H2Policy, as a local base is made:
 * database, read-only user, table with its indexes and sequence, a row written and read back.
 */
public class H2PolicyTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void createDatabaseTableAndRow() throws Exception {
    String url = "jdbc:h2:" + new File( tmp.getRoot(), "db" ).getAbsolutePath();
    DatabasePolicy policy = DatabasePolicyFactory.getPolicyFromJdbcUrl( url );
    assertSame( H2Policy.instance, policy );
    assertFalse( policy.databaseExists( url ) );

    // createDatabase returns the connection properties for the owner account it was given.
    JDBCConnectionProperties props = policy.createDatabase( url, "janis", "janis" );
    DBConnection connection = new DBConnection( props );
    assertSame( policy, connection.getPolicy() );
    // The read-only user is created through the owner's connection.
    policy.createUser( connection, "janisro", "janisro" );
    assertTrue( policy.userExist( connection, "janisro" ) );
    assertFalse( policy.userExist( connection, "nobody" ) );

    assertFalse( policy.tableExist( connection, "ITEMS" ) );
    policy.createTable( connection, "ITEMS", new DatabasePolicy.Column[] {
        new DatabasePolicy.Column( "ITEM_KEY", Types.INTEGER, -2 ),
        new DatabasePolicy.Column( "NAME", Types.VARCHAR, 20, 1 ),
        new DatabasePolicy.Column( "MT", Types.NUMERIC, 3, 1 ),
        new DatabasePolicy.Column( "ENERGY", Types.DOUBLE, 2 ) },
      new String[] { "CONSTRAINT PK_ITEMS PRIMARY KEY (ITEM_KEY)" } );
    // Looked up in lower case, so tableExist matches the name regardless of case.
    assertTrue( policy.tableExist( connection, "items" ) );
    // one index per group: ITEMS_1 (NAME, MT) and ITEMS_2 (ENERGY)
    assertTrue( connection.safeExecuteExistsQuery( "INFORMATION_SCHEMA.INDEXES", "INDEX_NAME = 'ITEMS_1'" ) );
    assertTrue( connection.safeExecuteExistsQuery( "INFORMATION_SCHEMA.INDEXES", "INDEX_NAME = 'ITEMS_2'" ) );
    // Without this grant the read-only login at the end could not select from ITEMS.
    connection.safeExecuteUpdate( "GRANT SELECT ON ITEMS TO janisro" );

    // Calling init twice must not fail, so setting up the sequence can be repeated on the same
    // table.
    policy.initSequenceForTable( connection, "ITEMS", "ITEM_KEY" );
    policy.initSequenceForTable( connection, "ITEMS", "ITEM_KEY" );
    // Successive values differ by one: if key is k the next is k + 1, and the row uses k.
    int key = policy.nextvalForTable( connection, "ITEMS", "ITEM_KEY" );
    assertEquals( key + 1, policy.nextvalForTable( connection, "ITEMS", "ITEM_KEY" ) );

    PreparedStatement pst = connection.prepareStatement( "INSERT INTO ITEMS (ITEM_KEY, NAME, MT, ENERGY) VALUES (?, ?, ?, ?)" );
    // 4 is the parameter count of the INSERT.
    ObjectPreparedStatement opst = new ObjectPreparedStatement( pst, 4 );
    opst.setInt( 1, key );
    opst.setString( 2, "U235" );
    opst.setInt( 3, 102 );
    // A null Double is written as SQL NULL, checked below with wasNull.
    opst.setDoubleObj( 4, null );
    assertEquals( 1, opst.executeUpdate() );
    opst.close();
    // Committed so that the row survives the rollback after the failing insert and the read-only
    // connection can see it.
    connection.commit();

    // NAME, '-' and MT concatenate to U235-102.
    ResultSet rs = connection.createStatement().executeQuery(
        "SELECT " + policy.buildConcatClause( new String[] { "NAME", "'-'", "MT" } ) + ", ENERGY FROM ITEMS WHERE ITEM_KEY = " + key );
    assertTrue( rs.next() );
    assertEquals( "U235-102", rs.getString( 1 ) );
    // The value is read only so that wasNull can report on it.
    rs.getDouble( 2 );
    assertTrue( rs.wasNull() );
    rs.close();

    try {
      // Leaving out ITEM_KEY breaks its NOT NULL rule, and the exception from safeExecuteUpdate
      // carries the SQL text.
      connection.safeExecuteUpdate( "INSERT INTO ITEMS (NAME) VALUES ('no key')" );
      fail( "NOT NULL key" );
    } catch (SQLException e) {
      assertTrue( e.getMessage().indexOf( "INSERT INTO ITEMS" ) >= 0 );
    }
    connection.rollback();
    connection.close();
    // After close the file-based database still exists on disk.
    assertTrue( policy.databaseExists( url ) );

    // the read-only user reads the row
    JDBCConnectionProperties ro = new JDBCConnectionProperties();
    ro.setSubkey( "url", url );
    ro.setSubkey( "user", "janisro" );
    ro.setSubkey( "password", "janisro" );
    DBConnection roConnection = new DBConnection( ro );
    // Both conditions hold for the stored row, while MT = 18 matches nothing.
    assertTrue( roConnection.safeExecuteExistsQuery( new String[] { "ITEMS" }, new String[] { "NAME = 'U235'", "MT = 102" } ) );
    assertFalse( roConnection.safeExecuteExistsQuery( new String[] { "ITEMS" }, new String[] { "MT = 18" } ) );
    roConnection.close();
  }

  @Test
  public void rightOuterJoinClauseRunsOnH2() throws Exception {
    JDBCConnectionProperties props = new JDBCConnectionProperties();
    // An in-memory base; here the policy comes from the connection rather than from the factory.
    props.setSubkey( "url", "jdbc:h2:mem:join" );
    props.setSubkey( "user", "sa" );
    DBConnection connection = new DBConnection( props );
    DatabasePolicy policy = connection.getPolicy();
    connection.safeExecuteUpdate( "CREATE TABLE L (K INTEGER, V VARCHAR(5))" );
    connection.safeExecuteUpdate( "CREATE TABLE R (K INTEGER)" );
    connection.safeExecuteUpdate( "INSERT INTO L VALUES (1, 'one')" );
    connection.safeExecuteUpdate( "INSERT INTO R VALUES (1)" );
    connection.safeExecuteUpdate( "INSERT INTO R VALUES (2)" );
    OuterJoinCondition[] on = new OuterJoinCondition[] { new OuterJoinCondition( "L.K", "=", "R.K" ) };
    // For H2 the right outer join needs no WHERE part, so null comes back and the join lives
    // entirely in the FROM clause.
    assertEquals( null, policy.buildRightOuterJoinWhereClause( "L", "R", on ) );
    // R keys 1 and 2 against L key 1: both R rows survive, key 1 paired with 'one' and key 2 with
    // NULL, in that order because of ORDER BY R.K.
    ResultSet rs = connection.createStatement().executeQuery(
        "SELECT R.K, L.V FROM " + policy.buildRightOuterJoinFromClause( "L", "R", on ) + " ORDER BY R.K" );
    assertTrue( rs.next() );
    assertEquals( "one", rs.getString( 2 ) );
    assertTrue( rs.next() );
    assertEquals( 2, rs.getInt( 1 ) );
    assertEquals( null, rs.getString( 2 ) );
    assertFalse( rs.next() );
    connection.close();
  }
}
