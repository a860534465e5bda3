package janus.database.endf;

import janus.database.DataSetId;
import janus.database.MaterialId;
import janus.database.search.SearchResults;

/**
 * Column layout of decay lines search results: headers and classes are parallel, in the order of
 * LinesSearchResult.getValueAt.
 */
public interface LinesSearchResults extends SearchResults {

	/**
	 * Eight columns. A new column must go into both arrays at the same index.
	 */
	public static final String[] columnsHeaders = {
		"Library",
		"Energy (eV)",
		"dE (eV)",
		"Intensity",
		"dI",
		"Type",
		"Material",
		"Half-life" };

	/**
	 * Half-life cells hold HalfLifeBound values, not Double.
	 */
	public static final Class[] columnsClasses = {
		DataSetId.class,
		Double.class,
		Double.class,
		Double.class,
		Double.class,
		String.class,
		MaterialId.class,
		HalfLifeBound.class };
}
