/*
 * Parses the 7-character Energy Min and Energy Max fields of a CINDA line into CINDA_Energy
 * objects. parse classifies one field as meaningless, an alphabetic code from the dictionary, an
 * order of magnitude or a mantissa-exponent value, applying the rules that differ between Min and
 * Max fields. parseRange parses both fields, then checks their order and the codes that must stand
 * alone. Any breach throws CINDA_Exception.
 */
package janus.format.cinda.data;

import janus.data.dictionaries.cinda.DicAlphabeticEnergyCodes;
import janus.format.cinda.CINDA_Exception;
import janus.math.bd.BigDecimal;
import janus.math.units.BigDecimalValue;
import janus.math.units.NuclearUnit;

import org.brametro.tools.StringToolbox;

public class CINDA_EnergyParser {

	/**
	 * Plain holder for the two parsed bounds returned by parseRange.
	 */
	public static class Range {
		public CINDA_Energy min;
		public CINDA_Energy max;
	}

	private CINDA_EnergyParser() {

	}

	/**
	 * @param dicEnergyCodes
	 * @param cindaString
	 *            the 7 character string for the energy item (Min or Max)
	 * @param isMaxField
	 *            true if this is an Energy Max field
	 * @return a CINDA_Energy instance based on cindaString
	 * @throws CINDA_Exception
	 */
	protected static CINDA_Energy parse(DicAlphabeticEnergyCodes dicEnergyCodes, String cindaString, boolean isMaxField)
		throws CINDA_Exception {

		if (cindaString.length() != 7)
			throw new CINDA_Exception("Length of Energy " + (isMaxField ? "Max" : "Min") + " field must be 7",
				"length=" + cindaString.length());

		// Upper-casing first lets lower-case input match the dictionary and the code comparisons
		// below.
		cindaString = cindaString.toUpperCase();

		// '/' is accepted as meaningless only in the Min field; in the Max field it falls through
		// to the code and value parsing.
		if (!isMaxField && "/      ".equals(cindaString))
			return new CINDA_Energy(cindaString);

		String energyStrTrimmed = cindaString.trim();

		if (energyStrTrimmed.length() == 0)
			return new CINDA_Energy(cindaString);

		// UP in the Max field stands for the TR UP code.
		if (isMaxField && "UP     ".equals(cindaString))
			return new CINDA_Energy(cindaString, dicEnergyCodes.getAlphabeticEnergyCode("TR UP"));

		if (isMaxField && "TR     ".equals(cindaString))
			throw new CINDA_Exception("Energy code TR can only be used in Min field");

		if (isMaxField && "NDG    ".equals(cindaString))
			throw new CINDA_Exception("Energy code NDG can only be used in Min field");

		// The trimmed text must be a dictionary code and must also start in the first column, so a
		// code padded on the left throws.
		if (dicEnergyCodes.containsKey(energyStrTrimmed)) {
			if (cindaString.startsWith(" "))
				throw new CINDA_Exception("Code in Energy " + (isMaxField ? "Max" : "Min")
					+ " field should be left justified", cindaString);
			return new CINDA_Energy(cindaString, dicEnergyCodes.getAlphabeticEnergyCode(energyStrTrimmed));
		}

		//|--|--|--|--|--|--|--|
		// 1.2+06 -> -0.3-02 -> 1.6-02 -> -1.6-23 -> 01+08 -> -02-00

		String mantissa = StringToolbox.trimLeft(cindaString.substring(0, 4));
		String exponent = cindaString.substring(4);

		// A blank mantissa means only the exponent is given: "    -02" gives magnitude -2.
		if (mantissa.length() == 0) {
			// approx. order of magnitude

			if ("-00".equals(exponent))
				throw new CINDA_Exception("Bad exponent in Energy " + (isMaxField ? "Max" : "Min")
					+ " field (should be '+00')", cindaString);

			try {
				boolean neg = false;
				switch (exponent.charAt(0)) {
					case '+' :
						neg = false;
						break;
					case '-' :
						neg = true;
						break;
					default :
						throw new CINDA_Exception("Bad exponent in Energy " + (isMaxField ? "Max" : "Min") + " field",
							cindaString);
				}

				if ((exponent.charAt(1)) < '0' || (exponent.charAt(1)) > '9')
					throw new CINDA_Exception("Bad exponent in Energy " + (isMaxField ? "Max" : "Min") + " field",
						cindaString);
				int exponentTens = (exponent.charAt(1)) - '0';

				if ((exponent.charAt(2)) < '0' || (exponent.charAt(2)) > '9')
					throw new CINDA_Exception("Bad exponent in Energy " + (isMaxField ? "Max" : "Min") + " field",
						cindaString);
				int exponentUnits = (exponent.charAt(2)) - '0';

				// For example, "+12" gives 1*(1*10+2)=12.
				int approxMagnitude = (neg ? -1 : +1) * ((exponentTens * 10) + exponentUnits);

				return new CINDA_Energy(cindaString, approxMagnitude, isMaxField);
			} catch (NumberFormatException e) {
				throw new CINDA_Exception("Bad exponent in Energy " + (isMaxField ? "Max" : "Min") + " field",
					cindaString);
			}
		} else {
			// normal value
			try {
				// Joins mantissa and exponent as "1.2E+06", read as 1.2e6 eV; malformed text
				// surfaces as NumberFormatException and is rethrown as CINDA_Exception.
				BigDecimal bd =
					new BigDecimal(new StringBuffer().append(mantissa).append("E").append(exponent).toString());
				return new CINDA_Energy(cindaString, new BigDecimalValue(bd, NuclearUnit.ELECTRONVOLT));
			} catch (NumberFormatException e) {
				throw new CINDA_Exception("Bad value in Energy " + (isMaxField ? "Max" : "Min") + " field", cindaString);
			}
		}

	}

