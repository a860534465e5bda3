package janus.view.tablesimple;

import janus.view.RenderingException;

/**
 * Thrown when the simple table of a data cannot be built.
 */
public class TableSimpleException extends RenderingException {

  public TableSimpleException(String message) {
    super(message);
  }

  public TableSimpleException(Throwable cause) {
    super(cause);
  }

  public TableSimpleException(String message, Throwable cause) {
    super(message, cause);
  }

}
