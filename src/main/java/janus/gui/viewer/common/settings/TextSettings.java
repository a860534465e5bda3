/*
 * Describes text that is either produced from a template or typed in by hand, together with
 * whether it is shown and whether manual text wraps. The template and three flags are stored under
 * the caller's prefix. The manual text is never written and is cleared on every load.
 */
package janus.gui.viewer.common.settings;

public class TextSettings extends AbstractSettings
{
	public TextSettings(AbstractSettings parentSettings, String propertiesPrefix)
   	{
      	super(parentSettings, propertiesPrefix);
      	// Defaults are displayed, automatic, an empty template and text, and no wrapping.
      	display = true;
      	automatic = true;
      	automaticTemplate = "";
      	manualText = "";
      	wrapManual = false;
   	}
   
   	public TextSettings(AbstractSettings parentSettings, TextSettings toCopy)
   	{
   	   	super(parentSettings, toCopy);
   	   	this.display = toCopy.display;
   		this.automatic = toCopy.automatic;
   		// Strings are immutable, so sharing the references with toCopy is enough.
   		this.automaticTemplate = toCopy.automaticTemplate;
   		this.manualText = toCopy.manualText;
   		this.wrapManual = toCopy.wrapManual;
   	}

   	public void initializeFromSettings(String prefix)
   	{
      	if (!prefix.endsWith("."))
      	{
      		throw new IllegalArgumentException("Prefix should ends with '.'");
      	}
      	display = org.brametro.settings.Settings.getBoolean(prefix + "display");
      	automatic = org.brametro.settings.Settings.getBoolean(prefix + "automatic");
      	// A missing template comes back as null and is replaced by an empty string, so the
      	// template is never null right after a load.
      	automaticTemplate = org.brametro.settings.Settings.getString(prefix + "automaticTemplate");
      	if (automaticTemplate == null)
      	{
      	   automaticTemplate = "";
      	}
      	// Manual text is not among the stored keys, so it is reset rather than read. Its setter is
      	// bypassed, so no event fires.
      	manualText = "";
      	wrapManual = org.brametro.settings.Settings.getBoolean(prefix + "wrapManual");
   }

   public void storeSettings(String prefix)
   {
      if (!prefix.endsWith("."))
      {
         throw new IllegalArgumentException("Prefix should end with '.'");
      }
      org.brametro.settings.Settings.setBoolean(prefix + "display", display);
      org.brametro.settings.Settings.setBoolean(prefix + "automatic", automatic);
      org.brametro.settings.Settings.setString(prefix + "automaticTemplate", automaticTemplate);
      org.brametro.settings.Settings.setBoolean(prefix + "wrapManual", wrapManual);
   }
   
   private String automaticTemplate;
   private boolean automatic;
   public boolean isAutomatic()
   {
      return automatic;
   }

   public void setAutomatic(boolean automatic)
   {
      this.automatic = automatic;
      firePropertyChange("automatic", automatic);
   }

   private boolean display;
   public boolean isDisplay()
   {
      return display;
   }

   public void setDisplay(boolean display)
   {
      this.display = display;
      firePropertyChange("display", display);
   }

   private String manualText;
   public String getManualText()
   {
      return manualText;
   }

   public void setManualText(String string)
   {
      // The old value is kept for a null-aware comparison. Null to null fires nothing, null to "a"
      // fires, "a" to null fires, and "a" to "a" fires nothing. The other setters here fire on
      // every call.
      String oldValue = manualText;
      manualText = string;
      // only notify when the text actually changed
      if (oldValue == null ? string != null : !oldValue.equals(string))
      {
         firePropertyChange("manualText", manualText);
      }
   }

   private boolean wrapManual;
   public boolean isWrapManual()
   {
      return wrapManual;
   }

   public void setWrapManual(boolean wrapManual)
   {
      this.wrapManual = wrapManual;
      firePropertyChange("wrapManual", wrapManual);
   }

   /**
    * @return the automatic template 
    */
   public String getAutomaticTemplate() {
	return automaticTemplate;
}

/**
 * @param automaticTemplate the automatic template
 */
public void setAutomaticTemplate(String automaticTemplate) {
	// Unlike the other setters in this class, this one fires no change event, so listeners up the
	// parent chain are not told of a new template.
	this.automaticTemplate = automaticTemplate;
}

   
}
