/*
 * Wraps a JDBC PreparedStatement together with the number of parameters its SQL declares, so
 * callers can bind boxed or possibly null values without writing the null test themselves. Each
 * object setter binds a non-null value through the matching primitive setter and sends null to
 * setNull with a fixed JDBC type. Every setter, by either path, rejects an index outside
 * 1..parametersNb before the driver is reached. Execution, close and clearParameters pass straight
 * through to the wrapped statement, which this object holds for its whole life.
 */
package org.brametro.jdbc;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

/**
 * class preventing from handling Types.NULL like primitive types
 * <p>
 * Wraps a PreparedStatement. The setXXX() methods taking an object
 * handle NULL values: if a null value is passed the setNull() method is called.
 * Else the setXXX() method of the underlying PreparedStatement is called.
 * <p>
 * This should make code a bit more readable
 */
public class ObjectPreparedStatement {
  /**
   * The wrapped statement, never null once constructed; every call ends up on it.
   */
  private PreparedStatement pst;
  /**
   * Upper bound used by checkParameterIndex. It is not read from the statement, so it must match
   * the placeholder count of the SQL the caller prepared.
   */
  private int               parametersNb;

  public ObjectPreparedStatement(
    PreparedStatement pst,
    int               parametersNb
  ) throws SQLException {
    if (pst == null) {
      throw new NullPointerException( "pst is null" );
    } /* endif */

    /* parametersNb must be positive */
    if (parametersNb <= 0) {
      // Zero is rejected along with negatives, so a wrapper for a statement with no placeholders
      // cannot be built.
      throw new IllegalArgumentException( "negative parametersNb (" + parametersNb + ")" );
    } /* endif */

    this.pst = pst;
    this.parametersNb = parametersNb;
  } /* ObjectPreparedStatementConstructor */

  /**
   * Indexes are 1-based as in JDBC: with parametersNb = 3, indexes 1, 2 and 3 pass, while 0 or 4
   * throw SQLException here, before the driver sees them.
   */
  private void checkParameterIndex( int parameterIndex ) throws SQLException {
    if ((parameterIndex <= 0) || (parameterIndex > parametersNb)) {
      throw new SQLException( "paramater " + parameterIndex + "out of range [1, " + parametersNb + "]" );
    } /* endif */
  } /* checkParameterIndex */

  /**
   * Runs with whatever parameters are currently bound; nothing checks that every index
   * 1..parametersNb was set.
   */
  public int executeUpdate() throws SQLException {
    return pst.executeUpdate();
  } /* executeUpdate */

  public ResultSet executeQuery() throws SQLException {
    return pst.executeQuery();
  } /* executeQuery */

  public void close() throws SQLException {
    pst.close();
  } /* close */

  public void setNull(
    int parameterIndex,
    int sqlType
  ) throws SQLException {
    // Each object setter's null branch also comes through here, so null values get the same range
    // check as non-null ones.
    checkParameterIndex( parameterIndex );
    pst.setNull( parameterIndex, sqlType );
  } /* setNull */

  public void clearParameters() throws SQLException {
    pst.clearParameters();
  } /* clearParameters */

  public void setString(
    int    parameterIndex,
    String s
  ) throws SQLException {
    // The index is checked in both branches: directly here, and inside setNull in the other
    // branch.
    if (s != null) {
      checkParameterIndex( parameterIndex );
      pst.setString( parameterIndex, s );
    } else {
      setNull( parameterIndex, Types.VARCHAR );
    } /* endif */
  } /* setString */

  public void setCharacter(
    int       parameterIndex,
    Character c
  ) throws SQLException {
    if (c != null) {
      checkParameterIndex( parameterIndex );
      // A Character is bound as a one-character string, and its null as VARCHAR, the same as
      // setString.
      pst.setString( parameterIndex, c.toString() );
    } else {
      setNull( parameterIndex, Types.VARCHAR );
    } /* endif */
  } /* setCharacter */

  public void setDate (
    int  parameterIndex,
    Date d
  ) throws SQLException {
    if (d != null) {
      checkParameterIndex( parameterIndex );
      pst.setDate( parameterIndex, d );
    } else {
      setNull( parameterIndex, Types.DATE );
    } /* endif */
  } /* setDate */

  public void setTimestamp(
    int       parameterIndex,
    Timestamp ts
  ) throws SQLException {
    if (ts != null) {
      checkParameterIndex( parameterIndex );
      pst.setTimestamp( parameterIndex, ts );
    } else {
      setNull( parameterIndex, Types.TIMESTAMP );
    } /* endif */
  } /* setTimestamp */

  public void setInt(
    int parameterIndex,
    int i
  ) throws SQLException {
    checkParameterIndex( parameterIndex );
    pst.setInt( parameterIndex, i );
  } /* setInt */

  public void setIntObj(
    int     parameterIndex,
    Integer i
  ) throws SQLException {
    if (i != null) {
      checkParameterIndex( parameterIndex );
      // Unboxes only after the null test; the null branch binds INTEGER.
      pst.setInt( parameterIndex, i.intValue() );
    } else {
      setNull( parameterIndex, Types.INTEGER );
    } /* endif */
  } /* setIntObj */


  public void setBoolean( int parameterIndex, boolean b ) throws SQLException {
    checkParameterIndex( parameterIndex );
    pst.setBoolean( parameterIndex, b );
  } /* setBoolean */

  public void setDouble( int parameterIndex, double d ) throws SQLException {
    checkParameterIndex( parameterIndex );
    pst.setDouble( parameterIndex, d );
  } /* setDouble */

  public void setDoubleObj(
    int parameterIndex,
    Double d
  ) throws SQLException {
    if (d != null) {
      checkParameterIndex( parameterIndex );
      pst.setDouble( parameterIndex, d.doubleValue() );
    } else {
      setNull( parameterIndex, Types.DOUBLE ); 
    } /* endif */
  } /* setDoubleObj */

  public void setLong(
    int  parameterIndex,
    long x
  ) throws SQLException {
    checkParameterIndex( parameterIndex );
    pst.setLong( parameterIndex, x );
  } /* setLong */

  public void setLongObj(
    int  parameterIndex,
    Long x
  ) throws SQLException {
    if (x != null) {
      checkParameterIndex( parameterIndex );
      pst.setLong( parameterIndex, x.longValue() );
    } else {
      // A null Long is bound with Types.NUMERIC.
      setNull( parameterIndex, Types.NUMERIC );
    } /* endif */
  } /* setLongObj */

  public void setBigDecimalObj( int parameterIndex, BigDecimal bd ) throws SQLException {
    if (bd != null) {
      checkParameterIndex( parameterIndex );
      pst.setBigDecimal( parameterIndex, bd );
    } else {
      // A null BigDecimal is bound as DECIMAL.
      setNull( parameterIndex, Types.DECIMAL );
    } /* endif */
  } /* setBigDecimalObj */

} /* ObjectPreparedStatement */
