/*
 * Builds local ENDF bases from the test tapes and checks them. importFile runs the Import program
 * and collects its error events. Each test then opens the base by its id and walks the tree, runs
 * searches or reads chart data. count turns command-line criteria into an ENDF search and checks
 * that each result's target is present in the base. The cases cover a truncated tape, the
 * resonance search object, a decay mode line rewritten in place, a decay-line table with columns
 * dropped through JDBC, and Mckoi in place of H2.
 */
package janus.database.local.endf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import janus.connection.JanisReadConnection;
import janus.database.Base;
import janus.database.BaseId;
import janus.database.BaseIdFactory;
import janus.database.CategoryId;
import janus.database.DataSetId;
import janus.database.DataTypeId;
import janus.database.IsotopeMaterialId;
import janus.database.NaturalMaterialId;
import janus.database.endf.ENDFSearchParameters;
import janus.database.endf.LinesSearchParameters;
import janus.database.endf.ReactionId;
import janus.database.minimaterials.MiniMaterialState;
import janus.database.search.SearchResults;
import janus.database.search.SearchType;
import janus.db.AbsoluteRefs;
import janus.db.JanisId;
import janus.db.JanisIdSet;
import janus.db.RefsHashSet;
import janus.db.RelativesRefs;
import janus.format.endf.data.cross.ENDF_CrossSection;
import janus.format.tools.Import;
import janus.format.tools.ImportEvent;
import janus.format.tools.ImportListener;
import janus.format.tools.ImportParametersFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A local base made by importing the test ENDF file as Import does, opened through its BaseId,
 * walked down to the data and searched.
 */
public class ENDFLocalBaseTest {

    /**
     * A per-test folder, so each test has its own database; baseId() with no argument points at
     * it.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private String baseId() {
        return baseId(tmp.getRoot());
    }

    /**
     * The folder is both the database location and the root, and the label is always 'local', so
     * two bases differ only by folder.
     */
    private static String baseId(File dir) {
        return "LOCAL:label=local|jdbc.url=jdbc:h2:" + dir + "/db|jdbc.user=janis|jdbc.password=janis|root=" + dir;
    }

    private static File testFile() throws Exception {
        return new File(ENDFLocalBaseTest.class.getResource("/endf/u235-small.endf").toURI());
    }

    /** Imports one file as the Import program does; returns the errors it reported. */
    private static List importFile(String[] args) throws Exception {
        // Errors are kept apart from the success flag: the truncated tape test shows an import
        // that reports an error while wasSuccessfull still holds.
        final List errors = new ArrayList();
        Import engine = new Import();
        engine.setParameters(ImportParametersFactory.parseCmdLine(args));
        engine.addListener(new ImportListener() {
            public void onImportEvent(ImportEvent e) {
                // Only IMPORT_ERROR events are kept; events of every other type are ignored.
                if (e.getType() == ImportEvent.IMPORT_ERROR) errors.add(e.getString());
            }
        });
        engine.run();
        assertTrue(engine.wasSuccessfull());
        return errors;
    }

    private static int count(JanisReadConnection connection, String[] criteria) throws Exception {
        ENDFSearchParameters parameters = new ENDFSearchParameters();
        // The criteria are passed as a new ArrayList rather than the fixed-size Arrays.asList
        // view.
        parameters.fromCommandLine(new ArrayList(Arrays.asList(criteria)));
        SearchResults results = connection.search(parameters);
        int n = 0;
        // n counts the results; the open object of each result is a RefsHashSet whose first
        // element is the relative refs of the data.
        for (; results.hasNext(); n++) {
            // The result opens the data it names.
            RelativesRefs open = (RelativesRefs) ((RefsHashSet) results.next().getOpenObject()).iterator().next();
            // The relative refs are laid over the base's own absolute refs, which gives a full
            // path that must be present.
            assertTrue(connection.isJanisNodePresent(new AbsoluteRefs(connection.getConnectionId()).overwriteWith(open)));
        }
        results.close();
        return n;
    }

