/*
 * Wraps an MT number as a comparable integer code and builds list, table and tooltip text for it
 * from the "mt" resource bundle. getMTDescription looks up the key mt<number>.text; the list,
 * table, tooltip and rarely-used checks all build on that lookup, while toString shows only the
 * number.
 */
package janus.database.endf;

import janus.data.IntCode;

import java.io.Serializable;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class MTCode implements  Serializable, Comparable, IntCode
{
	public final static long serialVersionUID=5350643909130537284L;
	/**
	 * Loaded once when the class initializes, so every lookup shares one bundle.
	 */
	private static ResourceBundle MTStrings = ResourceBundle.getBundle("mt");
	private int mt;

  public MTCode(int mt) {
    this.mt = mt;
  }


  public int compareTo(Object o)
  {
  	// Orders ascending by MT; comparing against anything that is not an MTCode throws
  	// ClassCastException.
  	MTCode other=(MTCode) o;

  	return mt-other.mt;
  }


  public int getMt () {
    return this.mt;
  }

	public static String getMTDescription(int MT)
	{
		// For MT 16 the key is mt16.text; a missing key yields null instead of an exception, which
		// callers read as no description.
		String key=new StringBuffer().append("mt").append(Integer.toString(MT)).append(".text").toString();

		String text;
		try {
			text = MTStrings.getString(key);
		}
		catch (MissingResourceException e) {
			text = null;
		}
		return text;
	}


	public int getIntValue() {
		return mt;
	}


	public boolean isRarelyUsed()
	{
		// Codes with no description, or whose text begins with "(not allowed" or "(unassigned",
		// count as rarely used.
		String mtDescription=getMTDescription(mt);

		if (mtDescription==null)
			return true;

		if (mtDescription.startsWith("(not allowed"))
			return true;

		if (mtDescription.startsWith("(unassigned"))
			return true;

		return false;
	}


	public String getListString ()
	{
		StringBuffer result=new StringBuffer();

		result.append("MT=");
		result.append(Integer.toString(mt));

		String description=getMTDescription(mt);
		if (description!=null)
		{
			result.append(" : ");
			result.append(description);
		}
		return result.toString();
	}	

	
	public String getListTooltip ()
	{
		return null;
	}



	public String toString ()
	{
		StringBuffer result=new StringBuffer();

		result.append("MT=");
		result.append(Integer.toString(mt));

		return result.toString();
	}

	public String getTableString ()
	{
		return getListString();
	}

	public String getTableTooltip ()
	{
		return MTCode.getMTDescription(mt);
	}



}
