package janus.data.labs;

import janus.data.StringCode;

import java.io.Serializable;

/**
 * A class to manage lab codes associated with their country
 * Labs may span on several countries.
 * This class does not check whether lab data is unique.
 */
public class LabId implements StringCode, Serializable
{
	public static final long serialVersionUID = 5350643909130537284L;

	private String labCode;
	private String labName;
	private String obsoleteFlag;
	private String comment;
	private String countryCode;
	private int areaCode;

	public LabId(String labCode) {
		// Placeholder with an area code of -1, which is outside every AreaId code.
		this(labCode, "???", null, null, "???", -1);
	}

/**
 * Creates a new LabId
 * @param labCode the code of the lab
 * @param labName the name of the lab
 * @param obsoleteFlag set when the lab name is obsolete
 * @param comment an optional comment
 * @param countryCode code of the country's lab.
 * @param areaCode code of the area of the lab.
 */
	public LabId(String labCode, String labName, String obsoleteFlag, String comment, String countryCode, int areaCode) {
		this.labCode = labCode;
		this.labName = labName;
		this.obsoleteFlag = obsoleteFlag;
		this.comment = comment;
		this.countryCode = countryCode;
		this.areaCode = areaCode;
	}
/**
 * Comparision for sorting.
 * The compairision is done on the labCode field only. Thus to keep duplicate labs, when they are tied to different countries.
 */
	public int compareTo(Object o)
	{
		LabId other = (LabId)o;
		// Ignores the country, so labs with the same code in different countries compare as 0.
		return labCode.compareToIgnoreCase(other.labCode);
	}

	public boolean equals(Object o) {
		if (!(o instanceof LabId)) return false;
		LabId other = (LabId)o;
		// Equal when both code and country match, case-sensitively; the name and the area are not
		// compared.
		return labCode.equals(other.labCode) && countryCode.equals(other.countryCode);
	}

	public int getAreaCode() {
		return areaCode;
	}

	public String getCountryCode() {
		return countryCode;
	}

/**
 * Gets the code of the lab.
 * @return the code of the lab.
 */
	public String getLabCode() {
		return labCode;
	}

/**
 * Gets the name of the lab.
 * @return the name of the lab.
 */
	public String getName() {
		return labName;
	}

	public int hashCode() {
		// Consistent with equals, since both use only the lab code and the country code.
		return labCode.hashCode()+27*countryCode.hashCode();
	}

	public boolean isCaseSensitive() {
		return false;
	}
/**
 * Checks if lab name is obsolete
 * @return true if the lab name is obsolete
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
 * Checks if the lab name is rarely used
 * @return true if the lab name is rarely used.
 * @see #isObsolete()
 */
	public boolean isRarelyUsed()
	{
		// Any non-null flag, even blank text, counts as rarely used.
		return obsoleteFlag != null;
	}

	public String getStringValue()
	{
		return labCode;
	}

/**
 * Gets a string representation of this lab, to be used in lists.
 * @return a string representation of the lab
 * @see #getListTooltip()
 * @see #getTableString()
 * @see #getTableTooltip()
 */
	public String getListString() {
		return "("+labCode+") "+labName;
	}
// list tooltip is just the comment, if any
	public String getListTooltip() {
		return comment;
	}
/**
 * Overrides toString() to return getListString().
 * @return the same string as returned by getListString().
 * @see #getListString()
 */
	public String toString() {
		return getListString();
	}
// table string is the lab code
	public String getTableString() {
		return labCode;
	}
// table tooltip is the name followed by the comment, if any
	public String getTableTooltip() {
		// The name comes first, then the comment on a new line when there is one.
		StringBuffer sb = new StringBuffer();
		sb.append(labName);
		if (comment != null) {
			sb.append("\n");
			sb.append(comment);
		}
		return sb.toString();
	}
}
