/*
 * Supplies the map viewer's version of the shared available-settings registry as a lazily created
 * singleton. It gives the base class a factory for new and copied MapViewerSettings objects and
 * the key names they are stored under, and its two public getters only cast the generic results of
 * the base class.
 */
package janus.gui.viewer.map.settings;

import janus.gui.viewer.common.settings.ViewerAvailableSettings;
import janus.gui.viewer.common.settings.ViewerSettings;

import org.apache.log4j.Logger;

public class MapViewerAvailableSettings extends ViewerAvailableSettings {

	private static final Logger logger = Logger.getLogger(MapViewerAvailableSettings.class);

	/**
	 * Unique instance of this singleton class.
	 */
	private static MapViewerAvailableSettings instance;

	private MapViewerAvailableSettings() {
		// Rien
	}

	/**
	 * Get single instance of this singleton class.
	 * @return Unique instance of this singleton class.
	 */
	public static MapViewerAvailableSettings getInstance() {
		// Created on the first call; every later call returns that same object.
		if (instance == null) {
			instance = new MapViewerAvailableSettings();
		}
		return instance;
	}

	protected ViewerSettings newSettingsInstance() {
		return new MapViewerSettings(); //Création d'un(e) MapViewerSettings
	}

	protected ViewerSettings newSettingsInstance(ViewerSettings toCopy) {
		// The cast requires toCopy to be a MapViewerSettings; any other ViewerSettings subtype
		// throws ClassCastException here.
		return new MapViewerSettings((MapViewerSettings) toCopy); //Copie d'un(e) MapViewerSettings
	}

	protected String getSettingsKeyPrefix() {
		return "mapviewer.";
	}

	protected String getSettingsKeyViewerAvailableSettingsVector() {
		return "mapviewer.settings.availables";
	}

	protected String getSettingsKeyViewerSettingsLastSelected() {
		return "mapviewer.settings.last_selected";
	}

	public MapViewerSettings getLastSelectedSettings() {
		return (MapViewerSettings) getLastSelectedSettingsGeneric();
	}

	public MapViewerSettings getSettingsByName(String settingsName) {
		return (MapViewerSettings) super.getSettingsByNameGeneric(settingsName);
	}
}
