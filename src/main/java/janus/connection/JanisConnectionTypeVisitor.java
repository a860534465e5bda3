package janus.connection;

import janus.connection.http.client.HttpConnectionType;
import janus.database.BaseTypeVisitor;

/**
 * JanisConnectionTypeVisitor: one method per JanisConnectionType kind.
 */
public interface JanisConnectionTypeVisitor extends BaseTypeVisitor {

    /** 
     * @param connectionType
     */
    void visitHttpConnectionType(HttpConnectionType connectionType);

}
