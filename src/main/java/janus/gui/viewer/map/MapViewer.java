package janus.gui.viewer.map;

import janus.data.Variable;
import janus.db.AbsoluteRefs;
import janus.db.AbsoluteRefsHashSet;
import janus.db.AbsoluteRefsSet;
import janus.filters.ImageExportable;
import janus.gui.module.mframe.TabbedComponent;
import janus.gui.module.mframe.TabbedComponentEventSender;
import janus.gui.module.mframe.TabbedComponentListener;
import janus.gui.module.mframe.TabbedComponentStringsManager;
import janus.gui.module.mframe.TabbedComponentStringsManagerEvent;
import janus.gui.module.mframe.TabbedComponentStringsManagerListener;
import janus.gui.viewer.common.ScalesSupport;
import janus.gui.viewer.common.Viewer2D;
import janus.gui.viewer.common.ViewerEventSender;
import janus.gui.viewer.common.ViewerListener;
import janus.gui.viewer.map.settings.MapViewerAvailableSettings;
import janus.gui.viewer.map.settings.MapViewerSettings;
import janus.gui.viewer.plot.DoublePoint;
import janus.math.units.ValueRange;
import janus.printing.Printing;
import janus.view.RenderingDataParameters;
import janus.view.map.MapPlot;
import janus.view.map.MapPlotProducer;
import janus.view.map.MapPlotProperty;
import janus.view.map.MapPlotType;
import janus.view.map.MapPlottingPlotterParameters;
import janus.view.plot.Scale;
import janus.view.plot.ScaleType;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * A viewer which draws a {@link MapPlot} plot on a Swing panel.
 * <p>
 * A viewer can handle one plot producer ({@link MapPlotProducer}).
 * When more than one plot producer is added, the last plot producer replaces the
 * previous one added.
 *
 * @see MapPlotProducer
 * @see MapPlot
 * @see MapPainter
 */
