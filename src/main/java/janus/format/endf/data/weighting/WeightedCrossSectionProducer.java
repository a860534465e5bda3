package janus.format.endf.data.weighting;

import janus.JanisErrorHandler;
import janus.connection.pool.JanisReadWriteConnections;
import janus.data.DataFunction;
import janus.data.Function;
import janus.data.HistogramFunction;
import janus.data.Variable;
import janus.data.VariableDimension;
import janus.data.VariableValuesFunctionQuery;
import janus.data.calculus.ExtendedRangeFunction;
import janus.data.calculus.MissingOperandException;
import janus.data.calculus.NonConvergentIntegralException;
import janus.data.calculus.ProductFunction;
import janus.db.AbsoluteRefs;
import janus.db.RelativesRefs;
import janus.debug.Assertion;
import janus.format.endf.data.ENDF_Tabulated1;
import janus.format.endf.problems.ENDF_Exception;
import janus.format.endf.records.ENDF_CONT;
import janus.format.endf.records.ENDF_TAB1;
import janus.gui.module.mframe.RendererSelectionComponent;
import janus.gui.weighting.WeightingDialog;
import janus.math.DoubleRange;
import janus.math.JMath;
import janus.math.bd.BigDecimal;
import janus.math.units.NuclearUnit;
import janus.math.units.Unit;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.ProgressMonitor;

import org.apache.log4j.Logger;

/**
 * Weights selected cross sections with the selected spectrum and group set.
 */
public class WeightedCrossSectionProducer extends Thread {

  private static final Logger logger = Logger.getLogger(WeightedCrossSectionProducer.class);
  
  private int priority;
  private Map selectedDataFunctionsMap;
  private ENDF_Spectrum spectrum;
  private GroupSet groupSet;
  private double precision;
  private ProgressMonitor progressMonitor;
  private RendererSelectionComponent selectionComponent;
  private WeightingDialog weightingDialog;
  private JanisReadWriteConnections rwConnections;

  public WeightedCrossSectionProducer(JanisReadWriteConnections rwConnections,
                                      Map selectedDataFunctionsMap,
                                      ProgressMonitor progressMonitor,
                                      ENDF_Spectrum spectrum,
                                      GroupSet groupSet,
                                      double precision) {
    super("WeightedCrossSectionProducer");
    priority = Thread.currentThread().getPriority();
    this.selectedDataFunctionsMap = selectedDataFunctionsMap;
    this.progressMonitor = progressMonitor;
    this.spectrum = spectrum;
    this.groupSet = groupSet;
    this.precision = precision;
    this.rwConnections = rwConnections;
  }

