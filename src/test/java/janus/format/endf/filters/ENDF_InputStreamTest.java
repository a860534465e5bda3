/*
 * Reads the bundled U-235 test tape record by record through ENDF_InputStream, checking each
 * record kind in the order it appears on the tape. It also reads a TAB2 of TAB1 records from
 * inline text, and runs ENDF_Filter over the whole tape or over its first lines. The filter helper
 * records every put node with its references in parallel lists, and every logged error or
 * exception in problems; find and y then search those lists. JUnit makes a new instance for each
 * test method, so the lists start empty in each test.
 */
package janus.format.endf.filters;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import janus.data.Data;
import janus.data.DataFunctionStored;
import janus.data.dictionaries.ArcDicProvider;
import janus.database.IsotopeMaterialId;
import janus.database.MaterialDatablockId;
import janus.database.endf.ReactionId;
import janus.db.AbsoluteRefs;
import janus.format.FormatFilterLogger;
import janus.format.FormatFilterOutput;
import janus.format.FormatRefs;
import janus.format.Location;
import janus.format.Position;
import janus.format.endf.ENDF_Filter;
import janus.format.endf.ENDF_FilterContext;
import janus.format.endf.data.ENDF_Tabulated1;
import janus.format.endf.data.ENDF_TextualInformations;
import janus.format.endf.data.cross.ENDF_CrossSection;
import janus.format.endf.data.fission.ENDF_ParentFissionYields;
import janus.format.endf.data.fission.Yield;
import janus.format.endf.data.neutronproduction.ENDF_TabulatedNeutronProductionData;
import janus.format.endf.files.ENDF_MF1Filter;
import janus.format.endf.problems.ENDF_Exception;
import janus.format.endf.problems.ENDF_UnexpectedEOFException;
import janus.format.endf.records.ENDF_CONT;
import janus.format.endf.records.ENDF_Directory;
import janus.format.endf.records.ENDF_HEAD;
import janus.format.endf.records.ENDF_LIST;
import janus.format.endf.records.ENDF_TAB1;
import janus.format.endf.records.ENDF_TAB2;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The records of the test tape read from text by ENDF_InputStream, a truncated tape, and the
 * whole material filtered into its data nodes.
 */
public class ENDF_InputStreamTest {

	/** A TAB2 of two TAB1 (MF6-like), then the same with its last line in another section. */
	private static final String TAB2 =
		  " 0.000000+0 0.000000+0          0          0          1          29228 6  2    1\n"
		+ "          2          2                                            9228 6  2    2\n"
		+ " 0.000000+0 1.000000+6          0          0          1          29228 6  2    3\n"
		+ "          2          2                                            9228 6  2    4\n"
		+ "-1.000000+0 5.000000-1 1.000000+0 5.000000-1                      9228 6  2    5\n"
		+ " 0.000000+0 2.000000+7          0          0          1          29228 6  2    6\n"
		+ "          2          2                                            9228 6  2    7\n";

	/**
	 * The data line of the second TAB1 is kept apart, so tests can drop it or change its MT
	 * column.
	 */
	private static final String TAB2_LAST = "-1.000000+0 2.500000-1 1.000000+0 7.500000-1                      9228 6  2    8\n";

	/**
	 * Entry i of refsList holds the references of entry i of datas.
	 */
	private final List refsList = new ArrayList();
	private final List datas = new ArrayList();
	private final List problems = new ArrayList();

	private static ENDF_InputStream stream(String text) throws Exception {
		// ISO-8859-1 gives one byte per character, so the 80-column layout is kept. The file in
		// Position is only a name for locating messages.
		return new ENDF_InputStream(new ByteArrayInputStream(text.getBytes("ISO-8859-1")), new Position(new File("t.endf")));
	}

	/** The first n lines of the test tape (all if n < 0). */
	private String tape(int n) throws Exception {
		BufferedReader reader = new BufferedReader(new InputStreamReader(getClass().getResourceAsStream("/endf/u235-small.endf"), "ISO-8859-1"));
		StringBuffer sb = new StringBuffer();
		String line;
		// The count is checked before readLine, so no line past the n-th is consumed.
		for (int i = 0; (n < 0 || i < n) && (line = reader.readLine()) != null; i++)
			sb.append(line).append('\n');
		reader.close();
		return sb.toString();
	}