public class MapViewer extends JPanel
    implements Viewer2D, TabbedComponent, ComponentListener, FocusListener,
        ImageExportable, Printable {

  private static final Logger logger = Logger.getLogger(janus.gui.viewer.map.MapViewer.class);
  private EventHandler eventHandler = new EventHandler();

  // Data
  private MapPlotProducer mapPlotProducer;
  private MapPlotType mapPlotType;
  private MapPlotData mapPlotData;

  private MapPlottingPlotterParameters mapParameters;
  private MapScales mapScales;
  private MapScalesStacks scalesStacks;

  private MapViewerSettings settings;
  private MapViewerStringsManager stringsManager;
  private ViewerEventSender viewerEventSender;
  private MapEventSender mapEventSender;
  private TabbedComponentEventSender tabbedComponentEventSender;
  // Painters
  // Interactive painter used for on-screen rendering.
  private MapInteractivePainter swingPainter;
  // Mouse and key listeners
  private MapViewerMouseKeyboardHandler mouseKeyboardHandler;
  // Inner classes

  /**
   * <b>INTERNAL</b>
   * <p>
   * Inner class to deal with property change or tab change.
   */
  private class EventHandler implements PropertyChangeListener, TabbedComponentStringsManagerListener {
    // Settings or ranges or scales modifiction by user

    /**
     * Refresh map when a property changed.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      // Any settings property change leads to a full refresh.
      refresh();
    }

    /**
     * Refresh map when something changed.
     */
    @Override
    public void onTabbedComponentStringsManagerEvent(TabbedComponentStringsManagerEvent e) {
      // A change in tab strings triggers a refresh so the displayed strings are updated.
      refresh();
    }
  }

  // Creation

  /**
   * Construct a new map viewer.
   *
   * @param mapPlotType  the type of plot to display in this viewer
   */
  public MapViewer(MapPlotType mapPlotType) {
    super();
    // The panel is not opaque, so Swing also paints whatever lies behind it.
    setOpaque(false);
    this.mapPlotType = mapPlotType;
    // Events
    viewerEventSender = new ViewerEventSender(this);
    mapEventSender = new MapEventSender(this);
    tabbedComponentEventSender = new TabbedComponentEventSender(this);
    // data
    mapParameters = new MapPlottingPlotterParameters();
    mapScales = new MapScales();
    scalesStacks = new MapScalesStacks();
    // Strings
    stringsManager = new MapViewerStringsManager(mapPlotType);
    stringsManager.addListener(eventHandler);
    // Settings
    settings = MapViewerAvailableSettings.getInstance().getLastSelectedSettings();
    settings.addPropertyChangeListener(eventHandler);
    // Create painters and plotters
    swingPainter = new MapInteractivePainter(stringsManager);
    // Listeners
    addComponentListener(this);
    addFocusListener(this);
    mouseKeyboardHandler = new MapViewerMouseKeyboardHandler(this);
    addMouseListener(mouseKeyboardHandler);
    addMouseMotionListener(mouseKeyboardHandler);
    addKeyListener(mouseKeyboardHandler);
  }

  // Management of map plot producers

  /**
   * Add a map plot producer for this viewer.
   * <p>
   * Any previously added producer is replaced.
   *
   * @param mapPlotProducer  the plot producer to add
   * @param refs  the refs of the producer
   */
  public void addMapPlotProducer(MapPlotProducer mapPlotProducer, AbsoluteRefs refs) {
    // Only one producer is held; a new one replaces both the producer and its plot data without a
    // removal event for the previous one.
    this.mapPlotProducer = mapPlotProducer;
    MapPlotProperty mapPlotProperty = mapPlotProducer.getDefaultMapPlotProperty();
    // The plot data starts with no axis variables and the producer's default plot property.
    mapPlotData = new MapPlotData(refs, this, new Variable[0], mapPlotProperty);
    // update event senders and title manager
    tabbedComponentEventSender.fireRenderDataAdded(mapPlotData);
    stringsManager.addProducer(mapPlotData.getDataRefs(), mapPlotType.getTitle());
    tabbedComponentEventSender.fireTabTitleChange(stringsManager.getTabString());
  }

  /**
   * Remove the map plot producer from this viewer.
   *
   * @param refs  the refs of the producer to remove
   */
  public void removeMapPlotProducer(AbsoluteRefs refs) {
    // update event senders and title manager
    tabbedComponentEventSender.fireRenderDataRemoved(mapPlotData);
    stringsManager.removeProducer(mapPlotData.getDataRefs(), mapPlotType.getTitle());
    tabbedComponentEventSender.fireTabTitleChange(stringsManager.getTabString());
    // After removal the producer and data are null, and painting, export and printing then end in
    // the logged error path.
    this.mapPlotProducer = null;
    this.mapPlotData = null;
  }

  // TabbedComponent interface

  /**
   * Get the MapViewerSettings of this map viewer.
   *
   * @return  the settings accessible by this map viewer.
   */
  public MapViewerSettings getMapViewerSettings() {
    return settings;
  }

  /**
   * Set  the MapViewerSettings of this map viewer.
   *
   * @param settings  the new settings for this map viewer.
   */
  public void setMapViewerSettings(MapViewerSettings settings) {
    // The listener is removed from the old settings first so changes there no longer refresh this
    // viewer.
    if (this.settings != null) {
      this.settings.removePropertyChangeListener(eventHandler);
    }
    this.settings = settings;
    // The new settings must not be null, since a listener is added to them at once.
    this.settings.addPropertyChangeListener(eventHandler);
    refresh();
  }

  /**
   * Get the kind of plot of this map viewer.
   *
   * @return the kind of plot in this map viewer.
   */
  public MapPlotType getMapPlotType() {
    return mapPlotType;
  }

  /**
   * Get the parameters of this map viewer.
   *
   * @return the parameters of this map viewer
   */
  public MapPlottingPlotterParameters getMapViewerParameters() {
    return mapParameters;
  }

  /**
   * Get the swing listener of this map viewer.
   *
   * @return the listener to monitor this map viewer.
   */
  public MapViewerMouseKeyboardHandler getMouseKeyboardHandler() {
    return mouseKeyboardHandler;
  }

  /**
   * Get the strings manager of this map viewer.
   *
   * @return the strings manager of this map viewer.
   */
  public MapViewerStringsManager getMapViewerStringsManager() {
    return stringsManager;
  }

  /**
   * Get the axis of the plots.
   *
   * @return the axis of all the plots. For this viewer this is an empty table.
   */
  public Variable[] getAxisVariables() {
    return new Variable[0];
  }

  /**
   * Get the strings manager -> common viewer interface.
   *
   * @return the strings manager of this map viewer -> common viewer interface.
   */
  @Override
  public TabbedComponentStringsManager getStringsManager() {
    return (TabbedComponentStringsManager) stringsManager;
  }

  /**
   *
   *  Get whether a set of rendering parameters is valid for this viewer.
   *  @param renderingDataParameters : the rendering data parameters
   *  @return true as all parameters are valid in that viewer.
   */
  public boolean isRenderingDataParametersValid(RenderingDataParameters renderingDataParameters) {
    return true;
  }

  // Viewers listeners in common viewer interface

  /**
   * Add a viewer listener to this viewer.
   *
   * @param listener will be warned over relevants events on this viewer.
   */
  @Override
  public void addViewerListener(ViewerListener listener) {
    viewerEventSender.addListener(listener);
  }

  /**
   * Remove a viewer listener of this viewer.
   *
   * @param listener that will not be warned over now relevants events on this viewer.
   */
  @Override
  public void removeViewerListener(ViewerListener listener) {
    viewerEventSender.removeListener(listener);
  }

  // Viewer interface

  /**
   * Get the icon of this viewer.
   *
   * @return the Icon for this viewer.
   */
  public Icon getTabIcon() {
    return new ImageIcon(getClass().getResource("/images/mapviewer.gif"));
  }

  /**
   * Get the name of this viewer.
   *
   * @return the name of this viewer.
   */
  public String getTabName() {
    return "Matrix";
  }

  /**
   * Get the tip of this viewer.
   *
   * @return the tip of this viewer.
   */
  public String getTabTip() {
    return null;
  }

  /**
   * Add a tabbed component listener to this viewer.
   *
   * @param listenerToAdd will be listening to events from this viewer.
   */
  public void addTabbedComponentListener(TabbedComponentListener listenerToAdd) {
    tabbedComponentEventSender.addListener(listenerToAdd);
  }

  /**
   * Remove a tabbed component listener from this viewer.
   *
   * @param listenerToRemove will not be listening to events from this viewer.
   */
  public void removeTabbedComponentListener(TabbedComponentListener listenerToRemove) {
    tabbedComponentEventSender.removeListener(listenerToRemove);
  }

  /**
   * Get an hash string for this viewer.
   *
   * @return a string corresponding to this viewer.
   */
  public String getHashString() {
    return "Map viewer";
  }

  /**
   * Get the print settings key of this viewer.
   *
   * @return the print settings key.
   */
  public String getPrintSettingsString() {
    return "mapviewer";
  }

  // PropertyEditable interface

  /**
   * Get the property editor of this viewer.
   *
   * @return the Property editor panel.
   */
  public JPanel getPropertyEditor() {
    // Each call creates a new editor and registers it for map events; editors are not removed
    // here.
    MapViewerPropertyEditor result = new MapViewerPropertyEditor(this);
    mapEventSender.addListener(result);
    return result;
  }

  // Viewer2D interface

  /**
   * Get whether the viewer is displaying variables from a file having the same refs of the
   * parameter.
   *
   * @param refs  the refs to compare
   * @return  a boolean which is true, if the data is a producer for this viewer, else, it is
   * false.
   */
  public boolean isDisplaying(AbsoluteRefs refs) {
    // Requires plot data to be present; this is a plain equality test against the single
    // producer's refs.
    return mapPlotData != null && mapPlotData.getDataRefs().equals(refs);
  }

  /**
   * Get the data for which this viewer is displaying.
   *
   * @return  a <code>Set</code> of AbsoluteRefs which is a plot producer for this viewer. this set
   * contains 0 or 1 refs.
   */
  public AbsoluteRefsSet getDisplayedRefs() {
    // The returned set holds the refs of the current producer.
    if (mapPlotData == null) {
      return new AbsoluteRefsHashSet();
    }
    return new AbsoluteRefsHashSet(mapPlotData.getDataRefs());
  }

  // Scales access

  /**
   * Get the range of the X scale
   *
   * @return the range of the X scale.
   */
  public ValueRange getXRange() {
    // A missing range is only logged; null is still returned to the caller.
    if (mapParameters.getXRange() == null) {
      logger.fatal("getXRange : xRange == null");
    }
    return (mapParameters.getXRange());
  }

  /**
   * Get the type of the X scale.
   *
   * @return the scale type of the X scale.
   */
  public ScaleType getXScaleType() {
    if (mapParameters.getXScaleType() == null) {
      logger.fatal("getXScaleType : xScaleType == null");
    }
    return (mapParameters.getXScaleType());
  }

  /**
   * Get the range of the Y scale.
   *
   * @return the range of the Y scale.
   */
  public ValueRange getYRange() {
    if (mapParameters.getYRange() == null) {
      logger.fatal("getYRange : yRange == null");
    }
    return (mapParameters.getYRange());
  }

  /**
   * Get the type of the Y scale
   *
   * @return the scale type of the Y scale.
   */
  public ScaleType getYScaleType() {
    if (mapParameters.getYScaleType() == null) {
      logger.fatal("getYScaleType : yScaleType == null");
    }
    return (mapParameters.getYScaleType());
  }

  // Scales modification

  /**
   * Compute X and Y scales ranges to render data according to their dimensions.
   * <p>
   * Do update listeners concerned by X or Y scales changes.
   */
  public void autoRanges() {
    // Range modes are set to AUTO on both axes and the undo stack is cleared, so automatic ranges
    // start a fresh history; the ranges themselves are recomputed at the next paint.
    mapScales.setXRangeMode(MapScales.AUTO);
    mapScales.setYRangeMode(MapScales.AUTO);
    scalesStacks.reset();
    refresh();
  }

  /**
   * Compute X scale range to render data according to their dimensions.
   * <p>
   * Do update listeners concerned by X scale changes.
   */
  public void autoRangeX() {
    // Unlike autoRanges, the undo stack is kept here.
    mapScales.setXRangeMode(MapScales.AUTO);
    refresh();
  }

  /**
   * Compute Y scale range to render data according to their dimensions.
   * <p>
   * Do update listeners concerned by Y scale changes.
   */
  public void autoRangeY() {
    mapScales.setYRangeMode(MapScales.AUTO);
    refresh();
  }

  /**
   * Compute X and Y scales types and ranges to render data, and copy them into the
   * parameters of this viewer.
   * <p>
   * Do update listeners concerned by X or Y scales changes.
   */
  private void computeScales() {
    logger.debug("computeScales");
    // Compute the scales with the given ranges
    boolean ok = mapScales.computeScales(mapPlotProducer, mapParameters);
    if (!ok) {
      return;
    }
    // fix ranges and scales modes
    mapScales.setXScaleTypeMode(MapScales.FIXED);
    mapScales.setYScaleTypeMode(MapScales.FIXED);
    // get X scale type
    ScaleType xScaleType = mapScales.getXScaleType();
    // update parameters if modified
    if (!xScaleType.equals(mapParameters.getXScaleType())) {
      mapParameters.setXScaleType(xScaleType);
      mapEventSender.fireXScaleTypeChanged(xScaleType);
    }
    // get Y scale type
    ScaleType yScaleType = mapScales.getYScaleType();
    // update parameters if modified
    if (!yScaleType.equals(mapParameters.getYScaleType())) {
      mapParameters.setYScaleType(yScaleType);
      mapEventSender.fireYScaleTypeChanged(yScaleType);
    }
    // get X range
    ValueRange xRange = mapScales.getXRange();
    // update parameters if modified
    if (!xRange.equals(mapParameters.getXRange())) {
      mapParameters.setXRange(xRange);
      mapEventSender.fireXRangeChanged(xRange);
    }
    // get Y range
    ValueRange yRange = mapScales.getYRange();
    // update parameters if modified
    if (!yRange.equals(mapParameters.getYRange())) {
      mapParameters.setYRange(yRange);
      mapEventSender.fireYRangeChanged(yRange);
    }
  }

  // Login in scales stacks

  /**
   * Let the viewer know that it will soon be necessary to pop old scales,
   * as the ranges are changing or if scales are changing.
   * <p>
   * This method should only be used by classes which really know of changing ranges
   * while scale types are not changed.
   *
   * @param oldXRange the old X range of this viewer
   * @param oldYRange the old Y range of this viewer
   */
  public void pushOldRanges(ValueRange oldXRange, ValueRange oldYRange) {
    scalesStacks.pushOld(
      mapParameters.getXScaleType(), oldXRange,
      mapParameters.getYScaleType(), oldYRange
    );
  }

  /**
   * Let the viewer know that it will soon be necessary to pop old scales,
   * as the ranges or if scales are changing.
   */
  private void pushOldScales() {
    scalesStacks.pushOld(
      mapParameters.getXScaleType(), mapParameters.getXRange(),
      mapParameters.getYScaleType(), mapParameters.getYRange()
    );
  }

  /**
   * Set the previous ranges and scales types of this viewer.
   */
  public void popOldScales() {
    // An empty stack falls back to automatic ranges, so popping always leaves the viewer with some
    // scales.
    MapScalesStacks.Entry entry = scalesStacks.popOld();
    if (entry != null) {
      ScaleType newXScaleType = entry.getXScaleType();
      ScaleType newYScaleType = entry.getYScaleType();
      ValueRange newXRange = entry.getXRange();
      ValueRange newYRange = entry.getYRange();
      // The restored entry is applied without pushing, so popping does not put the current scales
      // back on the stack.
      setXYScales(newXScaleType, newXRange, newYScaleType, newYRange, false);
    } else {
      autoRanges();
    }
  }

  // login by x/y : scales modification for BOTH x and y scales

  /**
   * Modify the current scale types of the X and Y scales of this viewer.
   *
   * @param newXScaleType the X scale type of this viewer
   * @param newYScaleType the Y scale type of this viewer
   */
  public void setXYScalesTypes(ScaleType newXScaleType, ScaleType newYScaleType) {
    logger.debug("setXYScalesTypes");
    boolean refresh = false;
    // The pushed flag makes sure at most one stack entry is recorded per call, even when both axes
    // change, so one pop undoes both.
    boolean pushed = false;
    // X scale type
    if (!newXScaleType.equals(mapParameters.getXScaleType())) {
      // push old scales if not already done
      if (!pushed) {
        pushOldScales();
        pushed = true;
      }
      mapParameters.setXScaleType(newXScaleType);
      mapScales.setXScaleType(newXScaleType);
      mapScales.setXScaleTypeMode(MapScales.FIXED);
      // if type is now a logarithmic scale and no more linear,
      // then change the range to keep a strictly positive range
      ValueRange newXRange = ScalesSupport.safeRange(
        mapParameters.getXRange(),
        ScaleType.LOG_SCALE.equals(newXScaleType)
      );
      if (!newXRange.equals(mapParameters.getXRange())) {
        mapParameters.setXRange(newXRange);
        mapScales.setXRange(newXRange);
        mapEventSender.fireXRangeChanged(newXRange);
      }
      // The scale type event is fired after any range change, so listeners see the adjusted range
      // before the new type.
      mapEventSender.fireXScaleTypeChanged(newXScaleType);
      refresh = true;
    }
    // Y scale types
    if (!newYScaleType.equals(mapParameters.getYScaleType())) {
      // push old scales if not already done
      if (!pushed) {
        pushOldScales();
        pushed = true;
      }
      mapParameters.setYScaleType(newYScaleType);
      mapScales.setYScaleType(newYScaleType);
      mapScales.setYScaleTypeMode(MapScales.FIXED);
      // if type is now a logarithmic scale and no more linear,
      // then change the range to keep a strictly positive range
      ValueRange newYRange = ScalesSupport.safeRange(
        mapParameters.getYRange(),
        ScaleType.LOG_SCALE.equals(newYScaleType)
      );
      if (!newYRange.equals(mapParameters.getYRange())) {
        mapParameters.setYRange(newYRange);
        mapScales.setYRange(newYRange);
        mapEventSender.fireYRangeChanged(newYRange);
      }
      mapEventSender.fireYScaleTypeChanged(newYScaleType);
      refresh = true;
    }
    // refresh rendering if needed
    if (refresh) {
      refresh();
    }
  }

  /**
   * Modify the current ranges of the X and Y scales of this viewer.
   *
   * @param newXRange the X range of this viewer
   * @param newYRange the Y range of this viewer
   */
  public void setXYRanges(ValueRange newXRange, ValueRange newYRange) {
    // The public form always records the old ranges so the change can be undone with popOldScales.
    setXYRanges(newXRange, newYRange, true);
  }

  /**
   * Modify the current ranges of the X and Y scales of this viewer.
   *
   * @param newXRange the X range of this viewer
   * @param newYRange the Y range of this viewer
   * @param pushOldOnStack if old current ranges must be pushed on the ranges stack of this viewer
   */
  void setXYRanges(ValueRange newXRange, ValueRange newYRange, boolean pushOldOnStack) {
    logger.debug(
      "setXYRanges("
        + "newXRange=" + newXRange
        + ", newYRange=" + newYRange
        + ", pushOldOnStack=" + pushOldOnStack + ")"
    );
    boolean refresh = false;
    boolean pushed = false;
    // X changed
    if (!newXRange.equals(mapParameters.getXRange())) {
      // With pushOldOnStack false the change is applied without an undo entry; this package-level
      // form is meant for callers that manage the stack themselves.
      if (pushOldOnStack && !pushed) {
        pushOldScales();
        pushed = true;
      }
      mapParameters.setXRange(newXRange);
      mapScales.setXRange(newXRange);
      mapScales.setXRangeMode(MapScales.FIXED);
      mapEventSender.fireXRangeChanged(newXRange);
      refresh = true;
    }
    // Y changed
    if (!newYRange.equals(mapParameters.getYRange())) {
      if (pushOldOnStack && !pushed) {
        pushOldScales();
        pushed = true;
      }
      mapParameters.setYRange(newYRange);
      mapScales.setYRange(newYRange);
      mapScales.setYRangeMode(MapScales.FIXED);
      mapEventSender.fireYRangeChanged(newYRange);
      refresh = true;
    }
    // Refresh rendering if needed
    if (refresh) {
      refresh();
    }
  }

  /**
   * Modify the current scale types and range of X and Y scales.
   *
   * @param newXScaleType the wanted X scale type
   * @param newXRange the wanted X range
   * @param newYScaleType the wanted Y scale type
   * @param newYRange the wanted Y range
   * @param pushOldOnStack if old current scales types and ranges must be pushed on the scales
   * stack of this viewer
   */
  public void setXYScales(
    ScaleType newXScaleType, ValueRange newXRange,
    ScaleType newYScaleType, ValueRange newYRange,
    boolean pushOldOnStack) {
    logger.debug(
      "setXYScales("
        + "newXScaleType=" + newXScaleType
        + ", newXRange=" + newXRange
        + ", newYScaleType=" + newYScaleType
        + ", newYRange=" + newYRange
        + ", pushOldOnStack=" + pushOldOnStack + ")"
    );
    // Notice old values
    ScaleType oldXScaleType = mapParameters.getXScaleType();
    ValueRange oldXRange = mapParameters.getXRange();
    ScaleType oldYScaleType = mapParameters.getYScaleType();
    ValueRange oldYRange = mapParameters.getYRange();
    // set scales and ranges
    mapParameters.setXScaleType(newXScaleType);
    mapParameters.setXRange(newXRange);
    mapParameters.setYScaleType(newYScaleType);
    mapParameters.setYRange(newYRange);
    mapScales.setXRange(newXRange);
    mapScales.setXRangeMode(MapScales.FIXED);
    mapScales.setYRange(newYRange);
    mapScales.setYRangeMode(MapScales.FIXED);
    mapScales.setXScaleType(newXScaleType);
    mapScales.setXScaleTypeMode(MapScales.FIXED);
    mapScales.setYScaleType(newYScaleType);
    mapScales.setYScaleTypeMode(MapScales.FIXED);
    boolean modified = false;
    // if X scale type changed
    if (!newXScaleType.equals(oldXScaleType)) {
      mapEventSender.fireXScaleTypeChanged(newXScaleType);
      modified = true;
    }
    // if Y scale type changed
    if (!newYScaleType.equals(oldYScaleType)) {
      mapEventSender.fireYScaleTypeChanged(newYScaleType);
      modified = true;
    }
    // if X range changed
    if (!newXRange.equals(oldXRange)) {
      mapEventSender.fireXRangeChanged(newXRange);
      modified = true;
    }
    // if Y range changed
    if (!newYRange.equals(oldYRange)) {
      mapEventSender.fireYRangeChanged(newYRange);
      modified = true;
    }
    // push old values in stack if requested and there are any modifications
    if (modified && pushOldOnStack) {
      scalesStacks.pushOld(
        oldXScaleType, oldXRange,
        oldYScaleType, oldYRange
      );
    }
    // refresh rendering if any modification in ranges
    if (modified) {
      refresh();
    }
  }

  // login by x or y : scales modification for only x or only y scales

  /**
   * Modify the current range of the X scale.
   *
   * @param newXRange  the X range of this viewer
   */
  public void setXRange(ValueRange newXRange) {
    logger.debug("setXRange(newXRange=" + newXRange + ")");
    // Single-axis setters always push the old scales before a real change, so every individual
    // zoom or scroll step can be undone.
    if (!newXRange.equals(mapParameters.getXRange())) {
      pushOldScales();
      mapParameters.setXRange(newXRange);
      mapScales.setXRange(newXRange);
      mapScales.setXRangeMode(MapScales.FIXED);
      mapEventSender.fireXRangeChanged(newXRange);
      refresh();
    }
  }

  /**
   * Modify the current range of the Y scale.
   *
   * @param newYRange  the Y range of this viewer
   */
  public void setYRange(ValueRange newYRange) {
    logger.debug("setYRange(newYRange=" + newYRange + ")");
    if (!newYRange.equals(mapParameters.getYRange())) {
      pushOldScales();
      mapParameters.setYRange(newYRange);
      mapScales.setYRange(newYRange);
      mapScales.setYRangeMode(MapScales.FIXED);
      mapEventSender.fireYRangeChanged(newYRange);
      refresh();
    }
  }

  /**
   * Modify the current scale type and range of the X scale.
   *
   * @param newXScaleType  the wanted X scale type
   */
  public void setXScaleType(ScaleType newXScaleType) {
    logger.debug("setXScaleType(newXScaleType=" + newXScaleType + ")");
    // x scale, set the new scale if needed
    if (!newXScaleType.equals(mapParameters.getXScaleType())) {
      pushOldScales();
      mapParameters.setXScaleType(newXScaleType);
      mapScales.setXScaleType(newXScaleType);
      mapScales.setXScaleTypeMode(MapScales.FIXED);
      // if type is now a logarithmic scale and no more linear,
      // then change the range to keep a strictly positive range
      ValueRange newXRange = ScalesSupport.safeRange(
        mapParameters.getXRange(),
        ScaleType.LOG_SCALE.equals(newXScaleType)
      );
      if (!newXRange.equals(mapParameters.getXRange())) {
        mapParameters.setXRange(newXRange);
        mapScales.setXRange(newXRange);
        mapEventSender.fireXRangeChanged(newXRange);
      }
      mapEventSender.fireXScaleTypeChanged(newXScaleType);
      refresh();
    }
  }

  /**
   * Modify the current scale type and range of the Y scale.
   *
   * @param newYScaleType  the wanted Y scale type
   */
  public void setYScaleType(ScaleType newYScaleType) {
    logger.debug("setYScaleType(newYScaleType=" + newYScaleType + ")");
    // y scale, set the new scale if needed
    if (!newYScaleType.equals(mapParameters.getYScaleType())) {
      pushOldScales();
      mapParameters.setYScaleType(newYScaleType);
      mapScales.setYScaleType(newYScaleType);
      mapScales.setYScaleTypeMode(MapScales.FIXED);
      // if type is now a logarithmic scale and no more linear,
      // then change the range to keep a strictly positive range
      ValueRange newYRange = ScalesSupport.safeRange(
        mapParameters.getYRange(),
        ScaleType.LOG_SCALE.equals(newYScaleType)
      );
      if (!newYRange.equals(mapParameters.getYRange())) {
        mapParameters.setYRange(newYRange);
        mapScales.setYRange(newYRange);
        mapEventSender.fireYRangeChanged(newYRange);
      }
      mapEventSender.fireYScaleTypeChanged(newYScaleType);
      refresh();
    }
  }

  // scales easy modification methods

  /**
   * Set the current X and Y ranges of this viewers to a specific centered ranges around a given
   * point.
   *
   * @param p a <code>DoublePoint</code> : the given point for the range re-centering
   */
  public void centerXYScales(DoublePoint p) {
    // Both ranges go through setXYRanges so centering is recorded as one undo step.
    setXYRanges(
      Scale.center(mapParameters.getXScaleType(), mapParameters.getXRange(), p.x),
      Scale.center(mapParameters.getYScaleType(), mapParameters.getYRange(), p.y)
    );
  }

  /**
   * Set the current X max value to a greater value.
   *
   * @param proportion increase proportion
   */
  public void extendMaxXScale(double proportion) {
    setXRange(Scale.extendMax(mapParameters.getXScaleType(), mapParameters.getXRange(), proportion));
  }

  /**
   * Set the current Y max value to a greater value.
   *
   * @param proportion increase proportion
   */
  public void extendMaxYScale(double proportion) {
    setYRange(Scale.extendMax(mapParameters.getYScaleType(), mapParameters.getYRange(), proportion));
  }

  /**
   * Set the current X min value to a lower value.
   *
   * @param proportion decrease proportion
   */
  public void extendMinXScale(double proportion) {
    setXRange(Scale.extendMin(mapParameters.getXScaleType(), mapParameters.getXRange(), proportion));
  }

  /**
   * Set the current Y min value to a lower value.
   *
   * @param proportion decrease proportion
   */
  public void extendMinYScale(double proportion) {
    setYRange(Scale.extendMin(mapParameters.getYScaleType(), mapParameters.getYRange(), proportion));
  }

  /**
   * Set the current X scale to a scrolled position.
   *
   * @param proportion as a fraction of current range.
   */
  public void scrollXScale(double proportion) {
    setXRange(Scale.scroll(mapParameters.getXScaleType(), mapParameters.getXRange(), proportion));
  }

  /**
   * Set the current Y scale to a scrolled position.
   *
   * @param proportion as a fraction of current range.
   */
  public void scrollYScale(double proportion) {
    setYRange(Scale.scroll(mapParameters.getYScaleType(), mapParameters.getYRange(), proportion));
  }

  // Painters access

  /**
   * <b>INTERNAL</b>
   * <p>
   * Get the interactive painter.
   *
   * @return the interactive painter used for on-screen rendering.
   */
  MapInteractivePainter getInteractivePainter() {
    return swingPainter;
  }

  // The two main methods

  /**
   * Refresh the viewer by recomputing all the data needed, using plotters and painters.
   */
  public void refresh() {
    logger.debug("refresh()");
    // The painter's cached state is dropped first so the next paint recomputes from current
    // parameters; repaint only schedules paintComponent and does not draw at once.
    swingPainter.invalidateState();
    repaint();
  }

  /**
   * Refresh the viewer by repainting it.
   */
  @Override
  public void paintComponent(Graphics g) {
    logger.debug("paintComponent");
    // Any failure while painting is logged and swallowed so one bad paint does not break the Swing
    // paint cycle; the panel is then left partly drawn.
    try {  // Get the panel size ...
      Dimension dim = getSize();
      // ... and insets
      Insets insets = getInsets();
      // Determine the drawing area
      Rectangle drawingArea = new Rectangle(
        insets.left,
        insets.top,
        dim.width - insets.right - insets.left - 1,
        dim.height - insets.bottom - insets.top - 1
      );
      // Set the dimension of the plotting zone in the plotter parameters
      mapParameters.setPixelsWidth(drawingArea.width);
      mapParameters.setPixelsHeight(drawingArea.height);
      // Compute final scales
      computeScales();
      // Update the painter with new data
      swingPainter.setScheme(settings.getScheme());
      swingPainter.setStrings(settings.getStrings());
      swingPainter.setXScaleType(mapParameters.getXScaleType());
      swingPainter.setXRange(mapParameters.getXRange());
      swingPainter.setYScaleType(mapParameters.getYScaleType());
      swingPainter.setYRange(mapParameters.getYRange());
      // The plot is requested on every repaint from the parameters just updated above, so it
      // always reflects the current pixel size, scale types and ranges.
      MapPlot mapPlot = mapPlotProducer.getMapPlot(mapParameters, null);
      MapPlotProperty mapPlotProperty = mapPlotData.getMapPlotProperty();
      // Draw the plot
      swingPainter.draw((Graphics2D) g, drawingArea, mapPlot, mapPlotProperty);
      // Draw the overlay if needed
      mouseKeyboardHandler.paintOverlay(g);
    } catch (Throwable t) {
      logger.error(t);
      t.printStackTrace(System.err);
    }
  }

  // Mouse clicks

  /**
   * Manage clic on the viewer.
   *
   * @param point the position of the mouse when the click has been done
   */
  public void onMouseClic(Point point) {
    // Get the graphic context
    Graphics2D g = (Graphics2D) getGraphics();
    // Get the panel size ...
    Dimension dim = getSize();
    // ... and insets
    Insets insets = getInsets();
    // Determine the plotting area
    Rectangle drawingArea = new Rectangle(
      insets.left,
      insets.top,
      dim.width - insets.right - insets.left - 1,
      dim.height - insets.bottom - insets.top - 1
    );
    // Use swing painter to get screen zone.
    int zone = swingPainter.getScreenPointZone(point);
    // zones 1 to 4 scroll the scales, zone 5 centers the scales on the clicked point
    switch (zone) {
      case MapInteractivePainter.ZONE_SCROLL_RIGHT: {
        scrollXScale(0.33);
        break;
      }
      case MapInteractivePainter.ZONE_SCROLL_LEFT: {
        scrollXScale(-0.33);
        break;
      }
      case MapInteractivePainter.ZONE_SCROLL_TOP: {
        scrollYScale(0.33);
        break;
      }
      case MapInteractivePainter.ZONE_SCROLL_BOTTOM: {
        scrollYScale(-0.33);
        break;
      }
      case MapInteractivePainter.ZONE_PLOT_AREA: {
        DoublePoint dp = swingPainter.convertScreenPointToScale(g, drawingArea, point);
        // A point that cannot be converted to scale values is ignored.
        if (dp != null) {
          centerXYScales(dp);
        }
        break;
      }
    }
    // dispose of the graphic context after usage
    g.dispose();
  }

  // FocusListener interface

  /**
   * Repaint this viewer.
   */
  public void focusGained(FocusEvent e) {
    // Repainting on focus change lets the painted view follow the focus state.
    repaint();
  }

  /**
   * Repaint this viewer.
   */
  public void focusLost(FocusEvent e) {
    repaint();
  }

  // ComponentListener interface

  /**
   * Nothing to do when this viewer is hidden.
   *
   * @param e the component event
   */
  public void componentHidden(ComponentEvent e) {
  }

  /**
   * Nothing to do when this viewer is moved.
   *
   * @param e the component event
   */
  public void componentMoved(ComponentEvent e) {
  }

  /**
   * Notify listeners and refresh when this viewer is resized.
   *
   * @param e the component event
   */
  public void componentResized(ComponentEvent e) {
    // Listeners are told of the size change before the refresh, and the new pixel size reaches the
    // parameters at the next paint.
    mapEventSender.fireSizeChanged();
    refresh();
  }

  /**
   * Nothing to do when this viewer is shown.
   *
   * @param e the component event
   */
  public void componentShown(ComponentEvent e) {
  }

  // ImageExportable interface

  /**
   * Get the page background color of this viewer.
   *
   * @return a <code>Color</code> when the background color is known, else it is null.
   */
  public Color getExportMarginColor() {
    // Returns the page box fill color, or null when the page background has no fill.
    if (settings.getScheme().getPageBox().getBackground().getFill() != null) {
      return (settings.getScheme().getPageBox().getBackground().getFill().getColor());
    } else {
      return null;
    }
  }

  /**
   * Get the export image's dimensions.
   *
   * @return a <code>Dimension</code> containing the export image's dimensions.
   */
  public Dimension getPreferredExportDimension() {
    Dimension dim = getSize();
    Insets insets = getInsets();
    // The export size is the panel minus its insets, without the one-pixel reduction used for the
    // drawing area.
    return new Dimension(
      dim.width - insets.left - insets.right,
      dim.height - insets.top - insets.bottom);
  }

  /**
   * <b>INTERNAL</b>
   * <p>
   * Render this viewer in a classical graphic context.
   *
   * @param g the Graphics context
   * @param dimension the dimension of the rendered result
   */
  public void imageRender(Graphics g, Dimension dimension) {
    // Use Swing rendering
    logger.debug("paintComponent");
    // Export draws with the same drawing area as the panel, taken from the current panel size and
    // insets, so the result matches the on-screen layout rather than the requested dimension.
    try {  // Get the panel size ...
      Dimension dim = getSize();
      // ... and insets
      Insets insets = getInsets();
      // Determine the drawing area
      Rectangle drawingArea = new Rectangle(
        insets.left,
        insets.top,
        dim.width - insets.right - insets.left - 1,
        dim.height - insets.bottom - insets.top - 1
      );
      // Create a copy of the parameters
      MapPlottingPlotterParameters mapParametersCopy =
        (MapPlottingPlotterParameters) mapParameters.newInstance();
      // Create a copy of the settings
      MapViewerSettings settingsCopy = new MapViewerSettings(settings);
      // Create a painter for print or export
      MapPainter painter = new MapPainter(stringsManager);
      // Update the painter with new data
      painter.setScheme(settingsCopy.getScheme());
      painter.setStrings(settingsCopy.getStrings());
      painter.setXScaleType(mapParametersCopy.getXScaleType());
      painter.setXRange(mapParametersCopy.getXRange());
      painter.setYScaleType(mapParametersCopy.getYScaleType());
      painter.setYRange(mapParametersCopy.getYRange());
      MapPlot mapPlot = mapPlotProducer.getMapPlot(mapParametersCopy, null);
      MapPlotProperty mapPlotProperty = mapPlotData.getMapPlotProperty();
      // Draw the plot
      painter.draw((Graphics2D) g, drawingArea, mapPlot, mapPlotProperty);
    } catch (Throwable t) {
      logger.error(t);
      t.printStackTrace(System.err);
    }
  }

  // Printable interface

  /**
   * <b>INTERNAL</b>
   * <p>
   * Print the viewer.
   *
   * @param graphics the graphic context used for the printing
   * @param pageFormat the page format for the printing
   * @param pageIndex the pages number for the printing
   * @return  PAGE_EXISTS for page 0, NO_SUCH_PAGE for other pages or on error
   */
  public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) throws PrinterException {
    logger.debug("print");
    try {
      // no other page than page 0
      if (pageIndex >= 1) {
        return (NO_SUCH_PAGE);
      }
      // get a good graphic
      Graphics2D g2d = Printing.getGraphics2D(graphics, pageFormat);
      // With a scaling of 1 the imageable area is used as it is, in page units.
      double scaling = 1;
      g2d.scale(scaling, scaling);
      // Determine the plotting area
      Rectangle drawingArea = new Rectangle(
        (int) (pageFormat.getImageableX() / scaling),
        (int) (pageFormat.getImageableY() / scaling),
        (int) (pageFormat.getImageableWidth() / scaling),
        (int) (pageFormat.getImageableHeight() / scaling)
      );
      // Clipping keeps the drawing inside the printable area of the page.
      g2d.setClip(drawingArea.x, drawingArea.y, drawingArea.width, drawingArea.height);
      // Create a copy of the parameters
      MapPlottingPlotterParameters mapParametersCopy =
        (MapPlottingPlotterParameters) mapParameters.newInstance();
      // Create a copy of the settings
      MapViewerSettings settingsCopy = new MapViewerSettings(settings);
      // Create a painter for print
      MapPainter painter = new MapPainter(stringsManager);
      // Update the painter with new data
      painter.setScheme(settingsCopy.getScheme());
      painter.setStrings(settingsCopy.getStrings());
      painter.setXScaleType(mapParametersCopy.getXScaleType());
      painter.setXRange(mapParametersCopy.getXRange());
      painter.setYScaleType(mapParametersCopy.getYScaleType());
      painter.setYRange(mapParametersCopy.getYRange());
      MapPlot mapPlot = mapPlotProducer.getMapPlot(mapParameters, null);
      MapPlotProperty mapPlotProperty = mapPlotData.getMapPlotProperty();
      // Draw the plot
      painter.draw(g2d, drawingArea, mapPlot, mapPlotProperty);
      // no more page after page 0
      return (PAGE_EXISTS);
    } catch (Throwable t) {
      logger.error(t);
      t.printStackTrace(System.err);
      return (NO_SUCH_PAGE);
    }
  }
} // MapViewer
