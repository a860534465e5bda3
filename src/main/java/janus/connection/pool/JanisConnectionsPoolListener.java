package janus.connection.pool;

import janus.events.JanusListener;

/**
 * Listens to the connections pool.
 */
public interface JanisConnectionsPoolListener extends JanusListener {

	/**
	 * Called once per pool event; e.getType() tells add, remove or state change.
	 */
	void onConnectionsPoolEvent(JanisConnectionsPoolEvent e);

}
