/*
 * Forwards each of the seven methods it defines unchanged to one wrapped output and keeps no state
 * of its own. A subclass overrides only the calls whose behaviour it changes, and every other call
 * still reaches the wrapped output as before.
 */
package janus.format.tools;

import janus.data.Data;
import janus.data.dictionaries.ArcDicProvider;
import janus.database.BaseException;
import janus.database.BaseFormatFilterOutput;
import janus.db.AbsoluteRefs;
import janus.db.RelativesRefs;
import janus.format.FormatFilterOutputException;
import janus.format.FormatRefs;
import janus.format.Location;

import java.io.File;

/**
 * A BaseFormatFilterOutput that hands every call to the one it decorates; subclasses override
 * the calls they change.
 */
public class BaseFormatFilterOutputDecorator implements BaseFormatFilterOutput {
    /**
     * Protected and not final, so a subclass can call the wrapped output directly or swap it after
     * construction.
     */
    protected BaseFormatFilterOutput baseFormatFilterOutput;

    /**
     * No null check: a null output only fails, with a NullPointerException, at the first forwarded
     * call.
     */
    public BaseFormatFilterOutputDecorator(BaseFormatFilterOutput baseFormatFilterOutput) {
        this.baseFormatFilterOutput = baseFormatFilterOutput;
    }

    public void put(AbsoluteRefs refs, Data data, FormatRefs formatRefs, Location location) throws FormatFilterOutputException {
        baseFormatFilterOutput.put(refs, data, formatRefs, location);
    }

    public ArcDicProvider getDicProvider() throws FormatFilterOutputException {
        return baseFormatFilterOutput.getDicProvider();
    }

    public void close() throws BaseException {
        baseFormatFilterOutput.close();
    }

    /**
     * Commit and rollback only forward, so transaction behaviour belongs wholly to the wrapped
     * output.
     */
    public void commit() throws BaseException {
        baseFormatFilterOutput.commit();
    }

    public File getLogPath() {
        return baseFormatFilterOutput.getLogPath();
    }

    public void rollback() throws BaseException {
        baseFormatFilterOutput.rollback();
    }

    public void setOverwriteRelativesRefs(RelativesRefs relRefs) {
        baseFormatFilterOutput.setOverwriteRelativesRefs(relRefs);
    }
}
