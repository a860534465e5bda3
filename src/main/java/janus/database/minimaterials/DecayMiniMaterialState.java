/*
 * Concrete decay-data state that adds no behaviour of its own and passes everything to its
 * radioactive parent: the full constructor marks data as available and takes half-life, masses and
 * decay modes, the short one only spin and parity, with availability given by the caller.
 */
package janus.database.minimaterials;

import janus.database.ChartableMaterialId;
import janus.format.endf.data.decay.DecayMode;
import janus.math.bd.BigDecimal;

public class DecayMiniMaterialState extends RadioactiveMiniMaterialState 
{
    static public final long serialVersionUID=5350643909130537284L;
	
	public DecayMiniMaterialState( ChartableMaterialId materialId, int parity, BigDecimal spin, 
		BigDecimal halfLife, BigDecimal M, BigDecimal eEx, DecayMode[] decayModes )
	{
		super( materialId, parity, spin, halfLife, M, eEx, decayModes );
	}

	public DecayMiniMaterialState( ChartableMaterialId materialId, int parity, BigDecimal spin, boolean dataAvailable )
	{
		super( materialId, parity, spin, dataAvailable );
	}
}
