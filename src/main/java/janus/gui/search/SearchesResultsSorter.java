/*
 * A sort view over the combined search results that maps sorted rows back to the wrapped model.
 */
package janus.gui.search;

import org.brametro.tools.table.TableSorter;

public class SearchesResultsSorter extends TableSorter implements
		SearchTableModel {

	public SearchesResultsSorter(SearchesResultsTableModel model) {
		super(model);
	}

	public Object getOpenObject(int row) {
		checkModel();
		// The view row is translated through indexes, so the object opened matches the row the
		// user sees.
		return ((SearchesResultsTableModel) model).getOpenObject(indexes[row]);
	}
}
