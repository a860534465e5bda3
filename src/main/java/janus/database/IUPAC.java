/*
 * Builds and parses systematic element names and three-letter symbols for atomic numbers 101 to
 * 999 by mapping each decimal digit of Z to a root in the shared roots table. generateName and
 * generateSymbol split Z into hundreds, tens and units digits, while getZFromName and
 * getZFromSymbol reverse that mapping and return Integer.MIN_VALUE instead of throwing on input
 * they cannot read.
 */
package janus.database;

import org.brametro.tools.StringToolbox;

/**
 * Temporary handling of elements above Z=100.
 */
public class IUPAC
{
	/**
	 * The index equals the decimal digit, and every root starts with a different letter, which
	 * getZFromSymbol relies on.
	 */
	private static String[] roots = {"nil", "un", "bi", "tri", "quad", "pent", "hex", "sept", "oct", "enn"};

	private IUPAC()
	{
	}


	/**
	 * Generate the systematic name for 101 <= Z <= 999.
	 */
	public static String generateName(int Z)
	{
		if (Z < 101 || Z > 999)
			throw new IllegalArgumentException("Z=" + Z);

		StringBuffer sb = new StringBuffer();
		// Example: Z=118 gives digits 1, 1, 8, so the roots are un, un, oct, giving Ununoctium.
		int root1 = Z / 100;
		int root2 = (Z / 10) % 10;
		int root3 = Z % 10;

		sb.append(roots[root1]);
		sb.append(roots[root2]);
		sb.append(roots[root3]);
		sb.setCharAt(0, Character.toUpperCase(sb.charAt(0)));
		sb.append("ium");

		String result = sb.toString();
		// Doubled letters are trimmed, so Z=190 builds Unennnilium and becomes Unennilium, and
		// Z=192 builds Unennbiium and becomes Unennbium.
		result = StringToolbox.replaceRecursively(result, "nnn", "nn");
		result = StringToolbox.replaceRecursively(result, "ii", "i");

		return result;
	}

	/**
	 * Generate the systematic symbol for 101 <= Z <= 999.
	 */
	public static String generateSymbol(int Z)
	{
		if (Z < 101 || Z > 999)
			throw new IllegalArgumentException("Z=" + Z);

		StringBuffer sb = new StringBuffer();
		int root1 = Z / 100;
		int root2 = (Z / 10) % 10;
		int root3 = Z % 10;

		// Example: Z=118 gives Uuo.
		sb.append(Character.toUpperCase(roots[root1].charAt(0)));
		sb.append(roots[root2].charAt(0));
		sb.append(roots[root3].charAt(0));

		return sb.toString();
	}

	/**
	 * If bad name, then function return Integer.MIN_VALUE.
	 */
	public static int getZFromName(String name)
	{
		String nameTrim = name.trim().toLowerCase();
		if (!nameTrim.endsWith("ium"))
			return Integer.MIN_VALUE;

		//patch in just case ennil is broken by first line
		if (nameTrim.indexOf("ennnil") >= 0)
			return Integer.MIN_VALUE;
		// Each replace restores letters that generateName trims, so every root can match whole.
		// Names that already hold the untrimmed form are rejected first, because generateName
		// never emits them.
		nameTrim = StringToolbox.replace(nameTrim, "ennil", "ennnil");
		if (nameTrim.indexOf("biium") >= 0)
			return Integer.MIN_VALUE;
		nameTrim = StringToolbox.replace(nameTrim, "bium", "biium");
		if (nameTrim.indexOf("triium") >= 0)
			return Integer.MIN_VALUE;
		nameTrim = StringToolbox.replace(nameTrim, "trium", "triium");

		//remove "ium" at the end
		nameTrim = nameTrim.substring(0, nameTrim.length() - "ium".length());

		//split into the parts
		int result = 0;
		int offset = 0;
		for (int i = 0; i < 3; i++)
		{
			if (offset >= nameTrim.length())
				return Integer.MIN_VALUE;

			//extract root
			int found = -1;
			for (int j = 0; j < roots.length; j++)
			{
				// The first matching root wins, so unennnil reads as un, enn, nil, giving 1, 9, 0,
				// that is 190.
				if (nameTrim.startsWith(roots[j], offset))
				{
					found = j;
					break;
				}
			}

			if (found < 0)
				return Integer.MIN_VALUE;

			result *= 10;
			result += found;
			offset += roots[found].length();
		}

		return result;
	}

	/**
	 * If bad symbol, then function return Integer.MIN_VALUE.
	 */
	public static int getZFromSymbol(String symbol)
	{
		// Each letter maps to the root with that first letter, so uuo gives 1, 1, 8, that is 118.
		String symbolTrim = symbol.trim().toLowerCase();
		if (symbolTrim.length() != 3)
			return Integer.MIN_VALUE;

		int result = 0;
		for (int i = 0; i < symbolTrim.length(); i++)
		{
			char ch = symbolTrim.charAt(i);
			int found = -1;
			for (int j = 0; j < roots.length; j++)
			{
				if (ch == roots[j].charAt(0))
				{
					found = j;
					break;
				}
			}

			if (found < 0)
				return Integer.MIN_VALUE;

			result *= 10;
			result += found;
		}

		return result;
	}
}
