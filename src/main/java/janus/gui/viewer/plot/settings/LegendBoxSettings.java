/*
 * Keeps the legend box's placement and spacing as integers on top of the inherited text box
 * settings. An instance starts either from fixed defaults or as a copy of another instance under a
 * new parent. initializeFromSettings and storeSettings first hand the same prefix to the
 * superclass, then read or write each field under the prefix plus the field name, so a prefix of
 * "p.legendBox." gives keys such as "p.legendBox.symbolWidth". Each setter stores the value, then
 * fires a property change whose name is that same key suffix.
 */
package janus.gui.viewer.plot.settings;

import janus.gui.viewer.common.settings.AbstractSettings;
import janus.gui.viewer.common.settings.TextBoxSettings;

import org.brametro.settings.Settings;

public class LegendBoxSettings extends TextBoxSettings{
	
	/**
	 * Codes held in horizontalPosition and verticalPosition; the fields are plain ints, so nothing
	 * here limits them to these five values.
	 */
	public static final int POSITION_CENTER = 0;
	public static final int POSITION_TOP = 1;
	public static final int POSITION_BOTTOM= 2;
	public static final int POSITION_LEFT = 3;
	public static final int POSITION_RIGHT = 4;
	
	/**
	 * Each holds one of the POSITION_ codes; by default the horizontal one is POSITION_RIGHT and
	 * the vertical one is POSITION_TOP.
	 */
	private int horizontalPosition;
	private int verticalPosition;
	
	private int horizontalSpace;
	private int verticalSpace;
	private int layerIndentation;
	
	private int symbolWidth;
	private int symbolLabelSpacing;
	
	
	/**
	 * Defaults: right and top placement, 20 for both spaces and for the layer indentation, 30 for
	 * the symbol width and 10 for the gap between symbol and label.
	 */
	public LegendBoxSettings(
		AbstractSettings parentSettings, 
		String settingsName) {
		super(parentSettings, settingsName);
		this.horizontalPosition = POSITION_RIGHT;
		this.verticalPosition = POSITION_TOP;
		this.horizontalSpace = 20;
		this.verticalSpace = 20;
		this.layerIndentation = 20;
		this.symbolWidth = 30;
		this.symbolLabelSpacing = 10;
	}
	
	/**
	 * The superclass copies its own part first, then every legend field is read straight from
	 * toCopy, so toCopy must not be null.
	 */
	public LegendBoxSettings(
		AbstractSettings parentSettings, 
		LegendBoxSettings toCopy) {
		super(parentSettings, toCopy);
		this.horizontalPosition = toCopy.horizontalPosition;
		this.verticalPosition = toCopy.verticalPosition;
		this.horizontalSpace = toCopy.horizontalSpace;
		this.verticalSpace = toCopy.verticalSpace;
		this.layerIndentation = toCopy.layerIndentation;
		this.symbolWidth = toCopy.symbolWidth;
		this.symbolLabelSpacing = toCopy.symbolLabelSpacing;
	}
	

	public void initializeFromSettings(String prefix) {
		
		// Key names are appended with no separator, so the dot must already end the prefix;
		// without it the keys would run together, as in "legendBoxsymbolWidth".
		if (!prefix.endsWith(".")) {
			throw new IllegalArgumentException("Prefix should ends with '.'");
		}
		
		super.initializeFromSettings(prefix);
		
		horizontalPosition = Settings.getInt(prefix + "horizontalPosition");
		verticalPosition = Settings.getInt(prefix + "verticalPosition");
		horizontalSpace = Settings.getInt(prefix + "horizontalSpace"); 
		verticalSpace  = Settings.getInt(prefix + "verticalSpace"); 
		layerIndentation = Settings.getInt(prefix + "layerIndentation"); 
		symbolWidth = Settings.getInt(prefix + "symbolWidth"); 
		symbolLabelSpacing = Settings.getInt(prefix + "symbolLabelSpacing"); 
		
	}
	
	public void storeSettings(String prefix) {
		
		if (!prefix.endsWith(".")) {
			throw new IllegalArgumentException("Prefix should ends with '.'");
		}

		// Writes the same keys that initializeFromSettings reads, so storing and then loading with
		// one prefix restores every field.
		super.storeSettings(prefix);
		
		Settings.setInt(prefix + "horizontalPosition", horizontalPosition); 
		Settings.setInt(prefix + "verticalPosition", verticalPosition); 
		Settings.setInt(prefix + "horizontalSpace", horizontalSpace); 
		Settings.setInt(prefix + "verticalSpace", verticalSpace); 
		Settings.setInt(prefix + "layerIndentation", layerIndentation); 
		Settings.setInt(prefix + "symbolWidth", symbolWidth); 
		Settings.setInt(prefix + "symbolLabelSpacing", symbolLabelSpacing); 
	}
	

	public int getHorizontalPosition() {
		return horizontalPosition;
	}

	/**
	 * The value is assigned before the event fires, so a listener that calls the getter sees the
	 * new value; no range check is made against the POSITION_ codes.
	 */
	public void setHorizontalPosition(int newValue) {
		horizontalPosition = newValue;
		firePropertyChange("horizontalPosition",newValue);
	}

	public int getHorizontalSpace() {
		return horizontalSpace;
	}

	public void setHorizontalSpace(int newValue) {
		horizontalSpace = newValue;
		firePropertyChange("horizontalSpace",newValue);
	}

	public int getVerticalPosition() {
		return verticalPosition;
	}

	public void setVerticalPosition(int newValue) {
		verticalPosition = newValue;
		firePropertyChange("verticalPosition",newValue);
	}

	public int getVerticalSpace() {
		return verticalSpace;
	}

	public void setVerticalSpace(int newValue) {
		verticalSpace = newValue;
		firePropertyChange("verticalSpace",newValue);
	}
	
	public int getLayerIndentation() {
		return layerIndentation;
	}

	public void setLayerIndentation(int newValue) {
		layerIndentation = newValue;
		firePropertyChange("layerIndentation",newValue);
	}
	
	public int getSymbolWidth() {
		return symbolWidth;
	}

	public void setSymbolWidth(int newValue) {
		symbolWidth = newValue;
		firePropertyChange("symbolWidth",newValue);
	}
	
	public int getSymbolLabelSpacing() {
		return symbolLabelSpacing;
	}

	public void setSymbolLabelSpacing(int newValue) {
		symbolLabelSpacing = newValue;
		firePropertyChange("symbolLabelSpacing",newValue);
	}
}
