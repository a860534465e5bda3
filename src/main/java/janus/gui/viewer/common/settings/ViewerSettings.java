/*
 * Abstract root settings with no parent, carrying a display name and a storage key; subclasses
 * load and save their values under a property prefix.
 */
package janus.gui.viewer.common.settings;

public abstract class ViewerSettings extends AbstractSettings {
	
	protected String name;
	protected String key;

	public ViewerSettings(String settingsName) {
		super(null,settingsName);
	}

	public String getName() {
		return name;
	}

	public String getKey() {
		return key;
	}

	/**
	 * The constructor leaves name and key null until this sets both together.
	 */
	public void setNameAndKey(String name, String key) {
		this.name = name;
		this.key = key;
	}

	public abstract void initializeFromSettings(String prefix);
	public abstract void storeSettings(String prefix);
	
}
