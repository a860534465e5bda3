/*
 * Adds nothing to FormatInputStream; it only gives INTER input its own type, which INTER_Format
 * creates and INTER_Filter.parse casts to.
 */
package janus.format.inter.filters;

import janus.format.FormatInputStream;
import janus.format.Position;

import java.io.InputStream;

/**
 * The dummy implementation.
 */
public class INTER_InputStream extends FormatInputStream {
  public INTER_InputStream(InputStream inputStream, Position position) {
    super(inputStream, position);
  }
}
