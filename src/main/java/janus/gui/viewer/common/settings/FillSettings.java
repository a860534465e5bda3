/*
 * Keeps a box's area fill as a Fill, where null means no fill. It maps the fill to a type key,
 * "nofill" or "plain", and, for plain fills, a color key.
 */
package janus.gui.viewer.common.settings;

import java.awt.Color;

import org.apache.log4j.Logger;
import org.brametro.tools.fillchooser.Fill;

@SuppressWarnings("all")
public class FillSettings extends AbstractSettings
{
    private static final Logger logger;

    static
    {
        logger = Logger.getLogger(FillSettings.class);
    }

    private Fill fill;
    
	/**
	 * @param parentSettings
	 * @param settingsName
	 */
	public FillSettings(AbstractSettings parentSettings, String settingsName)
	{
		super(parentSettings, settingsName);
		// New settings start with a plain white fill rather than with none.
		fill = new Fill(Color.white);
	}

	public FillSettings(AbstractSettings parentSettings, FillSettings toCopy)
	{
		super(parentSettings, toCopy);
		// A null fill stays null; otherwise a new Fill is built from toCopy's fill.
		fill = toCopy.fill == null ? null : new Fill(toCopy.fill);
	}
	
	public void initializeFromSettings(String prefix)
	{
		if (!prefix.endsWith("."))
		{
			throw new IllegalArgumentException("Prefix should ends with '.'");
		}
		String type = org.brametro.settings.Settings.getString(prefix + "type");
		// Any other type, including a missing key, only logs a warning and leaves the current fill
		// unchanged.
		if ("nofill".equals(type))
		{
			fill = null;
		}
		else if ("plain".equals(type))
		{
			fill = new Fill(org.brametro.settings.Settings.getColor(prefix + "color"));
		}
		else
		{
			logger.warn("Unexpected Fill type in settings : " + String.valueOf(type));
		}
	}

	public void storeSettings(String prefix)
	{
		if (!prefix.endsWith("."))
		{
			throw new IllegalArgumentException("Prefix should ends with '.'");
		}
		if (fill == null)
		{
			org.brametro.settings.Settings.setString(prefix + "type", "nofill");
		}
		else
		{
			// Only the Fill's color is written, so a later load rebuilds a plain fill from that
			// color alone.
			org.brametro.settings.Settings.setString(prefix + "type", "plain");
			org.brametro.settings.Settings.setColor(prefix + "color", fill.getColor());
		}
	}

	public Fill getFill()
	{
		return fill;
	}

	public void setFill(Fill fill)
	{
		this.fill = fill;
		firePropertyChange("fill", fill);
	}

}
