package janus.data;

import janus.data.calculus.Integral;
import janus.math.DoubleRange;
import janus.math.units.DoubleValue;
import janus.math.units.Unit;
import janus.math.units.Value;
import janus.math.units.ValueRange;
import janus.view.RenderingDataParameters;
import janus.view.plot.ContinuousPlot2;
import janus.view.plot.Plot;
import janus.view.plot.PlottingDataParameters;
import janus.view.plot.PlottingPlotterParameters;
import janus.view.plot.Scale;
import janus.view.plot.ScaleType;
import janus.view.table.Table;
import janus.view.table.TablingDataParameters;
import janus.view.table.TablingTablerParameters;
import janus.view.table.TooManySamplesException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.log4j.Logger;
import org.brametro.tools.ArraysToolbox;

/**
 * A physical function.<br>
 * Its value (y-axis) depends only on its variables.
 */
public abstract class Function implements Serializable {
	
	public static final long serialVersionUID = 5350643909130537284L;
	
	private static final Logger logger = Logger.getLogger(Function.class);
	
	protected Variable[] variables;
	
	public Function(final Variable[] variables){
		super();
		// The array is stored as given, and getVariables returns that same array. Changes made
		// through either reference affect this function.
		this.variables = variables;
	}
	
	/**
	 * Tell how many variables this function depends on.
	 */
	public int getNbVariables(){
		return variables.length;
	}
	
	public Variable[] getVariables(){
		return variables;
	}
	
