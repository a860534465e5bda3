package janus.format.endf.data;

import janus.data.FunctionVariableValues;
import janus.data.Parameters;
import janus.data.SingleVarFunction;
import janus.data.Variable;
import janus.data.VariableValuesFunctionQuery;
import janus.format.endf.problems.ENDF_Exception;
import janus.format.endf.records.ENDF_LIST;
import janus.math.DoubleRange;
import janus.math.JMath;

import java.util.Arrays;

import org.brametro.tools.ArraysToolbox;

/**
 * A polynomial in one variable, kept both in the base its coefficients were read in and in the
 * canonical base x^i. It is defined only on definitionRange. The cached extrema depend on both
 * arrays and on the range, so none of them may change after construction.
 */
public class ENDF_Polynomial extends SingleVarFunction implements ENDF_TabulableFunction {
	public static final long serialVersionUID = 5350643909130537284L;

	/** Coefficients in the canonical base.
	 * <code>canonicalCoeffs[i]</code> corresponds to the coefficient of <code>x^i</code>
	 */
	private double[] canonicalCoeffs;

	/** Coefficients in the specific base. */
	private double[] specificCoeffs;

	/** Base used to define the ENDF coefficients. */
	private PolynomialBase specificBase;

	/** Range of values where the polynomial is defined. */
	private DoubleRange definitionRange;

	/** Precision to use to compute the roots. */
	private static final double PRECISION = 1e-6;

	/** Cache for the local extrema of the polynomial (roots of the derivative) over the definitionRange. */
	private double[] cachedExtrema = null;

	public ENDF_Polynomial(Variable variable, ENDF_LIST list, PolynomialBase base, DoubleRange definitionRange) throws ENDF_Exception {
		this(variable, list.getData(), base, definitionRange);
	}

	public ENDF_Polynomial(Variable variable, double[] coeffs, PolynomialBase base, DoubleRange definitionRange) throws ENDF_Exception {
		super(variable);

		this.definitionRange = definitionRange;

		specificCoeffs = new double[coeffs.length];
		// The coefficients are copied so that later changes to the caller's array do not reach
		// this polynomial.
		System.arraycopy(coeffs, 0, specificCoeffs, 0, coeffs.length);

		specificBase = base;

		// The canonical form is derived once here. Horner evaluation, roots and integrals all rely
		// on it matching specificCoeffs.
		canonicalCoeffs = base.toCanonicalCoeffs(specificCoeffs);
	}
	
	public boolean isDefined(double xValue) {
		return definitionRange.isInRange(xValue);
	}

	public double getY(double xValue) {
		// Outside the definition range the result is NaN. getYs does not apply this check.
		if (!isDefined(xValue))
			return Double.NaN;

		// Legendre series are evaluated with the Clenshaw recurrence,
		// other bases with the Horner scheme on the canonical coefficients
		double result = 0;
		// Bases are matched by instance identity. Any other base, or another instance of these
		// classes, falls through to Horner on the canonical coefficients.
		if (specificBase == LegendreBase.INSTANCE) {
			double b1 = 0;
			double b2 = 0;
			for (int i = specificCoeffs.length - 1; i >= 0; --i) {
				// Clenshaw recurrence for sum a_i P_i(x), built on P_{k+1} = ((2k+1) x P_k - k
				// P_{k-1}) / (k+1). b1 and b2 hold the two previous terms, and the last value
				// computed (i = 0) is the sum. Example: coefficients {a0, a1} give a1 first, then
				// a0 + x*a1.
				result = (2*i+1) * xValue * b1 / (1+i) - (i+1) * b2 / (2+i) + specificCoeffs[i];
				b2 = b1;
				b1 = result;
			}
		} else if (specificBase == LegendreBaseNormalized.INSTANCE) {
			// The stored coefficients start at order 1. Order 0 is a fixed 0.5, and order i is
			// scaled by (2i+1)/2. Example: {c} becomes {0.5, 1.5c}, which evaluates to 0.5 +
			// 1.5c*x.
			double[] tmp = new double[specificCoeffs.length+1];
			tmp[0] = 0.5;
			for (int i = 1; i < tmp.length; ++i) {
				tmp[i] = (2*i+1)/2.0*specificCoeffs[i-1];
			}
			double b1 = 0;
			double b2 = 0;
			for (int i = tmp.length-1; i >= 0; --i) {
				result = (2*i+1) * xValue * b1 / (1+i) - (i+1) * b2 / (2+i) + tmp[i];
				b2 = b1;
				b1 = result;
			}
		} else {
			for (int i = canonicalCoeffs.length-1; i >= 0; --i) {
				result = result * xValue + canonicalCoeffs[i];
			}
		}
		return result;
	}
	
