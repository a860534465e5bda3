package janus.format.inter;

import janus.format.FormatFilterContext;
import janus.format.FormatRefs;
import janus.format.Position;
import janus.format.inter.filters.INTER_InputStream;

/**
 * Per-parse state of the INTER filter. The in field must be set before any position method is
 * called.
 */
public class INTER_FilterContext extends FormatFilterContext {
  public INTER_InputStream in;

  /**
   * Each context gets a fresh refs object. INTER_Filter passes it to the logger when a parse error
   * is caught.
   */
  public INTER_Refs currentINTERRefs = new INTER_Refs();

  public FormatRefs getCurrentFormatRefs() {
    return currentINTERRefs;
  }

  public Position getCurrentFormatStreamPosition() {
    return in.getCurrentPosition();
  }
}
