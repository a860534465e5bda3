package janus.format.endf.data.weighting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import janus.data.HistogramFunction;
import janus.data.Variable;
import janus.format.endf.data.ENDF_LogLogInterpolator;
import janus.format.endf.data.ENDF_Tabulated1;
import janus.format.endf.records.ENDF_CONT;
import janus.format.endf.records.ENDF_TAB1;
import janus.math.DoubleRange;
import janus.math.bd.BigDecimal;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;

/**
 * Group averages of a tabulated cross section: sum over each group of the integral of
 * sigma(E) phi(E) divided by the integral of phi(E).
 */
public class WeightingTest {

	/** sigma(E) = E, lin-lin from 0 to 20 eV. */
	private static ENDF_Tabulated1 linearSection() throws Exception {
		ENDF_TAB1 tab1 = new ENDF_TAB1(new ENDF_CONT(BigDecimal.ZERO, BigDecimal.ZERO, 0, 0, 1, 2));
		tab1.addInterpolationRange(2, 2);
		tab1.addData(0.0, 0.0);
		tab1.addData(20.0, 20.0);
		tab1.check();
		return new ENDF_Tabulated1(Variable.E, tab1);
	}

	private static HistogramFunction weigh(ENDF_Spectrum spectrum, GroupSet groups) throws Exception {
		return WeightedCrossSectionProducer.weigth(linearSection(), spectrum, groups, Variable.E, Variable.E,
				1e-8, null);
	}

	/** Integral of E^n exp(-E/t) from a to b, n = 1 or 2. */
	private static double maxwellMoment(int n, double t, double a, double b) {
		// Definite integral as the difference of the primitives at b and a.
		return primitive(n, t, b) - primitive(n, t, a);
	}

	private static double primitive(int n, double t, double E) {
		// Differentiating gives E exp(-E/t) for n=1 and E^2 exp(-E/t) otherwise. Any n other than
		// 1 takes the second form.
		return n == 1 ? -t * Math.exp(-E / t) * (E + t) : -t * Math.exp(-E / t) * (E * E + 2 * t * E + 2 * t * t);
	}

	@Test
	public void groupAveragesWithConstantAndMaxwellSpectra() throws Exception {
		double[] bounds = { 1, 2, 4, 10 };
		HistogramFunction constant = weigh(new ConstantSpectrum(new DoubleRange(1, 10), 3.0), new BoundsGroupSet(bounds));
		assertArrayEquals(bounds, constant.getXBounds(), 0.0);
		// With sigma(E)=E and a flat phi the average is the group midpoint: 1.5, 3, 7. The level
		// 3.0 cancels.
		assertArrayEquals(new double[] { 1.5, 3, 7 }, constant.getYValues(), 1e-6);

		double t = 2.0;
		HistogramFunction maxwell = weigh(new MaxwellSpectrum(new DoubleRange(1, 10), 1.0, t), new BoundsGroupSet(bounds));
		for (int i = 0; i < 3; i++) {
			// Second over first moment: with sigma(E)=E this is the average when phi is
			// proportional to E exp(-E/t).
			double expected = maxwellMoment(2, t, bounds[i], bounds[i + 1]) / maxwellMoment(1, t, bounds[i], bounds[i + 1]);
			assertEquals(expected, maxwell.getYValues()[i], 1e-6 * expected);
		}

		// Groups outside the spectrum are left out; a group it only partly covers keeps its whole
		// range, the spectrum being zero beyond its own: over [2, 4] with phi on [1, 3], 2.5.
		HistogramFunction partial = weigh(new ConstantSpectrum(new DoubleRange(1, 3), 1.0), new BoundsGroupSet(bounds));
		assertArrayEquals(new double[] { 1, 2, 4 }, partial.getXBounds(), 0.0);
		assertArrayEquals(new double[] { 1.5, 2.5 }, partial.getYValues(), 1e-6);
	}

	/** A 1/E spectrum read from a file, log-log between its points: its integral is a logarithm. */
	@Test
	public void groupAverageWithALogLogOneOverESpectrumFile() throws Exception {
		File file = File.createTempFile("spectrum", ".txt");
		file.deleteOnExit();
		FileWriter writer = new FileWriter(file);
		// Both points lie on 1/E, and log-log interpolation follows 1/E exactly between them.
		writer.write("1 1\n10 0.1\n");
		writer.close();
		XYSpectrum spectrum = new XYSpectrum(file.getPath(), ENDF_LogLogInterpolator.INSTANCE);
		HistogramFunction average = weigh(spectrum, new BoundsGroupSet(new double[] { 1, 10 }));
		// Integral of sigma*phi = E*(1/E) over [1, 10] is 9; the integral of 1/E is ln 10. This
		// gives about 3.909.
		assertEquals(9 / Math.log(10), average.getYValues()[0], 1e-6);
	}

	/** Far below theta, the fission spectrum sqrt(E) exp(-E/theta) integrates as (2/3) E^1.5. */
	@Test
	public void fissionSpectrumIntegralFarBelowTheta() {
		FissionSpectrum fission = new FissionSpectrum(new DoubleRange(1e-5, 2e7), 1.0, 1.29e6);
		// With theta = 1.29e6 eV, exp(-E/theta) stays within 1e-6 of 1 below 1 eV. The integral of
		// sqrt(E) from 1e-5 to 1 is (2/3)(1 - 1e-7.5).
		assertEquals(2.0 / 3.0, fission.getIntegral(new DoubleRange(1e-5, 1), 1e-8), 1e-5);
	}

	@Test
	public void groupSetsCheckTheirParameters() throws Exception {
		GroupSet uniform = new UniformGroupSet(1, 1000, 2);
		uniform.reset();
		int count = 0;
		Group last = null;
		while (uniform.hasMoreGroups()) {
			last = uniform.nextGroup();
			count++;
		}
		// Six groups over three decades, and a last lower bound of 10^2.5, mean the bounds are
		// evenly spaced in log E, two per decade.
		assertEquals(6, count);
		assertEquals(Math.sqrt(10) * 100, last.getIntegrationRange().getMin(), 1e-9);
		assertEquals(new DoubleRange(1, 1000), uniform.getDefinitionRange());

		// A lower bound of 0, bounds in decreasing order, and zero groups, expected to give
		// problem types 1, 5 and 2.
		double[][] bad = { { 0, 10, 2 }, { 10, 1, 2 }, { 1, 10, 0 } };
		int[] problemTypes = { 1, 5, 2 };
		for (int i = 0; i < bad.length; i++) {
			try {
				new UniformGroupSet(bad[i][0], bad[i][1], bad[i][2]);
				fail("accepted set " + i);
			} catch (BadGroupException e) {
				assertEquals(problemTypes[i], e.getProblemType());
			}
		}
		try {
			new ConstantSpectrum(new DoubleRange(1, 10), 0);
			fail("zero spectrum accepted");
		} catch (BadSpectrumException e) {
			assertEquals(5, e.getProblemType());
		}
	}
}
