package janus.gui.module.selection;

import janus.db.AbsoluteRefsSet;
import janus.events.JanusEvent;

/**
 * Event types: 1 selection changed, 2 double click, 4 data added, 5 data removed; the message
 * is the set of refs concerned.
 */
public class SelectionEvent extends JanusEvent {
	/**
	 * There is no type 3. Keep new codes distinct from 1, 2, 4 and 5.
	 */
	public static final int SELECTION_CHANGED = 1;
	public static final int DOUBLE_CLICK = 2;
	public static final int DATAS_ADDED = 4;
	public static final int DATAS_REMOVED = 5;

	public SelectionEvent(Object source, int type, AbsoluteRefsSet refsSet) {
		super(source, type, refsSet);
	}

	/**
	 * The cast holds because the constructor takes only an AbsoluteRefsSet message.
	 */
	public AbsoluteRefsSet getRefsSet() {
		return (AbsoluteRefsSet) getMessage();
	}
}
