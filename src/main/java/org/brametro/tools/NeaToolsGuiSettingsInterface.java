/*
 * Contract for keyed int settings; NeaToolsGuiSettings forwards its static calls to the current
 * implementation.
 */
package org.brametro.tools;

public interface NeaToolsGuiSettingsInterface
{

    String getPrefix();

    boolean hasValue(String key);

    /**
     * The in-memory implementation throws when the key is absent, so callers check hasValue first.
     */
    int getInt(String key);

    void setInt(String key, int value);

    void sync();

}
