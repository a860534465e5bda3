/*
 * Base of every chart state: it pairs a chartable material id with a flag saying whether data
 * exists for it. Subclasses supply the chart text; getState gives the number that MiniMaterial
 * uses as its map key.
 */
package janus.database.minimaterials;

import janus.database.ChartableMaterialId;
import janus.database.IsotopeMaterialId;
import janus.database.MaterialId;

import java.io.Serializable;

public abstract class MiniMaterialState implements Serializable 
{ 
    static public final long serialVersionUID=5350643909130537284L;
	private ChartableMaterialId materialId;
	private boolean dataAvailable;

	protected MiniMaterialState( ChartableMaterialId materialId, boolean dataAvailable )
	{
		this.materialId=materialId;
		this.dataAvailable=dataAvailable;
	}

	public abstract String[] getChartStrings();
	
	public ChartableMaterialId getMaterialId()
	{
		return materialId;
	}
	
	public int getState()
	{
		// Only isotopic ids carry a state number, read through an IsotopeMaterialId cast; every
		// other id type maps to 0, the ground-state key.
		if( materialId.getType()==MaterialId.ISOTOPIC )
		{
			IsotopeMaterialId isotopeMaterialId=(IsotopeMaterialId)materialId;
			return isotopeMaterialId.getState();
		}
		else
		{
			return 0;
		}
	}
	
	public boolean isDataAvailable()
	{
		return dataAvailable;
	}
}
