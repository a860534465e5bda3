package janus.format.endflike;

import janus.format.FormatFilterOutputException;
import janus.format.Location;
import janus.format.endf.problems.ENDF_Exception;
import janus.format.endf.problems.ENDF_UnexpectedEOFException;

import java.io.IOException;

/**
 * Skips whole MF or MT sections while still recording where each skipped section lies.
 */
public class ENDFLike_ZapFilter
{
    /**
     * Skip a MF section.
     * Skips the consecutive MT sections of the given MF, stopping at a MEND line,
     * at a FEND line (which is consumed) or at a line of another MF.
     */
    public static void skipMF(ENDFLike_FilterContext ctx, int MF) throws FormatFilterOutputException, ENDFLike_Exception, ENDF_Exception, ENDF_UnexpectedEOFException, IOException
    {
        ctx.warning("MF " + MF + " skipped");
        // Loops once per MT section of this MF; the flag ends the loop on a file or material end,
        // or a new MF.
        MT_LOOP : for (boolean sendMet = true; sendMet; ) {
            
            int nextMFMT = ctx.in.lookAtNextLine();
            if (nextMFMT == ENDFLike_InputStream.NEXT_LINE_IS_MEND) {
                sendMet = false;
                // The MEND line is left unread for the caller.
                continue;
            }
            
            if (nextMFMT == ENDFLike_InputStream.NEXT_LINE_IS_FEND) {
                // A FEND line closes this MF, so it is consumed here.
                ctx.in.parseFEND();
                sendMet = false;
                continue;
            }
            
            int nextMF = nextMFMT / 1000;
            int nextMT = nextMFMT % 1000;
            if (nextMF == MF) {
                skipMT(ctx, MF, nextMT);
            } else {
                // A line of another MF is left unread for whoever handles that MF.
                sendMet = false;
            }
        } //  MT_LOOP
    }
    
    
    /**
     * Skip a MT section.
     * Reads lines until the SEND line, then puts the section location in the output.
     */
    public static void skipMT(ENDFLike_FilterContext ctx, int MF, int MT) throws FormatFilterOutputException, ENDF_Exception, ENDF_UnexpectedEOFException, IOException
    {
        ctx.beginMT(MF, MT);
        for (boolean sendMet = false; !sendMet; ) {
            // skipLine returns true once the SEND line has been read, which ends the section.
            sendMet = ctx.in.skipLine();
        }
        Location location = ctx.endMT();
        // Skipped sections still get an output entry, with null data and only their location.
        ctx.output.put(ctx.currentRefs, null, ctx.getCurrentFormatRefs(), location);
    }
}