	public static Range parseRange(DicAlphabeticEnergyCodes dicEnergyCodes, String cindaStringMin, String cindaStringMax)
		throws CINDA_Exception {

		CINDA_Energy min = parse(dicEnergyCodes, cindaStringMin, false);
		CINDA_Energy max = parse(dicEnergyCodes, cindaStringMax, true);

		int minType = min.getType();
		int maxType = max.getType();

		// Order is checked only when both fields carry an energy. With a code on either side the
		// bounds may be equal, but two non-code fields must strictly increase. Comparisons with
		// NaN are false, so an NDG min passes this check.
		if ((minType != CINDA_Energy.TYPE_MEANINGLESS) && (maxType != CINDA_Energy.TYPE_MEANINGLESS)) {
			double eMin = min.getEquivalentEnergy();
			double eMax = max.getEquivalentEnergy();
			if ((minType == CINDA_Energy.TYPE_CODE) || (maxType == CINDA_Energy.TYPE_CODE)) {
				if (eMin > eMax) {
					throw new CINDA_Exception("Energy Min field > Max field", "[" + cindaStringMin + "][" + cindaStringMax
						+ "]");
				}
			} else {
				// For example, min "    +03" (1000 eV) with max "    +03" (9990 eV) passes,
				// because a max magnitude sorts at the top of its decade.
				if (eMin >= eMax) {
					throw new CINDA_Exception("Energy Min field >= Max field", "[" + cindaStringMin + "]["
						+ cindaStringMax + "]");
				}
			}
		}

		// NDG here and '/' below are Min codes that require a blank Max field.
		if ((minType == CINDA_Energy.TYPE_CODE) && (min.getEnergyCode().getEnergyCode().equals("NDG"))
			&& (maxType != CINDA_Energy.TYPE_MEANINGLESS)) {
			throw new CINDA_Exception("Energy code NDG must be used alone", "[" + cindaStringMin + "][" + cindaStringMax
				+ "]");
		}

		if ((minType == CINDA_Energy.TYPE_MEANINGLESS) && (cindaStringMin.equals("/      "))
			&& (maxType != CINDA_Energy.TYPE_MEANINGLESS)) {
			throw new CINDA_Exception("Energy code '/' must be used alone", "[" + cindaStringMin + "][" + cindaStringMax
				+ "]");
		}

		Range result = new Range();
		result.min = min;
		result.max = max;

		return result;
	}

}
