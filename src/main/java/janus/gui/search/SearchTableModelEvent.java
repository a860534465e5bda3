package janus.gui.search;

import janus.events.JanusEvent;

/**
 * An event of a SearchTableModel; type 1: the model is filled.
 */
public class SearchTableModelEvent extends JanusEvent {

	/**
	 * The source must be a SearchTableModel, so listeners can read its rows.
	 */
	public SearchTableModelEvent(SearchTableModel source, int type, Object message) {
		super(source, type, message);
	}
}
