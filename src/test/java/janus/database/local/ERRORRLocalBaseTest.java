/*
 * Imports a small ENDF file and then an ERRORR tape into one H2-backed local base in a temporary
 * folder. It reopens the base from the same id string and walks the tree level by level down to
 * ReactionId 18. There it reads the group-averaged cross section and one covariance matrix and
 * checks their values.
 */
package janus.database.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import janus.connection.JanisReadConnection;
import janus.data.DataId;
import janus.database.BaseId;
import janus.database.BaseIdFactory;
import janus.database.CategoryId;
import janus.database.DataSetId;
import janus.database.DataTypeId;
import janus.database.IsotopeMaterialId;
import janus.database.endf.ReactionId;
import janus.db.AbsoluteRefs;
import janus.db.JanisId;
import janus.db.JanisIdSet;
import janus.format.errorr.data.ERRORR_AveragedSection;
import janus.format.errorr.data.ERRORR_Matrices;
import janus.format.errorr.data.ERRORR_Matrix;
import janus.format.tools.Import;
import janus.format.tools.ImportParametersFactory;
import janus.view.map.MapPlotGrid;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * An ERRORR tape imported into the ENDF library it was processed from, browsed down to its
 * group cross section and its covariance matrix.
 */
public class ERRORRLocalBaseTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Builds a LOCAL id whose H2 database and file root both sit in the temporary folder, turns
     * the test resource into a file path, and runs the import with the arguments id, format,
     * dataset name and file.
     */
    private void importFile(String format, String name, String resource) throws Exception {
        String baseId = "LOCAL:label=local|jdbc.url=jdbc:h2:" + tmp.getRoot() + "/db|jdbc.user=janis|jdbc.password=janis|root="
                + tmp.getRoot();
        String path = new File(getClass().getResource(resource).toURI()).getPath();
        Import engine = new Import();
        engine.setParameters(ImportParametersFactory.parseCmdLine(new String[] {baseId, format, name, path}));
        engine.run();
        assertTrue(engine.wasSuccessfull());
    }

    @Test
    public void importedTapeIsBrowsedToCrossSectionAndMatrix() throws Exception {
        // The ENDF file goes in first under the name AUTO; the ERRORR tape then goes into the
        // dataset that the path below walks.
        importFile("ENDF", "AUTO", "/endf/u235-small.endf");
        importFile("ERRORR", "TEST LIBRARY REVISION 1", "/errorr/u235-3groups.errorr");
        BaseId id = BaseIdFactory.buildFromString("LOCAL:label=local|jdbc.url=jdbc:h2:" + tmp.getRoot()
                + "/db|jdbc.user=janis|jdbc.password=janis|root=" + tmp.getRoot());
        // A new connection to the same database the imports wrote, shut down in the finally block.
        JanisReadConnection connection = id.openConnection();
        try {
            AbsoluteRefs refs = new AbsoluteRefs(id);
            JanisId[] path = {DataTypeId.INTER_NEUTRON, new DataSetId("TEST LIBRARY REVISION 1"), CategoryId.CROSS,
                new IsotopeMaterialId(92235, 0), new ReactionId(18)};
            // Each level must list the next id among its children before the refs move one level
            // down, so a failure names the missing level.
            for (int i = 0; i < path.length; i++) {
                assertTrue(path[i].toString(), connection.getChildren(refs).contains(path[i]));
                refs = new AbsoluteRefs(refs, path[i]);
            }
            JanisIdSet data = connection.getChildren(refs);
            assertTrue(data.toString(), data.contains(ERRORR_AveragedSection.ID) && data.contains(ERRORR_Matrices.ID));

            // The group cross section takes its bounds from the MT 451 block: 1.5 b in the first group.
            AbsoluteRefs sectionRefs = new AbsoluteRefs(refs);
            sectionRefs.setDataIds(new DataId[] {ERRORR_AveragedSection.ID});
            ERRORR_AveragedSection section = (ERRORR_AveragedSection) connection.getJanisNode(sectionRefs);
            // Four bounds make three groups.
            assertEquals(4, section.getHistogramFunction().getXBounds().length);
            assertEquals(1.5, section.getHistogramFunction().getY(0.5), 1e-12);

            // The map of the matrix: correlation of groups 1 and 2 is 0.01 / (0.2 * 0.3).
            AbsoluteRefs matrixRefs = new AbsoluteRefs(refs);
            // Two data ids: the matrices container, then one matrix inside it; its 18s match the
            // ReactionId of the path.
            matrixRefs.setDataIds(new DataId[] {ERRORR_Matrices.ID, new ERRORR_Matrix.Id(9228, 18, 9228, 18)});
            ERRORR_Matrix matrix = (ERRORR_Matrix) connection.getJanisNode(matrixRefs);
            assertTrue(matrix.getMapPlot(null, null) instanceof MapPlotGrid);
            // 0.2 * 0.3 = 0.06 and 0.01 / 0.06 = 1/6, the entry for groups 1 and 2 at indices 0
            // and 1.
            assertEquals(1.0 / 6.0, matrix.getCorrelation()[0][1], 1e-9);
        } finally {
            connection.shutdown();
        }
    }
}
