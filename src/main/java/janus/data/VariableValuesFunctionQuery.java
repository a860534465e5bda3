/*
 * Holds the argument state for evaluating a function along one variable: a map from each valid
 * variable to its fixed value, where null means not yet fixed, plus the variable being requested.
 * Values are set with setFixedValue, which rejects unknown variables and NaN, and read back
 * through isFixed and getFixedValue. constructUnder derives a smaller query without one variable,
 * keeping the fixed values and the requested variable.
 */
package janus.data;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class VariableValuesFunctionQuery
{
  /**
   * Keys are the valid variables and a null value marks a variable as free, so isFixed and
   * getFixedValue tell fixed from unfixed without a second structure.
   */
  private Map alreadyFixedVariables;
  private Variable requestedVariable;


  /**
   * Create a query for a set of variables
   */
  public VariableValuesFunctionQuery(Variable[] variables)
  {
    alreadyFixedVariables = new HashMap();
    for (int i=0; i < variables.length; i++)
    {
      alreadyFixedVariables.put(variables[i], null);
    }
    requestedVariable = null;
  }


  // Tool to create a query within another
  private VariableValuesFunctionQuery(Map alreadyFixedVariables)
  {
    // The map is copied, so the derived query and the one it was built from do not share fixed
    // values.
    this.alreadyFixedVariables = new HashMap(alreadyFixedVariables);
    requestedVariable = null;
  }

  
  public VariableValuesFunctionQuery constructUnder(Variable variableToRemove)
  {
    // Builds the copy without variableToRemove; for example with x=2, y unfixed and z removed, the
    // copy holds x=2 and y unfixed.
    Map newVars = new HashMap();
    Iterator it = (alreadyFixedVariables.keySet()).iterator();
    while (it.hasNext())
    {
      Variable v = (Variable) it.next();
      if (!v.equals(variableToRemove))
      {
        if (isFixed(v))
          newVars.put(v, new Double(getFixedValue(v)));
        else
          newVars.put(v, null);
      }
    }

    VariableValuesFunctionQuery result = new VariableValuesFunctionQuery(newVars);
    // Set directly because the private constructor always leaves requestedVariable null.
    result.requestedVariable = requestedVariable;

    return result;
  }


  public int getNbVariables()
  {
    return alreadyFixedVariables.size();
  }


  public void setRequestedVariable(Variable v)
  {
    requestedVariable = v;
    // Registers the requested variable as a key with null, so it counts as valid but unfixed; a
    // value set earlier for it is cleared.
    alreadyFixedVariables.put(v, null);
  }
  
  
  public Variable getRequestedVariable()
  {
    if (requestedVariable == null)
      throw new IllegalStateException("Field requestedVariable unset");

    return requestedVariable;
  }


  public void setFixedValue(Variable v,double value)
  {
    if (!alreadyFixedVariables.containsKey(v))
      throw new IllegalArgumentException("Variable "+v+" is not a valid variable");
    if (Double.isNaN(value))
      throw new IllegalArgumentException("NaN is not a valid value");
    alreadyFixedVariables.put(v,new Double(value));
  }

  public boolean isFixed(Variable v)
  {
    // Also false for a variable that is not a key, since get returns null for it.
    return alreadyFixedVariables.get(v) != null;
  }
  
  public double getFixedValue(Variable v)
  {
    if (!alreadyFixedVariables.containsKey(v))
      throw new IllegalArgumentException("Variable "+v+" is not a valid variable");
    Double d = (Double) alreadyFixedVariables.get(v);
    if (d==null)
      throw new IllegalArgumentException("Variable "+v+" wasn't fixed");
    return d.doubleValue();
  }


  public String toString()
  {
    StringBuffer sb = new StringBuffer();
    Iterator it = (alreadyFixedVariables.keySet()).iterator();
    int index = 0;
    // index starts at -1 and reaches 0 on the first key, so a comma is written only before the
    // second and later entries, e.g. x=2.0,y=?.
    --index;
    while( it.hasNext() )
    {
      ++index;
      if (index>0)
        sb.append(',');
      Variable v = (Variable) it.next();
      sb.append(v.getSymbol());
      sb.append('=');
      // An unfixed entry prints ? if it is the requested variable and null! otherwise.
      if (alreadyFixedVariables.get(v)==null) {
        if (v.equals(requestedVariable))
          sb.append('?');
        else
          sb.append("null!");
      }
      else
        sb.append(alreadyFixedVariables.get(v));
    }
    return sb.toString();
  }
}
