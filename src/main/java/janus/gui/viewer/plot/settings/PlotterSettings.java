package janus.gui.viewer.plot.settings;

import janus.gui.viewer.common.settings.ViewerSettings;

import org.brametro.settings.Settings;

/**
 * Contains all settings of a plotter.
 * @see ViewerSettings
 * @see PlotterScheme
 * @see PlotterStrings
 */
public class PlotterSettings extends ViewerSettings
{
  // === Attributes =================================================================================================
  
  /** Strings like title, labels or legend. */
  private PlotterStrings strings;
  /** Scheme of the plotter. */
  private PlotterScheme scheme;
  /** Plots properties. */
  private PlotsPropertiesScheme plotsPropertiesScheme;
  
  // === Constructor ================================================================================================
  
  /**
   * Creates a new instance of PlotterSettings.
   */
  public PlotterSettings()
  {
    // The name and the key both default to the class name plus the identity hash, so two fresh
    // instances start out distinguishable until initializeFromSettings replaces them.
    super("settings");
    name = getClass().getName()+"@"+Integer.toHexString(hashCode());
    key = getClass().getName()+"@"+Integer.toHexString(hashCode());
    strings = new PlotterStrings(this);
    scheme = new PlotterScheme(this);
    plotsPropertiesScheme = new PlotsPropertiesScheme();
  }
  
  /**
   * Creates a new instance of PlotterSettings from another one. 
   * @param toCopy The PlotterSettings to copy values from.
   */
  public PlotterSettings(PlotterSettings toCopy)
  {
    // The copy shares name and key with the original but builds new child objects bound to this
    // instance as parent, so editing the copy leaves the original's children untouched.
    super("settings");
    name = toCopy.name;
    key = toCopy.key;
    strings = new PlotterStrings(this,toCopy.strings);
    scheme = new PlotterScheme(this,toCopy.scheme);
    plotsPropertiesScheme = new PlotsPropertiesScheme(toCopy.plotsPropertiesScheme);
  }
    
  // === Iface. settings =====================================================================================
  
  /**
   * Sets values from the settings.
   * @param settingsKey The key used to build the settings keys.
   */
  public void initializeFromSettings(String settingsKey)
  {
    // Checks arguments ...............................................................
    if ((settingsKey==null)
          || (settingsKey.length()<=0)
          || (settingsKey.indexOf('.')>=0))
      throw new IllegalArgumentException("settingsKey should not be null or empty or containing '.'");
    // Updates values .................................................................
    key = settingsKey;
    // Every key is built as "plotter."+settingsKey+"...", which is why settingsKey may not contain
    // '.', as a dot would shift the key hierarchy; for example settingsKey "main" reads
    // "plotter.main.name".
    name = Settings.getString("plotter."+settingsKey+".name");
    // Children get prefixes ending in '.', which PlotterStrings.initializeFromSettings requires;
    // e.g. "plotter.main.strings." then becomes "plotter.main.strings.title.".
    scheme.initializeFromSettings("plotter."+settingsKey+".scheme.");
    strings.initializeFromSettings("plotter."+settingsKey+".strings.");
    plotsPropertiesScheme.initializeFromSettings("plotter."+settingsKey+".plotsproperties.");
  }
  
  /**
   * Stores values into the settings.
   * @param settingsKey The key used to build the settings keys.
   */
  public void storeSettings(String settingsKey)
  {
    // Checks arguments ...............................................................
    if ((settingsKey==null)
          || (settingsKey.length()<=0)
          || (settingsKey.indexOf('.')>=0))
      throw new IllegalArgumentException("settingsKey should not be null or empty or containing '.'");
    // Stores values ..................................................................
    Settings.setString("plotter."+settingsKey+".name",name);
    // Storing uses the same prefixes as initializeFromSettings, so a stored plotter reads back
    // under the same settingsKey.
    scheme.storeSettings("plotter."+settingsKey+".scheme.");
    strings.storeSettings("plotter."+settingsKey+".strings.");
    plotsPropertiesScheme.storeSettings("plotter."+settingsKey+".plotsproperties.");
  }
  
  // === Accessor ===================================================================================================
  
  /**
   * The getter for the attribute scheme. 
   * @return The value of scheme.
   */
  public PlotterScheme getScheme()
  {
    return scheme;
  }

  /**
   * The setter for the attribute scheme.
   * @param scheme The new value for the scheme. 
   */
  public void setScheme(PlotterScheme scheme)
  {
    this.scheme = scheme;
  }

  /**
   * The getter for the attribute strings. 
   * @return The value of strings.
   */
  public PlotterStrings getStrings()
  {
    return strings;
  }

  /**
   * The setter for the attribute strings.
   * @param strings The new value for the strings. 
   */
  public void setStrings(PlotterStrings strings)
  {
    this.strings = strings;
  }

  /**
   * The getter for the attribute plotsPropertiesScheme. 
   * @return The value of plotsPropertiesScheme.
   */
  public PlotsPropertiesScheme getPlotsPropertiesScheme()
  {
    return plotsPropertiesScheme;
  }

  /**
   * The setter for the attribute plotsPropertiesScheme.
   * @param plotsPropertiesScheme The new value for the plotsPropertiesScheme. 
   */
  public void setPlotsPropertiesScheme(PlotsPropertiesScheme plotsPropertiesScheme)
  {
    this.plotsPropertiesScheme = plotsPropertiesScheme;
  }
}
