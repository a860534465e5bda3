/*
 * Holds a cross-section covariance block as arrays of NC and NI components and turns it into a
 * group-wise correlation matrix for map plots and tables. The constructor sizes the component
 * arrays and callers fill them through the add methods before any range, bound or covariance call,
 * since those walk every slot. getCorrelation merges the components' group bounds and fetches both
 * reactions' cross sections through the origin connection. It collapses them to group averages,
 * sums component covariances per group pair and divides by per-group standard deviations taken
 * from each reaction's own MF 33 variance block. Bounds and the correlation result are cached in
 * transient fields, and the nested Id compares and orders blocks by their seven ENDF numbers.
 */
package janus.format.endf.data.cross.covariances;

import janus.connection.JanisConnectionException;
import janus.data.DataException;
import janus.data.DataId;
import janus.data.DataLeaf;
import janus.data.DataLeafId;
import janus.data.DataVariableValues;
import janus.data.HistogramFunction;
import janus.data.PhysDimension;
import janus.data.Variable;
import janus.data.calculus.NonConvergentIntegralException;
import janus.database.MATMaterialId;
import janus.database.endf.ReactionId;
import janus.db.AbsoluteRefs;
import janus.format.endf.data.cross.ENDF_CrossSection;
import janus.format.endf.data.weighting.BadSpectrumException;
import janus.format.endf.data.weighting.BoundsGroupSet;
import janus.format.endf.data.weighting.ConstantSpectrum;
import janus.format.endf.data.weighting.ENDF_Spectrum;
import janus.format.endf.data.weighting.GroupSet;
import janus.format.endf.data.weighting.WeightedCrossSectionProducer;
import janus.format.endf.problems.ENDF_Exception;
import janus.gui.module.data.DataPaneText;
import janus.math.DoubleRange;
import janus.math.units.AbstractValue;
import janus.math.units.BigDecimalValue;
import janus.math.units.DoubleValue;
import janus.math.units.NuclearUnit;
import janus.math.units.Value;
import janus.math.units.ValueFormat;
import janus.math.units.ValueRange;
import janus.view.RenderingDataParameters;
import janus.view.RenderingException;
import janus.view.RenderingViewer3DParameters;
import janus.view.map.MapColorMode;
import janus.view.map.MapColorModeContinuous;
import janus.view.map.MapPlot;
import janus.view.map.MapPlotGrid;
import janus.view.map.MapPlotProducer;
import janus.view.map.MapPlotProperty;
import janus.view.map.MapPlotType;
import janus.view.map.MapPlottingDataParameters;
import janus.view.map.MapPlottingException;
import janus.view.map.MapPlottingPlotterParameters;
import janus.view.plot.ScaleType;
import janus.view.table.Table;
import janus.view.tablesimple.TableSimpleException;
import janus.view.tablesimple.TableSimpleProducer;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.brametro.settings.Settings;
import org.brametro.tools.ArraysToolbox;

/**
 * A covariance matrix for reaction cross sections.
 *
 */
public class CovarianceMatrix extends DataLeaf implements MapPlotProducer, TableSimpleProducer {

	public static final long serialVersionUID = 5350643909130537284L;

	private static final Logger logger =
		Logger.getLogger(CovarianceMatrix.class);

	/**
	 * Both axes are set once in the constructor and handed to the map plot type; x takes the MAT1,
	 * MF1, MT1, LFS1 side.
	 */
	private CovarianceAxis xAxis;
	private CovarianceAxis yAxis;

	/**
	 * Sized once in the constructor from NC and NI; slots start null and are filled by index
	 * through the add methods.
	 */
	private CovarianceMatrixComponentNC[] NCComponents;
	private CovarianceMatrixComponentNI[] NIComponents;

