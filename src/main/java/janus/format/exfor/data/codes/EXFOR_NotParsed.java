package janus.format.exfor.data.codes;

import janus.format.exfor.EXFOR_Exception;
import janus.format.exfor.data.EXFOR_BIBAbstractCodedInformation;
import janus.format.exfor.data.EXFOR_BIBAbstractCodedInformationVisitor;

/**
 * Coded information that could not be parsed, keeping the
 * original text and the data of the parsing error.
 */
public class EXFOR_NotParsed extends EXFOR_BIBAbstractCodedInformation {
    public static final long serialVersionUID = 5350643909130537284L;

    /**
     * The type of the {@link EXFOR_Exception} which was
     * thrown during parsing of the original text string.
     */
    private String messageType;
    
    /**
     * The detail describing the parsing error of the field,
     * supplied by the exception.
     */
    private String messageDetail;
    
    /**
     * Keeps original text, as well as the exception data.
     */
    public EXFOR_NotParsed(String exforString, EXFOR_Exception e) {
        // Only the exception's type and detail are kept, not the exception itself, alongside the
        // original text.
        super(exforString);
        this.messageType = e.getMessageType();
        this.messageDetail = e.getMessageDetail();
    }

    /**
     * Gets the type message from the cause exception.
     */
    public String getMessageType() {
        return messageType;
    }
    
    /**
     * Gets the detail message from the cause exception.
     */
    public String getMessageDetail() {
        return messageDetail;
    }

    /**
     * Callers such as EXFOR_Subentry skip entries answering true, so unparsed information never
     * takes part in reaction lookup.
     */
    public boolean isNotParsed() {
        return true;
    }
    
    /**
     * Visitor accept() method.
     * Invokes the visitNotParsed() method on the visitor.
     */
    public void accept(EXFOR_BIBAbstractCodedInformationVisitor visitor) {
        visitor.visitNotParsed(this);
    }
}