	public double[] getYs(double[] xValues) {
		double[] result = new double[xValues.length];
		if (specificBase == LegendreBase.INSTANCE) {
			for (int iPt = 0; iPt < result.length; ++iPt) {
				double b1 = 0;
				double b2 = 0;
				for (int i = specificCoeffs.length - 1; i >= 0; --i) {
					result[iPt] = (2*i+1) * xValues[iPt] * b1 / (1+i) - (i+1) * b2 / (2+i) + specificCoeffs[i];
					b2 = b1;
					b1 = result[iPt];
				}
			}
		} else if (specificBase == LegendreBaseNormalized.INSTANCE) {
			double[] tmp = new double[specificCoeffs.length+1];
			tmp[0] = 0.5;
			for (int i = 1; i < tmp.length; ++i) {
				tmp[i] = (2*i+1)/2.0*specificCoeffs[i-1];
			}
			for (int iPt = 0; iPt < result.length; ++iPt) {
				double b1 = 0;
				double b2 = 0;
				for (int i = tmp.length-1; i >= 0; --i) {
					result[iPt] = (2*i+1) * xValues[iPt] * b1 / (1+i) - (i+1) * b2 / (2+i) + tmp[i];
					b2 = b1;
					b1 = result[iPt];
				}
			}
		} else {
			for (int iPt = 0; iPt < result.length; ++iPt) {
				result[iPt] = 0;
				for (int i = canonicalCoeffs.length-1; i >= 0; --i) {
					result[iPt] = result[iPt] * xValues[iPt] + canonicalCoeffs[i];
				}
			}
		}
		return result;
	}

	/** Returns the definition range of the polynomial.
	 * @param onlyPositiveValues indicates if we want the range restricted to only positive values.
	 *
	 */
	public DoubleRange getXRange(boolean onlyPositiveValues) {
		if (onlyPositiveValues)
			return definitionRange.positivePart();

		return definitionRange;
	}
	
	public FunctionVariableValues getXAvailableValues() {
		// No point available
		return new FunctionVariableValues(definitionRange);
	}

	public DoubleRange getYRange(DoubleRange xRange, boolean onlyPositiveValues) {
		// Search for the extrema of the polynomial
		// Find the roots of the derivative
		// The extrema are located on the roots and the bounds of the validity range

		DoubleRange r = xRange.intersection(definitionRange);

		if (r.isEmpty()) {
			return DoubleRange.EMPTY;
		} else if (r.isPoint()) {
			double y = getY(r.getMin());
			// !(y > 0) also drops a zero or a NaN value.
			if (onlyPositiveValues && !(y > 0)) {
				return DoubleRange.EMPTY;
			} else {
				return new DoubleRange(y);
			}
		} else {
			DoubleRange.Builder builder = new DoubleRange.Builder();

			// Y-value on the left bound
			double yLeft = getY(r.getMin());
			builder.addInRange(yLeft);

			// Y-value on the right bound
			double yRight = getY(r.getMax());
			builder.addInRange(yRight);

			// Y-values on the local extrema
			double[] localExtrema = getLocalExtrema(xRange);
			for (int i = 0; i < localExtrema.length; ++i) {
				double y = getY(localExtrema[i]);
				builder.addInRange(y);
			}

			// Compute the range on the builder
			DoubleRange result = builder.getResult();
			if (onlyPositiveValues) {
				result = result.positivePart();
			}
			return result;
		}
	}

