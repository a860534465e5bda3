package org.brametro.tools;

/**
 * Converts two-digit years to four-digit years.
 */
public class Y2KToolbox {

	private Y2KToolbox() {}

	/**
	 * Years below this get 2000 added, e.g. 14 becomes 2014 and 15 becomes 1915.
	 */
	private static final int LIMIT = 15;

	/**
	 * If twoDigitsYear is greater than 100, it is returned unchanged. Else if
	 * twoDigitsYear is less than 15, 2000 is added, otherwise 1900 is added.
	 *
	 * @param twoDigitsYear a year which must have 2 or 4 digits.
	 * @return year with four digits.
	 */
	public static int twoToFourDigits(int twoDigitsYear) {
		// Only values above 100 are returned as they are. 100 itself becomes 2000, and negative
		// values get 2000 added.
		if(twoDigitsYear > 100){
			return twoDigitsYear;
		} else if(twoDigitsYear < LIMIT){
			return 2000 + twoDigitsYear;
		} else {
			return 1900 +  twoDigitsYear;
		}
	}

	/**
	 * If twoDigitsYear is greater than 100, it is returned unchanged. Else if
	 * twoDigitsYear is less than 15, 2000 is added, otherwise 1900 is added.
	 *
	 * @param twoDigitsYear a year which must have 2 or 4 digits.
	 * @return year with four digits.
	 */
	public static Integer twoToFourDigits(Integer twoDigitsYear) {
		// A null argument throws a NullPointerException when it is unboxed.
		return new Integer(twoToFourDigits(twoDigitsYear.intValue()));
	}



}
