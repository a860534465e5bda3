/*
 * Adapts the generic database policy to Access databases reached through an ODBC JDBC URL whose
 * DBQ entry names the database file. It turns SQLType values into Access column types and builds
 * CREATE TABLE and CREATE INDEX statements from column descriptions. It emulates sequences with
 * in-memory counters seeded from the current maximum of a column. Several operations delegate to
 * SQL92Policy, and the file location parsed from the URL serves databaseExists, getLogDirectory
 * and createDatabase. The counters live in a map on the policy object, so all callers of one
 * instance draw from the same sequences.
 */
package org.brametro.jdbc.policies;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedSet;
import java.util.StringTokenizer;
import java.util.TreeSet;

import org.brametro.jdbc.AbstractDatabasePolicy;
import org.brametro.jdbc.DBConnection;
import org.brametro.jdbc.DatabasePolicy;
import org.brametro.jdbc.DatabasePolicyVisitor;
import org.brametro.jdbc.JDBCConnectionProperties;
import org.brametro.jdbc.OuterJoinCondition;
import org.brametro.jdbc.SQLType;

public class AccessPolicy extends AbstractDatabasePolicy {
  /**
   * Shared instance. sequencesMap is an instance field, so any other AccessPolicy object would
   * keep its own separate counters.
   */
  public static final org.brametro.jdbc.DatabasePolicy instance = 
	new AccessPolicy();

  public class TableSequence {
	int nextVal;
	/** c'tor */
	public TableSequence( int firstVal ) { nextVal = firstVal; }
	/**
	 * Returns the current value and then advances it, so a counter started at 42 hands out 42, 43,
	 * 44 and so on. Nothing persists it; it is only re-seeded from the table maximum when
	 * recreated.
	 */
	public int nextVal() { return nextVal++; }
  } /* TableSequence */

  /** table name --> TableSequence */
  private Map sequencesMap = new HashMap();

  /** @see DatabasePolicy#buildConcatClause(String[]) */
  public String buildConcatClause( String[] exprs ) {
	return SQL92Policy.buildConcatClause( exprs );
  } /* buildConcatClause */

  /** @see org.brametro.jdbc.DatabasePolicy#buildRightOuterJoinFromClause(String, String, OuterJoinCondition[]) */
  public String buildRightOuterJoinFromClause( String tableLeft, String tableRight, OuterJoinCondition[] conditions ) {
	// Two conditions produce 'L RIGHT OUTER JOIN R ON a = b AND c = d', each condition written as
	// its left, middle and right expressions separated by spaces. All join conditions go into
	// FROM, which is why the where-clause builder returns null.
	StringBuffer sb = new StringBuffer();
	sb.append( tableLeft );
	sb.append( " RIGHT OUTER JOIN " );
	sb.append( tableRight );
	sb.append( " ON " );
	for ( int i = 0; i < conditions.length; i++ ) {
	  if ( i > 0 ) sb.append( " AND " );
	  sb.append( conditions[i].expressionLeft );
	  sb.append( " " );
	  sb.append( conditions[i].expressionMiddle );
	  sb.append( " " );
	  sb.append( conditions[i].expressionRight );
	}
    return sb.toString();
  } /* buildRightOuterJoinFromClause */

  /** @see org.brametro.jdbc.DatabasePolicy#buildRightOuterJoinWhereClause(String, String, OuterJoinCondition[]) */
  public String buildRightOuterJoinWhereClause( String tableLeft, String tableRight,	OuterJoinCondition[] conditions ) {
	// With ACCESS, the where clause is not used in an outer join
	return null;
  } /* buildRightOuterJoinWhereClause */

  /** @see org.brametro.jdbc.DatabasePolicy#createDatabase(String, String, String) */
  public JDBCConnectionProperties createDatabase( String jdbcUrl, String adminUser, String adminPassword ) throws IOException, SQLException {
    /* only checks the driver and the URL: creating the MDB file is not supported */
    try {
      // Loads the driver class first, so a missing driver is reported as SQLException before the
      // URL is examined.
      Class.forName( getDriverClassName() );
    } catch ( ClassNotFoundException e ) {
      throw new SQLException( "ClassNotFound : " + e );
    }
    // Only validates that the URL has a DBQ entry; the result is discarded and the method then
    // always throws.
    extractMDBPathFromJdbcURL( jdbcUrl );
    throw new SQLException( "createDatabase : not implemented" );
  } /* createDatabase */

