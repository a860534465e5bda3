/*
 * Builds the settings chain against a temporary home and start directory, then checks three
 * things. Reads fall through persistent, media and factory settings. Setting a key that has no
 * value yet notifies no listener. Saved values win in a later chain. setUp must run first so that
 * MediaSettings finds its file, and tearDown puts the two system properties back for the other
 * tests.
 */
package org.brametro.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Color;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The chain the program builds: persistent settings (file under the user's home), then media
 * settings (file in the start directory), then factory settings (resource bundle).
 */
public class SettingsChainTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Values of user.home and user.dir before the test, put back in tearDown.
     */
    private String userHome;
    private String userDir;

    @Before
    public void setUp() throws Exception {
        userHome = System.getProperty("user.home");
        userDir = System.getProperty("user.dir");
        // Persistent settings are saved under this folder, so the real home stays untouched.
        System.setProperty("user.home", tmp.newFolder("home").getPath());
        File media = tmp.newFolder("media");
        // MediaSettings reads its file from user.dir, so the file must be written here, before
        // setupChain, with name=media.
        System.setProperty("user.dir", media.getPath());
        FileOutputStream out = new FileOutputStream(new File(media, MediaSettings.FILE_NAME));
        out.write("name=media\n".getBytes("ISO-8859-1"));
        out.close();
    }

    @After
    public void tearDown() {
        System.setProperty("user.home", userHome);
        System.setProperty("user.dir", userDir);
    }

    /**
     * Links persistent, then media, then factory, and makes the persistent settings the head that
     * Settings reads from. Calling it again builds a fresh chain that reads the saved file.
     */
    private static void setupChain() {
        FactorySettings factorySettings = new FactorySettings("settings_test_defaults");
        MediaSettings mediaSettings = new MediaSettings();
        PersistentSettings persistentSettings = new PersistentSettings("test_settings.txt");
        persistentSettings.setSuccessor(mediaSettings);
        mediaSettings.setSuccessor(factorySettings);
        Settings.initialize(persistentSettings);
    }

    @Test
    public void readThroughSetAndSave() {
        setupChain();
        // The temporary home starts empty and the media file holds only name, so color and size
        // come from the settings_test_defaults bundle.
        assertEquals(Color.red, Settings.getColor("color"));
        assertEquals(12, Settings.getInt("size"));
        assertEquals("media", Settings.getString("name"));
        assertFalse(Settings.hasValue("absent"));
        // A missing key throws rather than giving null.
        try {
            Settings.getString("absent");
            fail("no value");
        } catch (RuntimeException e) {
            // expected
        }

        final List changed = new ArrayList();
        SettingsListener listener = new SettingsListener() {
            public void onSettingsChanged(String key) {
                changed.add(key);
            }
        };
        Settings.addSettingsListener(listener);
        // size already has a value and gives one event; new.key has none and gives no event, so
        // the list holds only "size".
        Settings.setInt("size", 14);
        Settings.setString("new.key", "x");
        Settings.removeSettingsListener(listener);
        assertEquals(1, changed.size());
        assertEquals("size", changed.get(0));
        // The head of the chain now answers "user", hiding the media value.
        Settings.setString("name", "user");
        assertEquals("user", Settings.getString("name"));
        Settings.save();
        assertTrue(new File(System.getProperty("user.home"), "test_settings.txt").exists());

        // a new run reads the saved values first
        setupChain();
        // The second chain reads the saved file: size, name and new.key come from it, while color
        // still comes from the factory bundle.
        assertEquals(14, Settings.getInt("size"));
        assertEquals("user", Settings.getString("name"));
        assertEquals("x", Settings.getString("new.key"));
        assertEquals(Color.red, Settings.getColor("color"));
    }

    @Test
    public void listenerRemovingItselfLetsTheOthersBeNotified() {
        // The first listener removes itself while it is being notified. The second must still get
        // the event, and one listener must remain afterwards.
        final SettingsEventSender sender = new SettingsEventSender();
        final List changed = new ArrayList();
        sender.addListener(new SettingsListener() {
            public void onSettingsChanged(String key) {
                sender.removeListener(this);
            }
        });
        sender.addListener(new SettingsListener() {
            public void onSettingsChanged(String key) {
                changed.add(key);
            }
        });
        sender.fireSettingsChanged("size");
        assertEquals(1, changed.size());
        assertEquals(1, sender.getListenersCount());
    }
}
