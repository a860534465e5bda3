/*
 * Concatenates one SearchResultsTableModel per connection into a single table and starts all of
 * them filling. It listens to each child, counts down as they finish, and tells its own listeners
 * when every child is done. getOpenObject finds the child that owns a combined row and stamps the
 * row's connection id onto the references it returns.
 */
package janus.gui.search;

import janus.connection.JanisConnectionId;
import janus.database.search.SearchesResults;
import janus.db.AbsoluteRefs;
import janus.db.Refs;
import janus.db.RefsSet;

import java.util.Iterator;

import org.brametro.tools.table.TableModelConcat;

public class SearchesResultsTableModel extends TableModelConcat implements
		SearchTableModel, SearchTableModelListener {

	private SearchTableModelEventSender eventSender;

	/**
	 * The number of children that have not yet reported finishing; it starts at the number of
	 * results.
	 */
	private int stillFillingCount;

	public SearchesResultsTableModel(SearchesResults searchesResults) {
		super(0, AbsoluteRefs.class, "Search", false);
		eventSender = new SearchTableModelEventSender(this);
		build(searchesResults);
	}

	public void addSearchTableModelListener(SearchTableModelListener listener) {
		eventSender.addListener(listener);
	}

	private void build(SearchesResults searchesResults) {
		SearchResultsTableModel tm;
		for (int i = 0; i < searchesResults.getResultsCount(); i++) {
			tm = new SearchResultsTableModel(searchesResults.getResults(i));
			addModel(searchesResults.getConnectionId(i), tm);
			tm.addSearchTableModelListener(this);
		}
		// The counter is set after every listener is attached and before any child starts, so no
		// finish event is missed. With zero results it is 0, and isFillingTerminated is true at
		// once.
		stillFillingCount = searchesResults.getResultsCount();
		for (int i = 0; i < models.size(); i++) {
			tm = (SearchResultsTableModel) models.get(i);
			tm.startFilling();
		}
	}

	/**
	 * The method walks the children, adding up their row counts. With children of 3 and 5 rows,
	 * rowIndex 4 skips the first (0+3 is not above 4), then falls in the second at local row
	 * 4-3=1.
	 */
	public Object getOpenObject(int rowIndex) {
		// get the include table model to which the rowIndex concern
		int idx = 0;
		Object result = null;
		int iModel = 0;
		for (Iterator it = models.iterator(); it.hasNext();) {
			SearchTableModel tm = (SearchTableModel) it.next();
			int srRowCount = tm.getRowCount();
			if (idx + srRowCount > rowIndex) {
				Object objectToOpen = tm.getOpenObject(rowIndex - idx);
				if (objectToOpen instanceof Refs) {
					Refs r = (Refs) objectToOpen;
					// Column 0 of the combined row holds the connection id of the child that owns
					// it. That id is copied onto the reference, or onto each one in a set, so the
					// opener knows which connection to use.
					JanisConnectionId connId = (JanisConnectionId) getValueAt(
							rowIndex, 0);
					r.setConnectionId(connId);
					result = r;
				} else if (objectToOpen instanceof RefsSet) {
					RefsSet rs = (RefsSet) objectToOpen;
					JanisConnectionId connId = (JanisConnectionId) getValueAt(
							rowIndex, 0);
					for (Iterator it2 = rs.iterator(); it2.hasNext();) {
						Refs r = (Refs) it2.next();
						r.setConnectionId(connId);
					}
					result = rs;

				} else {
					result = objectToOpen;
				}
				return result;
			}
			iModel++;
			idx += srRowCount;
		}
		// The rowIndex is at or past the total row count of all children.
		throw new IllegalArgumentException("Bad row index : " + rowIndex);
	}

	/**
	 * Issue an interruptFilling request to all concatenated models
	 */
	public void interruptFilling() {
		SearchResultsTableModel tm;
		for (int i = 0; i < models.size(); i++) {
			tm = (SearchResultsTableModel) models.get(i);
			tm.interruptFilling();
		}
	}

	/**
	 * Current status of all concatenated models
	 */
	public boolean isFillingTerminated() {
		return stillFillingCount <= 0;
	}

	public void onSearchTableModelEvent(SearchTableModelEvent e) {
		// type 1: one of the concatenated models has finished filling
		if (e.getType() == 1) {
			// Each child sends one type-1 event when it finishes. With 3 children, the third such
			// event brings the count to 0.
			stillFillingCount--;
		}
		// This test runs after every event, not only type 1.
		if (stillFillingCount == 0) {
			eventSender.fireFillingTerminated(this);
		}
	}

	public void removeSearchTableModelListener(SearchTableModelListener listener) {
		eventSender.removeListener(listener);
	}
}
