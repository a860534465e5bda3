package janus.format.cinda.data.reference;

import janus.data.StringCode;
import janus.data.dictionaries.references.ReferenceType;

import java.io.Serializable;

/**
 * Base for the reference kinds of a CINDA line. CINDA_Line writes the type code, the CINDA string
 * and the date.
 */
public abstract class CINDA_Reference implements StringCode, Serializable {
    ///////////////////////////////////////////////////////////////////
    // class constants
    ///////////////////////////////////////////////////////////////////
    public static final long serialVersionUID = 5350643909130537284L;
    ///////////////////////////////////////////////////////////////////
    // member variables
    ///////////////////////////////////////////////////////////////////
    private ReferenceType referenceType;
    private CINDA_ReferenceDate referenceDate;
    ///////////////////////////////////////////////////////////////////
    // methods
    ///////////////////////////////////////////////////////////////////
    public CINDA_Reference(ReferenceType referenceType, CINDA_ReferenceDate referenceDate) {
        this.referenceType = referenceType;
        this.referenceDate = referenceDate;
    }

    /**
     * Get the reference string written on a CINDA line
     *
     * @return the reference string of the CINDA line
     */
    abstract public String getCINDAString();

    public ReferenceType getReferenceType() {
        return referenceType;
    }

    public abstract String getCINDAReferenceCode();

    public CINDA_ReferenceDate getReferenceDate() {
        return referenceDate;
    }

    /**
     * Orders by reference type code first, then by CINDA string; the date is ignored. A
     * non-CINDA_Reference argument causes a ClassCastException.
     */
    public int compareTo(Object o) {
        CINDA_Reference other = (CINDA_Reference) o;
        char thisCode = getReferenceType().getReferenceTypeCode();
        char otherCode = other.getReferenceType().getReferenceTypeCode();
        if (thisCode < otherCode)
            return -1;
        if (thisCode > otherCode)
            return 1;
        // same type: compare string
        return getCINDAString().compareTo(other.getCINDAString());
    }

    /**
     * The text of the reference as the tables show it, which the exports write.
     */
    public String toString() {
        return getTableString();
    }
}
