/*
 * Fixes the column layout of the EXFOR search result table: the named indices, the header text and
 * the value class of each column. The two arrays are parallel, with 14 entries each.
 * EXFOR_SearchResult.getValueAt uses the same indices, so adding or moving a column means changing
 * the constants, both arrays and getValueAt together.
 */
package janus.database.exfor;

import janus.data.StringCode;
import janus.database.MaterialId;
import janus.database.search.SearchResults;
import janus.format.exfor.data.reference.EXFOR_Reference;
import janus.gui.tools.renderers.LongString;
import janus.math.units.Value;

public interface EXFOR_SearchResults extends SearchResults {

	public static final int COLUMN_IDENTIFIER = 0;
	public static final int COLUMN_TARGET_MATERIAL = 1;
	public static final int COLUMN_PRODUCT_MATERIAL = 2;
	public static final int COLUMN_REACTION = 3;
	public static final int COLUMN_WEB_QUANTITY = 4;
	public static final int COLUMN_QUANTITY = 5;
	public static final int COLUMN_NB_POINTS = 6;
	public static final int COLUMN_ENERGY_MIN = 7;
	public static final int COLUMN_ENERGY_MAX = 8;
	public static final int COLUMN_AUTHOR = 9;
	public static final int COLUMN_TITLE = 10;
	public static final int COLUMN_INSTITUTE = 11;
	public static final int COLUMN_REFERENCE_TYPE = 12;
	public static final int COLUMN_REFERENCE = 13;

	/**
	 * Both quantity columns share the header "Q", so only the index tells them apart. The
	 * reference type header contains a line break.
	 */
	public static final String[] columnsHeaders = { 
		"Subentry", 
		"Target", 
		"Product", 
		"Reaction", 
		"Q",                // web quantity
		"Q",               // quantity without gl modifiers
		"# points", 
		"E min", 
		"E max", 
		"Author(s)", 
		"Title", 
		"Institute", 
		"Ref.\n Type",      // reference type
		"Reference" };
	/**
	 * Element i is the class declared for the values of column i. For example, index 6, "#
	 * points", is Integer to match the boxed count.
	 */
	public static final Class[] columnsClasses = { 
		String.class, 
		MaterialId.class, 
		MaterialId.class, 
		String.class, 
		StringCode.class,
		StringCode.class,
		Integer.class, 
		Value.class, 
		Value.class, 
		LongString.class, 
		LongString.class, 
		StringCode.class, 
		StringCode.class, 
		EXFOR_Reference.class };

}
