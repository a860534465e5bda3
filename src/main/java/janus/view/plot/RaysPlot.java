package janus.view.plot;

import janus.math.units.Value;

/**
 * A plot of rays (discrete lines of a spectrum): a vertical line from zero to each y value at
 * its x position. The error arrays may be null.
 */
public class RaysPlot extends Plot {

  private Value[] yValues;
  private Value[] yErrors;
  private Value[] xPositions;
  private Value[] xErrors;

  public RaysPlot(Value[] yValues, Value[] yErrors, Value[] xPositions, Value[] xErrors) {
    this.yValues = yValues;
    this.yErrors = yErrors;
    this.xPositions = xPositions;
    this.xErrors = xErrors;
  }

  public void accept(PlotVisitor visitor) {
    visitor.visitRaysPlot(this);
  }

  public int getType() {
    // Type 4, the rays number listed in Plot.
    return 4;
  }

  public boolean isEmpty() {
    return yValues.length <= 0;
  }

  /**
   * The y values and y errors are multiplied; x positions and errors are shared.
   */
  public Plot normalize(double coeff) {
    Value[] newYValues = new Value[yValues.length];
    for (int i = 0; i < yValues.length; i++) {
      // y values are not checked for null, so every one must be set.
      newYValues[i] = yValues[i].multiply(coeff);
    }
    Value[] newYErrors = null;
    // A null error array stays null, and each null error stays null.
    if (yErrors != null) {
      newYErrors = new Value[yErrors.length];
      for (int i = 0; i < yErrors.length; i++) {
        newYErrors[i] = (yErrors[i] == null) ? null : yErrors[i].multiply(coeff);
      }
    }
    // x positions and errors are shared with this plot, not copied.
    return new RaysPlot(newYValues, newYErrors, xPositions, xErrors);
  }

  public Value[] getYValues() {
    return yValues;
  }

  public Value[] getYErrors() {
    return yErrors;
  }

  public Value[] getXPositions() {
    return xPositions;
  }

  public Value[] getXErrors() {
    return xErrors;
  }

  public String toString() {
    return "RaysPlot[" + yValues.length + " rays]";
  }
}
