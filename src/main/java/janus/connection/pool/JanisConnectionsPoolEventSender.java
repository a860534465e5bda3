package janus.connection.pool;

import janus.connection.JanisConnectionId;
import janus.events.JanusEventSender;

import java.util.Iterator;

/**
 * Send connections pool related events.
 */
public class JanisConnectionsPoolEventSender extends JanusEventSender {
	/**
	 * JanisConnectionsPoolEventSender constructor.
	 *
	 * @param source java.lang.Object
	 */
	public JanisConnectionsPoolEventSender(Object source) {
		super(source);
	}
	/**
	 * Raise a connection added event.
	 *
	 * @param connectionId janus.connection.JanisConnectionId
	 */
	public void fireConnectionAdded(JanisConnectionId connectionId) {
		// Event type 1 is added, 2 is removed and 3 is state changed; listeners tell them apart by
		// this code.
		fireEvent(new JanisConnectionsPoolEvent(source, 1, connectionId));
	}
	/**
	 * Raise a connection removed event.
	 *
	 * @param connectionId janus.connection.JanisConnectionId
	 */
	public void fireConnectionRemoved(JanisConnectionId connectionId) {
		fireEvent(new JanisConnectionsPoolEvent(source, 2, connectionId));
	}
	/**
	 * Raise a connection state changed event.
	 *
	 * @param connectionId janus.connection.JanisConnectionId
	 */
	public void fireConnectionStateChanged(JanisConnectionId connectionId) {
		fireEvent(
			new JanisConnectionsPoolEvent(
				source,
				3,
				connectionId));
	}
	/**
	 * Raise the event on all listeners.
	 *
	 * @param e janus.connection.pool.JanisConnectionsPoolEvent
	 */
	private void fireEvent(JanisConnectionsPoolEvent e) {
		// Locking on this means listeners run while the lock is held; a listener that calls back
		// into this sender on another thread can deadlock.
		synchronized (this) {
			for (Iterator it = listeners.iterator(); it.hasNext();) {
				((JanisConnectionsPoolListener) it.next()).onConnectionsPoolEvent(e);
			}
		}
	}
}
