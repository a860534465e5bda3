/*
 * Holds one beta line's energy, intensity, positron intensity and transition type, which are fixed
 * after construction, and renders them as one fixed-width text record. toString writes each number
 * in scientific notation, right-justified to 11 columns, with two zero error columns and a
 * constant flag block between the two groups of numbers.
 */
package janus.format.endf.data.decay.btspec;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.brametro.tools.StringToolbox;

public class BetaLine implements Serializable {

	public static final long serialVersionUID = 5350643909130537284L;

	private double lineEnergy;

	private double lineIntensity;

	private double positronIntensity;

	private int typeOfTransition;

	public BetaLine(
			double lineEnergy,
			double lineIntensity,
			double positronIntensity,
			int typeOfTransition) {
		this.lineEnergy = lineEnergy;
		this.lineIntensity = lineIntensity;
		this.positronIntensity = positronIntensity;
		this.typeOfTransition = typeOfTransition;
	}

	/**
	 * @return Returns the lineEnergy.
	 */
	public double getLineEnergy() {
		return this.lineEnergy;
	}

	/**
	 * @return Returns the lineIntensity.
	 */
	public double getLineIntensity() {
		return this.lineIntensity;
	}

	/**
	 * @return Returns the positronIntensity.
	 */
	public double getPositronIntensity() {
		return this.positronIntensity;
	}

	/**
	 * @return Returns the typeOfTransition.
	 */
	public int getTypeOfTransition() {
		return this.typeOfTransition;
	}

	public String toString() {

		StringBuffer sb = new StringBuffer();
		// US symbols force a dot as the decimal separator whatever the default locale is.
		DecimalFormat df = new DecimalFormat("#.000000000E0", new DecimalFormatSymbols(Locale.US));

		/* Energy,Intensity,error_energy, error_intensity in
		 11 columns each */

		sb.append(StringToolbox.rightJustisfy(df.format(this.lineEnergy), 11));
		sb.append(StringToolbox.rightJustisfy(df.format(this.lineIntensity), 11));
		// The energy and intensity uncertainties are always written as the text 0.0 rather than
		// through the number format.
		sb.append(StringToolbox.rightJustisfy("0.0", 11));
		sb.append(StringToolbox.rightJustisfy("0.0", 11));

		/*
		list 1
		sublist 0
		shell ZZZ
		subshell AAA
		inpar S
		branch "-n-"
		bdecay F */
		sb.append(" 1");
		// The flag block is appended as constant text with no padding, so its width never changes.
		sb.append("0");
		sb.append("ZZZ");
		sb.append("AAA");
		sb.append("S");
		sb.append("-n-");
		sb.append("F");

		/* positronIntensity and typeOfTransition in
		 11 columns each */

		sb.append(StringToolbox.rightJustisfy(df.format(this.positronIntensity), 11));
		// The integer transition type goes through the same scientific format as the doubles.
		sb.append(StringToolbox.rightJustisfy(df.format(this.typeOfTransition), 11));


		return sb.toString();
	}

}
