/*
 * Defines five fixed area constants, each pairing an int code with a display name. getFromCode and
 * getFromName map input back to these shared instances, and equality, hashing and ordering all use
 * the code alone.
 */
package janus.data.labs;

import janus.data.IntCode;

import java.io.Serializable;

import org.apache.log4j.Logger;

/**
 * A class to manage area codes
 */
public class AreaId implements IntCode, Serializable {
    public static final long serialVersionUID = 5350643909130537284L;
    /**
     * The static fields are set in textual order, so the logger exists before the constants are
     * built.
     */
    private static final Logger logger = Logger.getLogger(AreaId.class);

    /**
     * These codes are compile-time constants so they can serve as the case labels in getFromCode;
     * each must stay distinct.
     */
    private static final int AREA_UNKNOWN = 0;
    private static final int AREA_USA_CANADA = 1;
    private static final int AREA_NEA = 2;
    private static final int AREA_IAEA = 3;
    private static final int AREA_CIS = 4;

    public static final AreaId UNKNOWN = new AreaId(AREA_UNKNOWN, "Unknown");
    public static final AreaId USA_CANADA = new AreaId(AREA_USA_CANADA, "USA/Canada");
    public static final AreaId NEA = new AreaId(AREA_NEA, "NEA");
    public static final AreaId IAEA = new AreaId(AREA_IAEA, "IAEA");
    public static final AreaId CIS = new AreaId(AREA_CIS, "CIS");


    private int areaCode;
    private String areaName;
/*
 * Private constructor
 */
    private AreaId(int areaCode, String areaName) {
        this.areaCode = areaCode;
        this.areaName = areaName;
    }

    public int compareTo(Object o) {
        AreaId other = (AreaId)o;
        // Codes run from 0 to 4, so the subtraction cannot overflow; NEA against CIS gives 2-4 =
        // -2. A non-AreaId argument throws ClassCastException.
        return areaCode-other.areaCode;
    }

    public boolean equals(Object o) {
        if (!(o instanceof AreaId)) return false;
        AreaId other = (AreaId)o;
        return areaCode==other.areaCode;
    }

    public int getCode() {
        return areaCode;
    }

    /**
     * Never returns null: an unmatched code such as 7 logs a warning and falls back to UNKNOWN.
     */
    public static AreaId getFromCode(int areaCode) {
        switch (areaCode) {
        case AREA_UNKNOWN: return UNKNOWN;
        case AREA_USA_CANADA: return USA_CANADA;
        case AREA_NEA: return NEA;
        case AREA_IAEA: return IAEA;
        case AREA_CIS: return CIS;
        default:
            logger.warn("Invalid area code: "+String.valueOf(areaCode));
            return UNKNOWN;
        }
    }

    public static AreaId getFromName(String name) {
        // Trims and ignores case, so " nea " yields NEA; unlike getFromCode, an unmatched name
        // returns null, and a null name throws NullPointerException.
        name = name.trim();
        if (name.equalsIgnoreCase(UNKNOWN.getName())) return UNKNOWN;
        else if (name.equalsIgnoreCase(USA_CANADA.getName())) return USA_CANADA;
        else if (name.equalsIgnoreCase(NEA.getName())) return NEA;
        else if (name.equalsIgnoreCase(IAEA.getName())) return IAEA;
        else if (name.equalsIgnoreCase(CIS.getName())) return CIS;
        else return null;
    }

    public String getName() {
        return areaName;
    }

    /**
     * Hashing on the code alone matches equals, so equal ids hash the same.
     */
    public int hashCode() {
        return areaCode;
    }

    public int getIntValue() {
        return areaCode;
    }

    public boolean isRarelyUsed()
    {
        return false;
    }

	public String getListString()
	{
        // USA_CANADA renders as "(1) USA/Canada"; toString reuses this.
        return "("+String.valueOf(areaCode)+") "+areaName;
	}

	public String getListTooltip()
	{
		return null;
	}

    public String toString()
    {
        return getListString();
    }

	public String getTableString()
	{
    	// Tables show only the name, without the code prefix used in lists.
    	return areaName;
	}

	public String getTableTooltip()
	{
		return null;
	}
}
