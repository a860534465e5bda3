/*
 * Evaluates the normalized evaporation spectrum f(E') = E'·exp(-E'/theta(E))/I(E) on [0, E-U],
 * with theta read from a table of incident energy E and U handed to the superclass. The E domain,
 * range, knot values and discontinuities all come straight from the theta table, and
 * getIntegral_Ep gives the closed-form integral over E' for one E.
 */
package janus.format.endf.data.energydistrib;

import janus.data.FunctionVariableValues;
import janus.data.Variable;
import janus.format.endf.data.ENDF_Tabulated1;
import janus.format.endf.records.ENDF_TAB1;
import janus.math.DoubleRange;
import janus.math.JMath;

import org.apache.log4j.Logger;

/**
 * Evaporation spectrum energy distribution
 *
 */
public class EvaporationSpectrumFunction extends AbstractFunctionWithIntegrationConstant {

	public static final long serialVersionUID = 5350643909130537284L;
	
	private final static Logger logger = Logger.getLogger(EvaporationSpectrumFunction.class);
		
	/**
	 * Tabulated theta against E, the only E-dependent data this function holds.
	 */
	private ENDF_Tabulated1 theta_E;
	
	public EvaporationSpectrumFunction(ENDF_TAB1 tab1_theta, double U) {
		super(U);
		theta_E = new ENDF_Tabulated1(Variable.E,tab1_theta);
	}
	
	protected boolean isDefinedForE(double EValue) {
		return theta_E.isDefined(EValue);
	}
	
	protected DoubleRange getERange() {
		return theta_E.getXRange(false);
	}
	
	protected double getEMax() {
		return theta_E.getXRange(false).getMax();
	}
	
	protected FunctionVariableValues getEValues() {
		return theta_E.getXAvailableValues();
	}
	
	protected double getY(double E, double Ep) {
		double thetaE = getThetaE(E);
		// normalization of the spectrum over [0, E-U]
		double norm = JMath.sqr(thetaE)*(1-Math.exp(-(E-U)/thetaE)*(1+(E-U)/thetaE));
		return Ep/norm*Math.exp(-Ep/getThetaE(E));
	}
	
	protected double[] getEDiscontinuities(DoubleRange allowableE) {
		return theta_E.getDiscontinuities(allowableE);
	}
	
	protected double getIntegral_Ep(double E, DoubleRange EpRange, double precision) throws ArithmeticException {
		double EpMin = Math.max(EpRange.getMin(),0); // spectrum starts at E'=0
		double EpMax = Math.min(EpRange.getMax(),E-U); // spectrum ends at E'=E-U
		if (EpMax <= EpMin) return 0; // range lies wholly outside the spectrum
		double thetaE = getThetaE(E);
		// Both terms share this denominator, which is the normalization from getY scaled by
		// exp(E/theta); with EpMin=0 and EpMax=E-U the two terms differ by exactly the
		// denominator, so the whole spectrum integrates to 1.
		double denom = (E-U+thetaE)*Math.exp(U/thetaE)-Math.exp(E/thetaE)*thetaE;
		double termMin = (EpMin+thetaE)*Math.exp((E-EpMin)/thetaE)/denom;
		double termMax = (EpMax+thetaE)*Math.exp((E-EpMax)/thetaE)/denom;
		double result = termMax-termMin; // integral of the normalized spectrum
		return result;
	}

	private double getThetaE(double E) {
		return theta_E.getY(E);
	}

}
