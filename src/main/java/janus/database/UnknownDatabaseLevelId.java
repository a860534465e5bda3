package janus.database;

import janus.error.JanisException;

/**
 * exception raised when a database level id is unknown.
 */
public class UnknownDatabaseLevelId extends JanisException {

    public static final long serialVersionUID = 5350643909130537284L;

    public UnknownDatabaseLevelId(String message) {
        super(message);
    }

    public UnknownDatabaseLevelId(String message, Throwable cause) {
        super(message, cause);
    }
}
