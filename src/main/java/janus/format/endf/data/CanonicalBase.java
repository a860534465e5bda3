/*
 * Provides the canonical polynomial base as a serializable singleton, in which the basis
 * polynomial of a given degree has the single coordinate 1 at that degree. Coordinates are
 * 65-entry unit vectors, and converting coefficients into this base only drops trailing zeros.
 */
package janus.format.endf.data;

import janus.format.endf.problems.ENDF_Exception;

import java.io.ObjectStreamException;
import java.util.Arrays;

public class CanonicalBase extends PolynomialBase
{
    ///// CONSTANTS /////

    /** single instance of the CanonicalBase */

    public static final CanonicalBase INSTANCE;

    static
    {
        INSTANCE = new CanonicalBase();
    }

    ///// CLASS ATTRIBUTES /////

    public static final long serialVersionUID = 5350643909130537284l;

    ///// CONSTRUCTORS /////

    /** default CanonicalBase constructor (private => singleton) */

    private CanonicalBase()
    {
        super();
    }

    /** readResolve to keep CanonicalBase as a singleton */

    private Object readResolve()
        throws ObjectStreamException
    {
        // Deserialization would otherwise create a second instance; returning INSTANCE keeps
        // comparisons by identity against it working.
        return INSTANCE;
    }

    ///// PolynomialBase /////

    public double[] getPolynomialCanonicalCoordinates(int degree)
        throws ENDF_Exception
    {
        // Degrees run from 0 to 64 to match the 65-entry result; anything else throws
        // IllegalArgumentException.
        if (degree < 0 || degree > 64)
        {
            throw new IllegalArgumentException("Degree of the polynomials must be between 0 and 64 !");
        }

        double[] result = new double[65];
        Arrays.fill(result, 0.d);
        result[degree] = 1.d;
        return result;
    }

    public double[] toCanonicalCoeffs(double[] specificCoeffs)
    {
        int k;

        // Scans down from the end to the last nonzero coefficient: for {2, 0, 3, 0, 0} k stops at
        // 2 and the result is {2, 0, 3}, while an all-zero or empty input leaves k = -1 and yields
        // an empty array.
        for (k = specificCoeffs.length - 1; k >= 0 && specificCoeffs[k] == 0.; k--);
        /* k contains the highest index != 0 */
        double[] result = new double[k + 1];
        System.arraycopy(specificCoeffs, 0, result, 0, k + 1);
        return result;
    }
}
