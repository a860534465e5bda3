/*
 * Parses an NI list of LB 0 into NE energies Ek and NE-1 values Fk, each Fk applying to the
 * interval from its Ek to the next energy. It answers both variance and group covariance with the
 * raw Fk of the matching interval.
 */
package janus.format.endf.data.cross.covariances;

import janus.format.endf.problems.ENDF_Exception;
import janus.format.endf.records.ENDF_LIST;
import janus.math.DoubleRange;

public class CovarianceMatrixComponentNI_LB0 extends CovarianceMatrixComponentNI {
    public static final long serialVersionUID = 5350643909130537284L;

    private double[] Ek;

    private double[] Fk;

    public CovarianceMatrixComponentNI_LB0(ENDF_LIST list) throws ENDF_Exception {
	// A wrong LB is a caller mistake and raises IllegalArgumentException, while a wrong LT is a
	// data problem and is reported as an ENDF_Exception.
	if (list.getL2() != 0)
	    throw new IllegalArgumentException("Unexpected LB=" + list.getL2());

	if (list.getL1() != 0)
	    throw new ENDF_Exception("LT must be 0 for LB=0, found LT=" + list.getL1());

	// The data holds (E, F) pairs, and the last pair closes the grid; for example, 8 values give 4
	// energies and 3 intervals.
	int nbPairs = (list.getData().length / 2) - 1;

	Ek = new double[nbPairs + 1];
	Fk = new double[nbPairs];
	for ( int i = 0; i < nbPairs; i++ ) {
	    Ek[i] = list.getData()[i * 2];
	    Fk[i] = list.getData()[i * 2 + 1];
	}
	Ek[nbPairs] = list.getData()[nbPairs * 2];
	// The closing pair must carry F = 0.
	if (list.getData()[nbPairs * 2 + 1] != 0.)
	    throw new ENDF_Exception("Last F table value is not 0.0");

	range = new DoubleRange(Ek[0], Ek[Ek.length - 1]);
    }

    public String getRepresentation() {
	return "LB=0";
    }

    public String getRepresentationLong() {
	return "Absolute components correlated only within each Ek interval";
    }

    public double[] getXBounds() {
	return Ek;
    }

    public double[] getYBounds() {
	return Ek;
    }

    /**
     * Returns Fk as is, not scaled by the cross sections, unlike LB=1.
     */
    public double getGroupCovariance(double xMin, double xMax, double yMin, double yMax, double averagedXSection,
	    double averagedYSection) {
	// Both groups must lie within one interval; groups spread across intervals, or lying outside
	// the grid, get 0.
	for ( int i = 0; i < Ek.length - 1; i++ ) {
	    if (Ek[i] <= xMin && xMax <= Ek[i + 1] && Ek[i] <= yMin && yMax <= Ek[i + 1])
		return Fk[i];
	}
	return 0;
    }

    public double getVariance(double sigmaE, double E) {
	for ( int i = 0; i < Ek.length - 1; i++ ) {
	    // Intervals are half-open, so an E equal to the last energy, like any E outside the grid,
	    // yields NaN.
	    if (Ek[i] <= E && E < Ek[i + 1])
		return Fk[i];
	}
	return Double.NaN;
    }
}
