/*
 * Evaluates a one-variable ENDF table: the x and y points of a TAB1 record, with NBT range ends
 * and an INT law for each range, taken at construction. getInterpolator maps an interval to its
 * law and findInterval locates x by binary search; getY, the integral and the range queries are
 * built on these two. The interpolated* methods combine two such tables given at z1 and z2 into
 * the function at zValue, either cartesian (both tables read at the same x, the law applied in z)
 * or unit-based (x carried over to ranges interpolated in z). Each of them casts both
 * ENDF_TabulableFunction arguments to ENDF_Tabulated1, and all but interpolatedGetTAB2Range reject
 * a zValue outside [z1, z2].
 */
package janus.format.endf.data;

import janus.data.FunctionVariableValues;
import janus.data.Parameters;
import janus.data.SingleVarFunction;
import janus.data.Variable;
import janus.data.VariableValuesFunctionQuery;
import janus.format.endf.records.ENDF_TAB1;
import janus.math.DoubleRange;

import java.util.Arrays;

/**
 * ENDF function y=f(x) given by the points of a TAB1 record and its interpolation ranges. Two
 * points with the same x make a step.
 */
public class ENDF_Tabulated1 extends SingleVarFunction implements ENDF_TabulableFunction {

	static final public long serialVersionUID = 5350643909130537284L;

	/**
	 * Abscissae in table order; the binary search of findInterval assumes they never decrease, and
	 * a step shows as two consecutive equal values.
	 */
	private final double[] X;
	private final double[] Y;
	/** Range ends (counted in points from 1) and interpolation law of each range. */
	private final int[] NBT;
	private final int[] INT;

	public ENDF_Tabulated1(Variable variable, ENDF_TAB1 tab1) {
		super(variable);
		X = tab1.getX();
		Y = tab1.getY();
		NBT = tab1.getNBT();
		INT = tab1.getINT();
	}

	// ---------------------------------------------------------------- points

	public double[] getX() {
		// Returns the held array itself, so a caller that writes into it changes this function.
		return X;
	}

	public double[] getY() {
		return Y;
	}

	public boolean isConstant() {
		// An empty table is not constant; a single point is.
		for (int i = 1; i < Y.length; i++) {
			if (Y[i] != Y[0])
				return false;
		}
		return Y.length > 0;
	}

	public double getConstantValue() {
		return Y[0];
	}

	/** Interpolator of the interval between points i and i+1. */
	private ENDF_Interpolator getInterpolator(int i) {
		// Interval i joins points i+1 and i+2 counted from 1, so it belongs to the first range
		// whose end NBT[j] is at least i+2; with NBT = [3, 5] and INT = [2, 5], intervals 0 and 1
		// use law 2 and intervals 2 and 3 use law 5.
		for (int j = 0; j < NBT.length; j++) {
			if (i < NBT[j] - 1)
				return ENDF_InterpolatorChooser.choose(INT[j]);
		}
		// An interval past the last range end falls back to the last law.
		return ENDF_InterpolatorChooser.choose(INT[INT.length - 1]);
	}

	/**
	 * Index i of the interval [X[i], X[i+1]] holding x, the last such one at a step, or -1 when x
	 * is outside the table.
	 */
	private int findInterval(double x) {
		int n = X.length;
		// The negated test also sends a NaN x to -1; fewer than two points leave no interval.
		if (n < 2 || !(x >= X[0] && x <= X[n - 1]))
			return -1;
		int low = 0;
		int high = n - 2;
		while (low < high) {
			// Rounding mid up makes low move when high is low+1, so the loop ends with low the
			// largest index up to n-2 whose X is at most x.
			int mid = (low + high + 1) / 2;
			if (X[mid] <= x)
				low = mid;
			else
				high = mid - 1;
		}
		// At the last point the last interval of non-zero length holds it.
		while (low > 0 && X[low] == X[low + 1])
			low--;
		// Example: X = [1, 2, 4, 4] and x = 4 end the search at 2, an interval of zero length, so
		// 1, the interval [2, 4], is returned.
		return low;
	}

	// ---------------------------------------------------------------- SingleVarFunction

	public boolean isDefined(double xValue) {
		return X.length > 0 && xValue >= X[0] && xValue <= X[X.length - 1];
	}

