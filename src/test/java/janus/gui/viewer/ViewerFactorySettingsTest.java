package janus.gui.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import janus.gui.viewer.map.settings.MapViewerAvailableSettings;
import janus.gui.viewer.map.settings.MapViewerSettings;
import janus.gui.viewer.plot.settings.PlotterAvailableSettings;
import janus.gui.viewer.plot.settings.PlotsPropertiesScheme;
import janus.gui.viewer.plot.settings.PlotterSettings;
import janus.gui.viewer.table.settings.TablerSettings;

import java.awt.Color;
import java.util.HashMap;

import org.brametro.settings.FactorySettings;
import org.brametro.settings.Settings;
import org.brametro.settings.SettingsHandler;
import org.junit.Test;

/**
 * The factory settings hold a whole "Default" settings of each viewer: a key the viewer reads and
 * the factory file lacks makes the load fail, and the viewer then offers no settings.
 */
public class ViewerFactorySettingsTest {

    @Test
    public void everyViewerLoadsItsDefaultSettingsFromTheFactorySettings() {
        // The settings are read from the factory resource alone, so any key it lacks shows up here
        // as a failed load.
        Settings.initialize(new FactorySettings("janis_default_settings"));

        PlotterAvailableSettings plotters = PlotterAvailableSettings.getInstance();
        // Exactly one plotter settings, named Default. A key missing from the factory file would
        // leave this list empty.
        assertEquals("[Default]", plotters.getAvailableSettingsNames().toString());
        PlotterSettings plotter = plotters.getLastSelectedSettings();
        assertEquals("Default", plotter.getName());
        // Reading these values, not only the name, checks that the nested parts were loaded as
        // well.
        assertTrue(plotter.getStrings().getTitle().getAutomaticTemplate().length() > 0);
        assertTrue(plotter.getPlotsPropertiesScheme().getMaxRowNumber() > 0);

        MapViewerAvailableSettings maps = MapViewerAvailableSettings.getInstance();
        assertEquals("[Default]", maps.getAvailableSettingsNames().toString());
        MapViewerSettings map = maps.getLastSelectedSettings();
        assertEquals("Default", map.getName());

        // the tables read theirs directly under the key "default"
        TablerSettings tabler = new TablerSettings();
        // Tables have no list of available settings; they read the bare key "default".
        tabler.initializeFromSettings("default");
        assertTrue(tabler.getStrings().getTitle().isDisplay());
    }

    /** A row whose earlier rows have no color keeps its place through a store and a reload. */
    @Test
    public void plotsPropertiesKeepTheirRowsThroughAStoreAndAReload() {
        final HashMap values = new HashMap();
        // A settings store backed by the map above, so the reload sees exactly the keys that
        // storeSettings wrote.
        Settings.initialize(new SettingsHandler() {
            public String getString(String key) { return (String) values.get(key); }
            public boolean hasValue(String key) { return values.containsKey(key); }
            public void setString(String key, String value) { values.put(key, value); }
        });

        PlotsPropertiesScheme scheme = new PlotsPropertiesScheme();
        // Only row 2 gets a color. Rows 0 and 1 have none, and the reload must not shift red down
        // to row 0.
        scheme.setColor(2, Color.red);
        scheme.storeSettings("plots.");

        PlotsPropertiesScheme reloaded = new PlotsPropertiesScheme();
        reloaded.initializeFromSettings("plots.");
        // A row stored without a color comes back without one.
        assertNull(reloaded.getColor(0));
        assertEquals(Color.red, reloaded.getColor(2));
    }
}
