package janus.database;

import janus.data.Data;
import janus.db.AbsoluteRefs;
import janus.db.RelativesRefs;
import janus.format.FormatFilterOutputException;
import janus.format.FormatRefs;
import janus.format.Location;

/**
 * Applies the overwrite relatives refs to the refs of each put, then hands the put to putImpl.
 */
public abstract class AbstractBaseFormatFilterOutput implements BaseFormatFilterOutput {

    /**
     * Null or empty means every put passes its refs through unchanged.
     */
    protected RelativesRefs overwriteRelativesRefs = null;

    /**
     * Passing null or an empty RelativesRefs turns the overwrite off.
     */
    public void setOverwriteRelativesRefs(RelativesRefs relRefs) {
        overwriteRelativesRefs = relRefs;
    }

    public void put(AbsoluteRefs refs, Data data, FormatRefs formatRefs, Location location) throws FormatFilterOutputException {
        // Refs without any overwrite pass unchanged; null refs are left to putImpl.
        if (refs != null && overwriteRelativesRefs != null && !overwriteRelativesRefs.isEmpty()) {
            // The overwritten refs replace the parameter, so putImpl never sees the originals when
            // an overwrite applies.
            refs = refs.overwriteWith(overwriteRelativesRefs);
        }
        putImpl(refs, data, formatRefs, location);
    }

    /**
     * Stores one item with its refs, already overwritten.
     */
    public abstract void putImpl(AbsoluteRefs refs, Data data, FormatRefs formatRefs, Location location) throws FormatFilterOutputException;

}
