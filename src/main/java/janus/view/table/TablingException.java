package janus.view.table;

import janus.view.RenderingException;

/**
 * Thrown when a table or its type cannot be built.
 */
public class TablingException extends RenderingException {

  public TablingException(String message) {
    super(message);
  }

  public TablingException(Throwable cause) {
    super(cause);
  }

  /**
   * The message and the cause are both passed to RenderingException.
   */
  public TablingException(String message, Throwable cause) {
    super(message, cause);
  }

}
