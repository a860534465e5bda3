/*
 * Identifier for the GENDF format. accept dispatches to the visitor's visitGENDF method, getFormat
 * returns the GENDF_Format singleton, and needEvaluation reports true.
 */
package janus.format.gendf;

import janus.format.Format;
import janus.format.FormatId;
import janus.format.FormatIdVisitor;

public final class GENDF_FormatId extends FormatId
{
	public static final GENDF_FormatId INSTANCE=new GENDF_FormatId();

	public GENDF_FormatId()
	{
		super("GENDF");
	}

	public void accept(FormatIdVisitor visitor)
	{
		visitor.visitGENDF(this);
	}

	public Format getFormat()
	{
		return GENDF_Format.getInstance();
	}

	public String getShortDescription()
	{
		return "GENDF";
	}

	public boolean needEvaluation()
	{
		return true;
	}
}
