/*
 * Runs the ENDF filter on resource tapes, or on a decay tape edited in memory. Every put data goes
 * into a shared list that find and findIn search by class, and filterTape asserts that the logger
 * saw no problem. The other tests build ENDF records by hand (TAB1, TAB2 and LIST with CONT
 * headers) and check normalization numerically: integrals over E' with the function's own
 * integrator, and a Simpson sum over mu. Because datas is an instance field it grows across filter
 * calls within one test, and the decay test clears it between its two tapes.
 */
package janus.format.endf.data.resonances;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import janus.data.Data;
import janus.data.DataNode;
import janus.data.Function;
import janus.data.Parameters;
import janus.data.Variable;
import janus.data.VariableValuesFunctionQuery;
import janus.data.dictionaries.ArcDicProvider;
import janus.database.DataTypeId;
import janus.db.AbsoluteRefs;
import janus.format.FormatFilterLogger;
import janus.format.FormatFilterOutput;
import janus.format.FormatRefs;
import janus.format.Location;
import janus.format.Position;
import janus.format.endf.ENDF_Filter;
import janus.format.endf.ENDF_FilterContext;
import janus.format.endf.data.decay.DecayContinuousSpectrum;
import janus.format.endf.data.decay.DecayDiscreteSpectrum;
import janus.format.endf.data.decay.DecayGeneralInfo;
import janus.format.endf.data.decay.RadiationSpectra;
import janus.format.endf.data.decay.RuntimeDecayPathData;
import janus.format.endf.data.decay.btspec.DecayBTSPECBetaSpectrum;
import janus.format.endf.data.energyangledistrib.ContinuumEnergyAngle;
import janus.format.endf.data.energyangledistrib.KalbachMannFunction;
import janus.format.endf.data.energydistrib.MadlandAndNixSpectrum;
import janus.format.endf.data.energydistrib.SimpleFissionSpectrum;
import janus.format.endf.filters.ENDF_InputStream;
import janus.format.endf.records.ENDF_CONT;
import janus.format.endf.records.ENDF_LIST;
import janus.format.endf.records.ENDF_TAB1;
import janus.format.endf.records.ENDF_TAB2;
import janus.math.DoubleRange;
import janus.math.bd.BigDecimal;
import janus.math.units.NuclearUnit;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The resonance parameters (MF2) and the fission spectrum (MF5) of the test tape, read through
 * the ENDF filter; the MF5 laws are normalized over E'.
 */
public class MF2AndMF5FilterTest {

	private final List datas = new ArrayList();

	/**
	 * Holds only the latest message or exception, so an earlier problem in the same run is
	 * overwritten, but any non-null value fails the run.
	 */
	private String problem = null;

	private void filterTestTape() throws Exception {
		filterTape("u235-small.endf");
	}

	private void filterTape(String name) throws Exception {
		filterTape(name, getClass().getResourceAsStream("/endf/" + name));
	}

	/**
	 * Parses, closes the stream, then asserts that no problem was logged. The stream is closed
	 * even when the assertion would fail.
	 */
	private void filterTape(String name, InputStream in) throws Exception {
		FormatFilterOutput output = new FormatFilterOutput() {
			public void put(AbsoluteRefs absRefs, Data data, FormatRefs formatRefs, Location location) {
				datas.add(data);
			}

			public ArcDicProvider getDicProvider() {
				return null;
			}
		};
		FormatFilterLogger logger = new FormatFilterLogger() {
			public void error(String message, FormatRefs formatRefs, Position filePosition) {
				problem = message;
			}

			public void exception(Throwable t) {
				problem = t.toString();
			}

			public void exception(Throwable t, FormatRefs formatRefs, Position filePosition) {
				problem = t.toString();
			}

			public void message(String message) {
			}

			public void warning(String messageType, String messageDetail, FormatRefs formatRefs, Position filePosition) {
			}
		};
		new ENDF_Filter().parse(new ENDF_InputStream(in, new Position(new File(name))), output, logger,
				null, null);
		in.close();
		assertNull(problem);
	}

