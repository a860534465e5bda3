/*
 * Extends a box with text appearance: visibility, font, text color, alignment and orientation, the
 * last two as int codes from the constants below. Loading and storing first handle the box's
 * margins, border and background, then the text keys. Both sets of keys share one prefix.
 */
package janus.gui.viewer.common.settings;

import java.awt.Color;
import java.awt.Font;

public class TextBoxSettings extends BoxSettings 
{
	/**
	 * Alignment codes run from 1 to 3 and orientation codes from 0 to 3. Setters and loading
	 * accept any int without checking it against these values.
	 */
	public static final int ALIGNMENT_LEFT = 1;
	public static final int ALIGNMENT_CENTER = 2;
	public static final int ALIGNMENT_RIGHT = 3;
	public static final int ORIENTATION_0DEG = 0;
	public static final int ORIENTATION_90DEG_CW = 1;
	public static final int ORIENTATION_90DEG_CCW = 2;
	public static final int ORIENTATION_VERTICAL = 3;
	
   	public TextBoxSettings(AbstractSettings parentSettings, String propertiesPrefix)
   	{
      	super(parentSettings, propertiesPrefix);
      	// Defaults are visible text, black color, centered alignment and orientation code 0.
      	visible = true;
      	font = new Font(null);
      	textColor = Color.black;
      	alignment = ALIGNMENT_CENTER;
      	orientation = ORIENTATION_0DEG;	
   }
   
   	public TextBoxSettings(AbstractSettings parentSettings, TextBoxSettings toCopy)
   	{
   		super(parentSettings, toCopy);
   		this.visible = toCopy.visible;
   		// The font is rebuilt from its name, style and size only, and the color from its RGB
   		// value. toCopy's font and text color must be non-null, or a NullPointerException is
   		// thrown.
   		this.font = new Font(toCopy.font.getName(), toCopy.font.getStyle(), toCopy.font.getSize());
   		this.textColor = new Color(toCopy.textColor.getRGB());
   		this.alignment = toCopy.alignment;
   		this.orientation = toCopy.orientation;
   	}

   	public void initializeFromSettings(String prefix)
   	{
      	if (!prefix.endsWith("."))
      	{
      		throw new IllegalArgumentException("Prefix should ends with '.'");
      	}
      	// Box keys are read first. For example, prefix "title." reads "title.margins.top" as well
      	// as "title.font" and "title.alignement".
      	super.initializeFromSettings(prefix);
      	visible = org.brametro.settings.Settings.getBoolean(prefix + "visible");
      	font = org.brametro.settings.Settings.getFont(prefix + "font");
      	textColor = org.brametro.settings.Settings.getColor(prefix + "textColor");
      	// The key is spelled "alignement" here, in storeSettings and in setAlignment's event name.
      	// All three must change together, or stored values and listeners stop matching.
      	alignment = org.brametro.settings.Settings.getInt(prefix + "alignement");
      	orientation = org.brametro.settings.Settings.getInt(prefix + "orientation");
   	}

   	public void storeSettings(String prefix)
   	{
   		if (!prefix.endsWith("."))
   		{
   			throw new IllegalArgumentException("Prefix should ends with '.'");
   		}
   		super.storeSettings(prefix);
   		org.brametro.settings.Settings.setBoolean(prefix + "visible", visible);
   		org.brametro.settings.Settings.setFont(prefix + "font", font);
   		org.brametro.settings.Settings.setColor(prefix + "textColor", textColor);
   		org.brametro.settings.Settings.setInt(prefix + "alignement", alignment);
   		org.brametro.settings.Settings.setInt(prefix + "orientation", orientation);
   	}
   
   private Color textColor;
   public Color getTextColor()
   {
      return textColor;
   }

   public void setTextColor(Color color)
   {
      textColor = color;
      firePropertyChange("textColor", textColor);
   }

   private Font font;

   public Font getFont()
   {
      return font;
   }

   public void setFont(Font font)
   {
      this.font = font;
      firePropertyChange("font", font);
   }

   private int alignment;

   public int getAlignment()
   {
      return alignment;
   }

   public void setAlignment(int alignment)
  {
     this.alignment = alignment;
     // Fires under the name "alignement", so listeners must match that spelling.
     firePropertyChange("alignement", alignment);
  }

   private int orientation;

   public int getOrientation()
   {
      return orientation;
   }

   /**
    * @param orientation the orientation
    */
   public void setOrientation(int orientation)
   {
      this.orientation = orientation;
      firePropertyChange("orientation", orientation);
   }
   
   private boolean visible;
   public boolean isVisible()
   {
       return visible;
   }
   
    public void setVisible(boolean visible)
	{
	   this.visible = visible;
	   firePropertyChange("visible", visible);
	}   
}
