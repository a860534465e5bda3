package janus.format.gendf;

import janus.format.FormatRefs;
import janus.format.endflike.ENDFLike_FilterContext;

/**
 * This class stores state variables used by the GENDF import filters
 */
public class GENDF_FilterContext extends ENDFLike_FilterContext
{
	public GENDF_Refs currentGENDFRefs;

	public GENDF_FilterContext()
	{
		currentGENDFRefs=new GENDF_Refs();
	}
	
	/**
	 * Returns the live refs, not a copy; clone them to keep a snapshot.
	 */
	public FormatRefs getCurrentFormatRefs()
	{
		return currentGENDFRefs;
	}
	
	/**
	 * Only MF and MT change; MAT and the other refs keep their earlier values.
	 */
	protected void updateFormatRefs(int MF,int MT)
	{
		currentGENDFRefs.setMF(MF);
		currentGENDFRefs.setMT(MT);
	}	
}
