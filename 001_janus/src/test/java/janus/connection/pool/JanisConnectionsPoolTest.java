package janus.connection.pool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import janus.connection.JanisConnectionId;

import java.util.Properties;
import java.util.Set;

import org.brametro.settings.Settings;
import org.brametro.settings.SettingsHandler;
import org.junit.Test;

/**
 * The pool filled from the connections the settings hold.
 */
public class JanisConnectionsPoolTest {

    @Test
    public void poolFilledFromSettings() {
        final Properties p = new Properties();
        p.setProperty("basespool.url.number", "3");
        p.setProperty("basespool.url.1", "DUMMY:label=first|verbose=false");
        p.setProperty("basespool.url.2", "HTTP:label=server|url=http://localhost:8180/janis/");
        p.setProperty("basespool.url.3", "NOSUCHKIND:label=bad");
        p.setProperty("basespool.load.number", "0");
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
        JanisConnectionsPool pool = JanisConnectionsPool.getInstance();
        pool.initFromSettings(true);
        // The malformed entry is dropped; none is connected since no load flag is set.
        Set ids = pool.getConnectionsIds(JanisConnectionsPool.ANY_STATE);
        assertEquals(2, ids.size());
        assertTrue(pool.getConnectionsIds().isEmpty());
        JanisConnectionId server = pool.getConnectionId(" server ");
        assertEquals("HTTP", server.getExternalFormPrefix());
        assertTrue(ids.contains(server));
        assertEquals(JanisConnectionsPool.STATE_DISCONNECTED, JanisConnectionsPool.getState(server));
        assertNull(pool.getConnectionId("other"));
        // The pool saved itself back, without the malformed entry.
        assertEquals("2", p.getProperty("basespool.url.number"));
    }
}
