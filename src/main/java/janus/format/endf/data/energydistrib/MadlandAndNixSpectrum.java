package janus.format.endf.data.energydistrib;

import janus.data.FunctionVariableValues;
import janus.data.Variable;
import janus.format.endf.data.ENDF_Tabulated1;
import janus.format.endf.records.ENDF_TAB1;
import janus.math.DoubleRange;
import janus.math.JMath;
import janus.view.plot.ContinuousPlotProperty;
import janus.view.plot.PlotProperty;

/**
 * Energy-dependent fission neutron spectrum of Madland and Nix (LF=12): the mean of the spectra of
 * the light and heavy fragments, g(E') = (g(E',EFL) + g(E',EFH)) / 2, with
 * g(E',EF) = (u2^(3/2) E1(u2) - u1^(3/2) E1(u1) + gamma(3/2,u2) - gamma(3/2,u1)) / (3 sqrt(EF TM)),
 * u1 = (sqrt(E') - sqrt(EF))^2 / TM, u2 = (sqrt(E') + sqrt(EF))^2 / TM, TM tabulated against E.
 */
public class MadlandAndNixSpectrum extends PartialEnergyDistribution {
	public static final long serialVersionUID = 5350643909130537284L;

	/**
	 * @param tab1_TM EFL in C1, EFH in C2 (eV), TM(E) tabulated.
	 */
	public MadlandAndNixSpectrum(ENDF_TAB1 tab1_TM) {
		super(new MadlandAndNixFunction(tab1_TM));
	}

	public PlotProperty getDefaultPlotProperty() {
		return new ContinuousPlotProperty();
	}

	public String getRepresentationName() {
		return "Madland and Nix spectrum";
	}

	/**
	 * The spectrum as a function of E and E'. The law has no upper bound in E'; it is cut at
	 * E' = E + Emax (Emax the highest energy of the TM table), where the spectrum is negligible.
	 */
	static class MadlandAndNixFunction extends AbstractFunctionWithIntegrationConstant {
		public static final long serialVersionUID = 5350643909130537284L;

		private ENDF_Tabulated1 TM_E;

		private double EFL;

		private double EFH;

		MadlandAndNixFunction(ENDF_TAB1 tab1_TM) {
			// U is minus the last E of the TM table, so the cut E'=E-U becomes E'=E+Emax. A last x
			// of 2e7 eV gives U=-2e7. An empty x array throws ArrayIndexOutOfBoundsException here.
			super(-tab1_TM.getX()[tab1_TM.getX().length - 1]);
			TM_E = new ENDF_Tabulated1(Variable.E, tab1_TM);
			EFL = tab1_TM.getC1().doubleValue();
			EFH = tab1_TM.getC2().doubleValue();
		}

		protected boolean isDefinedForE(double EValue) {
			return TM_E.isDefined(EValue);
		}

		protected DoubleRange getERange() {
			return TM_E.getXRange(false);
		}

		protected double getEMax() {
			return TM_E.getXRange(false).getMax();
		}

		protected FunctionVariableValues getEValues() {
			return TM_E.getXAvailableValues();
		}

		protected double getY(double E, double Ep) {
			double TM = TM_E.getY(E);
			return (g(Ep, EFL, TM) + g(Ep, EFH, TM)) / 2;
		}

		private static double g(double Ep, double EF, double TM) {
			// At Ep=EF, u1 is 0. E1 then returns 0 and gamma32 returns 0, so the u1 terms vanish.
			double u1 = JMath.sqr(Math.sqrt(Ep) - Math.sqrt(EF)) / TM;
			double u2 = JMath.sqr(Math.sqrt(Ep) + Math.sqrt(EF)) / TM;
			// EF or TM equal to 0 makes the denominator 0.
			return (Math.pow(u2, 1.5) * E1(u2) - Math.pow(u1, 1.5) * E1(u1)
					+ gamma32(u2) - gamma32(u1)) / (3 * Math.sqrt(EF * TM));
		}

		/**
		 * Lower incomplete gamma function gamma(3/2, x).
		 */
		private static double gamma32(double x) {
			// At x=1: 0.886227*erf(1) - exp(-1) = 0.746824 - 0.367879, about 0.378945.
			return Math.sqrt(Math.PI) / 2 * JMath.erf(Math.sqrt(x)) - Math.sqrt(x) * Math.exp(-x);
		}

		/**
		 * Exponential integral E1(x) for x >= 0: power series up to 1, continued fraction beyond.
		 * x^(3/2) E1(x) goes to 0 with x, so E1(0) is taken as 0 there.
		 */
		static double E1(double x) {
			if (x <= 0) {
				return 0;
			}
			if (x <= 1) {
				double sum = 0;
				double term = 1;
				for (int k = 1; k < 100; k++) {
					// term is (-x)^k/k!, and each addition is term/k. The loop sums the series of
					// E1 without the -gamma - ln(x) part.
					term *= -x / k;
					double add = term / k;
					sum += add;
					if (Math.abs(add) < 1e-16 * Math.abs(sum)) {
						break;
					}
				}
				// The constant is the Euler–Mascheroni constant.
				return -0.5772156649015329 - Math.log(x) - sum;
			}
			// modified Lentz evaluation of the continued fraction
			double b = x + 1;
			// c starts very large so that the first update gives c close to b.
			double c = 1e300;
			double d = 1 / b;
			double h = d;
			for (int i = 1; i < 200; i++) {
				// Partial numerators are -i^2 and denominators x+1, x+3, x+5, and so on. The loop
				// stops after 199 terms even if it has not converged.
				double an = -(double) i * i;
				b += 2;
				d = 1 / (an * d + b);
				c = b + an / c;
				double del = c * d;
				h *= del;
				if (Math.abs(del - 1) < 1e-15) {
					break;
				}
			}
			// h holds the continued fraction without its exp(-x) factor.
			return h * Math.exp(-x);
		}

		protected double[] getEDiscontinuities(DoubleRange range) {
			return TM_E.getDiscontinuities(range);
		}
	}
}
