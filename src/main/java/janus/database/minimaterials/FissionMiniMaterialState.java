/*
 * Places a nuclide in a fission chain by role and can carry its decay data. It can be built before
 * that data is known and filled in later with update. Until then the chart shows a placeholder
 * instead of the parent's decay text.
 */
package janus.database.minimaterials;

import janus.database.ChartableMaterialId;

public class FissionMiniMaterialState extends RadioactiveMiniMaterialState 
{
    static public final long serialVersionUID=5350643909130537284L;
	static public final int FISSION_PARENT=1;
	static public final int FISSION_PRODUCT=2;
	
	static public final int FISSION_END_OF_CHAIN=3;
	static public final int FISSION_STABLE=4;
	
	private int type;
	private boolean decayInfoKnown;
	
	public FissionMiniMaterialState( ChartableMaterialId materialId, DecayMiniMaterialState decayMini, int type )
	{
		super( materialId, decayMini );  // decayMini may be null

		this.type=type;
		// This flag, not the parity or spin values, decides whether the parent's chart text is
		// used.
		this.decayInfoKnown=( decayMini!=null );
	}
	
	/**
	 * @return FISSION_PARENT, FISSION_PRODUCT, FISSION_END_OF_CHAIN or FISSION_STABLE
	 */
	public int getType() { return type; }

	public String[] getChartStrings()
	{
		if( decayInfoKnown )
		{
			return super.getChartStrings();
		}
		else
		{
			// Keeps the three-entry layout of the parent with a question mark in the middle entry.
			return new String[] { "", "?", "" };
		}
	}

	/**
	 * Updates partial infos AFTER creation
	 */
	public void update( DecayMiniMaterialState decayMini )
	{
		// decayMini must not be null; fields are copied by reference, so the decay-mode array is
		// shared with decayMini.
		this.parity=decayMini.parity;
		this.spin=decayMini.spin;
		this.halfLife=decayMini.halfLife;
		this.eEx=decayMini.eEx;
		this.M=decayMini.M;
		this.decayModes=decayMini.decayModes;
		this.isStable=decayMini.isStable;
		
		this.decayInfoKnown=true;  
	}
}
