package janus.connection;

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

/**
 * JanisReadConnection.
 */
public interface JanisReadConnection extends JanisConnection {
    
    /** 
     * @param visitor
     */
    void accept (JanisReadConnectionVisitor visitor);

    /**
     * DummyReadConnection returns null here, so callers must accept a null result.
     */
    String hello() throws JanisConnectionException;

    /**
     * @param levelRefs
     * @return the set of children for the given JanisId
     * @throws JanisConnectionException
     */
    JanisIdSet getChildren(AbsoluteRefs levelRefs) throws JanisConnectionException;

    /** 
     * @param levelRefs
     * @return the tree
     * @throws JanisConnectionException
     */
    AbsoluteRefsSet getChildrenTree(AbsoluteRefs levelRefs) throws JanisConnectionException;

    /** 
     * @param refs
     * @return associated data
     * @throws JanisConnectionException
     */
    JanisNode getJanisNode(AbsoluteRefs refs) throws JanisConnectionException;

    /**
     * Takes the refs of a category level.
     */
    MiniMaterialMatrix getMiniMaterialMatrix(AbsoluteRefs categoryRefs) throws JanisConnectionException;

    /**
     * The lookup values for searchType on this connection.
     */
    SearchLookupValues getSearchLookupValues(SearchType searchType) throws JanisConnectionException;

    /** 
     * @param refs
     * @return true if a data is present for the specified refrences.
     * @throws JanisConnectionException
     */
    boolean isJanisNodePresent(AbsoluteRefs refs) throws JanisConnectionException;

    /**
     * Whether this connection answers searches of the given type. DummyReadConnection throws
     * UnsupportedOperationException instead.
     */
    boolean isSearchPresent(SearchType searchType) throws JanisConnectionException;

    /**
     * Besides connection failures, this can fail with SearchException.
     */
    SearchResults search(SearchParameters searchParameters) throws JanisConnectionException, SearchException;
    
    /** 
     * @throws JanisConnectionException
     */
    void shutdown() throws JanisConnectionException;

}
