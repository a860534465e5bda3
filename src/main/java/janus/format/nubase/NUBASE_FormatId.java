package janus.format.nubase;

import janus.format.Format;
import janus.format.FormatId;
import janus.format.FormatIdVisitor;

/**
 * This class is a specialization for <code>NUBASE </code>format. Integrate this format in the switch of the
 * visitor.
 * 
 * 
 */
public final class NUBASE_FormatId extends FormatId {
    /**
     * Only instance of the class.
     */
    public static final NUBASE_FormatId INSTANCE = new NUBASE_FormatId();

    /**
     * Constructor of NUBASE format.
     */
    public NUBASE_FormatId() {
        // Keep this identifier in step with getShortDescription, which returns the same text.
        super("NUBASE");
    }

    /**
     * Part of the Visitor pattern, dispatch the treatment.
     * 
     * @param visitor
     *        the visitor to dispatch
     */
    public void accept(FormatIdVisitor visitor) {
        // Every FormatIdVisitor must provide visitNUBASE for this dispatch.
        visitor.visitNUBASE(this);
    }

    /**
     * Gets the format associated to the current format identifier.
     * 
     * @return the format associated to the current format identifier.
     */
    public Format getFormat() {
        // Returns the shared format instance, whichever FormatId object is asked.
        return NUBASE_Format.getInstance();
    }

    /**
     * Returns a short description of the format.
     * 
     * @return the short description.
     */
    public String getShortDescription() {
        return "NUBASE";
    }

    /**
     * Tells whether data in this format needs evaluation.
     * 
     * @return always true for this format.
     */
    public boolean needEvaluation() {
        // Constant, whatever data is parsed.
        return true;
    }
}
