package janus.database;

import janus.error.JanisException;

/**
 * Exception raised by a base, or by one of its levels, when it fails to read or write.
 */
public class BaseException extends JanisException {

    /**
     * Shares the value used by the other serializable classes of this package.
     */
    public static final long serialVersionUID = 5350643909130537284L;

    public BaseException(String message) {
        super(message);
    }

    public BaseException(String message, Throwable cause) {
        super(message, cause);
    }

    public BaseException(Throwable cause) {
        super(cause);
    }

}
