/*
 * Reports an invalid or unreadable import parameter set by passing a message, and optionally the
 * underlying cause, to JanisException.
 */
package janus.format.tools;

import janus.error.JanisException;

/**
 * Exception about ImportParameters
 *
 *
 */
public class ImportParametersException extends JanisException {

    public static final long serialVersionUID = 5350643909130537284L;

    public ImportParametersException(String message) {
        super(message);
    }

    /**
     * Used when a lower-level failure, such as a missing or unreadable parameters file, triggers
     * the error.
     */
    public ImportParametersException(String message, Throwable cause) {
        super(message, cause);
    }

}
