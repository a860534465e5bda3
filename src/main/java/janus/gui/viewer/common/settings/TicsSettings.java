package janus.gui.viewer.common.settings;

import java.awt.Color;

import org.brametro.settings.Settings;

/**
 * Informations about the visual representation of tics.
 */
public class TicsSettings extends AbstractSettings
{
	/**
	 * Do not display any tics.
	 */
	public static final int TICS_TYPE_NONE=0;

	/**
	 * Tics are a little line inside the axis.
	 */
	public static final int TICS_TYPE_INSIDE=1;
	
	/**
	 * Tics are a little line outside the axis.
	 */
	public static final int TICS_TYPE_OUTSIDE=2;
	
	/**
	 * Tics are a little line inside and outside the axis.
	 */
	public static final int TICS_TYPE_CROSS=3;
	
	/**
	 * Tics are a little line representing two third of the ticks thickness inside the axis.
	 */
	public static final int TICS_TYPE_2_THIRD_INSIDE=4;
	
	/**
	 * type holds one of the TICS_TYPE_* constants.
	 */
	private int type;
	private Color color;
	private int size;
	private TextBoxSettings label;
	private boolean twoSides;
	private int labelsSpacing;


	/**
	 * Create a default TicsSettings attached to a parent settings. 
	 * 
	 * @param propertiesPrefix the prefix used for these settings
	 * 			in the properties file.
	 * @param parentSettings
	 */
	public TicsSettings(AbstractSettings parentSettings,String propertiesPrefix)
	{
		super(parentSettings,propertiesPrefix);
		
		type=TICS_TYPE_CROSS;
		color=Color.black;
		size = 10;
		// The label is a child settings with this object as its parent and "tics" as its prefix.
		label=new TextBoxSettings(this,"tics");

		twoSides=false;
		labelsSpacing=2;
	}
	

	/**
	 * The copy gets its own Color object and its own label settings, so later edits to the copy's
	 * label never reach the source.
	 */
	public TicsSettings(AbstractSettings parentSettings,TicsSettings toCopy) {
		super(parentSettings, toCopy);
		type = toCopy.type;
		color = new Color(toCopy.color.getRGB());
		size = toCopy.size;
		label = new TextBoxSettings(this,toCopy.label);
		twoSides=toCopy.twoSides;
		labelsSpacing=toCopy.labelsSpacing;
	}

	/**
	 * Initialize this settings from Settings.<br>
	 * To read the settings from the properties file, use Settings.load().
	 * @param prefix : the prefix used for all property name, must ends with '.'
	 * 
	 */
	public void initializeFromSettings(String prefix)
	{
		if(!prefix.endsWith("."))
		{
			throw new IllegalArgumentException("Prefix should ends with '.'");
		}
		
		type = Settings.getInt(prefix+ "type");
		color = Settings.getColor(prefix+"color");
		size = Settings.getInt(prefix+ "size");
		// Label keys are nested one level down. With prefix "axis.tics." they are read from
		// "axis.tics.label.".
		label.initializeFromSettings(prefix+"label.");
		twoSides=Settings.getBoolean(prefix + "twoSides");
		labelsSpacing=Settings.getInt(prefix+"labelsSpacing");
	}
	
	
	/**
	 * Store all the settings of this object to Settings.<br>
	 * To write the settings to the properties file, use Settings.save().
	 * @param prefix : the prefix used for all property name, must ends with '.'
	 */
	public void storeSettings(String prefix)
	{
		if(!prefix.endsWith("."))
		{
			throw new IllegalArgumentException("Prefix should ends with '.'");
		}
		
		Settings.setInt(prefix+"type",type);
		Settings.setColor(prefix+"color",color);
		Settings.setInt(prefix+"size",size);
		// The label is stored under the same nested prefix that initializeFromSettings reads.
		label.storeSettings(prefix+"label.");
		Settings.setBoolean(prefix+"twoSides",twoSides);
		Settings.setInt(prefix+"labelsSpacing",labelsSpacing);
	}
	

	public Color getColor() {
		return color;
	}

	/**
	 * Unlike TicsLabelsSettings, these setters fire a property change even when the value is
	 * unchanged.
	 */
	public void setColor(Color color) {
		this.color = color;
		firePropertyChange("color",color);
	}

	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
		firePropertyChange("type",type);
	}
	public int getSize() {
		return size;
	}
	public void setSize(int size) {
		this.size = size;
		firePropertyChange("size",size);
	}
	public TextBoxSettings getLabel() {
		return label;
	}
	public void setLabel(TextBoxSettings label) {
		this.label = label;
		firePropertyChange("label",label);
	}


	public boolean isTwoSides() {
		return twoSides;
	}


	public void setTwoSides(boolean twoSides) {
		this.twoSides = twoSides;
		firePropertyChange("twoSides",twoSides);
	}


	public int getLabelsSpacing() {
		return labelsSpacing;
	}


	public void setLabelsSpacing(int labelsSpacing) {
		this.labelsSpacing = labelsSpacing;
		firePropertyChange("labelsSpacing",labelsSpacing);
	}

	
	

	
	
}
