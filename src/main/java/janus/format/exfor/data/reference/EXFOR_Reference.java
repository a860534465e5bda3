package janus.format.exfor.data.reference;

import janus.data.StringCode;
import janus.data.dictionaries.references.ReferenceType;
import janus.data.references.AbstractDicReference;
import janus.format.exfor.data.EXFOR_BIBAbstractCodedInformationVisitor;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple EXFOR REFERENCE: contains the dictionary reference and the reference date.
 */
public class EXFOR_Reference extends EXFOR_AbstractReference implements StringCode {
	
	public static final long serialVersionUID = 5350643909130537284L;

	protected AbstractDicReference dicReference;
    protected EXFOR_ReferenceDate referenceDate;

    /**
     * Construct a simple reference, given its EXFOR string form.
     */
    public EXFOR_Reference(String exforString,
                           AbstractDicReference dicReference,
                           EXFOR_ReferenceDate referenceDate) {
        super(exforString);
        // The date is mandatory, so getReferenceDate never returns null. dicReference is not
        // checked, and the getters below dereference it.
        if (referenceDate == null) {
            throw new IllegalArgumentException("referenceDate is null");
        }

        this.dicReference = dicReference;
        this.referenceDate = referenceDate;
    }
    
    /**
     * Returns the dictionary reference
     */
    public AbstractDicReference getDicReference() {
        return dicReference;
    }

    /**
     * Returns the reference type (helper method).
     */
    public ReferenceType getReferenceType() {
        return dicReference.getReferenceType();
    }
    
    /**
     * Returns the reference date.
     *
     * @return an object, never null
     */
    public EXFOR_ReferenceDate getReferenceDate() {
        return referenceDate;
    }
    
    /**
     * Returns the reference key.
     */
    public String getReferenceCodeString() {
        return dicReference.getReferenceCodeString();
    }
    
    /**
     * Returns the reference string.
     */
    public String getReferenceString() {
        return dicReference.getReferenceString();
    }
    
    /**
     * References are ordered by type code first, then by their raw EXFOR string. Comparing with
     * anything else fails the cast.
     */
    public int compareTo(Object o) {
        EXFOR_Reference other = (EXFOR_Reference)o;
        char thisCode = getReferenceType().getReferenceTypeCode();
        char otherCode = other.getReferenceType().getReferenceTypeCode();
        if (thisCode < otherCode) return -1;
        if (thisCode > otherCode) return 1;
        String thisExforString = getExforString();
        String otherExforString = other.getExforString();
        return thisExforString.compareTo(otherExforString);
    }

    /**
     * Get the reference as a list of components (itself only)
     */
    public List getComponents() {
        // A new single-element list is built on each call. Changing it does not affect this
        // reference.
        List result = new ArrayList();
        result.add(this);
        return result;
    }
    
    /** 
     * Allow visitor to process reference
     */
    public void accept(EXFOR_BIBAbstractCodedInformationVisitor visitor) {
        visitor.visitReference(this);
    }
    
    // StringCode
    public boolean isCaseSensitive() {
        // Case-insensitive. Display strings come from the dictionary reference, and the value is
        // the raw EXFOR string.
        return false;
    }
    
    public String getStringValue() {
        return getExforString();
    }
    
    public boolean isRarelyUsed() {
        return false;
    }
    
    public String getListString() {
        return dicReference.getListString();
    }
    
    public String getListTooltip() {
        return dicReference.getListTooltip();
    }
    
    public String getTableString() {
        return dicReference.getTableString();
    }
    
    public String getTableTooltip() {
        return dicReference.getTableTooltip();
    }

}
