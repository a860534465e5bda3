/*
 * Visitor over the format-specific refs kinds, with one method for each FormatRefs subclass, taken
 * by FormatRefs.accept so code can handle each format's refs separately.
 */
package janus.format;

import janus.format.boxer.BOXER_Refs;
import janus.format.cinda.CINDA_Refs;
import janus.format.endf.ENDF_Refs;
import janus.format.errorr.ERRORR_Refs;
import janus.format.exfor.EXFOR_Refs;
import janus.format.gendf.GENDF_Refs;
import janus.format.inter.INTER_Refs;
import janus.format.nubase.NUBASE_Refs;

public interface FormatRefsVisitor {
	public void visitENDF(ENDF_Refs refs);
	
	public void visitGENDF(GENDF_Refs refs);
	
	public void visitINTER(INTER_Refs refs);

	public void visitNUBASE(NUBASE_Refs refs);

	public void visitEXFOR(EXFOR_Refs refs);

	public void visitCINDA(CINDA_Refs refs);

	public void visitERRORR(ERRORR_Refs refs);

	public void visitBOXER(BOXER_Refs refs);
}
