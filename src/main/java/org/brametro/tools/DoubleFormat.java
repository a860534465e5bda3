package org.brametro.tools;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**
 * Conversion double en string
 *
 * Essaie de limiter le nombre total de caractères utilisé.
 * Et ce sans sacrifier la précision.
 */

public class DoubleFormat
{
	/**
	 * Mode selectors passed to the constructor; any other value makes the constructor throw.
	 */
	public static final int MODE_STANDARD = 1;
	public static final int MODE_SCIENTIFIC = 2;
	public static final int MODE_ENGINEERING = 3;

    private int mode;
	private int maxDigitsNumber;
	private DecimalFormat decimalFormatSmall;
	private DecimalFormat decimalFormatBig;
    private DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols();


	/** Construit un convertiseur double en chaines.
	*
	* @param modeInit MODE_STANDARD, MODE_SCIENTIFIC, MODE_ENGINEERING
	* @param maxDigitsNumberInit le nombre de chiffres significatifs max en sortie
	*/

	public DoubleFormat(int modeInit, int maxDigitsNumberInit)
	{
		this.mode = modeInit;
		this.maxDigitsNumber = maxDigitsNumberInit;
		// Each mode builds two formats; format() uses the "big" one only when |d| lies outside
		// 1/1000 to 1000. In SCIENTIFIC and ENGINEERING both patterns are the same, so the split
		// only matters for STANDARD.
		switch(mode)
		{
			case MODE_STANDARD :
				decimalFormatSmall = new DecimalFormat("0.#");
				decimalFormatBig = new DecimalFormat("0.#E0##");
				decimalFormatSmall.setMaximumFractionDigits(maxDigitsNumberInit);
				decimalFormatBig.setMaximumFractionDigits(maxDigitsNumberInit);
				break;

			case MODE_SCIENTIFIC :
				decimalFormatSmall = new DecimalFormat("0.#E0");
				decimalFormatBig = new DecimalFormat("0.#E0");
				// One digit goes to the mantissa integer part, so 5 significant digits gives 4
				// fraction digits. Passing a count below 1 gives a negative maximum.
				decimalFormatSmall.setMaximumFractionDigits(maxDigitsNumberInit - 1);
				decimalFormatBig.setMaximumFractionDigits(maxDigitsNumberInit - 1);
				break;

			case MODE_ENGINEERING :
				decimalFormatSmall = new DecimalFormat("##0.#E0");
				decimalFormatBig = new DecimalFormat("##0.#E0");
				// Engineering mantissas can hold up to three integer digits, so 5 digits leaves 2
				// fraction digits. Counts below 3 give a negative maximum.
				decimalFormatSmall.setMaximumFractionDigits(maxDigitsNumberInit - 3);
				decimalFormatBig.setMaximumFractionDigits(maxDigitsNumberInit - 3);
				break;
			default :
				throw new RuntimeException(getClass() + " constructor");
		}
	}


	/** Vérifie que le résultat de la conversion est valide.
	 * @return <b>Double.NaN</b> si le test est raté <br>
	 * <b>l'erreur relative</b> si le test est réussi
	 */

