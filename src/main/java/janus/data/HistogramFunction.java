package janus.data;

import janus.math.DoubleRange;
import janus.math.Stats;

import java.util.Arrays;

import org.brametro.tools.ArraysToolbox;

/**
 * Function with univariate histogram representation.
 * <ul>
 * <li>xBounds: sorted bounds of the ranges of x. xBounds[0] is the lower bound of the first range.
 * <li>yValues: histogram values. yValues[k] stands for x between xBounds[k] and xBounds[k+1].
 * </ul>
 */
public class HistogramFunction extends SingleVarFunction {
	/**
	 * xBounds: sorted bounds of the ranges of x.
	 * xBounds[0] is the lower bound of the first range.
	 */
	private double[] xBounds;
	/**
	 * histogram values. 
	 * yValues[k] stands for x between xBounds[k] and xBounds[k+1].
	 */
	private double[] yValues;
	
	/**
	 * constructor.
	 * @param xVariable x variable
	 * @param xBounds <ul>
	 *	<li>sorted bounds of the ranges of x. xBounds[0] is the lower bound of the first range.
	 *	<li>at least 2 different double values
	 *	<li>no NaN value
	 *  </ul>
	 * @param yValues <ul>
	 *	<li>histogram values. yValues[k] stands for x between xBounds[k] and xBounds[k+1].
	 *	<li>yValues.length+1 = xBounds.length
	 *	<li>no infinite value (NaN <i>is</i> allowed)
	 *  </ul>
	 */
	public HistogramFunction (
			Variable xVariable,
			double[] xBounds,
			double[] yValues) {
		
		super(xVariable);
		
		// At least two bounds are needed to form one bin.
		if (xBounds.length < 2) { 
			throw new IllegalArgumentException("xBounds.length = "+xBounds.length);
		}
		for (int i = 0 ; i < xBounds.length ; i++) {
			if (Double.isInfinite(xBounds[i])) {
				throw new IllegalArgumentException("xBounds["+i+"] is infinite");
			}
			if (Double.isNaN(xBounds[i])) {
				throw new IllegalArgumentException("xBounds["+i+"] is NaN");
			}
			// Together with the sort check below, this makes the bounds strictly increasing.
			if ((i < xBounds.length-1) && (xBounds[i] == xBounds[i+1])) {
				throw new IllegalArgumentException("duplicate xBound : " +
						"xBounds["+i+"]=xBounds["+(i+1)+"]");
				
			}
		}
		if (!ArraysToolbox.isSorted(xBounds)) {
			throw new IllegalArgumentException("xBounds is not sorted");
		}
		
		// One y per bin: n bounds give n-1 values.
		if (yValues.length+1 != xBounds.length) {
			throw new IllegalArgumentException("xBounds.length = "+xBounds.length+" yValues.length="+yValues.length);
		}

		// NaN y values pass this check; only infinities are rejected.
		for (int i = 0 ; i < yValues.length ; i++) {
			if (Double.isInfinite(yValues[i])) { 
				throw new IllegalArgumentException("yValues["+i+"] is infinite");
			}
		}

		// Both arrays are kept as given, not copied, and the getters return these same arrays.
		this.xBounds = xBounds;
		this.yValues = yValues;
	}
	
	/**
	 * sorted bounds of the ranges of x. xBounds[0] is the lower bound of the first range.
	 * @return sorted bounds
	 */
	public double[] getXBounds() {
		return xBounds;
	}
	
	/**
	 * histogram values. 
	 * yValues[k] stands for x between xBounds[k] and xBounds[k+1].
	 * @return histogram values
	 */
	public double[] getYValues() {
		return yValues;
	}
	
