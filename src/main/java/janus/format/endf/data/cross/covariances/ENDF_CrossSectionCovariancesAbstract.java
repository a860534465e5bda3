package janus.format.endf.data.cross.covariances;

import janus.data.ComputableData;
import janus.data.DataException;
import janus.data.DataFunctionStored;
import janus.data.DataLeafId;
import janus.data.Function;
import janus.data.Variable;
import janus.data.VariableDimension;
import janus.format.endf.data.ENDF_PhysDimensionFactory;
import janus.format.endf.data.ENDF_Tabulated1;
import janus.format.endf.data.weighting.Weightable;
import janus.gui.module.data.DataPaneValue;
import janus.math.units.DoubleValue;
import janus.math.units.NuclearUnit;
import janus.math.units.Unit;
import janus.math.units.Value;
import janus.math.units.ValueRange;
import janus.view.plot.ContinuousPlot;
import janus.view.plot.ContinuousPlotProperty;
import janus.view.plot.Plot;
import janus.view.plot.PlotProducer;
import janus.view.plot.PlotProperty;
import janus.view.plot.PlotType;
import janus.view.plot.PlottingDataParameters;
import janus.view.plot.PlottingException;
import janus.view.plot.PlottingPlotterParameters;
import janus.view.plot.ScaleType;

import java.util.ArrayList;
import java.util.List;

/**
 * An ENDF file cross section together with its covariance matrix.
 */
