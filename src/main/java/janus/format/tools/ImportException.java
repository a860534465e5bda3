/*
 * Checked exception that carries only a message string, with a fixed serialization version.
 */
package janus.format.tools;

public class ImportException extends Exception {
  public static final long serialVersionUID = 5350643909130537284L;
  public ImportException(String s) {
    super(s);
  }
}
