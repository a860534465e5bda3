package janus.view.plot;

import janus.view.RenderProperty;

/**
 * Property of a ponctual plot: its mark and whether the x and y errors are shown.
 */
public class PonctualPlotProperty extends PlotProperty {
  /**
   * Set only by the constructors; no setter changes availability.
   */
  private boolean xErrorsAvailable;
  private boolean yErrorsAvailable;
  private boolean showXErrors;
  private boolean showYErrors;
  private PlotMark plotMark;

  /**
   * Errors are shown by default exactly when they are available. Points enlarge the x range so
   * that the marks at the ends are not cut.
   */
  public PonctualPlotProperty(boolean xErrorsAvailable, boolean yErrorsAvailable) {
    super(true);
    this.xErrorsAvailable = xErrorsAvailable;
    this.yErrorsAvailable = yErrorsAvailable;
    this.showXErrors = xErrorsAvailable;
    this.showYErrors = yErrorsAvailable;
    this.plotMark = new PlotMark(PlotMark.Circle.INSTANCE, 3);
  }

  public PonctualPlotProperty(PonctualPlotProperty toCopy) {
    super(toCopy);
    xErrorsAvailable = toCopy.xErrorsAvailable;
    yErrorsAvailable = toCopy.yErrorsAvailable;
    showXErrors = toCopy.showXErrors;
    showYErrors = toCopy.showYErrors;
    // The mark is shared with the original, not copied.
    plotMark = toCopy.plotMark;
  }

  public RenderProperty newInstance() {
    return new PonctualPlotProperty(this);
  }

  public void accept(PlotPropertyVisitor visitor) {
    visitor.visitPonctualPlotProperty(this);
  }

  public PlotMark getPlotMark() {
    return plotMark;
  }

  public void setPlotMark(PlotMark newPlotMark) {
    this.plotMark = newPlotMark;
    // Fires a specific property change, as the error toggles do, not a colour change.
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

  public void setShowXErrors(boolean newShowXErrors) {
    this.showXErrors = newShowXErrors;
    // Not checked against isXErrorsAvailable: true is stored even when there are no x errors.
    getEventSender().fireSpecificPropertyChanged();
  }

  public void setShowYErrors(boolean newShowYErrors) {
    this.showYErrors = newShowYErrors;
    getEventSender().fireSpecificPropertyChanged();
  }
}
