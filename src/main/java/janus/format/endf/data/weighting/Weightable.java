package janus.format.endf.data.weighting;

import janus.data.Function;
import janus.data.calculus.MissingOperandException;

/**
 * A function of E to be weighted.
 */
public interface Weightable {
  /**
   * Get the function to be weighted, as function of E.
   * @return The corresponding function.
   * @throws MissingOperandException If the resulting data function cannot be
   * built. 
   */
  public abstract Function getFunction() throws MissingOperandException;
}
