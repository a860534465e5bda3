package janus.database;

import janus.db.RelativesRefs;
import janus.format.FormatFilterOutput;

import java.io.File;

/**
 * A format filter output that writes into a base. The writes become permanent at commit.
 */
public interface BaseFormatFilterOutput extends FormatFilterOutput {

    /**
     * Ends the use of this output; write through a new one afterwards.
     */
    void close() throws BaseException;

    /**
     * Makes permanent the writes done since the last commit.
     */
    void commit() throws BaseException;

    /**
     * @return the directory (or file) where the writes are logged
     */
    File getLogPath();

    /**
     * Discards the writes not yet committed.
     */
    void rollback() throws BaseException;

    /**
     * The ids set in relRefs replace those of the refs given to every later put; null clears it.
     */
    void setOverwriteRelativesRefs(RelativesRefs relRefs);

}
