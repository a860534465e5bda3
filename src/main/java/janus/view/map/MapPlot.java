package janus.view.map;

/**
 * The data of a map plot, as built by a MapPlotProducer.
 */
public abstract class MapPlot {

  /**
   * Calls the method of the visitor for this kind of map plot.
   */
  public abstract void accept(MapPlotVisitor visitor);

}
