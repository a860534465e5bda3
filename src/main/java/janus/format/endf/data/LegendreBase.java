package janus.format.endf.data;

import java.io.ObjectStreamException;
import java.util.Arrays;

/**
<br>It represents an internal object to compute legendre polynomials, used 
 * 		for angular distributions coded in MF4, but also in MF6
 * 		and MF9.
 
 * @see PolynomialBase
 **/
public class LegendreBase extends PolynomialBase {

    /** java serialization seed. */
	public static final long serialVersionUID = 5350643909130537284L;
 
	/** unique instance of polynomials base. */
	public static final LegendreBase INSTANCE = new LegendreBase();

	/** values of Legendre polynomials in the different base. */
    private static double[][] legendre = new double[DEGREE_MAX + 1][DEGREE_MAX+1];

	/** 
	 * Legendre values in the canonical base. In Legendre base P[n] is an
	 * <CODE>n</CODE> degree polynomial, computed with the recurrence
	 * n P[n] = (2n-1) x P[n-1] - (n-1) P[n-2].
	 */
	static {
        for (int i = 0; i <= DEGREE_MAX; i++){
            for (int j = 0; j <= DEGREE_MAX; j++){
				legendre[i][j] = 0;
			}
		}

		legendre[0][0] = 1;
		legendre[1][0] = 0;
		legendre[1][1] = 1;

        for (int i = 2; i <= DEGREE_MAX; i++) {
			// The x term contributes nothing to the x^0 coefficient, so only the P[n-2] term
			// remains. For example, P2 gets -1/2, since P2 = (3x^2-1)/2.
			legendre[i][0] = (1 - i) * legendre[i - 2][0] / i;
			for (int j = 1; j <= i; j++) {
				// For j = i-1 and j = i, legendre[i-2][j] is 0 because P[i-2] has degree i-2. The
				// sum therefore reduces to the x·P[i-1] term.
				legendre[i][j] = ((2 * i - 1)
						* legendre[i - 1][j - 1]
						- (i - 1)
						* legendre[i - 2][j]) / i;
			}
            for (int j = i + 1; j <= DEGREE_MAX; j++){
				legendre[i][j] = 0;
			}
		}
	}

	/**
	<br>Private constructor.
	 
	 **/
	private LegendreBase(){}
	
	/**
	<br>The behaviour of this method is basic. It is to substitute the lousy 
	 * 		de-serialized instance for one that has been properly initialised.
	 
	 **/
	private Object readResolve() throws ObjectStreamException {
		// This keeps INSTANCE the only instance after deserialization.
		return INSTANCE;
	}

	/**
	<br>Return the values of the <CODE>n</CODE> degree Legendre polynomial in
	 * 		the canonical base (that values are the coefficients of the x^i
	 * 		power in the legendre polynomial).
	 
	 * @return The <CODE>n</CODE> degree Legendre polynomial coefficients.
	 * @param  n			the degree of the polynomial basis.
	 **/
	public double[] getPolynomialCanonicalCoordinates(int n){
        if (n < 0 || n > DEGREE_MAX)
			throw new IllegalArgumentException(
                    "Degree of the Legendre polynomials " +
                    " must be between 0 and " + DEGREE_MAX + " !");
		// This returns the shared table row itself, so callers must not write into it or every
		// later conversion will change.
		return legendre[n];
	}

	/**
	<br>Multiply the array of Legendre coefficients <CODE>specificCoeffs</CODE> 
	 *  	in the Legendre base with values in the canonical base.
	 
	 * @return	the vector of coefficients in the canonical base.
	 * @param	specificCoeffs the array of Legendre coefficients in Legendre base.
	 **/
	public double[] toCanonicalCoeffs(double[] specificCoeffs) {
        double[] canonicalCoeffsTmp = new double[DEGREE_MAX + 1];
		Arrays.fill(canonicalCoeffsTmp, 0.);

		// More than DEGREE_MAX+1 coefficients make getPolynomialCanonicalCoordinates throw
		// IllegalArgumentException.
		for (int i = 0; i < specificCoeffs.length; i++) {
			double[] ithBasePolynomial = getPolynomialCanonicalCoordinates(i);
            for (int j = 0; j <= DEGREE_MAX; j++) {
				canonicalCoeffsTmp[j] += specificCoeffs[i] * ithBasePolynomial[j];
				}
			}
        int k;
        // skip trailing zero coefficients
        for (k = DEGREE_MAX; k >= 0 && canonicalCoeffsTmp[k] == 0.; k--) {
			;
		}
		// If every coefficient is zero, or the input is empty, k ends at -1 and an empty array is
		// returned. For example, {0,0,1} gives {-0.5,0,1.5}.
		double[] result = new double[k + 1];
		System.arraycopy(canonicalCoeffsTmp, 0, result, 0, k + 1);
		return result;
	}

	/**
	<br>Transform the Legendre base polynomials to its string representation.
	 
	 * @return		the Legendre base polynomials to its string representation.
	 **/
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("Base de legendre :\n");
        for (int i = 0; i <= DEGREE_MAX; i++) {
			for (int j = 0; j <= i; j++) {
				sb.append(legendre[i][j] + "\t");
			}
			sb.append("\n");
		}
		return sb.toString();
	}
}
