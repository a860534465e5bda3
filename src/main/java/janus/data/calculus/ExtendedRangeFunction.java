/*
 * Wraps another Function and gives each of its variables a preset range taken from a map keyed by
 * Variable. Inside all the ranges it returns the wrapped function's value, with defaultValue
 * substituted wherever that value is NaN; outside any range the result is NaN. Range,
 * available-value, defined-X and integral queries combine the preset ranges with the wrapped
 * function's own answers. The result behaves as if the wrapped function were extended by the
 * constant defaultValue over the parts of each preset range it does not cover.
 */
package janus.data.calculus;

import janus.data.Function;
import janus.data.FunctionVariableValues;
import janus.data.Parameters;
import janus.data.Variable;
import janus.data.VariableValuesFunctionQuery;
import janus.math.DoubleRange;

import java.util.HashMap;
import java.util.Map;

public class ExtendedRangeFunction extends Function {

	
	public static final long serialVersionUID = 5350643909130537284L;
	
	/**
	 * Maps each Variable to its DoubleRange; every lookup casts the value to DoubleRange.
	 */
	private HashMap newRangesMap;
	
	private Function decoratedFunction;
	
	/**
	 * Substituted for NaN results of the wrapped function, and used as a constant height when
	 * integrating outside its range.
	 */
	private double defaultValue;
	
	/**
	 * newRanges.size() must equal toExtend.getNbVariables()
	 */
	public ExtendedRangeFunction(Map rangesMap, Function decoratedFunction, double defaultValue) {
		super(decoratedFunction.getVariables());
		// Only the count is compared, not which variables are keys.
		if (rangesMap.size() != decoratedFunction.getNbVariables()) {
			throw new IllegalArgumentException("newRanges.length != toExtend.nbVariables");
		}
		this.decoratedFunction = decoratedFunction;
		// Copied, so later changes to the caller's map do not alter the ranges.
		this.newRangesMap = new HashMap(rangesMap);
		this.defaultValue = defaultValue;
	}
	
