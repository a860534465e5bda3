package janus.database.search;

import janus.data.labs.CountryId;
import janus.data.labs.LabId;

import java.util.ArrayList;
import java.util.List;

import org.brametro.tools.StringToolbox;

/**
 * Used for persistent settings for choosing labs
 */
public class LabCriteria implements SearchCriteria
{
	public static final long serialVersionUID = 5350643909130537284L;
	
	private IntegerCriteria areaCodeCriteria;
	private StringCriteria countryCodeCriteria;
	private StringCriteria labCodeCriteria;
	
	public LabCriteria()
	{
		reset();
	}

	/**
	 * Clears all criteria (makes them matching anything)
	 */
	public void reset()
	{
		// New objects rather than cleared ones, so criteria objects handed out earlier by the
		// getters are no longer used by this instance after a reset.
		areaCodeCriteria = new IntegerCriteria();
		countryCodeCriteria = new StringCriteria(",;", StringCriteria.CASE_UPPERCASE, true);
		labCodeCriteria = new StringCriteria(",;", StringCriteria.CASE_UPPERCASE, true);
	}
	
	/**
	 * Reads the area, country and lab criteria from the command line.
	 * 
	 * @param prefix either null or a prefix for the argument names
	 * @param args command line
	 */
	public void fromCommandLine(String prefix, List args)
	{
		// With a prefix the argument names become "<prefix>_area", "<prefix>_country" and
		// "<prefix>_lab". For example, prefix "x" reads "x_area". Without one they are plain
		// "area", "country" and "lab".
		areaCodeCriteria.fromCommandLine(prefix != null ? prefix+"_area" : "area", args);
		countryCodeCriteria.fromCommandLine(prefix != null ? prefix+"_country" : "country", args);
		labCodeCriteria.fromCommandLine(prefix != null ? prefix+"_lab" : "lab", args);
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object o)
	{
		if (o == this)
		{
			return true;
		}
		if (!(o instanceof LabCriteria))
		{
			return false;
		}
		LabCriteria other = (LabCriteria)o;
		return (areaCodeCriteria.equals(other.areaCodeCriteria))
		    && (countryCodeCriteria.equals(other.countryCodeCriteria))
		    && (labCodeCriteria.equals(other.labCodeCriteria));
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode()
	{
		int result = 0;
		// All three fields used by equals feed the hash in a fixed order with multiplier 0x25
		// (37), so equal criteria always give equal hashes.
		result = result*0x25 + areaCodeCriteria.hashCode();
		result = result*0x25 + countryCodeCriteria.hashCode();
		result = result*0x25 + labCodeCriteria.hashCode();
		return result;
	}
	
	/**
	 * True if there aren't any criteria elements set. 
	 * 
	 * @return True if there aren't any criteria elements set.
	 */
	public boolean isEmpty()
	{
		return (areaCodeCriteria.isEmpty()) && (countryCodeCriteria.isEmpty()) && (labCodeCriteria.isEmpty());
	}
	
	public String toString()
	{
		List<String> parts = new ArrayList<String>();
		if (!areaCodeCriteria.isEmpty())
		{
			parts.add(areaCodeCriteria.toString("Area"));
		}
		if (!countryCodeCriteria.isEmpty())
		{
			parts.add(countryCodeCriteria.toString("Country"));
		}
		if (!labCodeCriteria.isEmpty())
		{
			parts.add(labCodeCriteria.toString("Lab"));
		}
		return StringToolbox.join(", ", parts);
	}

	/**
	 * @return Returns the areaCodeCriteria.
	 */
	public IntegerCriteria getAreaCodeCriteria()
	{
		return areaCodeCriteria;
	}

	/**
	 * @return Returns the countryCodeCriteria.
	 */
	public StringCriteria getCountryCodeCriteria()
	{
		return countryCodeCriteria;
	}

	/**
	 * @return Returns the labCodeCriteria.
	 */
	public StringCriteria getLabCodeCriteria()
	{
		return labCodeCriteria;
	}

	/**
	 * @param countryId
	 * @return True if the country matches the country and area criteria
	 */
	public boolean countryIdMatch(CountryId countryId)
	{
		// check for match with ident
		if (!countryCodeCriteria.isEmpty())
		{
			// A country is tested against the country and area criteria only. A lab criterion
			// never excludes a country.
			if (!countryCodeCriteria.match(countryId))
			{
				return false;
			}
		}
		if (!areaCodeCriteria.isEmpty())
		{
			if (!areaCodeCriteria.intMatch(countryId.getAreaCode()))
			{
				return false;
			}
		}
		return true;
	}
	
	/**
	 * @param labId
	 * @return True if the lab matches the lab, country and area criteria
	 */
	public boolean labIdMatch(LabId labId)
	{
		if (!labCodeCriteria.isEmpty())
		{
			if (!labCodeCriteria.match(labId))
			{
				return false;
			}
		}
		if (!countryCodeCriteria.isEmpty())
		{
			// A lab is matched on the country code it carries, not on a CountryId.
			if (!countryCodeCriteria.stringMatch(labId.getCountryCode(), false))
			{
				return false;
			}
		}
		if (!areaCodeCriteria.isEmpty())
		{
			if (!areaCodeCriteria.intMatch(labId.getAreaCode()))
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * Deals with Japan and Germany, which both have two codes
	 * (JAP and JPN, GER and DDR).
	 * 
	 * @return 'this'
	 */
	public LabCriteria specialCases_JPN_GER()
	{
		if (countryCodeCriteria != null)
		{
			boolean bJPN = countryCodeCriteria.stringMatch("JPN", false);
			boolean bJAP = countryCodeCriteria.stringMatch("JAP", false);
			boolean bGER = countryCodeCriteria.stringMatch("GER", false);
			boolean bDDR = countryCodeCriteria.stringMatch("DDR", false);
			// A code is added only when exactly one of a pair matches. A pattern then matches both
			// codes, so a second call adds nothing. Returns this so calls can be chained.
			if (bJPN && !bJAP)
			{
				countryCodeCriteria.addPattern("JAP");
			}
			if (bJAP && !bJPN)
			{
				countryCodeCriteria.addPattern("JPN");
			}
			if (bGER && !bDDR)
			{
				countryCodeCriteria.addPattern("DDR");
			}
			if (bDDR && !bGER)
			{
				countryCodeCriteria.addPattern("GER");
			}
		}
		return this;
	}
}
