/*
 * Exception for CINDA base failures, wrapping message, cause or both through LocalBaseException.
 */
package janus.database.local.cinda;

import janus.database.local.LocalBaseException;

/**
 * CINDA specific exception
 */
public class CINDABaseException extends LocalBaseException {
    public static final long serialVersionUID = 5350643909130537284L;

    public CINDABaseException(String message) {
        super(message);
    }

    public CINDABaseException(String message, Throwable cause) {
        super(message, cause);
    }

    public CINDABaseException(Throwable cause) {
        super(cause);
    }

}
