/*
 * Keeps experimental points as six parallel arrays, one slot per point, filled from producer-made
 * Point objects in list order. Normalizing builds a plot that scales the y side and reuses the x
 * arrays of the original, so both plots share them.
 */
package janus.view.plot;

import janus.math.units.AbstractValue;
import janus.math.units.Value;

import java.util.List;

/**
 * A plot of separate points (experimental data). Each position is a value or a range; the
 * errors may be null.
 */
public class PonctualPlot extends Plot {

  /**
   * One point of the plot, filled by the producer.
   */
  public static class Point {
    /**
     * Any field may be left null; the constructor copies whatever is set.
     */
    public AbstractValue xPosition;
    public AbstractValue yPosition;
    public Value xErrorNegative;
    public Value xErrorPositive;
    public Value yErrorNegative;
    public Value yErrorPositive;
  }

  private AbstractValue[] xPositions;
  private AbstractValue[] yPositions;
  private Value[] xErrorsNegative;
  private Value[] xErrorsPositive;
  private Value[] yErrorsNegative;
  private Value[] yErrorsPositive;

  /**
   * Builds the plot from a list of Point.
   */
  public PonctualPlot(List points) {
    // An empty list gives a plot with zero-length arrays, which isEmpty reports as empty.
    int n = points.size();
    xPositions = new AbstractValue[n];
    yPositions = new AbstractValue[n];
    xErrorsNegative = new Value[n];
    xErrorsPositive = new Value[n];
    yErrorsNegative = new Value[n];
    yErrorsPositive = new Value[n];
    for (int i = 0; i < n; i++) {
      // Every element must be a Point, or the cast throws ClassCastException.
      Point pt = (Point) points.get(i);
      xPositions[i] = pt.xPosition;
      yPositions[i] = pt.yPosition;
      xErrorsNegative[i] = pt.xErrorNegative;
      xErrorsPositive[i] = pt.xErrorPositive;
      yErrorsNegative[i] = pt.yErrorNegative;
      yErrorsPositive[i] = pt.yErrorPositive;
    }
  }

  /**
   * Leaves every array null; only normalize uses it, and it fills all six arrays before returning.
   */
  private PonctualPlot() {
  }

  public void accept(PlotVisitor visitor) {
    visitor.visitPonctualPlot(this);
  }

  public int getType() {
    return 3;
  }

  public boolean isEmpty() {
    return xPositions.length <= 0;
  }

  /**
   * The y positions and y errors are multiplied; x positions and errors are shared.
   */
  public Plot normalize(double coeff) {
    // The x arrays are the same objects as in this plot, so a change to one plot's x entries shows
    // in the other.
    PonctualPlot result = new PonctualPlot();
    result.xPositions = xPositions;
    result.xErrorsNegative = xErrorsNegative;
    result.xErrorsPositive = xErrorsPositive;
    result.yPositions = new AbstractValue[yPositions.length];
    result.yErrorsNegative = new Value[yPositions.length];
    result.yErrorsPositive = new Value[yPositions.length];
    for (int i = 0; i < yPositions.length; i++) {
      // Null entries stay null; for example, coeff 2 turns a y of 3 with errors of 0.5 into 6 with
      // errors of 1. Positions use scalMult and errors use multiply.
      result.yPositions[i] = (yPositions[i] == null) ? null : yPositions[i].scalMult(coeff);
      result.yErrorsNegative[i] = (yErrorsNegative[i] == null) ? null : yErrorsNegative[i].multiply(coeff);
      result.yErrorsPositive[i] = (yErrorsPositive[i] == null) ? null : yErrorsPositive[i].multiply(coeff);
    }
    return result;
  }

  /**
   * Getters return the held arrays, not copies.
   */
  public AbstractValue[] getXPositions() {
    return xPositions;
  }

  public AbstractValue[] getYPositions() {
    return yPositions;
  }

  public Value[] getXErrorsNegative() {
    return xErrorsNegative;
  }

  public Value[] getXErrorsPositive() {
    return xErrorsPositive;
  }

  public Value[] getYErrorsNegative() {
    return yErrorsNegative;
  }

  public Value[] getYErrorsPositive() {
    return yErrorsPositive;
  }

  public String toString() {
    return "PonctualPlot[" + xPositions.length + " points]";
  }
}
