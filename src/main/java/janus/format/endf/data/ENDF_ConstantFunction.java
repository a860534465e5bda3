package janus.format.endf.data;

import janus.data.Function;
import janus.data.FunctionVariableValues;
import janus.data.Parameters;
import janus.data.Variable;
import janus.data.VariableValuesFunctionQuery;
import janus.data.calculus.NonConvergentIntegralException;
import janus.math.DoubleRange;

import java.util.HashMap;
import java.util.Map;

/**
 * Function equal to a fixed constant inside a box of per-variable ranges, and NaN outside it.
 */
public class ENDF_ConstantFunction extends Function
{
  ///// CLASS ATTRIBUTES /////

  private double constant;
  /**
   * Keyed by Variable, with one range per entry of variables.
   */
  private Map definitionRangesMap;

  public static final long serialVersionUID = 5350643909130537284l;

  ///// CONSTRUCTORS /////

  public ENDF_ConstantFunction(Variable variable, DoubleRange definitionRange, double constant)
  {
    this(new Variable[] { variable }, new DoubleRange[] { definitionRange }, constant);
  }

  public ENDF_ConstantFunction(Variable[] variables, DoubleRange[] definitionsRanges, double constant)
  {
    super(variables);
    // There must be exactly one range per variable. A mismatch throws before anything is stored.
    if (variables.length != definitionsRanges.length)
    {
      throw new IllegalArgumentException("variables and newDefinitionsRanges arrays length mismatch, variables.length=" +
                                         variables.length + ", definitionsRanges.length=" + definitionsRanges.length);
    }
    this.definitionRangesMap = new HashMap();
    for (int i = 0; i < variables.length; i++)
    {
      // If a variable appears twice, its later range replaces the earlier one.
      this.definitionRangesMap.put(variables[i], definitionsRanges[i]);
    }
    this.constant = constant;
  }

  ///// PUBLIC METHODS /////

  /** return true if the function is defined for the given parameters.
   */

  public boolean isDefined(Parameters p)
  {
    for (int i = 0; i < this.variables.length; i++)
    {
      Variable var = this.variables[i];
      DoubleRange dr = (DoubleRange) this.definitionRangesMap.get(var);
      // Every variable must lie within its range. The first value out of range makes the function
      // undefined.
      double val = p.getValue(var);
      if (dr.isInRange(val) == false)
      {
        return false;
      }
    }
    return true;
  }

  /**
   * NaN marks points outside the definition ranges.
   */
  public double getY(Parameters p)
  {
    if (this.isDefined(p) == true)
    {
      return this.constant;
    }
    else
    {
      return Double.NaN;
    }
  }

  ///// implementing Function abstract methods /////

    /**
     *  Return the values range for the requested variable so that this
     *  function can be defined for this range, the other view points
     *  having constant values.
     */

    public DoubleRange getVariableRange(VariableValuesFunctionQuery query)
    {
        // Check other variables are compatible with our constants
        for (int i = 0; i < this.variables.length; i++)
        {
            Variable v = this.variables[i];
            // Only other variables that the query fixes are checked. Unfixed ones do not restrict
            // the result.
            if (query.getRequestedVariable().equals(v) == false)
            {
                if (query.isFixed(v) == true)
                {
                    double fixedValue = query.getFixedValue(v);
                    DoubleRange dr = (DoubleRange) this.definitionRangesMap.get(v);
                    if (dr.isInRange(fixedValue) == false)
                    {
                        // A fixed value outside its range leaves no point where the function is
                        // defined.
                        return DoubleRange.EMPTY;
                    }
                }
            }
        }

        // the function does not depend of the requested property
        if (this.hasVariable(query.getRequestedVariable()) == false)
        {
            // The requested variable is not used by this function, so any value of it works.
            return DoubleRange.INFINITY;
        }

        // pick definition range of requested variable; the stored range object itself is returned
        return (DoubleRange) this.definitionRangesMap.get(query.getRequestedVariable());
    }

    /**
     * Same checks as getVariableRange, answered as EMPTY, FULL or the stored range.
     */
    public FunctionVariableValues getVariableAvailableValues(VariableValuesFunctionQuery query)
    {
        // Check other variables are compatible with our constants
        for (int i = 0; i < this.variables.length; i++)
        {
            Variable v = this.variables[i];
            if (query.getRequestedVariable().equals(v) == false)
            {
                if (query.isFixed(v) == true)
                {
                    double fixedValue = query.getFixedValue(v);
                    DoubleRange dr = (DoubleRange) this.definitionRangesMap.get(v);
                    if (dr.isInRange(fixedValue) == false)
                    {
                        return FunctionVariableValues.EMPTY;
                    }
                }
            }
        }

        // the function does not depend of the requested property
        if (this.hasVariable(query.getRequestedVariable()) == false)
        {
            return FunctionVariableValues.FULL;
        }

        // pick definition range of requested variable
        DoubleRange dr = (DoubleRange) this.definitionRangesMap.get(query.getRequestedVariable());
        return new FunctionVariableValues(dr);
    }

    /**
     *  Constants are easy !
     */

    public double getIntegral(VariableValuesFunctionQuery query,
                              DoubleRange integrationRange,
                              double precision)
        throws NonConvergentIntegralException
    {
        // Check other variables are compatible with our constants
        for (int i = 0; i < this.variables.length; i++)
        {
            Variable v = this.variables[i];
            if (query.getRequestedVariable().equals(v) == false)
            {
                if (query.isFixed(v) == true)
                {
                    double fixedValue = query.getFixedValue(v);
                    DoubleRange dr = (DoubleRange) this.definitionRangesMap.get(v);
                    if (dr.isInRange(fixedValue) == false)
                    {
                        // NaN when a fixed variable is out of range, matching getY.
                        return Double.NaN;
                    }
                }
            }
        }

        // the function does not depend of the requested property
        if (this.hasVariable(query.getRequestedVariable()) == false)
        {
            // The function does not vary along the integration variable. For example, constant 2
            // over [1,4] gives 6.
            return this.constant * integrationRange.length();
        }

        // pick definition range of requested variable
        DoubleRange dr = (DoubleRange) this.definitionRangesMap.get(query.getRequestedVariable());
        // Only the overlap with the definition range contributes. For example, constant 2 on [0,3]
        // integrated over [2,5] gives 2.
        return this.constant * dr.intersection(integrationRange).length();
    }
}
