package update;

/**
 * The update check or the update itself has failed.
 */
public class UpdateException extends Exception {
    /**
     * Exceptions are Serializable; a fixed id keeps serialized forms compatible.
     */
    private static final long serialVersionUID = 1L;

    public UpdateException(String message) {
        super(message);
    }

    /**
     * Keeps the underlying failure as the cause, so its stack trace is not lost.
     */
    public UpdateException(String message, Throwable cause) {
        super(message, cause);
    }
}