	public double getIntegral(DoubleRange integrationRange, double precision) {
		// The integral is computed on the part of the integration range where the polynomial is defined
		
		DoubleRange r = definitionRange.intersection(integrationRange);
		
		// An empty overlap yields NaN, while a single-point overlap yields 0.
		if (r.isEmpty()) {
			return Double.NaN;
		} else if (r.isPoint()) {
			return 0.0;
		} else {
			// The integral is then the difference between the value of the primitive
			// on the integration range
		
			// Integrated coefficients = primitive
			// The constant term is equal to zero
			double[] integratedCoeffs = new double[canonicalCoeffs.length + 1];
			integratedCoeffs[0] = 0.0;
			for (int i = 0; i < canonicalCoeffs.length; ++i) {
				// Primitive with zero constant term. Example: {1, 2} gives {0, 1, 1}, so the
				// integral over [0, 1] is 2.
				integratedCoeffs[i+1] = canonicalCoeffs[i] / (i+1);
			}
	
			double lowerLimit = r.getMin();
			double upperLimit = r.getMax();
	
			double valueAtLower = 0.0;
			double valueAtUpper = 0.0;
	
			for (int i = integratedCoeffs.length-1; i >= 0; --i) {
				valueAtLower = valueAtLower * lowerLimit + integratedCoeffs[i];
				valueAtUpper = valueAtUpper * upperLimit + integratedCoeffs[i];
			}
	
			return valueAtUpper - valueAtLower;
		}
	}
	
	public double[] getLocalExtrema(DoubleRange xRange) {
		// The extrema are the roots of the derivative of the polynomial

		if (canonicalCoeffs.length <= 1) {
			return new double[0];
		}

		// Computed lazily once, over the whole definitionRange, so later calls with narrower
		// ranges only filter. A constant polynomial never reaches this because of the early return
		// above.
		if (cachedExtrema == null) {
			double[] differentiatedCoeffs = new double[canonicalCoeffs.length - 1];
			for (int i = 1; i < canonicalCoeffs.length; ++i) {
				// Derivative in the canonical base. Example: {1, 2, 3} (1 + 2x + 3x^2) gives {2,
				// 6}.
				differentiatedCoeffs[i-1] = canonicalCoeffs[i] * i;
			}
			// Get roots for the full definitionRange
			cachedExtrema = getPolynomialRoots(definitionRange, differentiatedCoeffs);
		}

		double[] tmp = new double[cachedExtrema.length];
		int iTmp = 0;
		for (int i = 0; i < tmp.length; ++i) {
			if (xRange.isInRange(cachedExtrema[i])) {
				tmp[iTmp++] = cachedExtrema[i];
			}
		}

		double[] result = new double[iTmp];
		System.arraycopy(tmp, 0, result, 0, iTmp);

		return result;
	}
	
	/**
	 * Horner evaluation with coeffs[i] multiplying x^i. An empty array gives 0.
	 */
	public static double evaluate(double x, double[] coeffs) {
		double result = 0.0;
		for (int i = coeffs.length - 1; i >= 0; --i) {
			result = result * x + coeffs[i];
		}
		return result;
	}
	
