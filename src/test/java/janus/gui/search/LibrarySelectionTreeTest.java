/*
 * Ticking a library row in a LibrarySelectionTree must make that library the model's selected
 * library refs; one library on a DUMMY connection is added, the tree is expanded and the last row
 * is ticked.
 */
package janus.gui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import janus.connection.JanisConnectionIdFactory;
import janus.database.DataSetId;
import janus.database.DataTypeId;
import janus.db.AbsoluteRefs;
import janus.gui.search.cinda.library.LibrarySelectionTree;

import org.brametro.settings.FactorySettings;
import org.brametro.settings.Settings;
import org.junit.Test;

/**
 * The library choice offered when a CINDA result opens an evaluated library: the user ticks one.
 */
public class LibrarySelectionTreeTest {

    @Test
    public void tickedLibraryIsTheChoice() throws Exception {
        // Settings come from the factory defaults alone here, with no persistent file in front of
        // them.
        Settings.initialize(new FactorySettings("janis_default_settings"));
        AbsoluteRefs library = new AbsoluteRefs(JanisConnectionIdFactory.buildFromString("DUMMY:label=base|verbose=false"));
        library.setDatatypeId(DataTypeId.INTER_NEUTRON);
        library.setDatasetId(new DataSetId("TEST LIBRARY"));
        LibrarySelectionTree tree = new LibrarySelectionTree();
        tree.addRefs(library);
        tree.expandAll();
        // After expandAll the library is expected on the last row; column 1 holds its tick, which
        // must be editable before it is set to true.
        int row = tree.getRowCount() - 1;
        assertTrue(tree.isCellEditable(row, 1));
        tree.setValueAt(Boolean.TRUE, row, 1);
        assertEquals(library, tree.getLibrarySelectionTreeModel().getSelectedLibraryRefs());
    }
}
