package janus.view.text;

import janus.view.Producer;

/**
 * A producer of textual information, shown by the text viewer.
 */
public interface InfoProducer extends Producer {

  /**
   * Builds the information the text viewer shows; throws InfoException when it can't be produced.
   */
  public Info getInfoHTML() throws InfoException;

}
