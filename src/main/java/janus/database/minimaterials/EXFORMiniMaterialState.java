/*
 * Marks a material as having EXFOR entries and keeps an optional count of its reactions, which is
 * the only text shown on the chart. The material id is sorted into natural or isotopic as the
 * other states do; any other id type is rejected.
 */
package janus.database.minimaterials;

import janus.database.ChartableMaterialId;
import janus.database.MaterialId;

public class EXFORMiniMaterialState extends MiniMaterialState 
{
    static public final long serialVersionUID=5350643909130537284L;
	static public final int ISOTOPIC=1;
	static public final int NATURAL=2;
	
	private int type;
	private Integer nbReactions;
	
	public EXFORMiniMaterialState( ChartableMaterialId materialId, Integer nbReactions )
	{
		// Data is marked available before the id type is checked, so availability does not depend
		// on the count.
		super( materialId, true );
		this.nbReactions=nbReactions;
		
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
		// A null count gives an empty array rather than an entry; otherwise the one entry is the
		// count as text, e.g. 12 gives {"12"}.
		if( nbReactions!=null )
		{
			return new String[]{nbReactions.toString()};
		}
		else
		{
			return new String[0];
		}
	}
	
	/**
	 * @return NATURAL or ISOTOPIC
	 */
	public int getType()
	{
		return type;
	}
	
	public Integer getNumberOfReactions()
	{
		return nbReactions;
	}
}
