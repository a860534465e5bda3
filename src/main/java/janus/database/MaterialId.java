package janus.database;

import janus.db.RelativesRefs;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

/**
 * Identifier of a nuclear material.
 * the identifier generalize the Z atomic level by offering different classes to
 * identify either just with Z, A, with isomeres or just trailing isomeric codes.
 */
public abstract class MaterialId implements DatabaseLevelId, Serializable, Comparable
{
	public static final long serialVersionUID = 5350643909130537284L;


	//resource bundle for materials
	private static ResourceBundle lazzyMaterialsStrings = null;


	//resources prefixes and suffixes
	private static final String KEY_PREFIX = "z";
	/**
	 * Keys have the form prefix + Z + suffix, e.g. "z92.n" holds the name and "z92.s" the symbol.
	 * The "compounds" key holds a comma-separated list.
	 */
	private static final String KEY_NAME_SUFFIX = ".n";
	private static final String KEY_SYMBOL_SUFFIX = ".s";
	private static final String KEY_COMPOUNDS_CODES = "compounds";


	//valid types
	public static final int NATURAL = 1;
	public static final int ISOTOPIC = 2;
	public static final int ISOMERECODES = 3;
	public static final int COMPOUND = 4;
	public static final int SPECIAL = 5;
	public static final int ENDF_MAT = 6;


	//sorting order
	protected static final int ORDER_NATURAL = 1;
	protected static final int ORDER_ISOTOPIC = 2;
	protected static final int ORDER_ISOMERECODES = 3;
	protected static final int ORDER_COMPOUND = 4;
	protected static final int ORDER_SPECIAL = 5;
	protected static final int ORDER_ENDF_MAT = 6;


	public abstract int getType();

	protected abstract int getClassOrder();

	/**
	 * Ids are equal only when the types match and compareToSameClass returns 0, so
	 * compareToSameClass always gets an argument of its own class.
	 */
	public boolean equals(Object o)
	{
		if (o == this)
			return true;
		
		if (!(o instanceof MaterialId))
			return false;
		
		MaterialId id = (MaterialId)o;
		if (getType() != id.getType())
			return false;
		return (compareToSameClass(id) == 0);
	}

	public abstract int hashCode();

	/**
	 * Throws ClassCastException when o is not a MaterialId.
	 */
	public int compareTo(Object o)
	{
		return MaterialIdComparator.compare(this, (MaterialId)o);
	}

	/**
	 * To be implemented in each subclass.
	 * Method expected the same class for both this object and the parameter!
	 */
	protected abstract int compareToSameClass(MaterialId id);


	public void completeRefs(RelativesRefs refs)
	{
		refs.setMaterialId(this);
	}

	public abstract String getLongName();

	public abstract String toShortString();

	public abstract String toString();


	/**
	 * Get the resource bundle containing material identification.
	 */
	private static ResourceBundle getMaterialsStrings()
	{
		if (lazzyMaterialsStrings == null)
			lazzyMaterialsStrings = ResourceBundle.getBundle("materials");
		return lazzyMaterialsStrings;
	}

	private static String getResourceKeyFromZ(int Z)
	{
		return KEY_PREFIX + Integer.toString(Z);
	}

	/**
	 * Get the material name by its atomic Z.
	 */
	public static String getNameFromZ(int Z)
	{
		try
		{
			// An unlisted Z from 101 to 999 gets the systematic name. Above 999, generateName
			// throws IllegalArgumentException. At 100 or below the result is "NoName".
			return getMaterialsStrings().getString(getResourceKeyFromZ(Z) + KEY_NAME_SUFFIX);
		}
		catch (MissingResourceException e)
		{
			//Z > 100 ? use IUPAC
			if (Z > 100)
				return IUPAC.generateName(Z);
			else
				return "NoName";
		}
	}

	/**
	 * Get the material symbol by its atomic Z.
	 */
	public static String getSymbolFromZ(int Z)
	{
		try
		{
			// An unlisted Z outside 101 to 999 gets a placeholder such as "(Z=1234)".
			return getMaterialsStrings().getString(getResourceKeyFromZ(Z) + KEY_SYMBOL_SUFFIX);
		}
		catch (MissingResourceException e)
		{
			//Z > 100 && Z < 1000? use IUPAC
			if (Z > 100 && Z < 1000)
				return IUPAC.generateSymbol(Z);
			else
				return "(Z=" + Z + ")";
		}
	}

	/**
	 * Extract the Z value from a resourceKey.
	 */
	private static int getZFromResourceKey(String key)
	{
		try
		{
			// Takes the text between the prefix and the first dot, e.g. "z92.n" gives 92.
			// Non-numeric text gives MIN_VALUE.
			return Integer.parseInt(key.substring(KEY_PREFIX.length(), key.indexOf('.')));
		}
		catch (NumberFormatException e)
		{
			return Integer.MIN_VALUE;
		}
	}

