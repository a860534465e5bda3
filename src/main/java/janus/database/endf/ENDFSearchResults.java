package janus.database.endf;

import janus.data.IntCode;
import janus.database.DataSetId;
import janus.database.DataTypeId;
import janus.database.MaterialId;
import janus.database.search.SearchResults;

/**
 * Column layout of ENDF search results: headers and classes are parallel, in the order of
 * ENDFSearchResult.getValueAt.
 */
public interface ENDFSearchResults extends SearchResults {

	/**
	 * Both arrays hold five entries, matching the column indexes 0 to 4 that getValueAt accepts.
	 * Reordering one requires reordering the other and getValueAt.
	 */
	public static final String[] columnsHeaders = {
		"Datatype",
		"Library",
		"Material",
		"MF",
		"MT" };

	public static final Class[] columnsClasses = {
		DataTypeId.class,
		DataSetId.class,
		MaterialId.class,
		IntCode.class,
		MTCode.class };
}
