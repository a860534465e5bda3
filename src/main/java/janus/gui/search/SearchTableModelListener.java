package janus.gui.search;

import janus.events.JanusListener;

/**
 * A listener of the events of a SearchTableModel.
 */
public interface SearchTableModelListener extends JanusListener {

	/**
	 * From SearchResultsTableModel this is called on the filling thread, not the Swing thread.
	 */
	public void onSearchTableModelEvent(SearchTableModelEvent e);
}
