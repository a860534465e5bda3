/*
 * Checks the connections pool with settings kept in an in-memory Properties, so what the pool
 * reads and writes back can be inspected directly. One test loads six saved entries and checks
 * which are kept, how they are found by label and what is saved back. Another follows the states
 * of a base whose opening fails. The last builds the DVD wizard's union base through reflection
 * and looks it up by label. The pool is one shared instance, so the tests that add an id remove it
 * in a finally block.
 */
package janus.connection.pool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import janus.connection.JanisConnectionId;
import janus.connection.JanisConnectionIdFactory;
import janus.database.union.UnionBaseId;
import janus.format.c4.C4BaseId;
import janus.format.easy.EASYBaseId;
import janus.gui.connection.wizard.ConnectionWizardDVD;

import java.awt.Frame;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Properties;
import java.util.Set;

import org.brametro.settings.Settings;
import org.brametro.settings.SettingsHandler;
import org.junit.Before;
import org.junit.Test;

/**
 * The pool filled from the connections the settings hold, and given a base of the DVD wizard.
 */
public class JanisConnectionsPoolTest {

    /**
     * JUnit makes a new test instance per test method, so each test starts with empty settings.
     */
    private final Properties p = new Properties();

    @Before
    public void settings() {
        // Installed before each test so every settings call made by the pool reaches p; a missing
        // key reads as null.
        Settings.initialize(new SettingsHandler() {
            public String getString(String key) {
                return p.getProperty(key);
            }
            public boolean hasValue(String key) {
                return p.containsKey(key);
            }
            public void setString(String key, String value) {
                p.setProperty(key, value);
            }
        });
    }

    @Test
    public void poolFilledFromSettings() throws Exception {
        // Import targets, kept in the settings as the import adds them, read back as they were.
        C4BaseId c4 = new C4BaseId("/tmp/c4", "/tmp/c4/EXFOR14A.DAT");
        c4.setLabel("c4");
        EASYBaseId easy = new EASYBaseId("/tmp/easy", "/tmp/easy/REAC3");
        easy.setLabel("easy");
        // These round trips prove that the external forms stored below parse back to ids equal to
        // c4 and easy, which the contains check relies on.
        assertEquals(c4, JanisConnectionIdFactory.buildFromString(c4.toExternalForm()));
        assertEquals(easy, JanisConnectionIdFactory.buildFromString(easy.toExternalForm()));
        // The count announces 6 entries numbered from 1; entry 6 has a prefix that is not a known
        // kind and is the one expected to be dropped.
        p.setProperty("basespool.url.number", "6");
        p.setProperty("basespool.url.1", c4.toExternalForm());
        p.setProperty("basespool.url.2", easy.toExternalForm());
        p.setProperty("basespool.url.3", "LOCAL:label=local|jdbc.url=jdbc:h2:/tmp/local/db|root=/tmp/local");
        p.setProperty("basespool.url.4", "DUMMY:label=first|verbose=false");
        p.setProperty("basespool.url.5", "HTTP:label=server|url=http://localhost:8180/janis/");
        p.setProperty("basespool.url.6", "NOSUCHKIND:label=bad");
        // A load count of 0 leaves no entry marked to be connected.
        p.setProperty("basespool.load.number", "0");
        JanisConnectionsPool pool = JanisConnectionsPool.getInstance();
        pool.initFromSettings(true);
        // The malformed entry is dropped; none is connected since no load flag is set.
        Set ids = pool.getConnectionsIds(JanisConnectionsPool.ANY_STATE);
        // 6 entries minus the malformed one gives 5; ANY_STATE counts ids whatever their state.
        assertEquals(5, ids.size());
        assertTrue(ids.contains(c4) && ids.contains(easy));
        assertEquals("LOCAL", pool.getConnectionId("local").getExternalFormPrefix());
        // The no-argument form is empty while ANY_STATE gave 5, so it leaves out the disconnected
        // ids.
        assertTrue(pool.getConnectionsIds().isEmpty());
        // The label is given with spaces around it and must still find the entry labelled server.
        JanisConnectionId server = pool.getConnectionId(" server ");
        assertEquals("HTTP", server.getExternalFormPrefix());
        assertTrue(ids.contains(server));
        assertEquals(JanisConnectionsPool.STATE_DISCONNECTED, JanisConnectionsPool.getState(server));
        // An unknown label gives null, not an exception.
        assertNull(pool.getConnectionId("other"));
        // The pool saved itself back, without the malformed entry.
        assertEquals("5", p.getProperty("basespool.url.number"));
    }

    @Test
    public void failedConnectionEndsInError() throws Exception {
        // A dummy base is written to only; opening it for reading fails with an unchecked exception.
        JanisConnectionId dummy = JanisConnectionIdFactory.buildFromString("DUMMY:label=dummy|verbose=false");
        JanisConnectionsPool.add(dummy, false, false);
        try {
            // connect returns normally although the base can't be read; the failure is kept as the
            // id's state, checked next.
            JanisConnectionsPool.connect(dummy, false);
            assertEquals(JanisConnectionsPool.STATE_ERROR, JanisConnectionsPool.getState(dummy));
            // disconnect takes an id in error back to disconnected.
            JanisConnectionsPool.disconnect(dummy);
            assertEquals(JanisConnectionsPool.STATE_DISCONNECTED, JanisConnectionsPool.getState(dummy));
        } finally {
            // Removed even when an assertion fails, so the dummy doesn't stay in the shared pool
            // for the other tests.
            JanisConnectionsPool.remove(dummy);
        }
    }

    @Test
    public void dvdBaseOfSeveralPartsIsAdded() throws Exception {
        // The DVD wizard's choices: ENDF base and data, CINDA, EXFOR base and data, all on the hard disk.
        ConnectionWizardDVD wizard = new ConnectionWizardDVD((Frame) null, "Load bases from DVD", false);
        // Fields of the wizard matching the five choices; each is set to 1 below.
        String[] parts = {"DVDbase", "DVDENDFNUBASEdata", "DVDcinda", "DVDexfor", "DVDexfordata"};
        for (int i = 0; i < parts.length; i++) {
            Field part = ConnectionWizardDVD.class.getDeclaredField(parts[i]);
            // setAccessible lets the reflective write reach fields that aren't public.
            part.setAccessible(true);
            part.setInt(wizard, 1);
        }
        Field hd = ConnectionWizardDVD.class.getDeclaredField("hd");
        hd.setAccessible(true);
        // The wizard's hd field is given a folder; the id is built from these fields without the
        // wizard ever being shown.
        hd.set(wizard, new File("/tmp/janis"));
        Method build = ConnectionWizardDVD.class.getDeclaredMethod("buildConnectionId");
        build.setAccessible(true);
        // buildConnectionId is invoked directly, so the id comes from the fields set above and not
        // from user input.
        JanisConnectionId id = (JanisConnectionId) build.invoke(wizard);
        wizard.dispose();
        // Several parts chosen together must give one union base.
        assertTrue(id instanceof UnionBaseId);
        JanisConnectionsPool.add(id, false, false);
        try {
            // The union base must be found under the label DVD.
            assertEquals(id, JanisConnectionsPool.getInstance().getConnectionId("DVD"));
        } finally {
            JanisConnectionsPool.remove(id);
        }
    }
}