public abstract class ENDF_CrossSectionCovariancesAbstract
    extends DataFunctionStored implements Weightable, PlotProducer, ComputableData {

  public static final long serialVersionUID = 5350643909130537284L;

  // ------------------------------------
  // Constants
  // ------------------------------------

  public static final ENDF_CrossSectionCovariancesAbstract.Id ID = new ENDF_CrossSectionCovariancesAbstract.Id();

  // ------------------------------------
  // Data
  // ------------------------------------

  /**
   * The Q value of the reaction.
   */
  private double QI;

  /**
   * The covariance matrix for the cross section.
   */
  private CovarianceMatrix covarianceMatrix;

  // ------------------------------------
  // Constructors
  // ------------------------------------

  /**
   * Constructs a tabulated cross section from tabulated data.
   *
   * @param sectionFunction
   *          The cross section
   * @param QI
   *          If non-null, the Q value of the reaction
   * @param covarianceMatrix
   *          The covariance matrix for the cross section
   */
  public ENDF_CrossSectionCovariancesAbstract(Function sectionFunction,
      Double QI, CovarianceMatrix covarianceMatrix) {
    // Declares exactly one X dimension, energy in eV, with Y in barns; the plotting and variance
    // code reads E in this unit.
    super(
        new ENDF_CrossSectionCovariancesAbstract.Id(),
        new VariableDimension[]{
            new VariableDimension(Variable.E, NuclearUnit.ELECTRONVOLT)
        }, NuclearUnit.BARN);

    this.function = sectionFunction;
    // A null Q value is kept as NaN, so getQI and the info pane always have a double to show.
    if (QI != null) {
      this.QI = QI.doubleValue();
    } else {
      this.QI = Double.NaN;
    }
    this.covarianceMatrix = covarianceMatrix;
  }

  // ------------------------------------
  // Plot
  // ------------------------------------

  /**
   * Returns the default plot property for this plot producer.
   */
  public PlotProperty getDefaultPlotProperty() {
    return new ContinuousPlotProperty(true);
  }

  /**
   * Returns the continuous plot corresponding to this plot producer.
   */
  public Plot getPlot(PlottingPlotterParameters plotterParams,
      PlottingDataParameters dataParams) throws PlottingException {
    try {
      // The section plot is computed first because its X ranges set the energies at which errors
      // are evaluated.
      ContinuousPlot sectionPlot =
          (ContinuousPlot) function.getPlot(plotterParams, dataParams, getXDimensions(), getYUnit());

      Unit xUnit = VariableDimension.getUnit(getXDimensions(), plotterParams.getXVariable());
      Unit yUnit = getYUnit();
      boolean sqrtMode = plotterParams.isSqrtXMult();
      int nbXPixels = plotterParams.getPixelsWidth();

      Value[] errors = new Value[nbXPixels];
      // One error value is made per pixel, so this assumes the plot yields at least nbXPixels
      // ranges.
      ValueRange[] xRanges = sectionPlot.getXRanges();

      for (int i = 0; i < nbXPixels; i++) {
        // Each pixel uses the lower bound of its energy range, converted to the plotter's X unit.
        double E = xRanges[i].getMin().doubleValue(xUnit);
        // Assumes the function is an ENDF_Tabulated1; the cross section at E is passed to the
        // matrix together with E.
        double sigmaE = ((ENDF_Tabulated1) function).getY(E);
        if (sqrtMode) {
          // In sqrt mode the plotted values are scaled by sqrt(E), so the error bar gets the same
          // factor; variance 4 at E=9 gives 2*3=6.
          errors[i] = new DoubleValue(Math.sqrt(covarianceMatrix.getVariance(sigmaE, E)) * Math.sqrt(E), yUnit);
        } else {
          errors[i] = new DoubleValue(Math.sqrt(covarianceMatrix.getVariance(sigmaE, E)), yUnit);
        }
      }
      return new ContinuousPlot(sectionPlot, errors);
    } catch (DataException e) {
      // Data errors are rethrown as a plotting error that keeps only the message.
      throw new PlottingException(e.getMessage());
    }
  }

  /**
   * Returns the information needed on this plot producer to calculate the
   * plot type.
   */
  public PlotType getPlotTypeNeeded() {
    // The plot draws the cross section in barns with its error bars, so Y is a cross section.
    PlotType result = new PlotType(function.getVariables(), ENDF_PhysDimensionFactory.get(
        "crossSection", yUnit));
    result.setTitle("Cross sections");
    result.setSqrtModeAllowed(true);
    result.setXScaleType(ScaleType.LOG_SCALE);
    result.setYScaleType(ScaleType.LOG_SCALE);
    return result;
  }

  /**
   * Adds the cross section q value to this data function info panel.
   */
  public List getDataPaneElements() {
    List result = new ArrayList(super.getDataPaneElements());
    // Shows NaN when the Q value was not supplied.
    result.add(new DataPaneValue("Reaction Q value :", new DoubleValue(QI, NuclearUnit.ELECTRONVOLT)));
    return result;
  }

  /**
   * Returns the Q value of this cross section or NaN if it is unknown.
   *
   * @return the Q value of this cross section or NaN if it is unknown.
   */
  public double getQI() {
    return QI;
  }

  // ------------------------------------
  //
  // ------------------------------------

  /**
   * Id for cross section covariance nodes.
   */
  public static class Id extends DataLeafId {

    public static final long serialVersionUID = 5350643909130537284L;

    /**
     * Returns true if the producer interface class matches the data provider
     * class checked. Overrides superclass.
     */
    public boolean isProducer(Class producerInterface) {
      // This Id answers as a producer for any interface the abstract data class implements.
      return producerInterface.isAssignableFrom(ENDF_CrossSectionCovariancesAbstract.class);
    }

    /**
     * Checks if the param is an ENDF_CrossSectionCovariancesAbstract.Id.
     */
    public boolean equals(Object o) {
      // Every Id is equal to every other Id, so any two cross section covariance nodes compare as
      // the same kind.
      if (o == this) {
        return true;
      }
      if (!(o instanceof Id)) {
        return false;
      }
      @SuppressWarnings("unused")
      Id oId = (Id) o;
      return true;
    }

    /**
     * Returns the string for this data node (also used as label for
     * data nodes showing this id...).
     */
    public String toString() {
      return "Cross section (cov)";
    }
  }

}
