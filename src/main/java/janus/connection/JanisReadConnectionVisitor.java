/*
 * Lets code act on a read connection according to its class: each connection's accept calls its
 * matching visit method.
 */
package janus.connection;

import janus.connection.http.client.HttpConnection;
import janus.database.BaseVisitor;

/**
 * JanisReadConnectionVisitor.
 */
public interface JanisReadConnectionVisitor extends BaseVisitor {

    /** 
     * @param connection
     */
    void visitHttpConnection(HttpConnection connection);

    void visitDummyReadConnection(DummyReadConnection connection);

    
}
