package janus.data.calculus;

import janus.data.Function;
import janus.data.Parameters;
import janus.data.SingleVarFunction;
import janus.data.SingleVarFunctionAdapter;
import janus.data.Variable;
import janus.data.VariableValuesFunctionQuery;
import janus.debug.Assertion;
import janus.math.DoubleRange;
import janus.math.JMath;
import janus.math.Stats;

import java.util.Iterator;
import java.util.TreeSet;

import org.apache.log4j.Logger;

/**Class to perform numerical functions integration.
 */
public class Integral {
	
	/** 
	 * Logger for this class
	 */
	private static final Logger logger = Logger.getLogger( Integral.class );

	public static final int METHOD_TRAPEZIUM = 1;
	
	public static final int METHOD_GAUS8 = 2; 
	
	/**
	 * Debug method : Runs trapezium and Gaus8 methods,
	 * and logs an error if they do not match (except if both are NaN).
	 */
	public static final int METHOD_DEBUG = 3;
	
	public static final int DEFAULT_METHOD = METHOD_GAUS8;
	
	/**
	 * Relative tolerance. The trapezium method stops when |result/lastValue - 1| falls below it.
	 */
	public static final double DEFAULT_PRECISION = 0.00005;
	
	/**
	 * Private constructor : static methods
	 */
	private Integral() {}
	
	/**
	 * Refines by halving the step and reusing the previous sum, so each pass evaluates only the
	 * new midpoints. Every variable other than the integrated one must be fixed in the query.
	 */
	protected static double trapeziumMethod(Function function, VariableValuesFunctionQuery query,
		DoubleRange integrationRange, double precision)
		throws NonConvergentIntegralException {

		long startTime = System.currentTimeMillis();
		
		if (integrationRange.isPoint()) {
			return 0.;
		}
		if (integrationRange.isEmpty()) {
			return Double.NaN;
		}

		// Build parameters for all fixed variables
		Variable integrationVariable = query.getRequestedVariable();
		Variable[] functionVariables = function.getVariables();
		Parameters parameters = new Parameters(functionVariables);
		for (int i = 0; i < functionVariables.length; i++) {
			Variable v = functionVariables[i];
			if (!v.equals(integrationVariable)) {
				parameters.setValue(v, query.getFixedValue(v));
			}
		}
		
		/* Actual nb of subintervals, = 2^i at iteration #i
			- i=0 : the interval itself
			- i=1 : 2 subintervals; 3 computed points
			- i=2 : 4 subintervals; 5 computed points
			- i=3 : 8 subintervals; 9 computed points
			- ...
		*/
		int subIntervals = 1;
		double rangeMin = integrationRange.getMin();
		double rangeMax = integrationRange.getMax();
		double step = rangeMax - rangeMin;
		
		parameters.setValue(integrationVariable, rangeMin);
		double yMin = function.getY(parameters);
		parameters.setValue(integrationVariable, rangeMax);
		double yMax = function.getY(parameters);
		// For y=x² on [0,2] the start is 2*(0+4)/2=4. The first pass adds the midpoint y(1)=1,
		// giving 4/2 + 0.5*2 = 3.
		double result = step * (yMin + yMax)/2.;
		
		int nbIterations = 0;
		int MAX_ITERATIONS = 20;
		double lastValue;
		do {
			lastValue = result;
			double toAdd = 0.;
			double nextStep = step/2.;
			double x = rangeMin + nextStep;
			for (int i = 0; i < subIntervals; i++) {
				parameters.setValue(integrationVariable, x);
				double ys = function.getY(parameters);
				toAdd += ys/2;
				x += step;
			}
			// Gives T(2n) = T(n)/2 + oldStep * sum(midpoint y)/2.
			result = lastValue/2 + toAdd*step;
			subIntervals = 2*subIntervals;
			step = nextStep;
			nbIterations++;
		}
		while (Math.abs(result/lastValue - 1) >= precision && nbIterations <= MAX_ITERATIONS);
		
		if (Math.abs(result/lastValue - 1) >= precision) {
			throw new NonConvergentIntegralException(function, integrationRange, MAX_ITERATIONS);
		}

		long elapsedTime = System.currentTimeMillis() - startTime;
		System.out.println("trapeziumMethod : " + elapsedTime + "ms (nbIterations=" + nbIterations + ")");

		return result;
	}
	
	/**
	 * Integrates a SingleVarFunction over its first variable,
	 * using the given method and precision.
	 * @param function
	 * @param integrationRange
	 */
	public static double nonMonotonousFunction(SingleVarFunction function, DoubleRange integrationRange, int method, double precision)
		throws ArithmeticException {

		// Integrates over the first variable of the function.
		VariableValuesFunctionQuery query = new VariableValuesFunctionQuery(function.getVariables());  
		query.setRequestedVariable(function.getVariables()[0]);  
		return Integral.nonMonotonousFunction(function, query, integrationRange, method, precision);
	}
	
