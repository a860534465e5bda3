/*
 * A Swing panel that draws 2D plots for one plot type, each series supplied by a plot producer
 * keyed by its absolute references. Producers are wrapped in PlotData and kept in a map, with a
 * separate list fixing their display order. Scale state lives in three places: plotterParameters
 * holds the values actually drawn, plotterScales holds the AUTO/FIXED modes and computes automatic
 * scales, and scalesStacks keeps earlier scales for each X variable so they can be restored. Every
 * mutator updates that state, fires plotter events only for values that changed, and calls
 * refresh(); the real work of recomputing scales and drawing happens later in paintComponent.
 * Printing and image export draw the same data with a separate PlotterPainter2 and copies of the
 * parameters and settings.
 */
package janus.gui.viewer.plot;

import janus.data.Variable;
import janus.db.AbsoluteRefs;
import janus.db.AbsoluteRefsHashSet;
import janus.db.AbsoluteRefsSet;
import janus.filters.ImageExportable;
import janus.gui.module.mframe.TabbedComponentEventSender;
import janus.gui.module.mframe.TabbedComponentListener;
import janus.gui.module.mframe.TabbedComponentStringsManager;
import janus.gui.module.mframe.TabbedComponentStringsManagerEvent;
import janus.gui.module.mframe.TabbedComponentStringsManagerListener;
import janus.gui.viewer.common.RenderDataLayeredEvent;
import janus.gui.viewer.common.ScalesSupport;
import janus.gui.viewer.common.ViewerEventSender;
import janus.gui.viewer.common.ViewerLayered;
import janus.gui.viewer.common.ViewerListener;
import janus.gui.viewer.common.XAxisEvent;
import janus.gui.viewer.common.XAxisListener;
import janus.gui.viewer.common.layers.RenderDataLayerEvent;
import janus.gui.viewer.plot.layers.PlotDataLayer;
import janus.gui.viewer.plot.settings.PlotterAvailableSettings;
import janus.gui.viewer.plot.settings.PlotterSettings;
import janus.help.HelpBroker;
import janus.math.units.ValueFormat;
import janus.math.units.ValueRange;
import janus.printing.Printing;
import janus.view.RenderingDataParameters;
import janus.view.plot.PlotProducer;
import janus.view.plot.PlotProperty;
import janus.view.plot.PlotType;
import janus.view.plot.PlottingException;
import janus.view.plot.PlottingPlotterParameters;
import janus.view.plot.Scale;
import janus.view.plot.ScaleType;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.ToolTipManager;

import org.apache.log4j.Logger;

/**
 * Acts as its own component, focus and X axis listener, and as the target for printing and image
 * export.
 */