	/**
	 * @return False if any argument is under its min or over its max
	 */
	public boolean isDefined(Parameters parameters) {
		for (int i = 0; i < this.variables.length; i++) {
			Variable var = this.variables[i];
			DoubleRange dr = (DoubleRange) this.newRangesMap.get(var);
			double val = parameters.getValue(var);
			if (!dr.isInRange(val)) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Two kinds of undefined are told apart here. With a range [0,10], x=12 gives NaN, while x=7
	 * where the wrapped function returns NaN gives defaultValue.
	 */
	public double getY(Parameters parameters) {
		if (!this.isDefined(parameters)) {
			return Double.NaN;
		}
		double decoratedY = this.decoratedFunction.getY(parameters);
		if (Double.isNaN(decoratedY)) {
			return this.defaultValue;
		} else {
			return decoratedY;
		}
	}
		
	/**
	 * Returns the preset range for the requested var,
	 * or EMPTY if a fixed variable is out of its preset range
	 */
	public DoubleRange getVariableRange(VariableValuesFunctionQuery query) {
		// The returned range is the preset range alone, not intersected with the wrapped
		// function's range, because defaultValue fills the gaps.
		Variable var = query.getRequestedVariable();
		if (!this.hasVariable(var)) {
			return DoubleRange.INFINITY;
		}
		for (int i = 0; i < this.variables.length; i++) {
			Variable v = this.variables[i];
			if (query.getRequestedVariable().equals(v)) {
				continue;
			}
			if (query.isFixed(v)) {
				double fixedValue = query.getFixedValue(v);
				DoubleRange dr = (DoubleRange) this.newRangesMap.get(v);
				if (!dr.isInRange(fixedValue)) {
					return DoubleRange.EMPTY;
				}
			}
		}
		DoubleRange globalRange = (DoubleRange) this.newRangesMap.get(var);
		return globalRange;
	}
	
	public FunctionVariableValues getVariableAvailableValues(VariableValuesFunctionQuery query) {
		if (!this.hasVariable(query.getRequestedVariable())) {
			return FunctionVariableValues.FULL;
		}
		DoubleRange globalRange = (DoubleRange) this.newRangesMap.get(query.getRequestedVariable());
		FunctionVariableValues boundsVariableValues = new FunctionVariableValues(globalRange);
		FunctionVariableValues underVariableValues = this.decoratedFunction.getVariableAvailableValues( query );
		// Unlike getVariableRange, this narrows the result to values the wrapped function also
		// reports.
		FunctionVariableValues result = boundsVariableValues.intersection(underVariableValues);
		return result;
	}
	
	public double getIntegral(VariableValuesFunctionQuery query, DoubleRange integrationRange, double precision) throws NonConvergentIntegralException {
		// A fixed variable outside its preset range makes the integral NaN, which matches getY.
		for (int i = 0; i < this.variables.length; i++) {
			Variable v = this.variables[i];
			if (query.getRequestedVariable().equals(v)) {
				continue;
			}
			if (query.isFixed(v)) {
				double fixedValue = query.getFixedValue(v);
				DoubleRange dr = (DoubleRange) this.newRangesMap.get(v);
				if (!dr.isInRange(fixedValue)) {
					return Double.NaN;
				}
			}
		}
		// Checked after the loop, so a requested variable that is not one of this function's still
		// gets NaN when a fixed value is out of range.
		if (!this.hasVariable(query.getRequestedVariable())) {
			return this.decoratedFunction.getIntegral(query, integrationRange, precision);
		}
		DoubleRange extRange = (DoubleRange) this.newRangesMap.get(query.getRequestedVariable());
		DoubleRange underRange = this.decoratedFunction.getVariableRange(query);
		// Part of integration within underlaying function range
		DoubleRange underIntRange = integrationRange.intersection(underRange.intersection(extRange));
		// Part of integration within extended function range 
		DoubleRange extIntRange = integrationRange.intersection(extRange);
		// Worked case: preset [0,10], wrapped range [2,5], request [1,8], default 3. Here
		// underIntRange is [2,5] and extIntRange is [1,8], so the left part is 3*(2-1)=3 and the
		// right part is 3*(8-5)=9, and the result is 12 plus the wrapped integral over [2,5].
		if (!underIntRange.isEmpty()) {
			double integralDecorated = this.decoratedFunction.getIntegral(query, underIntRange, precision);
			double integralExtendedLeft = 0;
			if (extIntRange.getMin() < underRange.getMin()) {
				integralExtendedLeft = this.defaultValue * (underRange.getMin() - extIntRange.getMin());
			}
			double integralExtendedRight = 0;
			if (extIntRange.getMax() > underRange.getMax()) {
				integralExtendedRight = this.defaultValue * (extIntRange.getMax() - underRange.getMax());
			}
			return integralExtendedLeft + integralDecorated + integralExtendedRight;
		} else {
			// With no overlap with the wrapped range, the integral is defaultValue times the
			// covered length; request [6,8] in the case above gives 2*3=6. NaN is returned only
			// when the request misses the preset range entirely.
			if (extIntRange.isEmpty()) {
				return Double.NaN;
			} else {
				return extIntRange.length()*this.defaultValue;
			}
		}
	}

	public double[] getDefinedXs(VariableValuesFunctionQuery query, DoubleRange xRange) {
		Variable v = query.getRequestedVariable();
		// Clips the requested X range to the preset range before delegating; the wrapped function
		// still decides which Xs it defines.
		if (this.newRangesMap.containsKey(v)) {
			DoubleRange newDr = (DoubleRange) this.newRangesMap.get(v);
			DoubleRange newXRange = xRange.intersection(newDr);
			return decoratedFunction.getDefinedXs(query, newXRange);
		}
		else {
			return decoratedFunction.getDefinedXs(query, xRange);
		}
	}

}