	private static double check(double d, String s, int maxLength, int mode)
	{
		//------------------------------------------
		// Test de relecture de la chaine
		//------------------------------------------

		final double dreturned;

		try
		{
			// DecimalFormat follows the default locale and may emit ',' as the decimal separator,
			// which parseDouble rejects, so it is swapped for '.'.
			dreturned = Double.parseDouble(s.replace(',', '.'));
		}
		catch(NumberFormatException e)
		{
			System.out.println(d + " -> " + s + " : not parsable");
			return Double.NaN;
		}

		// Relative error of the round trip. If the string reads back as 0 (d = 0), this is
		// infinite or NaN, and that value is added into the test mean.
		final double err = Math.abs(1.0 - d / dreturned);

		//------------------------------------------
		// Taille max
		//------------------------------------------

    	if(s.length() > maxLength)
    	{
    		System.out.println(d + " -> " + s + " : too long... (" + (s.length() - maxLength) + " char)");
    		return Double.NaN;
    	}

		//------------------------------------------
		// Cohérence de l'exposant
		//------------------------------------------

		switch(mode)
		{
			case MODE_STANDARD :
			break;

			case MODE_SCIENTIFIC :
			// In scientific mode a comma may only sit at index 1, just after one mantissa digit. A
			// '.' separator, or a leading minus sign, is not covered by this check.
			if(s.indexOf(",") != 1 && s.indexOf(",") >= 0)
			{
    			System.out.println(d + " -> " + s + " : point mal place pour SCI...");
    			return Double.NaN;
			}
			break;

			case MODE_ENGINEERING :
			// Lowercase 'e' is the exponent marker written by removeTrailingZeros, not
			// DecimalFormat's 'E'.
			final int iExponent = s.indexOf("e");
			if(iExponent > 0)
			{
				final long exponent = Math.round(Double.parseDouble(s.substring(iExponent + 1)));

            	// Engineering notation requires exponents that are multiples of 3, for example
            	// 12.5e3, not 1.25e4.
            	if(exponent % 3 != 0)
                {
                	System.out.println(d + " -> " + s + " : mauvais exposant pour ENG...");
                	return Double.NaN;
                }
			}
			break;
		}

		//------------------------------------------
		// Résultat : erreur relative
		//------------------------------------------

    	return err;
    }


	public String format(double d)
	{
		// True when |d| > 1000 or |d| < 0.001. For d = 0, log gives -Infinity, whose absolute
		// value is Infinity, so 0 takes the big-format branch.
		if(Math.abs(Math.log(Math.abs(d))) > Math.log(1000))
		{
			return removeTrailingZeros(decimalFormatBig.format(d));
		}
		else
		{
			return removeTrailingZeros(decimalFormatSmall.format(d));
		}
    }


	/**  Test de la classe
	 */

	public static void main(String args[])
	{
		final int nbTests = 2000;
		final int nbChiffresUtiles = 5;
		// When true, only values whose Double.toString is longer than nbChiffresUtiles + 1
		// characters are tested.
		final boolean onlyFoireux = false; //true : ne teste que les doubles à représentation longue

		// Standard

		for(int i = 2; i < 8; i++)
		{
			final DoubleFormat df = new DoubleFormat(MODE_STANDARD, i);
			System.out.print(df + " : ");
	        final double meanLog = test(df, nbTests, nbChiffresUtiles, onlyFoireux);
	        System.out.println(meanLog);
		}

		// Scientifiques

		for(int i = 2; i < 8; i++)
		{
			final DoubleFormat df = new DoubleFormat(MODE_SCIENTIFIC, i);
			System.out.print(df + " : ");
	        final double meanLog = test(df, nbTests, nbChiffresUtiles, onlyFoireux);
	        System.out.println(meanLog);
		}

		// Ingénieur

		for(int i = 2; i < 8; i++)
		{
			final DoubleFormat df = new DoubleFormat(MODE_ENGINEERING, i);
			System.out.print(df + " : ");
	        final double meanLog = test(df, nbTests, nbChiffresUtiles, onlyFoireux);
	        System.out.println(meanLog);
		}
	}


	/** Suppression des 0 terminaux de la partie fractionnaire.
	*/

