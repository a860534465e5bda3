package janus.format.endf.filters;

import janus.math.bd.BigDecimal;

/**
 * Reads ENDF-style numbers ("1.234567+5", "1.2E-3", "-4.5", blank for zero) of any width into
 * exact BigDecimals.
 */
public class E11dot02 {

	/**
	 * @throws NumberFormatException if s is no such number
	 */
	public static BigDecimal parseAsBigDecimal(String s) {
		return E11dot0.readE11dot0FormatString(s).bigDecimalValue();
	}
}
