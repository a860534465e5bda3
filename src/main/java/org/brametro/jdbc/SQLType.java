/*
 * Holds a java.sql.Types constant with an optional precision and scale, and converts it to and
 * from the text used in column definitions, such as VARCHAR(5) or DECIMAL(10,2). code() writes
 * that text and decode() parses it back, both over the same list of type names. When the scale is
 * set only together with a precision, the text written by code() decodes back to the same type,
 * precision and scale. Precision and scale are boxed so that null can mean absent, and scale is
 * only written when precision is present.
 */
package org.brametro.jdbc;

import java.sql.Types;

/**
 * Couple (type, size)
 */
public class SQLType {
  /**
   * A java.sql.Types constant; code() accepts only the constants it lists and throws for any
   * other.
   */
  private int     sqlType;
  /**
   * Null means no size; AccessPolicy.getDatabaseType rejects CHAR, VARCHAR and NUMERIC when this
   * is null.
   */
  private Integer precision;
  /**
   * Only printed by code() when precision is also set.
   */
  private Integer scale;

  public SQLType( int sqlType ) {
	this.sqlType = sqlType;
	this.precision = null;
	this.scale = null;
  } /* c'tor */

  public SQLType( int sqlType, int precision ) {
	this.sqlType = sqlType;
	this.precision = new Integer( precision );
	this.scale = null;
  } /* c'tor */

  public SQLType( int sqlType, int precision, int scale ) {
	this.sqlType = sqlType;
	this.precision = new Integer( precision );
	this.scale = new Integer( scale );
  } /* c'tor */

  /**
   * Builds the type name, then the size suffix: SQLType(Types.DECIMAL, 10, 2) gives DECIMAL(10,2),
   * SQLType(Types.VARCHAR, 5) gives VARCHAR(5), and SQLType(Types.DATE) gives DATE.
   */
  public String code() {
	StringBuffer sb = new StringBuffer();
	switch (sqlType) {
	 	case Types.ARRAY:         sb.append( "ARRAY" );         break;
	 	case Types.BIGINT:        sb.append( "BIGINT" );        break;
	 	case Types.BINARY:        sb.append( "BINARY" );        break;
	 	case Types.BIT:           sb.append( "BIT" );           break;
	 	case Types.BLOB:          sb.append( "BLOB" );          break;
	 	case Types.CHAR:          sb.append( "CHAR" );          break;
	 	case Types.CLOB:          sb.append( "CLOB" );          break;
	 	case Types.DATE:          sb.append( "DATE" );          break;
	 	case Types.DECIMAL:       sb.append( "DECIMAL" );       break;
	 	case Types.DISTINCT:      sb.append( "DISTINCT" );      break;
	 	case Types.DOUBLE:        sb.append( "DOUBLE" );        break;
	 	case Types.FLOAT:         sb.append( "FLOAT" );         break;
	 	case Types.INTEGER:       sb.append( "INTEGER" );       break;
	 	case Types.JAVA_OBJECT:   sb.append( "JAVA_OBJECT" );   break;
	 	case Types.LONGVARBINARY: sb.append( "LONGVARBINARY" ); break;
	 	case Types.LONGVARCHAR:   sb.append( "LONGVARCHAR" );   break;
	 	case Types.NULL:          sb.append( "NULL" );          break;
	 	case Types.NUMERIC:       sb.append( "NUMERIC" );       break;
	 	case Types.OTHER:         sb.append( "OTHER" );         break;
	 	case Types.REAL:          sb.append( "REAL" );          break;
	 	case Types.REF:           sb.append( "REF" );           break;
	 	case Types.SMALLINT:      sb.append( "SMALLINT" );      break;
	 	case Types.STRUCT:        sb.append( "STRUCT" );        break;
	 	case Types.TIME:          sb.append( "TIME" );          break;
	 	case Types.TIMESTAMP:     sb.append( "TIMESTAMP" );     break;
	 	case Types.TINYINT:       sb.append( "TINYINT" );       break;
	 	case Types.VARBINARY:     sb.append( "VARBINARY" );     break;
	 	case Types.VARCHAR:       sb.append( "VARCHAR" );       break;
		
		default:
		  // An unlisted constant fails here. Because toString() delegates to code(), printing such
		  // an instance also throws IllegalArgumentException.
		  throw new IllegalArgumentException( "Unkown XOPen type : '" + sqlType + "'" );
	} /* endswitch */
	// A scale without a precision is left out of the text: after setScale(2) on
	// SQLType(Types.DECIMAL), the result is still DECIMAL.
	if (precision != null) {
	  sb.append( "(" );
	  sb.append( precision.toString() );
	  if (scale != null) {
	    sb.append( "," );
		sb.append( scale.toString() );
	  } /* endif */
	  sb.append( ")" );
	} /* endif */

	return sb.toString();
  } /* code */