	/** Returns the roots of the given polynomial.
	 * 
	 * @param xRange range of values to restrict the roots of the polynomial
	 * @param coeffs coefficient to use to compute the roots
	 * 
	 * WARNING only the roots in the requested xRange are returned
	 * 
	 */
	public static double[] getPolynomialRoots(DoubleRange xRange, double[] coeffs) {
		// Simple options for low degrees (0, 1 or 2)
		if (coeffs.length <= 1) {
			// No roots for constant polynomials
			return new double[0];
		} else if (coeffs.length == 2) {
			// Polynomial of degree 1
			double root = -coeffs[0]/coeffs[1];
			if (xRange.isInRange(root)) {
				return new double[] {root};
			} else {
				return new double[0];
			}
		} else if (coeffs.length == 3) {
			// Polynomial of degree 2
			double delta = JMath.sqr(coeffs[1]) - 4*coeffs[0]*coeffs[2];
			// Coefficients are c0 + c1*x + c2*x^2, so the usual formula applies with a = c2, b =
			// c1, c = c0. Two real roots are returned in ascending order.
			if (delta >= 0) {
				double root1 = (-coeffs[1] + Math.sqrt(delta)) / (2*coeffs[2]);
				double root2 = (-coeffs[1] - Math.sqrt(delta)) / (2*coeffs[2]);
				if (xRange.isInRange(root1)) {
					if (xRange.isInRange(root2)) {
						return new double[] {Math.min(root1, root2), Math.max(root1, root2)};
					} else {
						return new double[] {root1};
					}
				} else {
					if (xRange.isInRange(root2)) {
						return new double[] {root2};
					} else {
						return new double[0];
					}
				}
			} else {
				return new double[0];
			}
		}
	
		// A polynomial of degree n has at most n roots. The scan stops once that many are
		// recorded.
		double[] roots = new double[coeffs.length-1];
		Arrays.fill(roots, Double.NaN);
	
		int iRoot = 0;
		// Only sign changes between consecutive samples are detected. Two roots inside one
		// interval, or a root of even multiplicity, give no sign change and are not reported.
		int nbValues = 100;
	
		// Intervals are scanned to find sign changes
		// Each interval with a sign change is refined by bisection
		
		double[] xs = xRange.buildLinSpacedValues(nbValues);
		ITER: for (int i = 1; i < xs.length; ++i) {
			int nbIterations = 0;
			double xLeft = xs[i-1];
			double xRight = xs[i];
		
			boolean found = false;
			while (true) {
				double yLeft = evaluate(xLeft, coeffs);
				double yRight = evaluate(xRight, coeffs);	
	
				if ((yLeft > 0 && yRight > 0) || (yLeft < 0 && yRight < 0)) {
					// No sign change
					continue ITER;
				}
	
				// Try to check if we have already found the root
				if (yLeft == 0) {
					roots[iRoot++] = xLeft;
					if (iRoot == roots.length) {
						break ITER;
					}
					continue ITER;
				}
				if (yRight == 0) {
					roots[iRoot++] = xRight;
					if (iRoot== roots.length) {
						break ITER;
					}
					continue ITER;
				}
	
				// No obvious matches, we actually compute the interval middle
				if (xRight - xLeft < PRECISION) {
					found = true;
				} else {
					double xMiddle = (xLeft+xRight)/2;
					double yMiddle = evaluate(xMiddle, coeffs);				
			
					// Keep the half-interval where the sign changes
					if (yMiddle < 0 && yRight > 0) {
						xLeft = xMiddle;
					} else if (yMiddle < 0 && yLeft > 0) {
						xRight = xMiddle;
					} else if (yMiddle > 0 && yRight > 0) {
						xRight = xMiddle;
					} else if (yMiddle > 0 && yLeft > 0) {
						xLeft = xMiddle;
					}
	
					if (xLeft > xRight) {
						throw new IllegalArgumentException("xLeft > xRight");
					}
				}
				
		
				++nbIterations;

				// Keep refining the same grid interval until a stopping condition holds.
				if (!(nbIterations >= 100 || found)) {
					continue;
				}
	
				// The root is between xLeft and xRight
				// We return the average of the boundaries as the estimation
				
				roots[iRoot++] = (xRight+xLeft)/2;
	
				if (iRoot == roots.length) {
					break ITER;
				} else {
					continue ITER;
				}
			}
		}
		
		
		if (iRoot == 0) {
			return new double[0];
		} else {
			double[] result = new double[iRoot];
			System.arraycopy(roots, 0, result, 0, iRoot);
			result = ArraysToolbox.removeDuplicates(result);
			return result;
		}
	}

	public String toString() {
		if (canonicalCoeffs.length < 1) {
			return "Polynomial : 0.0";
		} else {
			return ENDF_Polynomial.toString(canonicalCoeffs);
		}
	}

