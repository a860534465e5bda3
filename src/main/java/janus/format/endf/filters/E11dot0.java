package janus.format.endf.filters;

import janus.math.bd.BigDecimal;

/**
 * A number read in the Fortran E11.0 form of ENDF fields: "1.234567+5", "-1.23456-12",
 * "1.234567E+05", "1.0D+3", " 12345" or a blank field (zero). Blanks are ignored, as with the
 * Fortran BN edit. The value is kept exactly as sign, mantissa digits and a power of ten.
 */
public class E11dot0 {

	private static final double[] POW10 = { 1e0, 1e1, 1e2, 1e3, 1e4, 1e5, 1e6, 1e7, 1e8, 1e9, 1e10,
			1e11, 1e12, 1e13, 1e14, 1e15, 1e16, 1e17, 1e18, 1e19, 1e20, 1e21, 1e22 };

	private final boolean negative;
	/** Mantissa digits without point nor leading zeros ("" for zero). */
	private final String digits;
	/** value = (negative ? -1 : 1) * digits * 10^exponent */
	private final int exponent;

	private E11dot0(boolean negative, String digits, int exponent) {
		this.negative = negative;
		this.digits = digits;
		this.exponent = exponent;
	}

	public static E11dot0 readE11dot0FormatString(String s) {
		char[] chars = new char[s.length()];
		s.getChars(0, chars.length, chars, 0);
		return parse(chars);
	}

	public static E11dot0 readE11dot0FormatString(byte[] bytes) {
		char[] chars = new char[bytes.length];
		for (int i = 0; i < bytes.length; i++)
			chars[i] = (char) (bytes[i] & 0xFF);
		return parse(chars);
	}

	/**
	 * @throws NumberFormatException if the characters are no E11.0 number
	 */
	private static E11dot0 parse(char[] chars) {
		StringBuffer mantissa = new StringBuffer(chars.length);
		boolean negative = false;
		boolean signSeen = false;
		boolean pointSeen = false;
		int nbDigits = 0;
		int fractionDigits = 0;
		int i = 0;
		int n = chars.length;
		// Mantissa: [sign] digits [. digits]
		for (; i < n; i++) {
			char c = chars[i];
			if (c == ' ')
				continue;
			if ((c == '-' || c == '+') && !signSeen && nbDigits == 0 && !pointSeen) {
				signSeen = true;
				negative = (c == '-');
			} else if (c >= '0' && c <= '9') {
				nbDigits++;
				if (mantissa.length() > 0 || c != '0')
					mantissa.append(c);
				if (pointSeen)
					fractionDigits++;
			} else if (c == '.' && !pointSeen) {
				pointSeen = true;
			} else {
				break;
			}
		}
		if (nbDigits == 0) {
			if (i == n && !signSeen && !pointSeen)
				return new E11dot0(false, "", 0); // blank field
			throw new NumberFormatException("No digits in E11.0 field [" + new String(chars) + "]");
		}
		// Exponent: (E|e|D|d)[sign]digits or sign digits
		int exp = 0;
		if (i < n) {
			char c = chars[i];
			if (c == 'E' || c == 'e' || c == 'D' || c == 'd')
				i++;
			else if (c != '+' && c != '-')
				throw new NumberFormatException("Bad character in E11.0 field [" + new String(chars) + "]");
			boolean expNegative = false;
			boolean expSignSeen = false;
			int expDigits = 0;
			for (; i < n; i++) {
				c = chars[i];
				if (c == ' ')
					continue;
				if ((c == '-' || c == '+') && !expSignSeen && expDigits == 0) {
					expSignSeen = true;
					expNegative = (c == '-');
				} else if (c >= '0' && c <= '9') {
					expDigits++;
					exp = exp * 10 + (c - '0');
					if (exp > 100000)
						throw new NumberFormatException("Exponent too large in E11.0 field [" + new String(chars) + "]");
				} else {
					throw new NumberFormatException("Bad exponent in E11.0 field [" + new String(chars) + "]");
				}
			}
			if (expDigits == 0)
				throw new NumberFormatException("Missing exponent in E11.0 field [" + new String(chars) + "]");
			if (expNegative)
				exp = -exp;
		}
		return new E11dot0(negative, mantissa.toString(), exp - fractionDigits);
	}

	public double doubleValue() {
		if (digits.length() == 0)
			return 0.0;
		double value;
		// Up to 15 digits and a power of ten up to 22 are exact doubles, so one product or one
		// quotient gives the correctly rounded value.
		if (digits.length() <= 15 && exponent >= -22 && exponent <= 22) {
			double m = Long.parseLong(digits);
			value = (exponent >= 0) ? m * POW10[exponent] : m / POW10[-exponent];
		} else {
			value = Double.parseDouble(digits + "E" + exponent);
		}
		return negative ? -value : value;
	}

	/**
	 * The exact value, with as many decimals as the field shows ("1.500000+0" gives 1.500000).
	 */
	public BigDecimal bigDecimalValue() {
		if (digits.length() == 0) {
			// Keep the decimals of a written zero ("0.000000+0" gives 0.000000).
			return exponent < 0 ? new BigDecimal("0E" + exponent) : BigDecimal.ZERO;
		}
		return new BigDecimal((negative ? "-" : "") + digits + "E" + exponent);
	}
}