	/**
	 * Lazy caches: null until first use and, being transient, null again after deserialization, so
	 * they are rebuilt on demand.
	 */
	private transient double[] xBounds;
	private transient double[] yBounds;
	private transient ENDF_CrossSection crossSectionX;
	private transient ENDF_CrossSection crossSectionY;
	private transient double[][] correlationMatrix;

	public CovarianceMatrix(
		int MAT, int MF, int MT, int MAT1,
		int MF1, int MT1, int LFS1, int NC, int NI
	) throws ENDF_Exception {
		// The Id built here already applies the same zero checks as the next line.
		super(new Id(MAT, MF, MT, MAT1, MF1, MT1, LFS1));
		checkMATsAndMTs(MAT, MF, MT, MAT1, MF1, MT1, LFS1);
		xAxis = new CovarianceAxis(MAT1, MF1, MT1, LFS1);
		// The y axis ignores the MF argument and is always built with MF 33 and LFS 0.
		yAxis = new CovarianceAxis(MAT, 33, MT, 0);
		NCComponents = new CovarianceMatrixComponentNC[NC];
		NIComponents = new CovarianceMatrixComponentNI[NI];
	}

	/**
	 * Rejects a zero MAT, MF, MT, MAT1, MF1 or MT1 with IllegalArgumentException; LFS1 is not
	 * checked, so zero is accepted there.
	 */
	private static void checkMATsAndMTs(
		int MAT, int MF, int MT, int MAT1,
		int MF1, int MT1, int LFS1
	) {
		if (MAT   == 0) throw new IllegalArgumentException("MAT=0 not accepted, put real MAT number");
		if (MF    == 0) throw new IllegalArgumentException("MF=0 not accepted, put real MF number"); 
		if (MT    == 0) throw new IllegalArgumentException("MT=0 not accepted, put real MT number");   
		if (MAT1  == 0) throw new IllegalArgumentException("MAT1=0 not accepted, put real MAT1 number");   
		if (MF1   == 0) throw new IllegalArgumentException("MF1=0 not accepted, put real MF1 number");  
		if (MT1   == 0) throw new IllegalArgumentException("MT1=0 not accepted, put real MT1 number"); 
	}

	public CovarianceAxis getXAxis() {
		return xAxis;
	}

	public CovarianceAxis getYAxis() {
		return yAxis;
	}

	/**
	 * Registers this matrix as the component's parent before storing it; i must be below the NC
	 * count given to the constructor or the array store throws, and a repeated index replaces the
	 * earlier component.
	 */
	public void addNCComponent(int i, CovarianceMatrixComponentNC component) {
		component.setParent(this);
		NCComponents[i] = component;
		
	}

	/**
	 * Stores the component without setting a parent; the same index range rule holds against the
	 * NI count.
	 */
	public void addNIComponent(int i, CovarianceMatrixComponentNI component) {
		NIComponents[i] = component;
	}

	/**
	 * Returns the field itself, not a copy, so writes through it are seen by this matrix.
	 */
	public CovarianceMatrixComponentNC[] getNCComponents() {
		return NCComponents;
	}

	public CovarianceMatrixComponentNI[] getNIComponents() {
		return NIComponents;
	}

	/**
	 * Builds one "Storage:" text block: for each kind with at least one slot, a count line
	 * pluralised past one, then one line per slot, with "non supported" for a slot left null.
	 * Example: two NC slots, the second null, give "2 NC components", an indented representation
	 * line, then "non supported".
	 */
	public List getDataPaneElements() {
		List result = new ArrayList();
		StringBuffer sbStorage = new StringBuffer();
		if (NCComponents.length > 0) {
			sbStorage.append(NCComponents.length);
			sbStorage.append(" NC component");
			if (NCComponents.length > 1)
				sbStorage.append("s");
			sbStorage.append("\n");
			for (int i=0; i<NCComponents.length; i++) {
				if (NCComponents[i] == null) {
					sbStorage.append("non supported\n");
				} else {
					sbStorage.append("  ");
					sbStorage.append(NCComponents[i].getRepresentation());
					sbStorage.append("\n");
				}
			}
		}
		if (NIComponents.length > 0) {
			sbStorage.append(NIComponents.length);
			sbStorage.append(" NI component");
			if (NIComponents.length > 1)
				sbStorage.append("s");
			sbStorage.append("\n");
			for (int i=0; i<NIComponents.length; i++) {
				if (NIComponents[i] == null) {
					sbStorage.append("  non supported\n");
				} else {
					sbStorage.append("  ");
					sbStorage.append(NIComponents[i].getRepresentation());
					sbStorage.append("\n");
				}
			}
		}

		result.add(new DataPaneText("Storage:", sbStorage.toString()));
		return result;
	}

