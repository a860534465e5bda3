package janus.gui.viewer.plot.settings;

import janus.gui.viewer.common.settings.AbstractSettings;
import janus.gui.viewer.common.settings.TextSettings;
import janus.gui.viewer.common.settings.TicsLabelsSettings;

/**
 * Groups the text-related settings of a plotter: title, axis labels, legend and tic labels, each
 * bound to this object as parent.
 */
public class PlotterStrings extends AbstractSettings
{
  // === Attributes =================================================================================================
  private TextSettings title;

  private TextSettings xAxisLabel;

  private TextSettings yAxisLabel;

  private LegendSettings legend;

  private TicsLabelsSettings xAxisTicsLabels;

  private TicsLabelsSettings yAxisTicsLabels;


  // === Constructor ================================================================================================
  /**
   * Creates a new instance of PlotterStrings.
   */
  public PlotterStrings(PlotterSettings parentPlotterSettings)
  {
    // Each child gets a fixed name matching the key segment used when reading or storing it.
    super(parentPlotterSettings,"strings");
    title = new TextSettings(this,"title");
    xAxisLabel = new TextSettings(this,"xAxisLabel");
    yAxisLabel = new TextSettings(this,"yAxisLabel");
    legend = new LegendSettings(this,"legend");
    xAxisTicsLabels = new TicsLabelsSettings(this,"xAxisTicsLabels");
    yAxisTicsLabels = new TicsLabelsSettings(this,"yAxisTicsLabels");
  }

  /**
   * Creates a new instance of PlotterStrings from another one. 
   * @param toCopy The PlotterStrings to copy values from. 
   */
  public PlotterStrings(PlotterSettings parentPlotterSettings,PlotterStrings toCopy)
  {
    // Each child is built from its counterpart in toCopy but bound to this instance, so the two
    // PlotterStrings do not share child objects.
    super(parentPlotterSettings,"strings");
    title = new TextSettings(this,toCopy.title);
    xAxisLabel = new TextSettings(this,toCopy.xAxisLabel);
    yAxisLabel = new TextSettings(this,toCopy.yAxisLabel);
    legend = new LegendSettings(this,toCopy.legend);
    xAxisTicsLabels = new TicsLabelsSettings(this,toCopy.xAxisTicsLabels);
    yAxisTicsLabels = new TicsLabelsSettings(this,toCopy.yAxisTicsLabels);
  }

  // === Iface. settings =====================================================================================
  
  /**
   * Sets values from the settings.
   * @param prefix The prefix of the settings keys.
   */
  public void initializeFromSettings(String prefix)
  {
    // Checks arguments ...............................................................
    if (!prefix.endsWith("."))
      throw new IllegalArgumentException("Prefix should ends with '.'");
    // Updates values ................................................................
    title.initializeFromSettings(prefix+"title.");
    // The prefix must already end in '.', so plain concatenation yields keys such as
    // "plotter.main.strings.xAxisLabel."; a null prefix fails with NullPointerException before any
    // child is read.
    xAxisLabel.initializeFromSettings(prefix+"xAxisLabel.");
    yAxisLabel.initializeFromSettings(prefix+"yAxisLabel.");
    legend.initializeFromSettings(prefix+"legend.");
    xAxisTicsLabels.initializeFromSettings(prefix+"xAxisTicsLabels.");
    yAxisTicsLabels.initializeFromSettings(prefix+"yAxisTicsLabels.");
  }
  
  /**
   * Stores values into the settings.
   * @param prefix The prefix of the settings keys.
   */
  public void storeSettings(String prefix)
  {
    // Checks arguments ...............................................................
    if (!prefix.endsWith("."))
      throw new IllegalArgumentException("Prefix should ends with '.'");
    // Stores values ..................................................................
    title.storeSettings(prefix+"title.");
    // The segments and order mirror initializeFromSettings, keeping stored keys readable back.
    xAxisLabel.storeSettings(prefix+"xAxisLabel.");
    yAxisLabel.storeSettings(prefix+"yAxisLabel.");
    legend.storeSettings(prefix+"legend.");
    xAxisTicsLabels.storeSettings(prefix+"xAxisTicsLabels.");
    yAxisTicsLabels.storeSettings(prefix+"yAxisTicsLabels.");
  }
  
  // === Accessors ==================================================================================================
  /**
   * The getter for the attribute title. 
   * @return The value of title.
   */
  public TextSettings getTitle()
  {
    return title;
  }
  /**
   * The setter for the attribute title.
   * @param newTitle The new value for the title. 
   */
  public void setTitle(TextSettings newTitle)
  {
    this.title = newTitle;
  }
  /**
   * The getter for the attribute X Axis label. 
   * @return The value of X axis label.
   */
  public TextSettings getXAxisLabel()
  {
    return xAxisLabel;
  }
  /**
   * The setter for the attribute X axis label.
   * @param newXAxisLabel The new value for the X axis label. 
   */
  public void setXAxisLabel(TextSettings newXAxisLabel)
  {
    this.xAxisLabel = newXAxisLabel;
  }
  /**
   * The getter for the attribute Y Axis label. 
   * @return The value of Y axis label.
   */
  public TextSettings getYAxisLabel()
  {
    return yAxisLabel;
  }
  /**
   * The setter for the attribute Y axis label.
   * @param newYAxisLabel The new value for the Y axis label. 
   */
  public void setYAxisLabel(TextSettings newYAxisLabel)
  {
    this.yAxisLabel = newYAxisLabel;
  }
  /**
   * Getter for the attribute legend.
   * @return The value for legend. 
   */
  public LegendSettings getLegend()
  {
    return legend;
  }
  /**
   * Setter for the attribute legend.
   * @param newLegend The new value for the legend. 
   */
  public void setLegend(LegendSettings newLegend)
  {
    this.legend = newLegend;
  }

  /**
   * The getter for the attribute xAxisTicsLabels. 
   * @return The value of xAxisTicsLabels.
   */
  public TicsLabelsSettings getXAxisTicsLabels()
  {
    return xAxisTicsLabels;
  }

  /**
   * The setter for the attribute xAxisTicsLabels.
   * @param axisTicsLabels The new value for the xAxisTicsLabels. 
   */
  public void setXAxisTicsLabels(TicsLabelsSettings axisTicsLabels)
  {
    xAxisTicsLabels = axisTicsLabels;
  }

  /**
   * The getter for the attribute yAxisTicsLabels. 
   * @return The value of yAxisTicsLabels.
   */
  public TicsLabelsSettings getYAxisTicsLabels()
  {
    return yAxisTicsLabels;
  }

  /**
   * The setter for the attribute yAxisTicsLabels.
   * @param axisTicsLabels The new value for the yAxisTicsLabels. 
   */
  public void setYAxisTicsLabels(TicsLabelsSettings axisTicsLabels)
  {
    yAxisTicsLabels = axisTicsLabels;
  }

}
