/*
 * Base class for wrappers that hold another read connection and forward accept, getConnectionId,
 * hello and shutdown to it; subclasses supply the remaining JanisReadConnection methods. Because
 * accept is forwarded, the wrapped connection's accept chooses which visit method runs, not the
 * decorator.
 */
package janus.connection;

/**
 * JanisReadConnectionDecorator.
 */
public abstract class JanisReadConnectionDecorator implements JanisReadConnection {
    
    protected JanisReadConnection rConnection;
    
    /**
     * @param rConnection
     */
    public JanisReadConnectionDecorator(JanisReadConnection rConnection) {
        this.rConnection = rConnection;
    }
    
    /**
     * @see janus.connection.JanisReadConnection#accept(janus.connection.JanisReadConnectionVisitor)
     */
    public void accept(JanisReadConnectionVisitor visitor) {
        rConnection.accept(visitor);
    }

    /**
     * @see janus.connection.JanisConnection#getConnectionId()
     */
    public JanisConnectionId getConnectionId() {
        return rConnection.getConnectionId();
    }
    
    /**
     * @see janus.connection.JanisReadConnection#hello()
     */
    public String hello() throws JanisConnectionException {
        return rConnection.hello();
    }
    
    /**
     * @see janus.connection.JanisReadConnection#shutdown()
     */
    public void shutdown() throws JanisConnectionException {
        rConnection.shutdown();
    }

}
