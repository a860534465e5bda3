/*
 * Checks how 11-column ENDF fields are read by E11dot0 and E11dot02, and how LIST, TAB1 and TAB2
 * records built in memory compare their header counts with the data added to them. It also checks
 * the columns of a decay line, three kinds of MF33 covariance component, the plot dimension of a
 * cross section with covariances, and the residual ZA of four reactions. Every record is made from
 * an ENDF_CONT header whose N1 and N2 give the counts that check() later compares with what was
 * added.
 */
package janus.format.endf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import janus.data.PhysDimension;
import janus.data.Variable;
import janus.database.DataTypeId;
import janus.format.endf.data.ENDF_Tabulated1;
import janus.format.endf.data.cross.covariances.CovarianceMatrixComponentNI_LB1;
import janus.format.endf.data.cross.covariances.CovarianceMatrixComponentNI_LB2;
import janus.format.endf.data.cross.covariances.CovarianceMatrixComponentNI_LB5;
import janus.format.endf.data.cross.covariances.ENDF_CrossSectionCovariancesComputed;
import janus.format.endf.data.decay.DecayLine;
import janus.format.endf.filters.E11dot0;
import janus.format.endf.filters.E11dot02;
import janus.format.endf.problems.ENDF_Exception;
import janus.format.endf.records.ENDF_CONT;
import janus.format.endf.records.ENDF_HEAD;
import janus.format.endf.records.ENDF_LIST;
import janus.format.endf.records.ENDF_TAB1;
import janus.format.endf.records.ENDF_TAB2;
import janus.math.bd.BigDecimal;

import org.junit.Test;

/**
 * The 11-column ENDF numbers and the rules of the LIST, TAB1 and TAB2 records.
 */
public class ENDF_RecordsTest {

	/**
	 * Converts to double so the assertions can use a zero tolerance; each expected literal must be
	 * the double nearest to the parsed decimal.
	 */
	private static double read(String field) {
		return E11dot0.readE11dot0FormatString(field).doubleValue();
	}

	@Test
	public void numberForms() {
		// The exponent sign may follow the mantissa with no E: 1.234567 times 10^5 gives 123456.7.
		assertEquals(123456.7, read(" 1.234567+5"), 0.0);
		assertEquals(-1.23456e-12, read("-1.23456-12"), 0.0);
		assertEquals(0.0253, read(" 2.530000-2"), 0.0);
		assertEquals(123456.7, read("1.234567E+05"), 0.0);
		// A Fortran D exponent and spaces on both sides are accepted as well.
		assertEquals(1000.0, read("  1.0D+3   "), 0.0);
		// A field with no point or exponent reads as that integer; a blank field reads as zero.
		assertEquals(92235.0, read("      92235"), 0.0);
		assertEquals(0.0, read("           "), 0.0);
		// Spaces inside the field are skipped: 2.5 with exponent +1 gives 25.
		assertEquals(25.0, read(" 2.5 + 1   "), 0.0);
		// The byte-array overload must give the same value as the String one.
		assertEquals(0.0253, E11dot0.readE11dot0FormatString(" 2.530000-2".getBytes()).doubleValue(), 0.0);
		// The exact value keeps the written decimals.
		assertEquals("1.500000", E11dot02.parseAsBigDecimal(" 1.500000+0").toString());
		// compareTo ignores the scale, so 1.234567+5 only has to equal 123456.7 in value.
		assertEquals(0, new BigDecimal("123456.7").compareTo(E11dot02.parseAsBigDecimal("1.234567+5")));
	}

	@Test
	public void badNumbersAreRefused() {
		// A stray letter, a lone sign, an exponent sign or E with no digits after it, and a second
		// point must each throw NumberFormatException.
		String[] bad = { "1.2x3", "-", "1.0+", "1.0E", "1.2.3" };
		for (int i = 0; i < bad.length; i++) {
			try {
				E11dot02.parseAsBigDecimal(bad[i]);
				fail(bad[i]);
			} catch (NumberFormatException e) {
				// expected
			}
		}
	}

