/*
 * Parses the ENDF list shared by the NC components of LTY 1, 2 and 3, and serves their energy
 * range, labels and bin boundaries; subclasses supply only the LTY value and the variance and
 * covariance rules. The list carries MFS and LFSS first, then N2 pairs of EI and WEI, whose first
 * and last EI must match the range limits.
 */
package janus.format.endf.data.cross.covariances;

import janus.data.DataException;
import janus.format.endf.problems.ENDF_Exception;
import janus.format.endf.records.ENDF_LIST;
import janus.math.DoubleRange;

public abstract class CovarianceMatrixComponentNC_LTY123 extends CovarianceMatrixComponentNC {
    public static final long serialVersionUID = 5350643909130537284L;

    private final int lty;

    private final DoubleRange range;

    private final int mats;

    private final int mts;

    private final int mfs;

    private final int lfss;

    private final double[] ei, wei;

    //
    // CONSTRUCTOR
    //

    public CovarianceMatrixComponentNC_LTY123(int lty, ENDF_LIST list) throws ENDF_Exception {
	this.lty = lty;

	range = new DoubleRange(list.getC1().doubleValue(), list.getC2().doubleValue());
	int nei = list.getN2();

	// The data holds two header values (MFS, LFSS) plus two values per pair, so for N2 = 3 the
	// list needs N1 = 8.
	if (list.getN1() != 2 * nei + 2)
	    throw new ENDF_Exception("MF33 NC LTY=" + lty + " component : bad list, N1 should be 2*N2+2",
		    "N1=" + list.getN1() + " N2=" + list.getN2());
	mats = list.getL1();
	mts = list.getL2();
	try {
	    // intValueExact raises ArithmeticException for a fractional or out-of-range value, which
	    // is reported as an ENDF_Exception carrying the raw value.
	    mfs = list.getDataBD()[0].intValueExact();
	} catch (ArithmeticException e) {
	    throw new ENDF_Exception("MF33 NC LTY=" + lty + " component : non integer MFS", "XMFS="
		    + list.getDataBD()[0]);
	}
	try {
	    lfss = list.getDataBD()[1].intValueExact();
	} catch (ArithmeticException e) {
	    throw new ENDF_Exception("MF33 NC LTY=" + lty + " component : non integer LFSS", "XLFSS="
		    + list.getDataBD()[1]);
	}
	ei = new double[nei];
	wei = new double[nei];
	// The pairs start after the two header values, at data index 2.
	for ( int i = 0; i < nei; i++ ) {
	    ei[i] = list.getData()[2 + i * 2];
	    wei[i] = list.getData()[2 + i * 2 + 1];
	}

	// This is an exact floating comparison: the grid must start and end precisely on E1 and E2.
	if (ei[0] != range.getMin())
	    throw new ENDF_Exception("MF33 NC LTY=" + lty + " component : first EI should be equal to E1", "EI[0]="
		    + ei[0] + " E1=" + range.getMin());
	if (ei[ei.length - 1] != range.getMax())
	    throw new ENDF_Exception("MF33 NC LTY=" + lty + " component : last EI should be equal to E2", "EI["
		    + (ei.length - 1) + "]=" + ei[ei.length - 1] + " E2=" + range.getMax());
    }

    //
    // IMPLEMENTATION OF CovarianceMatrixComponent ABSTRACT PART
    //

    public String getRepresentation() {
	return "LTY=" + lty;
    }

    public String getRepresentationLong() {
	return "Covariances of Cross Sections Derived via Ratios to Standards (LTY=" + lty + ")";
    }

    public DoubleRange getXRange() {
	return range;
    }

    public DoubleRange getYRange() {
	return range;
    }

    //
    // IMPLEMENTATION OF CovarianceMatrixComponent PART
    //

    public double[] getXBounds() throws DataException {
	// Returns the stored EI array itself, which both axes share, so callers must not modify it.
	return ei;
    }

    public double[] getYBounds() throws DataException {
	return ei;
    }

}