	/**
	 * Searches top-level data only, in put order, and returns the first instance of the class.
	 * Data nested in nodes is reached by findIn. Finding nothing throws an AssertionError naming
	 * the class.
	 */
	private Data find(Class dataClass) {
		for (int i = 0; i < datas.size(); i++) {
			if (dataClass.isInstance(datas.get(i))) {
				return (Data) datas.get(i);
			}
		}
		throw new AssertionError("no " + dataClass.getName());
	}

	/** The decay test tape with its text changed: each pair of arguments is a text and its replacement. */
	private void filterDecayTape(String[] changes) throws Exception {
		InputStream in = getClass().getResourceAsStream("/endf/co60-decay.endf");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// The resource is read whole into memory so that its text can be edited before parsing.
		for (int b = in.read(); b >= 0; b = in.read())
			bytes.write(b);
		in.close();
		// ISO-8859-1 maps each byte to one char and back, so untouched bytes come through the
		// re-encoding unchanged.
		String tape = bytes.toString("ISO-8859-1");
		for (int i = 0; i < changes.length; i += 2) {
			// Each searched text must be present, so an edit that matches nothing fails instead of
			// silently testing the unedited tape. replace changes every occurrence.
			assertTrue(changes[i], tape.indexOf(changes[i]) >= 0);
			tape = tape.replace(changes[i], changes[i + 1]);
		}
		filterTape("co60-decay.endf", new ByteArrayInputStream(tape.getBytes("ISO-8859-1")));
	}

	/** Integral over E' of a distribution at the incident energy E. */
	private static double integralOverEp(Function f, double E, double EpMax) {
		// The query leaves E' free and fixes E. The integral runs over [0, EpMax] with tolerance
		// 1e-6.
		VariableValuesFunctionQuery query = new VariableValuesFunctionQuery(f.getVariables());
		query.setRequestedVariable(Variable.E_PRIME);
		query.setFixedValue(Variable.E, E);
		return f.getIntegral(query, new DoubleRange(0, EpMax), 1e-6);
	}

	@Test
	public void resonancesAndFissionSpectrumOfTheTape() throws Exception {
		filterTestTape();

		MaterialResonancesData material = (MaterialResonancesData) find(MaterialResonancesData.class);
		IsotopeResonancesData[] isotopes = material.getIsotopesResonancesDatas();
		assertEquals(1, isotopes.length);
		// The tape gives a single isotope, with mass number 235.
		assertEquals(235, isotopes[0].getIsotopeId().getA());
		RangeResonancesData[] ranges = isotopes[0].getRangesResonancesDatas();
		assertEquals(1, ranges.length);
		assertTrue(ranges[0] instanceof BreitWignerResonancesData);
		// The range ends at 5 eV.
		assertEquals(5.0, ranges[0].getRangeEH().doubleValue(NuclearUnit.ELECTRONVOLT), 0.0);
		Resonance[] resonances = ((ResolvedRangeResonancesData) ranges[0]).getResonances();
		assertEquals(2, resonances.length);
		assertEquals(0, resonances[1].getL());
		// compareTo checks numeric value only, so "1.1345" matches however the parsed value is
		// scaled.
		assertEquals(0, new BigDecimal("1.1345").compareTo(resonances[1].getE0()));
		assertEquals(0, new BigDecimal("0.1631").compareTo(resonances[1].getParameters()[2]));
		assertEquals(2, ranges[0].getEValues().size());

		// LF=7, U=0: at E=1 MeV the spectrum holds one neutron over [0, E]
		SimpleFissionSpectrum spectrum = (SimpleFissionSpectrum) find(SimpleFissionSpectrum.class);
		// The upper limit is E itself (1e6), so the whole spectrum at E = 1 MeV must integrate to
		// 1 within 1e-3.
		assertEquals(1.0, integralOverEp(spectrum.getDistribution(), 1e6, 1e6), 1e-3);
	}

