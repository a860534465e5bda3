/*
 * Visitor over the format id kinds, with one method for each FormatId subclass. FormatId.accept
 * takes such a visitor, so callers can branch on the kind of format without instanceof checks.
 */
package janus.format;

import janus.format.boxer.BOXER_FormatId;
import janus.format.cinda.CINDA_FormatId;
import janus.format.endf.ENDF_FormatId;
import janus.format.errorr.ERRORR_FormatId;
import janus.format.exfor.EXFOR_FormatId;
import janus.format.gendf.GENDF_FormatId;
import janus.format.inter.INTER_FormatId;
import janus.format.nubase.NUBASE_FormatId;

public interface FormatIdVisitor {
	public void visitBOXER(BOXER_FormatId format);
	public void visitCINDA(CINDA_FormatId format);
	public void visitENDF(ENDF_FormatId format);
	public void visitERRORR(ERRORR_FormatId format);
	public void visitEXFOR(EXFOR_FormatId format);
	public void visitGENDF(GENDF_FormatId format);
	public void visitINTER(INTER_FormatId format);
	public void visitNUBASE(NUBASE_FormatId format);
}