	/**
	 * function value for a specified x.
	 * @param x x
	 * @return the function's value
	 */
	public double getY(double x) {
		// An exact hit on a bound selects the bin starting there, and the last bound maps to the
		// last bin. E.g. with xBounds {0,1,2}, x=1 gives yValues[1] and x=2 gives yValues[1].
		int i = Arrays.binarySearch(xBounds, x);
		if (i >= 0) {
			// x is an xBound
			if (i >= xBounds.length) {
				// x is out of bounds
				return Double.NaN;
			} else if (i == xBounds.length-1) {
				// x is the last xBound
				return yValues[yValues.length-1];
			} else {
				// x is an xBound
				return yValues[i];			
			}
		} else {
			// Insertion point, the index of the first bound above x. The bin is the one before it,
			// e.g. x=0.5 gives i=1 and yValues[0]. i=0 is below the first bound, and i=length is
			// above the last.
			i = -i-1;
			if (i-1 < 0) {
				// x is out of bounds
				return Double.NaN;
			} else if (i >= xBounds.length) {
				// x is out of bounds
				return Double.NaN;
			} else {
				// x is not an xBound
				return yValues[i-1];							
			}
		}	
	}
	
	/**
	 * function values for an array of x.
	 * @param xs x values
	 * @return the corresponding y values
	 */
	public double[] getYs(double[] xs) {
		double[] result = new double[xs.length];
		int iValues = 0;
		// Single forward pass: xs must be sorted ascending, since iX is never reset. Leading xs
		// below the first bound give NaN.
		for ( ; (iValues < result.length) && (xs[iValues] < xBounds[0]) ; iValues++) {
			result[iValues] = Double.NaN;
		}
		int iX = 0;
		while ((iX < xBounds.length) && (iValues < result.length)) {
			double x = xs[iValues];
			// Advance to the first bound not below x.
			for ( ; (iX < xBounds.length) && (xBounds[iX] < x) ; iX++) {}
			// x is beyond the last bound. iValues is not advanced, the loop ends, and the
			// remaining xs get NaN below.
			if (iX >= xBounds.length) {
				result[iValues] = Double.NaN;
			} else {
				// Not exactly on a bound, so step back to the bin containing x.
				if (x != xBounds[iX]) { iX--; }
				// x equal to the last bound uses the last bin.
				if (iX < yValues.length) {
					result[iValues] = yValues[iX];
				} else {
					result[iValues] = yValues[iX-1];
				}
				iValues++;
			}
		}
		for ( ; iValues < result.length ; iValues++) {
			result[iValues] = Double.NaN;
		}
		return result;
	}

	/**
	 * is this function defined for the specified x.
	 * @param x x
	 * @return if this function is defined for x
	 */
	public boolean isDefined(double x) {
		// Closed interval: both end bounds count as defined.
		return (x >= xBounds[0]) && (x <= xBounds[xBounds.length-1]);
	}
	
	/**
	 * integral of this function on an integration range.
	 * @param integrationRange integration range
	 * @param precision necessary but not used here
	 * @return integral
	 */
	public double getIntegral(DoubleRange integrationRange, double precision) {
		// Clip to the defined x span. No overlap gives NaN, and zero width gives 0.
		DoubleRange r = integrationRange.intersection(new DoubleRange(xBounds[0], xBounds[xBounds.length-1]));
		if (r.isEmpty()) { return Double.NaN; }
		if (r.isPoint()) { return 0.0; }
		double[] terms = new double[xBounds.length]; // too long
		Arrays.fill(terms, 0.0);
		int iTerm = 0;
		// left part
		double d = r.getMin();
		// If the start falls inside a bin, add that partial bin, up to the next bound or to r's
		// max if r ends in the same bin. E.g. xBounds {0,1,3}, y {2,4}, r [0.5,2]: (1-0.5)*2 = 1.
		int i = Arrays.binarySearch(xBounds, d);
		if (i < 0) {
			i = -i-1;
			double x1 = xBounds[i-1]; 
			double y = yValues[i-1];
			double x2 = xBounds[i];
			if (r.isInRange(xBounds[i])) {
				terms[iTerm++] = (xBounds[i]-r.getMin())*y;
			} else {
				terms[iTerm++] = (r.getMax()-r.getMin())*y;
			}
		}
		// central part
		while ((i < xBounds.length-1)  && (xBounds[i] <= r.getMax())) {
			double y = yValues[i];
			if (r.isInRange(xBounds[i+1])) {
				terms[iTerm++] = (xBounds[i+1]-xBounds[i])*y;				
			} else {
				terms[iTerm++] = (r.getMax()-xBounds[i])*y;
			}
			i++;
		}
		// sum
		double integral = Stats.sum(terms);
		return integral;
	}

