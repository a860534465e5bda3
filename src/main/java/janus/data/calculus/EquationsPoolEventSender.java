/*
 * Turns pool changes into EquationsPoolEvent objects that carry the entry and a kind code (1
 * added, 2 removed, 3 auto-apply changed). It delivers them, in list order, to the listeners held
 * by the inherited sender.
 */
package janus.data.calculus;

import janus.events.JanusEventSender;

import java.util.Iterator;

public class EquationsPoolEventSender extends JanusEventSender {

	public EquationsPoolEventSender(Object source) {
		super(source);
	}
	
	public void fireEntryAdded(EquationsPool.EquationsPoolEntry entry) {
		this.fireEvent(new EquationsPoolEvent(
			this.source, 1, entry));
	}
	
	public void fireEntryAutoApplyChanged(EquationsPool.EquationsPoolEntry entry) {
		this.fireEvent(new EquationsPoolEvent(
			this.source, 3, entry));
	}
	
	public void fireEntryRemoved(EquationsPool.EquationsPoolEntry entry) {
		this.fireEvent(new EquationsPoolEvent(
			this.source, 2, entry));
	}
	
	/**
	 * Holds this sender's lock for the whole delivery, so every listener callback runs while the
	 * lock is held.
	 */
	private void fireEvent(EquationsPoolEvent e) {
		// Notify receivers
		synchronized (this) {
			for (Iterator it = this.listeners.iterator(); it.hasNext();) {
				EquationsPoolListener listener =
					(EquationsPoolListener) it.next();
				listener.onEquationsPoolEvent(e);
			}
		}
	}
}
