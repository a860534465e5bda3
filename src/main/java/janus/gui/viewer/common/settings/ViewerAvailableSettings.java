package janus.gui.viewer.common.settings;

import janus.gui.viewer.plot.settings.PlotterSettings;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.brametro.settings.Settings;

/**
 * This class take cares of loading, listing and saving the available {@link ViewerSettings}.
 */
public abstract class ViewerAvailableSettings {
	
	private static final Logger logger = Logger.getLogger(ViewerAvailableSettings.class);
	
	/**
	 * Both maps hold the same instances, one indexed by display name and one by storage key.
	 */
	protected Map/*<String (name of settings), ViewerSettings>*/ settingsByNameMap;
	protected Map/*<String (key of settings) ,ViewerSettings>*/ settingsByKeyMap;

	
	/**
	 * The hooks below let a subclass provide its concrete settings type and the property keys it
	 * is stored under.
	 */
	protected abstract ViewerSettings newSettingsInstance();
	protected abstract ViewerSettings newSettingsInstance(ViewerSettings toCopy);
	protected abstract String getSettingsKeyPrefix();
	protected abstract String getSettingsKeyViewerAvailableSettingsVector();
	protected abstract String getSettingsKeyViewerSettingsLastSelected();
	
	/**
	 * This runs only while a map is null. Both maps are created before the vector check, so a
	 * missing vector leaves them empty, and later calls do not retry.
	 */
	protected void lazyInit() {
		
		// Ensure maps are already initialized
		if(settingsByNameMap == null || settingsByKeyMap == null) {
		
			settingsByNameMap = new HashMap/*<String (name of settings), ViewerSettings>*/();
			settingsByKeyMap = new HashMap/*<String (key of settings), ViewerSettings>*/();
	
			if( ! Settings.hasValueVector(getSettingsKeyViewerAvailableSettingsVector()) ) {
				
				logger.error("Cannot find available settings");
				return;
			}
			
			// Load each settings
			Vector/*<String>*/ availablesKeys = Settings.getStringVector(getSettingsKeyViewerAvailableSettingsVector());
			for(Iterator it = availablesKeys.iterator(); it.hasNext();) {
				
				String settingsKey = (String) it.next();
				
				// A settings that fails to load is logged and skipped, and the remaining ones
				// still load.
				try {
					
					String settingsName = Settings.getString(getSettingsKeyPrefix()+settingsKey+".name");
					
					ViewerSettings settings = newSettingsInstance();
					settings.initializeFromSettings(settingsKey);
					settings.setNameAndKey(settingsName,settingsKey);
					
					// If two stored settings share a name, the later one replaces the earlier in
					// the name map, while both stay in the key map.
					settingsByNameMap.put(settingsName,settings);
					settingsByKeyMap.put(settingsKey,settings);
					
				} catch (RuntimeException e) {
					
					logger.error("Cannot load settings ["+settingsKey+"]",e);
				}
			}
		}
	}
	
	public Vector/*<String>*/ getAvailableSettingsNames() {
		lazyInit();
		return new Vector/*<String>*/(settingsByNameMap.keySet());
	}
	
	/**
	 * Generate a unique key for a new settings
	 * @param settingsName the name of the settings
	 * @return a key based on the name and not yet used in the settingsByKeyMap
	 */
	private String generateKeyForName(String settingsName) {
		lazyInit();
		
		// Try to create a key only with lower caracter and digit
		StringBuffer sbKey = new StringBuffer();
		// Only ASCII letters and digits are kept, and every other character becomes '_'. For
		// example, "My Plot #2" gives "my_plot__2".
		for(int i=0;i<settingsName.length();i++) {
			
			char ch = Character.toLowerCase(settingsName.charAt(i));
			if( ch >= 'a' && ch <= 'z') {
				
				sbKey.append(ch);
				
			} else if( ch >= '0' && ch <=  '9') {
				
				sbKey.append(ch);
				
			} else {
				
				sbKey.append('_');
			}
		}
		
		String candidate = sbKey.toString();
		
		// If key already used, add a sequential digit at the end
		if( ! settingsByKeyMap.containsKey(candidate) ) {
			
			return candidate;
		}
		
		int suffix = 0;
		// If "my_plot__2" is taken, "my_plot__2_0" is tried first, then "_1", and so on until a
		// free key is found.
		for(;settingsByKeyMap.containsKey(candidate+"_"+Integer.toString(suffix)); suffix++) {}
		
		return candidate+"_"+Integer.toString(suffix);
	}
	
