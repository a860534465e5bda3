package org.brametro.jdbc;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;


/**
 * The properties a DBConnection is opened with. Each kind of properties keeps its values under
 * its own key prefix ("jdbc." for JDBCConnectionProperties), so that they can be stored among
 * other properties (a label, a root path...) and found back by buildFromProperties.
 */
public abstract class DBConnectionProperties extends Properties implements Comparable {

  public static final long serialVersionUID = 1L;

  /** Key prefix of this kind of properties, e.g. "jdbc." */
  protected abstract String getPrefix();

  /** Opens a new connection to the database these properties describe. */
  public abstract Connection openConnection() throws SQLException;

  /** The policy of the database these properties describe. */
  public abstract DatabasePolicy getPolicy() throws SQLException;

  /**
   * Stores the value under the prefix; for example setSubkey("url", u) sets "jdbc.url" for JDBC
   * properties.
   */
  public void setSubkey( String subkey, String value ) {
	setProperty( getPrefix() + subkey, value );
  } /* setSubkey */

  public String getSubkey( String subkey ) {
	return getProperty( getPrefix() + subkey );
  } /* getSubkey */

  /**
   * Finds the connection properties held in p (among other keys), or null if p holds none.
   */
  public static DBConnectionProperties buildFromProperties( Properties p ) {
	// Only the JDBC kind is tried, and keys with other prefixes are ignored. Only p's own keys are
	// scanned, not its defaults.
	DBConnectionProperties result = new JDBCConnectionProperties();
	String prefix = result.getPrefix();
	Iterator it = p.keySet().iterator();
	while (it.hasNext()) {
	  String key = (String) it.next();
	  if (key.startsWith( prefix )) {
		result.setProperty( key, p.getProperty( key ) );
	  } /* endif */
	} /* endwhile */
	// Without a url the other keys can't open anything, so no properties are returned.
	if (result.getSubkey( "url" ) == null) {
	  return null;
	} /* endif */
	return result;
  } /* buildFromProperties */

  /**
   * Orders by kind, then by keys and values in key order.
   */
  public int compareTo( Object o ) {
	// Throws ClassCastException when o is not a DBConnectionProperties.
	DBConnectionProperties other = (DBConnectionProperties) o;
	int c = getPrefix().compareTo( other.getPrefix() );
	if (c != 0) {
	  return c;
	} /* endif */
	return sortedString( this ).compareTo( sortedString( other ) );
  } /* compareTo */

  private static String sortedString( Properties p ) {
	StringBuffer sb = new StringBuffer();
	// TreeMap sorts by key, so equal contents give equal strings whatever the hash order; for
	// example "jdbc.url=x\njdbc.user=y\n".
	Iterator it = new TreeMap( p ).entrySet().iterator();
	while (it.hasNext()) {
	  Map.Entry e = (Map.Entry) it.next();
	  sb.append( e.getKey() ).append( '=' ).append( e.getValue() ).append( '\n' );
	} /* endwhile */
	return sb.toString();
  } /* sortedString */

} /* class DBConnectionProperties */
