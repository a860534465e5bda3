package janus.data;

import java.io.Serializable;
import java.util.Iterator;

import org.brametro.tools.DoubleFormat;

/** This class represents a set of function parameters' values (a parameter
 * may have one or more values in that set) and provides an iterator to
 * all combinations of these values.
 * For example for a hypothetic numeric function of two variables f(x,y)
 * with the following domains :<BR>
 * x :[1,2]<BR>
 * y :{0.2}<BR>
 * an iterator of this ParametersSet instance whould have the followings
 * Parameters instances sequentially :
 * <CODE>{(x=1, y=0, 2), (x=2, y=0, 2)}</CODE>
 */
public class ParametersSet
implements Serializable
{
  public static final long serialVersionUID = 5350643909130537284L;

  /**
   * Variables of this set; values[i] holds the values of variables[i] and stays null until set, so
   * every variable must get values before counting, iterating or printing.
   */
  private Variable[] variables;

  private double values[][];

  /**
   * Walks all combinations like an odometer: the last position of the order varies fastest. With
   * the default order that is variables[0], e.g. x:{1,2}, y:{5,6} gives (x=1,y=5), (x=2,y=5),
   * (x=1,y=6), (x=2,y=6).
   */
  public class ParametersSetIterator
  implements Iterator
  {
    private int[] currentIndices;

    /**
     * Position i of the walk order maps to an index into variables; currentIndices is indexed by
     * that variable index, not by position.
     */
    private int [] variablesPerm;

    private Parameters next;

    public ParametersSetIterator()
    {
      super();

      boolean available = true;

      variablesPerm = new int[variables.length];
      for(int iVar=0; iVar<variables.length; iVar++)
      {
        // Default order is variables reversed, so variables[0] sits last and changes fastest.
        variablesPerm[iVar] = variables.length-iVar-1;

        double curVarValues[] = values[iVar];
        // A variable with no values means there is no combination at all, so hasNext() is false
        // from the start.
        if(curVarValues.length <= 0)
          available = false;
      }
      currentIndices = new int[variables.length];

      java.util.Arrays.fill(currentIndices, 0);
      if(available)
        buildNext();
      else
        next = null;
    }

    /**
     * Same walk with an order given by the caller: variablesOrder must list each variable of this
     * set exactly once, and its last entry varies fastest.
     */
    public ParametersSetIterator(Variable[] variablesOrder)
    {
      super();

      // index variablesOrder by variablesPerm...
      if(variablesOrder.length != variables.length)
        throw new IllegalArgumentException("variablesOrder and variables arrays length mismatch, variablesOrder.length=" + variablesOrder.length + ", variables.length=" + variables.length);

      variablesPerm = new int[variables.length];
      java.util.Arrays.fill(variablesPerm, -1);
      for(int i=0; i<variablesOrder.length; i++)
      {
        boolean found = false;
        for(int j=0; j<variables.length; j++)
          if(variablesOrder[i].equals(variables[j]))
          {
            found = true;
            // a variable already mapped by an earlier entry is a duplicate
            for(int k=0; k<i; k++)
              if(variablesPerm[k] == j)
                throw new IllegalArgumentException("Duplicate variable in variablesOrder : " + variablesOrder[i].getSymbol());
            variablesPerm[i] = j;
            break;
          }
        if(!found)
          throw new IllegalArgumentException("Variable " + variablesOrder[i].getSymbol() + " not found in this instance");
      }

      boolean available = true;
      for(int i=0; i<values.length; i++)
      {
        double curVarValues[] = values[i];
        if(curVarValues.length <= 0)
        {
          available = false;
          break;
        }
      }
      currentIndices = new int[variables.length];

      java.util.Arrays.fill(currentIndices, 0);
      if(available)
        buildNext();
      else
        next = null;
    }

    /**
     * Rebuilds next from the current index of every variable; called after each successful
     * increment.
     */
    private void buildNext()
    {
      next = new Parameters(variables);
      for(int i=0; i<variables.length; i++)
      {
        double vals[] = values[variablesPerm[i]];
        int curIndex = currentIndices[variablesPerm[i]];

        next.setValue(variables[variablesPerm[i]], vals[curIndex]);
      }
    }

    public Object next() { return nextParameters(); }

    /**
     * Must only be called while hasNext() is true. The result is taken from next before the
     * indices move on.
     */
    public Parameters nextParameters()
    {
      Parameters result = new Parameters(next);

      // increment iterator...
      for(int i=currentIndices.length-1; i>=0; i--)
      {
        // Advance the fastest position; if it is already at its last value, reset it to 0 and
        // carry into the next slower position.
        int iPerm = variablesPerm[i];
        if(currentIndices[iPerm]+1 < values[iPerm].length)
        {
          currentIndices[iPerm]++;
          buildNext();
          return result;
        }
        currentIndices[iPerm] = 0;
      }
      // end of iteration
      next = null;
      // Every position wrapped, so the combination just returned was the last one.
      return result;
    }

    public boolean hasNext() { return next != null; }

    public void remove() { throw new UnsupportedOperationException(getClass().toString() + ".remove"); }
  }

  public ParametersSet(Variable[] variables)
  {
    super();

    this.variables = variables;
    // One value row per variable, in the same order; rows start null.
    values = new double[variables.length][];
  }

  /** Returns the index of the specified variable in this instance.
   * @param v variable
   * @return index of the specified variable in the parameters set
   */
  private int indexOfVariable(Variable v)
  {
    // Linear search with Variable.equals, so by key; an unknown variable throws
    // IllegalArgumentException, which every accessor below passes on.
    for(int i=0; i<variables.length; i++)
      if(variables[i].equals(v))
        return i;
    throw new IllegalArgumentException("Variable [" + v.getSymbol() + " not found in this Parameters instance");
  }

  /**
   * Construct a new ParametersSet with all values by all variables
   * but the specified one.
   * @param variableToRemove the variable to remove from the constructed
   * ParametersSet
   * @return the constructed ParametersSet
   */
  public ParametersSet constructUnder(Variable variableToRemove)
  {
    int iVarToRemove = indexOfVariable(variableToRemove);
    Variable[] resultVariables = new Variable[variables.length-1];
    for(int iVar=0; iVar<variables.length; iVar++)
    {
      if(iVar < iVarToRemove)
        resultVariables[iVar] = variables[iVar];
      else if(iVar > iVarToRemove)
        resultVariables[iVar-1] = variables[iVar];
    }

    ParametersSet result = new ParametersSet(resultVariables);
    // The value arrays are shared with this set, not copied, so later edits to one array show in
    // both. Removing the only variable leaves a set with no variables whose combinations count is
    // 1.
    for(int iVar=0; iVar<variables.length; iVar++)
    {
      if(iVar < iVarToRemove)
        result.values[iVar] = values[iVar];
      else if(iVar > iVarToRemove)
        result.values[iVar-1] = values[iVar];
    }

    return result;
  }

  /** Returns the count of possible combinations of all the variables of this
   * Parameters instance.
   * @return the number of possible combinations
   */
  public int getCombinationsCount()
  {
    // Product of the value counts, e.g. 3 and 4 values give 12. No variables gives 1, any empty
    // array gives 0, and the int product is not checked for overflow.
    int result = 1;
    for(int iVar=0; iVar<values.length; iVar++)
      result *= values[iVar].length;
    return result;
  }

  public void setSingleValue(Variable v, double d)
  {
    int iVar = indexOfVariable(v);
    values[iVar] = new double[]{ d };
  }

  public void setMultipleValues(Variable v, double d[])
  {
    int iVar = indexOfVariable(v);
    // Keeps the caller's array itself, so changing it afterwards changes this set. An empty array
    // leaves the set with no combinations.
    values[iVar] = d;
  }

  /** Returns true if the specified variable has only a single value defined
   * for in this instance.
   * @param v the variable to test
   * @return true if only a single value is defined for this variable
   */
  public boolean isSingleValue(Variable v)
  {
    int iVar = indexOfVariable(v);
    return values[iVar].length==1;
  }

  public double getSingleValue(Variable v)
  {
    int iVar = indexOfVariable(v);
    if(values[iVar].length != 1)
      throw new IllegalArgumentException(values[iVar].length + " values set for variable " + v.getSymbol());
    return values[iVar][0];
  }

  public double[] getValues(Variable v)
  {
    int iVar = indexOfVariable(v);
    // Returns the internal array; writes to it alter this set.
    return values[iVar];
  }

  /** Returns the <B>i<SUP>th</SUP></B> value assigned to the specified
   * variable.
   * @param v the variable
   * @param i the <B>i<SUP>th</SUP></B> value number
   * @return a value assigned with this parameter
   */
  public double getValue(Variable v, int i)
  {
    int iVar = indexOfVariable(v);
    return values[iVar][i];
  }

  /** Returns the count of possible values assigned to the specified variable.
   * This count is in the range [1,n] where [v<SUB>1</SUB>...v<SUB>n</SUB>]
   * are all the values that can be retrieved with <CODE>getValue(v, i)</CODE>
   * for this instance.
   * @param v the variable
   * @return the number of values assigned to this variable
   */
  public int getValuesCount(Variable v)
  {
    int iVar = indexOfVariable(v);
    return values[iVar].length;
  }

  public Iterator iterator() 
  { 
    return new ParametersSetIterator();
  }

  public ParametersSetIterator iteratorParameters() 
  { 
    return new ParametersSetIterator();
  }

  public ParametersSetIterator iteratorParameters(Variable[] variablesOrder) 
  { 
    return new ParametersSetIterator(variablesOrder);
  }

  /** Constructs a new ParametersSet where all the values of the specified
   * variable have been multiplied by the specified scalar value.
   * @param variableToMultiply the variable to modify
   * @param k the scalar value to multiply the values with
   * @return the constructed ParametersSet
   */
  public ParametersSet scalMultValues(Variable variableToMultiply, double k)
  {
    int iVarToMultiply = indexOfVariable(variableToMultiply);

    // The result shares the variables array and every value array except the multiplied one, which
    // is a new array.
    ParametersSet result = new ParametersSet(variables);
    for(int iVar=0; iVar<variables.length; iVar++)
      if(iVar == iVarToMultiply)
      {
        result.values[iVar] =  new double[values[iVar].length];
        for(int i=0; i<result.values[iVar].length; i++)
          result.values[iVar][i] = values[iVar][i] * k;
      }
      else
        result.values[iVar] = values[iVar];
    return result;
  }

  public String toString()
  {
    DoubleFormat df = new DoubleFormat(DoubleFormat.MODE_STANDARD, 6);

    StringBuffer buffer = new StringBuffer();
    buffer.append("[");
    for(int i=0; i<variables.length; i++)
    {
      if(i>0) buffer.append(", ");
      buffer.append(variables[i].getSymbol());
      // One value is printed as symbol=value, several only as a count, e.g. y:[3 values].
      if(values[i].length == 1)
      {
        buffer.append("=");
        buffer.append(df.format(values[i][0]));
      }
      else
      {
        buffer.append(":[");
        buffer.append(values[i].length);
        buffer.append(" values");
        buffer.append("]");
      }
    }
    buffer.append("]");
    return buffer.toString();
  }
}
