/*
 * Unchecked exception that dictionary providers use to wrap load failures, so callers of the typed
 * getters need no throws clause.
 */
package janus.data.dictionaries;

/**
 * Errors thrown by a dictionary provider.
 */
public class ArcDicProviderException extends RuntimeException {

    public ArcDicProviderException(String message) {
        super(message);
    }

    public ArcDicProviderException(String message, Throwable cause) {
        super(message, cause);
    }

}
