/*
 * Wraps a parsed Equation as a data function whose Function is built lazily. The first getFunction
 * call walks the equation tree postfix with an EquationResolverFunction, expects exactly one
 * Function left on its stack, caches it in the inherited function field and sets state 2. A failed
 * walk reports the nested error and sets state 3, after which getFunction keeps returning null
 * without retrying. Plot and table methods go through getPlotFunction and getTableFunction, which
 * turn that null into a PlottingException or TablingException. Both resolution and the data pane
 * text use the read connections stored by setOrigin.
 */
package janus.data.calculus;

import janus.JanisErrorHandler;
import janus.connection.pool.JanisReadConnections;
import janus.data.ComputableData;
import janus.data.DataLeafId;
import janus.data.Function;
import janus.data.PhysDimension;
import janus.data.Variable;
import janus.db.AbsoluteRefs;
import janus.gui.module.data.DataPaneText;
import janus.math.units.AbstractValue;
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

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.brametro.tools.TextWrapper;

/**
 * Data function defined by an equation. <p>
 * The equation is resolved into a function only when the function is
 * first requested. <p>
 */
public class DataFunctionEquation extends DataFunctionVirtual
                                  implements PlotProducer, TableProducer, ComputableData
{
  public static final long serialVersionUID = 5350643909130537284L;
  private static final Logger logger = Logger.getLogger(DataFunctionEquation.class);

  // not serialized - used by the data panes and the equation resolution
  private transient JanisReadConnections rConnections = null;
  /**
   * Source tree for both the string representation and the resolved function; its name also forms
   * the Id.
   */
  private Equation equation;


  public DataFunctionEquation(Equation equation)
  {
    // The Id, x dimensions and y unit all come from the equation, so they are known before any
    // resolution.
    super(new Id(equation.getName()), equation.getXDimensions(), equation.getYUnit());
    this.equation = equation;
  }


  // get a string representation of the equation to show in the data pane
  public List getDataPaneElements()
  {
    List result = new ArrayList();
    // Uses the stored read connections and origin refs; because the field is transient,
    // rConnections is null again after deserialization until setOrigin is called.
    EquationStringRepresentationVisitor stringRepresentationVisitor = new EquationStringRepresentationVisitor(rConnections, this.getOriginRefs());
    
    try
    {
      equation.getRootNode().acceptPostfix(stringRepresentationVisitor);
      String text = stringRepresentationVisitor.getResult();
      // Wrapped pieces are joined with line breaks and none after the last, so pieces a, b and c
      // become three lines.
      String[] wrapped = TextWrapper.wrapString(text, 50);
      StringBuffer sb = new StringBuffer();
      for (int i = 0; i < wrapped.length; i++)
      {
        sb.append(wrapped[i]);
        sb.append(i < wrapped.length-1 ? "\n" : "");
      }
      result.add(new DataPaneText("Equation", sb.toString()));
    }
    catch (EquationCompiler.NodeVisitorException e)
    {
      // On a visitor error the failure is only logged and an empty list is returned, so the pane
      // shows no equation text instead of failing.
      logger.error("Can't build String representation of equation", e);
    }
    
    return result;
  }



  public void setOrigin(JanisReadConnections rConnections, AbsoluteRefs refs)
  {
    super.setOrigin(null, refs); // Do not keep a reference to the RConnection (so as it does not get serialized with the function)
    // Kept only in the transient field, so resolution and the data pane text can still reach the
    // connections.
    this.rConnections = rConnections;
  }


  public Function getFunction()
  {
    // state 3: broken, state 2: function resolved
    if (function == null  &&  state != 3)
    {
      // The resolver receives the origin refs and the equation's ranges method, ranges map and
      // outside value, so these must be in place before the first call.
      EquationResolverFunction resolver = new EquationResolverFunction(rConnections,
                                                                       getOriginRefs(),
                                                                       equation.getRangesMethod(),
                                                                       equation.getRangesMap(),
                                                                       equation.getOutsideValue());
      try
      {
        equation.getRootNode().acceptPostfix(resolver);
      }
      catch (EquationCompiler.NodeVisitorException e)
      {
        // The nested cause goes to the error handler; state 3 then stops every later call from
        // retrying.
        Throwable nested = e.getNested();
        JanisErrorHandler.catchError(nested);
        setState(3);
        return null;
      }
      
      // A postfix walk of a well-formed tree leaves one value; any other depth throws without
      // changing state, so a later call tries again.
      if (resolver.getStackSize() != 1)
        throw new RuntimeException("Stack depth = "+resolver.getStackSize());

      // Caching here means later calls return the same Function without walking the tree.
      function = (Function) resolver.pop();
      setState(2);
    }
    return function;
  }





  public PlotProperty getDefaultPlotProperty()
  {
    return new ContinuousPlotProperty();
  }


  public Plot getPlot(PlottingPlotterParameters plotterParams, PlottingDataParameters dataParams)
    throws PlottingException
  {
    return getPlotFunction().getPlot(plotterParams, dataParams, getXDimensions(), getYUnit());
  }


  // the function, or a PlottingException when the equation cannot be resolved (state 3)
  private Function getPlotFunction()
    throws PlottingException
  {
    Function f = getFunction();
    if (f == null)
      throw new PlottingException("Cannot resolve equation " + equation.getName());
    return f;
  }


  public PlotType getPlotTypeNeeded()
    throws PlottingException
  {
    try
    {
      // The function needs at least one variable, since the last one is taken as the preferred x
      // and both axes default to log scale.
      Variable[] variables = getPlotFunction().getVariables();
      PlotType result = new PlotType(variables, new PhysDimension("Computed function", yUnit));
      result.setTitle("Computed");
      result.setXScaleType(ScaleType.LOG_SCALE);
      result.setYScaleType(ScaleType.LOG_SCALE);
      // set the last variable as preferred
      result.setPreferedXVariable(variables[variables.length - 1]);
      // Square root mode is offered only for a single-variable function in Variable.E.
      if (variables.length == 1  &&  variables[0].equals(Variable.E))
        result.setSqrtModeAllowed(true);
      return result;
    }
    catch (MissingOperandException e)
    {
      throw new PlottingException(e);
    }
  }



    
  public TableType getTableTypeNeeded()
    throws TablingException
  {
    // Unlike the plot type, no preferred x variable or scale is set for tables.
    Variable[] variables = getTableFunction().getVariables();
    TableType result = new TableType(variables, false);
    result.setTitle("Computed");
    return result;
  }


  public AbstractValue[] getDataXValues(TablingTablerParameters tablerParams, TablingDataParameters dataParams)
    throws TablingException
  {
    return getTableFunction().getDataXValues(tablerParams, dataParams, getXDimensions());
  }


  public Table getTable(TablingTablerParameters tablerParams, TablingDataParameters dataParams)
    throws TablingException
  {
    // The y axis is labelled Computed and carries the equation's y unit.
    PhysDimension yDimension = new PhysDimension("Computed", getYUnit());
    return getTableFunction().getTable(tablerParams, dataParams, getXDimensions(), yDimension);
  }


  // the function, or a TablingException when the equation cannot be resolved (state 3)
  private Function getTableFunction()
    throws TablingException
  {
    Function f = getFunction();
    if (f == null)
      throw new TablingException("Cannot resolve equation " + equation.getName());
    return f;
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
     * True for DataFunctionEquation itself and each type it extends or implements, such as
     * PlotProducer or TableProducer.
     */
    public boolean isProducer( Class producerInterface )
    {return producerInterface.isAssignableFrom(DataFunctionEquation.class);}

    /**
     * Only names are compared, so two equations with the same name count as the same data.
     */
    public boolean equals(Object o)
    {
      if (o == this)
         return true;

      if (!(o instanceof Id))
         return false;

    Id oId = (Id) o;

      if (!name.equals(oId.name)) // enough to identify the same equation
	return false;

      return true;
    }

    public String toString()
    {
      return name;
    }
  }
}