	/**
	 * Zero terms are skipped. Example: {1, -2, 3} prints "Polynomial : 1.0-2.0*x+3.0*x^2".
	 */
	public static String toString(double[] coeffs) {
		StringBuffer sb = new StringBuffer("Polynomial : ");
		for (int i = 0; i < coeffs.length; ++i) {
			if (coeffs[i] != 0.0) {
				if (i>0 && coeffs[i] > 0) {
					sb.append("+");
				}
				sb.append(coeffs[i]);
				if (i==1)
					sb.append("*x");
				if (i>1)
					sb.append("*x^" + i);
			}
		}
		return sb.toString();
	}

	// ***** Implementation of ENDF_TabulableFunction methods *****

	public boolean interpolatedIsDefined(double z1, ENDF_TabulableFunction tf1, double z2, ENDF_TabulableFunction tf2, double zValue, int INTcode, Parameters parameters) {
		// zValue must lie in [z1, z2], and both functions must be ENDF_Polynomial, otherwise the
		// cast fails.
		if (zValue < z1 || zValue > z2) {
			throw new IllegalArgumentException("z=" + zValue + " must be in [" + z1 + "," + z2 + "]");
		}

		ENDF_Polynomial f1, f2;
		f1 = (ENDF_Polynomial) tf1;
		f2 = (ENDF_Polynomial) tf2;

		switch (ENDF_InterpolatorChooser.getType(INTcode)) {
		case ENDF_InterpolatorChooser.CARTESIAN:
			// Both polynomials must be defined at the same parameter values.
			return f1.isDefined(parameters) && f2.isDefined(parameters);
		case ENDF_InterpolatorChooser.UNIT_BASED: {
			DoubleRange dr1 = f1.definitionRange;
			DoubleRange dr2 = f2.definitionRange;

			// The bounds of the two definition ranges move linearly with z. Example: [0, 10] at z1
			// and [0, 20] at z2 give [0, 15] halfway.
			double low = dr1.getMin() + ((zValue - z1) / (z2 - z1)) * (dr2.getMin() - dr1.getMin());
			double upr = dr1.getMax() + ((zValue - z1) / (z2 - z1)) * (dr2.getMax() - dr1.getMax());

			double v = parameters.getValue(f1.variables[0]);
			return (v >= low && v <= upr);
		}
		default :
			throw new IllegalStateException("Unexpected interpolation : "+INTcode);
		}
	}

	public double interpolatedGetY(double z1, ENDF_TabulableFunction tf1, double z2, ENDF_TabulableFunction tf2, double zValue, int INTcode, Parameters parameters) {
		if (zValue < z1 || zValue > z2) {
			throw new IllegalArgumentException("z=" + zValue + " must be in [" + z1 + "," + z2 + "]");
		}

		ENDF_Polynomial f1, f2;
		f1 = (ENDF_Polynomial) tf1;
		f2 = (ENDF_Polynomial) tf2;

		switch (ENDF_InterpolatorChooser.getType(INTcode)) {
		case ENDF_InterpolatorChooser.CARTESIAN : {
			double v1 = f1.getY(parameters);
			double v2 = f2.getY(parameters);
			return ENDF_InterpolatorChooser.choose(INTcode).interpolate(z1, v1, z2, v2, zValue);
		}
		case ENDF_InterpolatorChooser.UNIT_BASED: {
			DoubleRange dr1 = f1.definitionRange;
			DoubleRange dr2 = f2.definitionRange;

			double low = dr1.getMin() + ((zValue - z1) / (z2 - z1)) * (dr2.getMin() - dr1.getMin());
			double upr = dr1.getMax() + ((zValue - z1) / (z2 - z1)) * (dr2.getMax() - dr1.getMax());

			// The relative position of the value in the interpolated range
			// is mapped onto the definition ranges of f1 and f2
			double v = parameters.getValue(f1.variables[0]);
			// Relative position in the interpolated range, mapped onto each function's own range.
			// Example: v = 7.5 in [0, 15] gives x = 0.5, so v1l = 5 in [0, 10] and v2l = 10 in [0,
			// 20].
			double x = (v - low) / (upr - low);
			double v1l = dr1.getMin() + x * dr1.length();
			double v2l = dr2.getMin() + x * dr2.length();

			Parameters p1 = new Parameters(parameters);
			p1.setValue(f1.variables[0], v1l);
			double y1 = f1.getY(p1);

			Parameters p2 = new Parameters(parameters);
			p2.setValue(f2.variables[0], v2l);
			double y2 = f2.getY(p2);

			// Type-3 codes are shifted down by 20 to select the law applied between y1 and y2.
			return ENDF_InterpolatorChooser.choose(INTcode - 20).interpolate(z1, y1, z2, y2, zValue);
		}
		default:
			throw new IllegalStateException("Unexpected interpolation : "+INTcode);
		}
	}

