/*
 * Provides a function of incident energy E and outgoing energy E' whose domain is limited by an
 * integration constant U, so that E' lies between 0 and E − U and E passes the subclass test.
 * Subclasses supply the E-dependent pieces: the validity test, the largest E, the E range, the
 * available E values, the discontinuities and the value itself. This class turns those pieces into
 * domain checks, variable ranges and value sets for queries. A NaN coordinate means that variable
 * is not fixed, so each query passes through the private two-argument isDefined before anything is
 * computed.
 */
package janus.format.endf.data.energydistrib;

import janus.data.Function;
import janus.data.FunctionVariableValues;
import janus.data.Parameters;
import janus.data.Variable;
import janus.data.VariableValuesFunctionQuery;
import janus.math.DoubleRange;

import org.apache.log4j.Logger;

public abstract class AbstractFunctionWithIntegrationConstant extends Function {
	public static final long serialVersionUID = 5350643909130537284L;

	private static final Logger logger = Logger
			.getLogger(AbstractFunctionWithIntegrationConstant.class);

	/**
	 * Integration constant that bounds E' above; with U = 1e6 and E = 5e6, E' may range over 0 to
	 * 4e6.
	 */
	protected final double U;

	public AbstractFunctionWithIntegrationConstant(double U) {
		super(new Variable[] { Variable.E, Variable.E_PRIME });
		this.U = U;
	}

	/**
	 * Tells whether the subclass data cover a given incident energy; consulted whenever E is
	 * fixed.
	 */
	protected abstract boolean isDefinedForE(double EValue);

	/**
	 * Largest incident energy covered; when E is not fixed, E' is bounded above by this value
	 * minus U.
	 */
	protected abstract double getEMax();

	public boolean isDefined(Parameters p) {
		double E = p.getValue(Variable.E);
		double E2 = p.getValue(Variable.E_PRIME);
		return isDefined(E, E2);
	}

	/**
	 * NaN marks an unfixed variable. With only E fixed, only isDefinedForE is checked; with only
	 * E' fixed, 0 <= E' <= EMax − U is required; with both fixed, a valid E and 0 <= E' <= E − U
	 * are required; with neither fixed, the result is true. Example: U = 2, E = 10, E' = 9 gives
	 * false because 9 > 8.
	 */
	private boolean isDefined(double EValue, double EpValue) {
		if (!Double.isNaN(EValue) && Double.isNaN(EpValue)
				&& !isDefinedForE(EValue))
			return false;

		if (Double.isNaN(EValue) && !Double.isNaN(EpValue)) {
			double EMax = getEMax();
			if (EpValue < 0.)
				return false;
			if (EpValue > EMax - U)
				return false;
			return true;

		} else if (!Double.isNaN(EValue) && !Double.isNaN(EpValue)) {
			if (!isDefinedForE(EValue))
				return false;
			if (EpValue < 0.)
				return false;
			if (EpValue > EValue - U)
				return false;
			return true;

		} else
			return true;
	}

	/**
	 * Out-of-domain pairs give NaN without reaching the subclass value method.
	 */
	public double getY(Parameters p) {
		if (isDefined(p)) {
			double E = p.getValue(Variable.E);
			double Ep = p.getValue(Variable.E_PRIME);
			return getY(E, Ep);
		} else
			return Double.NaN;
	}

	/**
	 * Value at a pair, called from getY(Parameters) once isDefined has passed.
	 */
	protected abstract double getY(double E, double Ep);

	//
	// Extrema
	//
	public double[] getLocalExtrema(VariableValuesFunctionQuery query,
			DoubleRange range) {
		// For E, the candidate extrema are the available E points that fall inside the range; a
		// scratch array is filled first and then trimmed to the kept count.
		if (query.getRequestedVariable().equals(Variable.E)) {
			double[] allEValues = getEValues().getValues();

			// keeping only E values within the range
			double[] tmp = new double[allEValues.length];
			int iTmp = 0;
			for (int i = 0; i < allEValues.length; i++) {
				if (range.isInRange(allEValues[i]))
					tmp[iTmp++] = allEValues[i];
			}

			double[] r = new double[iTmp];
			System.arraycopy(tmp, 0, r, 0, iTmp);
			return r;

		} else
			return super.getDiscontinuities(query, range);
	}

