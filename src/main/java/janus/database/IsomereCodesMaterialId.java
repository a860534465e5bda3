/*
 * Identifies a material by Z, mass number and an isomeric code string, and turns known codes into
 * readable text. Two static tables are filled once in the static block: one maps single codes and
 * the other maps combined or ratio codes to descriptions. getLongName, isKnownIsomerCodes and
 * getKnownCodesMaxLength all read these tables. Ordering and hashing use Z, then mass number, then
 * the code string, and getClassOrder places this class among the other MaterialId kinds when
 * MaterialIdComparator finds an equal sorting Z.
 */
package janus.database;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Material identified by Z, mass number and isomeric codes.
 */
public class IsomereCodesMaterialId extends ChartableMaterialId
{
	public static final long serialVersionUID = 5350643909130537284L;


	private int massNumber;
	private String isomericCodes;


	/**
	 * Maps single isomeric codes to descriptions. Keys are upper case, and the map is only written
	 * in the static block.
	 */
	private static HashMap knownCodes = new HashMap();
	/**
	 * Maps combined codes to descriptions, with + for sums, / for ratios and T for the sum of all
	 * isomers. These codes are accepted only when the caller allows combinations, and getLongName
	 * reads them as its second lookup.
	 */
	private static HashMap knownCodesCombinations;


	static
	{
		knownCodes.put("L","quasi metastable state");
		knownCodes.put("L1","1st quasi metastable state");
		knownCodes.put("L2","2nd quasi metastable state");

		knownCodesCombinations = new HashMap();
		knownCodesCombinations.put("M+G","metastable + ground");
		knownCodesCombinations.put("G+M","ground + metastable");
		knownCodesCombinations.put("G+M1","ground + 1st metastable");
		knownCodesCombinations.put("G+M2","ground + 2nd metastable");
		knownCodesCombinations.put("M1+G","1st metastable + ground");
		knownCodesCombinations.put("M2+G","2nd metastable + ground");
		knownCodesCombinations.put("M1+M2","1st metastable + 2nd metastable");
		knownCodesCombinations.put("M1/M2","ratio 1st metastable / 2nd metastable");
		knownCodesCombinations.put("M2/M1","ratio 2nd metastable / 1st metastable");
		knownCodesCombinations.put("M2/M1+M2","ratio 2nd metastable / 1st metastable + 2nd metastable");
		knownCodesCombinations.put("M/G","ratio metastable / ground");
		knownCodesCombinations.put("M1/G","ratio 1st metastable / ground");
		knownCodesCombinations.put("M2/G","ratio 2nd metastable / ground");
		knownCodesCombinations.put("M1+M2/G","ratio 1st metastable + 2nd metastable / ground");
		knownCodesCombinations.put("G/M1+M2","ratio ground / 1st metastable + 2nd metastable");
		knownCodesCombinations.put("M/M+G","ratio metastable / metastable + ground");
		knownCodesCombinations.put("G/M1+G","ratio ground / 1st metastable + ground");
		knownCodesCombinations.put("M1/G+M1","ratio 1st metastable / ground + 1st metastable");
		knownCodesCombinations.put("M2/M2+G","ratio 2nd metastable / 2nd metastable + ground");
		knownCodesCombinations.put("M2/G+M1","ratio 2nd metastable / ground + 1st metastable");
		knownCodesCombinations.put("M2/G+M2","ratio 2nd metastable / ground + 2nd metastable");
		knownCodesCombinations.put("G+L","ground + quasi metastable");
		knownCodesCombinations.put("L/G","ratio quasi metastable / ground");
		knownCodesCombinations.put("L1/G","ratio 1st quasi metastable / ground");
		knownCodesCombinations.put("L2/G","ratio 2nd quasi metastable / ground");
		knownCodesCombinations.put("L1+L2/G","ratio 1st quasi metastable + 2nd quasi metastable / ground");
		knownCodesCombinations.put("G/M","ratio ground / metastable");
		knownCodesCombinations.put("G/M1","ratio ground / 1st metastable");
		knownCodesCombinations.put("G/M2","ratio ground / 2nd metastable");
		knownCodesCombinations.put("G/T","ratio ground / sum of all isomers");
		knownCodesCombinations.put("M/T","ratio metastable / sum of all isomers");
		knownCodesCombinations.put("L/T","ratio quasi metastable / sum of all isomers");
		knownCodesCombinations.put("L1/T","ratio 1st quasi metastable / sum of all isomers");
		knownCodesCombinations.put("L2/T","ratio 2nd quasi metastable / sum of all isomers");
		knownCodesCombinations.put("M1/T","ratio 1st metastable / sum of all isomers");
		knownCodesCombinations.put("M2/T","ratio 2nd metastable / sum of all isomers");
		knownCodesCombinations.put("M1+M2/T","ratio 1st metastable + 2nd metastable / sum of all isomers");
		knownCodesCombinations.put("T/M2","ratio sum of all isomers / 2nd metastable");
	}


