/*
 * Turns one Nubase line into chart data for a nuclide state. The constructor converts the line's
 * numbers, using null for values given as NaN, and derives a main decay-type code from the leading
 * decay mode. It also keeps the line's original strings, which getChartStrings joins into chart
 * text on first use and caches. Chart entries are a half-life and spin line, an excitation-energy
 * or mass-excess line, then one entry per decay mode.
 */
package janus.database.minimaterials;

import janus.database.ChartableMaterialId;
import janus.format.nubase.data.NubaseDecayMode;
import janus.format.nubase.data.NubaseDecayModes;
import janus.format.nubase.data.NubaseLine;

import java.util.ArrayList;
import java.util.List;

public class NubaseMiniMaterialState extends MiniMaterialState 
{
    static public final long serialVersionUID=5350643909130537284L;
  
	private Double massExcess;
	private Double halfLife;
	private int parity;
	private Double spin;
	private int mainDecayType;
	private int ensdfArchivalYear;
	
	private String strHalfLife;
	private String strHalfLifeUnit;
	private String strHalfLifeUncertainty;
	private String strMassExcess;
	private String strMassExcessUncertainty;
	private String strExcitationEnergy;
	private String strExcitationEnergyUncertainty;
	private String strSpinParity;
	
	private NubaseDecayModes nubaseDecayModes;
	
	/**
	 * Transient, so after deserialization the cache is null and the strings are rebuilt on the
	 * next call.
	 */
	private transient String[] chartStrings;

	public NubaseMiniMaterialState( ChartableMaterialId materialId, NubaseLine nubaseLine )
	{
		super( materialId, true );

		double nubaseMassExcess=nubaseLine.getMassExcess().getValue();
		// NaN becomes null so callers can test for a missing value.
		massExcess=Double.isNaN(nubaseMassExcess) ? null : new Double(nubaseMassExcess);
	    
		if( nubaseLine.getHalfLife().isStable() )
		{
			// A stable state gets an infinite half-life instead of a value and unit.
			halfLife=new Double( Double.POSITIVE_INFINITY );
		}
		else
		{
			double nubaseHalfLifeValue=nubaseLine.getHalfLife().getValue();
			double nubaseHalfLifeUnit=nubaseLine.getHalfLifeUnit().getSecondsValue();
			// The value is scaled by the unit's length in seconds, e.g. 2.5 with a unit worth 60
			// seconds gives 150.0; a NaN product is stored as null.
			double nubaseHalfLife=nubaseHalfLifeValue*nubaseHalfLifeUnit;
			halfLife=Double.isNaN(nubaseHalfLife) ? null : new Double(nubaseHalfLife);
		}
				
		parity=nubaseLine.getSpinParity().getParity();
		double nubaseSpin=nubaseLine.getSpinParity().getSpinDouble();
		spin=Double.isNaN(nubaseSpin) ? null : new Double(nubaseSpin);
		
		nubaseDecayModes=nubaseLine.getDecayModes();
		
		// decay type codes: 1 beta-, 2 beta+/EC, 3 IT, 4 alpha, 5 neutron, 6 SF, 7 proton, 10 other, 20 stable
		if( nubaseLine.getHalfLife().isStable() )
		{
			mainDecayType=20;
		}
		else
		{
			// Prefixes are tested in order and the first match wins; no main mode, or a code
			// matching no prefix, gives 10.
			NubaseDecayMode nubaseDecayMode=nubaseLine.getDecayModes().getMainDecayMode(); 
			if( nubaseDecayMode!=null )
			{
				String nubaseDecayCode=nubaseDecayMode.getNubaseDecayCodeStr();
				if     ( nubaseDecayCode.startsWith("A") ) mainDecayType=4;
				else if( nubaseDecayCode.startsWith("EC") ) mainDecayType=2;
				else if( nubaseDecayCode.startsWith("B+") ) mainDecayType=2;
				else if( nubaseDecayCode.startsWith("2B+") ) mainDecayType=2;
				else if( nubaseDecayCode.startsWith("B-") ) mainDecayType=1;
				else if( nubaseDecayCode.startsWith("2B-") ) mainDecayType=1;
				else if( nubaseDecayCode.startsWith("p") ) mainDecayType=7;
				else if( nubaseDecayCode.startsWith("2p") ) mainDecayType=7;
				else if( nubaseDecayCode.startsWith("3p") ) mainDecayType=7;
				else if( nubaseDecayCode.startsWith("4p") ) mainDecayType=7;
				else if( nubaseDecayCode.startsWith("n") ) mainDecayType=5;
				else if( nubaseDecayCode.startsWith("2n") ) mainDecayType=5;
				else if( nubaseDecayCode.startsWith("3n") ) mainDecayType=5;
				else if( nubaseDecayCode.startsWith("4n") ) mainDecayType=5;
				else if( nubaseDecayCode.startsWith("4n") ) mainDecayType=5;
				else if( nubaseDecayCode.startsWith("IT") ) mainDecayType=3;
				else if( nubaseDecayCode.startsWith("SF") ) mainDecayType=6;
				else                                        mainDecayType=10;
			}  
			else
			{
				mainDecayType=10;
			}
		}
		
		// An empty archival year is stored as -1.
		ensdfArchivalYear=nubaseLine.getENSDFArchivalYear().isEmpty() ? -1 : nubaseLine.getENSDFArchivalYear().getYear();
	
		strHalfLife=nubaseLine.getHalfLife().getNubaseString();
		strHalfLifeUnit=nubaseLine.getHalfLifeUnit().getNubaseString();
		strHalfLifeUncertainty=nubaseLine.getHalfLifeUncertainty().getNubaseString();
		strMassExcess=nubaseLine.getMassExcess().getNubaseString();
		strMassExcessUncertainty=nubaseLine.getMassExcessUncertainty().getNubaseString();
		strExcitationEnergy=nubaseLine.getExcitationEnergy().getNubaseString();
		strExcitationEnergyUncertainty=nubaseLine.getExcitationEnergyUncertainty().getNubaseString();
		strSpinParity=nubaseLine.getSpinParity().getNubaseString();
	}

