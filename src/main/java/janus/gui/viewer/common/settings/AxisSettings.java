/*
 * Groups the settings of one axis: the axis line, major and minor tics, and major and minor grid
 * lines, each a child that reports its changes to this object. Loading and saving walk the five
 * children in a fixed order, giving each a sub-prefix made of the caller's prefix plus the child's
 * key.
 */
package janus.gui.viewer.common.settings;

public class AxisSettings extends AbstractSettings
{
   public AxisSettings(AbstractSettings parentSettings, String settingsName)
   {
      super(parentSettings, settingsName);
      // Each child gets this object as parent, so its events pass through propertyChange here and
      // on to this axis's own parent.
      this.line = new LineSettings(this, "line");
      this.majorTics = new TicsSettings(this, "majorTics");
      this.minorTics = new TicsSettings(this, "minorTics");
      this.majorGrid = new LineSettings(this, "majorGrid");
      this.minorGrid = new LineSettings(this, "minorGrid");
   }

   public AxisSettings(AbstractSettings parentSettings, AxisSettings toCopy)
   {
      super(parentSettings, toCopy);
      // Each child is rebuilt through its own copy constructor with this object as parent, so the
      // copy shares no child object with toCopy.
      this.line = new LineSettings(this, toCopy.line);
      this.majorTics = new TicsSettings(this, toCopy.majorTics);
      this.minorTics = new TicsSettings(this, toCopy.minorTics);
      this.majorGrid = new LineSettings(this, toCopy.majorGrid);
      this.minorGrid = new LineSettings(this, toCopy.minorGrid);
   }

   public void initializeFromSettings(String prefix)
   {
   	// The prefix must end with a dot because child keys are appended directly. For example,
   	// "xAxis." makes the line read "xAxis.line.stroke" and "xAxis.line.color".
   	if (!prefix.endsWith(".")) {
   		throw new IllegalArgumentException("Prefix should ends with '.'");
   	}
      line.initializeFromSettings(prefix + "line.");
      majorTics.initializeFromSettings(prefix + "majorTics.");
      minorTics.initializeFromSettings(prefix + "minorTics.");
      majorGrid.initializeFromSettings(prefix + "majorGrid.");
      minorGrid.initializeFromSettings(prefix + "minorGrid.");
   }

	public void storeSettings(String prefix)
	{
   	if (!prefix.endsWith(".")) {
   		throw new IllegalArgumentException("Prefix should ends with '.'");
   	}
      line.storeSettings(prefix + "line.");
      majorTics.storeSettings(prefix + "majorTics.");
      minorTics.storeSettings(prefix + "minorTics.");
      majorGrid.storeSettings(prefix + "majorGrid.");
      minorGrid.storeSettings(prefix + "minorGrid.");
	}

   /**
    * Clears the line and both grid strokes to null, sets both tic sets to TICS_TYPE_NONE and makes
    * their labels invisible. The three setStroke calls each fire their own change event.
    */
   public void DEVELmask()
   {
      line.setStroke(null);
      minorTics.setType(TicsSettings.TICS_TYPE_NONE);
      minorTics.getLabel().setVisible(false);
      majorTics.setType(TicsSettings.TICS_TYPE_NONE);
      majorTics.getLabel().setVisible(false);
      minorGrid.setStroke(null);
      majorGrid.setStroke(null);
   }
   
   private LineSettings line;
	public LineSettings getLine()
	{
		return line;
	}

	/**
	 * Replaces the child and fires "line" with the new object. This axis does not register itself
	 * as a listener of the new child here, and the same holds for the other child setters. The new
	 * child's later changes reach this axis only if the child was built with this axis as its
	 * parent.
	 */
	public void setLine(LineSettings line)
	{
		this.line = line;
		firePropertyChange("line", line);
	}

	private TicsSettings majorTics;

	public TicsSettings getMajorTics()
	{
		return majorTics;
	}

	public void setMajorTics(TicsSettings majorTics)
	{
		this.majorTics = majorTics;
		firePropertyChange("majorTics", majorTics);
	}

	private TicsSettings minorTics;

	public TicsSettings getMinorTics()
	{
		return minorTics;
	}

	public void setMinorTics(TicsSettings minorTics)
	{
		this.minorTics = minorTics;
		firePropertyChange("minorTics", minorTics);
	}

	private LineSettings majorGrid;

	public LineSettings getMajorGrid()
	{
		return majorGrid;
	}

	public void setMajorGrid(LineSettings majorGrid)
	{
		this.majorGrid = majorGrid;
		firePropertyChange("majorGrid", majorGrid);
	}

	private LineSettings minorGrid;

	public LineSettings getMinorGrid()
	{
		return minorGrid;
	}

	public void setMinorGrid(LineSettings minorGrid)
	{
		this.minorGrid = minorGrid;
		firePropertyChange("minorGrid", minorGrid);
	}

}
