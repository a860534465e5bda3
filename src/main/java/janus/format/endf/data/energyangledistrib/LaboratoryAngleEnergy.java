/*
 * Wraps an ENDF TAB2 table of laboratory angle-energy data as one three-variable tabulated
 * function of incident energy E, cosine MU and outgoing energy E_PRIME, and exposes it to the plot
 * and table views. The constructor builds the tabulation once and stores it in the inherited
 * function field. The plot and table methods then hand off to that function, passing the inherited
 * x dimensions and y unit. The nested Id reports which producer interfaces the class fulfils.
 */
package janus.format.endf.data.energyangledistrib;

import janus.data.Variable;
import janus.data.VariableDimension;
import janus.format.endf.data.ENDF_PhysDimensionFactory;
import janus.format.endf.data.ENDF_Tabulated1;
import janus.format.endf.data.ENDF_Tabulated2;
import janus.format.endf.problems.ENDF_Exception;
import janus.format.endf.records.ENDF_TAB2;
import janus.math.units.AbstractValue;
import janus.math.units.NuclearUnit;
import janus.math.units.Unit;
import janus.view.plot.ContinuousPlotProperty;
import janus.view.plot.Plot;
import janus.view.plot.PlotProducer;
import janus.view.plot.PlotProperty;
import janus.view.plot.PlotType;
import janus.view.plot.PlottingDataParameters;
import janus.view.plot.PlottingPlotterParameters;
import janus.view.plot.ScaleType;
import janus.view.table.Table;
import janus.view.table.TableProducer;
import janus.view.table.TableType;
import janus.view.table.TablingDataParameters;
import janus.view.table.TablingTablerParameters;

/**
 * Representation of angle energy correlations, whatever can be the incident energy dependence.
 */

public class LaboratoryAngleEnergy extends AbstractEnergyAngleDistribution implements PlotProducer,
    TableProducer
{
  public static final long serialVersionUID=5350643909130537284L;

  /**
   * Constructor
   * 
   * @param LCT LCT field of the reaction
   * @param A mass number of the emitted particle in the reaction
   * @param tab2 tab2 content of the data
   * @throws ENDF_Exception
   */
  public LaboratoryAngleEnergy(int LCT,int A,ENDF_TAB2 tab2) throws ENDF_Exception
  {
    // The dimension order E, MU, E_PRIME must match the variable order given to ENDF_Tabulated2
    // below, so that the x dimensions passed to plots and tables line up with the tabulated
    // variables.
    super(new Id(),new VariableDimension[] {
        new VariableDimension(Variable.E,NuclearUnit.ELECTRONVOLT),
        new VariableDimension(Variable.MU,Unit.DIMENSIONLESS),
        new VariableDimension(Variable.E_PRIME,NuclearUnit.ELECTRONVOLT) },LCT,A);
    // The class array gives the nesting below E: each incident energy holds an ENDF_Tabulated2
    // over MU, and each of those holds an ENDF_Tabulated1 over E_PRIME.
    function=new ENDF_Tabulated2(new Variable[] { Variable.E,Variable.MU,Variable.E_PRIME },tab2,
        new Class[] { ENDF_Tabulated2.class,ENDF_Tabulated1.class },new Object[] {});
  }

  public PlotProperty getDefaultPlotProperty()
  {
    return new ContinuousPlotProperty();
  }

  /**
   * @see janus.format.endf.data.energyangledistrib.AbstractEnergyAngleDistribution#getNbVariables()
   */
  public int getNbVariables()
  {
    // Fixed at three, matching the E, MU and E_PRIME variables set in the constructor.
    return 3;
  }

  public Plot getPlot(PlottingPlotterParameters plotterParams,PlottingDataParameters dataParams)
  {
    return function.getPlot(plotterParams,dataParams,getXDimensions(),getYUnit());
  }

  /**
   * @see janus.view.plot.PlotProducer#getPlotTypeNeeded()
   */
  public PlotType getPlotTypeNeeded()
  {
    PlotType result=new PlotType(function.getVariables(),ENDF_PhysDimensionFactory.get(
        "energyAngleDistribution",yUnit));
    // The outgoing energy is the preferred x axis and is drawn on a log scale, while the
    // distribution values stay on a linear scale.
    result.setPreferedXVariable(Variable.E_PRIME);
    result.setTitle("Energy/Angle distributions");
    result.setSqrtModeAllowed(false);
    result.setXScaleType(ScaleType.LOG_SCALE);
    result.setYScaleType(ScaleType.LIN_SCALE);
    return result;
  }

  public AbstractValue[] getDataXValues(TablingTablerParameters tablerParams,
      TablingDataParameters dataParams)
  {
    return function.getDataXValues(tablerParams,dataParams,getXDimensions());
  }

  public Table getTable(TablingTablerParameters tablerParams,TablingDataParameters dataParams)
  {
    // Uses the same "energyAngleDistribution" dimension as getPlotTypeNeeded, so tables and plots
    // label the y values alike.
    return function.getTable(tablerParams,dataParams,getXDimensions(),
        ENDF_PhysDimensionFactory.get("energyAngleDistribution",yUnit));
  }

  /**
   * @see janus.view.table.TableProducer#getTableTypeNeeded()
   */
  public TableType getTableTypeNeeded()
  {
    TableType result=new TableType(function.getVariables(),false);
    result.setPreferedXVariable(Variable.E_PRIME);
    result.setTitle("Energy/Angle distributions");
    return result;
  }

  public static class Id extends AbstractEnergyAngleDistribution.Id
  {
    public static final long serialVersionUID=5350643909130537284L;

    public boolean isProducer(Class producerInterface)
    {
      // isAssignableFrom is true for LaboratoryAngleEnergy itself, its superclasses and
      // PlotProducer or TableProducer, and false for any other interface.
      return producerInterface.isAssignableFrom(LaboratoryAngleEnergy.class);
    }
  }

  public String getRepresentationName()
  {
    return "Laboratory Angle-Energy";
  }
}
