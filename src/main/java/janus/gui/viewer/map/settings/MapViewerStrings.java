/*
 * Holds the display settings for the text shown on a map viewer: the title, the two axis labels,
 * the legend and the tick labels of both axes. The object registers under its parent settings with
 * the node name "strings", and each child is built with this object as its parent. Loading and
 * saving walk the same six children in the same order, giving each a key prefix made of the
 * caller's prefix plus the child's name and a dot. The copy constructor builds a matching tree
 * whose children hang under this object while taking their values from the given instance.
 */
package janus.gui.viewer.map.settings;

import janus.gui.viewer.common.settings.AbstractSettings;
import janus.gui.viewer.common.settings.TextSettings;
import janus.gui.viewer.common.settings.TicsLabelsSettings;

public class MapViewerStrings extends AbstractSettings
{
          private TextSettings title;
          private TextSettings xAxisLabel;

          private TextSettings yAxisLabel;
          private TextSettings legend;
          private TicsLabelsSettings xAxisTicsLabels;
          private TicsLabelsSettings yAxisTicsLabels;

          public MapViewerStrings(MapViewerSettings parentMapViewerSettings)
          {
                    // The parent and the node name "strings" go to the base class before any child
                    // is created, so each child below gets a fully set up parent.
                    super(parentMapViewerSettings, "strings");
                    // Each child gets a name matching the key segment that initializeFromSettings
                    // and storeSettings use for it.
                    title = new TextSettings(this, "title");
                    
                    xAxisLabel = new TextSettings(this, "xAxisLabel");
                    yAxisLabel = new TextSettings(this, "yAxisLabel");
                    legend = new TextSettings(this, "legend");
                    
                    xAxisTicsLabels = new TicsLabelsSettings(this, "xAxisTicsLabels");
                    yAxisTicsLabels = new TicsLabelsSettings(this, "yAxisTicsLabels");
          }
          
          public MapViewerStrings(MapViewerSettings parentMapViewerSettings, MapViewerStrings toCopy)
          {
                    // Uses the same node name as the other constructor, so a copy sits in the
                    // settings tree exactly where the original did.
                    super(parentMapViewerSettings, "strings");
                    // Each child is built from toCopy's counterpart but with this object as
                    // parent, so the copy's children do not point back at toCopy.
                    title = new TextSettings(this, toCopy.title);
                    
                    xAxisLabel = new TextSettings(this, toCopy.xAxisLabel);
                    yAxisLabel = new TextSettings(this, toCopy.yAxisLabel);
                    legend = new TextSettings(this, toCopy.legend);
                    
                    xAxisTicsLabels = new TicsLabelsSettings(this, toCopy.xAxisTicsLabels);
                    yAxisTicsLabels = new TicsLabelsSettings(this, toCopy.yAxisTicsLabels);
          }

          public void initializeFromSettings(String prefix)
          {
                    // The prefix must already end in a dot, because the child segments are
                    // appended straight after it; an empty prefix fails this check, and a null
                    // prefix throws NullPointerException from endsWith.
                    if (!prefix.endsWith("."))
                              throw new IllegalArgumentException("Prefix should ends with '.'");
                    // With prefix "map." the keys read here start with "map.title.",
                    // "map.xAxisLabel." and so on, one subtree per child.
                    title.initializeFromSettings(prefix + "title."); 
                    
                    xAxisLabel.initializeFromSettings(prefix + "xAxisLabel.");
                    yAxisLabel.initializeFromSettings(prefix + "yAxisLabel.");
                    legend.initializeFromSettings(prefix + "legend.");
                    
                    xAxisTicsLabels.initializeFromSettings(prefix + "xAxisTicsLabels.");
                    yAxisTicsLabels.initializeFromSettings(prefix + "yAxisTicsLabels.");
          }

          public void storeSettings(String prefix)
          {
                    // Same rule as in initializeFromSettings, so values stored under a prefix can
                    // be read back with that same prefix.
                    if (!prefix.endsWith("."))
                              throw new IllegalArgumentException("Prefix should ends with '.'");
                    // Keys are built exactly as in initializeFromSettings, so storing and then
                    // loading with one prefix round-trips every child.
                    title.storeSettings(prefix + "title."); 
                    
                    xAxisLabel.storeSettings(prefix + "xAxisLabel.");
                    yAxisLabel.storeSettings(prefix + "yAxisLabel.");
                    legend.storeSettings(prefix + "legend.");
                    
                    xAxisTicsLabels.storeSettings(prefix + "xAxisTicsLabels.");
                    yAxisTicsLabels.storeSettings(prefix + "yAxisTicsLabels.");
          }

          public TextSettings getTitle()
          {
                    return title;
          }

          /**
           * The given object is stored as is; its parent stays whatever it was built with, and it
           * replaces the child that later load and store calls use.
           */
          public void setTitle(TextSettings title)
          {
                    this.title = title;
          }

          public TextSettings getXAxisLabel()
          {
                    return xAxisLabel;
          }

          public void setXAxisLabel(TextSettings axisLabel)
          {
                    xAxisLabel = axisLabel;
          }

          public TextSettings getYAxisLabel()
          {
                    return yAxisLabel;
          }

          public void setYAxisLabel(TextSettings axisLabel)
          {
                    yAxisLabel = axisLabel;
          }
          
          public TextSettings getLegend()
          {
                    return legend;
          }
          
          public void setLegend(TextSettings legend)
          {
                    this.legend = legend;
          }

          public TicsLabelsSettings getXAxisTicsLabels()
          {
                    return xAxisTicsLabels;
          }

          public void setXAxisTicsLabels(TicsLabelsSettings axisTicsLabels)
          {
                    xAxisTicsLabels = axisTicsLabels;
          }

          public TicsLabelsSettings getYAxisTicsLabels()
          {
                    return yAxisTicsLabels;
          }

          public void setYAxisTicsLabels(TicsLabelsSettings axisTicsLabels)
          {
                    yAxisTicsLabels = axisTicsLabels;
          }
}
