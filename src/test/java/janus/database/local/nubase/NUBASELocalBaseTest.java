package janus.database.local.nubase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import janus.connection.JanisConnectionIdFactory;
import janus.connection.JanisReadConnection;
import janus.database.CategoryId;
import janus.database.DataSetId;
import janus.database.DataTypeId;
import janus.database.IsotopeMaterialId;
import janus.database.MaterialDatablockId;
import janus.db.AbsoluteRefs;
import janus.db.JanisId;
import janus.db.JanisIdSet;
import janus.format.nubase.data.NubaseLine;
import janus.format.tools.Import;
import janus.format.tools.ImportParametersFactory;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A NUBASE base made by importing the test table, opened through its connection id as the
 * settings do, and walked down to a nuclide's line.
 */
public class NUBASELocalBaseTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void importedTableIsOpenedThroughItsConnectionId() throws Exception {
        File dir = tmp.getRoot();
        String id = "NUBASE:label=nub|jdbc.url=jdbc:h2:" + dir + "/db|jdbc.user=janis|jdbc.password=janis|root=" + dir;
        importTable(id);

        JanisReadConnection connection = JanisConnectionIdFactory.buildFromString(id).openConnection();
        try {
            AbsoluteRefs refs = new AbsoluteRefs(connection.getConnectionId());
            // 60Co isomer
            JanisId[] path = {DataTypeId.NUCLEAR_PROPERTIES, new DataSetId("TEST"), CategoryId.BASIC,
                new IsotopeMaterialId(27, 33, 1), MaterialDatablockId.NUBASE_INFO};
            for (int i = 0; i < path.length; i++) {
                assertTrue(path[i].toString(), connection.getChildren(refs).contains(path[i]));
                refs = new AbsoluteRefs(refs, path[i]);
            }
            JanisIdSet data = connection.getChildren(refs);
            assertEquals(1, data.size());
            NubaseLine line = (NubaseLine) connection.getJanisNode(new AbsoluteRefs(refs, (JanisId) data.iterator().next()));
            assertEquals("58.59", line.getExcitationEnergy().getNubaseString());
        } finally {
            connection.shutdown();
        }
    }

    /** A new base is made for the account its connection id gives, which then writes into it. */
    @Test
    public void newBaseIsMadeForTheGivenAccount() throws Exception {
        File dir = tmp.getRoot();
        String id = "NUBASE:label=nub|jdbc.url=jdbc:mckoi:local://" + dir + "/db.conf|jdbc.user=owner|jdbc.password=secret|root=" + dir;
        importTable(id);
    }

    /** Imports the test table into the base of the given connection id. */
    private void importTable(String id) throws Exception {
        String table = new File(getClass().getResource("/nubase/nubase.txt").toURI()).getPath();
        Import engine = new Import();
        engine.setParameters(ImportParametersFactory.parseCmdLine(new String[] {id, "NUBASE", "TEST", table}));
        engine.run();
        assertTrue(engine.wasSuccessfull());
    }
}