	/**
	 * Widens one builder with every NI then NC component range, so the result spans all component
	 * x ranges together.
	 */
	public DoubleRange getXRange() {
		DoubleRange.Builder builder = new DoubleRange.Builder();
		for (int i = 0; i < NIComponents.length; i++) {
			builder.addInRange(NIComponents[i].getXRange());
		}
		for (int i = 0; i < NCComponents.length; i++) {
			builder.addInRange(NCComponents[i].getXRange());
		}
		return builder.getResult();
	}

	/**
	 * Same union as getXRange, over the components' y ranges.
	 */
	public DoubleRange getYRange() {
		DoubleRange.Builder builder = new DoubleRange.Builder();
		for (int i = 0; i < NIComponents.length; i++) {
			builder.addInRange(NIComponents[i].getYRange());
		}
		for (int i = 0; i < NCComponents.length; i++) {
			builder.addInRange(NCComponents[i].getYRange());
		}
		return builder.getResult();
	}

	/**
	 * Built on the first call by merging each component's sorted x bounds into one array, starting
	 * from an empty one, NI components first; later calls return the cached array, so components
	 * added afterwards do not change it.
	 */
	public double[] getXBounds() throws DataException {
		if (xBounds == null) {
			xBounds = new double[] { };
			for (int i = 0; i < NIComponents.length; i++) {
				double[] xBoundsComponent = NIComponents[i].getXBounds();
				xBounds = ArraysToolbox.mergeSortedArrays(xBounds, xBoundsComponent);
			}
			for (int i = 0; i < NCComponents.length; i++) {
				double[] xBoundsComponent = NCComponents[i].getXBounds();
				xBounds = ArraysToolbox.mergeSortedArrays(xBounds, xBoundsComponent);
			}
		}
		return xBounds;
	}

	/**
	 * Same lazy merge as getXBounds, over the components' y bounds.
	 */
	public double[] getYBounds() throws DataException {
		if (yBounds == null) {
			yBounds = new double[] { };
			for (int i = 0; i < NIComponents.length; i++) {
				double[] yBoundsComponent = NIComponents[i].getYBounds();
				yBounds = ArraysToolbox.mergeSortedArrays(yBounds, yBoundsComponent);
			}
			for (int i = 0; i < NCComponents.length; i++) {
				double[] yBoundsComponent = NCComponents[i].getYBounds();
				yBounds = ArraysToolbox.mergeSortedArrays(yBounds, yBoundsComponent);
			}
		}
		return yBounds;
	}

	/**
	 * Lazy cache over getCrossSection for the x axis; getCrossSectionY below does the same for y.
	 */
	private ENDF_CrossSection getCrossSectionX() throws DataException {
		if (crossSectionX == null) {
			crossSectionX = getCrossSection(xAxis);
		}
		return crossSectionX;
	}

	private ENDF_CrossSection getCrossSectionY() throws DataException {
		if (crossSectionY == null) {
			crossSectionY = getCrossSection(yAxis);
		}
		return crossSectionY;
	}