	public DoubleRange interpolatedGetVariableRange(double z1, ENDF_TabulableFunction tf1, double z2, ENDF_TabulableFunction tf2, double zValue, int INTcode, VariableValuesFunctionQuery query) {
		if (zValue < z1 || zValue > z2) {
			throw new IllegalArgumentException("z=" + zValue + " must be in [" + z1 + "," + z2 + "]");
		}

		// No relation links another variable to x, so its range is unbounded. The exception is a
		// fixed x outside the definition range, which gives an empty range.
		if (!query.getRequestedVariable().equals(xVariable)) {
			// There is no known correspondence between yVariable and xVariable
			if (query.isFixed(xVariable)) {
				double xValue = query.getFixedValue(xVariable);
				if (isDefined(xValue)) {
					// f is defined for the requested x value
					// the range is infinite
					return DoubleRange.INFINITY;
				} else {
					// the range is empty
					return DoubleRange.EMPTY;
				}
			} else {
				return DoubleRange.INFINITY;
			}
		} else {
			// We are looking for the range of xVariable which is also the definition range of the polynomial

			ENDF_Polynomial f1, f2;
			f1 = (ENDF_Polynomial) tf1;
			f2 = (ENDF_Polynomial) tf2;

			switch (ENDF_InterpolatorChooser.getType(INTcode)) {
			case ENDF_InterpolatorChooser.CARTESIAN: {
				// Compute the intersection of the xVariable ranges for the functions defined at z1 and z2
				// Avoid the evaluation of the y-values by looking only at the ranges of the x-variables

				DoubleRange dr1 = f1.getXRange(false);
				DoubleRange dr2 = f2.getXRange(false);

				return dr1.intersection(dr2);
			}
			case ENDF_InterpolatorChooser.UNIT_BASED: {
				// The bounds of the definition ranges are linearly interpolated between z1 and z2

				DoubleRange dr1 = f1.definitionRange;
				DoubleRange dr2 = f2.definitionRange;

				double low = dr1.getMin() + ((zValue - z1) / (z2 - z1)) * (dr2.getMin() - dr1.getMin());
				double upr = dr1.getMax() + ((zValue - z1) / (z2 - z1)) * (dr2.getMax() - dr1.getMax());

				return new DoubleRange(low, upr);
			}
			default:
				throw new IllegalStateException("Unexpected interpolation : "+INTcode);
			}
		}
	}