	/** NaN outside [X[0], X[last]]. */
	public double getY(double xValue) {
		// A single point has no interval, so only its own x gets a value.
		if (X.length == 1)
			return xValue == X[0] ? Y[0] : Double.NaN;
		int i = findInterval(xValue);
		if (i < 0)
			return Double.NaN;
		// Exact hits return the tabulated y; at a step, X = [1, 2, 2, 4] and x = 2 give interval 2
		// and so the right-hand value Y[2].
		if (xValue == X[i + 1])
			return Y[i + 1];
		if (xValue == X[i])
			return Y[i];
		return getInterpolator(i).interpolate(X[i], Y[i], X[i + 1], Y[i + 1], xValue);
	}

	public double[] getYs(double[] xValues) {
		double[] ys = new double[xValues.length];
		for (int i = 0; i < xValues.length; i++)
			ys[i] = getY(xValues[i]);
		return ys;
	}

	public DoubleRange getXRange(boolean onlyPositiveValues) {
		if (X.length == 0)
			return DoubleRange.EMPTY;
		DoubleRange range = new DoubleRange(X[0], X[X.length - 1]);
		return onlyPositiveValues ? range.positivePart() : range;
	}

	public FunctionVariableValues getXAvailableValues() {
		if (X.length == 0)
			return FunctionVariableValues.EMPTY;
		return new FunctionVariableValues(getXRange(false), X);
	}

	/**
	 * Every law is monotonic between two points, so the extreme values are taken at the points or
	 * at the ends of xRange.
	 */
	public DoubleRange getYRange(DoubleRange xRange, boolean onlyPositiveValues) {
		DoubleRange r = xRange.intersection(getXRange(false));
		if (r.isEmpty())
			return DoubleRange.EMPTY;
		DoubleRange.Builder builder = new DoubleRange.Builder();
		// The ends of r are sampled because xRange may cut an interval between two points.
		addY(builder, getY(r.getMin()), onlyPositiveValues);
		addY(builder, getY(r.getMax()), onlyPositiveValues);
		for (int i = 0; i < X.length; i++) {
			if (X[i] >= r.getMin() && X[i] <= r.getMax())
				addY(builder, Y[i], onlyPositiveValues);
		}
		return builder.getResult();
	}

	private static void addY(DoubleRange.Builder builder, double y, boolean onlyPositiveValues) {
		// NaN from getY is skipped, and zero or negative values too when only positive ones are
		// asked for.
		if (!Double.isNaN(y) && (!onlyPositiveValues || y > 0))
			builder.addInRange(y);
	}

	/** NaN if integrationRange misses the table, 0 on a single point. */
	public double getIntegral(DoubleRange integrationRange, double precision) {
		DoubleRange r = integrationRange.intersection(getXRange(false));
		if (r.isEmpty())
			return Double.NaN;
		double sum = 0.0;
		for (int i = 0; i + 1 < X.length; i++) {
			double a = Math.max(X[i], r.getMin());
			double b = Math.min(X[i + 1], r.getMax());
			// a < b drops intervals of zero length at steps and those outside r; e.g. X = [0, 2],
			// Y = [1, 1] over [1, 5] integrates only [1, 2], giving 1.
			if (a < b)
				sum += getInterpolator(i).integral(X[i], Y[i], X[i + 1], Y[i + 1], a, b);
		}
		return sum;
	}

	/** Steps (two points with one x) and the inner points of histogram ranges, in xRange. */
	public double[] getDiscontinuities(DoubleRange xRange) {
		double[] result = new double[X.length];
		int n = 0;
		// Only inner points are tested; the histogram case looks at the interval ending at i,
		// where a constant law with a different next y makes a jump at X[i].
		for (int i = 1; i + 1 < X.length; i++) {
			boolean step = (X[i] == X[i + 1] && Y[i] != Y[i + 1])
					|| (ENDF_InterpolatorChooser.isConstant(getInterpolator(i - 1).getINTCode()) && Y[i - 1] != Y[i]);
			// A step puts two points at one x, so the same x can pass twice in a row and is kept
			// once.
			if (step && xRange.isInRange(X[i]) && (n == 0 || result[n - 1] != X[i]))
				result[n++] = X[i];
		}
		return trim(result, n);
	}

	/** The tabulated x values in xRange. */
	public double[] getDefinedXs(DoubleRange xRange) {
		double[] result = new double[X.length];
		int n = 0;
		for (int i = 0; i < X.length; i++) {
			// Steps repeat an x, so consecutive equal values are kept once.
			if (xRange.isInRange(X[i]) && (n == 0 || result[n - 1] != X[i]))
				result[n++] = X[i];
		}
		return trim(result, n);
	}

