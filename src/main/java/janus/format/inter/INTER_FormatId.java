/*
 * Identity object for the INTER format, linking the name INTER to INTER_Format's shared instance
 * and to the INTER branch of FormatIdVisitor.
 */
package janus.format.inter;

import janus.format.Format;
import janus.format.FormatId;
import janus.format.FormatIdVisitor;

/**
 * Identifies the INTER output file format.
 **/
public final class INTER_FormatId extends FormatId {
  public final static INTER_FormatId INSTANCE = new INTER_FormatId();

  public INTER_FormatId() {
    super("INTER");
  }

  public void accept(FormatIdVisitor visitor) {
    visitor.visitINTER(this);
  }

  public Format getFormat() {
    return INTER_Format.getInstance();
  }

  public String getShortDescription() {
    return "INTER";
  }

  public boolean needEvaluation() {
    return true;
  }
}
