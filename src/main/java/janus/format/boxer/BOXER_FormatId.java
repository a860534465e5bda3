/*
 * Identity object for the BOXER format: it names the format "BOXER", dispatches visitors to
 * visitBOXER and resolves to the BOXER_Format singleton.
 */
package janus.format.boxer;

import janus.format.Format;
import janus.format.FormatId;
import janus.format.FormatIdVisitor;

/**
 * Identity of BOXER format.
 */
public final class BOXER_FormatId extends FormatId {
  /**
   * Shared instance passed to the BOXER_Format constructor.
   */
  public static final BOXER_FormatId INSTANCE = new BOXER_FormatId();

  /**
   * Constructor.
   */
  public BOXER_FormatId() {
    super("BOXER");
  }

  public void accept(FormatIdVisitor visitor) {
    visitor.visitBOXER(this);
  }

  public Format getFormat() {
    return BOXER_Format.getInstance();
  }

  public String getShortDescription() {
    return "BOXER";
  }

  public boolean needEvaluation() {
    return true;
  }
}
