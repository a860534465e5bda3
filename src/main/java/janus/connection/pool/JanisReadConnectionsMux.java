package janus.connection.pool;

import janus.connection.JanisConnectionException;
import janus.connection.JanisConnectionId;
import janus.connection.JanisReadConnection;
import janus.database.MiniMaterialMatrix;
import janus.database.search.SearchException;
import janus.database.search.SearchLookupValues;
import janus.database.search.SearchParameters;
import janus.database.search.SearchResults;
import janus.database.search.SearchType;
import janus.database.search.SearchesResults;
import janus.db.AbsoluteRefs;
import janus.db.AbsoluteRefsHashSet;
import janus.db.AbsoluteRefsSet;
import janus.db.JanisIdHashSet;
import janus.db.JanisIdSet;
import janus.db.JanisNode;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Class JanisReadConnectionsMux groups several JanisReadConnections.
 */
public class JanisReadConnectionsMux implements JanisReadConnections {
	/**
	 * Keyed by connection id; adding a connection whose id is already present replaces the earlier
	 * one without shutting it down.
	 */
	private Map connectionsMap;
	/**
	 * Constructor of an empty connections pool.
	 */
	public JanisReadConnectionsMux() {
		super();
		connectionsMap = new HashMap(); // Map(JanisConnectionId->JanisReadConnection)
	}
	/**
	 * Add read connection passed.
	 *
	 * @param readConnection janus.connection.JanisReadConnection
	 */
	public void addReadConnection(JanisReadConnection readConnection) {
		connectionsMap.put(readConnection.getConnectionId(), readConnection);
	}
	
	/**
	 * This specific Method is not part of the interface.
	 * @param readConnections
	 */
	public void addReadConnections(Collection readConnections) {
		for (Iterator it = readConnections.iterator(); it.hasNext();) {
			JanisReadConnection c = (JanisReadConnection) it.next();
			connectionsMap.put(c.getConnectionId(), c);
		}
	}
	
	/**
	 * Add read connections of the pool passed.
	 * @param readConnections The readconnections pool to get connections from.
	 */
	public void addReadConnections(JanisReadConnections readConnections) throws JanisConnectionException {
		// The connections are shared with the source pool, and shutting down either pool shuts
		// them down.
		Set connectionIds = readConnections.getConnectionsIds();
		for (Iterator it = connectionIds.iterator(); it.hasNext();) {
			JanisConnectionId connId = (JanisConnectionId) it.next();
			JanisReadConnection c = readConnections.getConnection(connId);
			connectionsMap.put(connId, c);
		}
	}