    @Test
    public void importedFileIsWalkedToDataAndSearched() throws Exception {
        // AUTO names the evaluation from the MF1/MT451 header: library and revision.
        assertEquals(0, importFile(new String[] {baseId(), "ENDF", "AUTO", testFile().getPath()}).size());
        // The path descends by data type, the dataset named from the header, the cross section
        // category, the ground state of 92235, and reaction 18. At each level the next id must be
        // among the children before refs is extended.
        BaseId id = BaseIdFactory.buildFromString(baseId());
        JanisReadConnection connection = id.openConnection();
        try {
            AbsoluteRefs refs = new AbsoluteRefs(id);
            JanisId[] path = {DataTypeId.INTER_NEUTRON, new DataSetId("TEST LIBRARY REVISION 1"), CategoryId.CROSS,
                new IsotopeMaterialId(92235, 0), new ReactionId(18)};
            for (int i = 0; i < path.length; i++) {
                assertTrue(path[i].toString(), connection.getChildren(refs).contains(path[i]));
                refs = new AbsoluteRefs(refs, path[i]);
            }
            // Exactly one data node sits under the reaction, and it must read as a cross section.
            JanisIdSet data = connection.getChildren(refs);
            assertEquals(1, data.size());
            assertTrue(connection.getJanisNode(new AbsoluteRefs(refs, (JanisId) data.iterator().next())) instanceof ENDF_CrossSection);

            // Fission: a cross section (MF3) and an energy distribution (MF5); no capture.
            assertEquals(2, count(connection, new String[] {"z=U", "a=235", "mt=18"}));
            assertEquals(0, count(connection, new String[] {"z=U", "a=235", "mt=102"}));
            // No Pu material was imported, so this search gives an empty result rather than an
            // error.
            assertEquals(0, count(connection, new String[] {"z=Pu", "mt=18"}));
        } finally {
            connection.shutdown();
        }
    }

    @Test
    public void brokenFileIsReportedAndBaseStaysUsable() throws Exception {
        // Another base filled before in the same run lends this one none of its keys.
        assertEquals(0, importFile(new String[] {baseId(tmp.newFolder()), "ENDF", "T0", testFile().getPath()}).size());
        // The broken copy keeps only the first 30 lines of the tape, so the parser meets the end
        // in the middle of the data.
        File broken = tmp.newFile("broken.endf");
        BufferedReader in = new BufferedReader(new FileReader(testFile()));
        FileWriter out = new FileWriter(broken);
        for (int i = 0; i < 30; i++) out.write(in.readLine() + "\n");
        out.close();
        in.close();
        // The truncated import must still succeed, but with exactly one error, whose text mentions
        // the unexpected end.
        List errors = importFile(new String[] {baseId(), "ENDF", "T1", broken.getPath()});
        assertEquals(errors.toString(), 1, errors.size());
        assertTrue((String) errors.get(0), ((String) errors.get(0)).indexOf("Unexpected end") >= 0);

        // The base opens, and a later import of the whole file fills it.
        assertEquals(0, importFile(new String[] {baseId(), "ENDF", "T1", testFile().getPath()}).size());
        JanisReadConnection connection = BaseIdFactory.buildFromString(baseId()).openConnection();
        try {
            // A search by library T1 finds the same two fission entries that the complete tape
            // gives.
            assertEquals(2, count(connection, new String[] {"lib=T1", "mt=18"}));
        } finally {
            connection.shutdown();
        }
    }

    @Test
    public void resonanceIsotopesAreThoseOfTheMaterialAsked() throws Exception {
        assertEquals(0, importFile(new String[] {baseId(), "ENDF", "T", testFile().getPath()}).size());
        // The LOCAL prefix is swapped for ENDF, so "LOCAL:label=local|..." becomes
        // "ENDF:label=local|...". The base is then opened as a Base, which gives access to its
        // search objects.
        Base base = BaseIdFactory.buildFromString("ENDF" + baseId().substring("LOCAL".length())).openBase();
        try {
            ENDFResonancesSearch search = (ENDFResonancesSearch) base.getSearch(SearchType.RESONANCES);
            // For Z=92, N=143 the isotope set is just {235}; the natural material of Z=26 gets an
            // empty set.
            assertEquals(Collections.singleton(new Integer(235)), search.getIsotopes(new IsotopeMaterialId(92, 143, 0)));
            assertTrue(search.getIsotopes(new NaturalMaterialId(26)).isEmpty());
        } finally {
            base.shutdown();
        }
    }

