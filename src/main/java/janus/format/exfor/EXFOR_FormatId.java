/*
 * Identifies the EXFOR format by the name "EXFOR", sends visitors to visitEXFOR and resolves to
 * the EXFOR_Format singleton.
 */
package janus.format.exfor;

import janus.format.Format;
import janus.format.FormatId;
import janus.format.FormatIdVisitor;

/**
 * FormatId class for the EXFOR format.
 */
public final class EXFOR_FormatId extends FormatId {

public static final EXFOR_FormatId INSTANCE = new EXFOR_FormatId();

public EXFOR_FormatId() {
	super("EXFOR");
}

public void accept(FormatIdVisitor visitor) {
	visitor.visitEXFOR(this);
}

public Format getFormat() {
	return EXFOR_Format.getInstance();
}

public String getShortDescription() {
	return "EXFOR";
}

/**
 * EXFOR data is declared to need no evaluation step.
 */
public boolean needEvaluation() {
	return false;
}

}
