/*
 * Runs searches through SearchThread and SearchOpenResults against a local H2 base built from ENDF
 * test files. localBase imports each file with Import into a base under the temporary folder, then
 * adds its connection id to the static JanisConnectionsPool. Each test removes the id in a finally
 * block, so the pool is emptied even when an assertion fails. count starts a SearchThread, waits
 * for it, and walks its single result set to count the entries. The half-life test needs no base
 * and reads only the editor's combo.
 */
package janus.gui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import janus.connection.JanisConnectionId;
import janus.connection.JanisConnectionIdFactory;
import janus.connection.pool.JanisConnectionsPool;
import janus.database.endf.ENDFSearchParameters;
import janus.database.endf.LinesSearchParameters;
import janus.database.endf.ReactionId;
import janus.database.endf.ResonancesSearchParameters;
import janus.database.search.DoubleCriteria;
import janus.database.search.SearchParameters;
import janus.database.search.SearchResults;
import janus.database.search.SearchType;
import janus.database.search.SearchesResults;
import janus.db.Refs;
import janus.db.RefsSet;
import janus.format.tools.Import;
import janus.format.tools.ImportParametersFactory;
import janus.gui.search.decaylines.HalfLifeCriteriaEditor;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JComboBox;

import org.brametro.settings.FactorySettings;
import org.brametro.settings.Settings;
import org.brametro.settings.PersistentSettings;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The searches of the search frame, run by its SearchThread on the bases of the pool.
 */
public class SearchThreadTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A local base of the given ENDF test files, added to the pool. */
    private JanisConnectionId localBase(String[] files) throws Exception {
        // user.home is set before PersistentSettings is built, which keeps the test's settings
        // file in the temporary folder rather than the real home.
        File dir = tmp.getRoot();
        System.setProperty("user.home", dir.getPath());
        PersistentSettings settings = new PersistentSettings("janis_test_settings.txt");
        // Keys the test file lacks are looked up in the factory defaults through the successor.
        settings.setSuccessor(new FactorySettings("janis_default_settings"));
        Settings.initialize(settings);
        // The id joins label, H2 JDBC URL, credentials and root with '|'; with dir /tmp/x the URL
        // is jdbc:h2:/tmp/x/db.
        String id = "LOCAL:label=local|jdbc.url=jdbc:h2:" + dir + "/db|jdbc.user=janis|jdbc.password=janis|root=" + dir;
        for (int i = 0; i < files.length; i++) {
            String file = new File(getClass().getResource(files[i]).toURI()).getPath();
            Import engine = new Import();
            // Each file is imported as from a command line, in the order base id, format, library,
            // file path.
            engine.setParameters(ImportParametersFactory.parseCmdLine(new String[] {id, "ENDF", "AUTO", file}));
            engine.run();
        }
        JanisConnectionId connectionId = JanisConnectionIdFactory.buildFromString(id);
        // SearchThread is given no connection, so the base must be in the pool to be searched.
        JanisConnectionsPool.add(connectionId, true, false);
        return connectionId;
    }

    @Test
    public void searchesOnALocalBase() throws Exception {
        JanisConnectionId connectionId = localBase(new String[] {"/endf/u235-small.endf", "/endf/co60-decay.endf"});
        try {
            ENDFSearchParameters endf = new ENDFSearchParameters();
            // fromCommandLine takes a mutable list of key=value strings; with mf=3 the two files
            // together hold two matching sections.
            endf.fromCommandLine(new ArrayList(Arrays.asList(new String[] {"mf=3"})));
            assertEquals(2, count(SearchType.ENDF, endf));
            // the two gamma lines of Co60, and the two resonances of MF2 of U235
            assertEquals(2, count(SearchType.DECAYLINES, new LinesSearchParameters()));
            assertEquals(2, count(SearchType.RESONANCES, new ResonancesSearchParameters()));
        } finally {
            // The pool is static, so a base left in it would be searched by later tests too.
            JanisConnectionsPool.remove(connectionId);
        }
    }

    /** Opening the results of an ENDF search relaxes it (no MT, then no MF) only while it finds nothing. */
    @Test
    public void openedResultsAreTheFirstFound() throws Exception {
        JanisConnectionId connectionId = localBase(new String[] {"/endf/u235-small.endf"});
        // Collects whatever the strategy is asked to open; a refs set is flattened into its
        // members, so the size counts single refs.
        final List opened = new ArrayList();
        try {
            ENDFSearchParameters endf = new ENDFSearchParameters();
            endf.fromCommandLine(new ArrayList(Arrays.asList(new String[] {"z=92", "mf=3", "mt=18"})));
            Set toOpen = new HashSet();
            toOpen.add(endf);
            new SearchOpenResults(new SearchesResultsOpenStrategy() {
                public void openRefs(Refs refs) { opened.add(refs); }
                public void openRefsSet(RefsSet refsSet) { opened.addAll(refsSet); }
                public void openURL(URL url) { }
            }, null).open(toOpen);
        } finally {
            JanisConnectionsPool.remove(connectionId);
        }
        // the cross section of MT18 alone, not every section of U235
        assertEquals(1, opened.size());
        // The one opened refs is reaction MT18 itself: the mt=18 criterion was kept because the
        // search found data with it.
        assertEquals(new ReactionId(18), ((Refs) opened.get(0)).getDatablockId());
    }

    /** A bound picked in the half-life combo is read back at its value: 3.15569259747E12 s is 1e5 years. */
    @Test
    public void pickedHalfLifeBoundKeepsItsValue() throws Exception {
        HalfLifeCriteriaEditor editor = new HalfLifeCriteriaEditor();
        // Component 3 of the editor is taken as the max combo, so this depends on the order in
        // which the editor adds its components.
        JComboBox max = (JComboBox) editor.getComponent(3);
        // The second-to-last item is the bound whose value the test expects back.
        max.setSelectedIndex(max.getItemCount() - 2);
        DoubleCriteria criteria = new DoubleCriteria();
        editor.updateCriteria(criteria);
        // A delta of 1.0 s allows for rounding in the value stored for the picked bound.
        assertEquals(3.15569259747E12, criteria.getMax().doubleValue(), 1.0);
    }

    private static int count(SearchType type, SearchParameters parameters) throws Exception {
        // The search runs on its own thread but the caller joins it before reading anything, and a
        // failure is kept on the thread rather than thrown, hence the getException check.
        SearchThread thread = new SearchThread(type, parameters);
        thread.start();
        thread.join();
        assertNull(thread.getException());
        SearchesResults results = thread.getSearchesResults();
        // Exactly one result set is expected, for the single base added.
        assertEquals(1, results.getResultsCount());
        SearchResults r = results.getResults(0);
        int n = 0;
        // Entries are counted by iterating; the values returned by next are not used.
        while (r.hasNext()) {
            r.next();
            n++;
        }
        // The results are closed once counted.
        results.close();
        return n;
    }
}
