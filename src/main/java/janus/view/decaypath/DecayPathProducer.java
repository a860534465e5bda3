package janus.view.decaypath;

import janus.view.Producer;

/**
 * A producer of a decay path: the chain of decays from a nuclide down to stable nuclides.
 */
public interface DecayPathProducer extends Producer {

  /**
   * The decay path to draw, starting at its initial nuclide.
   */
  public DecayPath getDecayPath();

  public String getTitle();

}
