/*
 * Exposes the vector of one BOXER table as an energy-dependent cross section in barns, plotted on
 * log-log axes and tabled as group averages. The values become a histogram function over the
 * energy-group bounds reached through the origin connection and refs. That function is built on
 * first use and cached in a transient field, and plotting and tabling both delegate to it. All
 * instances share the one ID.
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

/**
 * Energy-dependent cross-sections for a data directory.
 */
public class BOXER_CrossSection extends DataFunctionVirtual implements PlotProducer, TableProducer {
  public static final long serialVersionUID = 5350643909130537284L;

  /** Associated cross-sections BOXER table. */
  private BOXER_Table boxerTable;
  /* Cached Function object. */
  private transient HistogramFunction lazyHistogramFunction;
  
  /**
   * Single shared id; because Id.equals treats any two Ids as equal, every BOXER cross section has
   * the same identity.
   */
  public static final Id ID = new Id();

  public BOXER_CrossSection(BOXER_Table boxerTable) {
    super(ID, new VariableDimension(Variable.E, NuclearUnit.ELECTRONVOLT), NuclearUnit.BARN);
    this.boxerTable = boxerTable;
  }

  /**
   * The group bounds serve as histogram edges and the table vector as per-group values. The
   * function is built once and reused until the object is deserialized, which clears the transient
   * cache.
   */
  public HistogramFunction getHistogramFunction() throws MissingOperandException {
    if (lazyHistogramFunction == null) {
      BOXER_EnergyGroups groupsData = BOXER_EnergyGroups.getEnergyGroups(getOriginConnection(), getOriginRefs());
      double[] bounds = groupsData.getEnergyGroupsBounds();
      lazyHistogramFunction = new HistogramFunction(Variable.E, bounds, boxerTable.getVector());
    }
    return lazyHistogramFunction;
  }

  public Function getFunction() throws MissingOperandException {
    return getHistogramFunction();
  }

  public PlotType getPlotTypeNeeded() throws PlottingException {
    // The y dimension comes from the factory under the "section" key with this leaf's y unit.
    PlotType result = new PlotType(
        getFunction().getVariables(),
        BOXER_PhysDimensionFactory.get("section", yUnit));
    result.setTitle("Cross sections");
    result.setSqrtModeAllowed(true);
    result.setXScaleType(ScaleType.LOG_SCALE);
    result.setYScaleType(ScaleType.LOG_SCALE);
    return result;
  }

  public PlotProperty getDefaultPlotProperty() throws PlottingException {
    return new ContinuousPlotProperty();
  }

  public Plot getPlot(PlottingPlotterParameters plotterParams, PlottingDataParameters dataParams) throws PlottingException {
    return getHistogramFunction().getPlot(plotterParams, dataParams, getXDimensions(), getYUnit());
  }

  public TableType getTableTypeNeeded() {
  	TableType result = new TableType(Variable.E, false);
  	result.setTitle("Averaged sections");
    return result;	
  }

  public AbstractValue[] getDataXValues(TablingTablerParameters tablerParams, TablingDataParameters dataParams) {
  	// X values come straight from the histogram function, using this leaf's x dimensions.
  	return getHistogramFunction().getDataXValues(tablerParams, dataParams, xDimensions);
  }

	public Table getTable(TablingTablerParameters tablerParams, TablingDataParameters dataParams) {
  	// The table uses the same "section" y dimension as the plot, so the two views agree on units.
  	return getHistogramFunction().getTable(tablerParams, dataParams, xDimensions, BOXER_PhysDimensionFactory.get("section", yUnit));
	}

  //************************************************************
  // Inner classes.
  //************************************************************

  /**
   * Identity for a cross-section associated with only one BOXER dataset.
   */
  public static class Id extends DataLeafId {
	  public static final long serialVersionUID = 5350643909130537284L;

	  /**
	   * Package-private, so only this package creates Ids; the shared ID is the one in use.
	   */
	  Id() {}

    public boolean isProducer(Class producerInterface) {
      return producerInterface.isAssignableFrom(BOXER_CrossSection.class);
    }

    /**
     * Any Id equals any other Id, since the class holds no fields to compare.
     */
    public boolean equals(Object o) {
      if (o == this) { return true; }
      if (!(o instanceof Id)) { return false; }
      Id oId = (Id)o;
      return true;
    }

    public String toString() {
      return "Averaged cross section";
    }
  }
}
