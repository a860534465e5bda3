package janus.doi;

import janus.error.JanisException;

/**
 * Checked exception for DOI handling; it inherits the cause chaining and message building of
 * JanisException.
 */
public class DOIException extends JanisException {


    /**
     * The serialVersionUID.
     */
    public static final long serialVersionUID = 5350643909130537284L;

    /**
    * Constructor
    *
    * @param message
    *            a String containing a message to display
    */
    public DOIException(String message) {
        super(message);
    }

    /**
    * Constructor
    *
    * @param message
    *            a String containing a message to display
    * @param cause
    *            the root cause of the exception
    */
    public DOIException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
    * Constructor
    *
    * @param cause
    *            the root cause of the exception
    */
    public DOIException(Throwable cause) {
        // The cause must not be null, because the superclass reads its message first.
        super(cause);
    }


}
