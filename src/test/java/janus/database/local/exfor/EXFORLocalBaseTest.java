/*
 * Imports one EXFOR entry into a local H2 base in a temporary folder, opens it through
 * JanisConnectionIdFactory and runs EXFOR searches against it. The search helper parses the
 * criteria, reads the results to the end and closes them. The test checks the data id of the
 * single hit and opens the data it points to. It then checks that element and mass criteria find
 * the entry while other criteria find nothing.
 */
package janus.database.local.exfor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import janus.connection.JanisConnectionIdFactory;
import janus.connection.JanisReadConnection;
import janus.database.exfor.EXFOR_SearchParameters;
import janus.database.search.SearchResult;
import janus.database.search.SearchResults;
import janus.db.AbsoluteRefs;
import janus.db.RelativesRefs;
import janus.format.exfor.data.EXFOR_Data;
import janus.format.exfor.data.EXFOR_DataId;
import janus.format.tools.Import;
import janus.format.tools.ImportParametersFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A local base made by importing the test EXFOR entry, searched by the EXFOR search.
 */
public class EXFORLocalBaseTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The criteria are passed as a growable ArrayList rather than the fixed-size list that
     * Arrays.asList returns; the results are read to the end and closed before returning.
     */
    private static List search(JanisReadConnection connection, String[] criteria) throws Exception {
        EXFOR_SearchParameters parameters = new EXFOR_SearchParameters();
        parameters.fromCommandLine(new ArrayList(Arrays.asList(criteria)));
        SearchResults results = connection.search(parameters);
        List found = new ArrayList();
        while (results.hasNext()) {
            found.add(results.next());
        }
        results.close();
        return found;
    }

    @Test
    public void importedEntryIsFoundByTheEXFORSearch() throws Exception {
        File dir = tmp.getRoot();
        String id = "LOCAL:label=exfor|jdbc.url=jdbc:h2:" + dir + "/db|jdbc.user=janis|jdbc.password=janis|root=" + dir;
        String entry = new File(getClass().getResource("/exfor/entry.x4").toURI()).getPath();
        Import engine = new Import();
        engine.setParameters(ImportParametersFactory.parseCmdLine(new String[] {id, "EXFOR", entry}));
        engine.run();
        assertTrue(engine.wasSuccessfull());

        JanisReadConnection connection = JanisConnectionIdFactory.buildFromString(id).openConnection();
        try {
            List found = search(connection, new String[] {"acc=12345"});
            assertEquals(1, found.size());
            SearchResult result = (SearchResult) found.get(0);
            // The first column of a result holds its EXFOR data id.
            EXFOR_DataId dataId = (EXFOR_DataId) result.getValueAt(0);
            assertEquals("12345", dataId.getAccessionNumber());
            assertEquals(2, dataId.getSubaccessionNumber());
            // The result opens the data set it names.
            AbsoluteRefs refs = new AbsoluteRefs(connection.getConnectionId()).overwriteWith((RelativesRefs) result.getOpenObject());
            assertTrue(connection.getJanisNode(refs) instanceof EXFOR_Data);

            // Z and A criteria together find the entry; a different element or accession number
            // finds none.
            assertEquals(1, search(connection, new String[] {"z=Au", "a=197"}).size());
            assertEquals(0, search(connection, new String[] {"z=U"}).size());
            assertEquals(0, search(connection, new String[] {"acc=99999"}).size());
        } finally {
            connection.shutdown();
        }
    }
}
