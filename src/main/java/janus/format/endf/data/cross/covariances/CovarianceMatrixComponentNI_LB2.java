/*
 * Parses an NI list of LB 2 into energies Ek and relative values Fk per interval, with correlation
 * between any two intervals. The covariance of two groups is the product of each group's own Fk,
 * each scaled by its averaged cross section.
 */
package janus.format.endf.data.cross.covariances;

import janus.format.endf.problems.ENDF_Exception;
import janus.format.endf.records.ENDF_LIST;
import janus.math.DoubleRange;

public class CovarianceMatrixComponentNI_LB2 extends CovarianceMatrixComponentNI {
    public static final long serialVersionUID = 5350643909130537284L;

    private double[] Ek;

    private double[] Fk;

    public CovarianceMatrixComponentNI_LB2(ENDF_LIST list) throws ENDF_Exception {
	if (list.getL2() != 2)
	    throw new IllegalArgumentException("Unexpected LB=" + list.getL2());

	if (list.getL1() != 0)
	    throw new ENDF_Exception("LT must be 0 for LB=2, found LT=" + list.getL1());

	// Uses the same list layout and checks as LB 0 and LB 1: (E, F) pairs, with the last one
	// closing the grid and required to have F = 0.
	int nbPairs = (list.getData().length / 2) - 1;

	Ek = new double[nbPairs + 1];
	Fk = new double[nbPairs];
	for ( int i = 0; i < nbPairs; i++ ) {
	    Ek[i] = list.getData()[i * 2];
	    Fk[i] = list.getData()[i * 2 + 1];
	}
	Ek[nbPairs] = list.getData()[nbPairs * 2];

	if (list.getData()[nbPairs * 2 + 1] != 0.)
	    throw new ENDF_Exception("Last F table value is not 0.0");

	range = new DoubleRange(Ek[0], Ek[Ek.length - 1]);
    }

    public String getRepresentation() {
	return "LB=2";
    }

    public String getRepresentationLong() {
	return "Fractional components correlated over all Ek intervals";
    }

    public double[] getXBounds() {
	return Ek;
    }

    public double[] getYBounds() {
	return Ek;
    }

    public double getGroupCovariance(double xMin, double xMax, double yMin, double yMax, double averagedXSection,
	    double averagedYSection) {
	double result=0;
	double Fx=0;
	double Fy=0;
	
	// The x and y groups are located independently, so they may sit in different intervals; a
	// group not inside any interval leaves its F at 0, and the result at 0. For example, Fx = 0.1
	// with sigma 2 and Fy = 0.2 with sigma 3 give 0.1·2·0.2·3 = 0.12.
	for ( int i = 0; i < Ek.length - 1; i++ ) {
	    if (Ek[i] <= xMin && xMax <= Ek[i + 1])
		Fx=Fk[i];
	    if (Ek[i] <= yMin && yMax <= Ek[i + 1])
		Fy=Fk[i];
	}
	// Intervals with Fk<=0 contribute nothing, even when they are covered. As for LB=1, the
	// result is not weighted by the group widths.
	if( Fx>0 && Fy>0)
	    result = Fx * averagedXSection * Fy * averagedYSection;
	return result;
    }

    public double getVariance(double sigmaE, double E) {
	// The variance is sigma squared times Fk squared; for example, F = 0.05 and sigma 10 give
	// 100·0.0025 = 0.25. An E outside the half-open intervals gives NaN.
	for ( int i = 0; i < Ek.length - 1; i++ ) {
	    if (Ek[i] <= E && E < Ek[i + 1])
		return sigmaE * sigmaE * Fk[i] * Fk[i];
	}
	return Double.NaN;
    }
}
