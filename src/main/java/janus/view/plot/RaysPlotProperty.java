package janus.view.plot;

import janus.view.RenderProperty;

import java.awt.BasicStroke;

/**
 * Property of a rays plot: the stroke of the rays, the mark at their top and whether the x and
 * y errors are shown.
 */
public class RaysPlotProperty extends PlotProperty {
  private boolean xErrorsAvailable;
  private boolean yErrorsAvailable;
  private boolean showXErrors;
  private boolean showYErrors;
  private PlotMark plotMark;
  private BasicStroke stroke;

  /**
   * Errors are shown by default exactly when they are available. Rays enlarge the x range so
   * that the rays at the ends are not on the frame.
   */
  public RaysPlotProperty(boolean xErrorsAvailable, boolean yErrorsAvailable) {
    // Errors start shown exactly when they are available.
    super(true);
    this.xErrorsAvailable = xErrorsAvailable;
    this.yErrorsAvailable = yErrorsAvailable;
    this.showXErrors = xErrorsAvailable;
    this.showYErrors = yErrorsAvailable;
    this.plotMark = new PlotMark(PlotMark.Circle.INSTANCE, 3);
    this.stroke = new BasicStroke();
  }

  /**
   * The mark and stroke references are shared with the original. The setters replace a reference
   * and never change the shared object, so the two properties still change apart.
   */
  public RaysPlotProperty(RaysPlotProperty toCopy) {
    super(toCopy);
    xErrorsAvailable = toCopy.xErrorsAvailable;
    yErrorsAvailable = toCopy.yErrorsAvailable;
    showXErrors = toCopy.showXErrors;
    showYErrors = toCopy.showYErrors;
    plotMark = toCopy.plotMark;
    stroke = toCopy.stroke;
  }

  public RenderProperty newInstance() {
    return new RaysPlotProperty(this);
  }

  public void accept(PlotPropertyVisitor visitor) {
    visitor.visitRaysPlotProperty(this);
  }

  public PlotMark getPlotMark() {
    return plotMark;
  }

  /**
   * Each setter stores the value before firing the change, so listeners read the new value.
   */
  public void setPlotMark(PlotMark newPlotMark) {
    this.plotMark = newPlotMark;
    getEventSender().fireSpecificPropertyChanged();
  }

  public BasicStroke getStroke() {
    return stroke;
  }

  public void setStroke(BasicStroke newStroke) {
    this.stroke = newStroke;
    getEventSender().fireSpecificPropertyChanged();
  }

  public boolean isXErrorsAvailable() {
    return xErrorsAvailable;
  }

  public boolean isYErrorsAvailable() {
    return yErrorsAvailable;
  }

  public boolean isShowXErrors() {
    return showXErrors;
  }

  public boolean isShowYErrors() {
    return showYErrors;
  }

  /**
   * Availability is not checked here, so errors that are not available can still be set as shown.
   */
  public void setShowXErrors(boolean newShowXErrors) {
    this.showXErrors = newShowXErrors;
    getEventSender().fireSpecificPropertyChanged();
  }

  public void setShowYErrors(boolean newShowYErrors) {
    this.showYErrors = newShowYErrors;
    getEventSender().fireSpecificPropertyChanged();
  }
}
