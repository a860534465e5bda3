/*
 * Keeps one flag for whether the legend is shown, true by default and copyable under a new parent,
 * and loads or stores it under the key prefix plus "display"; the prefix must end with a dot.
 */
package janus.gui.viewer.plot.settings;

import janus.gui.viewer.common.settings.AbstractSettings;

import org.brametro.settings.Settings;

public class LegendSettings extends AbstractSettings {
	
	private boolean display;

	
	public LegendSettings(AbstractSettings parentSettings, String settingsName) {
		super(parentSettings, settingsName);
		this.display = true;
	}
	
	public LegendSettings(AbstractSettings parentSettings, LegendSettings toCopy) {
		super(parentSettings, toCopy);
		this.display = toCopy.display;
	}
	
	public void initializeFromSettings(String prefix) {
		if (!prefix.endsWith(".")) {
			throw new IllegalArgumentException("Prefix should ends with '.'");
		}
		display = Settings.getBoolean(prefix + "display");
	}

	public void storeSettings(String prefix) {
		if (!prefix.endsWith(".")) {
			throw new IllegalArgumentException("Prefix should end with '.'");
		}
		Settings.setBoolean(prefix + "display",display);
	}
	
	public boolean isDisplay() {
		return display;
	}	
	
	/**
	 * The flag is stored before the "display" event fires, so listeners see the new value through
	 * isDisplay.
	 */
	public void setDisplay(boolean display) {
		this.display = display;
		firePropertyChange("display",display);
	}
	
}
