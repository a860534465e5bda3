/*
 * Base type for the per-MF section parsers; each subclass reads the section named by an MT number
 * from the context's input and publishes what it parses.
 */
package janus.format.errorr.filters;

import janus.format.FormatFilterOutputException;
import janus.format.endf.problems.ENDF_Exception;
import janus.format.errorr.ERRORR_Exception;
import janus.format.errorr.ERRORR_FilterContext;

import java.io.IOException;

public abstract class ERRORR_FileFilter {
	public abstract void parseMT(ERRORR_FilterContext ctx, int mt)
		throws FormatFilterOutputException,ERRORR_Exception, ENDF_Exception, IOException;
}