	public DoubleRange interpolatedGetTAB2Range(double z1, ENDF_TabulableFunction tf1, double z2, ENDF_TabulableFunction tf2, int INTCode, Parameters fixedValues) {
		ENDF_Polynomial f1, f2;
		f1 = (ENDF_Polynomial) tf1;
		f2 = (ENDF_Polynomial) tf2;

		double x = fixedValues.getValue(xVariable);

		switch (ENDF_InterpolatorChooser.getType(INTCode)) {
		case ENDF_InterpolatorChooser.CARTESIAN: {
			if (f1.isDefined(x)) {
				if (f2.isDefined(x)) {
					return new DoubleRange(z1, z2);
				} else {
					return new DoubleRange(z1);
				}
			} else {
				if (f2.isDefined(x)) {
					return new DoubleRange(z2);
				} else {
					return DoubleRange.EMPTY;
				}
			}
		}
		case ENDF_InterpolatorChooser.CORRESPONDING_POINTS: {
			// Type 2 is rejected for polynomials.
			throw new IllegalStateException("Corresponding points interpolation method meaningless with polynomials");
		}
		case ENDF_InterpolatorChooser.UNIT_BASED: {
			DoubleRange xRangeLeft = f1.definitionRange;
			DoubleRange xRangeRight = f2.definitionRange;

			return ENDF_Tabulated2.interpolatedGetTAB2RangeNonCartesian(z1, xRangeLeft, z2, xRangeRight, x);
		}
		default : {
			throw new IllegalStateException("Unexpected INT code : "+INTCode);
		}
		}
	}

	public DoubleRange interpolatedGetYRange(double z1, ENDF_TabulableFunction tf1, double z2, ENDF_TabulableFunction tf2, double zValue, int INTcode, VariableValuesFunctionQuery query, DoubleRange xRange) {
		if (zValue < z1 || zValue > z2) {
			throw new IllegalArgumentException("z=" + zValue + " must be in [" + z1 + "," + z2 + "]");
		}

		if (!query.getRequestedVariable().equals(xVariable))
			throw new IllegalArgumentException("query.requestedVariable=" + query.getRequestedVariable()
					+ ", xVariable=" + xVariable);

		ENDF_Polynomial f1, f2;
		f1 = (ENDF_Polynomial) tf1;
		f2 = (ENDF_Polynomial) tf2;

		// The y-range is estimated by sampling the x-range with uniformly distributed points
		// and interpolating the y-values of f1 and f2 at these points

		int nbLinSpacedXValues = 100;
		double ys[] = new double[nbLinSpacedXValues];

		switch (ENDF_InterpolatorChooser.getType(INTcode)) {
		case ENDF_InterpolatorChooser.CARTESIAN: {
			// For type 1 both functions are evaluated at the same x values, so only the overlap of
			// their ranges is sampled.
			DoubleRange r = f1.definitionRange.intersection(f2.definitionRange);
			r = r.intersection(xRange);

			if (r.isEmpty()) {
				return DoubleRange.EMPTY;
			} else {
				double xValues[] = r.buildLinSpacedValues(nbLinSpacedXValues);
				double f1ys[] = f1.getYs(xValues);
				double f2ys[] = f2.getYs(xValues);

				for (int i = 0; i < nbLinSpacedXValues; ++i) {
					ys[i] = (ENDF_InterpolatorChooser.choose(INTcode)).interpolate(z1, f1ys[i], z2, f2ys[i], zValue);
				}

				DoubleRange.Builder builder = new DoubleRange.Builder();
				for (int i = 0; i < ys.length; ++i) {
					builder.addInRange(ys[i]);
				}
				return builder.getResult();
			}
		}
		case ENDF_InterpolatorChooser.UNIT_BASED: {
			// The x-range is interpolated between the x-ranges of f1 and f2

			DoubleRange dr1 = f1.definitionRange;
			DoubleRange dr2 = f2.definitionRange;

			double low = dr1.getMin() + ((zValue - z1) / (z2 - z1)) * (dr2.getMin() - dr1.getMin());
			double upr = dr1.getMax() + ((zValue - z1) / (z2 - z1)) * (dr2.getMax() - dr1.getMax());

			DoubleRange interpolatedXRange = new DoubleRange(low, upr);
			DoubleRange r = interpolatedXRange.intersection(xRange); // eval range on xValue

			if (r.isEmpty()) {
				return DoubleRange.EMPTY;
			} else {
				// The x-values of f1 and f2 have a direct correspondence by relative position
				// The xLow and xUpr quantities are then a fixed percentage of the total x-range
				// of f1 and f2 respectively.

				double xLow = (r.getMin() - low) / (upr - low);
				// Example: low = 0, upr = 15 and r = [3, 6] give fractions 0.2 and 0.4 of each
				// function's range.
				double xUpr = (r.getMax() - low) / (upr - low);

				DoubleRange f1R = new DoubleRange(dr1.getMin() + xLow * dr1.length(),
												  dr1.getMin() + xUpr * dr1.length());
				DoubleRange f2R = new DoubleRange(dr2.getMin() + xLow * dr2.length(),
												  dr2.getMin() + xUpr * dr2.length());

				double xValues1[] = f1R.buildLinSpacedValues(nbLinSpacedXValues);
				double xValues2[] = f2R.buildLinSpacedValues(nbLinSpacedXValues);

				double f1ys[] = f1.getYs(xValues1);
				double f2ys[] = f2.getYs(xValues2);

				for (int i = 0; i < nbLinSpacedXValues; ++i) {
					ys[i] = (ENDF_InterpolatorChooser.choose(INTcode - 20)).interpolate(z1, f1ys[i], z2, f2ys[i], zValue);
				}

				DoubleRange.Builder builder = new DoubleRange.Builder();
				for (int i = 0; i < ys.length; ++i) {
					builder.addInRange(ys[i]);
				}
				return builder.getResult();
			}
		}
		default : {
			throw new IllegalStateException("Unexpected interpolation : "+INTcode);
		}
		}
	}
	