	/**
	 * Get the atomic Z given the material name.
	 * Return Integer.MIN_VALUE if bad name.
	 */
	public static int getZFromName(String name)
	{
		// Scans every name key and ignores case. The first match wins; the IUPAC parse is tried
		// only if nothing matches.
		String nameTrim = name.trim();
		ResourceBundle materialsStrings = getMaterialsStrings();

		Enumeration materialKeys = materialsStrings.getKeys();
		while (materialKeys.hasMoreElements())
		{
			String key = (String)materialKeys.nextElement();
			if (!key.endsWith(KEY_NAME_SUFFIX))
				continue;
			String s = materialsStrings.getString(key);
			if (s.equalsIgnoreCase(nameTrim))
				return getZFromResourceKey(key);
		}

		int iupacZ = IUPAC.getZFromName(nameTrim);
		// The IUPAC parser signals failure with MIN_VALUE, so any non-negative result is a parsed
		// Z.
		if (iupacZ >= 0)
			return iupacZ;
		
		return Integer.MIN_VALUE;
	}


	/**
	 * Get the atomic Z given the material symbol.
	 * Return Integer.MIN_VALUE if bad symbol.
	 */
	public static int getZFromSymbol(String symbol)
	{
		String symbolTrim = symbol.trim();

		//case-sensitive singletons checked before the case-insensitive lookup
		if (symbolTrim.equals("n"))
			return 0; //neutron is Z = 0 and A = 1

		if (symbolTrim.equals("N"))
			return 7; //N is nitrogen

		ResourceBundle materialsStrings = getMaterialsStrings();

		Enumeration materialKeys = materialsStrings.getKeys();
		while (materialKeys.hasMoreElements())
		{
			String key = (String)materialKeys.nextElement();
			if (!key.endsWith(KEY_SYMBOL_SUFFIX))
				continue;
			String s = materialsStrings.getString(key);
			// Matching ignores case, so "fe" and "FE" resolve alike. Only "n" and "N", handled
			// above, are case-sensitive.
			if (s.equalsIgnoreCase(symbolTrim))
				return getZFromResourceKey(key);
		}

		//fall back to the IUPAC systematic symbols
		int iupacZ = IUPAC.getZFromSymbol(symbolTrim);
		if (iupacZ >= 0)
			return iupacZ;
		
		return Integer.MIN_VALUE;
	}




	/**
	 * Check if a compound code is known or not in the '.properties' resource.
	 * @param compoundCode the compound code to get in the resource.
	 * @return true if the compound code is known, false otherwise.
	 */
	public static boolean isValidCompoundCode(String compoundCode)
	{
		try
		{
			String compoundCodeTrimmed = compoundCode.trim();
			ResourceBundle materialsStrings = getMaterialsStrings();
			// Tokens are trimmed and compared ignoring case. A missing "compounds" key gives
			// false.
			String codesList = materialsStrings.getString(KEY_COMPOUNDS_CODES);

			StringTokenizer st = new StringTokenizer(codesList, ",");

			String t;
			// Returns true on the first matching token and false once the tokens run out,
			// including when the list is empty.
			do
			{
				if (!st.hasMoreTokens())
					return false; //not found

				t = st.nextToken();
			}while (!t.trim().equalsIgnoreCase(compoundCodeTrimmed));

			return true; //found
		}
		catch(MissingResourceException e)
		{
			return false;
		}
	}

	

	/**
	 * Transform text in a relative materialId only in the ZZ-AAA[-ST] case.
	 * This is used to force the type of a material and to allow entering a materialId without entering a class.
	 * @throws IllegalArgumentException if text is not a natural, isotope or isomere number.
	 */
	public static MaterialId decode(String text) throws IllegalArgumentException
	{
		try
		{
			// "-" is the delimiter, so negative numbers can't be written, and empty tokens such as
			// in "92--235" are skipped. For example, "92-235" gives an isotope with N=143 in state
			// 0, and "26-0" gives the natural element.
			StringTokenizer st = new StringTokenizer(text, "-");
			
			if (st.countTokens() != 2 && st.countTokens() != 3)
				throw new IllegalArgumentException("Bad material Id : [" + text + "], should be ZZ-AAA[-ST]");
			
			String zStr = st.nextToken().trim();
			String aStr = st.nextToken().trim();
			String stateStr; 
			if (st.hasMoreTokens())
				stateStr = st.nextToken().trim(); //3rd parameters: isometric state
			else
				stateStr = "0";  //ground state by default
			
			int z  = Integer.parseInt(zStr);
			try
			{
				int a = Integer.parseInt(aStr);
				// A=0 marks a natural element; any state token is then never parsed.
				if (a == 0)
					return new NaturalMaterialId(z);
				else 
				{					
					int state = Integer.parseInt(stateStr);
					return new IsotopeMaterialId(z, a - z, state);  // isotopes and isomers
				}					
			}
			catch(NumberFormatException e1) //a may be anything 
			{
				// When A is not numeric, e.g. "6-XYZ", the A token becomes the compound code.
				return new CompoundMaterialId(z, aStr);
			} 
		}
		catch (NumberFormatException e)
		{
			throw new IllegalArgumentException("Bad material Id : [" + text + "]");
		}

	}

	
	
}
