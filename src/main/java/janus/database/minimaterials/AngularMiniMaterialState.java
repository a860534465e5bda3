/*
 * Marks a material as having angular data and records whether it is natural or isotopic, so
 * callers can tell the two kinds apart; its chart strings are three empty entries.
 */
package janus.database.minimaterials;

import janus.database.ChartableMaterialId;
import janus.database.MaterialId;

public class AngularMiniMaterialState extends InteractionMiniMaterialState 
{
    static public final long serialVersionUID=5350643909130537284L;
	static public final int ISOTOPIC=1;
	static public final int NATURAL=2;
	
	private int type;
	
	public AngularMiniMaterialState( ChartableMaterialId materialId )
	{
		super(materialId);
        
		// Natural ids map to NATURAL, while isotopic and isomer-code ids both map to ISOTOPIC; any
		// other id type throws, so a built instance holds one of the two constants.
		switch( materialId.getType() )
		{
		case MaterialId.NATURAL:
			type=NATURAL;
			break;
		case MaterialId.ISOTOPIC:
		case MaterialId.ISOMERECODES:
			type=ISOTOPIC;
			break;
		default:
			throw new IllegalArgumentException("Unexpected materialId : "+materialId);
		}
	}
	
	/**
	* @see MiniMaterialState#getChartStrings()
	*/
	public String[] getChartStrings()
	{
		String[] result=new String[3];
		
		result[0]="";
		result[1]="";
		result[2]="";
		
		return result;
	}
	
	/**
	 * @return NATURAL or ISOTOPIC
	 */
	public int getType()
	{
		return type;
	}
}
