/*
 * Represents a cross section whose covariance is derived from other reactions. It holds
 * coefficients and MT numbers read from an ENDF list, and answers each query by summing, over
 * those MTs, the squared coefficient times the same query on that MT's own MF33 matrix. The
 * operand matrices are fetched on first use through the parent's origin connection and cached, so
 * setParent must have been called before any bounds, variance or group covariance request. Outside
 * the stored energy range, group covariance is 0 and variance is NaN.
 */
package janus.format.endf.data.cross.covariances;

import janus.connection.JanisConnectionException;
import janus.data.DataException;
import janus.data.DataId;
import janus.database.endf.ReactionId;
import janus.db.AbsoluteRefs;
import janus.format.endf.records.ENDF_LIST;
import janus.math.DoubleRange;
import janus.math.JMath;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.brametro.tools.ArraysToolbox;

public class CovarianceMatrixComponentNC_LTY0 extends CovarianceMatrixComponentNC {
    public static final long serialVersionUID = 5350643909130537284L;

    private static final Logger logger = Logger.getLogger(CovarianceMatrixComponentNC_LTY0.class);

    private DoubleRange range;

    private double[] coeffs;

    private int[] MTs;

    private transient Map lazyOperands;

    //
    // CONSTRUCTOR
    //

    public CovarianceMatrixComponentNC_LTY0(ENDF_LIST list) {
	// C1 and C2 bound the energy range, and N2 gives the number of (coefficient, MT) pairs that
	// follow in the data; each MT is stored rounded from its floating value. For example, data
	// {0.5, 2, -1.0, 4} with N2 = 2 gives coeffs {0.5, -1.0} and MTs {2, 4}.
	range = new DoubleRange(list.getC1().doubleValue(), list.getC2().doubleValue());
	int NCI = list.getN2();
	coeffs = new double[NCI];
	MTs = new int[NCI];
	for ( int i = 0; i < NCI; i++ ) {
	    coeffs[i] = list.getData()[i * 2];
	    MTs[i] = (int) Math.round(list.getData()[i * 2 + 1]);
	}
    }

    //
    // IMPLEMENTATION OF CovarianceMatrixComponent ABSTRACT PART
    //

    public String getRepresentation() {
	return "LTY=0";
    }

    public String getRepresentationLong() {
	return "Derived redundant cross section";
    }

    public DoubleRange getXRange() {
	return range;
    }

    public DoubleRange getYRange() {
	return range;
    }

    //
    // INTERNAL STUFF
    //

    /**
     * Retrieve the MF33 covariance matrix of the given MT from the origin connection.
     */
    private CovarianceMatrix getMatrix(int mt) throws DataException {
	try {
	    // Requests the MF33, LFS 0 matrix of this MAT that pairs the given MT with itself. It
	    // reuses the parent's origin references, replacing only the reaction and data ids. A
	    // connection failure becomes a DataException naming the MT.
	    int mat = parent.getYAxis().getMAT();
	    int mf = 33;
	    int lfs = 0;
	    AbsoluteRefs matrixRefs = new AbsoluteRefs(parent.getOriginRefs());
	    matrixRefs.setDatablockId(new ReactionId(mt));
	    matrixRefs.setDataIds(new DataId[] { ENDF_CovariancesData.ID,
		    new CovarianceMatrix.Id(mat, mf, mt, mat, mf, mt, lfs) });
	    CovarianceMatrix matrix = (CovarianceMatrix) parent.getOriginConnection().getJanisNode(matrixRefs);
	    return matrix;
	} catch (JanisConnectionException e) {
	    throw new DataException(
		    "Cannot retrieve NC LTY=0 'evaluated' section MT=" + mt, e);
	}
    }

    /**
     * The map is built on the first call and then kept; the method is synchronized so concurrent
     * callers do not both fetch the matrices. Because the field is transient, the map is null
     * again after deserialization and is rebuilt on demand.
     */
    private synchronized Map getOperands() throws DataException {
	if (lazyOperands == null) {
	    lazyOperands = new HashMap();
	    for ( int i = 0; i < MTs.length; i++ ) {
		int mt = MTs[i];
		CovarianceMatrix matrix = getMatrix(mt);
		lazyOperands.put(new Integer(mt), matrix);
	    }
	}
	return lazyOperands;
    }

    //
    // IMPLEMENTATION OF CovarianceMatrixComponent PART
    //

