/*
 * Keeps one shared table of named color schemes, each holding eight colors, loaded from the
 * application settings when the instance is first requested. getStateFromSettings reads a list of
 * scheme names and then one color list per name, and saveStateInSettings writes both back under
 * the same keys before saving the settings.
 */
package janus.gui.viewer.plot;

import java.awt.Color;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import org.brametro.settings.Settings;

/**
 * Ensemble des schemas de couleurs disponibles, charges depuis les reglages.
 */
public class PlotsColorsPolicySchemesPool {
    /**
     * Created by the first getInstance call and returned by every later call.
     */
    private static PlotsColorsPolicySchemesPool instance = null;
    /**
     * Maps each scheme name to its scheme object.
     */
    private HashMap availablesSchemesMap;
    
    private PlotsColorsPolicySchemesPool() {
        super();
        getStateFromSettings();
    }
    
    public boolean containsScheme(String schemeName) {
        return availablesSchemesMap.containsKey(schemeName);
    }
    
    public Vector getAvailableSchemesNames() {
        return new Vector(this.availablesSchemesMap.keySet());
    }
    
    public static PlotsColorsPolicySchemesPool getInstance() {
        if (instance == null) {
            instance = new PlotsColorsPolicySchemesPool();
        }
        return instance;
    }
    
    /**
     * Returns null for a name that is not in the map.
     */
    public PlotsColorsPolicyScheme getScheme(String schemeName) {
        PlotsColorsPolicyScheme scheme = (PlotsColorsPolicyScheme)
        this.availablesSchemesMap.get(schemeName);
        return scheme;
    }
    
    private void getStateFromSettings() {
        availablesSchemesMap = new HashMap();
        Vector schemesNames = Settings.getStringVector("plotter.plots_colors.schemes_names");
        Iterator it = schemesNames.iterator();
        while (it.hasNext()) {
            String schemeName = (String)it.next();
            // The key is built from the scheme name; for a scheme named "dark" it is
            // "plotter.plots_colors.scheme_dark".
            Vector colorsVector = Settings.getColorVector("plotter.plots_colors.scheme_" + schemeName);
            PlotsColorsPolicyScheme newScheme = new PlotsColorsPolicyScheme(schemeName);
            // Each stored color list must hold at least 8 entries, otherwise get throws and
            // loading stops.
            for (int i = 0 ; i < 8 ; i++) {
                newScheme.setColor(i, (Color)colorsVector.get(i));
            }
            availablesSchemesMap.put(schemeName, newScheme);
        }
    }
    
    public void saveStateInSettings() {
        // Names are taken from the map keys, so they are saved in HashMap iteration order, which
        // can differ from the order in which they were loaded.
        Vector schemesNames = new Vector(availablesSchemesMap.keySet());
        Settings.setStringVector("plotter.plots_colors.schemes_names", schemesNames);
        Iterator it = schemesNames.iterator();
        while (it.hasNext()) {
            String schemeName = (String)it.next();
            PlotsColorsPolicyScheme scheme = (PlotsColorsPolicyScheme)availablesSchemesMap.get(schemeName);
            Vector colorVector = new Vector();
            for (int i = 0 ; i < 8 ; i++) {
                colorVector.add(scheme.getColor(i));
            }
            Settings.setColorVector("plotter.plots_colors.scheme_" + schemeName, colorVector);
        }
        // Persists the names and color lists written above.
        Settings.save();
    }
}
