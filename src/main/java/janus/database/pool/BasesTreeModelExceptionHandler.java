package janus.database.pool;

import janus.connection.JanisConnectionException;

/**
 * Told of the connection errors met while the bases tree model loads nodes.
 */
public interface BasesTreeModelExceptionHandler {

	/**
	 * Called by expandNode after the node is reset to not loaded, so a later expansion asks the
	 * connection again.
	 */
	public void handleConnectionException(JanisConnectionException e);

}
