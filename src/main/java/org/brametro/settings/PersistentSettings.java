package org.brametro.settings;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Settings handler keeping the values the user sets, in a properties file under the user's home
 * directory. It is read when created and written by save(). A key it hasn't is asked to the
 * successor, if any; a value set is kept here.
 */
public class PersistentSettings extends SettingsHandler {
    private static final Logger logger = Logger.getLogger(PersistentSettings.class);

    private File file;
    private Properties properties = new Properties();

    /**
     * @param fileName name of the file in the directory of the system property user.home
     */
    public PersistentSettings(String fileName) {
        // The path is fixed here, and save writes back to this same file.
        file = new File(System.getProperty("user.home"), fileName);
        // On a first run there is no file, so every read goes to the successor until values are
        // set and saved.
        if (file.exists()) {
            try {
                InputStream in = new FileInputStream(file);
                try {
                    properties.load(in);
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                logger.error("Can't read settings file " + file, e);
            }
        }
    }

    public String getString(String key) {
        String value = properties.getProperty(key);
        if (value == null && successor != null) {
            value = successor.getString(key);
        }
        return value;
    }

    public boolean hasValue(String key) {
        return properties.containsKey(key) || (successor != null && successor.hasValue(key));
    }

    public void setString(String key, String value) {
        // Only memory changes here and nothing reaches the file before save. From then on the key
        // shadows the successor.
        properties.setProperty(key, value);
    }

    public void save() {
        try {
            // The file is rewritten whole with every key held here, including those loaded at
            // start.
            OutputStream out = new FileOutputStream(file);
            try {
                properties.store(out, "settings");
            } finally {
                out.close();
            }
        } catch (IOException e) {
            // Write errors are only logged, so callers can't tell whether saving worked.
            logger.error("Can't write settings file " + file, e);
        }
    }
}
