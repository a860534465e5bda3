package janus.gui.search;

import javax.swing.table.TableModel;

/**
 * A table of search results; each row tells what opening it opens.
 */
public interface SearchTableModel extends TableModel {

	/**
	 * Returns what the row opens: a Refs, a RefsSet, a URL, or null for nothing.
	 */
	public Object getOpenObject(int rowIndex);
}
