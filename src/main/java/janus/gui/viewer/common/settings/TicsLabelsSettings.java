package janus.gui.viewer.common.settings;

import org.brametro.settings.Settings;

/**
 * Number format and unit display for tic labels. displayUnit holds one of the DISPLAY_UNIT_*
 * constants and unitPrefix one of the UNIT_* constants.
 */
public class TicsLabelsSettings extends AbstractSettings {


	/**
	 * Display unit on the axis
	 */
	public static final int DISPLAY_UNIT_AXIS=1;
	
	/**
	 * Display unit for each tic
	 */
	public static final int DISPLAY_UNIT_TICS=2;

	/**
	 * No prefix for unit
	 */
	public static final int UNIT_NO_PREFIX=1;

	/**
	 * Use the prefix for the unit with the smallest exponent
	 */
	public static final int UNIT_SMALLEST_PREFIX=2;

	/**
	 * Use the prefix for the unit with the greatest exponent
	 */
	public static final int UNIT_GREATEST_PREFIX=3;

	/**
	 * Use the prefix that makes use of the most significant digit
	 */
	public static final int UNIT_BEST_PREFIX=4;

	

	/**
	 * Format for numbers
	 */
	private String pattern;

	/**
	 * Used whenever no pattern is set, or the stored pattern is blank.
	 */
	public static final String DEFAULT_PATTERN = "#0.#####;0.#####E0";
	
	/**
	 * One of the DISPLAY_UNIT_* constants
	 */
	private int displayUnit;
	
	/**
	 * One of the UNIT_* constants
	 */
	private int unitPrefix;



	/**
	 * Defaults are the default pattern, the unit shown once on the axis, and the prefix with the
	 * greatest exponent.
	 */
	public TicsLabelsSettings(AbstractSettings parentSettings,String propertiesPrefix) 
	{
		super(parentSettings,propertiesPrefix);
		pattern= DEFAULT_PATTERN;
		displayUnit=DISPLAY_UNIT_AXIS;
		unitPrefix=UNIT_GREATEST_PREFIX;
	}

	/**
	 * Strings are immutable, so sharing the pattern reference with the source is enough for an
	 * independent copy.
	 */
	public TicsLabelsSettings(AbstractSettings parentSettings,TicsLabelsSettings toCopy) {
		super(parentSettings, toCopy);
		pattern = toCopy.pattern;
		displayUnit=toCopy.displayUnit;
		unitPrefix=toCopy.unitPrefix;
	}

	/**
	 * Initialize this settings from Settings.<br>
	 * To read the settings from the properties file, use Settings.load().
	 * @param prefix : the prefix used for all property name of the settings of this object, must ends with '.'
	 */
	public void initializeFromSettings(String prefix) 
	{
		if (!prefix.endsWith(".")) throw new IllegalArgumentException("Prefix should ends with '.'");
		
		pattern=Settings.getString(prefix + "pattern");
		// A missing or whitespace-only value, such as "   ", falls back to DEFAULT_PATTERN.
		if (pattern == null || pattern.trim().length()==0) pattern=DEFAULT_PATTERN;

		// Both ints are taken as stored and are not checked against the constants.
		displayUnit=Settings.getInt(prefix+"displayUnit");
		unitPrefix=Settings.getInt(prefix+"unitPrefix");
		
	}
	
	/**
	 * Store all the settings of this object to Settings.<br>
	 * To write the settings to the properties file, use Settings.save().
	 * @param prefix : the prefix used for all property name, must ends with '.'
	 */
	public void storeSettings(String prefix) 
	{
		if (!prefix.endsWith(".")) throw new IllegalArgumentException("Prefix should ends with '.'");

		// These keys match the ones read in initializeFromSettings, so storing and then reading
		// with the same prefix restores the same values, except that a blank pattern comes back as
		// the default.
		Settings.setString(prefix+"pattern",pattern);
		Settings.setInt(prefix+"displayUnit",displayUnit);
		Settings.setInt(prefix+"unitPrefix",unitPrefix);
	}


	/**
	 * @return the pattern used to display tics labels
	 */
	public String getPattern() {
		return pattern;
	}

	/**
	 * Set the pattern used to display tics labels.<br>
	 * Fires a property change on prop. "pattern" 
	 * @param newValue
	 */
	public void setPattern(String newValue) {
		String oldValue=pattern;
		pattern=newValue;
		// This comparison is null-safe. The event fires only on a real change, including a change
		// to or from null, and it carries only the new value.
		if ((oldValue==null)?(newValue!=null):!oldValue.equals(newValue))
			firePropertyChange("pattern",newValue);
	}

	/**
	 * @return one of UNIT_* constants
	 */
	public int getUnitPrefix() {
		return unitPrefix;
	}

	/**
	 * Set one of the UNIT_* constants.<br>
	 * Fires a property change on prop. "unitPrefix" 
	 * @param newValue
	 */
	public void setUnitPrefix(int newValue) {
		int oldValue=unitPrefix;
		unitPrefix = newValue;
		// The event fires only when the value actually changes.
		if (newValue!=oldValue) firePropertyChange("unitPrefix",newValue);
	}

	/**
	 * @return one of DISPLAY_UNIT_* constants
	 */
	public int getDisplayUnit() {
		return displayUnit;
	}

	/**
	 * @param newValue one of DISPLAY_UNIT_* constants.<br>
	 * Fires a property change on prop. "displayUnit" 
	 */
	public void setDisplayUnit(int newValue) {
		int oldValue=displayUnit;
		displayUnit = newValue;
		if (newValue!=oldValue) firePropertyChange("displayUnit",newValue);
	}

	

}
