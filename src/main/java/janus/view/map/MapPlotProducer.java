package janus.view.map;

import janus.view.Producer3D;

/**
 * A Producer3D for map plots: it supplies the type of its map, the default property and the
 * map plot itself.
 */
public interface MapPlotProducer extends Producer3D {

  public MapPlotType getMapPlotTypeNeeded();

  public MapPlotProperty getDefaultMapPlotProperty();

  /**
   * Builds the map for these viewer and data parameters, or throws MapPlottingException when it
   * cannot.
   */
  public MapPlot getMapPlot(MapPlottingPlotterParameters plotterParameters,
                            MapPlottingDataParameters dataParameters)
      throws MapPlottingException;

}
