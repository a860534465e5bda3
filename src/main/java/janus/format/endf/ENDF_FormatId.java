/*
 * Identifies the ENDF format under the name "ENDF", sends visitors to visitENDF, reports that the
 * format needs evaluation, and links back to the shared ENDF_Format instance; the public
 * constructor allows instances beyond INSTANCE.
 */
package janus.format.endf;

import janus.format.Format;
import janus.format.FormatId;
import janus.format.FormatIdVisitor;

public final class ENDF_FormatId extends FormatId
{
    public static final ENDF_FormatId INSTANCE;

    static
    {
        INSTANCE = new ENDF_FormatId();
    }

    public ENDF_FormatId()
    {
        super("ENDF");
    }

    public void accept(FormatIdVisitor visitor)
    {
        visitor.visitENDF(this);
    }

    public String getShortDescription()
    {
        return "ENDF, HENDF";
    }

    public boolean needEvaluation()
    {
        return true;
    }

    public Format getFormat()
    {
        return ENDF_Format.getInstance();
    }
}