  /**
   * Each selected function is weighted in turn and stored as a new node beside its source data.
   */
  public void run() {
    try {
    	// Extract weights for each selection
    	for (Iterator it = selectedDataFunctionsMap.keySet().iterator(); it.hasNext(); ) {
    		AbsoluteRefs dataRefs = (AbsoluteRefs)it.next();
    		DataFunction dataFunction = (DataFunction)selectedDataFunctionsMap.get(dataRefs);
    		
    	    // TODO notify listeners handled by ProgressMonitor, or with a special
    	    // controller
      
    		Variable weightingVariable = Variable.E;
    		// The spectrum and group set are the same for every selection, and E is both the
    		// weighting and the result variable.
    		ENDF_WeightedData weightedData = weigth(dataFunction, spectrum, groupSet,
    				weightingVariable, weightingVariable, precision, progressMonitor);
    		// Identify the new resource
    		ENDF_WeightedDataNode.Id datanodeId = new ENDF_WeightedDataNode.Id(
    				groupSet.getName(), spectrum.getName());
    		RelativesRefs datanodeRelativeRefs = new RelativesRefs();
    		datanodeRelativeRefs.appendDataId(datanodeId);
    		AbsoluteRefs datanodeAbsoluteRefs = 
    			datanodeRelativeRefs.computeAbsoluteRefs(dataRefs);
    		// This keeps asking for a name until the derived reference no longer clashes with an
    		// existing node.
    		while (rwConnections.isJanisNodePresent(datanodeAbsoluteRefs)) {
    			// A node with this id is already present: ask for another name
    			String name = JOptionPane.showInputDialog(weightingDialog,
    					"Please enter a unique name for this weighting",
    					datanodeId.toString());
    			datanodeId = new ENDF_WeightedDataNode.Id(name);
    			datanodeRelativeRefs = new RelativesRefs();
    			datanodeRelativeRefs.appendDataId(datanodeId);
    			datanodeAbsoluteRefs = 
    				datanodeRelativeRefs.computeAbsoluteRefs(dataRefs);
    		}
    		ENDF_SpectrumData spectrumData = new ENDF_SpectrumData(spectrum);
    		ENDF_WeightedDataNode result =
    			new ENDF_WeightedDataNode(datanodeId, weightedData, spectrumData);
    		// The monitor and dialog are closed before the node is added, so the node is added
    		// only after they are gone.
    		progressMonitor.close();
    		weightingDialog.dispose();
    		rwConnections.addAndExploreJanisNode(datanodeAbsoluteRefs, result);
    		selectionComponent.addAndExploreRefs(datanodeAbsoluteRefs);
    	}
    } catch (InterruptedException ie) {
      // Cancelling from the monitor arrives here. The dialog comes back and no error is reported.
      progressMonitor.close();
      weightingDialog.setVisible(true);
    } catch (NonConvergentIntegralException e) {
      progressMonitor.close();
      weightingDialog.setVisible(true);
      JanisErrorHandler.catchError(e);
    } catch (ENDF_Exception e) {
      progressMonitor.close();
      weightingDialog.setVisible(true);
      JanisErrorHandler.catchError(e);
    } catch (Throwable t) {
      weightingDialog.setVisible(true);
      JanisErrorHandler.catchError(t);
    }
  }
  
  public void setSelectionComponent(RendererSelectionComponent newSelectionComponent) {
	  selectionComponent = newSelectionComponent;
  }
  
  public void setWeightingDialog(WeightingDialog newWeightingDialog) {
	  weightingDialog = newWeightingDialog;
  }
  
  public static ENDF_WeightedData weigth(DataFunction dataFunction,
                                               ENDF_Spectrum spectrum,
                                               GroupSet groups,
                                               Variable weightingVariable,
                                               Variable resultVariable,
                                               double precision,
                                               ProgressMonitor progressMonitor)
    throws InterruptedException, NonConvergentIntegralException,
    MissingOperandException, ENDF_Exception
  {
	// Extract function to weight and call other weigth() function :
    Function function = dataFunction.getFunction();
    HistogramFunction histogramFunction = 
      weigth(function, spectrum, groups, weightingVariable, resultVariable,
    		 precision, progressMonitor);
    
    // Build ENDF stuff, then internal structure
    double[] xBounds = histogramFunction.getXBounds();
    double[] yValues = histogramFunction.getYValues();
    // The point count is xBounds.length, which is one more than the number of group values.
    ENDF_TAB1 tab1 = new ENDF_TAB1(new ENDF_CONT(BigDecimal.ZERO, BigDecimal.ZERO, 0, 0, 1, xBounds.length));
    // A single interpolation range of code 1 (histogram) covers every point.
    tab1.addInterpolationRange(xBounds.length, 1);// 1 : histogram
    for (int i = 0; i < yValues.length; i++) {
    	tab1.addData(xBounds[i], yValues[i]);
    }
    // Last bound, repeating the last value
    tab1.addData(xBounds[xBounds.length-1], yValues[yValues.length-1]);
    // An inconsistent table makes this throw, and that propagates as an ENDF_Exception.
    tab1.check();
    ENDF_Tabulated1 tab1Function = new ENDF_Tabulated1(resultVariable, tab1);
    String dataName = new StringBuffer()
    	.append("Weighted ")
    	.append(dataFunction.getDataId().toString()).toString();
    VariableDimension[] xDimensions = new VariableDimension[1];
    xDimensions[0] = new VariableDimension(resultVariable, NuclearUnit.ELECTRONVOLT);
    Unit yUnit = dataFunction.getYUnit();
    ENDF_WeightedData result = new ENDF_WeightedData(dataName, tab1Function, xDimensions, yUnit);
    return result;
  }