	/** The inner points where y turns from rising to falling or back, in xRange. */
	public double[] getLocalExtrema(DoubleRange xRange) {
		double[] result = new double[X.length];
		int n = 0;
		for (int i = 1; i + 1 < X.length; i++) {
			double before = Y[i] - Y[i - 1];
			double after = Y[i + 1] - Y[i];
			// The product is negative only for a strict change of sign; a flat neighbour gives 0
			// and is not an extremum.
			if (before * after < 0 && xRange.isInRange(X[i]))
				result[n++] = X[i];
		}
		return trim(result, n);
	}

	/**
	 * The x values where y lies in yRange, over the interval iBin (between points iBin and
	 * iBin+1) or over the whole table when iBin is -1.
	 */
	public DoubleRange getXRangeForYRange(DoubleRange yRange, int iBin) {
		DoubleRange result = DoubleRange.EMPTY;
		// iBin -1 covers intervals 0 to X.length-2; an iBin past the last interval ends the loop
		// at once and gives EMPTY.
		int first = (iBin < 0) ? 0 : iBin;
		int last = (iBin < 0) ? X.length - 2 : iBin;
		for (int i = first; i <= last && i + 1 < X.length; i++) {
			ENDF_Interpolator interpolator = getInterpolator(i);
			DoubleRange.Builder builder = new DoubleRange.Builder();
			if (yRange.isInRange(Y[i]))
				builder.addInRange(X[i]);
			if (yRange.isInRange(Y[i + 1]))
				builder.addInRange(X[i + 1]);
			if (!yRange.isEmpty()) {
				// The points inside the interval where the interpolated y meets each bound of
				// yRange, found by the interval's own law.
				builder.addInRange(interpolator.intersection(X[i], Y[i], X[i + 1], Y[i + 1], yRange.getMin()));
				builder.addInRange(interpolator.intersection(X[i], Y[i], X[i + 1], Y[i + 1], yRange.getMax()));
			}
			// Each interval is built on its own and then joined to the result with union.
			result = result.union(builder.getResult());
		}
		return result;
	}

	private static double[] trim(double[] array, int n) {
		double[] result = new double[n];
		System.arraycopy(array, 0, result, 0, n);
		return result;
	}

	// ---------------------------------------------------------------- ENDF_TabulableFunction

	/**
	 * x in the unit base (INT 21-25): the position of x in the interpolated range [low, upr],
	 * carried over to the range of f.
	 */
	private static double unitBaseX(double x, double low, double upr, DoubleRange rangeOfF) {
		// Guards the division when the interpolated range has no length. Example: x = 5 in [0, 10]
		// is halfway, so for a range of f of [2, 4] it gives 3.
		if (upr == low)
			return rangeOfF.getMin();
		return rangeOfF.getMin() + (x - low) / (upr - low) * rangeOfF.length();
	}

	private static double interpolatedBound(double z1, double b1, double z2, double b2, double z) {
		// Linear in z whatever the INT law; e.g. bounds 0 at z = 1 and 10 at z = 3 give 5 at z =
		// 2.
		return b1 + ((z - z1) / (z2 - z1)) * (b2 - b1);
	}

	private static void checkZ(double z1, double z2, double zValue) {
		// Throws when zValue is outside [z1, z2]; the ends themselves are allowed.
		if (zValue < z1 || zValue > z2)
			throw new IllegalArgumentException("z=" + zValue + " must be in [" + z1 + "," + z2 + "]");
	}

	public boolean interpolatedIsDefined(double z1, ENDF_TabulableFunction tf1, double z2, ENDF_TabulableFunction tf2, double zValue, int INTcode, Parameters parameters) {
		checkZ(z1, z2, zValue);
		// parameters must carry a value for this function's x variable.
		return interpolatedIsDefinedAt(z1, tf1, z2, tf2, zValue, INTcode, parameters.getValue(xVariable));
	}

