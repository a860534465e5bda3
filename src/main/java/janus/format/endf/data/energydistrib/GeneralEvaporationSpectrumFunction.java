/*
 * Evaluates the general evaporation spectrum y(E,E') = g(E'/theta(E)) from two tables: theta
 * against incident energy E and g against the reduced variable x. Questions about one variable's
 * domain, given a fixed value of the other, are answered by mapping ranges through E' = x·theta.
 * The private isDefined first filters the fixed values, then getVariableRange and
 * getVariableAvailableValues derive the requested variable's range or knots. getIntegral over E
 * splits the work by theta bins and hands each piece to the superclass.
 */
package janus.format.endf.data.energydistrib;

import janus.data.Function;
import janus.data.FunctionVariableValues;
import janus.data.Parameters;
import janus.data.Variable;
import janus.data.VariableValuesFunctionQuery;
import janus.format.endf.data.ENDF_Tabulated1;
import janus.format.endf.records.ENDF_TAB1;
import janus.math.DoubleRange;

import org.apache.log4j.Logger;

/**
 * General evaporation spectrum energy distribution.
 * x = E'/theta(E)
 * y(E,E') = g(x)
 *
 */
public class GeneralEvaporationSpectrumFunction extends Function {

	public static final long serialVersionUID = 5350643909130537284L;
		
	private final static Logger logger = Logger.getLogger(GeneralEvaporationSpectrumFunction.class);
		
	private ENDF_Tabulated1 theta_E;
	private ENDF_Tabulated1 g_x;
	
	public GeneralEvaporationSpectrumFunction(ENDF_TAB1 tab1_theta, ENDF_TAB1 tab1_g) {
		super(new Variable[]{Variable.E,Variable.E_PRIME});
		theta_E = new ENDF_Tabulated1(Variable.E,tab1_theta);
		g_x = new ENDF_Tabulated1(Variable.X,tab1_g);
	}
	
	/**
	 * Range of theta values over all E, used to bound E' when E is not fixed.
	 */
	private DoubleRange getThetaERange() { 
		return theta_E.getYRange(DoubleRange.INFINITY, false);
	}
	
	public boolean isDefined(Parameters params) {
		double EValue = params.getValue(Variable.E);
		double EpValue = params.getValue(Variable.E_PRIME);
		return isDefined(EValue,EpValue);
	}
	
	/**
	 * NaN marks an unfixed value. With only E fixed, theta must be defined at E; with only E'
	 * fixed, E' must lie in the x range times the theta range; with both fixed, theta(E) and
	 * g(E'/theta) must be non-NaN; with neither, the answer is true.
	 */
	private boolean isDefined(
			double EValue, 
			double EpValue) {
		if (!Double.isNaN(EValue)) {
			if (Double.isNaN(EpValue))
				if (!theta_E.isDefined(EValue)) return false;
		}
		if (Double.isNaN(EValue)) {
			if (!Double.isNaN(EpValue)) {
				DoubleRange theta_E_range = getThetaERange();
				DoubleRange EpRange = g_x.getXRange(false).mult(theta_E_range);
				return EpRange.isInRange(EpValue);
			}
		}
		if (!Double.isNaN(EValue)) {
			if (!Double.isNaN(EpValue)) {
				double thetaE = theta_E.getY(EValue);
				if (Double.isNaN(thetaE)) return false;
				double y = g_x.getY(EpValue/thetaE);
				return !Double.isNaN(y);
			}
		}
		return true;
	}

	public double getY(Parameters params) {
		double E = params.getValue(Variable.E);
		double Ep = params.getValue(Variable.E_PRIME);
		double thetaE = theta_E.getY(E);
		if (Double.isNaN(thetaE)) return Double.NaN;
		double result = g_x.getY(Ep/thetaE);
		return result;
	}