	//
	// Discontinuities
	//
	public double[] getDiscontinuities(VariableValuesFunctionQuery query,
			DoubleRange range) {
		// E discontinuities come from the subclass data; other variables defer to the parent.
		if (query.getRequestedVariable().equals(Variable.E))
			return getEDiscontinuities(range);
		else
			return super.getDiscontinuities(query, range);
	}

	protected abstract double[] getEDiscontinuities(DoubleRange range);

	//
	// General methods
	//

	public DoubleRange getVariableRange(VariableValuesFunctionQuery query) {
		// Fixed values of the variables other than the requested one constrain the answer; the
		// requested variable stays NaN so that it does not restrict itself.
		double EValue = Double.NaN;
		double EpValue = Double.NaN;
		if (!query.getRequestedVariable().equals(Variable.E)
				&& query.isFixed(Variable.E))
			EValue = query.getFixedValue(Variable.E);

		if (!query.getRequestedVariable().equals(Variable.E_PRIME)
				&& query.isFixed(Variable.E_PRIME))
			EpValue = query.getFixedValue(Variable.E_PRIME);

		// An impossible combination of fixed values yields an empty range before any bounds are
		// built.
		if (!isDefined(EValue, EpValue))
			return DoubleRange.EMPTY;

		if (!hasVariable(query.getRequestedVariable()))
			return DoubleRange.INFINITY;

		Variable v = query.getRequestedVariable();
		// For E, a fixed E' requires E >= E' + U, so the subclass range is cut below at that
		// point; E' = 3 and U = 1 keep E from 4 upward.
		if (v.equals(Variable.E)) {
			DoubleRange ERange = getERange();
			if (Double.isNaN(EpValue))
				return ERange;
			else
				return ERange.intersection(new DoubleRange(
						EpValue + U, Double.POSITIVE_INFINITY));
		} else
			if (v.equals(Variable.E_PRIME)) {
				// For E', the lower bound is 0 and the upper bound is E − U when E is fixed,
				// otherwise EMax − U.
				if (Double.isNaN(EValue)) {
					double EMax = getEMax();
					return new DoubleRange(0., EMax - U);
				} else
					return new DoubleRange(0., EValue - U);
			} else
				throw new IllegalStateException();
	}

	protected abstract DoubleRange getERange();

	/**
	 * Mirrors getVariableRange with value sets in place of ranges, so the two must stay consistent
	 * whenever a bound changes.
	 */
	public FunctionVariableValues getVariableAvailableValues(
			VariableValuesFunctionQuery query) {
		double EValue = Double.NaN;
		double EpValue = Double.NaN;
		if (!query.getRequestedVariable().equals(Variable.E)
				&& query.isFixed(Variable.E))
			EValue = query.getFixedValue(Variable.E);

		if (!query.getRequestedVariable().equals(Variable.E_PRIME)
				&& query.isFixed(Variable.E_PRIME))
			EpValue = query.getFixedValue(Variable.E_PRIME);

		if (!isDefined(EValue, EpValue))
			return FunctionVariableValues.EMPTY;

		if (!hasVariable(query.getRequestedVariable()))
			return FunctionVariableValues.FULL;

		Variable v = query.getRequestedVariable();
		if (v.equals(Variable.E)) {
			FunctionVariableValues EValues = getEValues();
			if (Double.isNaN(EpValue))
				return EValues;
			else
				return EValues.intersection(new FunctionVariableValues(EpValue
						+ U, Double.POSITIVE_INFINITY));
		} else
			if (v.equals(Variable.E_PRIME)) {
				if (Double.isNaN(EValue)) {
					double EMax = getEMax();
					return new FunctionVariableValues(0., EMax - U);
				} else
					return new FunctionVariableValues(0., EValue - U);
			} else
				throw new IllegalStateException();
	}

	/**
	 * E values the subclass data provide; also the candidate extrema for E.
	 */
	protected abstract FunctionVariableValues getEValues();
}
