package janus.connection;

import janus.connection.http.client.HttpConnectionId;
import janus.database.BaseIdVisitor;

/**
 * JanisConnectionIdVisitor.
 */
public interface JanisConnectionIdVisitor extends BaseIdVisitor {

    /** 
     * @param connectionId
     */
    void visitHttpConnectionId(HttpConnectionId connectionId);

}
