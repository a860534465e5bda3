package janus.data;

import janus.error.JanisException;

/**
 * A data item can't be built or read, e.g. a covariance matrix whose operands can't be found.
 */
public class DataException extends JanisException {

    public static final long serialVersionUID = 5350643909130537284L;

    /**
     * The three constructors only pass their arguments on to JanisException. This type adds no
     * state of its own.
     */
    public DataException(String message) {
        super(message);
    }

    public DataException(String message, Throwable cause) {
        super(message, cause);
    }

    public DataException(Throwable cause) {
        super(cause);
    }
}
