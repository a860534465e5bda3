package janus.database.search;

import janus.db.AbsoluteRefsSet;

import java.io.Serializable;
import java.util.List;

/**
* Input parameters of a search.
*/
public interface SearchParameters extends Serializable  {
	
	long serialVersionUID = 5350643909130537284L;
	
	public SearchType getSearchType();
	
	public void reset();
	
	public void fromCommandLine(List params);
	
	public boolean isEmpty();
	
	/** 
	 * Method used by search engine to separate relative from absolute references.
	 */
	public boolean initializeWith(AbsoluteRefsSet absoluteRefs);
	
	public String toString();
	
}
