/*
 * Parses a BOXER test resource with the format's own filter. An anonymous output keeps, for each
 * put, the first child of the data node and a clone of its refs, and an anonymous logger collects
 * every error and exception. The test requires an empty problem list, then checks the three tables
 * in put order: group bounds filed as general information under MAT 9228, a cross section under
 * reaction 18, and a correlation matrix whose id pairs 9228/18 with itself.
 */
package janus.format.boxer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import janus.data.Data;
import janus.data.DataNode;
import janus.data.dictionaries.ArcDicProvider;
import janus.database.MATMaterialId;
import janus.database.MaterialDatablockId;
import janus.database.endf.ReactionId;
import janus.db.AbsoluteRefs;
import janus.format.FormatFilterLogger;
import janus.format.FormatFilterOutput;
import janus.format.FormatRefs;
import janus.format.Location;
import janus.format.Position;
import janus.format.boxer.data.BOXER_CorrelationMatrix;
import janus.format.boxer.data.BOXER_CrossSection;
import janus.format.boxer.data.BOXER_EnergyGroups;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * A hand-made BOXER tape (group bounds over two pages, a cross section, a symmetric correlation
 * matrix) read by the BOXER filter: one node per table, filed by MAT and MT.
 */
public class BOXER_FilterTest {

	@Test
	public void tapeIntoOneNodePerTable() throws Exception {
		final List leaves = new ArrayList();
		final List refsList = new ArrayList();
		final List problems = new ArrayList();
		FormatFilterOutput output = new FormatFilterOutput() {
			public void put(AbsoluteRefs absRefs, Data data, FormatRefs formatRefs, Location location) {
				// Every put is cast to DataNode and only its first child is kept, so leaves and
				// refsList stay index-aligned, one entry per table.
				leaves.add(((DataNode) data).getDatas()[0]);
				// The clone keeps the refs as they were at this put, whatever later happens to the
				// object the filter passed.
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
		File file = new File(getClass().getResource("/boxer/u235.boxer").toURI());
		BOXER_Format.getInstance().getFilter().parse(BOXER_Format.getInstance().open(file), output, logger, null, null);
		// The problem list is the assertion message, so a failing run shows what the logger
		// received.
		assertEquals(problems.toString(), 0, problems.size());
		assertEquals(3, leaves.size());

		// the continuation page adds its values to the first page's
		assertArrayEquals(new double[] { 1e-5, 1.0, 1e5, 2e7 }, ((BOXER_EnergyGroups) leaves.get(0)).getEnergyGroupsBounds(), 0.0);
		// The bounds table is filed under the general-information datablock, not under a reaction.
		AbsoluteRefs refs = (AbsoluteRefs) refsList.get(0);
		assertEquals(MaterialDatablockId.GENERAL_INFORMATION, refs.getDatablockId());
		assertEquals(new MATMaterialId(9228), refs.getMaterialId());

		assertEquals(BOXER_CrossSection.ID, ((Data) leaves.get(1)).getDataId());
		assertEquals(new ReactionId(18), ((AbsoluteRefs) refsList.get(1)).getDatablockId());
		// The matrix is identified by its data id, material and reaction given twice: here the
		// self-correlation of 9228/18.
		assertEquals(new BOXER_CorrelationMatrix.Id(9228, 18, 9228, 18), ((Data) leaves.get(2)).getDataId());
	}
}