public class Plotter extends JPanel implements ViewerLayered, XAxisListener, ComponentListener, FocusListener,
  HelpBroker, Printable, ImageExportable {

  private static final Logger logger = Logger.getLogger(Plotter.class);

  /**
   * One shared listener for settings property changes and strings manager events; both simply
   * trigger refresh().
   */
  private EventHandler eventHandler = new EventHandler();

  private Component parent;

  /**
   * Painter used for on-screen drawing, and also by the tooltip and click handlers to convert
   * screen points to scale values.
   */
  private PlotterInteractivePainter swingPainter;

  /**
   * Keeps the AUTO or FIXED mode for each axis range and scale type, and computes automatic scales
   * from the valid layers.
   */
  private PlotterScales plotterScales;

  /**
   * History of earlier scale settings: entries are pushed before user changes and popped per X
   * variable when switching back to that variable or undoing.
   */
  private PlotterScalesStacks scalesStacks;

  // absoluteReferences -> PlotData
  private Map plotProducers = new HashMap();

  // Ordered list of absolute references for the plot producers displayed by this plotter
  private List plotProducersRefsOrder = new ArrayList();

  /**
   * Set once in the constructor; supplies the preferred X variable, the X axis variables, the Y
   * dimension and whether sqrt mode is allowed.
   */
  private PlotType plotType;

  /**
   * Current X variable, scale types, ranges, pixel size and sqrt flag, i.e. the values passed to
   * the painters; the scale setters compare against it so listeners hear only of real changes.
   */
  private PlottingPlotterParameters plotterParameters;

  /**
   * Current settings; eventHandler is registered on it so any property change repaints the
   * plotter.
   */
  private PlotterSettings settings;

  /**
   * Supplies legends for series and layers and the tab title, and is told about every producer
   * added or removed.
   */
  private PlotterStringsManager stringsManager;

  /**
   * Built from the settings' plots properties scheme in the constructor.
   */
  private PlotsPropertiesManager plotsPropertiesManager;

  /**
   * Three senders notify the viewer, plotter and tab listeners respectively; each is created with
   * this panel as its source.
   */
  private ViewerEventSender viewerEventSender;

  private PlotterEventSender plotterEventSender;

  private TabbedComponentEventSender tabbedComponentEventSender;

  /**
   * Registered as mouse, mouse motion and key listener, and asked to paint its overlay after each
   * on-screen draw.
   */
  private PlotterMouseKeyboardHandler mouseKeyboardHandler;

  /**
   * The order matters: the event senders and plotterParameters must exist before anything can fire
   * or paint, and stringsManager must exist before the painter that takes it.
   */
  public Plotter(final JFrame parentFrame, final PlotType plotType) {
    super();
    // Not opaque, so Swing paints whatever lies behind before paintComponent draws on top.
    this.setOpaque(false);
    this.plotType = plotType;

    parent = parentFrame;
    viewerEventSender = new ViewerEventSender(this);
    plotterEventSender = new PlotterEventSender(this);
    tabbedComponentEventSender = new TabbedComponentEventSender(this);

    Variable xVariable = plotType.getPreferedXVariable();

    plotterParameters = new PlottingPlotterParameters();
    // Sqrt mode always starts off; setSqrtXMult changes it later.
    plotterParameters.setSqrtXMult(false);

    plotterParameters.setXVariable(xVariable);

    plotterScales = new PlotterScales();
    // The stacks are built for the X variables this plot type can use, so history can be kept per
    // variable.
    scalesStacks = new PlotterScalesStacks(plotType.getXAxisVariables());

    stringsManager = new PlotterStringsManager(xVariable, plotType.getYDimension());
    stringsManager.addListener(eventHandler);

    // RENDERING STRINGS AND SCHEME
    // Use the last selected settings
    settings = PlotterAvailableSettings.getInstance().getLastSelectedSettings();
    settings.addPropertyChangeListener(eventHandler);
    plotsPropertiesManager = new PlotsPropertiesManager(this, settings.getPlotsPropertiesScheme());

    swingPainter = new PlotterInteractivePainter(stringsManager);

    this.addComponentListener(this);
    this.addFocusListener(this);

    mouseKeyboardHandler = new PlotterMouseKeyboardHandler(this);
    this.addMouseListener(mouseKeyboardHandler);
    this.addMouseMotionListener(mouseKeyboardHandler);
    this.addKeyListener(mouseKeyboardHandler);

    // Registration is what makes Swing call getToolTipText and getToolTipLocation for this panel.
    ToolTipManager.sharedInstance().registerComponent(this);
  }

  public PlotterSettings getPlotterSettings() {
    return settings;
  }

  /**
   * The previous settings lose the listener so they no longer trigger repaints; the new settings
   * must not be null, since a listener is added to them at once.
   */
  public void setPlotterSettings(final PlotterSettings settings) {
    if (this.settings != null) this.settings.removePropertyChangeListener(eventHandler);

    this.settings = settings;
    this.settings.addPropertyChangeListener(eventHandler);

    refresh();
  }

  /**
   * Add a plot producer reference to this Plotter component.
   */
  public void addPlotProducer(final PlotProducer plotProducerToAdd, final AbsoluteRefs absoluteReferences) {
    // Each producer is wrapped in a CachedPlotProducer inside a new PlotData. If a
    // PlottingException is thrown it is only logged, and the steps already done before it stay in
    // effect.
    logger.debug("addPlotProducer(plotProducerToAdd=" + plotProducerToAdd);
    try {
      PlotData newPlotData = new PlotData(this, new CachedPlotProducer(plotProducerToAdd), absoluteReferences);
      plotProducers.put(absoluteReferences, newPlotData);
      // Inserted at index 0, so the newest producer comes first in the order list that
      // buildPaintedPlotDataList walks.
      plotProducersRefsOrder.add(0, absoluteReferences);

      plotterEventSender.firePlotDataAdded(newPlotData);
      tabbedComponentEventSender.fireRenderDataAdded(newPlotData);

      // The strings manager keys the producer by its references and the title of its needed plot
      // type; the tab title is then refreshed from it.
      stringsManager.addProducer(absoluteReferences, plotProducerToAdd.getPlotTypeNeeded().getTitle());
      tabbedComponentEventSender.fireTabTitleChange(stringsManager.getTabString());

      refresh();
    } catch (PlottingException e) {
      logger.error(e);
    }
  }

  /**
   * Removes a plot producer from this Plotter component.
   * @param selectionReferencesToRemove absolute references of the plot to remove
   */
  public void removePlotProducer(final AbsoluteRefs selectionReferencesToRemove) {
    // Unknown references are logged and ignored, with no events fired and no refresh.
    logger.debug("removePlotProducer(" + selectionReferencesToRemove + ")");
    if (!plotProducers.containsKey(selectionReferencesToRemove)) {
      logger.error("Can't find [" + selectionReferencesToRemove + "] in plotProducers map");
      return;
    }

    PlotData plotDataRemoved = (PlotData) plotProducers.remove(selectionReferencesToRemove);

    // The map and the order list are kept in step; a missing list entry is only logged and removal
    // goes on.
    boolean ok = plotProducersRefsOrder.remove(selectionReferencesToRemove);
    if (!ok) {
      logger.error("Can't find [" + selectionReferencesToRemove + "] in plotProducersRefsOrder list");
    }

    try {
      // The same plot type title used when adding is needed to remove the producer from the
      // strings manager; on failure the title update still fires with whatever strings remain.
      String titleToRemove = plotDataRemoved.getPlotProducer().getPlotTypeNeeded().getTitle();
      stringsManager.removeProducer(selectionReferencesToRemove, titleToRemove);
    } catch (PlottingException e) {
      logger.error(e);
    }
    tabbedComponentEventSender.fireTabTitleChange(stringsManager.getTabString());

    plotterEventSender.firePlotDataRemoved(plotDataRemoved);
    tabbedComponentEventSender.fireRenderDataRemoved(plotDataRemoved);

    // Once the last producer is gone, all four modes go back to AUTO so the next plot added gets
    // automatic scales again; the scales history is left as it is.
    if (plotProducers.isEmpty()) {
      // Back to automatic ranges and scale types
      plotterScales.setXRangeMode(PlotterScales.AUTO);
      plotterScales.setYRangeMode(PlotterScales.AUTO);
      plotterScales.setXScaleTypeMode(PlotterScales.AUTO);
      plotterScales.setYScaleTypeMode(PlotterScales.AUTO);
    }

    refresh();
  }

  /**
   * Returns a list of AbsolutesRefs instances for each series. The order of the list can be
   * set by changing the list and calling Plotter.setPlotProducersRefsOrder().
   * @return a new instance of the inner plot producers references order list.
   */
  public List getPlotProducersRefsOrder() {
    // Returns a copy, so callers can reorder it freely and only affect the display by passing it
    // back to setPlotProducersRefsOrder.
    return new ArrayList(plotProducersRefsOrder);
  }

  /**
   * Ordered list of absolute references for the plot displayed by this plotter
   */
  public void setPlotProducersRefsOrder(final List absRefsList) {
    // Membership is checked in both directions, so a permutation such as [b, a] of [a, b] is
    // accepted, while a list that lacks or adds a reference is rejected with only a log message
    // and no change.
    if (plotProducersRefsOrder.containsAll(absRefsList) && absRefsList.containsAll(plotProducersRefsOrder)) {
      plotProducersRefsOrder = new ArrayList(absRefsList);
      refresh();
    } else {
      logger.error("setPlotProducersRefsOrder : arg and plotter list differs in content !");
    }
  }

  /**
   * Collects the plot property of every layer, valid or not, skipping null ones; it walks the map,
   * so the result follows hash order, not display order.
   */
  public List getAssignedPlotProperties() {
    List result = new ArrayList();

    Iterator it = plotProducers.values().iterator();
    while (it.hasNext()) {
      PlotData plotData = (PlotData) it.next();
      for (int i = 0; i < plotData.getLayersCount(); i++) {
        PlotDataLayer layer = plotData.getPlotDataLayer(i);
        PlotProperty plotProperty = layer.getPlotProperty();
        if (plotProperty != null) result.add(plotProperty);
      }
    }
    return result;
  }

  public void addPlotterListener(final PlotterListener newListener) {
    plotterEventSender.addListener(newListener);
  }

  public void addTabbedComponentListener(final TabbedComponentListener listenerToAdd) {
    tabbedComponentEventSender.addListener(listenerToAdd);
  }

  public void addViewerListener(final ViewerListener newListener) {
    viewerEventSender.addListener(newListener);
  }

  /**
   * Sets the X and Y ranges to auto, clears the scales history and refreshes the display
   */
  public void autoRanges() {
    // Unlike autoRangeX and autoRangeY, this also clears the whole scales history, so no earlier
    // scales can be popped afterwards.
    plotterScales.setXRangeMode(PlotterScales.AUTO);
    plotterScales.setYRangeMode(PlotterScales.AUTO);
    scalesStacks.reset();
    refresh();
  }

  public void autoRangeX() {
    plotterScales.setXRangeMode(PlotterScales.AUTO);
    refresh();
  }

  public void autoRangeY() {
    plotterScales.setYRangeMode(PlotterScales.AUTO);
    refresh();
  }

  /**
   * Turns the producers into painter input in display order. The given parameters object is shared
   * by every painted layer, which is why print and export pass a copy instead of
   * plotterParameters.
   */
  private List buildPaintedPlotDataList(final PlottingPlotterParameters renderingParameters) {
    List paintedPlotDataList = new ArrayList();
    Iterator it = plotProducersRefsOrder.iterator();
    while (it.hasNext()) {
      AbsoluteRefs dataRefs = (AbsoluteRefs) it.next();

      // Every reference in the order list is expected to be in the map; add and remove keep the
      // two in step.
      PlotData plotData = (PlotData) plotProducers.get(dataRefs);

      // Producers without any valid layer are skipped entirely, so they get no legend entry
      // either.
      if (plotData.getValidLayersCount() > 0) {

        PlotterPainter2.PaintedPlotData ppd = new PlotterPainter2.PaintedPlotData();

        ppd.setLegendeString(stringsManager.getLegendForData(dataRefs));

        for (int i = 0; i < plotData.getLayersCount(); i++) {
          PlotDataLayer layer = plotData.getPlotDataLayer(i);
          if (layer.isValid()) {
            PlotterPainter2.PaintedPlotDataLayer ppdl = new PlotterPainter2.PaintedPlotDataLayer();
            // The layer legend depends on the X variable of the parameters being drawn, so it
            // follows X axis changes.
            ppdl.setLegendeString(stringsManager.getLegendForRenderDataLayer(layer, renderingParameters.getXVariable()));
            ppdl.setPlotProperty(layer.getPlotProperty());
            ppdl.setPlotProducer(layer.getPlotData().getPlotProducer());
            ppdl.setPlotterParameters(renderingParameters);
            ppdl.setDataParameters(layer.getPlottingDataParameters());
            ppd.addLayer(ppdl);
          }
        }
        // only add to paintedPlotDataList if there is in fact something to be painted
        if (ppd.getLayersCount() > 0) paintedPlotDataList.add(ppd);
      }
    }
    return paintedPlotDataList;
  }

  /**
   * Adjust automatic ranges and scale types for this Plotter component.
   */
  private void computeScales() {
    // Called from paintComponent, so automatic scales are recomputed on every paint from the valid
    // layers of all producers.
    logger.debug("computeScales");
    List layers = new ArrayList();
    Iterator it = plotProducers.keySet().iterator();
    while (it.hasNext()) {
      AbsoluteRefs dataRefs = (AbsoluteRefs) it.next();
      PlotData plotData = (PlotData) plotProducers.get(dataRefs);
      for (int i = 0; i < plotData.getLayersCount(); i++) {
        PlotDataLayer layer = plotData.getPlotDataLayer(i);
        if (layer.isValid()) {
          layers.add(new PlotterScales.Layer(plotData.getPlotProducer(), layer.getPlottingDataParameters(), layer
              .getPlotProperty()));
        }
      }
    }

    // The layers are handed over together with plotterParameters, whose pixel size paintComponent
    // has just set.
    boolean ok = plotterScales.computeScales(layers, plotterParameters);

    // On failure nothing is copied and no warning events fire, so the previous parameters stay in
    // use.
    if (!ok) return; // no scales could be computed

    // Once scales are computed, both scale type modes are set to FIXED, the same mode used wherever an
    // explicit scale type is stored.
    plotterScales.setXScaleTypeMode(PlotterScales.FIXED);
    plotterScales.setYScaleTypeMode(PlotterScales.FIXED);

    ScaleType xScaleType = plotterScales.getXScaleType();
    // Each of the four values is copied and announced only when it differs, so repeated paints
    // with unchanged data fire no change events.
    if (!xScaleType.equals(plotterParameters.getXScaleType())) {
      plotterParameters.setXScaleType(xScaleType);
      plotterEventSender.fireXScaleTypeChanged(xScaleType);
    }

    ScaleType yScaleType = plotterScales.getYScaleType();
    if (!yScaleType.equals(plotterParameters.getYScaleType())) {
      plotterParameters.setYScaleType(yScaleType);
      plotterEventSender.fireYScaleTypeChanged(yScaleType);
    }

    ValueRange xRange = plotterScales.getXRange();
    if (!xRange.equals(plotterParameters.getXRange())) {
      plotterParameters.setXRange(xRange);
      plotterEventSender.fireXRangeChanged(xRange);
    }

    ValueRange yRange = plotterScales.getYRange();
    if (!yRange.equals(plotterParameters.getYRange())) {
      plotterParameters.setYRange(yRange);
      plotterEventSender.fireYRangeChanged(yRange);
    }

    // Warnings
    plotterEventSender.fireShowNegativeXValuesWarning(plotterScales.displayNegativeXWarning());
    plotterEventSender.fireShowNegativeYValuesWarning(plotterScales.displayNegativeYWarning());
  }

  public void componentHidden(ComponentEvent e) {
  }

  public void componentMoved(ComponentEvent e) {
  }

  public void componentShown(ComponentEvent e) {
  }

  /**
   * A resize changes the pixel size of the drawing area, so listeners are told and the plot is
   * redrawn.
   */
  public void componentResized(ComponentEvent e) {
    plotterEventSender.fireSizeChanged();
    refresh();
  }

  PlotterInteractivePainter getInteractivePainter() {
    return swingPainter;
  }

  /**
   * Focus changes only repaint; painter state is not invalidated.
   */
  public void focusGained(FocusEvent e) {
    this.repaint();
  }

  public void focusLost(FocusEvent e) {
    this.repaint();
  }

  /**
   * A plotter has a single axis variable exposed to viewers: the current X variable.
   */
  public Variable[] getAxisVariables() {
    return new Variable[]{getPlotterParameters().getXVariable()};
  }

  public AbsoluteRefsSet getDisplayedRefs() {
    // A fresh set built from the map keys, so changing it does not change what is displayed.
    AbsoluteRefsSet result = new AbsoluteRefsHashSet();
    Iterator it = plotProducers.keySet().iterator();
    while (it.hasNext()) {
      result.add((AbsoluteRefs) it.next());
    }
    return result;
  }

  /**
   * @return short description of this component.
   */
  public String getHashString() {
    return "Plot viewer";
  }

  /**
   * @return string identifier used to retrieve the last printing settings for this component
   */
  public String getPrintSettingsString() {
    return "plotter";
  }

  /**
   * Returns the string used to identify the help facility in the application.
   */
  public String getHelpId() {
    return "plotter";
  }

  public PlotterMouseKeyboardHandler getMouseKeyboardHandler() {
    return mouseKeyboardHandler;
  }

  public PlotsPropertiesManager getPlotsPropertiesManager() {
    return plotsPropertiesManager;
  }

  public PlottingPlotterParameters getPlotterParameters() {
    return plotterParameters;
  }

  public PlotType getPlotType() {
    return plotType;
  }

  /**
   * Returns the property editor panel related to this component instance.
   * @return a PlotterPropertyEditor instance related to this component instance.
   * Each call to this method creates a new instance of PlotterPropertyEditor.
   */
  public JPanel getPropertyEditor() {
    // Each call builds a new editor and registers it as a plotter listener so it follows scale and
    // variable changes; removePlotterListener detaches it.
    PlotterPropertyEditor result = new PlotterPropertyEditor(this);
    plotterEventSender.addListener(result);
    return result;
  }

  public TabbedComponentStringsManager getStringsManager() {
    return stringsManager;
  }

  public PlotterStringsManager getPlotterStringsManager() {
    return stringsManager;
  }

  public Icon getTabIcon() {
    // The icon is loaded from the classpath resource on each call.
    return new ImageIcon(this.getClass().getResource("/images/plotter.gif"));
  }

  public String getTabName() {
    return "Plot";
  }

  /**
   * Returns no tip text
   */
  public String getTabTip() {
    // Returning null means the tab shows no tooltip.
    logger.debug("getTabTip()");
    return null;
  }

  /////////////////////////
  // ToolTipManager
  public Point getToolTipLocation(MouseEvent event) {
    // Coordinates are relative to this panel, so the tooltip appears at its left edge, 25 pixels
    // above its top.
    return new Point(0, -25);
  }

  public String getToolTipText(MouseEvent event) {
    Graphics2D g = (Graphics2D) this.getGraphics();

    Dimension dim = this.getSize();
    java.awt.Insets insets = this.getInsets();
    // Same drawing area as paintComponent: insets removed plus a 1-pixel margin. For a 400x300
    // panel with insets of 5 on every side this gives Rectangle(5, 5, 389, 289).
    Rectangle drawingArea = new Rectangle(insets.left, insets.top, dim.width - insets.right - insets.left - 1, dim.height - insets.bottom
        - insets.top - 1);

    // The Graphics comes from getGraphics and is disposed right after the conversion; a null point
    // means no tooltip is shown.
    DoublePoint dp = swingPainter.convertScreenPointToScale(g, drawingArea, event.getPoint());
    g.dispose();

    if (dp == null) return null;
    // Values are formatted in their best unit, giving text of the form "(x=..., y=...)".
    String strX = "x=" + ValueFormat.formatBestUnit(dp.x);
    String strY = "y=" + ValueFormat.formatBestUnit(dp.y);
    return "(" + strX + ", " + strY + ")";
  }

  public ValueRange getXRange() {
    // The range getters log a fatal message but still return null; ranges are null from an X axis
    // change until popOldScales or the next scale computation fills them.
    if (plotterParameters.getXRange() == null) logger.fatal("getXRange : xRange == null");
    return plotterParameters.getXRange();
  }

  public ScaleType getXScaleType() {
    if (plotterParameters.getXScaleType() == null) logger.fatal("getXScaleType : xScaleType == null");
    return plotterParameters.getXScaleType();
  }

  public ValueRange getYRange() {
    if (plotterParameters.getYRange() == null) logger.fatal("getYRange : yRange == null");
    return plotterParameters.getYRange();
  }

  public ScaleType getYScaleType() {
    if (plotterParameters.getYScaleType() == null) logger.fatal("getYScaleType : yScaleType == null");
    return plotterParameters.getYScaleType();
  }

  /**
   * Returns true if this plotter displays the data for the specified absolute references, false otherwise.
   */
  public boolean isDisplaying(AbsoluteRefs refs) {
    return plotProducers.containsKey(refs);
  }

  /**
   * Overriden from JComponent to return true to allow the plotter to receive keyboard events.
   */
  public boolean isFocusTraversable() {
    // Returning true lets the plotter take focus and so receive the key events handled by
    // mouseKeyboardHandler.
    return true;
  }

  public boolean isManagingFocus() {
    return true;
  }

  public boolean isRenderingDataParametersValid(RenderingDataParameters renderingDataParameters) {
    // Validity is judged against the current X variable, so the answer can change after an X axis
    // change.
    return renderingDataParameters.is2DValid(getPlotterParameters().getXVariable());
  }

  public boolean isSqrtModeAllowed() {
    return plotType.isSqrtModeAllowed();
  }

  public boolean isSqrtXMult() {
    return plotterParameters.isSqrtXMult();
  }

  public void onMouseClic(final Point point) {
    // The Graphics is fetched before the switch and disposed after it, though only the plot area
    // case uses it for conversion.
    Graphics2D g = (Graphics2D) this.getGraphics();

    Dimension dim = this.getSize();
    java.awt.Insets insets = this.getInsets();
    Rectangle drawingArea = new Rectangle(insets.left, insets.top, dim.width - insets.right - insets.left - 1, dim.height - insets.bottom
        - insets.top - 1);

    // Each scroll zone moves the matching range by a third of its extent; a click in the plot area
    // centers both ranges on the clicked point. Any other zone does nothing.
    switch (swingPainter.getScreenPointZone(point)) {
    // vers la droite
    case PlotterInteractivePainter.ZONE_SCROLL_RIGHT: {
      this.scrollXScale(0.33);
      break;
    }
    // vers la gauche
    case PlotterInteractivePainter.ZONE_SCROLL_LEFT: {
      this.scrollXScale(-0.33);
      break;
    }
    // vers le haut
    case PlotterInteractivePainter.ZONE_SCROLL_TOP: {
      this.scrollYScale(0.33);
      break;
    }
    // vers le bas
    case PlotterInteractivePainter.ZONE_SCROLL_BOTTOM: {
      this.scrollYScale(-0.33);
      break;
    }
    // vers le centre de la plot area
    case PlotterInteractivePainter.ZONE_PLOT_AREA: {
      DoublePoint dp = swingPainter.convertScreenPointToScale(g, drawingArea, point);
      if (dp != null) {
        this.centerXYScales(dp);
      }
      break;
    }
    }
    g.dispose();
  }

  public void onRenderDataLayeredEvent(final RenderDataLayeredEvent e) {
    switch (e.getType()) {
    // Notify the plotter listeners and redraw
    case RenderDataLayeredEvent.LAYER_ADDED:
    case RenderDataLayeredEvent.LAYER_REMOVED: {
      // The event source is cast to PlotData, so only PlotData instances are expected to send
      // these events.
      plotterEventSender.firePlotDataChanged((PlotData) e.getSource());
      refresh();
      break;
    }
    default:
    }
  }

  public void onRenderDataLayerEvent(final RenderDataLayerEvent e) {
    switch (e.getType()) {
    // In case something happens to the layers, just refresh the display
    case RenderDataLayerEvent.RENDER_CHANGED:
    case RenderDataLayerEvent.RENDER_PROPERTY_CHANGED: {
      refresh();
      break;
    }
    default:
    }
  }

  public void onXAxisChanged(XAxisEvent e) {
    // The message is expected to be a Variable; an equal variable leaves everything unchanged.
    Variable newXVariable = (Variable) e.getMessage();
    Variable oldXVariable = plotterParameters.getXVariable();
    if (!newXVariable.equals(oldXVariable)) {
      ScaleType oldXScaleType = plotterParameters.getXScaleType();
      // Current scales are pushed under the old X variable before switching, so returning to that
      // variable later can restore them.
      scalesStacks.pushOld(oldXVariable, plotterParameters.getXScaleType(), plotterParameters.getXRange(), plotterParameters.getYScaleType(),
          plotterParameters.getYRange());

      plotterParameters.setXVariable(newXVariable);
      // Ranges are cleared because ranges for the old X variable do not apply to the new one.
      plotterParameters.setXRange(null);
      plotterParameters.setYRange(null);

      plotterEventSender.fireXAxisVariableChanged(newXVariable);
      viewerEventSender.fireAxisVariablesChanged(new Variable[]{newXVariable});

      stringsManager.setXAxisVariable(newXVariable);

      // Restores the scales last stored for the new variable, or falls back to automatic ranges
      // when none were stored; for example switching from A to B and back to A brings A's earlier
      // ranges back.
      popOldScales(newXVariable);
    }
  }

  public void refresh() {
    logger.debug("refresh()");
    // Only marks the painter state stale and schedules a repaint; scales are recomputed in
    // paintComponent, not here.
    swingPainter.invalidateState();
    repaint();
  }

  public void removePlotterListener(final PlotterListener newListener) {
    plotterEventSender.removeListener(newListener);
  }

  public void removeTabbedComponentListener(final TabbedComponentListener listenerToRemove) {
    tabbedComponentEventSender.removeListener(listenerToRemove);
  }

  public void removeViewerListener(final ViewerListener aListener) {
    viewerEventSender.removeListener(aListener);
  }

  public void setSize(final int newWidth, final int newHeight) {
    // Both setSize overloads notify listeners of the size change after the component has been
    // resized.
    super.setSize(newWidth, newHeight);
    plotterEventSender.fireSizeChanged();
  }

  public void setSize(final Dimension newDimension) {
    super.setSize(newDimension);
    plotterEventSender.fireSizeChanged();
  }

  public void setSqrtXMult(boolean newSqrtXMult) {
    // Acts only on a real change, so listeners are not notified twice for the same value.
    if (newSqrtXMult != plotterParameters.isSqrtXMult()) {
      plotterParameters.setSqrtXMult(newSqrtXMult);
      plotterEventSender.fireSqrtModeChanged(newSqrtXMult);
      refresh();
    }
  }

  /**
   * Overriden from JComponent
   */
  public void paintComponent(Graphics g) {
    logger.debug("paintComponent");

    try {
      // Computes drawing area is the area between insets and with 1 pixel margin
      Dimension dim = this.getSize();
      java.awt.Insets insets = this.getInsets();
      Rectangle drawingArea = new Rectangle(insets.left, insets.top, dim.width - insets.right - insets.left - 1, dim.height - insets.bottom
          - insets.top - 1);
      plotterParameters.setPixelsWidth(drawingArea.width);
      plotterParameters.setPixelsHeight(drawingArea.height);

      computeScales();
      // Scheme and strings are taken from the settings on every paint, so a settings change just
      // needs a repaint.
      swingPainter.setScheme(settings.getScheme());
      swingPainter.setStrings(settings.getStrings());
      swingPainter.setXScaleType(plotterParameters.getXScaleType());
      swingPainter.setXRange(plotterParameters.getXRange());
      swingPainter.setYScaleType(plotterParameters.getYScaleType());
      swingPainter.setYRange(plotterParameters.getYRange());

      List paintedPlotDataList = buildPaintedPlotDataList(plotterParameters);

      // The mouse and keyboard overlay is painted after the plot so it appears on top.
      swingPainter.draw((Graphics2D) g, drawingArea, paintedPlotDataList);

      // Draw visual elements on the keyboard and mouse handlers...
      mouseKeyboardHandler.paintOverlay(g);
    } catch (Throwable t) {
      // Any Throwable is caught and logged, so a failing paint leaves the panel blank instead of
      // propagating into Swing's paint loop.
      logger.error(t);
      t.printStackTrace(System.err);
    }
  }

  //////////////////////////////////////////////////////////////////////////
  // PRINTING (Implements java.awt.print.Printable)
  //
  public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) throws PrinterException {
    // The plot always fits one page; only page index 0 exists.
    if (pageIndex >= 1) return Printable.NO_SUCH_PAGE;

    Graphics2D g2d = Printing.getGraphics2D(graphics, pageFormat);
    // A scaling of 1.0 makes the scale call an identity and the divisions below leave the
    // imageable area unchanged, apart from truncation to int.
    double scaling = 1.0;
    g2d.scale(scaling, scaling);

    // define the drawingArea
    Rectangle drawingArea = new Rectangle((int)(pageFormat.getImageableX() / scaling), (int)(pageFormat.getImageableY() / scaling), (int)(pageFormat.getImageableWidth() / scaling), (int)(pageFormat
        .getImageableHeight() / scaling));
    g2d.setClip(drawingArea.x, drawingArea.y, drawingArea.width, drawingArea.height);

    // Copies of the parameters and settings are drawn, so printing never alters on-screen state;
    // no scale computation happens here, so the page shows the scales from the last screen paint.
    PlottingPlotterParameters plotterParametersCopy = (PlottingPlotterParameters) plotterParameters.newInstance();
    PlotterSettings settingsCopy = new PlotterSettings(settings);

    PlotterPainter2 painter = new PlotterPainter2(stringsManager);
    painter.setScheme(settingsCopy.getScheme());
    painter.setStrings(settingsCopy.getStrings());
    painter.setXScaleType(plotterParametersCopy.getXScaleType());
    painter.setXRange(plotterParametersCopy.getXRange());
    painter.setYScaleType(plotterParametersCopy.getYScaleType());
    painter.setYRange(plotterParametersCopy.getYRange());

    List paintedPlotDataList = buildPaintedPlotDataList(plotterParametersCopy);

    painter.draw(g2d, drawingArea, paintedPlotDataList);

    return Printable.PAGE_EXISTS;
  }

  // ImageExportable
  public void imageRender(final Graphics g, final Dimension dimension) {
    // Unlike the screen, the export area uses the whole requested dimension with no inset or
    // 1-pixel margin; the same copy-and-draw steps as print are used.
    Rectangle drawingArea = new Rectangle(0, 0, dimension.width, dimension.height);

    PlottingPlotterParameters plotterParametersCopy = (PlottingPlotterParameters) plotterParameters.newInstance();
    PlotterSettings settingsCopy = new PlotterSettings(settings);

    PlotterPainter2 painter = new PlotterPainter2(stringsManager);
    painter.setScheme(settingsCopy.getScheme());
    painter.setStrings(settingsCopy.getStrings());
    painter.setXScaleType(plotterParametersCopy.getXScaleType());
    painter.setXRange(plotterParametersCopy.getXRange());
    painter.setYScaleType(plotterParametersCopy.getYScaleType());
    painter.setYRange(plotterParametersCopy.getYRange());

    List paintedPlotDataList = buildPaintedPlotDataList(plotterParametersCopy);

    painter.draw(g, drawingArea, paintedPlotDataList);
  }

  public Dimension getPreferredExportDimension() {
    Dimension dim = this.getSize();
    java.awt.Insets insets = this.getInsets();
    // Panel size minus insets, without the 1-pixel margin used on screen; a 400x300 panel with
    // insets of 5 gives 390x290.
    return new Dimension(dim.width - insets.left - insets.right, dim.height - insets.top - insets.bottom);
  }

  public Color getExportMarginColor() {
    // Uses the page box background fill colour, or null when that background has no fill.
    if (settings.getScheme().getPageBox().getBackground().getFill() != null) return settings.getScheme().getPageBox()
        .getBackground().getFill().getColor();
    else return null;
  }

  // ////////////////////////////////////////////////////////////////////////////////////////////////
  // VIEWER TYPE OPERATIONS
  //

  void pushOldRanges(ValueRange oldXRange, ValueRange oldYRange) {
    // Records the given ranges together with the current X variable and scale types, for callers
    // whose ranges to remember differ from the current ones.
    scalesStacks.pushOld(plotterParameters.getXVariable(), plotterParameters.getXScaleType(), oldXRange, plotterParameters.getYScaleType(),
        oldYRange);
  }

  private void pushOldScales() {
    // Snapshot of the current scales, pushed before each user change so it can be undone.
    scalesStacks.pushOld(plotterParameters.getXVariable(), plotterParameters.getXScaleType(), plotterParameters.getXRange(), plotterParameters
        .getYScaleType(), plotterParameters.getYRange());
  }

  void popOldScales() {
    popOldScales(plotterParameters.getXVariable());
  }

  /**
   * Restores without pushing (last argument false), so going back in history does not create a new
   * entry; with nothing stored it falls back to autoRanges, which also clears the history.
   */
  private void popOldScales(final Variable xVariable) {
    PlotterScalesStacks.Entry r = scalesStacks.popOld(xVariable);
    if (r != null) {
      ScaleType newXScaleType = r.getXScaleType();
      ScaleType newYScaleType = r.getYScaleType();
      ValueRange newXRange = r.getXRange();
      ValueRange newYRange = r.getYRange();

      setXYScales(newXScaleType, newXRange, newYScaleType, newYRange, false);
    } else {
      autoRanges();
    }
  }

  public void setXYScalesTypes(final ScaleType newXScaleType, final ScaleType newYScaleType) {
    logger.debug("setXYScalesTypes");
    boolean refresh = false;
    // The pushed flag ensures that changing both scale types in one call records a single history
    // entry.
    boolean pushed = false;
    if (!newXScaleType.equals(plotterParameters.getXScaleType())) {
      if (!pushed) {
        pushOldScales();
        pushed = true;
      }
      plotterParameters.setXScaleType(newXScaleType);
      plotterScales.setXScaleType(newXScaleType);
      plotterScales.setXScaleTypeMode(PlotterScales.FIXED);

      // The current range is passed through safeRange, with a flag for log scale, before use; the
      // range event fires only if that alters it, and before the scale type event.
      ValueRange newXRange = ScalesSupport.safeRange(plotterParameters.getXRange(),ScaleType.LOG_SCALE.equals(newXScaleType));
      if (!newXRange.equals(plotterParameters.getXRange())) {
        plotterParameters.setXRange(newXRange);
        plotterScales.setXRange(newXRange);
        plotterEventSender.fireXRangeChanged(newXRange);
      }

      plotterEventSender.fireXScaleTypeChanged(newXScaleType);
      refresh = true;
    }
    if (!newYScaleType.equals(plotterParameters.getYScaleType())) {
      if (!pushed) {
        pushOldScales();
        pushed = true;
      }
      plotterParameters.setYScaleType(newYScaleType);
      plotterScales.setYScaleType(newYScaleType);
      plotterScales.setYScaleTypeMode(PlotterScales.FIXED);

      ValueRange newYRange = ScalesSupport.safeRange(plotterParameters.getYRange(),ScaleType.LOG_SCALE.equals(newYScaleType));
      if (!newYRange.equals(plotterParameters.getYRange())) {
        plotterParameters.setYRange(newYRange);
        plotterScales.setYRange(newYRange);
        plotterEventSender.fireYRangeChanged(newYRange);
      }

      plotterEventSender.fireYScaleTypeChanged(newYScaleType);
      refresh = true;
    }

    if (refresh) {
      refresh();
    }
  }

  public void setXYRanges(final ValueRange newXRange, final ValueRange newYRange) {
    setXYRanges(newXRange, newYRange, true);
  }

  /**
   * Changing one or both ranges pushes at most one history entry, and only when pushOldOnStack is
   * true; both ranges must be non-null since equals is called on them.
   */
  void setXYRanges(final ValueRange newXRange, final ValueRange newYRange, boolean pushOldOnStack) {
    logger.debug("setXYRanges(newXRange=" + newXRange + ", newYRange=" + newYRange + ", pushOldOnStack=" + pushOldOnStack + ")");
    boolean refresh = false;

    boolean pushed = false;

    if (!newXRange.equals(plotterParameters.getXRange())) {
      if (pushOldOnStack && !pushed) {
        pushOldScales();
        pushed = true;
      }
      plotterParameters.setXRange(newXRange);
      plotterScales.setXRange(newXRange);
      plotterScales.setXRangeMode(PlotterScales.FIXED);
      plotterEventSender.fireXRangeChanged(newXRange);
      refresh = true;
    }

    if (!newYRange.equals(plotterParameters.getYRange())) {
      if (pushOldOnStack && !pushed) {
        pushOldScales();
        pushed = true;
      }
      plotterParameters.setYRange(newYRange);
      plotterScales.setYRange(newYRange);
      plotterScales.setYRangeMode(PlotterScales.FIXED);
      plotterEventSender.fireYRangeChanged(newYRange);
      refresh = true;
    }

    if (refresh) {
      refresh();
    }
  }

  /**
   * All four values and all four modes are set unconditionally, but events fire only for values
   * that changed.
   */
  public void setXYScales(final ScaleType newXScaleType, final ValueRange newXRange, final ScaleType newYScaleType, final ValueRange newYRange, boolean pushOldOnStack) {
    logger.debug("setXYScales(newXScaleType=" + newXScaleType + ", newXRange=" + newXRange + ", newYScaleType=" + newYScaleType + ", newYRange=" + newYRange + ", pushOldOnStack=" + pushOldOnStack + ")");

    // The old values are captured first because plotterParameters is overwritten before the
    // history entry is pushed.
    ScaleType oldXScaleType = plotterParameters.getXScaleType();
    ValueRange oldXRange = plotterParameters.getXRange();

    ScaleType oldYScaleType = plotterParameters.getYScaleType();
    ValueRange oldYRange = plotterParameters.getYRange();

    plotterParameters.setXScaleType(newXScaleType);
    plotterParameters.setXRange(newXRange);
    plotterParameters.setYScaleType(newYScaleType);
    plotterParameters.setYRange(newYRange);

    plotterScales.setXRange(newXRange);
    plotterScales.setXRangeMode(PlotterScales.FIXED);
    plotterScales.setYRange(newYRange);
    plotterScales.setYRangeMode(PlotterScales.FIXED);
    plotterScales.setXScaleType(newXScaleType);
    plotterScales.setXScaleTypeMode(PlotterScales.FIXED);
    plotterScales.setYScaleType(newYScaleType);
    plotterScales.setYScaleTypeMode(PlotterScales.FIXED);

    boolean modified = false;
    if (!newXScaleType.equals(oldXScaleType)) {
      plotterEventSender.fireXScaleTypeChanged(newXScaleType);
      modified = true;
    }
    if (!newYScaleType.equals(oldYScaleType)) {
      plotterEventSender.fireYScaleTypeChanged(newYScaleType);
      modified = true;
    }
    if (!newXRange.equals(oldXRange)) {
      plotterEventSender.fireXRangeChanged(newXRange);
      modified = true;
    }
    if (!newYRange.equals(oldYRange)) {
      plotterEventSender.fireYRangeChanged(newYRange);
      modified = true;
    }

    if (modified) {
      // History is pushed only when something changed, using the old values and the current X
      // variable.
      if (pushOldOnStack) scalesStacks.pushOld(plotterParameters.getXVariable(), oldXScaleType, oldXRange, oldYScaleType, oldYRange);
    }
    if (modified) this.refresh();
  }

  public void setXRange(final ValueRange newXRange) {
    logger.debug("setXRange(newXRange=" + newXRange + ")");
    if (!newXRange.equals(plotterParameters.getXRange())) {
      // The single-axis setters always push the previous scales before changing, so each one can
      // be undone individually.
      pushOldScales();
      plotterParameters.setXRange(newXRange);
      plotterScales.setXRange(newXRange);
      plotterScales.setXRangeMode(PlotterScales.FIXED);
      plotterEventSender.fireXRangeChanged(newXRange);
      refresh();
    }
  }

  public void setYRange(final ValueRange newYRange) {
    logger.debug("setYRange(newYRange=" + newYRange + ")");
    if (!newYRange.equals(plotterParameters.getYRange())) {
      pushOldScales();
      plotterParameters.setYRange(newYRange);
      plotterScales.setYRange(newYRange);
      plotterScales.setYRangeMode(PlotterScales.FIXED);
      plotterEventSender.fireYRangeChanged(newYRange);
      refresh();
    }
  }

  public void setXScaleType(final ScaleType newXScaleType) {
    logger.debug("setXScaleType(newXScaleType=" + newXScaleType + ")");
    if (!newXScaleType.equals(plotterParameters.getXScaleType())) {
      pushOldScales();

      plotterParameters.setXScaleType(newXScaleType);
      plotterScales.setXScaleType(newXScaleType);
      plotterScales.setXScaleTypeMode(PlotterScales.FIXED);

      // Switching scale type may also adjust the current range through safeRange, with the log
      // flag set for LOG_SCALE, announcing it only if it changed.
      ValueRange newXRange = ScalesSupport.safeRange(plotterParameters.getXRange(), ScaleType.LOG_SCALE.equals(newXScaleType));
      if (!newXRange.equals(plotterParameters.getXRange())) {
        plotterParameters.setXRange(newXRange);
        plotterScales.setXRange(newXRange);
        plotterEventSender.fireXRangeChanged(newXRange);
      }

      plotterEventSender.fireXScaleTypeChanged(newXScaleType);
      refresh();
    }
  }

  public void setYScaleType(final ScaleType newYScaleType) {
    logger.debug("setYScaleType(newYScaleType=" + newYScaleType + ")");
    if (!newYScaleType.equals(plotterParameters.getYScaleType())) {
      pushOldScales();

      plotterParameters.setYScaleType(newYScaleType);
      plotterScales.setYScaleType(newYScaleType);
      plotterScales.setYScaleTypeMode(PlotterScales.FIXED);

      ValueRange newYRange = ScalesSupport.safeRange(plotterParameters.getYRange(), ScaleType.LOG_SCALE.equals(newYScaleType));
      if (!newYRange.equals(plotterParameters.getYRange())) {
        plotterParameters.setYRange(newYRange);
        plotterScales.setYRange(newYRange);
        plotterEventSender.fireYRangeChanged(newYRange);
      }

      plotterEventSender.fireYScaleTypeChanged(newYScaleType);
      refresh();
    }
  }

  public void centerXYScales(final DoublePoint p) {
    // Centres both ranges on the point using the current scale types; going through setXYRanges
    // pushes one history entry.
    setXYRanges(Scale.center(plotterParameters.getXScaleType(), plotterParameters.getXRange(), p.x), Scale.center(plotterParameters
        .getYScaleType(), plotterParameters.getYRange(), p.y));
  }

  public void extendMaxXScale(final double proportion) {
    // The extend and scroll helpers compute a new range with Scale from the current type and range
    // and then go through the setters, which push history; clicks scroll by 0.33 or -0.33.
    setXRange(Scale.extendMax(plotterParameters.getXScaleType(), plotterParameters.getXRange(), proportion));
  }

  public void extendMaxYScale(final double proportion) {
    setYRange(Scale.extendMax(plotterParameters.getYScaleType(), plotterParameters.getYRange(), proportion));
  }

  public void extendMinXScale(final double proportion) {
    setXRange(Scale.extendMin(plotterParameters.getXScaleType(), plotterParameters.getXRange(), proportion));
  }

  public void extendMinYScale(final double proportion) {
    setYRange(Scale.extendMin(plotterParameters.getYScaleType(), plotterParameters.getYRange(), proportion));
  }

  public void scrollXScale(final double proportion) {
    setXRange(Scale.scroll(plotterParameters.getXScaleType(), plotterParameters.getXRange(), proportion));
  }

  public void scrollYScale(final double proportion) {
    setYRange(Scale.scroll(plotterParameters.getYScaleType(), plotterParameters.getYRange(), proportion));
  }

  //
  // END VIEWER TYPE OPERATIONS
  // ////////////////////////////////////////////////////////////////////////////////////////////////

  //////////////////////////////////////////////////
  // Plotter's inner classes

  private class EventHandler implements PropertyChangeListener, TabbedComponentStringsManagerListener {

    /**
     * Any settings property change redraws the plot.
     */
    public void propertyChange(PropertyChangeEvent evt) {
      refresh();
    }

    /**
     * Strings manager changes such as legend or title updates also just redraw.
     */
    public void onTabbedComponentStringsManagerEvent(final TabbedComponentStringsManagerEvent e) {
      refresh();
    }
  }

}