	public DoubleRange getVariableRange(VariableValuesFunctionQuery query) {
		double EValue = Double.NaN;
		double EpValue = Double.NaN;
		// The requested variable's own fixed value is ignored, so only the other variable
		// constrains the answer.
		if (!query.getRequestedVariable().equals(Variable.E)) {
			if (query.isFixed(Variable.E)) 
				EValue = query.getFixedValue(Variable.E);
		}
		if (!query.getRequestedVariable().equals(Variable.E_PRIME)) {
			if (query.isFixed(Variable.E_PRIME)) 
				EpValue = query.getFixedValue(Variable.E_PRIME);
		}
		if (!isDefined(EValue,EpValue)) return DoubleRange.EMPTY;
		// Variables this function does not have get an unbounded range.
		if (!hasVariable(query.getRequestedVariable())) return DoubleRange.INFINITY;
		Variable v = query.getRequestedVariable();
		if (v.equals(Variable.E)) {
			if (Double.isNaN(EpValue)) return theta_E.getXRange(false);
			// E'=0 gives x=0 for every theta, so E spans all of theta's range when g(0) is defined
			// and nothing otherwise.
			if (Math.abs(EpValue) <= 0.0) {
				if (!Double.isNaN(g_x.getY(0))) return theta_E.getXRange(false);
				else return DoubleRange.EMPTY;
			}
			DoubleRange xRange = g_x.getXRange(false);
			// Since theta = E'/x, the x range is inverted and scaled by E'; for x in [0.5,2] and
			// E'=4, theta must lie in [2,8], which is then mapped back to E values.
			DoubleRange thetaERange = xRange.invert().scalMult(EpValue);
			DoubleRange ERange = theta_E.getXRangeForYRange(thetaERange,-1);
			return ERange;
		} 
		if (v.equals(Variable.E_PRIME)) {
			if (Double.isNaN(EValue)) {
				DoubleRange thetaERange = getThetaERange();
				return g_x.getXRange(false).mult(thetaERange);
			}
			double thetaE = theta_E.getY(EValue);
			// With E fixed, E' = x·theta(E), so it spans the x range scaled by theta(E).
			return g_x.getXRange(false).scalMult(thetaE);
		}
		throw new IllegalStateException();
	}
	
	@Override
	public FunctionVariableValues getVariableAvailableValues(VariableValuesFunctionQuery query) {
		double EValue = Double.NaN;
		double EpValue = Double.NaN;
		if (!query.getRequestedVariable().equals(Variable.E)) {
			if (query.isFixed(Variable.E)) 
				EValue = query.getFixedValue(Variable.E);
		}
		if (!query.getRequestedVariable().equals(Variable.E_PRIME)) {
			if (query.isFixed(Variable.E_PRIME)) 
				EpValue = query.getFixedValue(Variable.E_PRIME);
		}
		if (!isDefined(EValue,EpValue)) return FunctionVariableValues.EMPTY;
		if (!hasVariable(query.getRequestedVariable())) return FunctionVariableValues.FULL;
		Variable v = query.getRequestedVariable();
		if (v.equals(Variable.E)) {
			if (Double.isNaN(EpValue)) return theta_E.getXAvailableValues();
			if (Math.abs(EpValue) <= 0.0) {
				if (!Double.isNaN(g_x.getY(0))) return new FunctionVariableValues(theta_E.getXRange(false),theta_E.getX());
				else return FunctionVariableValues.EMPTY;
			}
			DoubleRange xRange = g_x.getXRange(false);
			DoubleRange thetaERange = xRange.invert().scalMult(EpValue);
			DoubleRange ERange = theta_E.getXRangeForYRange(thetaERange,-1);
			double[] EValuesGiven = theta_E.getX();
			double[] EValuesInside = new double[EValuesGiven.length];
			int iEValuesInside = 0;
			// Keeps only the theta knots whose E'/theta gives an x where g is defined, then trims
			// the array to that count.
			for (int i=0; i<EValuesGiven.length; i++) {
				double x = EpValue/theta_E.getY()[i];
				if (g_x.isDefined(x)) {
					EValuesInside[iEValuesInside++] = EValuesGiven[i];
				}
			}
			double[] EValuesRetained = new double[iEValuesInside];
			System.arraycopy(EValuesInside, 0, EValuesRetained, 0, iEValuesInside);
			return new FunctionVariableValues(ERange,EValuesRetained);
		} 
		if (v.equals(Variable.E_PRIME)) {
			if (Double.isNaN(EValue)) {
				DoubleRange thetaERange = getThetaERange();
				DoubleRange EpRange = g_x.getXRange(false).mult(thetaERange);
				return new FunctionVariableValues(EpRange);
			}
			FunctionVariableValues xValues = g_x.getXAvailableValues();
			double thetaE = theta_E.getY(EValue);
			return xValues.scalarProduct(thetaE);
		}
		throw new IllegalStateException();
	}

