package janus.gui.viewer.map.settings;

import janus.gui.viewer.common.settings.ViewerAvailableSettings;
import janus.gui.viewer.common.settings.ViewerSettings;

import org.apache.log4j.Logger;

/**
 * Single registry of map viewer settings sets. Its key names are persisted, and the "mapviewer."
 * prefix matches the keys built by MapViewerSettings.
 */
public class MapViewerAvailableSettings extends ViewerAvailableSettings {

	/** Lazily resolved class object of this class. */
	static Class mapViewerAvailableSettingsClass;

	/**
	 * The class object is resolved on first class initialisation. A missing class turns into
	 * NoClassDefFoundError.
	 */
	private static final Logger logger = Logger.getLogger(mapViewerAvailableSettingsClass == null ? (mapViewerAvailableSettingsClass = classForName("janus.gui.viewer.map.settings.MapViewerAvailableSettings")) : mapViewerAvailableSettingsClass);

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
		if (instance == null) {
			instance = new MapViewerAvailableSettings();
		}
		return instance;
	}

	protected ViewerSettings newSettingsInstance() {
		return new MapViewerSettings(); //Création d'un(e) MapViewerSettings
	}

	protected ViewerSettings newSettingsInstance(ViewerSettings toCopy) {
		// toCopy must be a MapViewerSettings, or the cast throws ClassCastException.
		return new MapViewerSettings((MapViewerSettings) toCopy); //Copie d'un(e) MapViewerSettings
	}

	/**
	 * This must stay equal to the prefix that MapViewerSettings puts before its keys.
	 */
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

	/**
	 * Load the class of the given name.
	 * 
	 * @param className Nom de la classe à charger.
	 * @return La classe chargée.
	 * @throws NoClassDefFoundError if the class cannot be found.
	 */
	static Class classForName(String className) {
		// Turns the checked exception into an Error, so it can be used in a static initialiser.
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