	@Test
	public void madlandNixSpectrumIsNormalized() throws Exception {
		// The CONT declares one interpolation range and two points. The range uses law 2,
		// linear-linear in ENDF, over both points, and the tabulated value rises from 1.0e6 at
		// 1e-5 to 1.1e6 at 2e7.
		ENDF_TAB1 tm = new ENDF_TAB1(new ENDF_CONT(new BigDecimal("1.05e6"), new BigDecimal("0.53e6"), 0, 0, 1, 2));
		tm.addInterpolationRange(2, 2);
		tm.addData(1e-5, 1.0e6);
		tm.addData(2e7, 1.1e6);
		tm.check();
		Function f = new MadlandAndNixSpectrum(tm).getDistribution();
		// At E = 1e6, integrated up to E' = 2.1e7, the distribution must give 1 within 1e-3.
		assertEquals(1.0, integralOverEp(f, 1e6, 2.1e7), 1e-3);
	}

	/** MF6 LAW=1 LANG=2: the Kalbach-Mann law over mu gives back f0(E,E'). */
	@Test
	public void kalbachMannIsNormalizedOverMu() throws Exception {
		// In ENDF terms the CONT declares NR = 1 interpolation range and NZ = 2 incident energies,
		// each with its LIST below.
		ENDF_TAB2 tab2 = new ENDF_TAB2(new ENDF_CONT(BigDecimal.ZERO, BigDecimal.ZERO, 2, 2, 1, 2));
		tab2.addInterpolationRange(2, 2);
		for (int i = 0; i < 2; i++) {
			// C2 is the incident energy: 1.2e7, then 2e7. NPL = 9 values and N2 = 3 outgoing
			// energies give three (E', f0, r) triples.
			ENDF_LIST list = new ENDF_LIST(new ENDF_CONT(BigDecimal.ZERO, new BigDecimal(i == 0 ? "1.2e7" : "2e7"), 0, 1, 9, 3));
			// Only the middle triple is nonzero: at E' = 1e6, f0 = 4e-7 and r = 0.3.
			String[] data = { "0", "0", "0", "1e6", "4e-7", "0.3", "5e6", "0", "0" };
			for (int j = 0; j < data.length; j++)
				list.addData(new BigDecimal(data[j]));
			tab2.addDistribution(list);
		}
		tab2.check();
		KalbachMannFunction km = new KalbachMannFunction(new ENDF_FilterContext(), 26056, new BigDecimal("55.454"),
				BigDecimal.ONE, BigDecimal.ONE, tab2, 16, DataTypeId.INTER_NEUTRON);
		Parameters p = new Parameters(new Variable[] { Variable.E, Variable.E_PRIME, Variable.MU });
		p.setValue(Variable.E, 2e7);
		p.setValue(Variable.E_PRIME, 1e6);
		// Simpson's rule over [-1, 1]
		int n = 200;
		// Simpson's rule with n = 200 (even, as the rule requires) and step h = 2/n = 0.01 over mu
		// in [-1, 1].
		double sum = 0;
		for (int k = 0; k <= n; k++) {
			p.setValue(Variable.MU, -1.0 + 2.0 * k / n);
			// Weights run 1, 4, 2, 4, …, 4, 1, and the sum times h/3 approximates the integral
			// over mu. The integral must equal f0 = 4e-7 to within 1e-12.
			sum += ((k == 0 || k == n) ? 1 : (k % 2 == 1) ? 4 : 2) * km.getY(p);
		}
		assertEquals(4e-7, sum * (2.0 / n) / 3, 1e-12);
	}

