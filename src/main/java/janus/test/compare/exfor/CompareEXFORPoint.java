package janus.test.compare.exfor;

import janus.data.Variable;
import janus.math.units.AbstractValue;
import janus.math.units.Value;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * One point of the X4 data.<BR>
 * See also {@link CompareEXFORPoints}.
 */
public class CompareEXFORPoint {

	/**
	 * Keys are Variable, values AbstractValue. HashMap lookup relies on Variable's equals and
	 * hashCode.
	 */
	private Map xValuesMap = new HashMap();
	private Value yValue;
	private Value yError;
	
	/**
	 * Sets the value of a Variable.
	 * @param var
	 * @param value
	 */
	public void setXValue(Variable var, AbstractValue value) {
		xValuesMap.put(var, value);
	}

	/**
	 * Get the X variables of this point.
	 * @return Set of {@link Variable}.
	 */
	public Set getXVariables() {
		// The returned set is backed by the map: later setXValue calls show through it, and
		// removing from it removes the value.
		return xValuesMap.keySet();
	}

	/**
	 * Gets the value of x variable.
	 * @param var
	 * @return The value, or null if the variable does not exist.
	 */
	public AbstractValue getXValue(Variable var) {
		// The cast cannot fail for entries added through setXValue, which only accepts
		// AbstractValue.
		return (AbstractValue) xValuesMap.get(var);
	}

	/**
	 * Get value of y.
	 * @return
	 */
	public Value getYValue() {
		return yValue;
	}

	/**
	 * Sets value of y.
	 * @param value
	 */
	public void setYValue(Value value) {
		this.yValue = value;
	}

	/**
	 * Get value of Error in Y 
	 * @return
	 */
	public Value getYError() {
		return yError;
	}

	/**
	 * Sets value of Error in Y
	 * @param error
	 */
	public void setYError(Value error) {
		this.yError = error;
	}
}
