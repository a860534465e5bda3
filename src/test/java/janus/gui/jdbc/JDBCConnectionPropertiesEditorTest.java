/*
 * Drives JDBCConnectionPropertiesEditor through its text fields, found by position.
 * getJDBCConnectionProperties throws a JDBCConnectionPropertiesEditorException focused on the URL
 * field when the URL is empty or matches no known database. Otherwise it returns the trimmed URL,
 * the user, the password and keep_connection set to "true". Values saved under a key survive
 * Settings.save and a fresh initialisation, and are loaded into a new editor. user.home is
 * redirected to a temporary folder for each test and restored afterwards.
 */
package janus.gui.jdbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.io.File;

import javax.swing.JTextField;

import org.brametro.jdbc.JDBCConnectionProperties;
import org.brametro.settings.FactorySettings;
import org.brametro.settings.PersistentSettings;
import org.brametro.settings.Settings;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The database part of the base editors: the URL is checked against the known databases, and the
 * fields are kept in the settings between two runs.
 */
public class JDBCConnectionPropertiesEditorTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String userHome;

	@Before
	public void setUp() throws Exception {
		userHome = System.getProperty("user.home");
		System.setProperty("user.home", tmp.newFolder("home").getPath());
		// Settings are set up after user.home is redirected, the same way the restart in the test
		// does it again.
		initSettings();
	}

	@After
	public void tearDown() {
		System.setProperty("user.home", userHome);
	}

	/**
	 * The persistent settings are chained to the factory defaults as their successor. Calling this
	 * a second time rebuilds Settings from the file that Settings.save wrote.
	 */
	private static void initSettings() {
		PersistentSettings persistent = new PersistentSettings("test_settings.txt");
		persistent.setSuccessor(new FactorySettings("janis_default_settings"));
		Settings.initialize(persistent);
	}

	/** The text fields in layout order: URL, user, password. */
	private static JTextField field(Container editor, int index) {
		// Only direct children are searched, so a field nested in a sub-panel is not counted. An
		// index past the last field throws.
		int n = 0;
		Component[] components = editor.getComponents();
		for (int i = 0; i < components.length; i++) {
			if (components[i] instanceof JTextField) {
				if (n == index)
					return (JTextField) components[i];
				n++;
			}
		}
		throw new IllegalArgumentException("no field " + index);
	}

	@Test
	public void urlIsCheckedAndFieldsSurviveARestart() throws Exception {
		JDBCConnectionPropertiesEditor editor = new JDBCConnectionPropertiesEditor();
		try {
			editor.getJDBCConnectionProperties();
			fail("an empty URL is refused");
		} catch (JDBCConnectionPropertiesEditorException e) {
			assertEquals(field(editor, 0), e.getFocus());
		}
		// A URL that no known database accepts fails in the same way as an empty one.
		field(editor, 0).setText("jdbc:nosuchdatabase:x");
		try {
			editor.getJDBCConnectionProperties();
			fail("a URL of no known database is refused");
		} catch (JDBCConnectionPropertiesEditorException e) {
			assertEquals(field(editor, 0), e.getFocus());
		}

		String url = "jdbc:h2:" + new File(tmp.getRoot(), "base").getPath();
		// The blanks around the URL must be trimmed off in the returned properties.
		field(editor, 0).setText(" " + url + " ");
		field(editor, 1).setText("janis");
		field(editor, 2).setText("secret");
		JDBCConnectionProperties props = editor.getJDBCConnectionProperties();
		assertEquals(url, props.getDriverURL());
		assertEquals("janis", props.getSubkey("user"));
		assertEquals("secret", props.getSubkey("password"));
		// keep_connection is set to "true" even though no field gives it.
		assertEquals("true", props.getSubkey("keep_connection"));
		assertNotNull(props.getPolicy());

		// Saves the fields under a key, writes the settings out and reloads them, as a restart of
		// the program would.
		editor.saveValues("test.editor.jdbc");
		Settings.save();
		initSettings();
		JDBCConnectionPropertiesEditor restored = new JDBCConnectionPropertiesEditor();
		restored.initialValues("test.editor.jdbc");
		// The restored editor must give properties equal to the ones built from the typed fields.
		assertEquals(props, restored.getJDBCConnectionProperties());
	}
}