	public FunctionVariableValues interpolatedGetVariableAvailableValues(double z1, ENDF_TabulableFunction tf1, double z2, ENDF_TabulableFunction tf2, double zValue, int INTcode, VariableValuesFunctionQuery query) {
		if (zValue < z1 || zValue > z2) {
			throw new IllegalArgumentException("z=" + zValue + " must be in [" + z1 + "," + z2 + "]");
		}
		
		if (!query.getRequestedVariable().equals(xVariable))
			throw new IllegalArgumentException("query.requestedVariable=" + query.getRequestedVariable()
					+ ", xVariable=" + xVariable);
	
		ENDF_Polynomial f1, f2;
		f1 = (ENDF_Polynomial) tf1;
		f2 = (ENDF_Polynomial) tf2;

		switch (ENDF_InterpolatorChooser.getType(INTcode)) {
		case ENDF_InterpolatorChooser.CARTESIAN: {
			DoubleRange dr1 = f1.getXRange(false);
			DoubleRange dr2 = f2.getXRange(false);
			DoubleRange dr = dr1.intersection(dr2);
			return new FunctionVariableValues(dr);
		}
		case ENDF_InterpolatorChooser.UNIT_BASED: {
			DoubleRange dr1 = f1.definitionRange;
			DoubleRange dr2 = f2.definitionRange;

			double low = dr1.getMin() + ((zValue - z1) / (z2 - z1)) * (dr2.getMin() - dr1.getMin());
			double upr = dr1.getMax() + ((zValue - z1) / (z2 - z1)) * (dr2.getMax() - dr1.getMax());

			return new FunctionVariableValues(low, upr);
		}
		default:
			throw new IllegalStateException("Unexpected interpolation : "+INTcode);
		}
	}

	public double[] interpolatedGetDefinedXs(double z1, ENDF_TabulableFunction tf1, double z2, ENDF_TabulableFunction tf2, double zValue, int INTcode, VariableValuesFunctionQuery query, DoubleRange range) {
		if (zValue < z1 || zValue > z2) {
			throw new IllegalArgumentException("z=" + zValue + " must be in [" + z1 + "," + z2 + "]");
		}

		if (!query.getRequestedVariable().equals(xVariable))
			throw new IllegalArgumentException("query.requestedVariable=" + query.getRequestedVariable()
					+ ", xVariable=" + xVariable);

		// A polynomial has no tabulated points, so there are no defined x values to return.
		switch (ENDF_InterpolatorChooser.getType(INTcode)) {
		case ENDF_InterpolatorChooser.CARTESIAN:
		case ENDF_InterpolatorChooser.UNIT_BASED: {
			return new double[0];
		}
		default : {
			throw new IllegalStateException("Unexpected interpolation : "+INTcode);
		}
		}
	}
}
