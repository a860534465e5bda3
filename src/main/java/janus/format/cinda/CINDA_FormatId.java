/*
 * Identifier for the CINDA format, named "CINDA", which dispatches to visitCINDA, resolves to the
 * CINDA_Format singleton and reports that no evaluation is needed.
 */
package janus.format.cinda;

import janus.format.Format;
import janus.format.FormatId;
import janus.format.FormatIdVisitor;

public final class CINDA_FormatId extends FormatId {

    public static final CINDA_FormatId INSTANCE = new CINDA_FormatId();

    public CINDA_FormatId() {
        super("CINDA");
    }

    public void accept(FormatIdVisitor v) {
        v.visitCINDA(this);
    }

	public Format getFormat() {
		return CINDA_Format.getInstance();
	}

	public String getShortDescription() {
		return "CINDA";
	}

	public boolean needEvaluation() {
		return false;
	}

}
