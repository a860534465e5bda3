package janus.view;

/**
 * Thrown when data cannot be rendered (ranges, plots, tables, texts or maps).
 */
public class RenderingException extends Exception {

  public RenderingException(String message) {
    super(message);
  }

  /**
   * As with Exception, the message becomes the cause's toString().
   */
  public RenderingException(Throwable cause) {
    super(cause);
  }

  public RenderingException(String message, Throwable cause) {
    super(message, cause);
  }

}