    /** The chart strings of Co60 imported from the test decay file with its decay mode line (RTYP, RFS, Q, dQ, BR, dBR) replaced. */
    private String[] co60ChartStrings(String modeLine) throws Exception {
        // Lines ending with that suffix get their first 66 columns replaced by modeLine, so
        // modeLine must be six 11-character fields for the columns to stay aligned.
        File decay = tmp.newFile("co60.endf");
        BufferedReader in = new BufferedReader(new FileReader(new File(getClass().getResource("/endf/co60-decay.endf").toURI())));
        FileWriter out = new FileWriter(decay);
        // Lines without the suffix are copied unchanged.
        for (String line = in.readLine(); line != null; line = in.readLine())
            out.write((line.endsWith("2725 8457    5") ? modeLine + line.substring(66) : line) + "\n");
        out.close();
        in.close();
        assertEquals(0, importFile(new String[] {baseId(), "ENDF", "T", decay.getPath()}).size());
        BaseId id = BaseIdFactory.buildFromString(baseId());
        JanisReadConnection connection = id.openConnection();
        try {
            AbsoluteRefs refs = new AbsoluteRefs(id);
            // The refs stop at the decay category of dataset T, which is the level that holds the
            // mini-material matrix.
            refs.setDatatypeId(DataTypeId.RADIO);
            refs.setDatasetId(new DataSetId("T"));
            refs.setCategoryId(CategoryId.DECAY);
            // The Co60 ground state is given as 27060 with isomer 0.
            MiniMaterialState state = connection.getMiniMaterialMatrix(refs).getMiniMaterialState(new IsotopeMaterialId(27060, 0));
            return state.getChartStrings();
        } finally {
            connection.shutdown();
        }
    }

    /** A decay mode of a fractional RTYP (1.5: beta- then neutron) and branching below 1 keeps both in the chart. */
    @Test
    public void chartShowsFractionalDecayModeAndItsBranching() throws Exception {
        // Index 1 of the chart strings holds the decay mode and its branching; the 9.000000-1
        // field becomes 0.9.
        assertEquals("\u03b2-,n 0.9", co60ChartStrings(" 1.500000+0 0.000000+0 2.822900+6 2.100000+1 9.000000-1 0.000000+0")[1]);
    }

    /** A base whose decay-line table has no uncertainty columns, as older bases have, takes a decay file and finds its lines. */
    @Test
    public void decayFileGoesIntoABaseWithoutLineUncertainties() throws Exception {
        assertEquals(0, importFile(new String[] {baseId(), "ENDF", "TEST", testFile().getPath()}).size());
        // The database is opened straight through JDBC with the same URL and account as the base
        // id.
        Connection db = DriverManager.getConnection("jdbc:h2:" + tmp.getRoot() + "/db", "janis", "janis");
        // Four uncertainty columns are dropped after the first import, so the decay import has to
        // work against the reduced table.
        db.createStatement().execute("ALTER TABLE endf_search_decaylines DROP COLUMN energy_scale, energy_error, energy_error_scale, intensity_error");
        db.close();
        String decay = new File(getClass().getResource("/endf/co60-decay.endf").toURI()).getPath();
        assertEquals(0, importFile(new String[] {baseId(), "ENDF", "DECTEST", decay}).size());
        JanisReadConnection connection = BaseIdFactory.buildFromString(baseId()).openConnection();
        try {
            LinesSearchParameters parameters = new LinesSearchParameters();
            // Photon lines above 1.2e6 must give exactly one result.
            parameters.fromCommandLine(new ArrayList(Arrays.asList(new String[] {"photons", "e>1.2e6"})));
            SearchResults results = connection.search(parameters);
            assertTrue(results.hasNext());
            results.next();
            assertTrue(!results.hasNext());
            results.close();
        } finally {
            connection.shutdown();
        }
    }

    @Test
    public void mckoiBaseIsSearched() throws Exception {
        // A CD base: Mckoi, whose tables the program asks for in upper and in lower case.
        String id = "LOCAL:label=cd|jdbc.url=jdbc:mckoi:local://" + tmp.getRoot() + "/db.conf|jdbc.user=janis|jdbc.password=janis|root=" + tmp.getRoot();
        // The same import and count as the H2 test, run against Mckoi.
        assertEquals(0, importFile(new String[] {id, "ENDF", "TEST", testFile().getPath()}).size());
        JanisReadConnection connection = BaseIdFactory.buildFromString(id).openConnection();
        try {
            assertEquals(2, count(connection, new String[] {"z=U", "a=235", "mt=18"}));
        } finally {
            connection.shutdown();
        }
    }

    @Test
    public void mckoiBaseIsMadeInAFolderUnderDotConfig() throws Exception {
        // The base folder is .config/janis under the temp root, and the import must create the
        // data folder inside it.
        File dir = tmp.newFolder(".config", "janis");
        String id = "LOCAL:label=cd|jdbc.url=jdbc:mckoi:local://" + dir + "/db.conf|jdbc.user=janis|jdbc.password=janis|root=" + dir;
        assertEquals(0, importFile(new String[] {id, "ENDF", "TEST", testFile().getPath()}).size());
        assertTrue(new File(dir, "data").isDirectory());
    }
}