	public boolean hasVariable(final Variable v){
		// Entries are compared with equals(), so no entry may be null.
		for (int i=0;i<variables.length;i++){
			if (variables[i].equals(v)){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Tells whether the function could be evaluated for this value of the parameter.
	 * @param parameters A triplet variables - units - values. Must have the same variables as the one
	 * specified by the constructor of this function.
	 */
	public abstract boolean isDefined(final Parameters parameters);
	
	public abstract double getY(final Parameters parameters);
	
	public double[] getYs(final ParametersSet ps){
		// One y per parameter combination, in the iterator's order.
		double[] result = new double[ps.getCombinationsCount()];
		int i=0;
		ParametersSet.ParametersSetIterator it = ps.iteratorParameters();
		while (it.hasNext()){
		    Parameters p = it.nextParameters();
			result[i++] = getY(p);
		}
		return result;	
	}
	
	/**
	 * Find the range of possible values for the requested variable. Set of possible values
	 * on which evaluating the function is meaningful.
	 * @param query The values of the variables (possibly a range too for one variable).
	 * @return The resulting range for the requested variable.
	 */
	public abstract DoubleRange getVariableRange(VariableValuesFunctionQuery query);

	/**
	 * Finds the range of the requested variable, restricted to its positive part if requested.
	 */
	public DoubleRange getAutomaticVariableRange(final VariableValuesFunctionQuery query, 
			final boolean onlyPositiveValues){
		DoubleRange dr = getVariableRange(query);
			
		if (onlyPositiveValues){
			return dr.positivePart();
		} else {
			return dr;
		}
	}
	
	/**
	 * Get the definite integral of the function on an interval of x values.
	 * @param query The parameters set, with a range for one of the variables.
	 * @param integrationRange The range over which integrating.
	 * @param precision The integration precision.
	 * @return The integral.
	 * @throws ArithmeticException
	 */
	public double getIntegral(final VariableValuesFunctionQuery query,
			final DoubleRange integrationRange,
			final double precision)
				throws ArithmeticException {
		return Integral.nonMonotonousFunction(this, query, integrationRange, Integral.DEFAULT_METHOD, precision);
	}
	
	/**
	 * Get meaningful sets of values for the variables.
	 */
	public abstract FunctionVariableValues getVariableAvailableValues(final VariableValuesFunctionQuery query);
		
	/**
	 * Find an approximate range of acceptable values to represent a function
	 * with respect to the requested variable.
	 * @param query The values of the other variables (with a range too for the requested variable).
	 * @param onlyPositiveValues A hint indicating that only positive y range is requested.
	 * @return The resulting range of y values.
	 */
	public DoubleRange getAutomaticYRange(final VariableValuesFunctionQuery query,
			final DoubleRange xRange,
			final boolean onlyPositiveValues){
		DoubleRange dr = getYRange(query, xRange);
		
		if (onlyPositiveValues){
			return dr.positivePart();
		} else {
			return dr;
		}
	}
	
	/**
	 * Find values of the requested variable where the function is defined.
	 * The default implementation returns an empty set.
	 * @param query The values of the other variables (may include a range for the requested variable).
	 * @return The ordered list of values of the requested variable for which the function is defined.
	 */
	public double[] getDefinedXs(final VariableValuesFunctionQuery query, final DoubleRange xRange){
		return new double[0];
	}
	
	/**
	 * Find out if the function has a local minimum or maximum for the requested variable.
	 * These values are added to the sampled points, so that the extrema are taken into account.
	 * The default implementation returns an empty set.
	 * @param query The values of the other variables (may include a range for the requested variable).
	 * @return The list of values of the requested variable for which the function has a local extrema.
	 */
	public double[] getLocalExtrema(final VariableValuesFunctionQuery query, final DoubleRange xRange){
		return new double[0];
	}
	
	/**
	 * Find out where the function is not continuous for the requested variable.<br>
	 * These values are added to the set of sampled points.
	 * The default implementation returns an empty set.
	 * @param query The values of the other variables (may include a range for the requested variable).
	 * @return The ordered list of values of the requested variable for which the function has a discontinuity.
	 */
	public double[] getDiscontinuities(final VariableValuesFunctionQuery query, final DoubleRange xRange){
		return new double[0];
	}
	
	public String toString(){
		StringBuffer buffer = new StringBuffer();
		buffer.append(getClass().toString());
		return buffer.toString();
	}
	
	public DoubleRange getYRange(final VariableValuesFunctionQuery query,
			final DoubleRange xRange){
	    final Variable xVariable = query.getRequestedVariable();
		double[] xExtrema = getLocalExtrema(query, xRange);		
		final int nbLinSpacedXValues = 100;
		final int nbLogSpacedXValues = 100;
		// y bounds are estimated from samples, not computed exactly: 100 linear, 100 logarithmic,
		// plus any local extrema the subclass reports. The range can therefore miss peaks that
		// fall between samples.
		double[] linSpaced = xRange.buildLinSpacedValues(nbLinSpacedXValues);
		double[] logSpaced = xRange.buildLogSpacedValues(nbLogSpacedXValues);
		double[] xs = ArraysToolbox.mergeSortedArrays(xExtrema, linSpaced);
		xs = ArraysToolbox.mergeSortedArrays(xs, logSpaced);
		// parcours de tous les xs à évaluer
		// détermination de ymin et ymax
		ParametersSet values = new ParametersSet(variables);
		for (int i=0;i<variables.length;i++){
		    final Variable v = variables[i];
		    // Every variable other than the requested one takes its fixed value from the query.
		    if (!v.equals(xVariable)){ // variable fixe
		        final double d = query.getFixedValue(v);
		        values.setSingleValue(v, d);
		    }
		}
		values.setMultipleValues(xVariable, xs);
		final double[] ys = getYs(values);
        final DoubleRange.Builder builder = new DoubleRange.Builder();
        for (int i=0;i<ys.length;i++){
            builder.addInRange(ys[i]);
        }
        return builder.getResult();
	}
	
	private static ParametersSet buildParameterSet(final VariableDimension[] xDimensions,
	        final Variable xVariable,
            final RenderingDataParameters dataParameters,
            final double[] xs){
    	Variable[] variables = new Variable[xDimensions.length];
    	for (int i=0;i<xDimensions.length;i++){
    	    variables[i] = xDimensions[i].getVariable();
    	}
    	final ParametersSet parametersSet = new ParametersSet(variables);
		for (int i=0;i<xDimensions.length;i++){
			final Variable v = xDimensions[i].getVariable();
			final Unit unit = xDimensions[i].getUnit();
			// When xs is null, the x variable is also given its fixed value from the data
			// parameters, like every other variable.
			if (v.equals(xVariable) && xs != null){
			    parametersSet.setMultipleValues(v, xs);
			} else {
    			// variable fixe
    			final double d = dataParameters.getVariableFixedValue(v).getValue().doubleValue(unit);
				parametersSet.setSingleValue(v, d);
			}
		}
		return parametersSet;
    }
	
	private static VariableValuesFunctionQuery buildVariableValuesFunctionQuery(
	        final VariableDimension[] xDimensions,
	        final Variable xVariable,
	        final RenderingDataParameters dataParameters){
        Variable[] variables = new Variable[xDimensions.length];
        for (int i=0;i<xDimensions.length;i++){
            variables[i] = xDimensions[i].getVariable();
        }
	    final VariableValuesFunctionQuery query = new VariableValuesFunctionQuery(variables);
        for (int i=0;i<xDimensions.length;i++){
            final Variable v = xDimensions[i].getVariable();
            final Unit unit = xDimensions[i].getUnit();
            if (v.equals(xVariable)){
                query.setRequestedVariable(v);
            } else {
                // variable fixe
                final double d = dataParameters.getVariableFixedValue(v).getValue().doubleValue(unit);
                query.setFixedValue(v, d);
            }
        }
        return query;
	}
	
	private double midpoint(final ScaleType scaleType, final double left, final double right){
		// On a log scale the midpoint is the geometric mean, so both ends must be positive. For
		// example, 1 and 100 give 10 on a log scale and 50.5 on a linear one.
		if (left == right) { return left; }
		if (scaleType.equals(ScaleType.LOG_SCALE)){
			final double lnLeft = Math.log(left);
			final double lnRight = Math.log(right);
			return Math.exp((lnLeft + lnRight) / 2.0);
		} else {
			return (left + right) / 2.0;
		}
	}
	
	// Vertical distance between (xm, ym) and the line through (xb, yb) and (xa, ya).
	private float deltaY(final float xb, final float xm, final float xa, 
			final float yb, final float ym, final float ya){
		// The result is the absolute vertical distance from (xm, ym) to the chord. For example,
		// (0,0), (1,5), (2,0) give a chord y = 0 and a distance of 5. The refinement pass calls
		// this only when xa - xb exceeds 0.1 px, so the division there is by a nonzero width.
		final float a = (ya - yb) / (xa - xb);
		final float b = (yb * xa - ya * xb) / (xa - xb);
		final float ym_ab = a * xm + b;
		return Math.abs(ym_ab - ym);
	}
	
	public Plot getPlot(final PlottingPlotterParameters plotterParams,
	        final PlottingDataParameters dataParams,
			final VariableDimension[] xDimensions,
			final Unit yUnit) {
	    final Variable xVariable = plotterParams.getXVariable();
		final Unit xUnit = VariableDimension.getUnit(xDimensions, xVariable);
		final ValueRange xRange = plotterParams.getXRange();
		final ValueRange yRange = plotterParams.getYRange();
		final DoubleRange xRangeDouble = xRange.doubleRange(xUnit);
		plotterParams.isSqrtXMult();
		final int nbXPixels = plotterParams.getPixelsWidth();
		final int nbYPixels = plotterParams.getPixelsHeight();
		final ScaleType xScaleType = plotterParams.getXScaleType();
		plotterParams.getYScaleType();
		final Scale xScale = Scale.createScale(plotterParams.getXScaleType(), xRange);
		final Scale.Transform xTransform = xScale.getTransform(nbXPixels, xUnit);
		final Scale yScale = Scale.createScale(plotterParams.getYScaleType(), yRange);
		final Scale.Transform yTransform = yScale.getTransform(nbYPixels, yUnit);
		
		if (logger.isDebugEnabled()){
			logger.debug("Function.getPlot");
			logger.debug(" xRange=" + xRange +  " yRange=" + yRange);
			logger.debug(" nbXPixels=" + nbXPixels + " nbYPixels=" + nbYPixels);
		}
		
		// Recherche indépendente du domaine de la fonction de l'ensemble
		// de définition.
		final Parameters parameters = new Parameters(variables);
		final ParametersSet parametersSet = new ParametersSet(variables);
		final VariableValuesFunctionQuery query = new VariableValuesFunctionQuery(variables);
		for (int i=0;i<variables.length;i++){
		    final Variable v = variables[i];
		    if (v.equals(xVariable)){
		        query.setRequestedVariable(v);
		    } else {
		        final Unit unit = VariableDimension.getUnit(xDimensions, v);
				final double d = dataParams.getVariableFixedValue(v).getValue().doubleValue(unit);
	    		query.setFixedValue(v, d);
				parameters.setValue(v, d);
				parametersSet.setSingleValue(v, d);
		    }
		}
		final DoubleRange functionXDefinitionRange = getVariableRange(query);
		final DoubleRange senseXRange = functionXDefinitionRange.intersection(xRangeDouble);
		
		if (logger.isDebugEnabled()){
			logger.debug(" senseXRange=" + senseXRange);
		}
		// The function's domain and the requested x range do not overlap, so an empty plot is
		// returned.
		if (senseXRange.isEmpty()){
			return new ContinuousPlot2(xUnit, yUnit, new ContinuousPlot2.Path(0));
		}
		
		// At least 100 samples are taken, even for plots narrower than 100 pixels. Samples are
		// log-spaced on a log x scale so that they spread evenly in pixels.
		final int nbSense = Math.max(plotterParams.getPixelsWidth(), 100);
		final double[] xSense;
		if (plotterParams.getXScaleType().equals(ScaleType.LOG_SCALE)){
			xSense = senseXRange.buildLogSpacedValues(nbSense);
		} else {
			xSense = senseXRange.buildLinSpacedValues(nbSense);
		}
		
		final double[] xLocalExtrema = getLocalExtrema(query, senseXRange);
		
		final double[] xDiscontinuities = getDiscontinuities(query, senseXRange);
		
		// Extrema and discontinuities are merged into the samples so that peaks and jumps are not
		// missed between regular samples.
		double[] xs = ArraysToolbox.mergeSortedArrays(xSense, xLocalExtrema);
		xs = ArraysToolbox.mergeSortedArrays(xs, xDiscontinuities);
		
		parametersSet.setMultipleValues(xVariable, xs);
		double[] ys = getYs(parametersSet);
		
		if (logger.isDebugEnabled()){
			logger.debug(" getYs(" + xs.length + " values, from " + xs[0] + " to " + xs[xs.length-1]);
		}
		
		// Pixel thresholds for the passes below. A midpoint is inserted, or a run of points
		// merged, according to how far a point lies from the chord between its neighbours. No
		// refinement happens where neighbours are at most 0.1 px apart horizontally, which keeps
		// subdivision from going on forever.
		final float THRESHOLD_SIMP = 0.3F; // pixels
		final float THRESHOLD_REF_X = 0.1F; // pixels
		final float THRESHOLD_REF_Y = 0.3F; // pixels
		// heuristique de raffinement
		boolean doneRefining = false;
		int nbRefined;
		do {
			nbRefined = 0;
			final float[] xPixels = xTransform.doublesToPixels(xs, xUnit);
			final float[] yPixels = yTransform.doublesToPixels(ys, yUnit);
			int iNew = 0;
			// Each interior point can bring at most two inserted midpoints (left and right), so
			// three times the current length always fits.
			final double[] newXs = new double[xs.length * 3];
			final double[] newYs = new double[ys.length * 3];
			// The first and last samples are always kept, here and at the end of the pass.
			newXs[0] = xs[0];
			newYs[0] = ys[0];
			iNew++;
			for (int i=1;i<xs.length-1;i++){
				// A point next to an undefined (NaN) value is copied unchanged. Refining or
				// merging across a gap would draw a chord through it.
				if (Double.isNaN(ys[i-1]) || Double.isNaN(ys[i]) || Double.isNaN(ys[i+1])){
					newXs[iNew] = xs[i];
					newYs[iNew] = ys[i];
					iNew++;
					continue;
				}
				final int ib = i-1, im = i, ia = i+1;
				if (xPixels[ia] - xPixels[ib] > THRESHOLD_REF_X){
					final float dy = deltaY(xPixels[ib], xPixels[im], xPixels[ia], yPixels[ib], yPixels[im], yPixels[ia]);
					// Written as a negation so that a NaN deviation also keeps the point without
					// refining it.
					if (!(dy > THRESHOLD_REF_Y)){
					    newXs[iNew] = xs[i];
					    newYs[iNew] = ys[i];
						iNew++;
						continue;
					}
					// Each half of the segment is bisected only if it is wider than the x
					// threshold. The midpoint is kept only if it departs from that half's chord by
					// more than THRESHOLD_SIMP.
					if (xPixels[im] - xPixels[ib] > THRESHOLD_REF_X){
						// segment de gauche
						final double xm = midpoint(xScaleType, xs[ib], xs[im]);
						// The same Parameters object is reused. The other variables were set once
						// in the loop above, and only x changes here.
						parameters.setValue(xVariable, xm);
						final double ym = getY(parameters);
						final float xmPixel = xTransform.doubleToPixel(xm, xUnit);
						final float ymPixel = yTransform.doubleToPixel(ym, yUnit);
						final float dym = deltaY(xPixels[ib], xmPixel, xPixels[im], yPixels[ib], ymPixel, yPixels[im]);
						if (dym > THRESHOLD_SIMP){
							newXs[iNew] = xm;
							newYs[iNew] = ym;
							iNew++;
							nbRefined++;
						}
					}
					// milieu du segment
					newXs[iNew] = xs[im];
					newYs[iNew] = ys[im];
					iNew++;
					if (xPixels[ia] - xPixels[im] > THRESHOLD_REF_X){
						// segment de droite
						final double xm = midpoint(xScaleType, xs[im], xs[ia]);
						parameters.setValue(xVariable, xm);
						final double ym = getY(parameters);
						final float xmPixel = xTransform.doubleToPixel(xm, xUnit);
						final float ymPixel = yTransform.doubleToPixel(ym, yUnit);
						final float dym = deltaY(xPixels[im], xmPixel, xPixels[ia], yPixels[im], ymPixel, yPixels[ia]);
						if (dym > THRESHOLD_SIMP){
							newXs[iNew] = xm;
							newYs[iNew] = ym;
							iNew++;
							nbRefined++;
						}
					}
				} else {
				    newXs[iNew] = xs[i];
				    newYs[iNew] = ys[i];
					iNew++;
					continue;
				}
			}
			if (logger.isDebugEnabled()){
				if (nbRefined > 0){ logger.debug(" refined " + nbRefined + " ranges"); }	
			}
			newXs[iNew] = xs[xs.length - 1];
			newYs[iNew] = ys[ys.length - 1];
			iNew++;
			xs = new double[iNew];
			ys = new double[iNew];
			System.arraycopy(newXs, 0, xs, 0, iNew);
			System.arraycopy(newYs, 0, ys, 0, iNew);
			logger.debug(" xs : " + xs.length + " values, from " + xs[0] + " to " + xs[xs.length-1]);
			// Repeat until a whole pass inserts nothing. Each pass shrinks the gaps, so the x
			// threshold ends it.
			if (nbRefined > 0){
				doneRefining = false;
			} else {
				doneRefining = true;
			}
		} while (!doneRefining);
		
		// heuristique de simplification
		int nbSimplified;
		do {
			nbSimplified = 0;
			final float[] xPixels = xTransform.doublesToPixels(xs, xUnit);
			final float[] yPixels = yTransform.doublesToPixels(ys, yUnit);
			int iNew = 0;
			double[] newXs = new double[xs.length * 3];
			double[] newYs = new double[ys.length * 3];
			newXs[0] = xs[0];
			newYs[0] = ys[0];
			iNew++;
			for (int i=1;i<xs.length-1;i++){
				if (Double.isNaN(ys[i-1]) || Double.isNaN(ys[i]) || Double.isNaN(ys[i+1])){
					newXs[iNew] = xs[i];
					newYs[iNew] = ys[i];
					iNew++;
					continue;
				}
				final int ib = i-1, im = i, ia = i+1;
				final float dy = deltaY(xPixels[ib], xPixels[im], xPixels[ia], yPixels[ib], yPixels[im], yPixels[ia]);
				// Points are merged greedily. The window end ja moves right while every point
				// strictly between ib and ja stays within THRESHOLD_SIMP of the chord ib-ja. It
				// then steps back one, to the last end for which that held.
				if (dy < THRESHOLD_SIMP){
					int ja = ia, jm = im;
					float[] dys = new float[1];
					dys[0] = dy;
					float maxDy = dy;
					while (maxDy < THRESHOLD_SIMP && ja + 1 < xs.length){
						ja++;
						dys = new float[ja - ib - 1];
						for (int j=0;j<dys.length;j++){
							jm = ib + 1 + j;
							dys[j] = deltaY(xPixels[ib], xPixels[jm], xPixels[ja], yPixels[ib], yPixels[jm], yPixels[ja]);
							// maxDy is recomputed from scratch for every new window: j == 0 resets
							// it.
							maxDy = j == 0 ? dys[0] : Math.max(maxDy, dys[j]);
						}
					}
					ja--;
					// The loop's i++ then resumes just after the kept end point. The points
					// between ib and ja are dropped, which is ja - ib - 1 of them.
					i = ja;
					newXs[iNew] = xs[ja];
					newYs[iNew] = ys[ja];
					iNew++;
					nbSimplified += ja - ib - 1;
				} else {
				    newXs[iNew] = xs[i];
				    newYs[iNew] = ys[i];
					iNew++;
				}
			}
			if (logger.isDebugEnabled()){
				if (nbSimplified > 0){ logger.debug(" simplified " + nbSimplified + " ranges"); }
			}
			newXs[iNew] = xs[xs.length - 1];
			newYs[iNew] = ys[ys.length - 1];
			iNew++;
			xs = new double[iNew];
			ys = new double[iNew];
			System.arraycopy(newXs, 0, xs, 0, iNew);
			System.arraycopy(newYs, 0, ys, 0, iNew);
			logger.debug(" xs : " + xs.length + " values, from " + xs[0] + " to " + xs[xs.length-1]);
		} while (nbSimplified > 0);

		// create Paths
		int iPoint = 0;
		// Leading undefined values are skipped. If every y is NaN the path stays empty.
		while (iPoint < xs.length && Double.isNaN(ys[iPoint]) ){
		    iPoint++;
		} // get first point		
		final ContinuousPlot2.Path path = new ContinuousPlot2.Path(xs.length - iPoint + 10);
		if (iPoint < xs.length){
            path.moveTo(xs[iPoint], ys[iPoint]);
            boolean pathBroken = false;
            for (int i=iPoint+1;i<xs.length;i++){
                // A NaN breaks the curve. The next defined point starts a new sub-path with moveTo
                // instead of being joined by lineTo.
                if (Double.isNaN(ys[i])){
                    pathBroken = true;
                } else {
                    if (pathBroken){
                        path.moveTo(xs[i], ys[i]);
                    } else {
                        path.lineTo(xs[i], ys[i]);    
                    }
                    pathBroken = false;
                }
            }
		}
		final ContinuousPlot2 result = new ContinuousPlot2(xUnit, yUnit, path);
		return result;
	}
	
	public Value[] getDataXValues(final TablingTablerParameters tablerParams,
        	final TablingDataParameters dataParameters,
			final VariableDimension[] xDimensions) {
		logger.info("getDataXValues(" + tablerParams + ", dataParams=" + dataParameters + ")");
		final Variable xVariable = tablerParams.getXVariable();
		final ValueRange xValueRange = tablerParams.getRange();
		final Unit xUnit = VariableDimension.getUnit(xDimensions, xVariable);
		final VariableValuesFunctionQuery query = buildVariableValuesFunctionQuery(xDimensions, xVariable, dataParameters);
		final DoubleRange xRange = xValueRange.doubleRange(xUnit);
		final DoubleRange definitionRange = getVariableRange(query);
		final double[] this_xs = getDefinedXs(query, xRange);
		final int xsLength;
		int ixs = 0;
        // The array is sized first by counting which domain bounds fall inside the requested
        // range, then filled. Min comes before max, so the array stays in ascending order for the
        // merge.
        if (xRange.isInRange(definitionRange.getMin())){ ixs++; }
        if (xRange.isInRange(definitionRange.getMax())){ ixs++; }
        xsLength = ixs;
        double[] xs = new double[xsLength];
        ixs = 0;
        if (xRange.isInRange(definitionRange.getMin())){ xs[ixs++] = definitionRange.getMin(); }
        if (xRange.isInRange(definitionRange.getMax())){ xs[ixs++] = definitionRange.getMax(); }
        xs = ArraysToolbox.mergeSortedArrays(this_xs, xs);
		Value[] result = new Value[xs.length];
		for (int i=0;i<result.length;i++){
		    result[i] = new DoubleValue(xs[i], xUnit);
		}
		return result;
	}
	
	public Table getTable(final TablingTablerParameters tablerParams,
        	final TablingDataParameters dataParameters,
			final VariableDimension[] xDimensions,
			final PhysDimension physDimension) {
		logger.info("getTable(" + tablerParams + ", dataParams=" + dataParameters + ")");
		final Variable xVariable = tablerParams.getXVariable();
		final Unit xUnit = VariableDimension.getUnit(xDimensions, xVariable);
		tablerParams.getXSampler();
		final double xs[];
		try {
			xs = tablerParams.getAllXValues(xUnit);	
		} catch (final TooManySamplesException e){
			// This is rethrown unchecked, so callers of getTable get a RuntimeException when too
			// many samples are requested.
			throw new RuntimeException(e);
		}
		final ParametersSet parametersSet = buildParameterSet(xDimensions, xVariable, dataParameters, xs);
		final ArrayList cellsList = new ArrayList();
		final ParametersSet.ParametersSetIterator it = parametersSet.iteratorParameters();
		while (it.hasNext()){
		    final Parameters parameters = it.nextParameters();
		    final Double xValue = new Double(parameters.getValue(xVariable));
			final double y = getY(parameters);
			// Undefined y values become null cells, so the row is still listed with an empty y
			// column.
			if (Double.isNaN(y)){
				cellsList.add(new Object[]{xValue, null});
			} else {
				cellsList.add(new Object[]{xValue, new Double(y)});
			}
		}
		// The table has two columns: the x variable and the physical dimension's symbol.
		final String[] headers = new String[]{xVariable.toString(), physDimension.getSymbol()};
		final Object[][] cells = new Object[cellsList.size()][2];
		int i=0;
		for (Iterator cellsIt=cellsList.iterator();cellsIt.hasNext();){
			final Object[] row = (Object[]) cellsIt.next();
			cells[i][0] = row[0];cells[i][1] = row[1];
			i++;
		}
		Table result = new Table(headers, cells);
		return result;
	}

}
