/*
 * Fixes LTY at 1 for the ratio-to-standard list parsing done in its base class. Both its variance
 * and its group covariance return 0 for any arguments, whether inside or outside its range.
 */
package janus.format.endf.data.cross.covariances;

import janus.data.DataException;
import janus.format.endf.problems.ENDF_Exception;
import janus.format.endf.records.ENDF_LIST;

public class CovarianceMatrixComponentNC_LTY1 extends CovarianceMatrixComponentNC_LTY123 {
    public static final long serialVersionUID = 5350643909130537284L;

    public CovarianceMatrixComponentNC_LTY1(ENDF_LIST list) throws ENDF_Exception {
	super(1, list);
    }

    public double getGroupCovariance(double xMin, double xMax, double yMin, double yMax, double averagedXSection,
	    double averagedYSection) throws DataException {
	return 0;
    }

    public double getVariance(double sigmaE, double E) throws DataException {
	return 0;
    }
}
