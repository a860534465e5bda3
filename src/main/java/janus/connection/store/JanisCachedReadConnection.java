/*
 * Memoizes the answers of one read connection that stay fixed while it is open: the children of a
 * level, the mini material matrix of a category, whether a search type is offered and its lookup
 * values. Each cache is a map filled on the first call for a key and never emptied, so later
 * changes on the connection are not seen through this object. Trees, nodes, node presence and
 * searches pass through uncached. The caching methods are synchronized on this object, so the
 * connection call of a miss runs under the lock and other cached reads wait for it.
 */
package janus.connection.store;

import janus.connection.JanisConnectionException;
import janus.connection.JanisReadConnection;
import janus.connection.JanisReadConnectionDecorator;
import janus.database.MiniMaterialMatrix;
import janus.database.search.SearchException;
import janus.database.search.SearchLookupValues;
import janus.database.search.SearchParameters;
import janus.database.search.SearchResults;
import janus.database.search.SearchType;
import janus.db.AbsoluteRefs;
import janus.db.AbsoluteRefsSet;
import janus.db.JanisIdSet;
import janus.db.JanisNode;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the answers of a connection that do not change while it is open (the children of the
 * levels, the charts, the searches offered), so that each is asked once. Nodes, trees and
 * searches are always asked to the connection.
 */
public class JanisCachedReadConnection extends JanisReadConnectionDecorator {

    /** Map(AbsoluteRefs->JanisIdSet) */
    private Map childrenCache = new HashMap();

    /** Map(AbsoluteRefs->MiniMaterialMatrix) */
    private Map matrixCache = new HashMap();

    /** Map(SearchType->Boolean) */
    private Map searchPresentCache = new HashMap();

    /** Map(SearchType->SearchLookupValues) */
    private Map lookupValuesCache = new HashMap();

    public JanisCachedReadConnection(JanisReadConnection rConnection) {
        super(rConnection);
    }

    public synchronized JanisIdSet getChildren(AbsoluteRefs levelRefs) throws JanisConnectionException {
        JanisIdSet result = (JanisIdSet) childrenCache.get(levelRefs);
        // A null answer from the connection is not stored, so the same key is asked again on each
        // call.
        if (result == null) {
            // The returned set is the cached instance itself, so a caller changing it changes what
            // later callers get.
            result = rConnection.getChildren(levelRefs);
            // The key is copied, so that a caller changing its refs does not change the cache.
            childrenCache.put(new AbsoluteRefs(levelRefs), result);
        }
        return result;
    }

    /**
     * Trees are not cached and reach the connection on every call.
     */
    public AbsoluteRefsSet getChildrenTree(AbsoluteRefs levelRefs) throws JanisConnectionException {
        return rConnection.getChildrenTree(levelRefs);
    }

    public JanisNode getJanisNode(AbsoluteRefs refs) throws JanisConnectionException {
        return rConnection.getJanisNode(refs);
    }

    public synchronized MiniMaterialMatrix getMiniMaterialMatrix(AbsoluteRefs categoryRefs) throws JanisConnectionException {
        MiniMaterialMatrix result = (MiniMaterialMatrix) matrixCache.get(categoryRefs);
        if (result == null) {
            result = rConnection.getMiniMaterialMatrix(categoryRefs);
            // As with children, the refs key is copied and a null matrix is asked again next time.
            matrixCache.put(new AbsoluteRefs(categoryRefs), result);
        }
        return result;
    }

    public synchronized SearchLookupValues getSearchLookupValues(SearchType searchType) throws JanisConnectionException {
        SearchLookupValues result = (SearchLookupValues) lookupValuesCache.get(searchType);
        if (result == null) {
            result = rConnection.getSearchLookupValues(searchType);
            // Search types are used as keys as given, so they must keep their equals and hashCode
            // stable.
            lookupValuesCache.put(searchType, result);
        }
        return result;
    }

    public boolean isJanisNodePresent(AbsoluteRefs refs) throws JanisConnectionException {
        return rConnection.isJanisNodePresent(refs);
    }

    public synchronized boolean isSearchPresent(SearchType searchType) throws JanisConnectionException {
        Boolean result = (Boolean) searchPresentCache.get(searchType);
        if (result == null) {
            // The answer is boxed so that a stored false differs from a missing entry, which reads
            // as null.
            result = Boolean.valueOf(rConnection.isSearchPresent(searchType));
            searchPresentCache.put(searchType, result);
        }
        return result.booleanValue();
    }

    public SearchResults search(SearchParameters searchParameters) throws JanisConnectionException, SearchException {
        return rConnection.search(searchParameters);
    }

}
