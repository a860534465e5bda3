/*
 * Parses the bundled INTER table through INTER_LineFilterTestCase and checks rows 1 and 2 of the
 * result. The run returns three parallel lists: index i of the data list, the refs list and the
 * format refs list all describe the same table row. For each row the test checks the INTER_Line
 * values, the AbsoluteRefs built from them and the MAT kept in INTER_Refs.
 */
package janus.format.inter;

import static org.junit.Assert.assertEquals;

import janus.database.CategoryId;
import janus.database.IsotopeMaterialId;
import janus.database.endf.ReactionId;
import janus.db.AbsoluteRefs;
import janus.format.inter.data.INTER_Line;
import janus.format.inter.filters.INTER_LineFilterTestCase;

import java.io.File;

import org.junit.Test;

/**
 * A hand-made INTER (version 6.12) table read by the INTER filter: one INTER_Line per reaction
 * row under the MAT of the last "Material number" line; headers and notes are skipped.
 */
public class INTER_FilterTest {

	@Test
	public void tableIntoLines() throws Exception {
		INTER_LineFilterTestCase run = new INTER_LineFilterTestCase();
		run.parse(new File(getClass().getResource("/inter/u235-u238.inter").toURI()));
		assertEquals(3, run.getDatasList().size());

		// Row 1 is the fission row. Its reaction text keeps its padding, MT 18 becomes
		// ReactionId(18), and the material is Z 92, N 143 (U-235) under MAT 9228.
		INTER_Line fission = (INTER_Line) run.getDatasList().get(1);
		assertEquals("(n,f)   ", fission.getReaction());
		assertEquals(584.4, fission.getSig2200(), 0.0);
		assertEquals(506.9, fission.getAvgSigma(), 0.0);
		assertEquals(0.9766, fission.getGFact(), 0.0);
		assertEquals(275.5, fission.getResInteg(), 0.0);
		AbsoluteRefs refs = (AbsoluteRefs) run.getRefsList().get(1);
		assertEquals(new IsotopeMaterialId(92, 143, 0), refs.getMaterialId());
		assertEquals(new ReactionId(18), refs.getDatablockId());
		assertEquals(CategoryId.CROSS, refs.getCategoryId());
		assertEquals(Integer.valueOf(9228), ((INTER_Refs) run.getFormatRefsList().get(1)).getMAT());

		// Row 2 comes after the next material line, so it takes MAT 9237 and the material N 146
		// (U-238).
		INTER_Line capture = (INTER_Line) run.getDatasList().get(2);
		assertEquals(102, capture.getMT());
		assertEquals(2.683, capture.getSig2200(), 0.0);
		assertEquals(Integer.valueOf(9237), ((INTER_Refs) run.getFormatRefsList().get(2)).getMAT());
		assertEquals(new IsotopeMaterialId(92, 146, 0), ((AbsoluteRefs) run.getRefsList().get(2)).getMaterialId());
	}
}
