package janus.view.map;

import janus.view.RenderingException;

/**
 * Thrown when a map plot cannot be built.
 */
public class MapPlottingException extends RenderingException {

  /**
   * Thrown by MapPlotProducer.getMapPlot; also a RenderingException, so callers can catch either.
   */
  public MapPlottingException(String message) {
    super(message);
  }

  public MapPlottingException(Throwable cause) {
    super(cause);
  }

  public MapPlottingException(String message, Throwable cause) {
    super(message, cause);
  }

}