	public double interpolatedGetY(double z1, ENDF_TabulableFunction tf1, double z2, ENDF_TabulableFunction tf2, double zValue, int INTcode, Parameters parameters) {
		checkZ(z1, z2, zValue);
		ENDF_Tabulated1 f1 = (ENDF_Tabulated1) tf1;
		ENDF_Tabulated1 f2 = (ENDF_Tabulated1) tf2;
		double v = parameters.getValue(xVariable);
		switch (ENDF_InterpolatorChooser.getType(INTcode)) {
		case ENDF_InterpolatorChooser.CARTESIAN:
			// Cartesian: both tables are read at the same x and the INT law is applied between
			// them in z.
			return ENDF_InterpolatorChooser.choose(INTcode).interpolate(z1, f1.getY(v), z2, f2.getY(v), zValue);
		case ENDF_InterpolatorChooser.UNIT_BASED: {
			DoubleRange dr1 = f1.getXRange(false);
			DoubleRange dr2 = f2.getXRange(false);
			// Unit base: the x range at zValue has its ends interpolated between those of the two
			// tables, and v is placed at the same relative position in each table.
			double low = interpolatedBound(z1, dr1.getMin(), z2, dr2.getMin(), zValue);
			double upr = interpolatedBound(z1, dr1.getMax(), z2, dr2.getMax(), zValue);
			double y1 = f1.getY(unitBaseX(v, low, upr, dr1));
			double y2 = f2.getY(unitBaseX(v, low, upr, dr2));
			// The unit base keeps the integral: y is scaled by the ratio of the range lengths.
			double y = ENDF_InterpolatorChooser.choose(INTcode - 20).interpolate(z1, y1 * dr1.length(), z2, y2 * dr2.length(), zValue);
			return (upr == low) ? y : y / (upr - low);
		}
		default:
			throw new IllegalStateException("Unexpected interpolation : " + INTcode);
		}
	}

	public DoubleRange interpolatedGetVariableRange(double z1, ENDF_TabulableFunction tf1, double z2, ENDF_TabulableFunction tf2, double zValue, int INTcode, VariableValuesFunctionQuery query) {
		checkZ(z1, z2, zValue);
		// When another variable is asked for, this function limits it only if x is fixed outside
		// the interpolated x range; otherwise it sets no bound.
		if (!query.getRequestedVariable().equals(xVariable)) {
			if (query.isFixed(xVariable) && !interpolatedIsDefinedAt(z1, tf1, z2, tf2, zValue, INTcode, query.getFixedValue(xVariable)))
				return DoubleRange.EMPTY;
			return DoubleRange.INFINITY;
		}
		return interpolatedXRange(z1, tf1, z2, tf2, zValue, INTcode);
	}

	private boolean interpolatedIsDefinedAt(double z1, ENDF_TabulableFunction tf1, double z2, ENDF_TabulableFunction tf2, double zValue, int INTcode, double x) {
		return interpolatedXRange(z1, tf1, z2, tf2, zValue, INTcode).isInRange(x);
	}

	/** x range of the function interpolated at zValue. */
	private DoubleRange interpolatedXRange(double z1, ENDF_TabulableFunction tf1, double z2, ENDF_TabulableFunction tf2, double zValue, int INTcode) {
		DoubleRange dr1 = ((ENDF_Tabulated1) tf1).getXRange(false);
		DoubleRange dr2 = ((ENDF_Tabulated1) tf2).getXRange(false);
		switch (ENDF_InterpolatorChooser.getType(INTcode)) {
		case ENDF_InterpolatorChooser.CARTESIAN:
			// Cartesian reading needs both tables defined at x.
			return dr1.intersection(dr2);
		case ENDF_InterpolatorChooser.UNIT_BASED:
			// The ends of the unit-base range move with z as in interpolatedGetY.
			return new DoubleRange(interpolatedBound(z1, dr1.getMin(), z2, dr2.getMin(), zValue),
					interpolatedBound(z1, dr1.getMax(), z2, dr2.getMax(), zValue));
		default:
			throw new IllegalStateException("Unexpected interpolation : " + INTcode);
		}
	}

	public DoubleRange interpolatedGetTAB2Range(double z1, ENDF_TabulableFunction tf1, double z2, ENDF_TabulableFunction tf2, int INTCode, Parameters fixedValues) {
		ENDF_Tabulated1 f1 = (ENDF_Tabulated1) tf1;
		ENDF_Tabulated1 f2 = (ENDF_Tabulated1) tf2;
		double x = fixedValues.getValue(xVariable);
		switch (ENDF_InterpolatorChooser.getType(INTCode)) {
		case ENDF_InterpolatorChooser.CARTESIAN:
			// The z range over which x is defined: both ends when both tables hold x, a single end
			// when one does, EMPTY when neither does.
			if (f1.isDefined(x))
				return f2.isDefined(x) ? new DoubleRange(z1, z2) : new DoubleRange(z1);
			return f2.isDefined(x) ? new DoubleRange(z2) : DoubleRange.EMPTY;
		case ENDF_InterpolatorChooser.UNIT_BASED:
			// Unit base goes through ENDF_Tabulated2 with the x ranges of the two tables.
			return ENDF_Tabulated2.interpolatedGetTAB2RangeNonCartesian(z1, f1.getXRange(false), z2, f2.getXRange(false), x);
		default:
			throw new IllegalStateException("Unexpected INT code : " + INTCode);
		}
	}

