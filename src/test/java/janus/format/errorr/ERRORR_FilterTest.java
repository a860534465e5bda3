/*
 * Parses an ERRORR test resource with the format's own filter. Each put data and a clone of its
 * refs are stored in index-aligned lists, and every logger error or exception goes into problems,
 * which must stay empty. Four data are expected in put order. The test checks the group bounds
 * first, the averaged section third (under reaction 18) and the matrix container fourth. The
 * second data is counted but not inspected.
 */
package janus.format.errorr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import janus.data.Data;
import janus.data.dictionaries.ArcDicProvider;
import janus.database.endf.ReactionId;
import janus.db.AbsoluteRefs;
import janus.format.FormatFilterLogger;
import janus.format.FormatFilterOutput;
import janus.format.FormatRefs;
import janus.format.Location;
import janus.format.Position;
import janus.format.errorr.data.ERRORR_AveragedSection;
import janus.format.errorr.data.ERRORR_GroupsData;
import janus.format.errorr.data.ERRORR_Matrices;
import janus.format.errorr.data.ERRORR_Matrix;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * A hand-made ERRORR tape (group bounds in MF1 MT451, group cross sections in MF3, one relative
 * covariance matrix in MF33) read by the ERRORR filter.
 */
public class ERRORR_FilterTest {

	@Test
	public void tapeIntoGroupsSectionsAndMatrix() throws Exception {
		final List datas = new ArrayList();
		final List refsList = new ArrayList();
		final List problems = new ArrayList();
		FormatFilterOutput output = new FormatFilterOutput() {
			public void put(AbsoluteRefs absRefs, Data data, FormatRefs formatRefs, Location location) {
				datas.add(data);
				// Cloned so that each stored entry keeps the refs as they were at this put.
				refsList.add(absRefs.clone());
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
		File file = new File(getClass().getResource("/errorr/u235-3groups.errorr").toURI());
		ERRORR_Format.getInstance().getFilter().parse(ERRORR_Format.getInstance().open(file), output, logger, null, null);
		// The problems serve as the assertion message, so a failure shows what was logged.
		assertEquals(problems.toString(), 0, problems.size());
		assertEquals(4, datas.size());

		assertArrayEquals(new double[] { 1e-5, 1.0, 1e5, 2e7 }, ((ERRORR_GroupsData) datas.get(0)).getEnergyGroupsBounds(), 0.0);
		// With a delta of 0.0 the parsed values must match exactly, one per group: 1.5, 1.2 and
		// 1.3.
		assertArrayEquals(new double[] { 1.5, 1.2, 1.3 }, ((ERRORR_AveragedSection) datas.get(2)).getAveragedSection(), 0.0);
		assertEquals(new ReactionId(18), ((AbsoluteRefs) refsList.get(2)).getDatablockId());

		// MAT1=0 in the CONT stands for the section's own material
		ERRORR_Matrix matrix = (ERRORR_Matrix) ((ERRORR_Matrices) datas.get(3)).getDatas()[0];
		assertEquals(new ERRORR_Matrix.Id(9228, 18, 9228, 18), matrix.getDataId());
		// One relative variance for each of the three groups.
		assertArrayEquals(new double[] { 0.04, 0.09, 0.0025 }, matrix.getRelVariance(), 0.0);
	}
}
