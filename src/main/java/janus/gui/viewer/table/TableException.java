package janus.gui.viewer.table;

/**
 * Thrown on a bad use of a table row (a column out of the row).
 */
public class TableException extends RuntimeException {

  /**
   * Unchecked, so callers need not declare or catch it.
   */
  public TableException(String message) {
    super(message);
  }

}