	@Test
	public void recordsCheckTheirCounts() throws ENDF_Exception {
		// N1=1 interpolation range and N2=3 points, so check() fails until the third point is
		// added.
		ENDF_CONT header = new ENDF_CONT(BigDecimal.ZERO, new BigDecimal("2.5"), 0, 0, 1, 3);
		ENDF_TAB1 tab1 = new ENDF_TAB1(header);
		// The range ends at point 3 with law 2, which is the NBT and INT pair read back below.
		tab1.addInterpolationRange(3, 2);
		tab1.addData(1.0, 10.0);
		tab1.addData(2.0, 20.0);
		try {
			tab1.check();
			fail("NP=3 with 2 points");
		} catch (ENDF_Exception e) {
			// expected
		}
		tab1.addData(3.0, 30.0);
		tab1.check();
		assertArrayEquals(new double[] { 1.0, 2.0, 3.0 }, tab1.getX(), 0.0);
		assertArrayEquals(new int[] { 3 }, tab1.getNBT());

		// N1=2 announces two values, and both are added before check().
		ENDF_LIST list = new ENDF_LIST(new ENDF_CONT(BigDecimal.ZERO, BigDecimal.ONE, 0, 0, 2, 0));
		list.addData(new BigDecimal("0.5"));
		list.addData(new BigDecimal("1.5"));
		list.check();
		assertArrayEquals(new double[] { 0.5, 1.5 }, list.getData(), 0.0);

		// N2=2 distributions. The first added is a LIST and the second a TAB1, so one TAB2 can
		// hold both record kinds.
		ENDF_TAB2 tab2 = new ENDF_TAB2(new ENDF_CONT(BigDecimal.ZERO, BigDecimal.ZERO, 0, 0, 1, 2));
		tab2.addInterpolationRange(2, 2);
		tab2.addDistribution(list);
		try {
			tab2.check();
			fail("NZ=2 with 1 distribution");
		} catch (ENDF_Exception e) {
			// expected
		}
		tab2.addDistribution(tab1);
		tab2.check();
		// Index 1 is the TAB1 whose header C2 was 2.5, so the distributions keep the order in
		// which they were added.
		assertEquals(2.5, tab2.getDistributions()[1].getC2().doubleValue(), 0.0);

		// getZA gives the integer of C1: 92235.0 becomes 92235.
		assertEquals(92235, new ENDF_HEAD(new BigDecimal("92235.0"), new BigDecimal("233.0248"), 0, 0, 0, 0).getZA());
	}

	/** The columns of a decay line: RI as given under "Intensity", RI*FD under "Intensity normalized". */
	@Test
	public void decayLineColumnsFollowTheirHeaders() {
		// A LIST of N1=6 values, one decay line, whose third value (index 2) is the intensity RI.
		ENDF_LIST list = new ENDF_LIST(new ENDF_CONT(new BigDecimal("1173228"), new BigDecimal("3"), 0, 0, 6, 0));
		String[] ri = { "1", "0", "99.85", "0.03", "0", "0" };
		for (int i = 0; i < ri.length; i++)
			list.addData(new BigDecimal(ri[i]));
		DecayLine line = new DecayLine(list);
		String[] headers = line.getTableHeaders(0, false, false, false);
		// The third argument is the normalization FD of 0.01, so the normalized column is 99.85
		// times 0.01, which is 0.9985.
		Object[] cells = line.getTableCells(0, false, new BigDecimal("0.01"), BigDecimal.ZERO, false, false);
		assertEquals("Intensity", headers[2]);
		assertEquals(99.85, ((Number) cells[2]).doubleValue(), 1e-12);
		assertEquals("Intensity normalized", headers[4].trim());
		assertEquals(0.9985, ((Number) cells[4]).doubleValue(), 1e-12);
	}