  /**
   * Weights a function with a spectrum, grouped following a given group set.<br>
   * The formula for weighting is:
   * <img align="middle" src ="./doc-files/WeightedCrossSectionProducer-1.jpg"><br>
   * with:
   * <ul>
   *   <li>function(x) is the function to weight.</li>
   *   <li>spectrum(x) is the weighting spectrum.</li>
   *   <li>the integrations are made on the ranges of the groups that intersect the
   *   spectrum range, giving one value of the weighted function per group.</li>
   * </ul>
   * The weighting range spans from the first to the last of these groups. Outside
   * their own ranges, the function and the spectrum are extended with zero.
   * @param function The function to weight.
   * @param spectrum The weighting spectrum.
   * @param groups Group set with which weighting will be made.
   * @param weightingVariable Variable to make weighting in.
   * @param resultVariable Variable in which the result will be expressed (usually E).
   * @param precision Precision with which integrals (see above) are evaluated.
   * @param progressMonitor A progress monitor to set progression. Can be
   * null to not track progression (and be unable to cancel weighting, too).
   * @return A histogram function of the weighted values for each group.
   * @throws InterruptedException If weighting is canceled from the progress monitor.
   * @throws janus.data.calculus.NonConvergentIntegralException If an integral in a
   * calculation for a single group cannot be calculated.
   */
  public static HistogramFunction weigth(Function function,
                                         ENDF_Spectrum spectrum,
                                         GroupSet groups,
                                         Variable weightingVariable,
                                         Variable resultVariable,
                                         double precision,
                                         ProgressMonitor progressMonitor)
    throws InterruptedException, NonConvergentIntegralException
  {
    // Ranges of section and spectrum
    VariableValuesFunctionQuery query =
      new VariableValuesFunctionQuery(function.getVariables());
    // Both ranges below are taken in the weighting variable, not in whatever variable the function
    // is stored in.
    query.setRequestedVariable(weightingVariable);
    DoubleRange spectrumDR = spectrum.getVariableRange(query);
    DoubleRange sectionDR = function.getVariableRange(query);

    // Complete ranges for integration (Groups)
    logger.debug("Weighting ranges :");
    logger.debug(new StringBuffer().append("  section  : ").append(sectionDR).toString());
    logger.debug(new StringBuffer().append("  spectrum : ").append(spectrumDR).toString());
    logger.debug(new StringBuffer().append("  groups   : ").append(groups.getDefinitionRange()).toString());

    // Keep the ranges of groups that intersect the spectrum range
    Vector integrationRanges = new Vector();
    // The group set is iterated through a cursor, so it must be rewound before each pass.
    groups.reset();
    while (groups.hasMoreGroups()) {
      Group group = groups.nextGroup();
      DoubleRange interDR =
        spectrumDR.intersection(group.getIntegrationRange());
      if (!interDR.isEmpty()) {
        // The whole group range is kept, not just its overlap with the spectrum. Group values
        // therefore cover full groups, and the zero extension fills whatever the spectrum does not
        // cover.
        integrationRanges.add(group.getIntegrationRange());
      }
    }
    int nbIntegrationRanges = integrationRanges.size();
    // At least one group must overlap the spectrum, or there is nothing to integrate.
    Assertion.verify(nbIntegrationRanges>0,
        "WeightedCrossSectionProducer.weight : ranges problem !");
    
    // The weighting range spans all the integration ranges
    DoubleRange weightingRange = new DoubleRange(
        ((DoubleRange)integrationRanges.get(0)).getMin(),
        ((DoubleRange)integrationRanges.get(integrationRanges.size()-1)).getMax());
    logger.debug(new StringBuffer().append("  => ").append(weightingRange).toString());
    HashMap extendingMap = new HashMap();
    extendingMap.put(Variable.E, weightingRange);
    Function extendedFunction;
    // Wrapping happens only when the function does not already cover the weighting range. Outside
    // its own range the value is zero, so those parts add nothing to the integrals.
    if (sectionDR.isInRange(weightingRange)) { // no need to extend function
      extendedFunction = function;
    } else { // extend function (outside sectionDR, yss will be zero)
      extendedFunction = new ExtendedRangeFunction(extendingMap, function, 0);
    }
    Function extendedSpectrum;
    if (spectrumDR.isInRange(weightingRange)) {
      extendedSpectrum = spectrum;
    } else {
      extendedSpectrum = new ExtendedRangeFunction(extendingMap, spectrum, 0);
    }
  
    Function[] operands = new Function[2];
    operands[0] = extendedSpectrum;
    operands[1] = extendedFunction;
    ProductFunction productFunction = new ProductFunction(operands, 1);
  
    // The monitor is optional. Without it there is no progress display and no way to cancel.
    if (progressMonitor != null) {
      progressMonitor.setMinimum(0);
      progressMonitor.setMaximum(integrationRanges.size());
      progressMonitor.setProgress(0);
      progressMonitor.setNote(new StringBuffer().append("0 / ").append(integrationRanges.size()).toString());
    }
  
    // Final numerical integrations...
    double[] x = new double[nbIntegrationRanges + 1]; // nb ranges + 1 values
    double[] y = new double[nbIntegrationRanges]; // nb ranges values
    DoubleRange integrationRange = null;
    for (int i = 0; i < nbIntegrationRanges; i++) {
      integrationRange = (DoubleRange)integrationRanges.get(i);
      if (progressMonitor != null) {
        progressMonitor.setProgress(i);
        progressMonitor.setNote(new StringBuffer().append(i).append(" / ").append(integrationRanges.size()).toString());
      }
      // This section integral is only written to the debug log and takes no part in the result.
      double sectionIntegral =
        extendedFunction.getIntegral(query, integrationRange, precision);
      double productIntegral =
        productFunction.getIntegral(query, integrationRange, precision);
      // The spectrum is integrated unextended, so its range is clipped first. The clip is never
      // empty, because only groups that overlap the spectrum were kept.
      DoubleRange spectrumIntegrationRange = 
        spectrumDR.intersection(integrationRange);
      double spectrumIntegral = 
        spectrum.getIntegral(spectrumIntegrationRange, precision);
  
      x[i] = integrationRange.getMin();
      // An exact zero in either integral gives a zero group value. This also keeps log10 and the
      // division away from zero.
      if (Math.abs(productIntegral) <= 0) {
        y[i] = 0;
      } else if (Math.abs(spectrumIntegral) <= 0) {
        y[i] = 0;
      } else if ( (JMath.log10(productIntegral) -
                   JMath.log10(spectrumIntegral)) > 8) {
        y[i] = 0;
      }
      else {
        y[i] = productIntegral / spectrumIntegral;
      }
      logger.debug(new StringBuffer().append("x[").append(i).append("]=").append(x[i]).append(" y[").append(i).append("]=").append(y[i]).append(" (integrals: section=").append(sectionIntegral).append(", product=").append(productIntegral).append(", spectrum=").append(spectrumIntegral).toString());
  
      // Check for progressMonitor canceled
      if ( (progressMonitor != null) && (progressMonitor.isCanceled())) {
        throw new InterruptedException();
      }
    }
    if (integrationRange != null) {
      // The upper bound of the last group closes the histogram. With groups [1,2] and [2,3], x
      // becomes [1,2,3].
      x[nbIntegrationRanges] = integrationRange.getMax();
    }
    
    // Build result function
    HistogramFunction result = new HistogramFunction(resultVariable, x, y);
    return result;
  }

}
