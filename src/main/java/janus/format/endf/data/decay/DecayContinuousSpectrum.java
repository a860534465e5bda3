/*
 * Presents one continuous radiation spectrum of a decay as data that can be plotted and tabulated
 * over energy. The tabulated spectrum is wrapped in an ENDF_Tabulated1 keyed on Variable.ESIMPLE,
 * and most range, plot and table requests are passed to it with energies converted to
 * electronvolts. The inherited normalizationFactor is then applied on the way out: it scales Y
 * ranges and the plot, and it fills an extra table column. The nested Id tells this leaf apart
 * from others by its STYP code alone.
 */
package janus.format.endf.data.decay;

import janus.data.DataLeafId;
import janus.data.DataVariableValues;
import janus.data.FunctionVariableValues;
import janus.data.Variable;
import janus.data.VariableDimension;
import janus.data.VariableValuesFunctionQuery;
import janus.format.endf.data.ENDF_PhysDimensionFactory;
import janus.format.endf.data.ENDF_Tabulated1;
import janus.format.endf.records.ENDF_TAB1;
import janus.gui.module.data.DataPaneValue;
import janus.math.DoubleRange;
import janus.math.bd.BigDecimal;
import janus.math.units.AbstractValue;
import janus.math.units.BigDecimalValue;
import janus.math.units.NuclearUnit;
import janus.math.units.Unit;
import janus.math.units.ValueRange;
import janus.view.RenderingDataParameters;
import janus.view.RenderingViewer2DParameters;
import janus.view.plot.ContinuousPlot2;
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

import java.util.ArrayList;
import java.util.List;

public class DecayContinuousSpectrum extends DecaySpectrum implements PlotProducer, TableProducer {
  public final static long serialVersionUID = 5350643909130537284L;
  private ENDF_Tabulated1 spectrum;
  /**
   * One-element X dimension list, energy in electronvolts, shared by every instance and passed to
   * the wrapped spectrum for plots, X values and tables.
   */
  private static VariableDimension[] SPECTRUM_X_DIMENSIONS = {new VariableDimension(Variable.ESIMPLE, NuclearUnit.ELECTRONVOLT)};

  public DecayContinuousSpectrum(int STYP, BigDecimal FC, BigDecimal deltaFC, ENDF_TAB1 tab1, BigDecimal averageDecayEnergy, BigDecimal deltaAverageDecayEnergy) {
    // The Id built from STYP is what identifies this leaf, so two continuous spectra with the same
    // STYP share an identity.
    super(new Id(STYP), STYP, FC, deltaFC, averageDecayEnergy, deltaAverageDecayEnergy);
    this.spectrum = new ENDF_Tabulated1(Variable.ESIMPLE, tab1);
  }

  public List getDataPaneElements() {
    List result = new ArrayList(super.getDataPaneElements());
    // Shows the normalization factor with its uncertainty, both dimensionless, after whatever the
    // superclass already lists.
    result.add(new DataPaneValue("Normalization factor :", new BigDecimalValue(normalizationFactor, Unit.DIMENSIONLESS), new BigDecimalValue(deltaNormalizationFactor, Unit.DIMENSIONLESS)));
    return result;
  }

  /**
   * Only energy is a valid variable here; the available values come from the tabulated X grid,
   * tagged in electronvolts.
   */
  public DataVariableValues getVariableAvailableValues(RenderingDataParameters dataParams, Variable requestedVariable) {
    if (!requestedVariable.equals(Variable.ESIMPLE)) {
      throw new RuntimeException("Unexpected variable [" + requestedVariable + "]");
    }
    FunctionVariableValues fvv = spectrum.getXAvailableValues();
    return new DataVariableValues(fvv, NuclearUnit.ELECTRONVOLT);
  }

  public AbstractValue getVariablePreferredValue(RenderingDataParameters dataParams, Variable requestedVariable) {
    if (!requestedVariable.equals(Variable.ESIMPLE)) {
      throw new RuntimeException("Unexpected variable [" + requestedVariable + "]");
    }
    throw new RuntimeException("Unexpected variable [" + requestedVariable + "]");
  }

  /**
   * Builds the query the wrapped spectrum needs for Y lookups: the viewer's X variable is marked
   * as requested, and every other variable that the data parameters fix is pinned to its value in
   * electronvolts. Variables that are neither are left unset in the query.
   */
  private VariableValuesFunctionQuery buildVariableValuesFunctionQuery(RenderingViewer2DParameters viewerParams, RenderingDataParameters dataParams) {
    Variable[] variables = spectrum.getVariables();
    VariableValuesFunctionQuery query = new VariableValuesFunctionQuery(variables);
    for (int i = 0; i < variables.length; i++) {
      Variable v = variables[i];
      if (v.equals(viewerParams.getXVariable())) {
        query.setRequestedVariable(viewerParams.getXVariable());
      } else {
        if (dataParams.isVariableFixed(v)) {
          query.setFixedValue(v, dataParams.getVariableFixedValue(v).getValue().doubleValue(NuclearUnit.ELECTRONVOLT));
        }
      }
    }
    return query;
  }

  public ValueRange getXRange(RenderingViewer2DParameters viewerParams, RenderingDataParameters dataParams) {
    // Passing false keeps the full tabulated X extent, non-positive energies included, unlike the
    // automatic range, which follows the plotter's positive-only setting.
    return ValueRange.fromDoubleRange(spectrum.getXRange(false), NuclearUnit.ELECTRONVOLT);
  }

