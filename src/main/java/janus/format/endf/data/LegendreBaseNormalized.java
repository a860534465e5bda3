package janus.format.endf.data;

import java.io.ObjectStreamException;

/**
<br>It represents an internal object to compute normalized Legendre 
 * 		polynomials, used for secondary energy distributions in MF5.
 
 **/
public class LegendreBaseNormalized extends PolynomialBase {

	/** java serialization seed. */
	public static final long serialVersionUID = 5350643909130537284L;
 
	/** unique instance of this class. */
	public static final LegendreBaseNormalized INSTANCE = new LegendreBaseNormalized();

	/**
	<br>Private constructor.
	 
	 **/
	private LegendreBaseNormalized() {		
	}
	
	/**
	<br>The behaviour of this method is basic. It is to substitute the lousy 
	 * 		de-serialized instance for one that has been properly initialised.
	 
	 **/
	private Object readResolve() throws ObjectStreamException {

		return INSTANCE;
	}

	/**
	<br>Transform the array of normalized Legendre coefficients 
	 * 		<CODE>specificCoeffs</CODE> in the canonical base.
	 
	 * @return	the array of coefficients in the canonical base.
	 * @param	specificCoeffs the array of Legendre coefficients in Legendre base.
	 * @see		LegendreBase#toCanonicalCoeffs(double[])
	 **/
	public double[] toCanonicalCoeffs(double[] specificCoeffs) {

		// The output holds one more term than the input, because a fixed constant 0.5 is
		// prepended. The input length must not exceed DEGREE_MAX, or LegendreBase throws.
		double[] tmp = new double[specificCoeffs.length + 1];

		tmp[0] = 0.5;
		for (int i = 1; i < tmp.length; i++) {
			// Input term i-1 is scaled by (2i+1)/2. For example, {a1} becomes {0.5, 1.5·a1}, which
			// in canonical form is 0.5 + 1.5·a1·x.
			tmp[i] = (2 * i + 1) / 2. * specificCoeffs[i - 1];
		}
	
		double[] result = LegendreBase.INSTANCE.toCanonicalCoeffs(tmp);
		return result;
	}
}