	/**
	 * x values that have a defined y value.
	 * @return x values that have a defined y value
	 */
	public FunctionVariableValues getXAvailableValues() {
		// Only the bin edges become discrete values, not the span between them.
		return new FunctionVariableValues(xBounds);
	}

	/**
	 * x values that have a defined y value (the specified range is not used).
	 * @param range specified range
	 * @return a copy of the x bounds
	 */
	public double[] getDefinedXs(DoubleRange range) {
		double[] result = new double[xBounds.length];
		System.arraycopy(xBounds, 0, result, 0, xBounds.length);
		return result;
	}

	/**
	 * x range with a defined function value.
	 * @param onlyPositiveValues if only positive x bounds are considered
	 * @return x range with a defined function value
	 */
	public DoubleRange getXRange(boolean onlyPositiveValues) {
		if (onlyPositiveValues) {
			int i = 0;
			// The range starts at the first bound strictly above 0, not at 0, e.g. {-1,2,5} gives
			// [2,5]. It is EMPTY if no bound is positive.
			for ( ; (i < xBounds.length) && (xBounds[i] <= 0) ; i++) {} 
			if (i < xBounds.length) {
				return new DoubleRange(xBounds[i], xBounds[xBounds.length-1]);
			} else {
				return DoubleRange.EMPTY;
			}
		} else {
			return new DoubleRange(xBounds[0], xBounds[xBounds.length-1]);
		}
	}

	/**
	 * y range with a defined function value and x included in the specified range.
	 * @param xRange specified x range
	 * @param onlyPositiveValues  if only positive function values are considered
	 * @return y range with a defined function value and x included in the specified range
	 */
	public DoubleRange getYRange(DoubleRange xRange, boolean onlyPositiveValues) {
		DoubleRange xDefRange = new DoubleRange(xBounds[0], xBounds[xBounds.length-1]);
		if (xDefRange.intersection(xRange).isEmpty()) {
			return DoubleRange.EMPTY;
		} else {
			DoubleRange.Builder builder = new DoubleRange.Builder();
			int i = Arrays.binarySearch(xBounds, xRange.getMin());
			// If xRange's min falls inside a bin, that bin's y counts. A min below the first bound
			// starts at bin 0.
			if (i < 0) {
				i = -i-1;
				if (i < 1) {
					i = 0;
				} else {
					double y = yValues[i-1];
					// NaN fails y > 0, so with onlyPositiveValues NaN bins are left out as well.
					if ((!onlyPositiveValues) || (y > 0)) {
						builder.addInRange(y);
					}
				}
			}
			// Each bound inside xRange contributes the bin starting there; the last bound uses the
			// last bin.
			while ((i < xBounds.length) && (xRange.isInRange(xBounds[i]))) {
				double y = (i < yValues.length ? yValues[i] : yValues[i-1]);
				if ((!onlyPositiveValues) || (y > 0)) {
					builder.addInRange(y);
				}
				i++;
			}
			if ((i < xBounds.length) && (xRange.getMax() >= xBounds[i-1]) && (xRange.getMax() <= xBounds[i])) {
				double y = yValues[i-1];
				if ((!onlyPositiveValues) || (y > 0)) {
					builder.addInRange(y);
				}
			}
			return builder.getResult();
		}
		
	}
}
