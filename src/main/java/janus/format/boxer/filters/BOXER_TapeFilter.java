package janus.format.boxer.filters;

import janus.format.FormatFilterOutputException;
import janus.format.boxer.BOXER_Exception;
import janus.format.boxer.BOXER_FilterContext;

import java.io.IOException;

/**
 * Import filter for BOXER tapes.
 * <p>
 * A BOXER tape is sequence of tables. This filter reads each table contained in a BOXER tape until the EOF.
 * 
 */
public class BOXER_TapeFilter {

	/**
	 * Set to <code>false</code> by {@link #stopImport()} to stop the import process.
	 */
	private volatile boolean proceed;

	private BOXER_TableFilter tableFilter;

	/**
	 * The constructor.
	 */
	public BOXER_TapeFilter() {
		tableFilter = new BOXER_TableFilter();
	}

	/**
	 * Stop the import process.
	 */
	public void stopImport() {
		proceed = false;
	}

	/**
	 * Filter logic.
	 * 
	 * @param ctx
	 *            The context of the filter.
	 * @throws BOXER_Exception
	 *             In case of format violation.
	 * @throws FormatFilterOutputException
	 *             In case of write error.
	 * @throws IOException
	 *             In case of IO error.
	 */
	public void parseTape(final BOXER_FilterContext ctx) throws BOXER_Exception, FormatFilterOutputException,
			IOException {
		// Reset on every call so a stop from an earlier import does not end this one. It is
		// volatile so a stop from another thread is seen.
		proceed = true;
		boolean more = true;
		// At least one table is always parsed, and stopImport takes effect only between tables.
		do {
			tableFilter.parseTable(ctx);
			// peek at the next line to detect the end of the tape
			ctx.in.mark(100);
			String tableHeaderLine = ctx.in.readLine();
			if (tableHeaderLine == null)
				more = false;
			ctx.in.reset();
		} while (proceed && more);
	}

}
