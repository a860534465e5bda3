/*
 * Base class for outputs that write into a local database through one LocalConnection. Subclasses
 * do their own work in doCommitOperations and doCloseOperations, which run before the connection
 * is committed or closed. Any SQLException from the connection is wrapped in a LocalBaseException.
 */
package janus.database.local;

import janus.database.AbstractBaseFormatFilterOutput;
import janus.database.BaseException;

import java.io.File;
import java.sql.SQLException;

public abstract class AbstractLocalFilterOutput extends AbstractBaseFormatFilterOutput {

    protected LocalConnection connection;
    protected File logDirectory;

    public AbstractLocalFilterOutput(LocalConnection connection, File logDirectory) {
        this.connection = connection;
        this.logDirectory = logDirectory;
    }

    @Override
    public void close() throws BaseException {
        // The subclass close work runs first, while the connection is still open; if it throws,
        // the connection is not closed.
        doCloseOperations();
        try {
            connection.close();
        }
        catch (SQLException e) {
            throw new LocalBaseException(e);
        }
    }

    public abstract void doCloseOperations() throws BaseException;

    @Override
    public void commit() throws BaseException {
        // The subclass steps run before the commit so that their writes are included in it;
        // rollback has no matching hook.
        doCommitOperations();
        try {
            connection.commit();
        }
        catch (SQLException e) {
            throw new LocalBaseException(e);
        }
    }

    public abstract void doCommitOperations() throws BaseException;

    @Override
    public void rollback() throws BaseException {
        try {
            connection.rollback();
        }
        catch (SQLException e) {
            throw new LocalBaseException(e);
        }
    }

    @Override
    public File getLogPath() {
        return logDirectory;
    }

}
