/*
 * Identifies a data block by MT number, giving it short and long names and a command-line syntax.
 * Descriptions and a second code come from the keys mt<number>.text and mt<number>.x4sf3 of the
 * "mt" bundle, which getMTStrings loads on first use and then reuses. parseCmdLine reads the form
 * that getName produces, so MT18 round-trips to a ReactionId with MT 18.
 */
package janus.database.endf;

import janus.database.DataBlockId;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class ReactionId extends DataBlockId
{
	public final static long serialVersionUID=5350643909130537284L;
	private int MT;

	private static ResourceBundle lazzyMTStrings=null;


  public ReactionId(int MT) {
    this.MT = MT;
  }


	public int compareToDataBlockId(DataBlockId o)
	{
		// Sorts ascending by MT; o must be a ReactionId or the cast throws ClassCastException.
		ReactionId other=(ReactionId)o;
  	return MT-other.MT;
	}


  public String getLongName ()
	{
		StringBuffer result=new StringBuffer();

		result.append("MT=");
		result.append(Integer.toString(MT));

		// Without a bundle entry the long name is just MT=18; with one it becomes MT=18 : followed
		// by the description.
		String description=getMTDescription(MT);
		if (description!=null)
		{
			result.append(" : ");
			result.append(description);
		}
		return result.toString();
	}    
	
  public int getMT () {
    return this.MT;
  }


	public static String getMTDescription(int MT)
	{
		String key=new StringBuffer().append("mt").append(Integer.toString(MT)).append(".text").toString();

		String text;
		try {
			text = getMTStrings().getString(key);
		}
		catch (MissingResourceException e) {
			text = null;
		}
		return text;
	}

	public static String getMTExforSF3(int MT)
	{
		// For MT 18 the key is mt18.x4sf3; when the bundle lacks it the method returns null.
		String key=new StringBuffer().append("mt").append(Integer.toString(MT)).append(".x4sf3").toString();

		String code;
		try {
			code = getMTStrings().getString(key);
		}
		catch (MissingResourceException e) {
			code = null;
		}
		return code;
	}


	private static ResourceBundle getMTStrings()
	{
		if (lazzyMTStrings==null)
			lazzyMTStrings=ResourceBundle.getBundle("mt");
		return lazzyMTStrings;
	}

	public String getName ()
	{
		return new StringBuffer().append("MT").append(Integer.toString(MT)).toString();
	}

	public int getType ()
	{
		return 1;
	}

	public static DataBlockId parseCmdLine (String arg)
	{
		if (!arg.startsWith("MT"))
			throw new IllegalArgumentException("ReactionId must starts with 'MT'");

		// Everything after the prefix must parse as an int: MT18 gives 18 and MT-5 gives -5, while
		// MT alone or MT1a fails with IllegalArgumentException; a lowercase mt prefix is already
		// rejected above.
		String numberStr=arg.substring(2);
		try {
			int mt=Integer.parseInt(numberStr);
			return new ReactionId(mt);
		}
		catch (NumberFormatException e) {
				throw new IllegalArgumentException("Bad ReactionId syntax");
		}
	}

	public void streamSave (DataOutputStream out) throws IOException
	{
		throw new RuntimeException("NOT IMPLEMENTED");
	}

	public String toShortString()
	{
		return this.getName();
	}	


	public String toString ()
	{
		return this.getLongName();
	}

}
