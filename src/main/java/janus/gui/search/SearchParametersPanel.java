package janus.gui.search;

import janus.database.search.SearchLookupValues;
import janus.database.search.SearchParameters;
import janus.database.search.SearchParametersBuilder;

//interface connecting the SearchFrame of the SearchesTab of JanisMainFrame
//to the particular panels used for edition of parameters of a given search type

/***
 * Interface graphical component which allow graphical edition 
 * of search parameters of a particular search type.
 * This is used in GUI searches only
 */
public interface SearchParametersPanel extends SearchParametersBuilder{
	
    /*@throws IllegalStateException if GUI contains invalide search parameters*/
	public SearchParameters newSearchParametersInstance();
	
	/*@param the type of search we want to initiate GUI with*/
	public void initParametersWith(SearchParameters params);
	
	/**
	 * Puts the editor back to its empty state.
	 */
	public void reset();
	
	/**
	 * Supplies the values that the editor's input fields can offer.
	 */
	public void setLookupValues(SearchLookupValues values);
	
}
