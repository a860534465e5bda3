package janus.gui.search;

import janus.database.search.SearchType;

import javax.swing.JMenuItem;

/**
 * An item of the SearchesMenu: one type of search, shown by its name.
 */
public class SearchesMenuItem extends JMenuItem {

	/**
	 * A fixed serialVersionUID keeps serialized items compatible while the class fields stay the
	 * same.
	 */
	public static final long serialVersionUID = 5350643909130537284L;

	private SearchType searchType;

	public SearchesMenuItem(SearchType searchType) {
		super(searchType.getName() + "...");
		this.searchType = searchType;
	}

	public SearchType getSearchType() {
		return searchType;
	}
}