	private String removeTrailingZeros(String tmp)
	{
		String digit;
		String fractionnalPart;
		String exponent;
		// Only ',' is searched for, so this field split relies on a locale whose separator is a
		// comma. With '.', the whole mantissa is treated as digits.
		final int iComma = tmp.indexOf(",");
		final int iExponent = tmp.indexOf("E");

		// Extraction des champs

		if(iComma == -1)
		{
			if(iExponent == -1)
			{
   				digit = tmp;
   				fractionnalPart = "";
   				exponent = "0";
   			}
   			else
   			{
   				digit = tmp.substring(0, iExponent);
   				fractionnalPart = "";
   				exponent = tmp.substring(iExponent + 1, tmp.length());
   			}
		}
		else
		{
			if(iExponent == -1)
   			{
   				digit = tmp.substring(0, iComma);
   				fractionnalPart = tmp.substring(iComma + 1, tmp.length());
   				exponent = "0";
   			}
   			else
   			{
   				digit = tmp.substring(0, iComma);
   				fractionnalPart = tmp.substring(iComma + 1, iExponent);
   				exponent = tmp.substring(iExponent + 1, tmp.length());
   			}
		}

		// Suppression des 0 à droite

		if(fractionnalPart.length() > 0)
		{
    		char ch[] = new char[fractionnalPart.length()];
    		fractionnalPart.getChars(0, fractionnalPart.length(), ch, 0);
    		int i;
    		// Stops at index 0 so one character always remains. For example "500" becomes "5", but
    		// "0" stays "0" and is then still printed after the separator.
    		for(i = ch.length - 1; ch[i] == '0' && i > 0; i--);
    		fractionnalPart = fractionnalPart.substring(0, i + 1);
        }

		// Résultat

		final StringBuffer result = new StringBuffer();
		// An empty integer part, such as from ".5", is written as "0".
		if(digit.length() > 0)
			result.append(digit);
		else
			result.append("0");

		// On ajoute le séparateur décimal
		if(fractionnalPart.length() > 0)
		{
			// The separator comes from the default locale, the same one DecimalFormat used, so
			// check() must accept ',' as well.
			result.append(decimalFormatSymbols.getDecimalSeparator());
			result.append(fractionnalPart);
		}

		// On ajoute l'exposant
		if(!exponent.equalsIgnoreCase("0"))
		{
			result.append('e');
			result.append(exponent);
		}

    	return result.toString();
	}


	/** Effectue un test exhaustif du convertisseur double -> string. <br>
	* Retourne l'erreur relative moyenne.
	*/

	private static double test(DoubleFormat df, int nbTests, int nbChiffresUtiles, boolean onlyFoireux)
	{
        double sumLog = 0.0;

        // -------------------------------------
        // Test 1 : nombres entre 0 et 10
        // -------------------------------------

        for(int i = 0; i < nbTests; i++)
        {
            double doubleFoireux;
            do
            {
                final long chiffresUtiles = Math.round(Math.random() * Math.pow(10.0, nbChiffresUtiles));
                // This yields values in [0, 10] with nbChiffresUtiles decimal places of
                // resolution. For example, with 5 digits, 12345 becomes 1.2345.
                doubleFoireux = (chiffresUtiles / Math.pow(10.0, nbChiffresUtiles)) * 10.0;
               }
	        while(onlyFoireux && !(Double.toString(doubleFoireux).length() > nbChiffresUtiles + 1));
                
            final String doubleStr = df.format(doubleFoireux);
            // The length limit allows 4 characters beyond the digit count, for the separator, 'e'
            // and the exponent. Each of the two loops adds its values divided by 2·nbTests, so the
            // total is the mean over both.
            sumLog += check(doubleFoireux, doubleStr, df.maxDigitsNumber + 4, df.mode) / (2.0 * nbTests);
        }

        // -------------------------------------
        // Test 2 : nombres entre 0 et 10^10
        // -------------------------------------

        for(int i = 0; i < nbTests; i++)
        {
            // The magnitude is spread log-uniformly up to 10^10, multiplied by a uniform factor.
            final double d = Math.random() * Math.pow(10, Math.random() * 10);
            final String doubleStr = df.format(d);
            sumLog += check(d, doubleStr, df.maxDigitsNumber + 4, df.mode) / (2.0 * nbTests);
        }

        return sumLog;
    }


    /** Représentation en string d'un DoubleFormat.
     * Exemple : "DF(STD-5)" pour un Double Format en mode standard
     * avec 5 chiffres significatifs
     */


    public String toString()
	{
		StringBuffer result = new StringBuffer();
		result.append("DF");
		result.append("(");
		switch(mode)
		{
			case MODE_STANDARD :
			result.append("STD");
			break;

			case MODE_SCIENTIFIC :
            result.append("SCI");
			break;

			case MODE_ENGINEERING :
            result.append("ENG");
			break;
		}
		result.append("-");
		result.append(maxDigitsNumber);
		result.append(")");
		return result.toString();
    }
}
