package janus.connection.pool;

import janus.connection.JanisConnectionException;

import java.util.Set;

/**
 * This class implement the decorator pattern to wrap behviours arround JanisReadConnections interface.
 */
public abstract class JanisReadConnectionsDecorator implements JanisReadConnections {
	/**
	 * Only getConnectionsIds and shutdown are forwarded here; subclasses have to supply the other
	 * interface methods.
	 */
	protected JanisReadConnections rConnections;
	/**
	 * JanisReadConnectionsDecorator constructor.
	 *
	 * @param rConnections janus.connection.pool.JanisReadConnections
	 */
	public JanisReadConnectionsDecorator(JanisReadConnections rConnections) {
		this.rConnections = rConnections;
	}
	/**
	 * Get ids of all connections in this pool.
	 *
	 * @return java.util.Set
	 */
	public Set getConnectionsIds() {
		return rConnections.getConnectionsIds();
	}
	/**
	 * Shut some stuff down: all connections in pool will be shutdown !
	 */
	public void shutdown() throws JanisConnectionException {
		// The call shuts down the wrapped pool and every connection in it, not just this wrapper.
		rConnections.shutdown();
	}
}
