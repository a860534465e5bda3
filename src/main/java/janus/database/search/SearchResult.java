package janus.database.search;

import java.io.Serializable;

/**
* One row of the results of a search.
*/
public interface SearchResult extends Serializable {
	
	/**
	 * Implicitly public, static and final, with the value the other search types use.
	 */
	long serialVersionUID = 5350643909130537284L;
	
	/**
	 * @return what opening this result shows: refs, a set of refs or an URL
	 */
	public Object getOpenObject();
	
	public Object getValueAt(int columnIndex);
	
	public boolean isCellEditable(int columnIndex);
	
}