  /** decodes a string like "VARCHAR(5)" to a SQLType instance */
  public static SQLType decode( String s ) {
	int iOpeningParenthesis = -1;
	int iClosingParenthesis = -1;
	int iComma = -1;
	String sType = null;
	String sPrecision = null;
	String sScale = null;

	/* first, extract type, precision and scale from s */
	iOpeningParenthesis = s.indexOf( "(" );
	// With no parenthesis, the whole trimmed string is the type name, so ' date ' gives DATE with
	// no size.
	if (iOpeningParenthesis < 0) {
	  sType = s.trim();
	} else {
	  // Both searches start at the opening parenthesis, so only a comma after it counts as the
	  // separator between precision and scale.
	  iClosingParenthesis = s.indexOf( ")", iOpeningParenthesis );
	  iComma = s.indexOf( ",", iOpeningParenthesis );
	  sType = s.substring( 0, iOpeningParenthesis ).trim();
	  if (iComma < 0) {
		// 'VARCHAR(5)' takes this branch: sPrecision becomes '5' and sScale stays null.
		sPrecision = s.substring( iOpeningParenthesis+1, iClosingParenthesis ).trim();
	  } else {
		// Trace for 'DECIMAL( 10 , 2 )': sType is DECIMAL, sPrecision the trimmed '10' and sScale
		// the trimmed '2'.
		sPrecision = s.substring( iOpeningParenthesis+1, iComma ).trim();
		sScale = s.substring( iComma+1, iClosingParenthesis ).trim();
	  } /* endif */
	} /* endif */

	/* decode the SQL type */
	int sqlType;
	// Names match without regard to case, so 'varchar' and 'VARCHAR' decode alike; the list
	// mirrors the one in code().
	if      (sType.equalsIgnoreCase( "ARRAY" ))         { sqlType = Types.ARRAY; }
	else if (sType.equalsIgnoreCase( "BIGINT" ))        { sqlType = Types.BIGINT; }
	else if (sType.equalsIgnoreCase( "BINARY" ))        { sqlType = Types.BINARY; }
	else if (sType.equalsIgnoreCase( "BIT" ))           { sqlType = Types.BIT; }
	else if (sType.equalsIgnoreCase( "BLOB" ))          { sqlType = Types.BLOB; }
	else if (sType.equalsIgnoreCase( "CHAR" ))          { sqlType = Types.CHAR; }
	else if (sType.equalsIgnoreCase( "CLOB" ))          { sqlType = Types.CLOB; }
	else if (sType.equalsIgnoreCase( "DATE" ))          { sqlType = Types.DATE; }
	else if (sType.equalsIgnoreCase( "DECIMAL" ))       { sqlType = Types.DECIMAL; }
	else if (sType.equalsIgnoreCase( "DISTINCT" ))      { sqlType = Types.DISTINCT; }
	else if (sType.equalsIgnoreCase( "DOUBLE" ))        { sqlType = Types.DOUBLE; }
	else if (sType.equalsIgnoreCase( "FLOAT" ))         { sqlType = Types.FLOAT; }
	else if (sType.equalsIgnoreCase( "INTEGER" ))       { sqlType = Types.INTEGER; }
	else if (sType.equalsIgnoreCase( "JAVA_OBJECT" ))   { sqlType = Types.JAVA_OBJECT; }
	else if (sType.equalsIgnoreCase( "LONGVARBINARY" )) { sqlType = Types.LONGVARBINARY; }
	else if (sType.equalsIgnoreCase( "LONGVARCHAR" ))   { sqlType = Types.LONGVARCHAR; }
	else if (sType.equalsIgnoreCase( "NULL" ))          { sqlType = Types.NULL; }
	else if (sType.equalsIgnoreCase( "NUMERIC" ))       { sqlType = Types.NUMERIC; }
	else if (sType.equalsIgnoreCase( "OTHER" ))         { sqlType = Types.OTHER; }
	else if (sType.equalsIgnoreCase( "REAL" ))          { sqlType = Types.REAL; }
	else if (sType.equalsIgnoreCase( "REF" ))           { sqlType = Types.REF; }
	else if (sType.equalsIgnoreCase( "SMALLINT" ))      { sqlType = Types.SMALLINT; }
	else if (sType.equalsIgnoreCase( "STRUCT" ))        { sqlType = Types.STRUCT; }
	else if (sType.equalsIgnoreCase( "TIME" ))          { sqlType = Types.TIME; }
	else if (sType.equalsIgnoreCase( "TIMESTAMP" ))     { sqlType = Types.TIMESTAMP; }
	else if (sType.equalsIgnoreCase( "TINYINT" ))       { sqlType = Types.TINYINT; }
	else if (sType.equalsIgnoreCase( "VARBINARY" ))     { sqlType = Types.VARBINARY; }
	else if (sType.equalsIgnoreCase( "VARCHAR" ))       { sqlType = Types.VARCHAR; }
	else throw new IllegalArgumentException( "Unkown XOPen type : '" + sType + "'" );

	/* decode the precision */
	Integer precision = null;
	if (sPrecision != null) {
	  try {
		// Non-numeric text such as 'CHAR(x)' becomes IllegalArgumentException rather than
		// NumberFormatException, the same exception type an unknown name gets.
		precision = new Integer( sPrecision );
	  } catch (NumberFormatException e) {
		throw new IllegalArgumentException( "Bad precision : '" + sPrecision + "'" );
	  } /* endtry */
	} /* endif */

	/* decode the scale */
	Integer scale = null;
	if (sScale != null) {
	  try {
		scale = new Integer( sScale );
	  } catch (NumberFormatException e) {
		throw new IllegalArgumentException( "Bad scale : '" + sScale + "'" );
	  } /* endtry */
	} /* endif */

	/* finished */
	if (scale != null) {
	  // precision cannot be null here: a scale is only found together with a precision, and both
	  // were parsed above, so unboxing cannot fail.
	  return new SQLType( sqlType, precision.intValue(), scale.intValue() );
	} else {
	  if (precision != null) {
	    return new SQLType( sqlType, precision.intValue() );
      } else {
	    return new SQLType( sqlType );
      } /* endif */
	} /* endif */
  } /* decode */

  public Integer getPrecision() { return precision; }
  public Integer getScale() { return scale; }
  public int getSqlType() { return sqlType; }

  /**
   * Setters change the instance in place, so code() and toString() show the new values afterwards.
   */
  public void setPrecision( int newPrecision ) { this.precision = new Integer( newPrecision ); }
  public void setScale( int newScale ) { this.scale = new Integer( newScale ); }
  public void setSqlType( int newSqlType ) { this.sqlType = newSqlType; }

  public String toString() {
	return code();
  } /* toString */

} /* class SQLType */