	private void filter(String text) throws Exception {
		FormatFilterOutput output = new FormatFilterOutput() {
			public void put(AbsoluteRefs absRefs, Data data, FormatRefs formatRefs, Location location) {
				refsList.add(absRefs);
				datas.add(data);
			}

			public ArcDicProvider getDicProvider() {
				return null;
			}
		};
		FormatFilterLogger logger = new FormatFilterLogger() {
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
		// The logger keeps errors and exceptions but ignores messages and warnings, so a warning
		// never counts as a problem.
		new ENDF_Filter().parse(stream(text), output, logger, null, null);
	}

	private Data find(Class dataClass, int MT) {
		for (int i = 0; i < datas.size(); i++) {
			// An MT below zero matches any datablock. Otherwise the reference's datablock id must
			// equal ReactionId(MT). The first match in put order is returned.
			if (dataClass.isInstance(datas.get(i))
					&& (MT < 0 || new ReactionId(MT).equals(((AbsoluteRefs) refsList.get(i)).getDatablockId())))
				return (Data) datas.get(i);
		}
		// A missing node fails the test with its class and MT, not with a null later on.
		throw new AssertionError("no " + dataClass.getName() + " MT=" + MT);
	}

	private static double y(Data data, double x) {
		// Only nodes stored as DataFunctionStored with an ENDF_Tabulated1 function can be
		// evaluated this way.
		return ((ENDF_Tabulated1) ((DataFunctionStored) data).getFunction()).getY(x);
	}

	@Test
	public void eachRecordKindOfTheTape() throws Exception {
		ENDF_InputStream in = stream(tape(-1));
		// The tape identification line must be read before the first HEAD.
		assertEquals(2, in.readTPID());

		ENDF_HEAD head = in.parseHEAD(null);
		assertEquals(92235, head.getZA());
		assertEquals(233.0248, head.getAWR().doubleValue(), 0.0);
		assertEquals(1, head.getL1());
		// The last MAT and MT come from the control columns of the line just parsed.
		assertEquals(9228, in.getLastMAT());
		assertEquals(451, in.getLastMT());
		// The first CONT after the HEAD is skipped. The third gives C2 2e7. The fourth gives 3
		// text lines in N1 and 7 directory entries in N2, which parseDirectory(7) reads after the
		// text.
		in.parseCONT();
		ENDF_CONT cont = in.parseCONT();
		assertEquals(2.0e7, cont.getC2().doubleValue(), 0.0);
		assertEquals(7, cont.getN2());
		cont = in.parseCONT();
		assertEquals(3, cont.getN1());
		assertEquals(7, cont.getN2());
		assertTrue(in.parseTEXT().getHL().startsWith(" 92-U -235 TEST"));
		in.parseTEXT();
		// The third text line is 66 characters long: the whole data width of a line, without the
		// control columns.
		assertEquals(66, in.parseTEXT().getHL().length());
		ENDF_Directory directory = in.parseDirectory(7);
		assertEquals(1, directory.getCurrentEntryMF());
		assertEquals(451, directory.getCurrentEntryMT());
		// The cursor starts on entry 1 (MF1 MT451), so six steps reach entry 7, MF8 MT454.
		for (int i = 0; i < 6; i++)
			directory.nextEntry();
		assertEquals(8, directory.getCurrentEntryMF());
		assertEquals(454, directory.getCurrentEntryMT());
		in.parseSEND();

		// MF1 MT452, LNU=2: a TAB1 of nubar
		assertEquals(2, in.parseHEAD(null).getL2());
		ENDF_TAB1 nubar = in.parseTAB1();
		assertArrayEquals(new int[] { 3 }, nubar.getNBT());
		assertArrayEquals(new int[] { 2 }, nubar.getINT());
		assertArrayEquals(new double[] { 1e-5, 1e6, 2e7 }, nubar.getX(), 0.0);
		assertArrayEquals(new double[] { 2.4367, 2.5608, 5.2315 }, nubar.getY(), 1e-12);
		// SEND closes MT452, then FEND closes MF1 before MF2 begins.
		in.parseSEND();
		in.parseFEND();

		// MF2 MT151: HEAD, three CONT, then the LIST of two resonances
		in.parseHEAD(null);
		in.parseCONT();
		// The second CONT has C2 5.0 and L2 2, and the third has C1 3.5. Each is read in turn
		// before the LIST.
		cont = in.parseCONT();
		assertEquals(5.0, cont.getC2().doubleValue(), 0.0);
		assertEquals(2, cont.getL2());
		assertEquals(3.5, in.parseCONT().getC1().doubleValue(), 0.0);
		ENDF_LIST list = in.parseLIST();
		// Twelve values for two resonances is six values each, so index 6 is the first value of
		// the second resonance and index 11 its last.
		assertEquals(12, list.getN1());
		assertEquals(2, list.getN2());
		assertEquals(1.1345, list.getData()[6], 0.0);
		assertEquals(0.1271, list.getData()[11], 0.0);
		in.parseSEND();
		in.parseFEND();
	}

	/** MT451 with a fourth text line, read without keeping the text: the directory follows it. */
	@Test
	public void directoryAfterTextLinesNotKept() throws Exception {
		ENDF_FilterContext ctx = new ENDF_FilterContext();
		// Raises the text line count from 3 to 4 and inserts a fourth TEXT line after the third,
		// so the directory starts one line later.
		ctx.in = stream(tape(-1).replace("          3          79228 1451    4", "          4          79228 1451    4")
				.replace("1451    7\n", "1451    7\n MORE DESCRIPTION TEXT                                            9228 1451    7\n"));
		// The tape identification line must be consumed before MF1 parsing starts.
		ctx.in.readTPID();
		ENDF_MF1Filter mf1 = new ENDF_MF1Filter();
		mf1.parseMaterialBegin(ctx, false);
		// The directory is found after the extra line, and the cursor has moved past the MT451
		// entry to MT452.
		assertEquals(452, mf1.getDirectory().getCurrentEntryMT());
	}

	@Test
	public void tab2OfTab1AndLinesOutOfSection() throws Exception {
		// The TAB2 announces N2=2 TAB1 records. The second one takes C2 2e7 from its header and
		// its Y values 0.25 and 0.75 from TAB2_LAST.
		ENDF_TAB2 tab2 = stream(TAB2 + TAB2_LAST).parseTAB2TAB1();
		assertEquals(2, tab2.getN2());
		assertArrayEquals(new int[] { 2 }, tab2.getNBT());
		ENDF_TAB1 second = (ENDF_TAB1) tab2.getDistributions()[1];
		assertEquals(2.0e7, second.getC2().doubleValue(), 0.0);
		assertArrayEquals(new double[] { 0.25, 0.75 }, second.getY(), 0.0);

		try {
			// The line now claims MT 3 inside an MT 2 section. The end-of-file catch comes first,
			// so an end-of-file report fails the test instead of passing as the expected error.
			stream(TAB2 + TAB2_LAST.replaceFirst("9228 6  2", "9228 6  3")).parseTAB2TAB1();
			fail("line of MT=3 inside MT=2");
		} catch (ENDF_UnexpectedEOFException e) {
			fail(e.toString());
		} catch (ENDF_Exception e) {
			// expected
		}
	}

	@Test
	public void truncatedTapeEndsInUnexpectedEOF() throws Exception {
		try {
			// Without TAB2_LAST the text ends inside the data of the last TAB1.
			stream(TAB2).parseTAB2TAB1();
			fail("the last TAB1 lacks its data line");
		} catch (ENDF_UnexpectedEOFException e) {
			// expected
		}

		// Cut inside MF3 MT1: what came before is put, then the filter reports the end of file
		filter(tape(33));
		assertTrue(problems.size() > 0);
		for (int i = 0; i < problems.size(); i++)
			assertTrue(problems.get(i).toString(), problems.get(i) instanceof ENDF_UnexpectedEOFException);
		find(ENDF_TabulatedNeutronProductionData.class, 452);
		// The interrupted MT1 must yield no cross-section node, not even a partial one.
		for (int i = 0; i < datas.size(); i++)
			assertTrue(!(datas.get(i) instanceof ENDF_CrossSection));
	}

	@Test
	public void wholeMaterialIntoItsDataNodes() throws Exception {
		filter(tape(-1));
		// The problems list is the failure message, so a failure shows what went wrong.
		assertEquals(problems.toString(), 0, problems.size());

		// The references of a node are found by its index in datas.
		AbsoluteRefs refs = (AbsoluteRefs) refsList.get(datas.indexOf(find(ENDF_TextualInformations.class, -1)));
		assertEquals(MaterialDatablockId.GENERAL_INFORMATION, refs.getDatablockId());
		// Z 92 with 143 neutrons (235 minus 92) in state 0.
		assertEquals(new IsotopeMaterialId(92, 143, 0), refs.getMaterialId());

		// 1e6 is a tabulated point, so the exact nubar value 2.5608 is expected.
		assertEquals(2.5608, y(find(ENDF_TabulatedNeutronProductionData.class, 452), 1e6), 1e-9);
		assertEquals(698.6, y(find(ENDF_CrossSection.class, 1), 0.0253), 1e-9);
		ENDF_CrossSection fission = (ENDF_CrossSection) find(ENDF_CrossSection.class, 18);
		assertEquals(584.4, y(fission, 0.0253), 1e-9);
		assertEquals(1.935e8, fission.getQI().doubleValue(), 0.0);

		ENDF_ParentFissionYields yields = (ENDF_ParentFissionYields) find(ENDF_ParentFissionYields.class, -1);
		// The first yield set holds two products. The second product is Z 55 with 82 neutrons,
		// mass 137.
		Yield[] independent = yields.getFissionYields()[0].getYields();
		assertEquals(2, independent.length);
		assertEquals(new IsotopeMaterialId(55, 82, 0), independent[1].getProduct());
		assertEquals(0.0619, independent[1].getYield().doubleValue(), 0.0);
		assertEquals(0.0011, independent[1].getUncertainty().doubleValue(), 0.0);
	}
}
