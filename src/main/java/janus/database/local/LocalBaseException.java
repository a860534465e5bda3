/*
 * Exception for local database failures; its message, message-with-cause and cause-only forms pass
 * straight to BaseException.
 */
package janus.database.local;

import janus.database.BaseException;

public class LocalBaseException extends BaseException {

    public static final long serialVersionUID = 5350643909130537284L;

    public LocalBaseException(String message) {
        super(message);
    }

    public LocalBaseException(String message, Throwable cause) {
        super(message, cause);
    }

    public LocalBaseException(Throwable cause) {
        super(cause);
    }

}
