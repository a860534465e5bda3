package janus.view.table;

/**
 * Thrown when a sampler would give more samples than a table can hold.
 */
public class TooManySamplesException extends Exception {

  public TooManySamplesException(String message) {
    super(message);
  }

}
