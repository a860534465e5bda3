package org.brametro.settings;

/**
 * Told by Settings when the value of a key that existed has changed.
 */
public interface SettingsListener {
    /**
     * Called on the firing thread while the SettingsEventSender lock is held, once per
     * registration.
     */
    public void onSettingsChanged(String key);
}
