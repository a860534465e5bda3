/*
 * Settings of a rectangular box: margins, a border line and a background fill, each a child whose
 * changes bubble up through this object. Loading and storing delegate to the children under
 * "margins.", "border." and "background." appended to the caller's prefix.
 */
package janus.gui.viewer.common.settings;

public class BoxSettings extends AbstractSettings
{
	public BoxSettings(AbstractSettings parentSettings, String settingsName)
	{
		super(parentSettings, settingsName);
		// Children are built with this object as parent, so their events reach this box's
		// listeners.
		margins = new MarginsSettings(this, "margins");
		border = new LineSettings(this, "border");
		background = new FillSettings(this, "background");
	}

	public BoxSettings(AbstractSettings parentSettings, BoxSettings toCopy)
	{
		super(parentSettings, toCopy);
		margins = new MarginsSettings(this, toCopy.margins);
		border = new LineSettings(this, toCopy.border);
		background = new FillSettings(this, toCopy.background);
	}

	public void initializeFromSettings(String prefix)
	{
		// A prefix such as "legend." yields keys like "legend.margins.top". Without the trailing
		// dot, the child key would run straight into the prefix.
		if (!prefix.endsWith("."))
		{
			throw new IllegalArgumentException("Prefix should ends with '.'");
		}
		margins.initializeFromSettings(prefix + "margins.");
		border.initializeFromSettings(prefix + "border.");
		background.initializeFromSettings(prefix + "background.");
	}

	public void storeSettings(String prefix)
	{
		if (!prefix.endsWith("."))
		{
			throw new IllegalArgumentException("Prefix should ends with '.'");
		}
		margins.storeSettings(prefix + "margins.");
		border.storeSettings(prefix + "border.");
		background.storeSettings(prefix + "background.");
	}

	private FillSettings background;

	public FillSettings getBackground()
	{
		return background;
	}

	/**
	 * Fires "background" but does not make this box a listener of the new child.
	 */
	public void setBackground(FillSettings background)
	{
		this.background = background;
		firePropertyChange("background", background);
	}

	private LineSettings border;
	public LineSettings getBorder()
	{
		return border;
	}

	public void setBorder(LineSettings border)
	{
		this.border = border;
		firePropertyChange("border", border);
	}

	private MarginsSettings margins;

	public MarginsSettings getMargins()
	{
		return margins;
	}

	public void setMargins(MarginsSettings margins)
	{
		this.margins = margins;
		firePropertyChange("margins", margins);
	}
}
