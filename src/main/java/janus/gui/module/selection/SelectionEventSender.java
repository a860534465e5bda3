/*
 * Turns selection changes into SelectionEvents of four kinds (added, removed, double click,
 * selection changed), each carrying the affected references, and delivers each event to the
 * registered listeners in order.
 */
package janus.gui.module.selection;

import janus.JanisErrorHandler;
import janus.db.AbsoluteRefsSet;
import janus.events.JanusEventSender;

import java.util.Iterator;

public class SelectionEventSender extends JanusEventSender {
	public SelectionEventSender(Object source) {
		super(source);
	}

	public void fireDatasAdded(AbsoluteRefsSet datasAdded) {
		fireEvent(new SelectionEvent(source, SelectionEvent.DATAS_ADDED, datasAdded));
	}

	public void fireDatasRemoved(AbsoluteRefsSet datasRemoved) {
		fireEvent(new SelectionEvent(source, SelectionEvent.DATAS_REMOVED, datasRemoved));
	}

	public void fireDoubleClick(AbsoluteRefsSet newSelection) {
		fireEvent(new SelectionEvent(source, SelectionEvent.DOUBLE_CLICK, newSelection));
	}

	private void fireEvent(SelectionEvent e) {
		// Locks the sender during delivery; a throwable from one listener goes to the error
		// handler, and the remaining listeners still receive the event.
		synchronized (this) {
			Iterator it = listeners.iterator();

			while (it.hasNext()) {
				try {
					((SelectionListener) it.next()).onSelectionEvent(e);
				} catch (Throwable t) {
					JanisErrorHandler.catchError(t);
				}
			}
		}
	}

	public void fireSelectedDatasChanged(AbsoluteRefsSet newSelection) {
		fireEvent(new SelectionEvent(source, SelectionEvent.SELECTION_CHANGED, newSelection));
	}
}