  public ValueRange getYRange(RenderingViewer2DParameters viewerParams, RenderingDataParameters dataParams, ValueRange xRange) {
    VariableValuesFunctionQuery query = buildVariableValuesFunctionQuery(viewerParams, dataParams);
    DoubleRange dr = spectrum.getYRange(query, xRange.doubleRange(NuclearUnit.ELECTRONVOLT));
    // The spectrum's own Y values are relative, so the range is scaled by the normalization factor
    // to match what getPlot draws.
    dr = dr.scalMult(normalizationFactor.doubleValue());
    return ValueRange.fromDoubleRange(dr, Unit.DIMENSIONLESS);
  }

  public PlotType getPlotTypeNeeded() {
    // The Y dimension key matches the one used for the table's value column, so plots and tables
    // label the same quantity.
    PlotType result = new PlotType(Variable.ESIMPLE, ENDF_PhysDimensionFactory.get("decayContinuousSpectrum", Unit.DIMENSIONLESS));
    result.setTitle("Decay spectrum");
    result.setSqrtModeAllowed(false);
    result.setXScaleType(ScaleType.LIN_SCALE);
    // Linear energy axis with a logarithmic intensity axis; square-root mode is switched off
    // above.
    result.setYScaleType(ScaleType.LOG_SCALE);
    return result;
  }

  public PlotProperty getDefaultPlotProperty() {
    return new ContinuousPlotProperty();
  }

  public ValueRange getAutomaticXRange(PlottingPlotterParameters plotterParams, RenderingDataParameters dataParams) {
    return ValueRange.fromDoubleRange(spectrum.getXRange(plotterParams.displayOnlyPositiveXValues()), NuclearUnit.ELECTRONVOLT);
  }

  public ValueRange getAutomaticYRange(PlottingPlotterParameters plotterParams, RenderingDataParameters dataParams, ValueRange xRange) {
    // A PlottingPlotterParameters is passed where viewer parameters are expected, so its X
    // variable decides which variable the query requests.
    VariableValuesFunctionQuery query = buildVariableValuesFunctionQuery(plotterParams, dataParams);
    DoubleRange dr = spectrum.getAutomaticYRange(query, xRange.doubleRange(NuclearUnit.ELECTRONVOLT), plotterParams.displayOnlyPositiveYValues());
    dr = dr.scalMult(normalizationFactor.doubleValue());
    return ValueRange.fromDoubleRange(dr, Unit.DIMENSIONLESS);
  }

  public Plot getPlot(PlottingPlotterParameters plotterParams, PlottingDataParameters dataParams) {
    // The cast requires the wrapped spectrum to return a ContinuousPlot2; the curve is then scaled
    // by the normalization factor.
    ContinuousPlot2 result = (ContinuousPlot2)spectrum.getPlot(plotterParams, dataParams, SPECTRUM_X_DIMENSIONS, Unit.DIMENSIONLESS);
    return result.normalize(normalizationFactor.doubleValue());
  }

  public TableType getTableTypeNeeded() {
    TableType result = new TableType(Variable.ESIMPLE, true);
    result.setTitle("Decay spectrum");
    return result;
  }

  public AbstractValue[] getDataXValues(TablingTablerParameters tablerParams, TablingDataParameters dataParams) {
    return spectrum.getDataXValues(tablerParams, dataParams, SPECTRUM_X_DIMENSIONS);
  }

  public Table getTable(TablingTablerParameters tablerParams, TablingDataParameters dataParams) {
    Table spectrumTable = spectrum.getTable(tablerParams, dataParams, SPECTRUM_X_DIMENSIONS, ENDF_PhysDimensionFactory.get("decayContinuousSpectrum", Unit.DIMENSIONLESS));
    // Add a column for the normalized
    Object[][] normalizedCells = spectrumTable.getColumns();
    Object[][] completeCells = new Object[normalizedCells.length][3];
    double normalizationFactorDouble = normalizationFactor.doubleValue();
    for (int i = 0; i < normalizedCells.length; i++) {
      completeCells[i][0] = normalizedCells[i][0];
      completeCells[i][1] = normalizedCells[i][1];
      double relative = ((Double)normalizedCells[i][1]).doubleValue();
      // Third column is the relative value times the normalization factor, e.g. 0.4 with a factor
      // of 0.25 gives 0.1.
      completeCells[i][2] = new Double(relative*normalizationFactorDouble);
    }
    return new Table(new String[] {"E", "Percentage", "Percentage normalized"}, completeCells);
  }

  /**
   * Identity of a continuous spectrum leaf, compared by STYP only.
   */
  public static class Id extends DataLeafId {
    public final static long serialVersionUID = 5350643909130537284L;
    private int STYP;

    public Id(int STYP) {
      this.STYP = STYP;
    }

    public boolean isProducer(Class producerInterface) {
      // True for any interface or superclass of DecayContinuousSpectrum, such as PlotProducer or
      // TableProducer.
      return producerInterface.isAssignableFrom(DecayContinuousSpectrum.class);
    }

    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      // The instanceof test names this nested Id, so a discrete spectrum Id with the same STYP is
      // never equal to this one.
      if (!(o instanceof Id)) {
        return false;
      }
      Id oId = (Id)o;
      if (STYP != oId.STYP) {
        return false;
      }
      return true;
    }

    public String toString() {
      return "Continuous " + getRadiationName(STYP);
    }
  }
}
