package janus.data;

import java.io.Serializable;
import java.util.Arrays;

import org.brametro.tools.DoubleFormat;

/**
 * A Set of parameters stored as double.
 * <ul>
 *  <li>with a vector of shared parameters (defined by the vector of variables)
 *  <li>with a vector of values
 *  </ul> 
 * This class discards completely the "variable" status of the parameter. 
 */
public class Parameters implements Serializable {
	// for serialization: do not modify this value!
	public static final long serialVersionUID = 5350643909130537284L;

	/**
	 * The variables array is shared with the caller and with copies made by the copy constructor
	 * and scalMultValue. values is owned by each instance.
	 */
	private Variable[] variables;
	private double[] values;
	
	// constructor. 
	// The vector of parameters is defined by variables; all values are NaN.
	public Parameters(Variable[] variables) {
		this.variables = variables;
		values = new double[variables.length];
		// NaN marks a parameter with no value set yet.
		Arrays.fill(values, Double.NaN);
	}
	
	// copy constructor
	public Parameters(Parameters toCopy) {
		// Variables are shared but values are copied, so setValue on the copy leaves the original
		// unchanged.
		this.variables = toCopy.variables;
		values = new double[toCopy.values.length];
		System.arraycopy(toCopy.values, 0, values, 0, toCopy.values.length);
	}
	
	/**
	 * Linear search by equals, first match wins. An unknown variable throws rather than returning
	 * -1.
	 */
	private int indexOfVariable(Variable v) {
		for (int i = 0 ; i < variables.length ; i++) {
			if (variables[i].equals(v)) {
				return i;
			}
		}
		throw new IllegalArgumentException("Variable ["+v.getSymbol()+" not found in this Parameters instance");
		
	}
	
	// construction of an under-parameter. 
	// The variable v is removed.
	public Parameters constructUnder(Variable v) {
		// Throws before any array is built if v is absent, so the length-1 array is never short.
		int iVariableToRemove = indexOfVariable(v);
		Variable[] resultVariables = new Variable[variables.length-1];
		for (int i = 0 ; i < variables.length ; i++) {
			if (i < iVariableToRemove) { resultVariables[i] = variables[i]; }
			else if (i > iVariableToRemove) { resultVariables[i-1] = variables[i]; }			
		}
		Parameters result = new Parameters(resultVariables);
		// Values after the removed index shift down one, e.g. removing b from (a,b,c) keeps
		// values[0] and values[2].
		for (int i = 0 ; i < variables.length ; i++) {
			if (i < iVariableToRemove) { result.values[i] = values[i]; }
			else if (i > iVariableToRemove) { result.values[i-1] = values[i]; }			
		}
		return result;
	}
	
	// set the value of a parameter of this instance
	public void setValue(Variable v, double value) {
		int i = indexOfVariable(v);
		values[i] = value;
	}	
	
	// get the value of a parameter of this instance
	public double getValue(Variable v) {
		int i = indexOfVariable(v);
		return values[i];
	}	
	
	// scalar multiplication of the value of a parameter
	// the other parameters' values are unchanged.		
	public Parameters scalMultValue(Variable v, double k) {		
		int iVariableToMultiply = indexOfVariable(v);
		Parameters result = new Parameters(variables);
		for (int i = 0 ; i < variables.length ; i++) {			
			if (i == iVariableToMultiply) { result.values[i] = values[i]*k; }
			else { result.values[i] = values[i]; }
		}
		return result;
	}
	
	public String toString() {
		DoubleFormat df = new DoubleFormat(DoubleFormat.MODE_STANDARD, 6);
		StringBuffer buffer = new StringBuffer();
		buffer.append("[");
		for (int i = 0 ; i < variables.length ; i++) {
			if (i > 0) { buffer.append(", "); }
			buffer.append(variables[i].getSymbol());
			buffer.append("=");
			buffer.append(df.format(values[i]));
		}
		buffer.append("]");
		return buffer.toString();
	}
}
