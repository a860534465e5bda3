package janus.connection.pool;

import janus.connection.JanisConnectionId;
import janus.events.JanusEvent;

/**
 * Event of the connections pool: type 1 is a connection added, 2 removed, 3 its state changed.
 */
public class JanisConnectionsPoolEvent extends JanusEvent {

	/**
	 * Fixed so that serialized events stay readable after the class changes.
	 */
	public static final long serialVersionUID = 5350643909130537284L;

	/**
	 * The connection id travels as the event message.
	 */
	public JanisConnectionsPoolEvent(Object source, int type, JanisConnectionId connectionId) {
		super(source, type, connectionId);
	}

	/**
	 * Returns the id given to the constructor.
	 */
	public JanisConnectionId getConnectionId() {
		return (JanisConnectionId) message;
	}
}
