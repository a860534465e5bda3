/*
 * Exposes a BOXER vector of per-group relative standard deviations as a dimensionless histogram
 * over incident energy E in eV. The histogram is built lazily by pairing these values with the
 * group bounds read from the energy groups node through the origin connection. It is then cached
 * in a transient field. Plotting and tabling both delegate to that histogram, so the first plot or
 * table needs the connection to reach the groups node.
 */
package janus.format.boxer.data;

import janus.data.DataLeafId;
import janus.data.Function;
import janus.data.HistogramFunction;
import janus.data.Variable;
import janus.data.VariableDimension;
import janus.data.calculus.DataFunctionVirtual;
import janus.data.calculus.MissingOperandException;
import janus.math.units.AbstractValue;
import janus.math.units.NuclearUnit;
import janus.math.units.Unit;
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
import janus.view.table.TablingTablerParameters;

public class BOXER_RelStdDev extends DataFunctionVirtual implements PlotProducer, TableProducer {

  /** serialization version */
  public static final long serialVersionUID = 5350643909130537284L;
  
  /**
   * Shared identifier; as in BOXER_EnergyGroups, every Id of this class equals every other.
   */
  public static final Id ID=new Id();
  
  private BOXER_Table boxerTable;
  
  private transient HistogramFunction lazyHistogramFunction;
  
  public static class Id extends DataLeafId {

    public static final long serialVersionUID = 5350643909130537284L;
    
    Id() {
      // No need to create another instance
    }

    public boolean isProducer(Class producerInterface) {
      return (producerInterface.isAssignableFrom(
          BOXER_RelStdDev.class));
    }
    
    public boolean equals(Object o) {
      if (o==this)
        return true;
      if (!(o instanceof Id))
        return false;
      Id oId = (Id)o;
      return true;
    }
    
    public String toString() {
      return "Relative standard deviation";
    }

  }
 
  public BOXER_RelStdDev(BOXER_Table boxerTable) {
    super(ID, new VariableDimension(Variable.E,NuclearUnit.ELECTRONVOLT),Unit.DIMENSIONLESS);
    this.boxerTable=boxerTable;
  }
  
  /**
   * Returns the decoded vector without needing group bounds; the covariance matrix divides by
   * these values to get correlations.
   */
  public double[] getRelStdDev() {
    return boxerTable.getVector();
  }
  
  /**
   * Built on first use and reused afterwards; because the field is transient, it is rebuilt after
   * deserialization. A failed lookup leaves it null, so the next call retries.
   */
  public HistogramFunction getHistogramFunction() throws MissingOperandException {
    if (lazyHistogramFunction==null) {
      BOXER_EnergyGroups groupsData=BOXER_EnergyGroups.getEnergyGroups(getOriginConnection(), getOriginRefs());
      double[] bounds=groupsData.getEnergyGroupsBounds();
      lazyHistogramFunction=new HistogramFunction(Variable.E, bounds, boxerTable.getVector());
    }
    return lazyHistogramFunction;
  }
  
  public Function getFunction() throws MissingOperandException {
    return getHistogramFunction();
  }
  
    /** ******** Method(s) from the PlotProducer interface ***********  */

  public PlotType getPlotTypeNeeded() throws PlottingException {
    PlotType result = new PlotType(getFunction().getVariables(),
        BOXER_PhysDimensionFactory.get("relstddev", yUnit));
    result.setTitle("Relative standard deviations");
		// Both axes default to log scale, and a square-root mode may be chosen by the viewer.
		result.setSqrtModeAllowed(true);
		result.setXScaleType(ScaleType.LOG_SCALE);
		result.setYScaleType(ScaleType.LOG_SCALE);
    return result;
  }

  public PlotProperty getDefaultPlotProperty() throws PlottingException {
	  return new ContinuousPlotProperty();
  }

  public Plot getPlot(PlottingPlotterParameters plotterParams,
      PlottingDataParameters dataParams) throws PlottingException {
    return getHistogramFunction().getPlot(plotterParams, dataParams,getXDimensions(),getYUnit());
  }
  
  /** ******* Method(s) from the TableProducer interface *************/

  public TableType getTableTypeNeeded() {
    TableType result = new TableType(Variable.E,false);
    result.setTitle("Relative standard deviations");
    return result;
  }

  public AbstractValue[] getDataXValues(TablingTablerParameters tablerParams, TablingDataParameters dataParams) {
    return getHistogramFunction().getDataXValues(tablerParams,dataParams,xDimensions);
  }
  
  public Table getTable(TablingTablerParameters tablerParams, TablingDataParameters dataParams) {
    // Uses the same relstddev dimension as the plot, so the table's column label matches the plot
    // axis.
    return getHistogramFunction().getTable(tablerParams,dataParams,
        xDimensions,BOXER_PhysDimensionFactory.get("relstddev",yUnit));
  }
}
