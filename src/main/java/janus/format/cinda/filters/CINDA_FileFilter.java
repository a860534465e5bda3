/*
 * Drives the import of a CINDA file line by line. Each line that is not blank, a prolog or a
 * comment is parsed and written to the context's output with its references and source location. A
 * failure on one line goes to the context and the loop moves on, while stopImport ends the loop
 * before the next line.
 */
package janus.format.cinda.filters;

import janus.db.AbsoluteRefs;
import janus.format.FormatFilterOutputException;
import janus.format.Location;
import janus.format.Position;
import janus.format.cinda.CINDA_Exception;
import janus.format.cinda.CINDA_FilterContext;
import janus.format.cinda.data.CINDA_Line;

import java.io.IOException;

public class CINDA_FileFilter {

	private CINDA_LineFilter lineFilter;

	/**
	 * Written by stopImport, possibly from another thread, and read on each pass. parseFile resets
	 * it to true on entry, so a stop requested before the call has no effect.
	 */
	private volatile boolean proceed;

	public CINDA_FileFilter() {
		lineFilter = new CINDA_LineFilter();
	}
	
	public void stopImport() {
		proceed=false;
	}
	
	public void parseFile(CINDA_FilterContext ctx) throws IOException, CINDA_Exception, FormatFilterOutputException {
		proceed=true;
		Position posBeginLine=ctx.in.getCurrentPosition();
		byte[] line=ctx.in.getCurrentLine();
		Position posEndLine=ctx.in.getCurrentPosition();
		// The current line ends where the stream stands: after its line end.
		posEndLine.setOffset(ctx.in.getOffset());
		Location lineLocation=new Location(posBeginLine, posEndLine);
		while (line!=null && proceed) {
			// isEmptyLine runs first, so isCommentLine only sees a line with at least one
			// non-blank byte.
			if (!ctx.in.isEmptyLine() && !ctx.in.isCindaPrologLine() && !ctx.in.isCommentLine()) {
				try {
					CINDA_Line cindaLine=lineFilter.parseLine(ctx);
					AbsoluteRefs refs=new AbsoluteRefs(ctx.currentRefs);
					refs.setMaterialId(cindaLine.getMaterialId());
					ctx.output.put(refs, cindaLine, ctx.currentCINDARefs, lineLocation);
					ctx.newMaterial(cindaLine.getMaterialId());
				}
				catch (Throwable e) {
					ctx.exception(e);
				}
			}
			ctx.in.readNextLine();
			posBeginLine=ctx.in.getCurrentPosition();
			line=ctx.in.getCurrentLine();
			posEndLine=ctx.in.getCurrentPosition();
			posEndLine.setOffset(ctx.in.getOffset());
			lineLocation=new Location(posBeginLine, posEndLine);
		}
	}
}
