package janus.data.calculus;

import janus.connection.JanisReadConnection;
import janus.data.ComputableData;
import janus.data.DataFunction;
import janus.data.DataLeafId;
import janus.data.Function;
import janus.data.PhysDimension;
import janus.data.Variable;
import janus.data.VariableDimension;
import janus.db.AbsoluteRefs;
import janus.db.JanisNode;
import janus.math.units.AbstractValue;
import janus.math.units.Unit;
import janus.math.units.UnitException;
import janus.view.plot.ContinuousPlotProperty;
import janus.view.plot.Plot;
import janus.view.plot.PlotProducer;
import janus.view.plot.PlotProperty;
import janus.view.plot.PlotType;
import janus.view.plot.PlottingDataParameters;
import janus.view.plot.PlottingException;
import janus.view.plot.PlottingPlotterParameters;
import janus.view.plot.ScaleType;
import janus.view.table.Table;
import janus.view.table.TableProducer;
import janus.view.table.TableType;
import janus.view.table.TablingDataParameters;
import janus.view.table.TablingException;
import janus.view.table.TablingTablerParameters;

import java.util.HashSet;
import java.util.Set;

/**
 * The subclasses of this class represent computation operations on functions. <p>
 * The operation to be performed is given by the subclass, and its operands
 * by the array of DataFunction passed in the constructor. <p>
 * The function is not computed at initialization; getting the
 * internal function is the task of the subclasses. <p>
 * Setting the origin on this function also sets it on the operands. <p>
 */
