package janus.format.nubase;

import janus.format.FormatFilterContext;
import janus.format.FormatRefs;
import janus.format.Position;
import janus.format.nubase.filters.NUBASE_InputStream;

/**
 * Per-parse state of the NUBASE filter. The in field must be set before any position method is
 * called.
 */
public class NUBASE_FilterContext extends FormatFilterContext {
    public NUBASE_InputStream in;

    /**
     * Each context gets a fresh refs object. NUBASE_Filter passes it to the logger when a parse
     * error is caught.
     */
    public NUBASE_Refs currentNUBASERefs = new NUBASE_Refs();

    public FormatRefs getCurrentFormatRefs() {
        return currentNUBASERefs;
    }

    public Position getCurrentFormatStreamPosition() {
        return in.getCurrentPosition();
    }
}
