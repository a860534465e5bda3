/*
 * Holds the decay data a chart shows for a nuclide state: half-life, spin, parity, masses, decay
 * modes and a stable flag. It offers three constructors: one for full data, one for spin and
 * parity only, and one that copies another state or records unknown data. getChartStrings builds
 * three entries, stable or decaying, with the main modes listed by falling branching ratio.
 * getMainDecayType gives a numeric code: 20 for stable, 21 for no known mode, or the primary
 * mode's own code.
 */
package janus.database.minimaterials;

import janus.database.ChartableMaterialId;
import janus.format.endf.data.decay.DecayMode;
import janus.format.endf.data.decay.DecayToolbox;
import janus.math.bd.BigDecimal;

import java.util.Arrays;

import org.brametro.tools.TimeToolbox;

public abstract class RadioactiveMiniMaterialState extends MiniMaterialState 
{
    public static final long serialVersionUID=5350643909130537284L;
	protected BigDecimal M;
	protected BigDecimal eEx;
	protected DecayMode[] decayModes;
	protected BigDecimal spin;
	protected int parity;
	protected BigDecimal halfLife;
	protected boolean isStable;

	public RadioactiveMiniMaterialState( ChartableMaterialId materialId, int parity, BigDecimal spin, 
		BigDecimal halfLife, BigDecimal M, BigDecimal eEx, DecayMode[] decayModes )
	{
		super( materialId, true );
		
		this.parity=parity;
		this.spin=spin; 
		this.halfLife=halfLife;
		this.eEx=eEx;
		this.M=M;
		
		// A null decay-mode array marks the state as stable.
		if( decayModes==null )
		{
			isStable=true;
			
			decayModes=new DecayMode[0];
		}
		else
		{
			isStable=false;
		
			// The modes are copied so sorting does not touch the caller's array, and sorted by
			// falling branching ratio so index 0 is the main mode.
			this.decayModes=new DecayMode[decayModes.length]; 
			System.arraycopy( decayModes, 0, this.decayModes, 0, decayModes.length );
			Arrays.sort( this.decayModes, DecayMode.ComparatorDecreasingBranching.getInstance() );
		}
	}

	/**
	 * Used when only spin and parity are known: no half-life or masses, no modes, and marked
	 * stable.
	 */
	protected RadioactiveMiniMaterialState( ChartableMaterialId materialId, int parity, BigDecimal spin, boolean dataAvailable )
	{
		super( materialId, dataAvailable );
		
		this.parity=parity;
		this.spin=spin; 
		this.halfLife=null;
		this.eEx=null;
		this.M=null;
		
		this.decayModes=new DecayMode[0];
		isStable=true;
	}

	/**
	 * With a source state the fields are shared by reference, including the decay-mode array.
	 */
	protected RadioactiveMiniMaterialState( ChartableMaterialId materialId, RadioactiveMiniMaterialState radio )
	{
		super( materialId, true );
		
		if( radio!=null )
		{
			this.parity=radio.parity;
			this.spin=radio.spin; 
			this.halfLife=radio.halfLife;
			this.eEx=radio.eEx;
			this.M=radio.M;
		
			this.decayModes=radio.decayModes;
			this.isStable=radio.isStable;
		}
		else // decay information unknown
		{
			// Unknown decay data uses parity MIN_VALUE and no modes, and is not stable, so
			// getMainDecayType returns 21.
			this.parity=Integer.MIN_VALUE;
			this.spin=null; 
			this.halfLife=null;
			this.eEx=null;
			this.M=null;
		
			this.decayModes=new DecayMode[0];
			isStable=false;
		}
	}

	/**
	* @see MiniMaterialState#getChartStrings()
	*/
	public String[] getChartStrings()
	{
		String[] result=new String[3];
		
		if( isStable )
		{
			result[0]="Stable";
			result[1]=DecayToolbox.getFormattedSpinParityShort( spin, parity );
			result[2]="";
		}
		else
		{
			for( int j=0; j<3; j++ ) { result[j]=""; } 
			
			int i=0;			
			StringBuffer sbHlSp=new StringBuffer();
			// Without a half-life the first entry holds only spin and parity.
			if( halfLife!=null )
			{
				sbHlSp.append( TimeToolbox.getFormattedTimeShort( halfLife.doubleValue() ) );
				sbHlSp.append( ' ' );
			}
			sbHlSp.append( DecayToolbox.getFormattedSpinParityShort( spin, parity ) );
			result[i++]=sbHlSp.toString();
						
			if( decayModes.length>0 )
			{
				// A single mode with branching ratio one shows only its symbol; otherwise the
				// ratio follows it.
				boolean displayBranchingMode0=decayModes.length>1 || decayModes[0].getBR().compareTo(BigDecimal.ONE)!=0;
				result[i]=decayModes[0].getSymbol()+(displayBranchingMode0 ? (" "+decayModes[0].getFormattedBranchingRatio()) : "");
				// The second mode takes the third entry, so a single-mode state leaves that entry
				// empty.
				if( decayModes.length>1 ) { i++; result[i]=decayModes[1].getSymbol()+" "+decayModes[1].getFormattedBranchingRatio(); }
				// The ellipsis goes on the last entry filled, which is the second mode's entry
				// when there are three or more modes.
				if( decayModes.length>2 ) { result[i]+="..."; }						
			}
		}
		
		return result;
	}

	/**
	 * Returns the eEx.
	 * @return BigDecimal eEx
	 */
	public BigDecimal getEEx()
	{
		return eEx;
	}

	/**
	 * Returns the halfLife.
	 * @return BigDecimal halfLife
	 */
	public BigDecimal getHalfLife()
	{
		return halfLife;
	}

	/**
	 * Returns the m.
	 * @return BigDecimal m
	 */
	public BigDecimal getM()
	{
		return M;
	}

	/**
	 * Returns the parity.
	 * @return int parity
	 */
	public int getParity()
	{
		return parity;
	}

	/**
	 * Returns the spin.
	 * @return BigDecimal spin
	 */
	public BigDecimal getSpin()
	{
		return spin;
	}

	/**
	 * Returns the isStable.
	 * @return boolean isStable
	 */
	public boolean isStable()
	{
		return isStable;
	}
	
	/**
	 * The code comes from the first mode, which sorting made the one with the largest branching
	 * ratio.
	 */
	public int getMainDecayType()
	{
		if( isStable )
		{
			return 20; // stable
		}
		else if( decayModes.length<1 )
		{
			return 21; // no known decay mode
		}
		else
		{
			return decayModes[0].getPrimaryDecayType();
		}
	}
}
