/*
 * Identifier of the ERRORR format, named "ERRORR". It dispatches visitors to visitERRORR, resolves
 * to the ERRORR_Format singleton and reports that its data need evaluation.
 */
package janus.format.errorr;

import janus.format.Format;
import janus.format.FormatId;
import janus.format.FormatIdVisitor;

public final class ERRORR_FormatId extends FormatId
{
    public static final ERRORR_FormatId INSTANCE = new ERRORR_FormatId();
    
    public ERRORR_FormatId()
    {
        super("ERRORR");
    }
    
    public void accept(FormatIdVisitor visitor)
    {
        visitor.visitERRORR(this);
    }
    
    public Format getFormat()
    {
        return ERRORR_Format.getInstance();
    }
    
    public String getShortDescription()
    {
        return "ERRORR";
    }
    
    public boolean needEvaluation()
    {
        return true;
    }
}