  private TableSequence createSequenceForTable( DBConnection connection, String tableName, String columnName ) throws SQLException {
	Statement st = connection.createStatement();
	// The column is bracket-quoted, but the table name is used as given.
	ResultSet rs = st.executeQuery( "SELECT MAX(" + quoteColumnName( columnName ) + ") FROM " + tableName );
    int maxVal;
    // MAX over an empty table still yields one row whose value is SQL NULL, which getInt reads as
    // 0, so both branches start the sequence at 1.
    boolean exist = rs.next();
    if ( exist ) {
      maxVal = rs.getInt( 1 );
      rs.close();
    } else {
      rs.close();
      maxVal = 0;
    }
	// With a current maximum of 41 the sequence starts at 42; the new entry replaces any earlier
	// one for the same table name.
	TableSequence result = new TableSequence( maxVal + 1 );
	sequencesMap.put( tableName, result );
	return result;
  } /* createSequenceForTable */


  /** @see DatabasePolicy#createTable(DBConnection, String, DatabasePolicy.Column[], String[]) */
  public void createTable( DBConnection connection, String tableName, DatabasePolicy.Column[] columns, String[] constraints ) throws SQLException {
    // Does nothing when the table already exists, so the columns and indexes of an existing table
    // are never changed.
    if ( !tableExist( connection, tableName ) ) {
      StringBuffer sb = new StringBuffer();
      sb.append( "CREATE TABLE " + tableName + " (\n" );
      for ( int i = 0; i < columns.length; i++ ) {
        DatabasePolicy.Column col = columns[i];
        sb.append( "  " + col.getName() + " " + getDatabaseType( col.getSqlType() ) );
        // A comma follows every column when constraints come after, and every column but the last
        // otherwise: columns a and b with no constraints give 'a ...,' then 'b ...'.
        if ( ( constraints.length > 0 ) || ( constraints.length == 0 && i != columns.length - 1 ) ) {
        	sb.append( "," );
        }
        sb.append( "\n" );
      } /* endfor */
      for ( int i = 0; i < constraints.length; i++ ) {
        sb.append( "  " + constraints[i] );
        // Constraints are comma-separated, so the last item before ')' never ends with a comma.
        if ( i < constraints.length - 1 ) {
          sb.append( "," );
        }
        sb.append( "\n" );
      }
      sb.append( ")" );
      connection.safeExecuteUpdate( sb.toString() );

      /* now create indexes, one per index group */
      sb = new StringBuffer();
      // The sorted set removes duplicate group numbers and orders them, so indexes are created in
      // ascending group order; a negative group means the column gets no index.
      SortedSet toCreate = new TreeSet();
      for ( int i = 0; i < columns.length; i++ ) {
        DatabasePolicy.Column col = columns[i];
        if ( col.getIndexGroup() >= 0 ) {
          toCreate.add( new Integer( col.getIndexGroup() ) );
        }
      } /* endfor */
      for ( Iterator it = toCreate.iterator(); it.hasNext(); ) {
        int indexI = ( (Integer) it.next() ).intValue();
        // For table T with columns in groups 0, 1, 0, this yields index T_0 on the first and third
        // columns and T_1 on the second, with columns kept in declaration order.
        String indexName = tableName + "_" + indexI;
        sb = new StringBuffer();
        sb.append( "CREATE INDEX " + indexName + " ON " + tableName + " (\n" );
        boolean firstColumn = true;
        for ( int i = 0; i < columns.length; i++ ) {
          DatabasePolicy.Column col = columns[i];
          if ( col.getIndexGroup() == indexI ) {
            if ( !firstColumn ) {
              sb.append( "," );
            }
            sb.append( "\n  " + col.getName() );
            firstColumn = false;
          }
        } /* endfor */
        sb.append( ")" );
        connection.safeExecuteUpdate( sb.toString() );
      } /* endfor */
    } /* endif */
  } /* createTable */

  /** @see DatabasePolicy#createUser */
  public void createUser( DBConnection connection, String userName, String userPassword ) throws SQLException {
	throw new SQLException( AccessPolicy.class.toString() + ".createUser : not implemented" );
  } /* createUser */

  /** @see org.brametro.jdbc.DatabasePolicy#databaseExists(String) */
  public boolean databaseExists( String jdbcUrl ) throws IOException, SQLException {
    File mdbFile = extractMDBPathFromJdbcURL( jdbcUrl );
    System.out.println( "MDBFile = [" + mdbFile.getAbsolutePath() + "]" );
    // Prints the resolved absolute path, then reports whether that file exists; a URL without DBQ
    // raises SQLException rather than returning false.
    return mdbFile.exists();
  } /* databaseExists */

