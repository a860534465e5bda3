/*
 * Presents one discrete decay spectrum, a set of DecayLine entries each with an energy ER and a
 * relative intensity RI plus uncertainties, as data that can be plotted as rays and tabulated.
 * Every intensity shown, summed or ranged is multiplied by the inherited normalizationFactor
 * first. X ranges come from the line energies and Y ranges from the scaled intensities widened by
 * their uncertainties, with optional positive-only filtering. Table columns depend on the
 * radiation type and on whether any line defines a transition type; the first line supplies the
 * headers and each line in range supplies one row.
 */
package janus.format.endf.data.decay;

import janus.data.DataLeafId;
import janus.data.DataVariableValues;
import janus.data.Variable;
import janus.format.endf.data.ENDF_PhysDimensionFactory;
import janus.gui.module.data.DataPaneText;
import janus.gui.module.data.DataPaneValue;
import janus.math.DoubleRange;
import janus.math.bd.BigDecimal;
import janus.math.units.AbstractValue;
import janus.math.units.BigDecimalValue;
import janus.math.units.DoubleValue;
import janus.math.units.NuclearUnit;
import janus.math.units.Unit;
import janus.math.units.Value;
import janus.math.units.ValueRange;
import janus.view.RenderingDataParameters;
import janus.view.RenderingViewer2DParameters;
import janus.view.plot.Plot;
import janus.view.plot.PlotProducer;
import janus.view.plot.PlotProperty;
import janus.view.plot.PlotType;
import janus.view.plot.PlottingDataParameters;
import janus.view.plot.PlottingPlotterParameters;
import janus.view.plot.RaysPlot;
import janus.view.plot.RaysPlotProperty;
import janus.view.plot.ScaleType;
import janus.view.table.Table;
import janus.view.table.TableProducer;
import janus.view.table.TableType;
import janus.view.table.TablingDataParameters;
import janus.view.table.TablingTablerParameters;

import java.util.ArrayList;
import java.util.List;

public class DecayDiscreteSpectrum extends DecaySpectrum implements PlotProducer, TableProducer {
  public static final long serialVersionUID = 5350643909130537284L;
  /**
   * Held as given, without copying; getDecayLines returns this same array.
   */
  private DecayLine[] decayLines;

  public DecayDiscreteSpectrum(int STYP, BigDecimal FD, BigDecimal deltaFD, DecayLine[] decayLines, BigDecimal averageDecayEnergy, BigDecimal deltaAverageDecayEnergy) {
    super(new Id(STYP), STYP, FD, deltaFD, averageDecayEnergy, deltaAverageDecayEnergy);
    this.decayLines = decayLines;
  }

  public DecayLine[] getDecayLines() {
    return decayLines;
  }

  public List getDataPaneElements() {
    List result = new ArrayList(super.getDataPaneElements());
    result.add(new DataPaneValue("Normalization factor :", new BigDecimalValue(normalizationFactor, Unit.DIMENSIONLESS), new BigDecimalValue(deltaNormalizationFactor, Unit.DIMENSIONLESS)));
    result.add(new DataPaneValue("Sum of intensities :", new DoubleValue(getSumOfIntensities(), Unit.DIMENSIONLESS)));
    result.add(new DataPaneText("Number of lines :", Integer.toString(decayLines.length)));
    return result;
  }

  /**
   * Adds up each line's RI scaled by the normalization factor, e.g. RI values 0.3 and 0.5 with a
   * factor of 2 give 1.6; an empty array gives 0.
   */
  public double getSumOfIntensities() {
    double sumOfIntensities = 0d;
    double normalizationFactorDouble = normalizationFactor.doubleValue();
    for (int l = 0; l < decayLines.length; l++) {
      sumOfIntensities += decayLines[l].getRI().doubleValue() * normalizationFactorDouble;
    }
    return sumOfIntensities;
  }

  public DataVariableValues getVariableAvailableValues(RenderingDataParameters dataParams, Variable requestedVariable) {
    if (requestedVariable.equals(Variable.ESIMPLE)) {
      // One energy per line in array order, so lines with equal ER produce repeated values.
      Value[] eValues = new Value[decayLines.length];
      for (int i = 0; i < decayLines.length; i++) {
        eValues[i] = new BigDecimalValue(decayLines[i].getER(), NuclearUnit.ELECTRONVOLT);
      }
      return new DataVariableValues(eValues);
    } else {
      throw new RuntimeException("Unexpected variable [" + requestedVariable + "]");
    }
  }

  public AbstractValue getVariablePreferredValue(RenderingDataParameters dataParams, Variable requestedVariable) {
    throw new RuntimeException("Unexpected variable [" + requestedVariable + "]");
  }