	/**
	 * The LIST's N1 is the length of the data. Double.toString gives each BigDecimal the short
	 * decimal form of the double, for example "0.1".
	 */
	private static ENDF_LIST list(int l1, int l2, int n2, double[] data) {
		ENDF_LIST list = new ENDF_LIST(new ENDF_CONT(BigDecimal.ZERO, BigDecimal.ZERO, l1, l2, data.length, n2));
		for (int i = 0; i < data.length; i++)
			list.addData(new BigDecimal(Double.toString(data[i])));
		return list;
	}

	/**
	 * MF33 fractional components between the groups [2, 4] and [5, 8] or [20, 40], of averaged
	 * sections 2 and 3: F times both sections, whatever the group widths; LB=2 correlates
	 * different intervals.
	 */
	@Test
	public void fractionalCovarianceComponentsOfTwoGroups() throws ENDF_Exception {
		// Pairs of energy and F: F is 0.1 on [1, 10] and 0.2 on [10, 100]. The last F of 0 only
		// closes the grid. Groups [2, 4] and [5, 8] lie in the first interval and [20, 40] in the
		// second.
		double[] pairs = { 1, 0.1, 10, 0.2, 100, 0 };
		// LB=1: both groups fall in the same interval, so 0.1 times the sections 2 and 3 gives
		// 0.6.
		assertEquals(0.1 * 2 * 3, new CovarianceMatrixComponentNI_LB1(list(0, 1, 3, pairs)).getGroupCovariance(2, 4, 5, 8, 2, 3), 1e-12);
		// LB=2 multiplies the F of each group's interval: 0.1 times 0.2 times 2 times 3 gives
		// 0.12.
		assertEquals(0.1 * 2 * 0.2 * 3, new CovarianceMatrixComponentNI_LB2(list(0, 2, 3, pairs)).getGroupCovariance(2, 4, 20, 40, 2, 3), 1e-12);
		// LB=5 with L1=1 and three energies: the three values after the energies are the upper
		// triangle (1,1), (1,2), (2,2) of the two intervals. The groups pick (1,2)=0.002, which
		// gives 0.012.
		double[] triangle = { 1, 10, 100, 0.01, 0.002, 0.04 };
		assertEquals(0.002 * 2 * 3, new CovarianceMatrixComponentNI_LB5(list(1, 5, 3, triangle)).getGroupCovariance(2, 4, 20, 40, 2, 3), 1e-12);
	}

	/** A cross section with covariances is plotted in barns with error bars: its Y axis is a cross section. */
	@Test
	public void crossSectionWithCovariancesPlotsCrossSections() throws ENDF_Exception {
		ENDF_TAB1 tab1 = new ENDF_TAB1(new ENDF_CONT(BigDecimal.ZERO, BigDecimal.ZERO, 0, 0, 1, 2));
		tab1.addInterpolationRange(2, 2);
		tab1.addData(1.0, 10.0);
		tab1.addData(2.0, 20.0);
		PhysDimension y = new ENDF_CrossSectionCovariancesComputed(new ENDF_Tabulated1(Variable.E, tab1), null).getPlotTypeNeeded().getYDimension();
		assertEquals("Cross section", y.getName());
	}

	/** Residual nuclei of n + Fe56 for reactions emitting a deuteron or a triton and two alphas. */
	@Test
	public void residualOfDeuteronOrTritonAndTwoAlphas() throws ENDF_Exception {
		// n + 26056 forms 26057. MT35 removes a neutron, a deuteron and two alphas, leaving Z 21
		// and A 46. MT36 has a triton in place of the deuteron, which gives A 45. MT113 and MT114
		// give 46 and 47 without the neutron.
		assertEquals(21046, ENDF_DatabaseIdConverter.determineZAProduct(26056, DataTypeId.INTER_NEUTRON, 35));
		assertEquals(21045, ENDF_DatabaseIdConverter.determineZAProduct(26056, DataTypeId.INTER_NEUTRON, 36));
		assertEquals(21046, ENDF_DatabaseIdConverter.determineZAProduct(26056, DataTypeId.INTER_NEUTRON, 113));
		assertEquals(21047, ENDF_DatabaseIdConverter.determineZAProduct(26056, DataTypeId.INTER_NEUTRON, 114));
	}
}
