package org.brametro.settings;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

/**
 * Read-only settings handler holding the default values, read from a resource bundle
 * (e.g. "janis_default_settings" reads janis_default_settings.properties on the class path).
 * A key it hasn't is asked to the successor, if any.
 */
public class FactorySettings extends SettingsHandler {
    private static final Logger logger = Logger.getLogger(FactorySettings.class);

    private ResourceBundle bundle;

    public FactorySettings(String bundleName) {
        // ResourceBundle.getBundle throws MissingResourceException when no bundle of that name is
        // found, so construction fails instead of giving an empty handler.
        bundle = ResourceBundle.getBundle(bundleName);
        logger.debug("factory settings loaded from " + bundleName);
    }

    public String getString(String key) {
        try {
            return bundle.getString(key);
        } catch (MissingResourceException e) {
            // A key absent from the bundle only gives null at the end of the chain.
            return successor == null ? null : successor.getString(key);
        }
    }

    public boolean hasValue(String key) {
        return bundle.containsKey(key) || (successor != null && successor.hasValue(key));
    }
}