  /**
   * Widens a range over the line energies; with onlyPositiveXValues set, lines with ER of zero or
   * less are skipped, e.g. energies -1, 5 and 10 give 5 to 10 instead of -1 to 10.
   */
  private ValueRange getXRange(boolean onlyPositiveXValues) {
    DoubleRange.Builder builder = new DoubleRange.Builder();

    for (int i = 0; i < decayLines.length; i++) {
      BigDecimal ER = decayLines[i].getER();
      if (!onlyPositiveXValues || ER.signum() > 0) {
        builder.addInRange(ER.doubleValue());
      }
    }
    DoubleRange dr = builder.getResult();
    return ValueRange.fromDoubleRange(dr, NuclearUnit.ELECTRONVOLT);
  }

  public ValueRange getXRange(RenderingViewer2DParameters viewerParams, RenderingDataParameters dataParams) {
    return getXRange(false);
  }

  public TableType getTableTypeNeeded() {
    TableType result = new TableType(Variable.ESIMPLE, true);
    result.setTitle("Decay spectrum");
    return result;
  }

  public AbstractValue[] getDataXValues(TablingTablerParameters tablerParams, TablingDataParameters dataParams) {
    // Only energy has X values for tabling; any other X variable gets an empty array. Lines
    // outside the tabler's range are dropped and the rest keep array order.
    if (tablerParams.getXVariable().equals(Variable.ESIMPLE)) {
      ValueRange xRange = tablerParams.getRange();
      List eValues = new ArrayList();
      for (int i = 0; i < decayLines.length; i++) {
        BigDecimalValue eValue = new BigDecimalValue(decayLines[i].getER(), NuclearUnit.ELECTRONVOLT);
        if (xRange.isInRange(eValue)) {
          eValues.add(eValue);
        }
      }
      return (AbstractValue[])eValues.toArray(new AbstractValue[0]);
    } else {
      return new AbstractValue[0];
    }
  }

  public Table getTable(TablingTablerParameters tablerParams, TablingDataParameters dataParams) {
    ValueRange xRange = tablerParams.getRange();

    // The transition type column is shown for all rows as soon as one line defines a transition
    // type.
    boolean displayTypeOfTransition = false;
    for (int l = 0; l < decayLines.length; l++) {
      if (decayLines[l].isTypeOfTransitionDefined()) {
        displayTypeOfTransition = true;
        break;
      }
    }

    // The internal conversion coefficient column appears only for gamma spectra, and the positron
    // intensity column only for beta-plus spectra.
    boolean displayInternalConversionCoefficient = decayRadiationType == DecayConstants.DECAY_GAMMA;
    boolean displayPositronIntensity = decayRadiationType == DecayConstants.DECAY_BETA_PLUS;

    // Headers come from the first line, with the same flags later passed to every line's
    // getTableCells, so headers and cells follow one column layout.
    String[] tableHeaders = decayLines[0].getTableHeaders(decayRadiationType, displayTypeOfTransition,
      displayInternalConversionCoefficient, displayPositronIntensity);
    int nbColumns = tableHeaders.length;
    List rows = new ArrayList();
    for (int iRow = 0; iRow < decayLines.length; iRow++) {
      BigDecimal eValue = decayLines[iRow].getER();
      BigDecimalValue eValueEv = new BigDecimalValue(eValue, NuclearUnit.ELECTRONVOLT);
      // Only lines whose energy in electronvolts lies in the tabler's range become rows, in array
      // order.
      if (xRange.isInRange(eValueEv)) {
        Object[] rowCells = decayLines[iRow].getTableCells(decayRadiationType, displayTypeOfTransition,
          normalizationFactor, deltaNormalizationFactor, displayInternalConversionCoefficient, displayPositronIntensity);
        rows.add(rowCells);
      }
    }
    Object[][] tableCells = new Object[rows.size()][nbColumns];
    for (int iRow = 0; iRow < tableCells.length; iRow++) {
      Object[] row = (Object[])rows.get(iRow);
      // Each preallocated row is replaced by the line's own cell array, so a row's real length is
      // whatever getTableCells returned.
      tableCells[iRow] = row;
    }
    return new Table(tableHeaders, tableCells);
  }

  public PlotType getPlotTypeNeeded() {
    PlotType result = new PlotType(Variable.ESIMPLE, ENDF_PhysDimensionFactory.get("decayDiscreteSpectrum", Unit.DIMENSIONLESS));
    result.setTitle("Decay spectrum");
    result.setSqrtModeAllowed(false);
    result.setXScaleType(ScaleType.LIN_SCALE);
    result.setYScaleType(ScaleType.LOG_SCALE);
    return result;
  }

  public PlotProperty getDefaultPlotProperty() {
    // Ray plot by default, with X and Y error bars hidden.
    RaysPlotProperty result = new RaysPlotProperty(true, true);
    result.setShowXErrors(false);
    result.setShowYErrors(false);
    return result;
  }

  public ValueRange getAutomaticXRange(PlottingPlotterParameters plotterParams, RenderingDataParameters dataParams) {
    return getXRange(plotterParams.displayOnlyPositiveXValues());
  }

