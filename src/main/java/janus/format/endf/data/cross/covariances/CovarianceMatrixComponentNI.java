/*
 * Base for NI components: subclasses set the protected range from their energy grid, and both axes
 * report that same range.
 */
package janus.format.endf.data.cross.covariances;

import janus.math.DoubleRange;

public abstract class CovarianceMatrixComponentNI extends CovarianceMatrixComponent {
    public static final long serialVersionUID = 5350643909130537284L;

    protected DoubleRange range;

    public DoubleRange getXRange() {
	return range;
    }

    public DoubleRange getYRange() {
	return range;
    }
}
