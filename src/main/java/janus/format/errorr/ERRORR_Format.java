/*
 * Singleton describing the ERRORR format. It ties the format to ERRORR_FormatId and returns a new
 * ERRORR_Filter on each getFilter call, so each parse has its own tape filter. It wraps raw input
 * in the ENDFLike_InputStream that ERRORR_Filter casts to.
 */
package janus.format.errorr;

import janus.format.Format;
import janus.format.FormatFilter;
import janus.format.FormatInputStream;
import janus.format.Position;
import janus.format.endflike.ENDFLike_InputStream;

import java.io.IOException;
import java.io.InputStream;

public class ERRORR_Format extends Format
{
    private static final Format instance = new ERRORR_Format();
    
    protected ERRORR_Format()
    {
        super(ERRORR_FormatId.INSTANCE);
    }
    
    /**
     * Singleton design pattern
     */
    public static Format getInstance()
    {
        return instance;
    }
    
    public FormatFilter getFilter()
    {
        return new ERRORR_Filter();
    }
    
    protected janus.format.FormatInputStream createFormatInputStream(InputStream inputStream, Position position) throws IOException
    {
        return new ENDFLike_InputStream(inputStream, position);
    }
}
