/*
 * Runs two kinds of EXFOR checks. A malformed entry is parsed by the EXFOR filter through an
 * anonymous logger, which records each exception along with the refs and line it came with, and an
 * anonymous output, which records each put data. Unlike the other filter tests, the output here
 * supplies ArcDicResourceProvider as its dictionary provider. The second check converts EXFOR unit
 * codes, read through EXFOR_Units, into barn-based units and compares the factors.
 */
package janus.format.exfor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import janus.data.Data;
import janus.data.dictionaries.ArcDicEntry;
import janus.data.dictionaries.ArcDicProvider;
import janus.data.dictionaries.ArcDicResourceProvider;
import janus.data.dictionaries.codes.DataUnitCode;
import janus.db.AbsoluteRefs;
import janus.format.FormatFilterLogger;
import janus.format.FormatFilterOutput;
import janus.format.FormatRefs;
import janus.format.Location;
import janus.format.Position;
import janus.math.units.DoubleValue;
import janus.math.units.NuclearUnit;
import janus.math.units.Prefix;
import janus.math.units.SIUnit;
import janus.math.units.Unit;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * An EXFOR entry with a malformed record: the filter reports it to its logger with the refs and
 * line of the record, and puts the failed subentry without data.
 */
public class EXFOR_FilterTest {

	@Test
	public void malformedRecordIsReportedWithItsPlace() throws Exception {
		final List exceptions = new ArrayList();
		final List positions = new ArrayList();
		final List datas = new ArrayList();
		FormatFilterLogger logger = new FormatFilterLogger() {
			public void error(String message, FormatRefs formatRefs, Position filePosition) {
			}

			public void exception(Throwable t) {
				exceptions.add(t);
			}

			public void exception(Throwable t, FormatRefs formatRefs, Position filePosition) {
				exceptions.add(t);
				// Only this overload fills positions, with the refs' string form and the line
				// number, so the assertion on positions.get(0) also requires the exception to
				// arrive here.
				positions.add(formatRefs + " line " + filePosition.getLineNumber());
			}

			public void message(String message) {
			}

			public void warning(String messageType, String messageDetail, FormatRefs formatRefs, Position filePosition) {
			}
		};
		FormatFilterOutput output = new FormatFilterOutput() {
			public void put(AbsoluteRefs absRefs, Data data, FormatRefs formatRefs, Location location) {
				datas.add(data);
			}

			public ArcDicProvider getDicProvider() {
				return ArcDicResourceProvider.INSTANCE;
			}
		};
		File file = new File(getClass().getResource("/exfor/malformed.x4").toURI());
		EXFOR_Format.getInstance().getFilter().parse(EXFOR_Format.getInstance().open(file), output, logger, null, null);

		// Exactly one exception, with its message type and detail checked separately.
		assertEquals(1, exceptions.size());
		EXFOR_Exception e = (EXFOR_Exception) exceptions.get(0);
		assertEquals("ENDSUBENT : invalid N1", e.getMessageType());
		assertEquals("4X", e.getMessageDetail());
		assertTrue((String) positions.get(0), ((String) positions.get(0)).endsWith("12345.001 line 7"));
		// The failed subentry is still put once, with null data.
		assertEquals(1, datas.size());
		assertNull(datas.get(0));
	}

	/** Squared millibarns and millibarns per MeV squared convert to barns with their true factors. */
	@Test
	public void squaredUnitsConvertWithTheirFactors() {
		Unit b = NuclearUnit.BARN;
		Unit sr = SIUnit.STERADIAN;
		// MeV is built as the mega prefix applied to the electronvolt.
		Unit mev = Prefix.MEGA.unit(NuclearUnit.ELECTRONVOLT);
		Unit mb2PerSr2 = EXFOR_Units.getUnit(new DataUnitCode(new ArcDicEntry("MB2/SR2")));
		// One mb²/sr² is (1e-3 b)²/sr², a factor of 1e-6, checked to within 1e-18.
		assertEquals(1e-6, new DoubleValue(1.0, mb2PerSr2).doubleValue(b.pow(2).divide(sr.pow(2))), 1e-18);
		Unit mbPerSrMev2 = EXFOR_Units.getUnit(new DataUnitCode(new ArcDicEntry("MB/SR/MEV2")));
		// The units are checked to be homogeneous before the factor of the conversion is tested.
		assertTrue(mbPerSrMev2.isHomogeneous(b.divide(sr.multiply(mev.pow(2)))));
		// 1 mb/(sr·MeV²) is 1e-3 b/(sr·MeV²). Only the millibarn contributes a factor, since MeV²
		// appears on both sides.
		assertEquals(1e-3, new DoubleValue(1.0, mbPerSrMev2).doubleValue(b.divide(sr.multiply(mev.pow(2)))), 1e-15);
	}
}
