/*
 * Root of the table viewer's settings tree, which holds only its string settings. Loading and
 * storing both check the scheme name, then hand a key prefix built from it to the child
 * TablerStrings.
 */
package janus.gui.viewer.table.settings;

import janus.gui.viewer.common.settings.AbstractSettings;

public class TablerSettings extends AbstractSettings {
    
    private TablerStrings strings;
    
    public TablerSettings() {
        // A null parent makes this the root node, and the child created below is attached to it.
        super(null, "settings");
        strings = new TablerStrings(this);
    }

    public TablerSettings(TablerSettings toCopy) {
        super(null, "settings");
        strings = new TablerStrings(this, toCopy.strings);
    }
    
    public void initializeFromSettings(String schemeName) {
        // Rejecting '.' keeps the scheme a single key segment, so "default" gives the prefix
        // "tabler.default.strings.".
        if (schemeName == null || schemeName.length() <= 0 || schemeName.indexOf('.') >= 0) {
            throw new IllegalArgumentException("Scheme name should not be null or empty or containing '.'");
        }
        strings.initializeFromSettings("tabler."+schemeName+".strings.");
    }
    
    public void storeSettings(String schemeName) {
        if (schemeName == null || schemeName.length() <= 0 || schemeName.indexOf('.') >= 0) {
            throw new IllegalArgumentException("Scheme name should not be null or empty or containing '.'");
        }
        strings.storeSettings("tabler."+schemeName+".strings.");
    }

    public TablerStrings getStrings() {
        return strings;
    }

    public void setStrings(TablerStrings strings) {
        this.strings = strings;
    }
    
}