	public int getEnsdfArchivalYear()
	{
		return ensdfArchivalYear;
	}

	public Double getHalfLife()
	{
		return halfLife;
	}

	public int getMainDecayType()
	{
		return mainDecayType;
	}

	public Double getMassExcess()
	{
		return massExcess;
	}

	public int getParity()
	{
		return parity;
	}

	public Double getSpin()
	{
		return spin;
	}

	/**
	 * Builds the chart strings on first call and caches them.
	 *
	 * @see MiniMaterialState#getChartStrings()
	 */
	public String[] getChartStrings()
	{
		if( chartStrings==null ) 
		{
			List chartStringsList=new ArrayList();

			StringBuffer buffer=new StringBuffer();
			// The else chain binds to the inner test, so all three branches run only when a
			// half-life string exists; a stable one reads "Stable" plus any uncertainty.
			if( strHalfLife.length()>0 ) if( strHalfLife.equalsIgnoreCase("stbl") ) 
			{
				buffer.append( "Stable" );
				if( strHalfLifeUncertainty.length()>0 ) { buffer.append( " " ); buffer.append( strHalfLifeUncertainty ); }
			} else if( strHalfLife.startsWith( "p-unst" ) ) 
			{
				buffer.append( strHalfLife );
			}
			else 
			{
				// Each 'u' in the unit becomes μ, e.g. "us" becomes "μs".
				buffer.append( strHalfLife ); buffer.append( " " ); buffer.append( strHalfLifeUnit.replace('u', '\u03bc') );
			}
			// The space before spin-parity is added only when the buffer already has text, so the
			// first entry may be spin-parity alone.
			if( strSpinParity.length()>0 ) { if( buffer.length()>0 ) buffer.append( " " );	buffer.append( strSpinParity ); }
    
			chartStringsList.add( buffer.toString() );
    
			buffer=new StringBuffer();
			if( strExcitationEnergy.length()>0 )
			{
				// "non-exist" is shown without the Eex= prefix.
				if( strExcitationEnergy.equals("non-exist") ) {;} else buffer.append( "Eex=" );
				buffer.append( strExcitationEnergy );
				// The uncertainty is added only if the result stays under 15 characters:
				// "Eex=123.4" (9) with uncertainty "5" gives 9+3+1=13, so the entry reads
				// "Eex=123.4 (5)".
				if( strExcitationEnergyUncertainty!=null && buffer.length()+3+strExcitationEnergyUncertainty.length()<15 )
				{
					buffer.append( " (" ); buffer.append( strExcitationEnergyUncertainty ); buffer.append( ")" );
				}
			}
			else if( strMassExcess.length()>0 )
			{
				buffer.append( "\u0394=" );
				buffer.append( strMassExcess );
				if( strMassExcessUncertainty!=null )
				{
					buffer.append( " (" ); buffer.append( strMassExcessUncertainty ); buffer.append( ")" );
				}
			}
			chartStringsList.add( buffer.toString() );
    
			// Decay modes follow the two fixed entries, one entry each, so the array length is two
			// plus the number of modes.
			NubaseDecayMode[] modes=nubaseDecayModes.getModes();
			for( int i=0; i<modes.length; i++ )
			{
				chartStringsList.add( modes[i].toUnicodeShortString() );
			}
			chartStrings=(String[])chartStringsList.toArray( new String[0] );
		}
		
		return chartStrings;
 	}
}