	/**
	 * Integrates a Function between X bounds, splitting the range at local extrema,
	 * discontinuities and powers of 10, using the given method and precision.
	 * 
	 * @param query Query for the Function evaluation; the requested variable is integrated.
	 * @param integrationRange
	 */
	public static double nonMonotonousFunction(Function function, VariableValuesFunctionQuery query, DoubleRange integrationRange, int method, double precision)
		throws ArithmeticException {

		long startTime = System.currentTimeMillis();

		if (integrationRange.isPoint()) {
			return 0.;
		}
		if (integrationRange.isEmpty()) {
			return Double.NaN;
		}

		// integrationRange shall be restricted to the variableRange
		DoubleRange definitionRange = function.getVariableRange(query);
		// Clipping to the definition range can turn the range into a point, giving 0, or into an
		// empty range, giving NaN.
		DoubleRange effectiveIntegrationRange = integrationRange.intersection(definitionRange);

		if (effectiveIntegrationRange.isPoint()) {
			return 0.;
		}
		if (effectiveIntegrationRange.isEmpty()) {
			return Double.NaN;
		}

		// Get local extrema and discontinuities
		double[] localExtrema = function.getLocalExtrema(query, effectiveIntegrationRange);
		
		double[] discontinuities = function.getDiscontinuities(query, effectiveIntegrationRange);
		
		double xMin = effectiveIntegrationRange.getMin();
		double xMax = effectiveIntegrationRange.getMax();

		// Build vector of X components for the integral
		TreeSet tsXs = new TreeSet();
		tsXs.add(new Double(xMin));
		tsXs.add(new Double(xMax));
		for (int i = 0; i < localExtrema.length; i++) {
			// Points are checked against integrationRange, not against the clipped range.
			Assertion.verify(integrationRange.isInRange(localExtrema[i]),
				"nonMonotonousFunction : getLocalExtrema returned point not in specified range !");
			tsXs.add(new Double(localExtrema[i]));
		}
		for (int i = 0; i < discontinuities.length; i++) {
			Assertion.verify(integrationRange.isInRange(discontinuities[i]),
					"nonMonotonousFunction : getDiscontinuities returned point not in specified range !");
				tsXs.add(new Double(discontinuities[i]));
		}
		
		// Add powers of 10 within range
		if (xMax > 0.) {
			int logMax = (int)Math.floor( JMath.log10(xMax) );
			int logMin;
			if (xMin > 0.) {
				logMin = (int)Math.ceil( JMath.log10(xMin) );
			}
			else {
				logMin = logMax - 6;
			}
			for (int log = logMin; log <= logMax; log++) {
				double d = JMath.pow10(log);
				if (effectiveIntegrationRange.isInRange(d)) {
					tsXs.add(new Double(d));
				}
			}
		}

		// Convert xs vector to an optimized array
		double[] xs = new double[tsXs.size()];
		int j = 0;
		for (Iterator it = tsXs.iterator(); it.hasNext();) {
			Double d = (Double) it.next();
			xs[j++] = d.doubleValue();
		}

		// xMin and xMax differ here, because point and empty ranges have already returned.
		Assertion.verify(xs.length > 1, 
			"nonMonotonousFunction : less than 2 points in integration bounds !" );
		
		boolean onlyNaNs = true;
		double[] integrals = new double[xs.length-1];
		// One-element arrays carry the requested precision and the error code for gaus8. The same
		// arrays are passed for every sub-range.
		double[] gausErr = new double[1];
		gausErr[0] = precision;
	
		// Compute value for each sub-range defined by successive X
		int[] gausIErr = new int[1];
		SingleVarFunction singleVarFunction = new SingleVarFunctionAdapter( function, query );
		for (int i = 0; i < xs.length - 1; i++) {

			// If this fails, it means xs contains duplicates values !
			if (xs[i] < xs[i+1]) {
				double integral;
				switch (method) {
					case METHOD_TRAPEZIUM :
						integral = trapeziumMethod(function, query, new DoubleRange(xs[i], xs[i+1]), precision);
						break;
					case METHOD_DEBUG :
						double intTrapz = trapeziumMethod( function, query, new DoubleRange(xs[i], xs[i+1]), precision);
						double intGaus8 = IntegralGaus8.gaus8(singleVarFunction, xs[i], xs[i + 1], gausErr, gausIErr);
						// A mismatch is logged only when the two results are not both NaN, differ,
						// Gaus8 is nonzero and |trapz/gaus8| exceeds 1.000001. For example 1.00001
						// against 1 is logged, but 0.99999 against 1 is not. The Gaus8 value is
						// the one used.
						if ( !(Double.isNaN(intTrapz) && Double.isNaN(intGaus8))
							&& (intTrapz != intGaus8)
							&& (intGaus8 != 0)
							&& (Math.abs(intTrapz/intGaus8) > 1.000001) ) {
							logger.error( "intTrapz=" + intTrapz + " intGaus8=" + intGaus8 );
						}
						integral = intGaus8;
						break;
					case METHOD_GAUS8 :
						integral = IntegralGaus8.gaus8(singleVarFunction, xs[i], xs[i+1], gausErr, gausIErr);
						break;
					default :
						throw new IllegalArgumentException("Unexpected method code : " + method);
					}
					integrals[i] = integral;
					if (Double.isNaN(integrals[i])) {
						logger.warn("Integral.getValue returns NaN for range " 
							+ "["+xs[i]+","+xs[i+1]+"]");
					}
					else {
						onlyNaNs = false;
					}
				}
				else {
					// A skipped sub-range keeps 0 in integrals.
					logger.warn( "Duplicate X value : " + xs[i] );
				}
		}
		
		// The result is NaN when every computed sub-range was NaN or none was computed.
		double result = onlyNaNs ? Double.NaN : Stats.sum(integrals);

		long elapsedTime = System.currentTimeMillis() - startTime;
		logger.debug("nonMonotonousFunction : " + elapsedTime + "ms (xs.length=" + xs.length + ")");

		return result;
	}
}
