/*
 * Holds the values a chart shows for a material with cross-section data: a 2200 value and an ri
 * value, plus whether the material is natural or isotopic. The constructor sorts the material id
 * into one of the two kinds and keeps both numbers. getChartStrings turns each number that is
 * present into one labelled entry.
 */
package janus.database.minimaterials;

import janus.database.ChartableMaterialId;
import janus.database.MaterialId;

import java.util.ArrayList;
import java.util.List;

public class CrossMiniMaterialState extends InteractionMiniMaterialState 
{
    static public final long serialVersionUID=5350643909130537284L;
	static public final int ISOTOPIC=1;
	static public final int NATURAL=2;
	
	private int type;
	private double cs2200;
	private double ri;
	
	public CrossMiniMaterialState( ChartableMaterialId materialId, double cs2200, double ri )
	{
		super(materialId);
        
		// Isotopic and isomer-code ids share ISOTOPIC; an unexpected id type throws before either
		// number is stored.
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

		this.cs2200=cs2200;
		this.ri=ri;
	}

	/**
	* @see MiniMaterialState#getChartStrings()
	*/
	public String[] getChartStrings()
	{
		List chartStrings=new ArrayList();
		
		// NaN marks an absent value, so each entry is added only for a real number: cs2200=2.5
		// with ri NaN gives the single entry "σ(2200)=2.5", and two NaNs give an empty array.
		if( ! Double.isNaN(cs2200) )
		{
			chartStrings.add("\u03C3(2200)="+Double.toString(cs2200));
		}
		if( ! Double.isNaN(ri) )
		{
			chartStrings.add("ri="+Double.toString(ri));
		}
		
		return (String[])chartStrings.toArray( new String[0] );
	}

	/**
	 * @return NATURAL or ISOTOPIC
	 */
	public int getType()
	{
		return type;
	}
	public double getCs2200()
	{
		return cs2200;
	}
	public double getRi()
	{
		return ri;
	}
}
