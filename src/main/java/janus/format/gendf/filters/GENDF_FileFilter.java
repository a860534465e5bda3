/*
 * Base type for a GENDF filter that handles one MT number: subclasses implement parseMT, which
 * works through the given context and may fail with I/O, ENDF, GENDF or output errors.
 */
package janus.format.gendf.filters;

import janus.format.FormatFilterOutputException;
import janus.format.endf.problems.ENDF_Exception;
import janus.format.gendf.GENDF_Exception;
import janus.format.gendf.GENDF_FilterContext;

import java.io.IOException;

public abstract class GENDF_FileFilter {
  public abstract void parseMT(GENDF_FilterContext ctx, int MT)
    throws IOException, ENDF_Exception, GENDF_Exception, FormatFilterOutputException;
}
