package janus.format.endf.data.cross.covariances;

import janus.connection.JanisConnectionException;
import janus.connection.JanisReadConnection;
import janus.data.ComputableData;
import janus.data.Data;
import janus.data.DataException;
import janus.data.DataFunction;
import janus.data.DataLeafId;
import janus.data.Function;
import janus.data.Variable;
import janus.data.VariableDimension;
import janus.data.calculus.DataFunctionVirtual;
import janus.data.calculus.MissingOperandException;
import janus.db.AbsoluteRefs;
import janus.db.RelativesRefs;
import janus.format.endf.data.ENDF_PhysDimensionFactory;
import janus.format.endf.data.weighting.Weightable;
import janus.math.units.NuclearUnit;
import janus.view.plot.ContinuousPlot2;
import janus.view.plot.ContinuousPlotProperty;
import janus.view.plot.Plot;
import janus.view.plot.PlotProducer;
import janus.view.plot.PlotProperty;
import janus.view.plot.PlotType;
import janus.view.plot.PlottingDataParameters;
import janus.view.plot.PlottingException;
import janus.view.plot.PlottingPlotterParameters;
import janus.view.plot.ScaleType;

/**
 * A reference to corresponding cross section and cross section covariance to add variance
 * to the cross section.
 */
public class ENDF_CrossSectionVariancesRuntime
    extends DataFunctionVirtual implements Weightable, PlotProducer, ComputableData {

  public static final long serialVersionUID = 5350643909130537284L;

  // ------------------------------------
  // Constants
  // ------------------------------------

  public static final ENDF_CrossSectionVariancesRuntime.Id ID = new ENDF_CrossSectionVariancesRuntime.Id();

  // ------------------------------------
  // Data
  // ------------------------------------

  /**
   * The relative refs to the corresponding cross section in this db node tree.
   */
  private RelativesRefs crossSectionRelativesRefs;

  /**
   * The relative refs to the corresponding cross section covariance in this db
   * node tree.
   */
  private RelativesRefs covarianceMatrixRelativesRefs;

  // ------------------------------------
  // Constructors
  // ------------------------------------

  /**
   * Constructs a references to a cross section and its covariances.
   *
   * @param crossSectionRelativesRefs
   *          The relative refs to the corresponding cross section in this
   *          db node tree.
   * @param covarianceMatrixRelativesRefs
   *          The relative refs to the corresponding cross section covariance
   *          in this db node tree.
   */
  public ENDF_CrossSectionVariancesRuntime(
      RelativesRefs crossSectionRelativesRefs, RelativesRefs covarianceMatrixRelativesRefs) {
    // One energy dimension in eV with Y in barns; the referenced cross section is plotted with
    // these dimensions.
    super(
        new ENDF_CrossSectionVariancesRuntime.Id(),
        new VariableDimension(Variable.E, NuclearUnit.ELECTRONVOLT), NuclearUnit.BARN);
    this.crossSectionRelativesRefs = crossSectionRelativesRefs;
    this.covarianceMatrixRelativesRefs = covarianceMatrixRelativesRefs;
  }

  // ------------------------------------
  // Functions
  // ------------------------------------

  /**
   * Returns the function corresponding to this data function, ie the function
   * for which this function will map its values into {X -> Y} values containers.
   *
   * @return the function for which this function has been designed.
   */
  public Function getFunction() throws MissingOperandException {
    // The function is resolved lazily from the referenced cross section on first use and then
    // cached.
    if (function == null) {
      DataFunction dataFunction = getCrossSection();
      if (dataFunction != null) {
        function = dataFunction.getFunction();
      }
      // The state becomes 2 when the function was found and 3 when it was not.
      setState(function != null ? 2 : 3);
    }

    return function;
  }

  // ------------------------------------
  // USER - CONTRACT
  // ------------------------------------

  /**
   * Returns the corresponding covariance matrix, by scanning output leaf tree
   * using origin node absolute refs and relative refs.
   *
   * @return the internal janis node result.
   */
  private CovarianceMatrix getCovarianceMatrix() throws MissingOperandException {
    AbsoluteRefs originRefs = getOriginRefs();
    AbsoluteRefs absoluteRefs =
        covarianceMatrixRelativesRefs.computeAbsoluteRefs(originRefs);
    try {
      JanisReadConnection connection = getOriginConnection();
      Data data = (Data) connection.getJanisNode(absoluteRefs);
      // The node found there must be a CovarianceMatrix, otherwise a ClassCastException is thrown
      // rather than a MissingOperandException.
      return (CovarianceMatrix) data;
    } catch (JanisConnectionException e) {
      // A connection failure is reported as a missing operand, and the original exception is not
      // kept.
      throw new MissingOperandException("Can't find covariance matrix");
    }
  }

  /**
   * Returns the corresponding cross section, by scanning output leaf tree
   * using origin node absolute refs and relative refs.
   *
   * @return the internal janis node result.
   */
  private DataFunction getCrossSection() throws MissingOperandException {
    AbsoluteRefs originRefs = getOriginRefs();
    AbsoluteRefs absoluteRefs =
        crossSectionRelativesRefs.computeAbsoluteRefs(originRefs);
    try {
      JanisReadConnection connection = getOriginConnection();
      Data data = (Data) connection.getJanisNode(absoluteRefs);
      // The node found there must be a DataFunction; the caller treats a null result as an
      // unresolved function.
      return (DataFunction) data;
    } catch (JanisConnectionException e) {
      throw new MissingOperandException("Can't find cross section");
    }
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
   * Returns the plot corresponding to this data plot producer.
   */
  public Plot getPlot(PlottingPlotterParameters plotterParams,
      PlottingDataParameters dataParams) throws PlottingException {
    try {
      // Both operands are resolved before plotting; either one can raise MissingOperandException,
      // which, like a DataException, is turned into a PlottingException below.
      Function sectionFunction = getFunction();
      if (sectionFunction == null) {
        throw new MissingOperandException("Can't find cross section");
      }
      CovarianceMatrix covarianceMatrix = getCovarianceMatrix();
      ContinuousPlot2 sectionPlot =
          (ContinuousPlot2) sectionFunction.getPlot(plotterParams, dataParams,
          getXDimensions(), getYUnit());
      ContinuousPlot2.Path path = sectionPlot.getPath();
      int[] sectionSegTypes = path.getSegmentsTypes();
      double[] sectionSegXs = path.getSegmentsXs();
      double[] sectionSegYs = path.getSegmentsYs();

      // The band paths get the same number of points as the section path, one lower and one upper
      // point per section point.
      int initialCapacity = sectionSegTypes.length;

      ContinuousPlot2.Path lowerPath = new ContinuousPlot2.Path(initialCapacity);
      ContinuousPlot2.Path upperPath = new ContinuousPlot2.Path(initialCapacity);

      for (int i = 0; i < sectionSegTypes.length; i++) {
        double E = sectionSegXs[i];
        double sigmaE = sectionSegYs[i];
        // The error is one standard deviation at each point; variance 0.04 around 1.0 gives a band
        // from 0.8 to 1.2.
        double err = Math.sqrt(covarianceMatrix.getVariance(sigmaE, E));
        double lower = sigmaE - err;
        double upper = sigmaE + err;
        // segment types: 1 = move to, 2 = line to
        switch (sectionSegTypes[i]) {
          case 1:
            lowerPath.moveTo(E, lower);
            upperPath.moveTo(E, upper);
            break;
          case 2:
            lowerPath.lineTo(E, lower);
            upperPath.lineTo(E, upper);
            break;
          default:
            // Only move-to and line-to segments are expected; any other segment type ends the plot
            // with an unchecked error.
            throw new RuntimeException("Unexpected segment type : " + sectionSegTypes[i]);
        }
      }
      // The result keeps the section plot and adds the lower and upper band paths.
      return new ContinuousPlot2(sectionPlot, lowerPath, upperPath);
    }
    catch (DataException e) {
      throw new PlottingException(e);
    }
    catch (MissingOperandException e) {
      throw new PlottingException(e);
    }
  }

  /**
   * Returns the information needed on this data plot producer to calculate
   * the plot type.
   */
  public PlotType getPlotTypeNeeded() throws PlottingException {
    try {
      // getFunction is called here as well, so requesting the plot type can trigger the lazy
      // lookup.
      Function crossSectionFunction = getFunction();
      if (crossSectionFunction == null) {
        throw new MissingOperandException("Can't find cross section");
      }
      PlotType result = new PlotType(
          crossSectionFunction.getVariables(),
          ENDF_PhysDimensionFactory.get("crossSection", yUnit));
      result.setTitle("Cross sections");
      result.setSqrtModeAllowed(true);
      result.setXScaleType(ScaleType.LOG_SCALE);
      result.setYScaleType(ScaleType.LOG_SCALE);
      return result;
    } catch (MissingOperandException e) {
      throw new PlottingException(e);
    }
  }

  /**
   * Id for computed cross section virtual nodes.
   */
  public static class Id extends DataLeafId {

    public static final long serialVersionUID = 5350643909130537284L;

    /**
     * Returns true if the producer interface class matches the data provider
     * class checked. Overrides superclass.
     */
    public boolean isProducer(Class producerInterface) {
      // The producer check is made against this runtime class, so it answers for any interface
      // that class implements.
      return producerInterface.isAssignableFrom(ENDF_CrossSectionVariancesRuntime.class);
    }

    /**
     * Checks if the param is an ENDF_CrossSectionVariancesRuntime.Id.
     */
    public boolean equals(Object o) {
      // All runtime variance Ids compare equal to each other.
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
      return "Cross section + Variance (R)";
    }
  }

}