	/**
	 * Copies this leaf's origin references, narrows them to the axis MAT, the axis MT as reaction
	 * and the cross-section data id, then asks the origin connection for that node. The axis MF
	 * and LFS play no part in the lookup, and a connection failure becomes a DataException naming
	 * the axis.
	 */
	private ENDF_CrossSection getCrossSection(CovarianceAxis axis) throws DataException {
		try {
			AbsoluteRefs xsRefs = new AbsoluteRefs(getOriginRefs());
			xsRefs.setMaterialId(new MATMaterialId(axis.getMAT()));
			xsRefs.setDatablockId(new ReactionId(axis.getMT()));
			xsRefs.setDataIds(new DataId[] { ENDF_CrossSection.ID });

			ENDF_CrossSection crossSection = (ENDF_CrossSection)getOriginConnection().
				getJanisNode(xsRefs);
			return crossSection;
		} catch (JanisConnectionException e) {
			throw new DataException("Cannot retrieve averaged section "+axis.getShortString(), e);
		}
	}

	/**
	 * Averages the cross section over each group of bounds by weighting it with a flat spectrum of
	 * value 1.0 from the first to the last bound, energy as both weighting variables and the
	 * tolerance read from the "weighting.precision" setting. The histogram's y values come back,
	 * one per group; bounds needs at least one entry, and integration, spectrum and interruption
	 * failures are all rethrown as DataException.
	 */
	private double[] collapseCrossSection(ENDF_CrossSection crossSection, double[] bounds)
	throws DataException {
		try {
			DoubleRange weightingRange = new DoubleRange(bounds[0], bounds[bounds.length-1]);
			Variable weightingVariable = Variable.E;
			ENDF_Spectrum spectrum = new ConstantSpectrum(weightingRange, 1.0);
			GroupSet groupSet = new BoundsGroupSet(bounds);
			double precision = Settings.getDouble("weighting.precision");
			HistogramFunction histogramFunction = WeightedCrossSectionProducer.weigth(
				crossSection.getFunction(), spectrum, groupSet,
				weightingVariable, weightingVariable, precision, null
			);
			return histogramFunction.getYValues();
		} catch (NonConvergentIntegralException e) {
			throw new DataException(e);
		} catch (BadSpectrumException e) {
			throw new DataException(e);
		} catch (InterruptedException e) {
			throw new DataException(e);
		}
	}

	/**
	 * Covariance of the x group [xMin, xMax] with the y group [yMin, yMax]: the plain sum of every
	 * NI then NC component's contribution, each given the two group averages.
	 */
	public double getGroupCovariance(
		double xMin, double xMax, double yMin, double yMax,
		double averagedXSection, double averagedYSection
	) throws DataException {
		double result = 0.0;

		for (int i = 0; i < NIComponents.length; i++) {
			double contribution = NIComponents[i].getGroupCovariance(
				xMin, xMax, yMin, yMax, averagedXSection, averagedYSection);
			result += contribution;
		}
		for (int i = 0; i < NCComponents.length; i++) {
			double contribution = NCComponents[i].getGroupCovariance(
					xMin, xMax, yMin, yMax, averagedXSection, averagedYSection);
			result += contribution;
		}

		return result;
	}

	/**
	 * Fills an (xBounds.length-1) by (yBounds.length-1) array indexed [x group][y group], each
	 * cell summing all component contributions for that pair of adjacent bounds; each averages
	 * array needs one entry per group. Example: 4 x bounds and 3 y bounds give 3 by 2 cells, and
	 * cell [2][1] spans xBounds[2..3] and yBounds[1..2].
	 */
	private double[][] computeCovarianceMatrix(
			double[] xBounds, double[] yBounds,
			double[] averagedXSection, double[] averagedYSection)
	throws DataException {
		double[][] covarianceMatrix = new double[xBounds.length-1][yBounds.length-1];
		for (int iY = 0; iY < yBounds.length-1; iY++) {
			for (int iX = 0; iX < xBounds.length-1; iX++) {
				covarianceMatrix[iX][iY] = 0.0;
				for (int i = 0; i < NIComponents.length; i++) {
					double contribution = NIComponents[i].getGroupCovariance(
						xBounds[iX], xBounds[iX+1], yBounds[iY], yBounds[iY+1],
						averagedXSection[iX], averagedYSection[iY]);
					covarianceMatrix[iX][iY] += contribution;
				}
				for (int i = 0; i < NCComponents.length; i++) {
					double contribution = NCComponents[i].getGroupCovariance(
						xBounds[iX], xBounds[iX+1], yBounds[iY], yBounds[iY+1],
						averagedXSection[iX], averagedYSection[iY]);
					covarianceMatrix[iX][iY] += contribution;
				}
			}
		}
		return covarianceMatrix;
	}

