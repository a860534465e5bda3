/*
 * Extends the ENDF line reader with a one-line lookahead. The lookahead classifies the next record
 * without consuming it, so a caller can tell whether a section continues, a material ends (MEND)
 * or a file ends (FEND).
 */
package janus.format.endflike;

import janus.format.Position;
import janus.format.endf.filters.ENDF_InputStream;
import janus.format.endf.problems.ENDF_Exception;

import java.io.IOException;
import java.io.InputStream;

public class ENDFLike_InputStream extends ENDF_InputStream
{
    public static final int NEXT_LINE_IS_MEND = -1;
    public static final int NEXT_LINE_IS_FEND = -2;
    
    public ENDFLike_InputStream(InputStream inputStream, Position position)
    {
        super(inputStream, position);
    }
    
    /**
     * reads the next line without consuming it and returns 1000*MF+MT,
     * or NEXT_LINE_IS_MEND / NEXT_LINE_IS_FEND
     */
    public int lookAtNextLine() throws IOException, ENDFLike_Exception
    {
        try {
            // reset() can fail if reading the line passes the 200-character mark limit.
            mark(200); // must be enough to hold the line
            readENDFLine();
            int MAT = getLastMAT();
            int MF = getLastMF();
            int MT = getLastMT();
            reset();
            if (MAT == 0 && MF == 0 && MT == 0) return NEXT_LINE_IS_MEND;
            if (MAT != 0 && MF == 0 && MT == 0) return NEXT_LINE_IS_FEND;
            // Packs both fields into one int, e.g. MF=3, MT=102 gives 3102; callers split it back
            // with /1000 and %1000.
            return (1000 * MF + MT);
        } catch (ENDF_Exception e) {
            throw new ENDFLike_Exception(e);
        }
    }
}