public abstract class DataFunctionComputed extends DataFunctionVirtual
                                           implements PlotProducer, ComputableData, TableProducer
{
  public static final long serialVersionUID = 5350643909130537284L;
  protected DataFunction[] operands;


  /**
   * Creates a DataFunctionComputed from different
   * DataFunctions sharing the same y unit.
   * @param id the identifier of this data
   * @param operands the operands of the computation
   */
  public DataFunctionComputed(DataLeafId id, DataFunction[] operands)
  {
    // commonYUnit throws UnitException if the operands' y units differ, so this constructor only
    // accepts operands of one unit. Other units go through the explicit-unit constructor, for
    // instance productYUnits.
    this(id, operands, commonYUnit(operands));
  }


  public DataFunctionComputed(DataLeafId id, DataFunction[] operands,
                              Unit yUnit)
  {
    // The x dimensions are the union of those of all operands.
    super(id, getAllXDimensions(operands), yUnit);
    
    this.operands = operands;
    for (int i = 0; i < this.operands.length; i++) {}
    // Nothing is computed here. Subclasses produce the function when it is requested.
    function = null;
  }


  /**
   * Return the union of all dimensions of the x-axis of all operands
   */
  private static VariableDimension[] getAllXDimensions(DataFunction[] operands)
  {
    // The set keeps a dimension shared by several operands only once. The array does not follow
    // operand order.
    Set result = new HashSet();
    for (int i = 0; i < operands.length; i++)
    {
      DataFunction op = operands[i];
      VariableDimension[] opDimensions = op.getXDimensions();
      for (int j = 0; j < opDimensions.length; j++)
        result.add(opDimensions[j]);
    }
    
    return (VariableDimension[]) result.toArray(new VariableDimension[0]);
  }


  /**
   * Return the yUnit common to all operands, or throw an exception
   * if operands have incompatible units.
   */
  private static Unit commonYUnit(DataFunction[] operands)
  {
    // Needs at least one operand. An empty array throws ArrayIndexOutOfBoundsException.
    Unit result = operands[0].getYUnit();
    
    // Index 0 is compared with itself and always matches.
    for (int i = 0; i < operands.length; i++)
      if (!operands[i].getYUnit().equals(result))
        throw new UnitException(result, operands[i].getYUnit());

    return result;
  }




  /**
   * Return yUnit of the sub functions multiplied together
   */
  protected static Unit productYUnits(DataFunction[] operands)
  {
    // Units a and b give a multiplied by b. A single operand gives its own unit unchanged.
    Unit result = operands[0].getYUnit();
    
    for (int i = 1; i < operands.length; i++)
      result = result.multiply(operands[i].getYUnit());

    return result;
  }


  /**
   * Return the internal functions representation of all the operands,
   * or throw an exception if one of them is missing.
   */
  protected Function[] getOperandsFunctions()
    throws MissingOperandException
  {
    // Operands are checked in order, and the first one without a function stops the loop, e.g.
    // "Can't find operand #1".
    Function[] result = new Function[operands.length];
    
    for (int i = 0; i < operands.length; i++)
    {
      result[i] = operands[i].getFunction();
      if (result[i] == null)
        throw new MissingOperandException("Can't find operand #"+i);
    }

    return result;
  }



  public void setOrigin(JanisReadConnection rConnection, AbsoluteRefs refs)
  {
    super.setOrigin(rConnection, refs);
    
    // Passes the same connection and refs to each operand so they resolve against the same origin.
    for (int i = 0; i < operands.length; i++)
      operands[i].setOrigin(rConnection, refs);
  }


  public void setParent(JanisNode parent)
  {
    super.setParent(parent);
  }
  
  



// ----------------------
// PlotProducer interface
// ----------------------

  public PlotProperty getDefaultPlotProperty()
  {
    return new ContinuousPlotProperty();
  }

  

  public Plot getPlot(PlottingPlotterParameters plotterParams, PlottingDataParameters dataParams)
    throws PlottingException
  {
    // A missing operand is rethrown as PlottingException, the only checked type this method
    // declares.
    try
    {
      return getFunction().getPlot(plotterParams, dataParams, getXDimensions(), getYUnit());
    }
    catch (MissingOperandException e)
    {
      throw new PlottingException(e);
    }
  }




  public PlotType getPlotTypeNeeded()
    throws PlottingException
  {
    try
    {
      Variable[] variables = getFunction().getVariables();
    
      PlotType result = new PlotType(variables, new PhysDimension("Computed function", yUnit));
      result.setTitle("Computed data");
      result.setXScaleType(ScaleType.LOG_SCALE);
      result.setYScaleType(ScaleType.LOG_SCALE);
      // set the last variable as preferred
      result.setPreferedXVariable(variables[variables.length-1]);
      // Square-root mode is only offered when the sole variable is Variable.E.
      if (variables.length == 1  &&  variables[0].equals(Variable.E))
        result.setSqrtModeAllowed(true);
      return result;
    }
    catch (MissingOperandException e)
    {
      throw new PlottingException(e.getMessage());
    }
  }



// ------------------------
// TableProducer interface
// ------------------------

  public AbstractValue[] getDataXValues(TablingTablerParameters tablerParams, TablingDataParameters dataParams)
    throws TablingException
  {
    try
    {
      return getFunction().getDataXValues(tablerParams, dataParams, getXDimensions());
    }
    catch (MissingOperandException e)
    {
      throw new TablingException(e.getMessage());
    }
  }


  public Table getTable(TablingTablerParameters tablerParams, TablingDataParameters dataParams)
    throws TablingException
  {
    try
    {
      return getFunction().getTable(tablerParams, dataParams, getXDimensions(), new PhysDimension("Computed function", yUnit));
    }
    catch (MissingOperandException e)
    {
      throw new TablingException(e.getMessage());
    }
  }


  public TableType getTableTypeNeeded() throws TablingException
  {
    try
    {
      Variable[] variables = getFunction().getVariables();

      TableType result = new TableType(variables, false);
      // Tables prefer the first variable, while plots prefer the last.
      result.setPreferedXVariable(variables[0]);
      result.setTitle("Computed data");
      return result;
    }
    catch (MissingOperandException e)
    {
      throw new TablingException(e.getMessage());
    }
  }



  // Id class
  public static class Id extends DataLeafId
  {
    public static final long serialVersionUID = 5350643909130537284L;
    private String name;

    public Id(String name)
    {
      this.name = name;
    }

    /**
     * Returns true when DataFunctionComputed is assignable to the given type.
     */
    public boolean isProducer( Class producerInterface )
    {return producerInterface.isAssignableFrom(DataFunctionComputed.class);}

    /**
     * Ids compare by name alone. The name must be non-null or equals throws NullPointerException.
     */
    public boolean equals(Object o)
    {
      if (o == this)
         return true;

      if (!(o instanceof Id))
         return false;

    Id oId = (Id) o;

      if (!name.equals(oId.name))
	return false;

      return true;
    }

    public String toString()
    {
      return name;
    }
  }
}
