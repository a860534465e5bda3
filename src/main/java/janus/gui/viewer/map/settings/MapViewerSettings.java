/*
 * Top-level map viewer settings: a display name, a storage key, and the strings and scheme child
 * groups. They are loaded from and stored under "mapviewer.<key>." in the Settings store, with the
 * name at ".name" and the children at ".scheme." and ".strings.".
 */
package janus.gui.viewer.map.settings;

import janus.gui.viewer.common.settings.ViewerSettings;

import org.brametro.settings.Settings;

public class MapViewerSettings extends ViewerSettings {
	private MapViewerStrings strings;
	private MapViewerScheme scheme;
	
	public MapViewerSettings() {
		super("settings"); 
		// Name and key both default to the class name plus "@" and the hash code in hex.
		name = getClass().getName() + "@" + Integer.toHexString(this.hashCode());
		key  = getClass().getName() + "@" + Integer.toHexString(this.hashCode());

		strings = new MapViewerStrings(this);
		scheme = new MapViewerScheme(this);
	}

	public MapViewerSettings(MapViewerSettings toCopy) {
		super("settings");
		// A copy shares its source's name and key, so storing both writes the same keys unless
		// setNameAndKey changes one of them.
		this.name  = toCopy.name;
		this.key   = toCopy.key;		
		
		strings = new MapViewerStrings(this, toCopy.strings);
		scheme = new MapViewerScheme(this, toCopy.scheme);
	}

	public void initializeFromSettings(String settingsKey) {
		// The key becomes a single segment of "mapviewer.<key>.name", so a null, empty or dotted
		// key is rejected.
		if (settingsKey == null || settingsKey.length() <=0 || settingsKey.indexOf('.')>=0) {
			throw new IllegalArgumentException("settingsKey should not be null or empty or containing '.'");
		}	

		this.key   = settingsKey;		
		name = Settings.getString("mapviewer."+settingsKey+".name");
		scheme.initializeFromSettings("mapviewer."+settingsKey+".scheme.");
		strings.initializeFromSettings("mapviewer."+settingsKey+".strings.");
	}	
	
	public void storeSettings(String settingsKey) {
		if (settingsKey == null || settingsKey.length() <=0 || settingsKey.indexOf('.')>=0) {
			throw new IllegalArgumentException("settingsKey should not be null or empty or containing '.'");
		}	
		
		// Unlike initializeFromSettings, this leaves the key field unchanged.
		Settings.setString("mapviewer."+settingsKey+".name", name);
		scheme.storeSettings("mapviewer."+settingsKey+".scheme.");
		strings.storeSettings("mapviewer."+settingsKey+".strings.");
	}

	public String getName() {
		return name;
	}

	public String getKey() {
		return key;
	}

	public void setNameAndKey(String name, String key) {
		this.name = name;
		this.key = key;
	}

	public MapViewerScheme getScheme() {
		return scheme;
	}
	public void setScheme(MapViewerScheme scheme) {
		this.scheme = scheme;
	}
	public MapViewerStrings getStrings() {
		return strings;
	}
	public void setStrings(MapViewerStrings strings) {
		this.strings = strings;
	}	
}
