package janus.view.map;

/**
 * A visitor of MapPlot objects: one method per concrete map plot.
 */
public interface MapPlotVisitor {

  /**
   * Called by MapPlotGrid.accept with the grid itself.
   */
  public void visitMapPlotGrid(MapPlotGrid mapPlotGrid);

}
