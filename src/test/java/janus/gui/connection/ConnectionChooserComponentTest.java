/*
 * Backs Settings with a Properties map through an anonymous SettingsHandler, so the test can
 * preset the dialog's keys and read what the pool writes. The chooser reads its last values under
 * the conn_editor prefix and builds a JanisConnectionId from them. Adding the id to
 * JanisConnectionsPool appends its external form and a load flag to the basespool vectors.
 * Removing it takes the URL out again.
 */
package janus.gui.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import janus.connection.JanisConnectionId;
import janus.connection.pool.JanisConnectionsPool;

import java.util.Properties;
import java.util.Vector;

import org.brametro.settings.Settings;
import org.brametro.settings.SettingsHandler;
import org.junit.Test;

/**
 * A base chosen in the "Load base" dialog goes to the pool, which keeps it in the settings
 * (basespool.url, basespool.load) until it is removed.
 */
public class ConnectionChooserComponentTest {

	@Test
	public void chosenBaseIsKeptInSettings() throws Exception {
		final Properties p = new Properties();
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
		// what the dialog was left with last time
		p.setProperty("conn_editor.connection_type", "SERIALIZED");
		// The label is stored with blanks around it; the id comes back with it trimmed.
		p.setProperty("conn_editor.label", " chosen ");
		// The temporary directory is used as a path that exists wherever the test runs.
		p.setProperty("conn_editor.SERIALIZED.path", System.getProperty("java.io.tmpdir"));
		ConnectionChooserComponent chooser = new ConnectionChooserComponent();
		chooser.initialValues("conn_editor");
		JanisConnectionId id = chooser.getConnectionId();
		assertEquals("chosen", id.getLabel());

		JanisConnectionsPool.add(id, false, false);
		Vector urls = Settings.getStringVector("basespool.url");
		assertEquals(1, urls.size());
		assertEquals(id.toExternalForm(), urls.get(0));
		// The load flag stored for this base is false, read at index 0 of basespool.load.
		assertEquals(Boolean.FALSE, Settings.getBooleanVector("basespool.load").get(0));

		JanisConnectionsPool.remove(id);
		assertFalse(Settings.getStringVector("basespool.url").contains(id.toExternalForm()));
	}
}