	/**
	 * Diagonal of the covariance: each group is paired with itself on both axes, with the same
	 * bounds and the same average twice, giving one variance per group.
	 */
	private double[] computeVarianceVector(double[] bounds, double[] averagedSection)
	throws DataException {
		double[] var = new double[bounds.length-1];
		for (int i = 0; i < bounds.length-1; i++) {
			var[i] = 0.0;
			for (int j = 0; j < NIComponents.length; j++) {
				double contribution = NIComponents[j].getGroupCovariance(
					bounds[i], bounds[i+1], bounds[i], bounds[i+1],
					averagedSection[i], averagedSection[i]);
				var[i] += contribution;
			}
			for (int j = 0; j < NCComponents.length; j++) {
				double contribution = NCComponents[j].getGroupCovariance(
					bounds[i], bounds[i+1], bounds[i], bounds[i+1],
					averagedSection[i], averagedSection[i]);
				var[i] += contribution;
			}
		}
		return var;
	}

	// Uses the MF33 variance matrix of the axis reaction to get the standard deviation per group.
	private double[] computeStandardDeviation(CovarianceAxis axis, double[] bounds, double[] averagedSection)
	throws DataException {
		try {
			// Builds the Id of the axis reaction's own variance block: same MAT and MT on both
			// sides, MF 33 and LFS 0, whatever the axis MF and LFS are.
			int mat = axis.getMAT();
			int mf = 33;
			int mt = axis.getMT();
			int lfs = 0;
			AbsoluteRefs matrixRefs = new AbsoluteRefs(getOriginRefs());
			matrixRefs.setMaterialId(new MATMaterialId(axis.getMAT()));
			matrixRefs.setDatablockId(new ReactionId(mt));
			// The lookup path goes through the covariance data node, then this Id.
			matrixRefs.setDataIds(new DataId[] { ENDF_CovariancesData.ID,
					new CovarianceMatrix.Id(mat, mf, mt, mat, mf, mt, lfs) });
			CovarianceMatrix matrix = (CovarianceMatrix)getOriginConnection().
				getJanisNode(matrixRefs);
			
			// The fetched matrix, not this one, computes the variances on the bounds and averages
			// passed in; a negative variance gives NaN from Math.sqrt.
			double[] relVar = matrix.computeVarianceVector(bounds, averagedSection);
			double[] result = new double[relVar.length];
			for (int i = 0; i < result.length; i++) {
				result[i] = Math.sqrt(relVar[i]);
			}
			return result;
		} catch (JanisConnectionException e) {
			throw new DataException("Cannot retrieve averaged section "+axis.getShortString(), e);
		}
	}

