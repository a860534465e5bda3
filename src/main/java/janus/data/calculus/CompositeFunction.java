/*
 * Combines several sub functions into one function whose variables are the union of theirs. The
 * per-variable queries (defined points, local extrema, available values and ranges) ask only the
 * sub functions that use the query's requested variable and fold their answers together.
 * Subclasses choose union or intersection for values and ranges through the performOnUnion flag.
 * The query's requested variable must be set first, or getRequestedVariable throws
 * IllegalStateException.
 */
package janus.data.calculus;

import janus.data.Function;
import janus.data.FunctionVariableValues;
import janus.data.Variable;
import janus.data.VariableValuesFunctionQuery;
import janus.math.DoubleRange;

import java.util.Arrays;
import java.util.HashSet;

import org.brametro.tools.ArraysToolbox;

public abstract class CompositeFunction extends Function
{
  public static final long serialVersionUID = 5350643909130537284L;
  protected Function[] subFunctions;


  public CompositeFunction(Function[] subFunctions)
  {
    super(getUnionAllVariables(subFunctions));
    this.subFunctions = subFunctions;
  }


  private static Variable[] getUnionAllVariables(Function[] functions)
  {
    // The HashSet drops variables shared by several sub functions, so a variable used by two
    // operands appears once; the array order follows the set, not the operands.
    HashSet set = new HashSet();
    for (int i = 0; i < functions.length; i++)
      set.addAll( Arrays.asList(functions[i].getVariables()) );
    return (Variable[]) set.toArray(new Variable[set.size()]);
  }


  public double[] getDefinedXs(VariableValuesFunctionQuery query, DoubleRange xRange)
  {
    // subFunctions[0] is read directly, so at least one sub function is required.
    double[] result;

    // Due to variables fixation it might occur that some subfunctions doesn't use the queried variable
    if (subFunctions[0].hasVariable(query.getRequestedVariable()))
      result = subFunctions[0].getDefinedXs(query, xRange);
    else
      result = new double[0];

    // Later sub functions are folded in one by one; an empty sub result is skipped and the first
    // non-empty one is taken as is, so mergeSortedArrays is only called with two non-empty arrays.
    for (int i = 1; i < subFunctions.length; i++)
      if (subFunctions[i].hasVariable(query.getRequestedVariable()))
      {
        double[] sub = subFunctions[i].getDefinedXs(query, xRange);
        if (result.length == 0)
          result = sub;
        else if (sub.length > 0)
          result = ArraysToolbox.mergeSortedArrays(result, sub);
      }
    
    return result;
  }


  public double[] getLocalExtrema(VariableValuesFunctionQuery query, DoubleRange xRange)
  {
    double[] result;

    // Due to variables fixation it might occur that some subfunctions doesn't use the queried variable
    if (subFunctions[0].hasVariable(query.getRequestedVariable()))
      result = subFunctions[0].getLocalExtrema(query, xRange);
    else
      result = new double[0];

    // Same folding as getDefinedXs, applied to local extrema.
    for (int i = 1; i < subFunctions.length; i++)
      if (subFunctions[i].hasVariable(query.getRequestedVariable()))
      {
        double[] sub = subFunctions[i].getLocalExtrema(query, xRange);
        if (result.length == 0)
          result = sub;
        else if (sub.length > 0)
          result = ArraysToolbox.mergeSortedArrays(result, sub);
      }

    return result;
  }
  
  
  // Combines the available values of the sub functions using the requested variable,
  // either by union or by intersection
  protected FunctionVariableValues getVariableAvailableValues(VariableValuesFunctionQuery query, boolean performOnUnion)
  {
    // A composite that does not use the requested variable imposes no restriction, hence FULL.
    if (!hasVariable(query.getRequestedVariable()))
      return FunctionVariableValues.FULL;
    
    FunctionVariableValues result = null;
    for (int i = 0; i < subFunctions.length; i++)
      if (subFunctions[i].hasVariable(query.getRequestedVariable()))
      {
        FunctionVariableValues vv = subFunctions[i].getVariableAvailableValues(query);
        // The first matching sub function seeds the result and later ones are combined left to
        // right; with matching operands A, B and C and union, the result is (A union B) union C.
        if (result == null)
          result = vv;
        else
          if (performOnUnion)
            result = result.union(vv);
          else
            result = result.intersection(vv);
      }
    
    // Null here means no sub function used the variable, which is again treated as unrestricted.
    if (result == null)
      return FunctionVariableValues.FULL;
    else
      return result;
  }


  protected DoubleRange getVariableRange(VariableValuesFunctionQuery query, boolean performOnUnion)
  {
    // Mirrors getVariableAvailableValues with ranges: INFINITY stands for no restriction, both
    // when the composite lacks the variable and when no sub function contributes a range.
    if (!hasVariable(query.getRequestedVariable()))
      return DoubleRange.INFINITY;
    
    DoubleRange result = null;
    for (int i = 0; i < subFunctions.length; i++)
      if (subFunctions[i].hasVariable(query.getRequestedVariable()))
      {
        DoubleRange dr = subFunctions[i].getVariableRange(query);
        if (result == null)
          result = dr;
        else
          if (performOnUnion)
            result = result.union(dr);
          else
            result = result.intersection(dr);
      }
    
    if (result == null)
      return DoubleRange.INFINITY;
    else
      return result;
  }
  
}
