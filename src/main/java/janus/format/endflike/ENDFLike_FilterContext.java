package janus.format.endflike;

import janus.format.FormatFilterContext;
import janus.format.Location;
import janus.format.Position;

/**
 * Shared context for ENDF-like filters; subclasses map MF/MT onto their own format refs.
 */
public abstract class ENDFLike_FilterContext extends FormatFilterContext
{
    /* required implementation-specific fields */
    public ENDFLike_InputStream in;
    
    /**
     * Stays null until the first beginMT call, so endMT before that builds a Location with a null
     * start.
     */
    private janus.format.Position sectionBeginPosition; // may be null if beginMT() not called
    
    /*   IMPLEMENTATION OF FilterContext INTERFACE    */
    public Position getCurrentFormatStreamPosition()
    {
        return in.getCurrentPosition();
    }
    
    /**
     * Call this method when you are about to read data for the MFxxxxMTxxx section.
     * A Location object will be able to find this section thanks to this call.
     **/
    public void beginMT(int MF, int MT)
    {
        // Progress notification is optional; a null notification only skips reporting.
        if (notification != null) {
            notification.newPart("MF=" + MF);
            notification.newSubpart("MT=" + MT);
            notification.bytesRead(in.getCurrentPosition().getOffset());
        }
        updateFormatRefs(MF, MT);
        // Taken after updating refs and before any section data is read, so the Location starts at
        // the section's first line.
        sectionBeginPosition = in.getCurrentPosition();
    }
    
    /** update MFxxxx, MTxxxx fields of the ENDFLike format refs **/
    protected abstract void updateFormatRefs(int MF, int MT);
    
    /**
     * Returns the Location of the section read since beginMT; must be used after calling beginMT
     * @see beginMT
     */
    public Location endMT()
    {
        // The end position is wherever the caller stopped reading, so call this right after the
        // section's last line.
        Position sectionEndPosition = in.getCurrentPosition();
        Location location = new Location(sectionBeginPosition, sectionEndPosition);
        return location;
    }
}
