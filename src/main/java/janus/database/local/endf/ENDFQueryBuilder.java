/*
 * Query builder for ENDF tables; it passes the table list to QueryBuilder and adds no behaviour of
 * its own.
 */
package janus.database.local.endf;

import janus.database.search.QueryBuilder;

import org.apache.log4j.Logger;

public class ENDFQueryBuilder extends QueryBuilder {

private static final Logger logger = Logger.getLogger(ENDFQueryBuilder.class);

	public ENDFQueryBuilder(String tableName) {
		super(tableName);
	}
}
