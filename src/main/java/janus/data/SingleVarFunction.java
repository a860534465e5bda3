/*
 * Narrows the general function contract to a function of the one variable held in xVariable. Each
 * query-based method first checks whether the query asks about xVariable. If it does, the method
 * hands off to a single-x method that subclasses supply or override. Otherwise xVariable has to be
 * fixed in the query, and the answer follows from the function's value at that fixed x, since y
 * does not change with any other variable. getYs chooses between filling a constant, passing the x
 * array on directly, and walking every parameter combination.
 */
package janus.data;

import janus.math.DoubleRange;

public abstract class SingleVarFunction
extends Function
{
  public static final long serialVersionUID = 5350643909130537284L;

  protected Variable xVariable;

  public SingleVarFunction(Variable v)
  {
    // The one variable is passed to the superclass as a one-element array and also kept in
    // xVariable, which every method here reads.
    super(new Variable[]{v});
    xVariable = v;
  }

  public boolean isDefined(Parameters p)
  {
    double xValue = p.getValue(xVariable);
    return isDefined(xValue);
  }

  public abstract boolean isDefined(double xValue);

  public double getY(Parameters p)
  {
    double xValue = p.getValue(xVariable);
    return getY(xValue);
  }

  public abstract double getY(double xValue);

  public double[] getYs(ParametersSet ps)
  {
    // Cases depend on the count n of x values and the combinations count c. With n equal to 1,
    // every combination has the same x, so one evaluation fills the whole array. For example,
    // x={2} and another variable with 3 values give three copies of getY(2).
    if(ps.getValuesCount(xVariable) == 1)
    {
      // fill the result array of the right size with the same value...
      double[] result = new double[ps.getCombinationsCount()];
      double y = getY(ps.getSingleValue(xVariable));
      java.util.Arrays.fill(result, y);
      return result;
    }
    else if(ps.getValuesCount(xVariable) == ps.getCombinationsCount())
    {
      // all x values are all possible combinations...
      double[] xValues = ps.getValues(xVariable);
      return getYs(xValues);
    }
    else
    {
      // Otherwise each combination from the default iterator is evaluated in turn, and each result
      // slot matches the iterator's order; only x is read by getY(Parameters).
      double[] result = new double[ps.getCombinationsCount()];
      int iResult = 0;
      ParametersSet.ParametersSetIterator it = ps.iteratorParameters();
      while(it.hasNext())
      {
        Parameters p = it.nextParameters();
        result[iResult++] = getY(p);
      }
      return result;
    }
  }

  public abstract double[] getYs(double[] xValues);

  public DoubleRange getVariableRange(VariableValuesFunctionQuery query)
  {
    // For a requested variable other than x, y does not depend on it. The range is therefore
    // unbounded, unless x is fixed at a point where the function is undefined, in which case it is
    // empty.
    if(query.getRequestedVariable().equals(xVariable))
      return getXRange(false);
    else if(query.isFixed(xVariable))
    {
      double xValue = query.getFixedValue(xVariable);
      if(isDefined(xValue))
        return DoubleRange.INFINITY;
      else
        return DoubleRange.EMPTY;
    }
    else
      return DoubleRange.INFINITY;
  }

  public DoubleRange getAutomaticVariableRange(VariableValuesFunctionQuery query, boolean onlyPositiveValues)
  {
    // Only xVariable may be requested here; any other variable raises IllegalArgumentException.
    if(xVariable.equals(query.getRequestedVariable()))
      return getXRange(onlyPositiveValues);
    else
      throw new IllegalArgumentException("No variable " + query.getRequestedVariable().getSymbol() + " in this instance");
  }

  public abstract DoubleRange getXRange(boolean onlyPositiveValues);

  public DoubleRange getYRange(VariableValuesFunctionQuery query, DoubleRange range)
  {
    // When x is requested, this path always passes false for onlyPositiveValues, unlike
    // getAutomaticYRange.
    if(xVariable.equals(query.getRequestedVariable()))
      return getYRange(range, false);
    else
    {
      // The query must fix x. Because y is constant along the requested variable, the range
      // collapses to the single value at that x, or to empty if that value is NaN; the given range
      // is not used.
      double xValue = query.getFixedValue(xVariable);
      double yValue = getY(xValue);
      if(Double.isNaN(yValue))
        return DoubleRange.EMPTY;
      else
        return new DoubleRange(yValue);
    }
  }

  public DoubleRange getAutomaticYRange(VariableValuesFunctionQuery query, DoubleRange range, boolean onlyPositiveValues)
  {
    if(xVariable.equals(query.getRequestedVariable()))
      return getYRange(range, onlyPositiveValues);
    else
    {
      double xValue = query.getFixedValue(xVariable);
      double yValue = getY(xValue);
      if(Double.isNaN(yValue))
        return DoubleRange.EMPTY;
      else
        return new DoubleRange(yValue);
    }
  }

  public abstract DoubleRange getYRange(DoubleRange range, boolean onlyPositiveValues);

  public double getIntegral(VariableValuesFunctionQuery query, DoubleRange integrationRange, double precision)
  throws ArithmeticException
  {
    if(xVariable.equals(query.getRequestedVariable()))
      return getIntegral(integrationRange, precision);
    else
    {
      // Along a variable that y ignores, the integral is the constant y times the range length.
      // For example, y=3 over a range of length 2 gives 6. A NaN y gives NaN.
      double xValue = query.getFixedValue(xVariable);
      double yValue = getY(xValue);
      if(Double.isNaN(yValue))
        return Double.NaN;
      else
        return yValue * integrationRange.length();
    }
  }

  public abstract double getIntegral(DoubleRange integrationRange, double precision);

  public double[] getLocalExtrema(VariableValuesFunctionQuery query, DoubleRange range)
  {
    if(query.getRequestedVariable().equals(xVariable))
      return getLocalExtrema(range);
    else
    {
      // no x values
      return new double[0];
    }
  }

  /**
   * Default reports no local extrema; subclasses override this to list them.
   */
  public double[] getLocalExtrema(DoubleRange xRange)
  {
    return new double[0];
  }

  public double[] getDiscontinuities(VariableValuesFunctionQuery query, DoubleRange range)
  {
    if(query.getRequestedVariable().equals(xVariable))
      return getDiscontinuities(range);
    else
    {
      // no x discontinuities
      return new double[0];
    }
  }

  public double[] getDiscontinuities(DoubleRange xRange)
  {
    return new double[0];
  }

  public FunctionVariableValues getVariableAvailableValues(VariableValuesFunctionQuery query)
  {
    if(xVariable.equals(query.getRequestedVariable()))
      return getXAvailableValues();
    else if(query.isFixed(xVariable))
    {
      // Same rule as getVariableRange: a fixed x where the function is undefined leaves no
      // available values, and anything else leaves all of them.
      double xValue = query.getFixedValue(xVariable);
      if(isDefined(xValue))
        return FunctionVariableValues.FULL;
      else
        return FunctionVariableValues.EMPTY;
    }
    else
      return FunctionVariableValues.FULL;
  }

  public abstract FunctionVariableValues getXAvailableValues();

  public double[] getDefinedXs(VariableValuesFunctionQuery query, DoubleRange xRange)
  {
    if(xVariable.equals(query.getRequestedVariable()))
      return getDefinedXs(xRange);
    else
    {
      // no x values
      return new double[0];
    }
  }

  /**
   * Default reports no specific defined x points.
   */
  public double[] getDefinedXs(DoubleRange xRange)
  {
    return new double[0];
  }
}
