package janus.connection;

/**
 * JanisConnection: a connection to a source of Janis data, named by its id.
 */
public interface JanisConnection {

    /**
     * @return the id of this connection
     */
    JanisConnectionId getConnectionId();

}