  /** @see org.brametro.jdbc.DatabasePolicy#deleteTable(DBConnection, String) */
  public void deleteTable( DBConnection connection, String tableName ) throws SQLException {
	SQL92Policy.deleteTable( connection, tableName );
  } /* deleteTable */

  private File extractMDBPathFromJdbcURL( String jdbcUrl ) throws SQLException {
    // Only the first token starting with DBQ is used; the test is case-sensitive and runs on the
    // trimmed token.
    StringTokenizer st = new StringTokenizer( jdbcUrl, ";" );
    while ( st.hasMoreTokens() ) {
      String token = st.nextToken().trim();
      if ( token.startsWith( "DBQ" ) ) {
        int iEqual = token.indexOf( "=" );
        if ( iEqual < 0 ) {
          throw new SQLException( "DBQ token should be followed by '=' [" + jdbcUrl + "]" );
        } else {
          // Everything after the first '=' is the path, untrimmed: 'jdbc:odbc:x;DBQ=data/app.mdb'
          // yields data/app.mdb, resolved against the working directory.
          String mdbPath = token.substring( iEqual + 1 );
          File path = new File( mdbPath );
          return path;
        } /* endif */
      } /* endif */
    } /* endwhile */

    throw new SQLException( "JDBC URL doesn't define DBQ [" + jdbcUrl + "]" );
  } /* extractMDBPathFromJdbcURL */

  /** @see org.brametro.jdbc.DatabasePolicy#getDatabaseType(SQLType) */
  public String getDatabaseType( SQLType sqlType ) throws SQLException {

    /* map each common SQLType to a String used to define columns in ACCESS tables */
    Integer precision = sqlType.getPrecision();
    // Types not listed here, such as TIMESTAMP or BIGINT, fall through to the exception after the
    // switch.
    switch ( sqlType.getSqlType() ) {
      case Types.BIT:      return "BIT";
      case Types.TINYINT:  return "TINYINT";
      case Types.SMALLINT: return "SMALLINT";
      case Types.INTEGER:  return "INTEGER";

      case Types.CHAR: {
        if ( precision == null ) throw new SQLException( "Provide a precision for CHAR" );
        return "CHAR(" + precision + ")";
      }
      case Types.VARCHAR: {
        if ( precision == null ) throw new SQLException( "Provide a precision for VARCHAR" );
        // Up to 255 characters map to a fixed CHAR column: VARCHAR(255) gives CHAR(255), and
        // VARCHAR(256) gives TEXT.
        if ( precision.intValue() < 256 ) return "CHAR(" + precision + ")";
        else return "TEXT";
      }
      case Types.DECIMAL: {
        // DECIMAL ignores precision and scale and always maps to NUMERIC.
        return "NUMERIC";
      }
      case Types.NUMERIC : {
        if ( precision == null ) throw new SQLException( "Provide a precision for NUMERIC" );
        // Precision picks the column type: 1 to 2 gives TINYINT, 3 to 4 SMALLINT, 5 to 9 INTEGER,
        // and 0 or anything above 9 gives NUMERIC, so NUMERIC(7) becomes INTEGER.
        if ( precision.intValue() == 0 ) return "NUMERIC";
        if ( precision.intValue() <=  2 ) return "TINYINT";
        if ( precision.intValue() <=  4 ) return "SMALLINT";
        if ( precision.intValue() <=  9 ) return "INTEGER";
        return "NUMERIC";
      }
      case Types.FLOAT:   return "FLOAT";
      case Types.DOUBLE:  return "DOUBLE";
      case Types.DATE:    return "DATE";
    } /* endswitch */
    // The message is built with SQLType.toString(), which throws IllegalArgumentException instead
    // for a constant that code() does not list.
    throw new SQLException( "Unexpected sql type : " + sqlType );
  } /* getDatabaseType */

  /** @see org.brametro.jdbc.DatabasePolicy#getDriverClassName() */
  public String getDriverClassName() {
    return "sun.jdbc.odbc.JdbcOdbcDriver";
  } /* getDriverClassName */

