package janus.database.local.endf;

import janus.database.search.QueryBuilder;

import org.apache.log4j.Logger;

public class ENDFQueryBuilder extends QueryBuilder {

/**
 * The Class is looked up by name once and cached in cachedClass.
 */
private static final Logger logger = Logger.getLogger(ENDFQueryBuilder.cachedClass == null ? (cachedClass = classForName("janus.database.local.endf.ENDFQueryBuilder")) : ENDFQueryBuilder.cachedClass);

	/**
	 * tableName is placed as given, so it may be a comma-separated list of tables.
	 */
	public ENDFQueryBuilder(String tableName) {
		super(tableName);
	}

	
	static Class cachedClass;
	static Class classForName(String name) {
	 	try {
          	return Class.forName(name);
		} catch ( java.lang.ClassNotFoundException e ) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