	/**
	 * Retrieve connection with Id
	 */
	public JanisReadConnection getConnection(JanisConnectionId connId) throws JanisConnectionException {
		if (!connectionsMap.containsKey(connId)) {
			throw new JanisConnectionException(connId + " not found in pool");
		}
		return (JanisReadConnection) connectionsMap.get(connId);
	}
	/**
	 * Retrieve children of a JanisId given all refs to parents.
	 *
	 * @param levelRefs janus.db.AbsoluteRefs
	 * @return janus.db.JanisIdSet
	 * @throws JanisConnectionException
	 */
	public JanisIdSet getChildren(AbsoluteRefs levelRefs) throws JanisConnectionException {
		if (levelRefs.getConnectionId() == null) { // return connection's id for all connections in pool.
			// At the root level, the children are the connection ids themselves, which puts every
			// connection under one virtual root.
			return new JanisIdHashSet(getConnectionsIds());
		}
		if (!connectionsMap.containsKey(levelRefs.getConnectionId())) {
			throw new JanisConnectionException(levelRefs.getConnectionId() + " not found in pool");
		}
		JanisReadConnection c = (JanisReadConnection) connectionsMap.get(levelRefs.getConnectionId());
		return c.getChildren(levelRefs);
	}
	/**
	 * Returns the children tree of levelRefs; with no connection id, the trees of all connections in pool.
	 * @param levelRefs
	 * @return janus.db.AbsoluteRefsSet
	 * @throws JanisConnectionException
	 */
	public AbsoluteRefsSet getChildrenTree(AbsoluteRefs levelRefs) throws JanisConnectionException {
		if (levelRefs.getConnectionId() == null) {
			AbsoluteRefsSet result = new AbsoluteRefsHashSet();
			for (Iterator it = getConnectionsIds().iterator(); it.hasNext();) {
				JanisConnectionId connId = (JanisConnectionId) it.next();
				// Each connection's tree is fetched separately and the trees are merged; a failure
				// in any one connection aborts the whole call.
				result.addAll(getChildrenTree(new AbsoluteRefs(connId)));
			}
			return result;
		}
		JanisReadConnection c = getReadConnectionChecked(levelRefs);
		return c.getChildrenTree(levelRefs);
	}
	/**
	 * Returns ids of all connections in this pool.
	 *
	 * @return java.util.Set
	 */
	public Set getConnectionsIds() {
		// The live key set is returned, so later adds and removes show through it to callers.
		return connectionsMap.keySet();
	}
	/**
	 * Returns JanisNode identified by refs.
	 *
	 * @param refs janus.db.AbsoluteRefs
	 * @return janus.db.JanisNode
	 * @throws JanisConnectionException
	 */
	public JanisNode getJanisNode(AbsoluteRefs refs) throws JanisConnectionException {
		JanisReadConnection c = getReadConnectionChecked(refs);
		return c.getJanisNode(refs);
	}
	/**
	 * Retrieve MaterialMatrix for a specific category refs.
	 *
	 * @param categoryRefs janus.db.AbsoluteRefs
	 * @return janus.database.MiniMaterialMatrix
	 */
	public MiniMaterialMatrix getMiniMaterialMatrix(AbsoluteRefs categoryRefs) throws JanisConnectionException {
		JanisReadConnection c = getReadConnectionChecked(categoryRefs);
		return c.getMiniMaterialMatrix(categoryRefs);
	}
	/**
	 * Returns connection from given connection id, failing if it is not in pool.
	 * @return janus.connection.JanisReadConnection
	 */
	private JanisReadConnection getReadConnectionChecked(JanisConnectionId connectionId) throws JanisConnectionException {
		if (!connectionsMap.containsKey(connectionId)) {
			throw new JanisConnectionException(connectionId + " not found in pool");
		}
		return (JanisReadConnection) connectionsMap.get(connectionId);
	}
	/**
	 * Returns connection from given refs, failing if refs have no connection id.
	 * @return janus.connection.JanisReadConnection
	 */
	private JanisReadConnection getReadConnectionChecked(AbsoluteRefs refs) throws JanisConnectionException {
		if (refs.getConnectionId() == null)
			throw new JanisConnectionException("Can't get connection with null refs !");
		return getReadConnectionChecked(refs.getConnectionId());
	}
	/**
	 * Returns all connections in pool.
	 *
	 * @return java.util.Collection
	 */
	public Collection getReadConnections() {
		return connectionsMap.values();
	}
	/**
	 * Returns searchLookupValues for a specific SearchType.
	 * For a multi-connection implementation, all connections 
	 * are interrogated and the results are merged.
	 * @param searchType
	 * @return janus.database.search.SearchLookupValues, null if no connection knows the search type
	 */
	public SearchLookupValues getSearchLookupValues(SearchType searchType) throws JanisConnectionException {
		SearchLookupValues result = null;
		for (Iterator it = connectionsMap.keySet().iterator(); it.hasNext();) {
			JanisConnectionId id = (JanisConnectionId) it.next();
			JanisReadConnection connection = (JanisReadConnection) connectionsMap.get(id);
			// Only connections that know the search type contribute; the others are skipped, not
			// treated as failures.
			if (connection.isSearchPresent(searchType)) {
				SearchLookupValues slv = connection.getSearchLookupValues(searchType);
				if (result == null) {
					result = slv;
				} else {
					// Results are merged pairwise in map iteration order, so the order of the
					// merge is not fixed.
					result = result.unionWith(slv);
				}
			}
		}
		return result;
	}
	/**
	 * Tells wether data (end-node or intermediate node) is present or not in DB... connection in which to search is deducted from refs.
	 *
	 * @param refs AbsoluteRefs
	 * @return boolean
	 */
	public boolean isJanisNodePresent(AbsoluteRefs refs) throws JanisConnectionException {
		if (refs.getConnectionId() == null) {
			// A null connection id is a caller error here, unlike an unknown id, which just gives
			// false.
			throw new IllegalArgumentException("isJanisNodePresent(null refs)");
		}
		if (!connectionsMap.containsKey(refs.getConnectionId())) {
			return false;
		}
		JanisReadConnection c = getReadConnectionChecked(refs);
		return c.isJanisNodePresent(refs);
	}
	/**
	 * Is a search type handled by one of the connections in the pool.
	 *
	 * @param searchType janus.database.search.SearchType
	 * @return boolean
	 */
	public boolean isSearchPresent(SearchType searchType) throws JanisConnectionException {
		for (Iterator it = connectionsMap.keySet().iterator(); it.hasNext();) {
			JanisReadConnection connection = (JanisReadConnection) connectionsMap.get(it.next());
			if (connection.isSearchPresent(searchType)) {
				return true;
			}
		}
		return false;
	}
	/**
	 * Remove given connection from pool and shut it down.
	 *
	 * @param connectionId janus.connection.JanisConnectionId
	 */
	public void removeReadConnection(JanisConnectionId connectionId) throws JanisConnectionException {
		// The lookup runs first, so an unknown id throws and leaves the pool unchanged.
		JanisReadConnection connection = getReadConnectionChecked(connectionId);
		connectionsMap.remove(connectionId);
		// If shutdown fails, the connection is already out of the pool.
		connection.shutdown();
	}
	/**
	 * Searches items in all known connections.
	 *
	 * @param searchParameters janus.database.search.SearchParameters
	 * @return janus.database.search.SearchesResults
	 */
	public SearchesResults search(SearchParameters searchParameters) throws JanisConnectionException, SearchException {
		SearchesResults result = new SearchesResults();

		SearchType searchType = searchParameters.getSearchType();
		for (Iterator it = connectionsMap.keySet().iterator(); it.hasNext();) {
			JanisConnectionId id = (JanisConnectionId) it.next();
			JanisReadConnection connection = (JanisReadConnection) connectionsMap.get(id);
			if (connection.isSearchPresent(searchType)) {
				// A search failure in one connection aborts the whole search, and partial results
				// are lost.
				SearchResults sr = connection.search(searchParameters);
				result.addResults(id, sr);
			}
		}
		return result;
	}
	/**
	 * Shuts all connections down, rethrowing the last failure.
	 */
	public void shutdown() throws JanisConnectionException {
		JanisConnectionException lastExceptionCaught = null;
		int nbExceptions = 0;
		// Every connection gets its shutdown call even after failures; the connections stay in the
		// map afterwards.
		for (Iterator it = connectionsMap.keySet().iterator(); it.hasNext();) {
			JanisConnectionId id = (JanisConnectionId) it.next();
			JanisReadConnection connection = (JanisReadConnection) connectionsMap.get(id);
			try {
				connection.shutdown();
			} catch (JanisConnectionException e) {
				lastExceptionCaught = e;
				nbExceptions++;
			}
		}
		switch (nbExceptions) {
			case 0 :
				return;
			case 1 :
				// For example, with three connections of which two fail, the message reports 2
				// exceptions and carries only the last one as the cause.
				throw new JanisConnectionException("shutdown failed", lastExceptionCaught);
			default :
				throw new JanisConnectionException("shutdown failed : " + nbExceptions + " exceptions, last one:", lastExceptionCaught);
		}
	}
}
