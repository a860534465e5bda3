package janus.view.text;

import janus.view.RenderingException;

/**
 * Thrown when the textual information of a data cannot be built.
 */
public class InfoException extends RenderingException {

  public InfoException(String message) {
    super(message);
  }

  public InfoException(Throwable cause) {
    super(cause);
  }

  public InfoException(String message, Throwable cause) {
    super(message, cause);
  }

}