  /**
   * For each line whose energy lies in xRange, the scaled intensity and both ends of its error bar
   * widen the range. With onlyPositiveYValues, each of the three values counts only when above
   * zero; e.g. RI 0.02 and delta 0.03 with a factor of 1 give 0.02, -0.01 and 0.05, and the range
   * becomes 0.02 to 0.05 once -0.01 is dropped.
   */
  private ValueRange getYRange(ValueRange xRange, boolean onlyPositiveYValues) {
    DoubleRange xRangeDR = xRange.doubleRange(NuclearUnit.ELECTRONVOLT);
    DoubleRange.Builder builder = new DoubleRange.Builder();
    double normalizationFactorDouble = normalizationFactor.doubleValue();
    for (int i = 0; i < decayLines.length; i++) {
      if (xRangeDR.isInRange(decayLines[i].getER().doubleValue())) {
        double y = decayLines[i].getRI().doubleValue() * normalizationFactorDouble;
        double dy = decayLines[i].getDeltaRI().doubleValue() * normalizationFactorDouble;
        double ymax = y+dy;
        double ymin = y-dy;
        if (!onlyPositiveYValues || y > 0d) {
          builder.addInRange(y);
        }
        if (!onlyPositiveYValues || ymin > 0d) {
          builder.addInRange(ymin);
        }
        if (!onlyPositiveYValues || ymax > 0d) {
          builder.addInRange(ymax);
        }
      }
    }
    DoubleRange dr = builder.getResult();
    return ValueRange.fromDoubleRange(dr, Unit.DIMENSIONLESS);
  }

  public ValueRange getAutomaticYRange(PlottingPlotterParameters plotterParams, RenderingDataParameters dataParams, ValueRange xRange) {
    return getYRange(xRange, plotterParams.displayOnlyPositiveYValues());
  }

  public ValueRange getYRange(RenderingViewer2DParameters viewerParams, RenderingDataParameters dataParams, ValueRange xRange) {
    // The viewer's Y range never filters out non-positive values, unlike the automatic range,
    // which follows the plotter setting.
    return getYRange(xRange, false);
  }

  public Plot getPlot(PlottingPlotterParameters plotterParams, PlottingDataParameters dataParams) {
    ValueRange xRange = plotterParams.getXRange();
    DoubleRange xRangeDR = xRange.doubleRange(NuclearUnit.ELECTRONVOLT);
    ValueRange yRange = plotterParams.getYRange();
    DoubleRange yRangeDR = yRange.doubleRange(Unit.DIMENSIONLESS);
    List xPositions = new ArrayList();
    List xErrors = new ArrayList();
    List yValues = new ArrayList();
    List yErrors = new ArrayList();
    double normalizationFactorDouble = normalizationFactor.doubleValue();
    for (int i = 0; i < decayLines.length; i++) {
      double x = decayLines[i].getER().doubleValue();
      double dx = decayLines[i].getDeltaER().doubleValue();
      // Taking the min and max keeps the X error interval ordered even when dx is negative; the Y
      // interval below is not reordered.
      DoubleRange xdr = new DoubleRange(Math.min(x-dx, x+dx), Math.max(x-dx, x+dx));
      double y = decayLines[i].getRI().doubleValue() * normalizationFactorDouble;
      double dy = decayLines[i].getDeltaRI().doubleValue() * normalizationFactorDouble;
      DoubleRange ydr = new DoubleRange(y-dy, y+dy);
      if (!xRangeDR.intersection(xdr).isEmpty() && !yRangeDR.intersection(ydr).isEmpty()) {
      }
      // Each line adds one entry to each of the four lists in array order, keeping them parallel
      // for the ray plot.
      xPositions.add(new DoubleValue(x, NuclearUnit.ELECTRONVOLT));
      xErrors.add(new DoubleValue(dx, NuclearUnit.ELECTRONVOLT));
      yValues.add(new DoubleValue(y, Unit.DIMENSIONLESS));
      yErrors.add(new DoubleValue(dy, Unit.DIMENSIONLESS));
    }
    // RaysPlot takes Y values and Y errors first, then X positions and X errors.
    return new RaysPlot((Value[])yValues.toArray(new DoubleValue[0]), (Value[])yErrors.toArray(new DoubleValue[0]), (Value[])xPositions.toArray(new DoubleValue[0]), (Value[])xErrors.toArray(new DoubleValue[0]));
  }

  /**
   * Identity of a discrete spectrum leaf, compared by STYP only.
   */
  public static class Id extends DataLeafId {
    public static final long serialVersionUID = 5350643909130537284L;
    private int STYP;

    public Id(int STYP) {
      this.STYP = STYP;
    }

    public boolean isProducer(Class producerInterface) {
      // True for any interface or superclass of DecayDiscreteSpectrum, such as PlotProducer or
      // TableProducer.
      return producerInterface.isAssignableFrom(DecayDiscreteSpectrum.class);
    }

    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      // The instanceof test names this nested Id, so it never equals the continuous spectrum Id
      // even when their STYP values match.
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
      return "Discrete " + getRadiationName(STYP);
    }
  }
}
