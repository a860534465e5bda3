/*
 * Settings node for the viewer's text strings, here a single title entry under a TablerSettings
 * parent. Loading and storing require a prefix ending in '.' and pass that prefix plus "title." to
 * the title's TextSettings.
 */
package janus.gui.viewer.table.settings;

import janus.gui.viewer.common.settings.AbstractSettings;
import janus.gui.viewer.common.settings.TextSettings;

public class TablerStrings extends AbstractSettings {

    private TextSettings title;
    
    public TablerStrings(TablerSettings parentTablerSettings) {
        super(parentTablerSettings, "strings");
        title = new TextSettings(this, "title");
    }
    
    /**
     * The title is rebuilt from the source's title but attached to this node, so the copy and the
     * source share no TextSettings object.
     */
    public TablerStrings(TablerSettings parentTablerSettings, TablerStrings toCopy) {
        super(parentTablerSettings, "strings");
        title = new TextSettings(this, toCopy.title);
    }
    
    public void initializeFromSettings(String prefix) {
        // The check keeps key segments separated, so "tabler.default.strings." becomes
        // "tabler.default.strings.title."; a null prefix throws NullPointerException here.
        if (!prefix.endsWith(".")) {
            throw new IllegalArgumentException("Prefix should ends with '.'");
        }
        title.initializeFromSettings(prefix+"title.");
    }
    
    public void storeSettings(String prefix) {
        if (!prefix.endsWith(".")) {
            throw new IllegalArgumentException("Prefix should ends with '.'");
        }
        title.storeSettings(prefix+"title.");
    }

    public TextSettings getTitle() {
        return title;
    }

    public void setTitle(TextSettings newTitle) {
        title = newTitle;
    }

}
