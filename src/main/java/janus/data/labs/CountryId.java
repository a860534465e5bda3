package janus.data.labs;

import janus.data.StringCode;

import java.io.Serializable;

/**
 * A class to manage the codes and/or country indentification of countries
 */
public class CountryId implements StringCode, Serializable
{
	public static final long serialVersionUID = 5350643909130537284L;

	/**
	 * All the international entries share the code "ZZZ" and differ only by area, so equals keeps
	 * them apart. A CountriesSet, being keyed by code alone, holds only one of them.
	 */
	public static final CountryId INTERNATIONAL = new CountryId("ZZZ", "INTERNATIONAL", null, AreaId.UNKNOWN);
	public static final CountryId USA_CANADA_INTERNATIONAL = new CountryId("ZZZ", "INTERNATIONAL (1)", null, AreaId.USA_CANADA);
	public static final CountryId NEA_INTERNATIONAL = new CountryId("ZZZ", "INTERNATIONAL (2)", null, AreaId.NEA);
	public static final CountryId IAEA_INTERNATIONAL = new CountryId("ZZZ", "INTERNATIONAL (3)", null, AreaId.IAEA);
	public static final CountryId CIS_INTERNATIONAL = new CountryId("ZZZ", "INTERNATIONAL (4)", null, AreaId.CIS);

	private String countryCode;
	private String countryName;
	private String obsoleteFlag;
	private AreaId areaId;

	/* returns INTERNATIONAL according to area */
	public static CountryId getInternationalCountry(AreaId areaId)
	{
		if (areaId.equals(AreaId.USA_CANADA)) return USA_CANADA_INTERNATIONAL;
		else if (areaId.equals(AreaId.NEA)) return NEA_INTERNATIONAL;
		else if (areaId.equals(AreaId.IAEA)) return IAEA_INTERNATIONAL;
		else if (areaId.equals(AreaId.CIS)) return CIS_INTERNATIONAL;
		else return INTERNATIONAL;
	}

/**
 * Creates a CountryId
 * @param countryCode the operator-defined code of the country.
 * @param countryName the name of the country.
 * @param obsoleteFlag a flag indicating if the country is obsolete (no more exists).
 * @param areaId the area of the country.
 */
	public CountryId(String countryCode, String countryName, String obsoleteFlag, AreaId areaId) {
		this.countryCode = countryCode;
		this.countryName = countryName;
		this.obsoleteFlag = obsoleteFlag;
		this.areaId = areaId;
	}

	public CountryId(String countryCode) {
		this(countryCode, "???", null, AreaId.UNKNOWN);
	}

	/**
	 * Sorts by name, then by code, both ignoring case. This ordering differs from equals, which
	 * compares area and exact code.
	 */
	public int compareTo(Object o)
	{
		CountryId other = (CountryId)o;
		int r = countryName.compareToIgnoreCase(other.countryName);
		if (r != 0) return r;
		r = countryCode.compareToIgnoreCase(other.countryCode);
		return r;
	}


	/**
	 * Equal only when both the area and the case-sensitive code match. When the areas differ the
	 * result is always false.
	 */
	public boolean equals(Object o) {
		if (!(o instanceof CountryId)) return false;
		CountryId other = (CountryId)o;


		AreaId ourArea=areaId;
		AreaId otherArea = other.areaId;
		if (ourArea.equals(otherArea)) {
			String ourCode=countryCode;
			String otherCode = other.countryCode;
			return ourCode.equals(otherCode);
		} else return ourArea.equals(otherArea);
	}

	public int getAreaCode() {
		return areaId.getCode();
	}

/**
 * Gets the (operator-defined) code of the country.
 * @return the code of the country
 */
	public String getCode() {
		return countryCode;
	}

/**
 * Gets the name of the country, as operator-defined
 * @return the name of the country
 */
	public String getName() {
		return countryName;
	}

	/**
	 * Uses the code only, while equals uses the area and the code. Two equal ids therefore
	 * always hash the same.
	 */
	public int hashCode() {
		return countryCode.hashCode();
	}

	public boolean isCaseSensitive() {
		return false;
	}
/**
 * Checks if the country data is obsolete
 * @return true if the country data is obsolete (country no more exists)
 * @see #isRarelyUsed()
 */
	public boolean isObsolete() {
		if (obsoleteFlag==null) return false;
		else {
			if (obsoleteFlag.trim().length()>0) return true;
			else return false;
		}
	}

/**
 * Checks if the country is rarely used
 * @return true if the country data is rarely used.
 * @see #isObsolete()
 */
	public boolean isRarelyUsed()
	{
		// Any non-null flag, even a blank one, counts as rarely used.
		return obsoleteFlag != null;
	}

	public String getStringValue()
	{
		return countryCode;
	}
/**
 * Gets a string representation for the country, to be used in lists
 * @return a string representation of the country.
 * @see #getListTooltip()
 * @see #getTableString()
 * @see #getTableTooltip()
 */
	public String getListString() {
		return countryName+" ("+countryCode+")";
	}
	// no special tooltip
	public String getListTooltip() {
		return null;
	}
/**
 * Overrides toString() to return getListString().
 * @return the same string as returned by getListString().
 * @see #getListString()
 */
	public String toString() {
		return getListString();
	}
// just use the country code
	public String getTableString() {
		return countryCode;
	}
// use the country name
	public String getTableTooltip() {
		return countryName;
	}
}
