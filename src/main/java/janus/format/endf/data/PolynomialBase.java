package janus.format.endf.data;

import java.io.Serializable;

/**
<br> This class defines a base of polynomials. When the base is not the 
 * 		canonical one {1,x^1,x^2,x^3,...}, the coefficients must be transformed.
 * 		Each subclass must define the method <code>toCanonicalCoeffs</code>.
 
 */
public abstract class PolynomialBase implements Serializable {

	/** java serialization seed. */
	public static final long serialVersionUID = 5350643909130537284L;

	/** maximum degree for polynomials with a basis other than the canonical one. */
	public static final int DEGREE_MAX = 64;

	/**
	 <br>Transform the array of coefficients <code>specificCoeffs</code>
	 * 		in the specific base, in the canonical base.
	 
	 @param		specificCoeffs the coefficient in the specific base.

	 @return 	the coefficients in the canonical base.
	 */
	public abstract double[] toCanonicalCoeffs(double[] specificCoeffs);

}
