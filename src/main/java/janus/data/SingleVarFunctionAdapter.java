/*
 * Turns any Function into a function of one variable by freezing each of its other variables at
 * the value the query fixes for it. The constructor copies those values twice. It puts them in a
 * Parameters object for point evaluation, and in a second query, whose requested variable is x,
 * for the range, integral and availability calls forwarded to the wrapped function.
 */
package janus.data;

import janus.math.DoubleRange;

public class SingleVarFunctionAdapter
extends SingleVarFunction
{
  private Function f;

  private Parameters fixedParameters;

  private VariableValuesFunctionQuery fixedQuery;

  public SingleVarFunctionAdapter(Function f, VariableValuesFunctionQuery query)
  {
    super(query.getRequestedVariable());

    this.f = f;

    // Each non-x variable of f must be fixed in the incoming query, because its fixed value is
    // read here.
    Variable[] vars = f.getVariables();
    fixedParameters = new Parameters(vars);
    fixedQuery = new VariableValuesFunctionQuery(vars);
    fixedQuery.setRequestedVariable(xVariable);

    for(int i=0; i<vars.length; i++)
    {
      if(!vars[i].equals(xVariable))
      {
        fixedParameters.setValue(vars[i], query.getFixedValue(vars[i]));
        fixedQuery.setFixedValue(vars[i], query.getFixedValue(vars[i]));
      }
    }
  }

  public double getIntegral(DoubleRange integrationRange, double precision)
  {
    return f.getIntegral(fixedQuery, integrationRange, precision);
  }

  public FunctionVariableValues getXAvailableValues()
  {
    return f.getVariableAvailableValues(fixedQuery);
  }

  public DoubleRange getXRange(boolean onlyPositiveValues)
  {
    return f.getAutomaticVariableRange(fixedQuery, onlyPositiveValues);
  }

  public double getY(double value)
  {
    Parameters p = new Parameters(fixedParameters);
    p.setValue(xVariable, value);
    return f.getY(p);
  }

  public DoubleRange getYRange(DoubleRange range, boolean onlyPositiveValues)
  {
    // onlyPositiveValues is not passed on; the wrapped function's getYRange(query, range) decides
    // the range.
    return f.getYRange(fixedQuery, range);
  }

  public double[] getYs(double [] values)
  {
    // Every non-x variable gets its single fixed value and x gets the whole array, so the wrapped
    // function sees values.length combinations.
    ParametersSet ps = new ParametersSet(f.getVariables());
    Variable[] vars = f.getVariables();
    for(int i=0; i<vars.length; i++)
      if(!vars[i].equals(xVariable))
        ps.setSingleValue(vars[i], fixedParameters.getValue(vars[i]));
    ps.setMultipleValues(xVariable, values);
    return f.getYs(ps);
  }

  public boolean isDefined(double value)
  {
    Parameters p = new Parameters(fixedParameters);
    p.setValue(xVariable, value);
    return f.isDefined(p);
  }
}