	/**
	 * MF8 MT457: a beta line of transition TYPE=8 (BTSPEC sums five terms), then a continuum with a
	 * covariance LIST (LCOV=1), before the gamma lines; and a stable nuclide, whose half-life is 0
	 * and whose decay mode is RTYP=0.
	 */
	@Test
	public void decaySpectraAndAStableNuclide() throws Exception {
		// The whole record line is kept in one string so that it serves both as search text and as
		// the start of its own replacement.
		String modes = " 1.000000+0 0.000000+0 2.822900+6 2.100000+1 1.000000+0 0.000000+02725 8457    5\n";
		// Two edits: one line changed in place, and nine record lines inserted after the modes
		// line, all in the tape's fixed 80-column layout.
		filterDecayTape(new String[] {
				"          0          12725 8457    1", "          0          22725 8457    1",
				modes, modes
						+ " 0.000000+0 1.000000+0          2          0          6          12725 8457    5\n"
						+ " 1.000000+0 0.000000+0 9.580000+4 1.000000+2 1.000000+0 0.000000+02725 8457    5\n"
						+ " 3.180000+5 1.000000+0          0          0          6          02725 8457    5\n"
						+ " 1.000000+0 8.000000+0 9.990000-1 1.000000-3 0.000000+0 0.000000+02725 8457    5\n"
						+ " 1.000000+0 0.000000+0          0          1          1          22725 8457    5\n"
						+ "          2          2                                            2725 8457    5\n"
						+ " 0.000000+0 6.289308-6 3.180000+5 0.000000+0                      2725 8457    5\n"
						+ " 0.000000+0 0.000000+0          2          0          4          22725 8457    5\n"
						+ " 0.000000+0 1.000000-2 3.180000+5 0.000000+0                      2725 8457    5\n" });
		// The RadiationSpectra holds both spectra somewhere beneath it, and findIn searches it
		// recursively.
		Data beta = find(RadiationSpectra.class);
		assertTrue(findIn(beta, DecayContinuousSpectrum.class) != null);
		assertTrue(findIn(beta, DecayBTSPECBetaSpectrum.class) != null);
		assertEquals(2, ((DecayDiscreteSpectrum) find(DecayDiscreteSpectrum.class)).getDecayLines().length);

		// Cleared so that find sees only the data of the second, edited tape.
		datas.clear();
		// The second tape zeroes one pair of fields and swaps the modes line, which the method's
		// javadoc describes as making the nuclide stable.
		filterDecayTape(new String[] {
				" 1.663440+8 1.900000+4", " 0.000000+0 0.000000+0",
				modes, " 0.000000+0 0.000000+0 0.000000+0 0.000000+0 1.000000+0 0.000000+02725 8457    5\n" });
		DecayGeneralInfo info = (DecayGeneralInfo) find(DecayGeneralInfo.class);
		assertTrue(info.isStable());
		assertEquals(0, info.getDecayModes()[0].getRTYP().signum());
		// No RuntimeDecayPathData may be put for the stable nuclide.
		for (int i = 0; i < datas.size(); i++)
			assertFalse(datas.get(i) instanceof RuntimeDecayPathData);
	}

	/**
	 * A depth-first search: it returns the data itself if it matches, otherwise the first match
	 * among a node's children in order, otherwise null.
	 */
	private static Data findIn(Data data, Class dataClass) {
		if (dataClass.isInstance(data))
			return data;
		if (data instanceof DataNode) {
			Data[] children = ((DataNode) data).getDatas();
			for (int i = 0; i < children.length; i++) {
				Data found = findIn(children[i], dataClass);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/** MF6 LAW=1 LANG=12: f(mu,E,E') is f0(E,E') times the tabulated p(mu) (normalized to 1). */
	@Test
	public void tabulatedCosinesOfAContinuumTimesF0() throws Exception {
		filterTape("fe56-mf6-lang12.endf");
		// The loop stops at the first top-level data holding a ContinuumEnergyAngle. If none holds
		// one, continuum stays null and the getFunction call below fails.
		Data continuum = null;
		for (int i = 0; i < datas.size() && continuum == null; i++)
			continuum = findIn((Data) datas.get(i), ContinuumEnergyAngle.class);
		Function f = ((ContinuumEnergyAngle) continuum).getFunction();
		Parameters p = new Parameters(new Variable[] { Variable.E, Variable.E_PRIME, Variable.MU });
		p.setValue(Variable.E, 2e7);
		p.setValue(Variable.E_PRIME, 1e6);
		// At E = 2e7, E' = 1e6 and mu = 0 the expected value is f0 times p(0): 4e-7 × 0.5 = 2e-7.
		p.setValue(Variable.MU, 0.0);
		// f0 = 4e-7 and p(0) = 0.5
		assertEquals(2e-7, f.getY(p), 1e-15);
	}
}
