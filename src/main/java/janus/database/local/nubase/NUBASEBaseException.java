/*
 * Exception type for NUBASE database errors; each constructor passes its message and/or cause
 * unchanged to LocalBaseException.
 */
package janus.database.local.nubase;

import janus.database.local.LocalBaseException;

/**
 * NUBASE base exception 
 */
public class NUBASEBaseException extends LocalBaseException {

    public static final long serialVersionUID = 5350643909130537284L;

    /**
     * Constructor
     */
    public NUBASEBaseException(String message) {
        super(message);
    }

    /**
     * Constructor
     */
    public NUBASEBaseException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * @see janus.database.local.LocalBaseException
     */
    public NUBASEBaseException(Throwable cause) {
        super(cause);
    }
}