	/** Sampled on the tabulated x values of both functions and the ends of xRange. */
	public DoubleRange interpolatedGetYRange(double z1, ENDF_TabulableFunction tf1, double z2, ENDF_TabulableFunction tf2, double zValue, int INTcode, VariableValuesFunctionQuery query, DoubleRange xRange) {
		checkZ(z1, z2, zValue);
		DoubleRange r = interpolatedXRange(z1, tf1, z2, tf2, zValue, INTcode).intersection(xRange);
		if (r.isEmpty())
			return DoubleRange.EMPTY;
		double[] xs = interpolatedGetDefinedXs(z1, tf1, z2, tf2, zValue, INTcode, query, r);
		Parameters p = new Parameters(new Variable[] { xVariable });
		DoubleRange.Builder builder = new DoubleRange.Builder();
		for (int i = -2; i < xs.length; i++) {
			// i = -2 and -1 sample the ends of r; the rest are the defined x values inside r.
			double x = (i == -2) ? r.getMin() : (i == -1) ? r.getMax() : xs[i];
			p.setValue(xVariable, x);
			double y = interpolatedGetY(z1, tf1, z2, tf2, zValue, INTcode, p);
			if (!Double.isNaN(y))
				builder.addInRange(y);
		}
		return builder.getResult();
	}

	public FunctionVariableValues interpolatedGetVariableAvailableValues(double z1, ENDF_TabulableFunction tf1, double z2, ENDF_TabulableFunction tf2, double zValue, int INTcode, VariableValuesFunctionQuery query) {
		checkZ(z1, z2, zValue);
		DoubleRange r = interpolatedXRange(z1, tf1, z2, tf2, zValue, INTcode);
		return new FunctionVariableValues(r, interpolatedGetDefinedXs(z1, tf1, z2, tf2, zValue, INTcode, query, r));
	}

	/**
	 * Cartesian: the x values of both tables; unit base: those of both tables carried to the
	 * interpolated range.
	 */
	public double[] interpolatedGetDefinedXs(double z1, ENDF_TabulableFunction tf1, double z2, ENDF_TabulableFunction tf2, double zValue, int INTcode, VariableValuesFunctionQuery query, DoubleRange range) {
		checkZ(z1, z2, zValue);
		ENDF_Tabulated1 f1 = (ENDF_Tabulated1) tf1;
		ENDF_Tabulated1 f2 = (ENDF_Tabulated1) tf2;
		DoubleRange r = interpolatedXRange(z1, tf1, z2, tf2, zValue, INTcode);
		// Points of f1 fill the first f1.X.length slots and those of f2 the slots after them.
		double[] xs = new double[f1.X.length + f2.X.length];
		boolean unitBased = ENDF_InterpolatorChooser.getType(INTcode) == ENDF_InterpolatorChooser.UNIT_BASED;
		for (int k = 0; k < 2; k++) {
			ENDF_Tabulated1 f = (k == 0) ? f1 : f2;
			DoubleRange dr = f.getXRange(false);
			for (int i = 0; i < f.X.length; i++) {
				double x = f.X[i];
				if (unitBased)
					x = unitBaseX(x, dr.getMin(), dr.getMax(), r);
				xs[k * f1.X.length + i] = x;
			}
		}
		// Sorting puts equal values side by side, so comparing with the last kept value removes
		// every duplicate.
		Arrays.sort(xs);
		double[] result = new double[xs.length];
		int n = 0;
		for (int i = 0; i < xs.length; i++) {
			// A value is kept only if it lies both in the interpolated range and in the given
			// range.
			if (r.isInRange(xs[i]) && range.isInRange(xs[i]) && (n == 0 || result[n - 1] != xs[i]))
				result[n++] = xs[i];
		}
		return trim(result, n);
	}
}
