/*
 * Represents a cross section for one reaction, one Legendre index, one NL and one temperature, as
 * a tabulated function of energy in eV with values in barns. The constructor wraps the TAB1 record
 * in an ENDF_Tabulated1. Plot, table and x-value requests are forwarded to that function along
 * with this section's x dimensions and y unit. getPlotTypeNeeded and getTableTypeNeeded describe
 * how views should present the data. The Id orders sections by reaction, then Legendre index, then
 * NL, then temperature, and places them before flux ids.
 */
package janus.format.gendf.data;

import janus.data.ComputableData;
import janus.data.DataFunctionStored;
import janus.data.DataLeafId;
import janus.data.Variable;
import janus.data.VariableDimension;
import janus.database.endf.ReactionId;
import janus.format.endf.data.ENDF_Tabulated1;
import janus.format.endf.records.ENDF_TAB1;
import janus.math.units.AbstractValue;
import janus.math.units.NuclearUnit;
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

import org.brametro.tools.Java14Helper;

public class GENDF_Section extends DataFunctionStored implements PlotProducer, TableProducer, ComputableData {

  public static class Id extends DataLeafId {
    public static final long serialVersionUID = 5350643909130537284L;

    private ReactionId mt;
    private int iLegendre;
    private int NL;
    private double temperature;

    public Id(ReactionId mt, int iLegendre, int NL, double temperature) {
      this.mt = mt;
      this.iLegendre = iLegendre;
      this.NL = NL;
      this.temperature = temperature;
    }

    /**
     * True when this class implements the given producer interface.
     */
    public boolean isProducer(Class producerInterface) {
      return producerInterface.isAssignableFrom(GENDF_Section.class);
    }

    public boolean equals(Object o) {
      if (o == this) return true;
      if (!(o instanceof Id)) return false;
      Id oId = (Id)o;
      if (!mt.equals(oId.mt)) return false;
      if (iLegendre != oId.iLegendre) return false;
      if (NL != oId.NL) return false;
      // The temperature must match exactly, since the doubles are compared with != and no
      // tolerance is applied.
      if (temperature != oId.temperature) return false;
      return true;
    }

    /**
     * Against a GENDF_Flux id this always returns -1, so sections sort first; ids of other types
     * fall back to the parent ordering. Between two section ids the MT difference decides first.
     * For example, MT 1 against MT 102 gives -101. Ties on MT are broken by Legendre index, then
     * NL, then temperature.
     */
    public int compareTo(Object o) {
      if (o instanceof GENDF_Flux.Id) return -1;
      if (!(o instanceof Id)) return super.compareTo(o);
      Id oId = (Id)o;
      if (!mt.equals(oId.mt)) return mt.getMT()-oId.mt.getMT();
      if (iLegendre != oId.iLegendre) return iLegendre-oId.iLegendre;
      if (NL != oId.NL) return NL-oId.NL;
      return Java14Helper.Double_compare(temperature, oId.temperature);
      
    }

    public String toString() {
      // The Legendre index appears in the label only when NL is not 1; with NL=1 the label is the
      // reaction text alone.
      if (NL != 1)
        return mt.toString() + " (NL=" + iLegendre + ")";
      else
        return mt.toString();
    }
  }

  public static final long serialVersionUID = 5350643909130537284L;

  public GENDF_Section(int MT, int iLegendre, int NL, double TEMP, ENDF_TAB1 tab1) {
    super(new Id(new ReactionId(MT), iLegendre, NL, TEMP), new VariableDimension[] { 
        new VariableDimension(Variable.E, NuclearUnit.ELECTRONVOLT)}, 
        NuclearUnit.BARN);
    // Every delegating method below casts function back to ENDF_Tabulated1, so the field must keep
    // that type or those calls fail with a ClassCastException.
    function = new ENDF_Tabulated1(Variable.E, tab1);
  }

  public PlotProperty getDefaultPlotProperty() {
    return new ContinuousPlotProperty();
  }

  public Plot getPlot(PlottingPlotterParameters plotterParams, PlottingDataParameters dataParams) {
    return ((ENDF_Tabulated1)function).getPlot(plotterParams, dataParams, getXDimensions(), getYUnit());
  }

  public PlotType getPlotTypeNeeded() {
    // The y dimension is looked up by the name "section" and the stored y unit, which is the same
    // lookup getTable uses for its table.
    final PlotType result = new PlotType(function.getVariables(), GENDF_PhysDimensionFactory.get("section", yUnit));
    result.setTitle("Cross sections");
    result.setSqrtModeAllowed(true);
    // Both axes start on a log scale, and square-root mode is allowed as an alternative display.
    result.setXScaleType(ScaleType.LOG_SCALE);
    result.setYScaleType(ScaleType.LOG_SCALE);
    return result;
  }

  public AbstractValue[] getDataXValues(TablingTablerParameters tablerParams, TablingDataParameters dataParams) {
    return ((ENDF_Tabulated1)function).getDataXValues(tablerParams, dataParams, getXDimensions());
  }

  public Table getTable(TablingTablerParameters tablerParams, TablingDataParameters dataParams) {
    return ((ENDF_Tabulated1)function).getTable(tablerParams, dataParams, getXDimensions(), GENDF_PhysDimensionFactory.get("section", yUnit));
  }

  public TableType getTableTypeNeeded() {
    final TableType result = new TableType(Variable.E, false);
    result.setTitle("Cross sections");
    return result;
  }
}
