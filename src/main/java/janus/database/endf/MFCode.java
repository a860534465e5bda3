/*
 * Wraps an MF number for display in lists and tables. Codes are ordered by number, and
 * descriptions are looked up in the "mf" resource bundle under keys such as "mf3.text". A code
 * whose description is missing, or starts with "?" or "Retired", counts as rarely used.
 */
package janus.database.endf;

import janus.data.IntCode;

import java.io.Serializable;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class MFCode implements Serializable, Comparable, IntCode {
	public static final long serialVersionUID=5350643909130537284L;

	/**
	 * Loaded once when the class is initialized; if the bundle cannot be found, getBundle throws
	 * and the class fails to initialize.
	 */
	private static ResourceBundle MFStrings = ResourceBundle.getBundle("mf");
	private int mf;


	public MFCode (int mf) {
		this.mf=mf;
	}


	public int compareTo (Object o) {
		MFCode other = (MFCode) o;
		// The sign of the difference gives the order; for example, MF 3 compared with MF 6 gives
		// -3.
		return mf - other.mf;
	}


	public int getMf () { return mf; }


	/**
	 * Returns null when the bundle has no entry for the key; for example, MF 99 looks up
	 * "mf99.text".
	 */
	public static String getMFDescription (int MF) {
		String key = "mf" + Integer.toString(MF) + ".text";
		try {
			return MFStrings.getString(key);
		} catch (MissingResourceException e) {
			// no description for this MF
		}
		return null;
	}


	public int getIntValue () { return mf; }


	public boolean isRarelyUsed () {
		String mfDescription=getMFDescription(mf);
		if (mfDescription==null) return true;
		if (mfDescription.startsWith("?")) return true;
		if (mfDescription.startsWith("Retired")) return true;
		return false;
	}


	/**
	 * For example, MF 3 with description D gives "MF=3 : D", and a code without a description
	 * gives just "MF=3".
	 */
	public String getListString () {
		StringBuffer result = new StringBuffer();
		result.append("MF=");
		result.append(Integer.toString(mf));
		String description = getMFDescription(mf);
		if (description!=null) {
			result.append(" : ");
			result.append(description);
		}
		return result.toString();
	}


	public String getListTooltip () {
		return null;
	}


	public String toString () {
		StringBuffer result = new StringBuffer();
		result.append("MF=");
		result.append(Integer.toString(mf));
		return result.toString();
	}


	public String getTableString () {
		return Integer.toString(mf);
	}


	public String getTableTooltip () {
		return getMFDescription(mf);
	}
}
