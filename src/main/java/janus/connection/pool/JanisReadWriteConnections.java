package janus.connection.pool;

import janus.connection.JanisConnectionException;
import janus.db.AbsoluteRefs;
import janus.db.JanisNode;

/**
 * Read connections to which nodes computed at run time can be added.
 */
public interface JanisReadWriteConnections extends JanisReadConnections {
	/**
	 * Adds the node at refs, and the nodes under it, so that they are read as the others.
	 *
	 * @param refs where the node is added
	 * @param node the node
	 */
	void addAndExploreJanisNode(AbsoluteRefs refs, JanisNode node) throws JanisConnectionException;
}
