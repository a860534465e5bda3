package janus.connection.pool;

import java.util.Set;

/**
 * A group of connections.
 */
public interface JanisConnections {
	/**
	 * Get ids of all connections of this group.
	 *
	 * @return java.util.Set of JanisConnectionId
	 */
	Set getConnectionsIds();
}
