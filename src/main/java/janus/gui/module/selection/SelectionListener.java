/*
 * Listener contract for selection events, delivered through one callback method.
 */
package janus.gui.module.selection;

import janus.events.JanusListener;

/**
 * A listener of SelectionEvent
 */
public interface SelectionListener extends JanusListener {
	public void onSelectionEvent(SelectionEvent e);
}
