/*
 * Wraps a dictionary reference: it takes the reference type from it and delegates the CINDA
 * string, the reference code and every list and table text to it. Only the date is held alongside
 * it, in the base class.
 */
package janus.format.cinda.data.reference;

import janus.data.references.AbstractDicReference;

public class CINDA_ReferenceDic extends CINDA_Reference {
    ///////////////////////////////////////////////////////////////////
    // class constants
    ///////////////////////////////////////////////////////////////////
    public static final long serialVersionUID = 5350643909130537284L;
    ///////////////////////////////////////////////////////////////////
    // member variables
    ///////////////////////////////////////////////////////////////////
    private AbstractDicReference dicReference;

    ///////////////////////////////////////////////////////////////////
    // methods
    ///////////////////////////////////////////////////////////////////
    public CINDA_ReferenceDic(AbstractDicReference dicReference, CINDA_ReferenceDate referenceDate) {
        // dicReference is dereferenced inside the super call, so a null argument fails before any
        // field is set.
        super(dicReference.getReferenceType(), referenceDate);
        this.dicReference = dicReference;
    }

    public AbstractDicReference getDicReference() {
        return dicReference;
    }

    /**
     * The base class orders references of one type by this string.
     */
    public String getCINDAString() {
        return dicReference.getReferenceString();
    }

    public String getCINDAReferenceCode() {
        return dicReference.getReferenceCodeString();
    }

    public boolean isCaseSensitive() {
        return false;
    }

    public String getStringValue() {
        return getCINDAString();
    }

    /**
     * Never flagged as rarely used, unlike data-library references.
     */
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