	/**
	 ** Returns the variance at a specified energy.
	 **
	 ** @param sigmaE the cross section.
	 ** @param E the energy.
	 **
	 ** @return the variance at the specified energy.
	 **
	 **/
	public double getVariance(double sigmaE, double E)
	throws DataException  {
		logger.debug("getVariance(sigmaE="+sigmaE+", E="+E+")");
		// Sums each component's variance at E, skipping NaN contributions so one undefined
		// component does not spoil the total. Example: 0.01, NaN and 0.02 give 0.03; with no
		// components the result is 0.0.
		double result = 0.0;
		for (int i = 0; i < NIComponents.length; i++) {
			CovarianceMatrixComponent component = NIComponents[i];
			double contribution = component.getVariance(sigmaE, E);
			logger.debug("  contrib NI"+i+" = "+contribution);
			if (!Double.isNaN(contribution))
				result+=contribution;
		}
		for (int i = 0; i < NCComponents.length; i++) {
			CovarianceMatrixComponent component = NCComponents[i];
			double contribution = component.getVariance(sigmaE, E);
			logger.debug("  contrib NC"+i+" = "+contribution);
			if (!Double.isNaN(contribution))
				result+=contribution;
		}
		return result;
	}

	/**
	 * Computed once and cached: r[x][y] = cov[x][y] / (sx[x] * sy[y]). Example: a covariance of
	 * 0.004 with deviations 0.1 and 0.05 gives 0.8.
	 */
	public double[][] getCorrelation()
	throws DataException {
		if (correlationMatrix == null) {
			double[] xBounds = getXBounds();
			double[] yBounds = getYBounds();
			// Each axis uses its own reaction's cross section on its own merged bounds, so each
			// averages array has one value per group of that axis.
			double[] averagedXSection = collapseCrossSection(getCrossSection(xAxis), xBounds);
			double[] averagedYSection = collapseCrossSection(getCrossSection(yAxis), yBounds);
			double[][] covarianceMatrix = computeCovarianceMatrix(
				xBounds, yBounds, averagedXSection, averagedYSection);
			// Deviations come from each reaction's variance block, so the x side uses the MAT1/MT1
			// variances and the y side the MAT/MT ones.
			double[] stdDevXSection = computeStandardDeviation(xAxis, xBounds, averagedXSection);
			double[] stdDevYSection = computeStandardDeviation(yAxis, yBounds, averagedYSection);

			correlationMatrix = new double[xBounds.length-1][yBounds.length-1];
			for (int iY = 0; iY < yBounds.length-1; iY++) {
				for (int iX = 0; iX < xBounds.length-1; iX++) {
					double denom = stdDevXSection[iX] * stdDevYSection[iY];
					// A zero product, or a NaN one from a negative variance, fails this test, and
					// the cell is set to 0 instead of dividing.
					if (Math.abs(denom) > 0.0) {
						correlationMatrix[iX][iY] = covarianceMatrix[iX][iY]/denom;
					} else {
						correlationMatrix[iX][iY] = 0;
					}
				}
			}
		}
		return correlationMatrix;
	}

	public DataVariableValues getVariableAvailableValues(RenderingDataParameters dataParams, Variable v) {
		// Throws IllegalStateException on every call, naming the variable.
		throw new IllegalStateException("getVariableAvailableValues(,"+v.getSymbol()+")");
	}

	public AbstractValue getVariablePreferredValue(RenderingDataParameters dataParams, Variable v) {
		// Likewise throws on every call.
		throw new IllegalStateException("getVariablePreferredValue(,"+v.getSymbol()+")");
	}

	public ValueRange getXRange(RenderingViewer3DParameters viewerParams, RenderingDataParameters dataParams)
	throws RenderingException {
		// Wraps the double energy range as a ValueRange in electronvolts; the viewer and data
		// parameters are not read.
		return ValueRange.fromDoubleRange(getXRange(), NuclearUnit.ELECTRONVOLT);
	}

	public ValueRange getYRange(RenderingViewer3DParameters viewerParams, RenderingDataParameters dataParams)
	throws RenderingException {
		return ValueRange.fromDoubleRange(getYRange(), NuclearUnit.ELECTRONVOLT);
	}
	
