package org.brametro.settings;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Read-only settings handler for the values given by the medium the program is run from: the
 * file media_settings.properties in the directory the program is started in (system property
 * user.dir), if there is one. A key it hasn't is asked to the successor, if any.
 */
public class MediaSettings extends SettingsHandler {
    private static final Logger logger = Logger.getLogger(MediaSettings.class);

    public static final String FILE_NAME = "media_settings.properties";

    private Properties properties = new Properties();

    public MediaSettings() {
        // Resolved against the start directory, so running from another working directory finds a
        // different file or none.
        File file = new File(System.getProperty("user.dir"), FILE_NAME);
        if (file.exists()) {
            try {
                InputStream in = new FileInputStream(file);
                try {
                    properties.load(in);
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                // A read failure is only logged. The handler is still built, and keys it lacks go
                // to the successor.
                logger.error("Can't read media settings file " + file, e);
            }
        }
    }

    public String getString(String key) {
        String value = properties.getProperty(key);
        // A key present here shadows the successor, even when its value is empty.
        if (value == null && successor != null) {
            value = successor.getString(key);
        }
        return value;
    }

    public boolean hasValue(String key) {
        return properties.containsKey(key) || (successor != null && successor.hasValue(key));
    }
}
