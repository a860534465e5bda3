package janus.data.calculus;

import janus.data.Function;
import janus.data.FunctionVariableValues;
import janus.data.Parameters;
import janus.data.ParametersSet;
import janus.data.Variable;
import janus.data.VariableValuesFunctionQuery;
import janus.math.DoubleRange;

import java.util.Iterator;

/**
 * The class for unions of functions.
 */
public class UnionFunction extends CompositeFunction {

	public static final long serialVersionUID = 5350643909130537284L;

	/**
	 * The discriminant values corresponding to the sub-functions.
	 * subFunctions[i] is used if value is in ]bounds[i - 1], bounds[i]],
	 * the last sub-function is used if value is above the last bound.
	 * @serial
	 */
	private double[] bounds;

	/**
	 * The variable which should be used to know which sub-function should be used.
	 * @serial
	 */
	private Variable discriminatingVariable;	

	/**
	 * Creates a new union of sub-functions.
	 * @param subFunctions the sub-functions.
	 * @param bounds the bounds used to determine which function should be used.
	 * @param discriminatingVariable the variable which should be used to know which sub-function should be used.
	 */
	public UnionFunction (Function[] subFunctions, double[] bounds, Variable discriminatingVariable) {
		super(subFunctions);

		// check arguments
		if (subFunctions.length < 2) {
			throw new IllegalArgumentException("subFunctions.length=" + subFunctions.length);
		}
		// There must be exactly one more sub-function than there are bounds, so that every
		// interval, including the one above the last bound, has a function.
		if (subFunctions.length != bounds.length + 1) {
			throw new IllegalArgumentException("subFunctions.length != bounds.length+1, subFunctions.length=" + subFunctions.length + ", bounds.length=" + bounds.length);
		}
		boolean discriminatingVarFound = false;
		for (int i = 0; i < subFunctions.length; i++) {
			// Only one sub-function needs to use the discriminating variable. Its value is read
			// from params for every lookup.
			if (subFunctions[i].hasVariable(discriminatingVariable)) {
				discriminatingVarFound = true;
				break;
			}
		}
		if (!discriminatingVarFound) {
			throw new IllegalArgumentException("discriminatingVariable [" + discriminatingVariable + "] not found in subFunctions");
		}
		
		// initialize fields
		this.bounds = bounds;
		this.discriminatingVariable = discriminatingVariable;
	}

	/** @see CompositeFunction#getVariableAvailableValues(VariableValuesFunctionQuery) */
	@Override
	public FunctionVariableValues getVariableAvailableValues (VariableValuesFunctionQuery query) {
		// union of available values
		return super.getVariableAvailableValues(query, true);
	}

	/** @see CompositeFunction#getVariableRange(VariableValuesFunctionQuery) */
	@Override
	public DoubleRange getVariableRange (VariableValuesFunctionQuery query) {
		// union of ranges
		return super.getVariableRange(query, true);
	}

	/**
	 * Returns the function to use according to the variable given its value.
	 * @param params the values of each variable used in this composite.
	 * @return the function to use according to the variable given its value.
	 */
	private Function getConcernedFunction (Parameters params) {
		// get value
		final double v = params.getValue(discriminatingVariable);

		// determine concerned function
		int i = 0;
		// This is a linear scan that assumes bounds are ascending. A value equal to bounds[i]
		// selects subFunctions[i], so intervals are closed on the right.
		while (i < bounds.length) {
			if (v > bounds[i]) {
				i++;
			} else {
				break;
			}
		}

		// i can reach bounds.length, which selects the last sub-function. The length check in the
		// constructor keeps that index valid.
		return subFunctions[i];
	}

	/** @see Function#isDefined(Parameters) */
	@Override
	public boolean isDefined (Parameters params) {
		Function concernedFunction = getConcernedFunction(params);

		return concernedFunction.isDefined(params);
	}

	/** @see Function#getY(Parameters) */
	@Override
	public double getY (Parameters params) {
		Function concernedFunction = getConcernedFunction(params);

		return concernedFunction.getY(params);
	}

	/** @see Function#getYs(ParametersSet) */
	@Override
	public double[] getYs (ParametersSet values) {
		// The result size is taken from getCombinationsCount, so the iterator must yield exactly
		// that many parameters.
		final double result[] = new double[values.getCombinationsCount()];

		int iResult = 0;
		for (Iterator it = values.iterator(); it.hasNext();) {
			Parameters params = (Parameters) it.next();
			
			Function concernedFunction = getConcernedFunction(params);
			
			// Each combination is evaluated on its own because different combinations may fall
			// into different sub-functions.
			result[iResult++] = concernedFunction.getY(params);
		}

		return result;
	}

}
