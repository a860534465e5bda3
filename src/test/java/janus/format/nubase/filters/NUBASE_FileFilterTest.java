/*
 * Parses a small NUBASE table through the NUBASE filter and checks fields of the NubaseLine nodes
 * it puts. One test checks a line whose half-life columns were rewritten in a copy of the table.
 * The last two tests parse decay-mode strings directly with NubaseDecayModes.
 */
package janus.format.nubase.filters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import janus.data.Data;
import janus.data.dictionaries.ArcDicProvider;
import janus.database.IsotopeMaterialId;
import janus.db.AbsoluteRefs;
import janus.format.FormatFilterLoggerDebug;
import janus.format.FormatFilterOutput;
import janus.format.FormatRefs;
import janus.format.Location;
import janus.format.nubase.NUBASE_Format;
import janus.format.nubase.NUBASE_Refs;
import janus.format.nubase.data.NubaseDecayModes;
import janus.format.nubase.data.NubaseLine;
import janus.view.text.InfoProducer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * A hand-made NUBASE table read by the NUBASE filter: one NubaseLine per nuclide state.
 */
public class NUBASE_FileFilterTest {

	@Test
	public void tableGivesOneLinePerState() throws Exception {
		final List lines = new ArrayList();
		final List refs = new ArrayList();
		FormatFilterOutput output = new FormatFilterOutput() {
			public void put(AbsoluteRefs absRefs, Data data, FormatRefs formatRefs, Location location) {
				lines.add(data);
				refs.add(formatRefs);
			}

			public ArcDicProvider getDicProvider() {
				return null;
			}
		};
		File file = new File(getClass().getResource("/nubase/nubase.txt").toURI());
		NUBASE_Format.getInstance().getFilter().parse(NUBASE_Format.getInstance().open(file), output, new FormatFilterLoggerDebug(), null, null);

		// Five states, one node each. Index 1 is stable, with a mass excess of 7288.97061 and no
		// main decay mode.
		assertEquals(5, lines.size());
		NubaseLine h1 = (NubaseLine) lines.get(1);
		assertTrue(h1.getHalfLife().isStable());
		assertEquals(7288.97061, h1.getMassExcess().getValue(), 1e-9);
		assertNull(h1.getDecayModes().getMainDecayMode());

		// 60Co isomer: state 1, 10.467 minutes, 2+, mainly IT
		NubaseLine co60m = (NubaseLine) lines.get(3);
		// Z 27 with 33 neutrons (60 minus 27) in state 1, the same state that NUBASE_Refs reports.
		assertEquals(new IsotopeMaterialId(27, 33, 1), co60m.getIsotopeId());
		assertEquals(Integer.valueOf(1), ((NUBASE_Refs) refs.get(3)).getState());
		// The half-life value times its unit in seconds: 10.467 minutes is 628.02 s.
		assertEquals(628.02, co60m.getHalfLife().getValue() * co60m.getHalfLifeUnit().getSecondsValue(), 1e-9);
		assertEquals(2.0, co60m.getSpinParity().getSpinDouble(), 0.0);
		assertEquals(1, co60m.getSpinParity().getParity());
		assertEquals("IT", co60m.getDecayModes().getMainDecayMode().getNubaseDecayCodeStr());
		// The excitation energy is kept as the string written in the table.
		assertEquals("58.59", co60m.getExcitationEnergy().getNubaseString());

		// 235U: 7/2-, 704 My, ENSDF archival year 2001
		NubaseLine u235 = (NubaseLine) lines.get(4);
		// Spin 7/2 is 3.5, and parity minus is -1.
		assertEquals(3.5, u235.getSpinParity().getSpinDouble(), 0.0);
		assertEquals(-1, u235.getSpinParity().getParity());
		assertEquals(2001, u235.getENSDFArchivalYear().getYear());

		// The renderer shows a line in its information view
		assertTrue(u235.getDataId().isProducer(InfoProducer.class));
		// The information view lists the spin and parity in the form "7/2-".
		assertTrue(((InfoProducer) u235).getInfoHTML().getDataList().contains("Spin and parity : 7/2-\n"));
	}

	/** A half-life from systematics carries '#' in its value and in its uncertainty. */
	@Test
	public void systematicHalfLifeIsRead() throws Exception {
		File file = new File(getClass().getResource("/nubase/nubase.txt").toURI());
		String co60m = (String) Files.readAllLines(file.toPath(), StandardCharsets.ISO_8859_1).get(3);
		File systematic = File.createTempFile("nubase", ".txt");
		systematic.deleteOnExit();
		// Columns 60 to 77 are replaced by exactly 18 characters, so the columns after them stay
		// where the parser expects them. The written file holds only this one line.
		Files.write(systematic.toPath(), (co60m.substring(0, 60) + "    150# ms 50#   " + co60m.substring(78) + "\n").getBytes(StandardCharsets.ISO_8859_1));
		final List lines = new ArrayList();
		FormatFilterOutput output = new FormatFilterOutput() {
			public void put(AbsoluteRefs absRefs, Data data, FormatRefs formatRefs, Location location) {
				lines.add(data);
			}

			public ArcDicProvider getDicProvider() {
				return null;
			}
		};
		NUBASE_Format.getInstance().getFilter().parse(NUBASE_Format.getInstance().open(systematic), output, new FormatFilterLoggerDebug(), null, null);
		assertEquals(1, lines.size());
		// The '#' marking a systematic value is kept in the uncertainty string.
		assertEquals("50#", ((NubaseLine) lines.get(0)).getHalfLifeUncertainty().getNubaseString());
	}

	/** An intensity bound is shown with the sign read: B- more than 50 %, alpha less than 3 %. */
	@Test
	public void decayIntensityBoundKeepsItsSign() throws Exception {
		// Modes are separated by ';'. A bound such as '>' or '<' between the mode and the
		// intensity is shown before the percent value.
		NubaseDecayModes modes = new NubaseDecayModes("B->50;A<3");
		assertEquals("\u03b2->50%", modes.getModes()[0].toUnicodeShortString());
		assertEquals("\u03b1<3%", modes.getModes()[1].toUnicodeShortString());
	}

	/** The isotopic abundance is shown with its uncertainty: 92.5(4) %. */
	@Test
	public void isotopicAbundanceIsShown() throws Exception {
		// The uncertainty 4 applies to the last written digit of 92.5, which gives 0.4.
		assertEquals("92.5 +/- 0.4 %", new NubaseDecayModes("IS=92.5 4;B-=100").getIsotopicAbundanceUnicodeString());
	}
}
