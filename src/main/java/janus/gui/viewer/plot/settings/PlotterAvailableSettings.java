/*
 * Lazily creates one shared instance that plugs PlotterSettings into ViewerAvailableSettings. The
 * base class takes its factory methods and settings key names from the overrides here, and the
 * typed getters cast its generic results to PlotterSettings.
 */
package janus.gui.viewer.plot.settings;

import janus.gui.viewer.common.settings.ViewerAvailableSettings;
import janus.gui.viewer.common.settings.ViewerSettings;

import org.apache.log4j.Logger;

public class PlotterAvailableSettings extends ViewerAvailableSettings {
	
	private static final Logger logger = 
		Logger.getLogger(PlotterAvailableSettings.class);
	
	private static PlotterAvailableSettings instance = null;

	private PlotterAvailableSettings() {
		super();
	}
	
	public static PlotterAvailableSettings getInstance() {
		if (instance == null) {
			instance = new PlotterAvailableSettings();
		}
		return instance;
	}

	
	protected ViewerSettings newSettingsInstance() {
		return new PlotterSettings();
	}
	
	/**
	 * toCopy must be a PlotterSettings, or the cast throws ClassCastException.
	 */
	protected ViewerSettings newSettingsInstance(ViewerSettings toCopy) {
		return new PlotterSettings((PlotterSettings) toCopy);
	}

	/**
	 * Every plotter key begins with "plotter."; the list of available settings and the last
	 * selection are kept under "plotter.settings.".
	 */
	protected String getSettingsKeyPrefix(){
		return "plotter.";
	}
	
	protected String getSettingsKeyViewerAvailableSettingsVector(){
		return "plotter.settings.availables";
	}
	
	protected String getSettingsKeyViewerSettingsLastSelected(){
		return "plotter.settings.last_selected";
	}

	
	public PlotterSettings getLastSelectedSettings(){
		return (PlotterSettings) getLastSelectedSettingsGeneric();
	}
	
	public PlotterSettings getSettingsByName(String settingsName){
		return (PlotterSettings) super.getSettingsByNameGeneric(settingsName);
	}

}