	/**
	 * Knots for E come from the theta table. For E' with E fixed, g's knots are taken on the range
	 * divided by theta(E) and scaled back by theta(E): with theta=2 and range [0,10], g is queried
	 * on [0,5], and knots x=1,3 return E'=2,6. Other cases fall to the superclass.
	 */
	public double[] getDefinedXs(VariableValuesFunctionQuery query, DoubleRange xRange) {
		Variable requestedVar = query.getRequestedVariable();
		if (requestedVar.equals(Variable.E))
			return theta_E.getDefinedXs(query, xRange);
		if (requestedVar.equals(Variable.E_PRIME)
			&& query.isFixed(Variable.E)) {
			double E = query.getFixedValue(Variable.E);
			double thetaE = theta_E.getY(E);
			VariableValuesFunctionQuery subQuery = new VariableValuesFunctionQuery(g_x.getVariables());
			subQuery.setRequestedVariable(g_x.getVariables()[0]);
			DoubleRange gxRange = xRange.scalMult(1/thetaE);
			double[] gxValues = g_x.getDefinedXs(subQuery, gxRange);
			double[] result = new double[gxValues.length];
			for (int i=0; i<result.length; i++) result[i] = gxValues[i]*thetaE;
			return result;
		}
		return super.getDefinedXs(query, xRange);
	}
	
	public double getIntegral(VariableValuesFunctionQuery query, DoubleRange integrationRange, double tolerance)
			throws ArithmeticException {
		// Integrating over E needs E' fixed in the query; other requested variables go straight to
		// the superclass.
		if (query.getRequestedVariable().equals(Variable.E)) {
			// for a given Ep, several E may be possible, so the integration is split on each theta_E bin
			double EpValue = query.getFixedValue(Variable.E_PRIME);

			if (Math.abs(EpValue) <= 0.0) {
				if (!Double.isNaN(g_x.getY(0))) 
					return super.getIntegral(query, integrationRange, tolerance);
				else return Double.NaN;
			}
			DoubleRange xRange = g_x.getXRange(false);
			DoubleRange thetaERange = xRange.invert().scalMult(EpValue);
			// we integrate on each theta_E bin separately
			double result = Double.NaN;
			double[] theta_E_bins = theta_E.getX();
			// Each bin between consecutive theta knots yields the E subrange whose theta lies in
			// thetaERange; its overlap with integrationRange is integrated separately and added to
			// the sum.
			for (int i=0; i<theta_E_bins.length-1; i++) {
				DoubleRange theta_E_ERange = theta_E.getXRangeForYRange(thetaERange,i);
				DoubleRange intersectedIntegrationRange = integrationRange.intersection(theta_E_ERange);
				if (!intersectedIntegrationRange.isEmpty()) {
					double theta_E_result = super.getIntegral(query, intersectedIntegrationRange, tolerance);
					// The result stays NaN unless at least one bin overlaps the integration range,
					// so no overlap at all is reported as NaN rather than 0.
					if (Double.isNaN(result)) result = 0;
					result += theta_E_result;
				}
			}
			return result;
		}
		return super.getIntegral(query, integrationRange, tolerance);
	}
	
}
