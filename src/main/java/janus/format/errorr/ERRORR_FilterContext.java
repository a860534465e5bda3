/*
 * Filter context for ERRORR tapes with one mutable ERRORR_Refs. Each beginMT overwrites its MF1
 * and MT1, and that same object is returned as the current refs.
 */
package janus.format.errorr;

import janus.format.FormatRefs;
import janus.format.endflike.ENDFLike_FilterContext;

public class ERRORR_FilterContext extends ENDFLike_FilterContext
{
    public ERRORR_Refs currentERRORRRefs = new ERRORR_Refs();
    
    /*   IMPLEMENTATION OF FilterContext INTERFACE    */
    public FormatRefs getCurrentFormatRefs()
    {
        return currentERRORRRefs;
    }
    
    protected void updateFormatRefs(int MF, int MT)
    {
        currentERRORRRefs.setMf1(MF);
        currentERRORRRefs.setMt1(MT);
    }
    
}
