/*
 * Signals errors of the GENDF local database; the GENDF classes mostly use the cause-only
 * constructor to wrap an SQLException or IOException, while the other two pass a message, and
 * optionally a cause, to LocalBaseException.
 */
package janus.database.local.gendf;

import janus.database.local.LocalBaseException;

/**
 * Exception of the GENDF local database.
 */
public class GENDFBaseException extends LocalBaseException {

    /** Don't remove. */
    public static final long serialVersionUID = 5350643909130537284L;

    // -----------------------------------------------------------------------
    /**
     * Constructor.
     * 
     * @param msg -- message.
     */
    public GENDFBaseException(String msg) {
        super( msg );
    }

    // -----------------------------------------------------------------------
    /**
     * Constructor.
     * <p>
     */
    public GENDFBaseException(String msg, Throwable t) {
        super( msg, t );
    }

    // -----------------------------------------------------------------------
    /**
     * Constructor.
     * 
     * @param t
     */
    public GENDFBaseException(Throwable t) {
        // The form used to wrap a lower-level failure, keeping it as the cause.
        super( t );
    }

}