	public MapPlotType getMapPlotTypeNeeded() {
		// Both map axes are energy in electronvolts, and each may be drawn on a linear or log
		// scale.
		PhysDimension xDim = new PhysDimension("Energy", NuclearUnit.ELECTRONVOLT);
		PhysDimension yDim = new PhysDimension("Energy", NuclearUnit.ELECTRONVOLT);

		MapPlotType result = new MapPlotType(yAxis, xDim, xAxis, yDim);
		result.setTitle("Correlation");
		result.setAllowedXScaleTypes(new ScaleType[] { ScaleType.LIN_SCALE, ScaleType.LOG_SCALE });
		result.setAllowedYScaleTypes(new ScaleType[] { ScaleType.LIN_SCALE, ScaleType.LOG_SCALE });
		return result;
	}

	public MapPlotProperty getDefaultMapPlotProperty() {
		MapColorMode colorMode = MapColorModeContinuous.defaultMatrixColorMode(1.0);
		return new MapPlotProperty(colorMode);
	}
	
	public MapPlot getMapPlot(
			MapPlottingPlotterParameters plotterParameters,
			MapPlottingDataParameters dataParameters
	) throws MapPlottingException {
		// The grid takes the merged bounds as cell edges and the [x][y] correlation array as
		// values; the parameters are not read, and a DataException is rewrapped as
		// MapPlottingException.
		try {
			double[] xBounds = getXBounds();
			double[] yBounds = getYBounds();
			double[][] zValues = getCorrelation();
			MapPlotGrid result = new MapPlotGrid(
					NuclearUnit.ELECTRONVOLT, NuclearUnit.ELECTRONVOLT,
					xBounds, yBounds, zValues);
			return result;
		} catch (DataException e) {
			throw new MapPlottingException(e);
		}
	}

	public String getTitle() {
		return "Correlation matrix";
	}

	public Table getTable() throws TableSimpleException {
		// Lays the correlation out with one row per y group and one column per x group after a
		// label column. Headers and row labels show each group's upper bound in its best-fitting
		// unit with up to eight decimals, and each cell shows the correlation times 1000 to one
		// decimal, so 0.8234 appears as 823.4.
		try {
			double[] xBounds = getXBounds();
			double[] yBounds = getYBounds();
			double[][] zValues = getCorrelation();
			DecimalFormat df = new DecimalFormat("0.0");
			DecimalFormat dfBounds = new DecimalFormat("0.########");
			String[] headers = new String[xBounds.length];
			headers[0] = "";
			for (int i=0; i<xBounds.length-1; i++) {
				// Column headers build the bound from its decimal string, while row labels below
				// build it from the double itself.
				Value upperBound = new BigDecimalValue(String.valueOf(xBounds[i+1]), NuclearUnit.ELECTRONVOLT);
				String formattedBound = ValueFormat.formatBestUnit(upperBound, dfBounds);
				headers[i+1] = formattedBound;
			}
			Object[][] cells = new Object[yBounds.length-1][xBounds.length];
			for (int y=0; y<cells.length; y++) {
				Value upperBound = new DoubleValue(yBounds[y+1], NuclearUnit.ELECTRONVOLT);
				String formattedBound = ValueFormat.formatBestUnit(upperBound, dfBounds);
				cells[y][0] = formattedBound;
				for (int x=0; x<cells[y].length-1; x++) {
					// Indices swap here: row y, column x reads zValues[x][y], since the array is
					// indexed [x group][y group].
					cells[y][x+1] = df.format(zValues[x][y]*1000);
				}
			}
			return new Table(headers,cells);
		} catch (DataException e) {
			throw new TableSimpleException(e);
		}
	}

	/**
	 ** The unique identifier of the <code>CovarianceMatrix</code>.
	 **
	 **/
	public static class Id extends DataLeafId {

		public static final long serialVersionUID = 5350643909130537284L;

		/**
		 * Seven ENDF numbers, the first reaction (MAT, MF, MT) and the second (MAT1, MF1, MT1)
		 * with LFS1; all take part in equality and ordering.
		 */
		private int MAT;
		private int MF;
		private int MT;
		private int MAT1;
		private int MF1;
		private int MT1;
		private int LFS1;

