package janus.database.endf;

import janus.database.DataSetId;
import janus.database.DataTypeId;
import janus.database.search.SearchResults;

/**
 * Column layout of resonances search results: headers and classes are parallel, in the order of
 * ResonancesSearchResult.getValueAt.
 */
public interface ResonancesSearchResults extends SearchResults {

	/**
	 * Four columns, matching getValueAt indexes 0 to 3. A new column must go into both arrays.
	 */
	public static final String[] columnsHeaders = {
		"Datatype",
		"Library",
		"Material",
		"Energy (eV)" };

	public static final Class[] columnsClasses = {
		DataTypeId.class,
		DataSetId.class,
		ResonanceMaterialId.class,
		Double.class };
}