	/**
	 * Check if a new settings of the given name can be added
	 * @param settingsName the name to check
	 * @return true if it can be used
	 */
	public boolean canUseName(String settingsName) {
		lazyInit();
		
		// Names are trimmed, and a blank name is rejected.
		settingsName = settingsName.trim();
		if(settingsName.length() <= 0) return false; 
		
		return ( ! settingsByNameMap.containsKey(settingsName) );
	}
	
	/**
	 * Add the given settings. The key is generated from the name.
	 * If the name cannot be used, an exception is thrown.
	 * @param settingsName the name of the settings
	 * @param settings the settings to add
	 */
	public void addSettings(String settingsName, ViewerSettings settings) {
		lazyInit();
		
		// The name is trimmed here too, so "A " and "A" count as the same name.
		settingsName = settingsName.trim();
		
		if( settingsByNameMap.containsKey(settingsName)) 
			throw new IllegalArgumentException("Settings named ["+settingsName+"] is already present");
		
		String settingsKey = generateKeyForName(settingsName);
		
		settings.setNameAndKey(settingsName,settingsKey);
		
		settingsByNameMap.put(settingsName,settings);
		settingsByKeyMap.put(settingsKey,settings);
		
		// This rewrites every settings and persists the file, not just the one added.
		save();
	}
	
	/**
	 * Inform that the given settings has been updated and need to be saved.
	 * Puts it in both maps under its current name and key.
	 * @param settings the settings that has been updated
	 */
	public void settingsUpdated(ViewerSettings settings) {
		lazyInit();
		
		// The settings is put back under its current name and key, and then everything is saved.
		settingsByNameMap.put(settings.getName(),settings);
		settingsByKeyMap.put(settings.getKey(),settings);
		
		save();
	}
	
	/**
	 * The key list is written first, then each settings is stored under its own key, and finally
	 * everything is persisted in one Settings.save().
	 */
	private void save() {
		lazyInit();
		
		Vector/*<String (key of settings)>*/ availablesKeys = new Vector/*<String>*/();
		availablesKeys.addAll(settingsByKeyMap.keySet());
		Settings.setStringVector(getSettingsKeyViewerAvailableSettingsVector(),availablesKeys);
		
		for(Iterator it = settingsByKeyMap.entrySet().iterator(); it.hasNext();) {
			
			Map.Entry/*<String,ViewerSettings>*/ entry = (Map.Entry/*<String,ViewerSettings>*/) it.next();
			
			String settingsKey = (String) entry.getKey();
			ViewerSettings settings = (ViewerSettings) entry.getValue();
			settings.storeSettings(settingsKey);
		}
		
		Settings.save();
	}
	
	public ViewerSettings getSettingsByNameGeneric(String settingsName) {
		lazyInit();
		
		// An unknown name is logged and answered with a new default settings that is not
		// registered in either map.
		if( settingsByNameMap.containsKey(settingsName) ) {
			
			return (PlotterSettings) settingsByNameMap.get(settingsName);
			
		} else {
			
			logger.error("Cannot find scheme named ["+settingsName+"]");
			
			// Create a new settings to return instead
			return new PlotterSettings();
		}
	}

	public  ViewerSettings getLastSelectedSettingsGeneric() {
		lazyInit();
		
		if(Settings.hasValue(getSettingsKeyViewerSettingsLastSelected())) {
			
			String settingsKey = Settings.getString(getSettingsKeyViewerSettingsLastSelected());
			
			if(settingsByKeyMap.containsKey(settingsKey)) {
				
				// A copy is returned, so the caller's edits do not touch the stored instance until
				// settingsUpdated is called.
				return newSettingsInstance((ViewerSettings)settingsByKeyMap.get(settingsKey));
				
			} else {
				
				logger.error("Cannot find last selected settings ["+settingsKey+"]");
				
				// Create a new settings to return instead
				return newSettingsInstance();
			}
			
		} else {
			
			logger.error("Cannot find last selected settings used, create default settings instance");
			
			// Create a new settings to return instead
			return newSettingsInstance();
		}
	}
	
	/**
	 * This stores the key, not the name, and persists immediately without loading the maps.
	 */
	public void setLastSelectedSetings(String settingsKey) {
		
		Settings.setString(getSettingsKeyViewerSettingsLastSelected(),settingsKey);
		Settings.save();
		
	}
}