		public Id(int MAT, int MF, int MT, int MAT1, int MF1, int MT1, int LFS1) {
			// Zero in any field but LFS1 is rejected here, so no Id can hold one.
			checkMATsAndMTs(MAT, MF, MT, MAT1, MF1, MT1, LFS1);
			this.MAT = MAT;
			this.MF = MF;
			this.MT = MT;
			this.MAT1 = MAT1;
			this.MF1 = MF1;
			this.MT1 = MT1;
			this.LFS1 = LFS1;
		}

		public boolean isProducer(Class producerInterface) {
			// True when CovarianceMatrix is, or implements, the given type, such as
			// MapPlotProducer or TableSimpleProducer.
			return producerInterface.isAssignableFrom(CovarianceMatrix.class);
		}

		/**
		 * Equal only to another Id whose seven fields all match.
		 */
		public boolean equals(Object o) {
			if (o == this) return true;
			if (!(o instanceof Id)) return false;
			final Id oId = (Id) o;
			return
				MAT == oId.MAT &&
				MF == oId.MF &&
				MT == oId.MT &&
				MAT1 == oId.MAT1 &&
				MF1 == oId.MF1 &&
				MT1 == oId.MT1 &&
				LFS1 == oId.LFS1;
		}

		/**
		 * Orders Ids field by field in declaration order, MAT first and LFS1 last; other id types
		 * fall back to the superclass order.
		 */
		public int compareTo(Object o) {
			if (!(o instanceof Id)) return super.compareTo(o);
			final Id oId = (Id) o;
			if (MAT < oId.MAT) return -1;
			if (MAT > oId.MAT) return 1;
			if (MF < oId.MF) return -1;
			if (MF > oId.MF) return 1;
			if (MT < oId.MT) return -1;
			if (MT > oId.MT) return 1;
			if (MAT1 < oId.MAT1) return -1;
			if (MAT1 > oId.MAT1) return 1;
			if (MF1 < oId.MF1) return -1;
			if (MF1 > oId.MF1) return 1;
			if (MT1 < oId.MT1) return -1;
			if (MT1 > oId.MT1) return 1;
			if (LFS1 < oId.LFS1) return -1;
			if (LFS1 > oId.LFS1) return 1;
			return 0;
		}

		/**
		 * MAT and MF are printed on both sides only when they differ between the sides, and LFS1
		 * only when MF1 is 10. Example: MAT 100 and MF 33 on both sides, MT 2 and MT1 102 give
		 * "Correlation matrix MT 2 /  MT 102".
		 */
		public String toString() {
			StringBuffer sb = new StringBuffer();
			sb.append("Correlation matrix");
			if (MAT1!=MAT) sb.append(" MAT ").append(MAT);
			if (MF1!=MF) sb.append(" MF ").append(MF);
			sb.append(" MT ").append(MT);
			sb.append(" / ");
			if (MAT1!=MAT) sb.append(" MAT ").append(MAT1);
			if (MF1!=MF) sb.append(" MF ").append(MF1);
			sb.append(" MT ").append(MT1);
			if (MF1 == 10) sb.append(" LFS ").append(LFS1);
			return sb.toString();
		}

		/**
		 * True for a block pairing a reaction with itself; LFS1 is not compared.
		 */
		public boolean isVarianceMatrix() {
			return
				this.MAT == this.MAT1 &&
				this.MF == this.MF1 &&
				this.MT == this.MT1;
		}

		public int getMAT() {
			return MAT;
		}

		public int getMF() {
			return MF;
		}

		public int getMT() {
			return MT;
		}

		public int getMAT1() {
			return MAT1;
		}

		public int getMF1() {
			return MF1;
		}

		public int getMT1() {
			return MT1;
		}

		public int getLFS1() {
			return LFS1;
		}
	}

}
