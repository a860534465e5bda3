package janus.view.plot;

/**
 * The data or algebraic representation of a plot, as built by a PlotProducer. Each concrete
 * plot has a type number of its own (1 continuous, 2 continuous by path, 3 ponctual, 4 rays)
 * and calls its own method of the PlotVisitor.
 */
public abstract class Plot {

  /**
   * Calls the method of the visitor for this kind of plot.
   */
  public abstract void accept(PlotVisitor visitor);

  /**
   * Returns the type number of this kind of plot.
   */
  public abstract int getType();

  /**
   * True when the plot has nothing to draw.
   */
  public abstract boolean isEmpty();

  /**
   * Returns a new plot whose y values (and errors) are multiplied by the coefficient.
   */
  public abstract Plot normalize(double coeff);

}
