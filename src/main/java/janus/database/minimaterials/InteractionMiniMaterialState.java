package janus.database.minimaterials;

import janus.database.ChartableMaterialId;

/**
 * Base for the states of the interaction categories (cross sections, angular, energy and
 * energy-angle distributions); such a state always has data.
 */
public abstract class InteractionMiniMaterialState extends MiniMaterialState 
{
    static public final long serialVersionUID=5350643909130537284L;

	protected InteractionMiniMaterialState( ChartableMaterialId materialId )
	{
		// Data availability is always true here, so MiniMaterial.isDataAvailable counts any such
		// state as data.
		super( materialId, true );
	}
}
