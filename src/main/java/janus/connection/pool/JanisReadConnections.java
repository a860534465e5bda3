package janus.connection.pool;

import janus.connection.JanisConnectionException;
import janus.connection.JanisConnectionId;
import janus.connection.JanisReadConnection;
import janus.database.MiniMaterialMatrix;
import janus.database.search.SearchException;
import janus.database.search.SearchLookupValues;
import janus.database.search.SearchParameters;
import janus.database.search.SearchType;
import janus.database.search.SearchesResults;
import janus.db.AbsoluteRefs;
import janus.db.AbsoluteRefsSet;
import janus.db.JanisIdSet;
import janus.db.JanisNode;

public interface JanisReadConnections extends JanisConnections {
	/**
	 * Returns the connection from the pool with given connection id.
	 *
	 * @param connectionId JanisConnectionId
	 * @return JanisReadConnection
	 * @throws JanisConnectionException
	 */
	JanisReadConnection getConnection(JanisConnectionId connectionId) throws JanisConnectionException;

	/**
	 * Retrieve children of a JanisId given all refs to parents.
	 *
	 * @param levelRefs janus.db.AbsoluteRefs
	 * @return janus.db.JanisIdSet
	 * @throws JanisConnectionException
	 */
	JanisIdSet getChildren(AbsoluteRefs levelRefs) throws JanisConnectionException;

	/**
	 * Returns all the leaf nodes refs (JanisIds) from all databases in referenced related levelRefs, starting from and included levelRefs.
	 * When using several connections, may return very big tree
	 * it is recommended to restrict them as soon as possible to the leaf JanisNodes levels.
	 * @param levelRefs
	 * @return janus.db.AbsoluteRefsSet
	 * @throws JanisConnectionException
	 */
	AbsoluteRefsSet getChildrenTree(AbsoluteRefs levelRefs) throws JanisConnectionException;

	/**
	 * Returns JanisNode identified by refs.
	 *
	 * @param refs janus.db.AbsoluteRefs
	 * @return janus.db.JanisNode
	 * @throws JanisConnectionException
	 */
	JanisNode getJanisNode(AbsoluteRefs refs) throws JanisConnectionException;

	/**
	 * Get MaterialMatrix for a specific category refs.
	 *
	 * @param categoryRefs janus.db.AbsoluteRefs
	 * @return janus.database.MiniMaterialMatrix
	 */
	MiniMaterialMatrix getMiniMaterialMatrix(AbsoluteRefs categoryRefs) throws JanisConnectionException;

	/**
	 * Returns searchLookupValues for a specific SearchType.
	 * @param searchType
	 * @return janus.database.search.SearchLookupValues
	 */
	SearchLookupValues getSearchLookupValues(SearchType searchType) throws JanisConnectionException;

	/**
	 * Tells wether data (end-node or intermediate node) is present or not in DB.
	 *
	 * @param refs
	 * @return boolean
	 */
	boolean isJanisNodePresent(AbsoluteRefs refs) throws JanisConnectionException;

	/**
	 * Is a search type already known by one of the connections.
	 *
	 * @param searchType janus.database.search.SearchType
	 * @return boolean
	 */
	boolean isSearchPresent(SearchType searchType) throws JanisConnectionException;

	/**
	 * Searches items in all known connections.
	 *
	 * @param searchParameters janus.database.search.SearchParameters
	 * @return janus.database.search.SearchesResults
	 */
	SearchesResults search(SearchParameters searchParameters) throws JanisConnectionException, SearchException;

	/**
	 * Shuts all connections down.
	 */
	void shutdown() throws JanisConnectionException;
}
