/*
 * Provides an in-memory read connection that only supports a parent-to-children map. addChild
 * records a child id under its parent refs and returns the child's own refs, which can serve as
 * the parent in the next addChild call; getChildren reads the map back. Most other query methods
 * throw UnsupportedOperationException, hello returns null and shutdown does nothing.
 */
package janus.connection;

import janus.database.MiniMaterialMatrix;
import janus.database.dummy.DummyBaseId;
import janus.database.search.SearchLookupValues;
import janus.database.search.SearchParameters;
import janus.database.search.SearchResults;
import janus.database.search.SearchType;
import janus.db.AbsoluteRefs;
import janus.db.AbsoluteRefsSet;
import janus.db.JanisId;
import janus.db.JanisIdHashSet;
import janus.db.JanisIdSet;
import janus.db.JanisNode;

import java.util.HashMap;

/**
 * DummyReadConnection class.
 */
public class DummyReadConnection implements JanisReadConnection {
    
    /**
     * Keyed by AbsoluteRefs, so lookups rely on that class's equals and hashCode. Access is not
     * synchronized.
     */
    private HashMap<AbsoluteRefs, JanisIdSet> childrenMap = new HashMap<AbsoluteRefs, JanisIdSet>();
    
    /**
     * @see janus.connection.JanisReadConnection#accept(janus.connection.JanisReadConnectionVisitor)
     */
    public void accept(JanisReadConnectionVisitor visitor) {
        visitor.visitDummyReadConnection(this);
    }
        
    /**
     * Example: addChild(root, a) returns refs r1, and addChild(r1, b) then places b one level
     * below a. Adding the same child twice leaves a single entry in the set.
     */
    public AbsoluteRefs addChild(AbsoluteRefs parentRefs, JanisId childId) {
        JanisIdSet childrenSet;
        if (childrenMap.containsKey(parentRefs)) {
            childrenSet = childrenMap.get(parentRefs);
        } else {
            childrenSet = new JanisIdHashSet();
        }
        childrenSet.add(childId);
        // Required when the set was just created; when it already existed this stores the same
        // instance again.
        childrenMap.put(parentRefs, childrenSet);
        return new AbsoluteRefs(parentRefs, childId);
    }
    
    /**
     * Unknown refs get a fresh empty set that is not stored, so adding to it registers nothing.
     * Known refs return the stored set itself, so a caller's changes show up in later calls.
     */
    public JanisIdSet getChildren(AbsoluteRefs levelRefs) {
        if (childrenMap.containsKey(levelRefs)) {
            return childrenMap.get(levelRefs);
        } else {
            return new JanisIdHashSet();
        }
    }
    
    /**
     * @see janus.connection.JanisReadConnection#hello()
     */
    public String hello() throws JanisConnectionException {
        return null;
    }

    /**
     * @see janus.connection.JanisReadConnection#getChildrenTree(janus.db.AbsoluteRefs)
     */
    public AbsoluteRefsSet getChildrenTree(AbsoluteRefs levelRefs) {
        throw new UnsupportedOperationException();
    }

    /**
     * @see janus.connection.JanisConnection#getConnectionId()
     */
    public JanisConnectionId getConnectionId() {
        // Builds a new id on every call, labelled "Dummy".
        return new DummyBaseId("Dummy", null, null, false);
    }

    /**
     * @see janus.connection.JanisReadConnection#getJanisNode(janus.db.AbsoluteRefs)
     */
    public JanisNode getJanisNode(AbsoluteRefs refs) {
        throw new UnsupportedOperationException();
    }

    /**
     * @see janus.connection.JanisReadConnection#getMiniMaterialMatrix(janus.db.AbsoluteRefs)
     */
    public MiniMaterialMatrix getMiniMaterialMatrix(AbsoluteRefs categoryRefs) {
        throw new UnsupportedOperationException();
    }

    /**
     * @see janus.connection.JanisReadConnection#getSearchLookupValues(janus.database.search.SearchType)
     */
    public SearchLookupValues getSearchLookupValues(SearchType searchType) {
        throw new UnsupportedOperationException();
    }

    /**
     * @see janus.connection.JanisReadConnection#isJanisNodePresent(janus.db.AbsoluteRefs)
     */
    public boolean isJanisNodePresent(AbsoluteRefs refs) {
        throw new UnsupportedOperationException();
    }

    /**
     * @see janus.connection.JanisReadConnection#isSearchPresent(janus.database.search.SearchType)
     */
    public boolean isSearchPresent(SearchType searchType) {
        throw new UnsupportedOperationException();
    }

    /**
     * @see janus.connection.JanisReadConnection#search(janus.database.search.SearchParameters)
     */
    public SearchResults search(SearchParameters searchParameters) {
        throw new UnsupportedOperationException();
    }

    /**
     * @see janus.connection.JanisReadConnection#shutdown()
     */
    public void shutdown() throws JanisConnectionException {
    }
    
}
