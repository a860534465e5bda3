/*
 * Opens a SettingsFrame on the event thread against settings whose user file lives in a temporary
 * home, changes the history size field from its factory 10 to 15 and saves. Initializing Settings
 * again from a fresh PersistentSettings then stands for a restart, and the saved 15 must be read
 * back. user.home is restored afterwards because it is a JVM-wide property.
 */
package janus.gui.settings;

import static org.junit.Assert.assertEquals;

import janus.settings.JanisNeaToolsSettingsImplementation;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.brametro.settings.FactorySettings;
import org.brametro.settings.PersistentSettings;
import org.brametro.settings.Settings;
import org.brametro.tools.NeaToolsGuiSettings;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The settings frame shows the factory values; a value changed and saved is read back at the next
 * start.
 */
public class SettingsFrameTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static PersistentSettings settings() {
		PersistentSettings persistent = new PersistentSettings("test_settings.txt");
		// The same chain each time: the file's values first, the factory defaults for any key the
		// file lacks.
		persistent.setSuccessor(new FactorySettings("janis_default_settings"));
		return persistent;
	}

	/**
	 * Depth-first search of the component tree for the first component with the given name; null
	 * when no component has it.
	 */
	private static Component find(Container c, String name) {
		Component[] children = c.getComponents();
		for (int i = 0; i < children.length; i++) {
			if (name.equals(children[i].getName()))
				return children[i];
			if (children[i] instanceof Container) {
				Component found = find((Container) children[i], name);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	@Test
	public void changedValueIsSavedAndReadBack() throws Exception {
		// The real home is kept so the finally block can restore it for later tests in the same
		// JVM.
		String userHome = System.getProperty("user.home");
		System.setProperty("user.home", tmp.getRoot().getPath());
		try {
			Settings.initialize(settings());
			// as at start: the windows keep their bounds in the settings, and save them
			NeaToolsGuiSettings.setImplementation(new JanisNeaToolsSettingsImplementation());
			// The frame is built and saved on the event dispatch thread, and invokeAndWait blocks
			// until the save is done, before the file is read again.
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					SettingsFrame frame = new SettingsFrame();
					JTextField history = (JTextField) find(frame, "JTextFieldHistorySize");
					assertEquals("the factory value", "10", history.getText());
					history.setText("15");
					frame.onSave();
				}
			});
			// the next start reads the settings file again
			Settings.initialize(settings());
			// Reading 15 under search.history_size shows that the field JTextFieldHistorySize is
			// saved to that key.
			assertEquals(15, Settings.getInt("search.history_size"));
		} finally {
			System.setProperty("user.home", userHome);
		}
	}
}
