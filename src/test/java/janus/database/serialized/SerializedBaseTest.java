/*
 * Imports an ENDF file into a serialized base and reads it back three ways. The first is a
 * connection opened from the id, the second is SerializedBase used directly to check the mini
 * material charts, and the third is a URL form of the same folder. A second import adds decay data
 * under the same dataset name. A separate test creates 130 datasets, saves them and checks that
 * they are all read back.
 */
package janus.database.serialized;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import janus.connection.JanisReadConnection;
import janus.database.BaseId;
import janus.database.BaseIdFactory;
import janus.database.Category;
import janus.database.CategoryId;
import janus.database.DataSetId;
import janus.database.DataTypeId;
import janus.database.IsotopeMaterialId;
import janus.database.endf.ReactionId;
import janus.database.minimaterials.CrossMiniMaterialState;
import janus.database.minimaterials.DecayMiniMaterialState;
import janus.db.AbsoluteRefs;
import janus.db.JanisId;
import janus.db.JanisIdSet;
import janus.format.endf.data.cross.ENDF_CrossSection;
import janus.format.tools.Import;
import janus.format.tools.ImportParametersFactory;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A serialized base written by SerializationFilterOutput (the import into a serialized base) and
 * read back through its BaseId.
 */
public class SerializedBaseTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void writtenBaseReadsBack() throws Exception {
        // The file entry names a folder under the temporary root, where the import writes the
        // base.
        String id = "SERIALIZED:label=serialized|file=" + new File(tmp.getRoot(), "base");
        String endf = new File(getClass().getResource("/endf/u235-small.endf").toURI()).getPath();
        Import engine = new Import();
        engine.setParameters(ImportParametersFactory.parseCmdLine(new String[] {id, "ENDF", "SER1", endf}));
        engine.run();
        assertTrue(engine.wasSuccessfull());

        // Opened after the import, so it reads what the import wrote.
        JanisReadConnection connection = BaseIdFactory.buildFromString(id).openConnection();
        try {
            // The id built before the import named a folder not yet made, so the connection's own.
            AbsoluteRefs root = new AbsoluteRefs(connection.getConnectionId());
            AbsoluteRefs refs = root;
            JanisId[] path = {DataTypeId.INTER_NEUTRON, new DataSetId("SER1"), CategoryId.CROSS,
                new IsotopeMaterialId(92235, 0), new ReactionId(18)};
            // Each level must list the next id before the refs move down, so a failure names the
            // missing level.
            for (int i = 0; i < path.length; i++) {
                assertTrue(path[i].toString(), connection.getChildren(refs).contains(path[i]));
                refs = new AbsoluteRefs(refs, path[i]);
            }
            JanisIdSet data = connection.getChildren(refs);
            // A single data node under the reaction, checked below to be the cross section.
            assertEquals(1, data.size());
            assertTrue(connection.getJanisNode(new AbsoluteRefs(refs, (JanisId) data.iterator().next())) instanceof ENDF_CrossSection);
            // The other categories of the file: energy distributions and fission yields.
            refs = new AbsoluteRefs(new AbsoluteRefs(root, DataTypeId.INTER_NEUTRON), new DataSetId("SER1"));
            assertEquals(3, connection.getChildren(refs).size());
        } finally {
            connection.shutdown();
        }
        // The chart of the cross sections shows U235, as the chart of a local base does.
        SerializedBase base = new SerializedBase(new SerializedBaseId(new File(tmp.getRoot(), "base")));
        // A SerializedBase built on the same folder reaches the category objects and their mini
        // material matrices.
        Category cross = base.getDataType(DataTypeId.INTER_NEUTRON).getDataset(new DataSetId("SER1")).getCategory(CategoryId.CROSS);
        assertTrue(cross.getMiniMaterialMatrix().getMiniMaterialState(new IsotopeMaterialId(92235, 0)) instanceof CrossMiniMaterialState);
        // The base is shut down before the next import writes to the same folder.
        base.shutdown();
        // The decay file: the chart of its decay data shows Co60, as the chart of a local base does.
        String decay = new File(getClass().getResource("/endf/co60-decay.endf").toURI()).getPath();
        engine = new Import();
        // Same id and dataset name, so the decay data is read below from SER1 under the RADIO data
        // type.
        engine.setParameters(ImportParametersFactory.parseCmdLine(new String[] {id, "ENDF", "SER1", decay}));
        engine.run();
        assertTrue(engine.wasSuccessfull());
        base = new SerializedBase(new SerializedBaseId(new File(tmp.getRoot(), "base")));
        Category rdd = base.getDataType(DataTypeId.RADIO).getDataset(new DataSetId("SER1")).getCategory(CategoryId.DECAY);
        assertTrue(rdd.getMiniMaterialMatrix().getMiniMaterialState(new IsotopeMaterialId(27060, 0)) instanceof DecayMiniMaterialState);
        base.shutdown();
        // The same base read by URL, as a base on a web server is.
        BaseId web = BaseIdFactory.buildFromString("SERIALIZED:label=web|url=" + new File(tmp.getRoot(), "base").toURI());
        connection = web.openConnection();
        // The root refs of the web id, one level down at DataTypeId.INTER_NEUTRON.
        AbsoluteRefs webRefs = new AbsoluteRefs(new AbsoluteRefs(web), DataTypeId.INTER_NEUTRON);
        assertTrue(connection.getChildren(webRefs).contains(new DataSetId("SER1")));
        connection.shutdown();
    }

    @Test
    public void manyDatasetsReadBack() throws Exception {
        // A folder with nothing written yet, where the base starts empty.
        File dir = new File(tmp.getRoot(), "many");
        SerializedBase base = new SerializedBase(new SerializedBaseId(dir));
        SerializedDatatype datatype = base.getOrCreateDataType(DataTypeId.INTER_NEUTRON);
        // 130 datasets with the distinct names LIB0 to LIB129.
        for (int i = 0; i < 130; i++) {
            datatype.getOrCreateDataset(new DataSetId("LIB" + i));
        }
        // Everything is saved, then a new SerializedBase reads the folder again, so the count
        // below comes from what was saved and not from the objects above.
        base.saveRecursive();
        base = new SerializedBase(new SerializedBaseId(dir));
        assertEquals(130, base.getDataType(DataTypeId.INTER_NEUTRON).getDatasetsIds().size());
    }
}
