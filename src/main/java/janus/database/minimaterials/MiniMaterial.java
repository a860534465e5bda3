/*
 * Groups the chart states of one nuclide, or of a natural element, under a chart Z and an optional
 * chart N. States are stored by state number, so ground and first metastable are keys 0 and 1.
 * Setting a state with a number already present replaces it. Naturalness is read from the ground
 * state's material id and changes how the A and N strings are built.
 */
package janus.database.minimaterials;

import janus.database.ChartableMaterialId;
import janus.database.MaterialId;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
* This class contains 'mini' informations about a nuclide 
*
* It can be used directly by any application to know what type 
* of data is available for a given nuclide 
*/
public class MiniMaterial implements Serializable 
{
  static public final long serialVersionUID=5350643909130537284L;
	private int chartZ;              
	private int chartN; 
	
	/**
	 * Keys are Integer state numbers from MiniMaterialState.getState; values are the states.
	 */
	private Map statesMap;
	
	private static final Integer GROUND_STATE=new Integer(0);

	private static final Integer FIRST_METASTABLE=new Integer(1);

	public MiniMaterial( int chartZ )
	{
		statesMap=new HashMap();
		
		this.chartZ=chartZ;
    // MIN_VALUE marks chart N as unset until setChartN is called; getChartN throws while it is
    // unset.
    this.chartN=Integer.MIN_VALUE; 
	}

	public MiniMaterial( int chartZ, int chartN )
	{
		statesMap=new HashMap();
		
		this.chartZ=chartZ;
    this.chartN=chartN; 
	}

	/**
	 * Returns the aString.
	 * @return String aString
	 */
	public String getAString()
	{
		if( isNatural() )
		{
			return "Nat";
		}
		else if( chartZ>0 )
		{
			// A is Z plus N, e.g. Z=26 and N=30 give "56"; natural materials show "Nat" and a Z of
			// zero or below shows nothing.
			return Integer.toString( chartZ+chartN );
		}
		else
		{
			return "";
		}
	}
	
	public int getChartN()
	{
		if( chartN==Integer.MIN_VALUE ) 
    {
      throw new RuntimeException( this.getClass()+
        toString()+
        ".getChartN() : minimaterial has neither physical N nor chart N set" );
    }
		return chartN;
	}
	
	public int getChartZ()
	{
		return chartZ;
	}
	
	public MiniMaterialState getFisrtMetastableState()
	{
		return (MiniMaterialState)statesMap.get( FIRST_METASTABLE );
	}
	
	public MiniMaterialState getGroundState()
	{
		return (MiniMaterialState)statesMap.get( GROUND_STATE );
	}
	
	/**
	 * Only states whose data is available contribute an id; the order follows the hash map's
	 * iteration.
	 */
	public ChartableMaterialId[] getMaterialsId()
	{
		List materialIds=new ArrayList();
		
		for( Iterator iterator=statesMap.values().iterator(); iterator.hasNext(); )
		{
			MiniMaterialState miniState=(MiniMaterialState)iterator.next();
			
			if( miniState.isDataAvailable() )
			{
				materialIds.add( miniState.getMaterialId() );
			}
		}
		
		return (ChartableMaterialId[])materialIds.toArray( new ChartableMaterialId[0] );
	}
	
	/**
	 * Returns the nString.
	 * @return String nString
	 */
	public String getNString()
	{
		// Natural materials and Z of zero or below have no N text.
		if( isNatural() || chartZ<=0 ) 
		{
			return "";
		}
		else
		{
			return Integer.toString( chartN ); 
		}
	}
	
	public MiniMaterialState getState( int state )
	{
		Integer key=new Integer( state );
		
		if( statesMap.containsKey( key ) )
		{
			return (MiniMaterialState)statesMap.get( key ); 
		}
		else
		{
			return null;
		}
	}
	
	public String getSymbol()
	{
		return ChartableMaterialId.getSymbolFromZ( chartZ );
	}
	
	/**
	 * Returns the zString.
	 * @return String zString
	 */
	public String getZString()
	{
		if( chartZ>0 )
		{
			return Integer.toString( chartZ );
		}
		else
		{
			return "";
		}
	}

	public boolean isDataAvailable()
	{
		// An empty map gives false; otherwise true as soon as one state has data.
		if( statesMap.size()<=0 ) 
		{
			return false;
		}
		else
		{
			for( Iterator iterator=statesMap.values().iterator(); iterator.hasNext(); )
			{
				MiniMaterialState miniState=(MiniMaterialState)iterator.next();
			
				if( miniState.isDataAvailable() ) 
        {
          return true;
        }
			}
		
			return false;
		}
	}
	
	public boolean isNatural()
	{
		// Only the ground-state entry decides naturalness; with no state 0 the material is not
		// natural.
		Integer key=new Integer( 0 );
		
		if( ! statesMap.containsKey( key ) )
		{
			return false;
		}
		else
		{
			return ((MiniMaterialState)statesMap.get( key )).getMaterialId().getType()==MaterialId.NATURAL;
		}
	}

	public void setChartN( int newChartN )
	{
		chartN=newChartN; 
	}

	public void setMiniMaterialState( MiniMaterialState miniState )
	{
		// A later state with the same number overwrites the earlier one.
		Integer key=new Integer( miniState.getState() );
		
		statesMap.put( key, miniState );
	}
}
