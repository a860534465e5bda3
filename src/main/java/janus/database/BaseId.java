package janus.database;

import janus.connection.JanisConnectionException;
import janus.connection.JanisConnectionId;
import janus.connection.JanisReadConnection;

/**
 * Identifies a base. A base is read through openBase (or a connection on it) and written through
 * openBaseFormatFilterOutput.
 */
public abstract class BaseId extends JanisConnectionId implements DatabaseLevelId {

    public static final long serialVersionUID = 5350643909130537284L;

    /**
     * Dispatches on the kind of this base id.
     */
    public abstract void accept(BaseIdVisitor visitor);

    /**
     * @return the base this id names, opened for reading
     */
    public abstract Base openBase() throws BaseException;

    /**
     * @return the output that writes into the base this id names
     */
    public abstract BaseFormatFilterOutput openBaseFormatFilterOutput() throws BaseException;

    /**
     * A read only connection on the base, which is opened here.
     */
    public JanisReadConnection openConnection() throws JanisConnectionException {
        // BaseReadConnection opens the base when it is built, so a failure to open shows up here
        // as a BaseException.
        try {
            return new BaseReadConnection(this);
        }
        catch (BaseException e) {
            // Wrapped so that callers who only know connections get a JanisConnectionException,
            // with the base failure as cause.
            throw new JanisConnectionException(e);
        }
    }

}
