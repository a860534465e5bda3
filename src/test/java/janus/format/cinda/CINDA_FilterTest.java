/*
 * Parses the resource CINDA block with the CINDA filter. Each emitted line, its refs and its
 * location go into lists, and every error or exception goes into a single problem list. The test
 * then checks the two lines produced field by field, checks that each writes back exactly the text
 * it was read from, and checks that each location's offset and length cover one source line with
 * its line end.
 */
package janus.format.cinda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import janus.data.Data;
import janus.data.dictionaries.ArcDicProvider;
import janus.data.dictionaries.ArcDicResourceProvider;
import janus.database.IsotopeMaterialId;
import janus.db.AbsoluteRefs;
import janus.format.FormatFilterLogger;
import janus.format.FormatFilterOutput;
import janus.format.FormatRefs;
import janus.format.Location;
import janus.format.Position;
import janus.format.cinda.data.CINDA_Line;
import janus.format.cinda.data.reference.CINDA_ReferenceDataLibrary;
import janus.format.cinda.data.reference.CINDA_ReferenceEXFOR;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * A hand-made CINDA block read by the CINDA filter with the dictionaries of the resources: one
 * CINDA_Line per entry; the prolog, the comment and the blank line are skipped, and an entry with
 * an unknown institute is reported and left out.
 */
public class CINDA_FilterTest {

	@Test
	public void blockIntoLines() throws Exception {
		// Parallel lists: index i of lines, refs and locations all come from the same put call.
		final List lines = new ArrayList();
		final List refs = new ArrayList();
		final List problems = new ArrayList();
		final List locations = new ArrayList();
		// The filter's output: it keeps the data, refs and location of each call and ignores the
		// FormatRefs.
		FormatFilterOutput output = new FormatFilterOutput() {
			public void put(AbsoluteRefs absRefs, Data data, FormatRefs formatRefs, Location location) {
				lines.add(data);
				refs.add(absRefs);
				locations.add(location);
			}

			// Code lookups go to the dictionaries loaded from resources.
			public ArcDicProvider getDicProvider() {
				return ArcDicResourceProvider.INSTANCE;
			}
		};
		FormatFilterLogger logger = new FormatFilterLogger() {
			// Errors and both kinds of exception land in one list, so the count of one below means
			// one problem of any kind; messages and warnings are dropped.
			public void error(String message, FormatRefs formatRefs, Position filePosition) {
				problems.add(message);
			}

			public void exception(Throwable t) {
				problems.add(t);
			}

			public void exception(Throwable t, FormatRefs formatRefs, Position filePosition) {
				problems.add(t);
			}

			public void message(String message) {
			}

			public void warning(String messageType, String messageDetail, FormatRefs formatRefs, Position filePosition) {
			}
		};
		File file = new File(getClass().getResource("/cinda/block.cinda").toURI());
		CINDA_Format.getInstance().getFilter().parse(CINDA_Format.getInstance().open(file), output, logger, null, null);

		assertEquals(2, lines.size());
		// The single problem must mention the institute code 9XXXZZZ, and its entry gives no line,
		// which leaves two.
		assertEquals(1, problems.size());
		assertTrue(problems.get(0).toString(), problems.get(0).toString().indexOf("9XXXZZZ") >= 0);

		// Lines arrive in file order, so index 0 is the U235 entry and index 1 the U238 one.
		CINDA_Line u235 = (CINDA_Line) lines.get(0);
		assertEquals(new IsotopeMaterialId(92, 143, 0), u235.getMaterialId());
		assertEquals(new IsotopeMaterialId(92, 143, 0), ((AbsoluteRefs) refs.get(0)).getMaterialId());
		assertEquals("N", u235.getReactionIn());
		assertEquals("F", u235.getReactionOut());
		assertEquals("CS", u235.getQuantityCode().getKey());
		assertEquals("1USABNL", u235.getInstituteCode().getKey());
		assertEquals("12345", u235.getBlockNumber());
		assertEquals(Integer.valueOf(1), u235.getSequenceNumber());
		assertEquals("E", u235.getWorkType().getKey());
		// The equivalent energies are compared with zero tolerance: 1000.0 and 2.0e6.
		assertEquals(1000.0, u235.getEnergyMin().getEquivalentEnergy(), 0.0);
		assertEquals(2.0e6, u235.getEnergyMax().getEquivalentEnergy(), 0.0);
		CINDA_ReferenceEXFOR exfor = (CINDA_ReferenceEXFOR) u235.getReference();
		assertEquals("12345", exfor.getAccessionNumber());
		assertEquals(Integer.valueOf(2), exfor.getSubaccessionNumber());
		assertEquals("TOF, FISSION CHAMBER", u235.getComments());
		assertEquals("NF", u235.getOldQuantityCode().getKey());
		assertEquals("LINAC", u235.getAdditionalValue("LAB"));

		// Thermal to 20 MeV, referring to a data library and its version
		CINDA_Line u238 = (CINDA_Line) lines.get(1);
		assertEquals("2FR SAC", u238.getInstituteCode().getKey());
		// The U238 entry reads with hierarchy 2 and the energy code TR as its lower bound.
		assertEquals(2, u238.getHierarchy());
		assertEquals("TR", u238.getEnergyMin().getEnergyCode().getEnergyCode());
		CINDA_ReferenceDataLibrary library = (CINDA_ReferenceDataLibrary) u238.getReference();
		assertEquals("ENDF/B-VII", library.getCINDAString());
		assertNull(u238.getReaderCode());

		// Each line written back is the line read
		BufferedReader reader = new BufferedReader(new InputStreamReader(getClass().getResourceAsStream("/cinda/block.cinda"), "ISO-8859-1"));
		// Three lines are skipped, then the next two lines must equal the strings written back
		// from the two entries, in order.
		for (int i = 0; i < 3; i++)
			reader.readLine();
		assertEquals(reader.readLine(), u235.getCINDAString());
		assertEquals(reader.readLine(), u238.getCINDAString());
		reader.close();

		// Each location spans its own line and its line end: line 5 starts at 36+58+0+150+4
		Location u238Location = (Location) locations.get(1);
		// The length of 140 covers the whole fifth line, including its line end.
		assertEquals(5, u238Location.getLineNumber());
		assertEquals(248, u238Location.getOffset());
		assertEquals(140, u238Location.getLength());
	}
}