  /** @see org.brametro.jdbc.DatabasePolicy#getLogDirectory(String) */
  public File getLogDirectory( String jdbcUrl ) {
    try {
    // A URL without a usable DBQ entry raises SQLException, which falls back to the working
    // directory. A DBQ path with no directory part gives null from getParentFile.
    File mdbFile = extractMDBPathFromJdbcURL( jdbcUrl );
      return mdbFile.getParentFile();
    } catch ( SQLException e ) {
      File currentDir = new File( System.getProperty( "user.dir" ) );
      System.out.println( "Logging to " + currentDir );
      return currentDir;
    } /* endtry */
  } /* getLogDirectory */

  /** @see org.brametro.jdbc.DatabasePolicy#getPolicyName() */
  public String getPolicyName() {
    return "Access";
  } /* getPolicyName */

  /** @see org.brametro.jdbc.DatabasePolicy#getDatabaseProductName() */
  public String getDatabaseProductName() {
    return "Access";
  } /* getDatabaseProductName */

  /** @see org.brametro.jdbc.DatabasePolicy#getTransactionIsolationForImport() */
  public int getTransactionIsolationForImport() {
    return Connection.TRANSACTION_NONE;
  } /* getTransactionIsolationForImport */

  /** @see org.brametro.jdbc.DatabasePolicy#getUrlPrefix() */
  public String getUrlPrefix() {
    return "jdbc:odbc";
  } /* getUrlPrefix */

  /** @see org.brametro.jdbc.DatabasePolicy#initSequenceForTable(DBConnection, String, String) */
  public void initSequenceForTable( DBConnection connection, String tableName, String columnName ) throws SQLException {
    // Reads the column maximum now and replaces any existing counter, so numbering for that table
    // restarts from its current maximum plus one.
    createSequenceForTable( connection, tableName, columnName );
  } /* initSequenceForTable */

  /** @see DatabasePolicy#nextvalForTable(DBConnection, String, String) */
  public int nextvalForTable( DBConnection connection, String tableName, String columnName ) throws SQLException {
	TableSequence seq = (TableSequence) sequencesMap.get( tableName );
	// Seeds a counter on first use, so calling initSequenceForTable beforehand is optional. Only
	// the table name keys the map, so a different columnName for the same table reuses the first
	// counter.
	if ( seq == null ) {
      System.out.println( "Recreate seq for table " + tableName );
	  seq = createSequenceForTable( connection, tableName, columnName );
	} /* endif */
	return seq.nextVal();
  } /* nextvalForTable */

  /** @see org.brametro.jdbc.DatabasePolicy#shutdown(DBConnection) */
  public void shutdown( DBConnection connection ) throws SQLException {
  } /* shutdown */

  /** @see org.brametro.jdbc.DatabasePolicy#tableExist(DBConnection, String) */
  public boolean tableExist( DBConnection connection, String tableName ) throws SQLException {
    // Looks the table up in the MSysObjects catalog. Both sides are upper-cased, so the match
    // ignores case, and only rows with type = 1 count.
    boolean exist = connection.safeExecuteExistsQuery( new String[] { "MSysObjects" }, new String[] { "UCASE(MSysObjects.Name) = '" + tableName.toUpperCase() + "'", "type = 1" } );
	return exist;
  } /* tableExist */

  /** @see DatabasePolicy#userExist( DBConnection, String ) */
  public boolean userExist( DBConnection connection, String userName ) throws SQLException {
    throw new RuntimeException( "TODO" );
  } /* userExist */

  /**
   * Wraps the name in square brackets; createSequenceForTable uses it for the column in its MAX
   * query.
   */
  public String quoteColumnName( String columnName ) {
	return "[" + columnName + "]";
  } /* quoteColumnName */

  public String quoteTableName( String tableName ) {
	return "[" + tableName + "]";
  } /* quoteTableName */

  /** @see org.brametro.jdbc.DatabasePolicy#setClob(DBConnection, String, String, Object[][], String) */
  public void setClob( DBConnection connection, String tableName, String columnName, Object[][] whereColumns, String longString ) throws SQLException {
    SQL92Policy.setClobAsString( connection, tableName, columnName, whereColumns, longString );
  } /* setClob */

  /** @see DatabasePolicy#accept */
  public void accept( DatabasePolicyVisitor visitor ) {
	// Double dispatch: the visitor learns it is dealing with the Access policy without instanceof
	// checks.
	visitor.visitAccess();
  } /* accept */

  /** @see org.brametro.jdbc.DatabasePolicy#dropIndex(DBConnection, String, String) */
  public void dropIndex( DBConnection connection, String tableName, String indexName ) throws SQLException {
	SQL92Policy.dropIndex( connection, tableName, indexName );
  } /* dropIndex */

} /* class AccessPolicy */
