/*
 * Ties INTER to the Format framework through one shared instance bound to INTER_FormatId; it hands
 * out a new INTER_Filter per request and wraps raw input in INTER_InputStream, the type
 * INTER_Filter.parse casts to.
 */
package janus.format.inter;

import janus.format.Format;
import janus.format.FormatFilter;
import janus.format.FormatInputStream;
import janus.format.Position;
import janus.format.inter.filters.INTER_InputStream;

import java.io.IOException;
import java.io.InputStream;

/**
 * Access the file filters for INTER files.
 */
public class INTER_Format extends Format {
  private final static Format instance = new INTER_Format();

  protected INTER_Format() {
    super(INTER_FormatId.INSTANCE);
  }

  public static Format getInstance() {
    return instance;
  }

  public FormatFilter getFilter() {
    // A new filter each call, so separate imports do not share stop flags or matcher state.
    return new INTER_Filter();
  }

  protected FormatInputStream createFormatInputStream(InputStream inputStream, Position position) throws IOException {
    return new INTER_InputStream(inputStream, position);
  }
}
