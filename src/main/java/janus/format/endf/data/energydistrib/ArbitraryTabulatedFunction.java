/*
 * Wraps an ENDF TAB2 record as a tabulated function, passing the variables, record, under-function
 * classes and their constructor parameters straight to ENDF_Tabulated2.
 */
package janus.format.endf.data.energydistrib;

import janus.data.FunctionVariableValues;
import janus.data.Variable;
import janus.data.VariableValuesFunctionQuery;
import janus.format.endf.data.ENDF_Tabulated2;
import janus.format.endf.problems.ENDF_Exception;
import janus.format.endf.records.ENDF_TAB2;

public class ArbitraryTabulatedFunction extends ENDF_Tabulated2 {
	public static final long serialVersionUID = 5350643909130537284L;

	public ArbitraryTabulatedFunction(Variable[] variables, ENDF_TAB2 tab2,
			Class[] underFunctionClasses, Object[] specificFunctionsConstructorParams)
			throws ENDF_Exception {
		super(variables, tab2, underFunctionClasses, specificFunctionsConstructorParams);
	}

	public FunctionVariableValues getVariableAvailableValues(
			VariableValuesFunctionQuery query) {
		// Both the E case and every other variable are answered by the parent implementation.
		if (query.getRequestedVariable().equals(Variable.E))
			return super.getVariableAvailableValues(query);

		else
			return super
					.getVariableAvailableValues(query);
	}

}
