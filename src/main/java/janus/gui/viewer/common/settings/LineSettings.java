/*
 * Describes how a line is drawn: a BasicStroke for width, caps, joins and dashes, plus a Color.
 * Both are read from and written to the keys "stroke" and "color" under the caller's prefix.
 */
package janus.gui.viewer.common.settings;

import java.awt.BasicStroke;
import java.awt.Color;

public class LineSettings extends AbstractSettings
{
	/**
	 * @param parentSettings
	 * @param settingsName
	 */
	public LineSettings(AbstractSettings parentSettings, String settingsName)
	{
		super(parentSettings, settingsName);
      // Defaults are a default BasicStroke (width 1, no dashes) and black.
      stroke = new BasicStroke();
      color = Color.black;
   }

	public LineSettings(AbstractSettings parentSettings, LineSettings toCopy)
	{
		super(parentSettings, toCopy);
		// The stroke is rebuilt from each of its attributes, and the dash array is cloned so the
		// copy never shares that array with toCopy. A null stroke stays null.
		this.stroke = 
		  toCopy.stroke == null ? 
			   null :             
			   new BasicStroke(toCopy.stroke.getLineWidth(), toCopy.stroke.getEndCap(),
		  	                   toCopy.stroke.getLineJoin(), toCopy.stroke.getMiterLimit(),
		  	                   toCopy.stroke.getDashArray() == null ? 
		  	                      null :
		  	                      (float[]) toCopy.stroke.getDashArray().clone(), 
		  	                   toCopy.stroke.getDashPhase());
		// A new Color object is built from toCopy's getRGB() value.
		this.color = toCopy.color == null ? null : new Color(toCopy.color.getRGB());
	}	
	
	public void initializeFromSettings(String prefix)
	{
   	if (!prefix.endsWith("."))
   	{
   		throw new IllegalArgumentException("Prefix should ends with '.'");
   	}
		// Both fields are replaced with whatever the settings return, and no change event is fired
		// while loading.
		stroke = org.brametro.settings.Settings.getBasicStroke(prefix + "stroke");
		color = org.brametro.settings.Settings.getColor(prefix + "color");
	}

	public void storeSettings(String prefix)
	{
		if (!prefix.endsWith("."))
		{
			throw new IllegalArgumentException("Prefix should ends with '.'");
		}		
		org.brametro.settings.Settings.setBasicStroke(prefix + "stroke", stroke);
		org.brametro.settings.Settings.setColor(prefix + "color", color);
	}
	
	private Color color;
	public Color getColor()
	{
		return color;
	}

	public void setColor(Color color)
	{
		this.color = color;
		firePropertyChange("color", color);
	}

	private BasicStroke stroke;

	public BasicStroke getStroke()
	{
		return stroke;
	}

	/**
	 * Null is accepted; AxisSettings.DEVELmask passes null here.
	 */
	public void setStroke(BasicStroke stroke)
	{
		this.stroke = stroke;
		firePropertyChange("stroke", stroke);
	}
}
