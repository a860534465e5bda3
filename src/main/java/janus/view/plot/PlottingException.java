package janus.view.plot;

import janus.view.RenderingException;

/**
 * Thrown when a plot or its ranges cannot be built.
 */
public class PlottingException extends RenderingException {

  public PlottingException(String message) {
    super(message);
  }

  public PlottingException(Throwable cause) {
    super(cause);
  }

  public PlottingException(String message, Throwable cause) {
    super(message, cause);
  }

}