	/**
	 * @param Z is the atomic element.
	 * @param massNumber is the mass number.
	 * @param isomericCodes is the isomeric symbol.
	 */
	public IsomereCodesMaterialId(int Z, int massNumber, String isomericCodes)
	{
		// isomericCodes is stored as given, with no case change or null check. hashCode and
		// compareToSameClass dereference it, so it must be non-null.
		super(Z);

		this.massNumber = massNumber;
		this.isomericCodes = isomericCodes;
	}


	/**
	 * The mass number is stored directly and is not derived from Z and a neutron count.
	 */
	public int getA()
	{
		return massNumber;
	}

	public String getIsomericCodes()
	{
		return isomericCodes;
	}


	public int getType()
	{
		return ISOMERECODES;
	}


	protected int getClassOrder()
	{
		return ORDER_ISOMERECODES;
	}

	public int compareToSameClass(MaterialId id)
	{
		// The argument must be of this class. MaterialIdComparator calls this only when the class
		// orders match; any other class makes the cast throw ClassCastException.
		IsomereCodesMaterialId other = (IsomereCodesMaterialId)id;

		if (Z != other.Z)
			return Z - other.Z;
		else if (massNumber != other.massNumber)
			return massNumber - other.massNumber;
		else
			return isomericCodes.compareTo(other.isomericCodes);
	}


	public int hashCode()
	{
		// The hash is 729*Z + 27*A + the code hash. These are the same fields compareToSameClass
		// compares, so ids that are equal under equals share a hash.
		return 3*3*3*3*3*3*Z + 3*3*3*massNumber + isomericCodes.hashCode();
	}


	public String getLongName()
	{
		StringBuffer buffer = new StringBuffer();

		String name = MaterialId.getNameFromZ(Z);
		buffer.append(name);

		buffer.append(' ');
		buffer.append(Integer.toString(massNumber));

		buffer.append(' ');
		// This lookup is case-sensitive, unlike isKnownIsomerCodes. Single codes are tried first,
		// then combinations, and an unknown code is printed raw. For example, M1/G gives ratio 1st
		// metastable / ground, but m1/g stays m1/g.
		String explanation = knownCodes.containsKey(isomericCodes) ? (String)knownCodes.get(isomericCodes) : (String)knownCodesCombinations.get(isomericCodes);
		buffer.append(explanation != null ? explanation : isomericCodes);

		return buffer.toString();
	}

	private String getSymbol()
	{
		// The result is the Z symbol, the mass number, a space, then the codes; symbol Xx with
		// A=95 and codes M+G gives Xx95 M+G.
		StringBuffer buffer = new StringBuffer();

		buffer.append(MaterialId.getSymbolFromZ(Z));
		buffer.append(Integer.toString(massNumber));
		buffer.append(' ');
		buffer.append(isomericCodes);
		return buffer.toString();
	}

	public String toShortString()
	{
		return getSymbol();
	}


	public String toString()
	{
		return getSymbol();
	}


	/**
	 * Check if the given isomeric codes are known.
	 * @param codes the isomeric codes to check.
	 * @param allowIsomericCodesCombinations allowed to accept isomeric chains.
	 */
	public static boolean isKnownIsomerCodes(String codes, boolean allowIsomericCodesCombinations)
	{
		// The input is upper-cased before lookup, so m1 matches M1. Because && binds tighter than
		// ||, combinations count only when the flag is true. A null code throws
		// NullPointerException.
		return knownCodes.containsKey(codes.toUpperCase()) ||
			allowIsomericCodesCombinations && knownCodesCombinations.containsKey(codes.toUpperCase());
	}


	/**
	 * Iterate over known codes to get max sring length.
	 */
	public static int getKnownCodesMaxLength()
	{
		// Returns the longest key across both tables; with the current entries that key is
		// M2/M1+M2, so the result is 8.
		int result = 0;

		Iterator iterator = knownCodes.keySet().iterator();
		while (iterator.hasNext())
		{
			String code = (String)iterator.next();
			result = Math.max(result, code.length());
		}

		iterator = knownCodesCombinations.keySet().iterator();
		while (iterator.hasNext())
		{
			String code = (String)iterator.next();
			result = Math.max(result, code.length());
		}

		return result;
	}
}
