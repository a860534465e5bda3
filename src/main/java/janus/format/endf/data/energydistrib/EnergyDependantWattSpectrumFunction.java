/*
 * Computes an energy-dependent Watt spectrum, exp(−E'/a(E)) · sinh(sqrt(b(E) · E')) divided by a
 * normalization constant, with a and b tabulated in E. Every E-side answer (range, maximum,
 * available values, validity, discontinuities) combines both tabulations, so E is valid only where
 * both are defined.
 */
package janus.format.endf.data.energydistrib;

import janus.data.FunctionVariableValues;
import janus.data.Variable;
import janus.format.endf.data.ENDF_Tabulated1;
import janus.format.endf.records.ENDF_TAB1;
import janus.math.DoubleRange;
import janus.math.JMath;

import org.apache.log4j.Logger;
import org.brametro.tools.ArraysToolbox;

public class EnergyDependantWattSpectrumFunction extends AbstractFunctionWithIntegrationConstant {
	public static final long serialVersionUID = 5350643909130537284L;
	
	private static final Logger logger = Logger.getLogger(EnergyDependantWattSpectrumFunction.class);

	private ENDF_Tabulated1 a_E;
	private ENDF_Tabulated1 b_E;

	public EnergyDependantWattSpectrumFunction(ENDF_TAB1 tab1A,
			ENDF_TAB1 tab1B, double U) {
		super(U);
		
		a_E = new ENDF_Tabulated1(Variable.E, tab1A);
		b_E = new ENDF_Tabulated1(Variable.E, tab1B);

		// Disjoint a and b ranges are rejected at construction because no E would then be valid.
		if (a_E
				.getXRange(false)
				.intersection(b_E.getXRange(false))
				.isEmpty())
			throw new RuntimeException("a(E) and b(E) E ranges are disjoints");
	}

	protected boolean isDefinedForE(double EValue) {
		return a_E.isDefined(EValue) && b_E.isDefined(EValue);
	}

	protected DoubleRange getERange() {
		return a_E.getXRange(false).intersection(b_E.getXRange(false));
	}

	protected double getEMax() {
		return a_E.getXRange(false).intersection(b_E.getXRange(false))
				.getMax();
	}

	protected FunctionVariableValues getEValues() {
		return a_E.getXAvailableValues().intersection(b_E.getXAvailableValues());
	}

	protected double getY(double E, double Ep) {
		double aE = getA(E);
		double bE = getB(E);
		// The normalization depends on E through a, b and the cutoff E − U.
		return Math.exp(-Ep / getA(E)) / computeNormalizationConstant(E, aE, bE)*JMath.sinh(Math.sqrt(Ep*getB(E)));
	}

	protected double[] getEDiscontinuities(DoubleRange range){
		// Discontinuities of either tabulation, merged into one sorted array.
		return ArraysToolbox.mergeSortedArrays(a_E.getDiscontinuities(range), b_E.getDiscontinuities(range));
	}
	

	/**
	 * Normalization m·n − o built from k = (E − U)/a and l = a·b/4; E below U makes sqrt(k) and
	 * sqrt(b(E − U)) NaN.
	 */
	private double computeNormalizationConstant(double E, double aE, double bE){
		double k = (E-U)/aE;
		double l = (aE*bE)/4.;
		double m = 0.5*Math.sqrt((Math.PI*Math.pow(aE,3)*bE)/4.)*Math.exp(l);
		double n = JMath.erf(Math.sqrt(k)-Math.sqrt(l))+JMath.erf(Math.sqrt(k)+Math.sqrt(l));
		double o = aE*Math.exp(-k)*JMath.sinh(Math.sqrt(bE*(E-U)));
		
		double I = m*n-o;
		return (I);
	}

	private double getA(double E) {
		return a_E.getY(E);
	}

	private double getB(double E) {
		return b_E.getY(E);
	}
}
