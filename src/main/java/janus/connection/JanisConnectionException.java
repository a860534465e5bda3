package janus.connection;

import janus.error.JanisException;

/**
 * JanisConnectionException reports a problem related to a connection.
 */
public class JanisConnectionException extends JanisException {
    
    /**
     * Set explicitly so that serialized instances stay readable across builds.
     */
    public static final long serialVersionUID = 5350643909130537284L;
    
    /**
     * @param message
     */
    public JanisConnectionException(String message) {
        super(message);
    }

    /**
     * @param message
     * @param cause
     */
    public JanisConnectionException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * @param cause
     */
    public JanisConnectionException(Throwable cause) {
        super(cause);
    }
    
}