    public double[] getXBounds() throws DataException {
	// Keeps only those x boundaries of each operand that lie within this component's range, and
	// merges them, one operand at a time, into the accumulated array; with no MTs the result is
	// empty.
	double[] result = new double[0];
	for ( int i = 0; i < MTs.length; i++ ) {
	    Integer MTKey = new Integer(MTs[i]);
	    CovarianceMatrix operand = (CovarianceMatrix) getOperands().get(MTKey);
	    double[] xBounds = operand.getXBounds();
            double[] xTmp = new double[xBounds.length];
            // filter only values in range
            int iTmp = 0;
            for ( int j = 0; j < xBounds.length; j++ )
                if ( range.isInRange(xBounds[j]) )
                    xTmp[iTmp++] = xBounds[j];
            double[] xBoundsInRange = new double[iTmp];
            System.arraycopy(xTmp, 0, xBoundsInRange, 0, iTmp);
	    result = ArraysToolbox.mergeSortedArrays(result, xBoundsInRange);
	}
	return result;
    }

    /**
     * Applies the same procedure as getXBounds to each operand's y boundaries.
     */
    public double[] getYBounds() throws DataException {
	double[] result = new double[0];
	for ( int i = 0; i < MTs.length; i++ ) {
	    Integer MTKey = new Integer(MTs[i]);
	    CovarianceMatrix operand = (CovarianceMatrix) getOperands().get(MTKey);
	    double[] yBounds = operand.getYBounds();
            double[] yTmp = new double[yBounds.length];
            // filter only values in range
            int iTmp = 0;
            for ( int j = 0; j < yBounds.length; j++ )
                if ( range.isInRange(yBounds[j]) )
                    yTmp[iTmp++] = yBounds[j];
            double[] yBoundsInRange = new double[iTmp];
            System.arraycopy(yTmp, 0, yBoundsInRange, 0, iTmp);
	    result = ArraysToolbox.mergeSortedArrays(result, yBoundsInRange);
	}
	return result;
    }

    public double getGroupCovariance(double xMin, double xMax, double yMin, double yMax, double averagedXSection,
	    double averagedYSection) throws DataException {		    
	// A group that reaches outside the component range on either axis gets 0, not a partial value.
	if (!(range.getMin() <= xMin && xMax <= range.getMax() && range.getMin() <= yMin && yMax <= range.getMax()))
	    return 0;

	double result = 0;
	// Each operand's group covariance is weighted by its coefficient squared and added to the sum.
	// For example, coefficients 0.5 and -1 with operand values 0.04 and 0.01 give 0.25·0.04 +
	// 1·0.01 = 0.02.
	for ( int i = 0; i < MTs.length; i++ ) {
	    Integer MTKey = new Integer(MTs[i]);
	    double c = coeffs[i];
	    CovarianceMatrix operand = (CovarianceMatrix) getOperands().get(MTKey);
	    double contribution = operand.getGroupCovariance(xMin, xMax, yMin, yMax, averagedXSection, averagedYSection);
	    result += JMath.sqr(c) * contribution;
	}

	return result;
    }

    public double getVariance(double sigmaE, double E) throws DataException {
	if (!range.isInRange(E))
	    return Double.NaN;

	double result = 0;
	for ( int i = 0; i < MTs.length; i++ ) {
	    Integer MTKey = new Integer(MTs[i]);

	    logger.debug("  MT" + MTKey + " * " + coeffs[i]);

	    CovarianceMatrix operand = (CovarianceMatrix) getOperands().get(MTKey);
	    double contribution = operand.getVariance(sigmaE, E);

	    // A negative operand variance is only logged; it still enters the sum.
	    if (contribution < 0.)
	        logger.error("getVariance(sigma(E)=" + sigmaE + ",E=" + E + ") : contrib of MT#" + MTKey + " is <0 : "
			+ contribution);
	    logger.debug("  contrib MT" + MTKey + " = " + contribution);

	    // An operand that returns NaN is skipped, so it adds nothing instead of turning the whole
	    // sum into NaN.
	    if (!Double.isNaN(contribution))
	        result += JMath.sqr(coeffs[i]) * contribution;
	}

	// A negative total is likewise only logged, and it is still returned.
	if (result < 0.) {
	    logger.error("getVariance : result is <0 : " + result);
	}

	return result;
    }
}
