/*
 * Gives the LF=7 simple fission spectrum as a partial energy distribution: the theta(E) table and
 * the constant U build a SimpleFissionSpectrumFunction, which evaluates g(E,E') for each E defined
 * by the theta table. E values, their range and their discontinuities all come from that table.
 */
package janus.format.endf.data.energydistrib;

import janus.data.FunctionVariableValues;
import janus.data.Variable;
import janus.format.endf.data.ENDF_Tabulated1;
import janus.format.endf.records.ENDF_TAB1;
import janus.math.DoubleRange;
import janus.math.JMath;
import janus.math.bd.BigDecimal;
import janus.view.plot.ContinuousPlotProperty;
import janus.view.plot.PlotProperty;

/**
 * Simple fission spectrum (LF=7), a Maxwellian cut at E' = E - U:
 * g(E,E') = sqrt(E')/I(E) exp(-E'/theta(E)), with
 * I = theta^(3/2) (sqrt(pi)/2 erf(sqrt(x)) - sqrt(x) exp(-x)) and x = (E-U)/theta.
 */
public class SimpleFissionSpectrum extends PartialEnergyDistribution {
	public static final long serialVersionUID = 5350643909130537284L;

	public SimpleFissionSpectrum(ENDF_TAB1 tab1_theta, BigDecimal U) {
		// U arrives as a BigDecimal from the record and is kept as a double.
		super(new SimpleFissionSpectrumFunction(tab1_theta, U.doubleValue()));
	}

	public PlotProperty getDefaultPlotProperty() {
		return new ContinuousPlotProperty();
	}

	public String getRepresentationName() {
		return "Simple fission spectrum";
	}

	/**
	 * The spectrum as a function of E and E'.
	 */
	static class SimpleFissionSpectrumFunction extends AbstractFunctionWithIntegrationConstant {
		public static final long serialVersionUID = 5350643909130537284L;

		private ENDF_Tabulated1 theta_E;

		SimpleFissionSpectrumFunction(ENDF_TAB1 tab1_theta, double U) {
			// U is passed to the superclass, which holds it as the field U read in getY.
			super(U);
			theta_E = new ENDF_Tabulated1(Variable.E, tab1_theta);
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
			double theta = theta_E.getY(E);
			// x is the cut E-U in units of theta; e.g. E = 3 MeV, U = 1 MeV and theta = 1 MeV give
			// x = 2.
			double x = (E - U) / theta;
			// norm is the integral of sqrt(E') exp(-E'/theta) from 0 to E-U, so g integrates to 1
			// over that range.
			double norm = Math.pow(theta, 1.5)
					* (Math.sqrt(Math.PI) / 2 * JMath.erf(Math.sqrt(x)) - Math.sqrt(x) * Math.exp(-x));
			return Math.sqrt(Ep) / norm * Math.exp(-Ep / theta);
		}

		protected double[] getEDiscontinuities(DoubleRange range) {
			return theta_E.getDiscontinuities(range);
		}
	}
}
