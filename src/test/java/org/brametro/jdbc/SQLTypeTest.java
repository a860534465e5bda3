/*
 * Checks that SQLType.decode accepts spaces around the text and inside the brackets and any letter
 * case, and that code writes the type back in upper case with precision and scale. A precision
 * that is not a number and an unknown type name both end in IllegalArgumentException.
 */
package org.brametro.jdbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.sql.Types;

import org.junit.Test;

/**
 * SQLType.decode reads what code writes: type, precision and scale.
 */
public class SQLTypeTest {

  @Test
  public void decodeAndCode() {
    SQLType t = SQLType.decode( " varchar( 5 ) " );
    assertEquals( Types.VARCHAR, t.getSqlType() );
    assertEquals( Integer.valueOf( 5 ), t.getPrecision() );
    assertNull( t.getScale() );
    assertEquals( "VARCHAR(5)", t.code() );
    // The scale follows a comma with no space, whatever the spacing of the input.
    assertEquals( "DECIMAL(10,2)", SQLType.decode( "DECIMAL(10, 2)" ).code() );
    assertEquals( "DATE", SQLType.decode( "date" ).code() );
    try {
      SQLType.decode( "NUMERIC(x)" );
      fail( "bad precision" );
    } catch (IllegalArgumentException e) {
      // The message quotes the bad text as given.
      assertEquals( "Bad precision : 'x'", e.getMessage() );
    }
    try {
      SQLType.decode( "TEXT" );
      fail( "unknown type" );
    } catch (IllegalArgumentException e) {
      // expected
    }
  }
}
