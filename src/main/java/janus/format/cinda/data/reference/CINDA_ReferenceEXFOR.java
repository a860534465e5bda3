/*
 * EXFOR reference made of an accession number and an optional subaccession number. It is written
 * as the literal prefix EXFOR, then the accession, a dot and the subaccession zero-padded to three
 * digits. The string value and every list and table text reuse that form, so the base class sorts
 * references of this type by it.
 */
package janus.format.cinda.data.reference;

import janus.data.dictionaries.references.ReferenceType;

import org.brametro.tools.StringToolbox;

public class CINDA_ReferenceEXFOR extends CINDA_Reference {
    ///////////////////////////////////////////////////////////////////
    // class constants
    ///////////////////////////////////////////////////////////////////
    public static final long serialVersionUID = 5350643909130537284L;
    /**
     * Prefix that getCINDAString puts before the reference code.
     */
    public static final String EXFOR_DATA_LIBRARY = "EXFOR";
    public static final String ACC_UNASSIGNED = "00000";

    ///////////////////////////////////////////////////////////////////
    // member variables
    ///////////////////////////////////////////////////////////////////
    private String accessionNumber;
    private Integer subaccessionNumber;

    ///////////////////////////////////////////////////////////////////
    // methods
    ///////////////////////////////////////////////////////////////////
    public CINDA_ReferenceEXFOR(ReferenceType referenceType, String accessionNumber, Integer subaccessionNumber, CINDA_ReferenceDate referenceDate) {
        // The type is stored by the base constructor before this check rejects null.
        super(referenceType, referenceDate);
        if (referenceType == null)
            throw new IllegalArgumentException("referenceType is null");
        this.accessionNumber = accessionNumber;
        this.subaccessionNumber = subaccessionNumber;
    }

    public String getAccessionNumber() {
        return accessionNumber;
    }

    public Integer getSubaccessionNumber() {
        return subaccessionNumber;
    }

    /**
     * For example, accession 12345 with subaccession 7 gives EXFOR12345.007.
     */
    public String getCINDAString() {
        return new StringBuffer().append(EXFOR_DATA_LIBRARY).append(getCINDAReferenceCode()).toString();
    }

    /**
     * With subaccession 7 this gives 12345.007; with no subaccession it gives 12345. with a
     * trailing dot.
     */
    public String getCINDAReferenceCode() {
        StringBuffer sb = new StringBuffer();
        sb.append(accessionNumber);
        sb.append('.');
        if (subaccessionNumber != null)
            sb.append(StringToolbox.rightJustisfy(subaccessionNumber.toString(), 3, '0'));
        return sb.toString();
    }

    public boolean isCaseSensitive() {
        return false;
    }

    public String getStringValue() {
        return getCINDAString();
    }

    public boolean isRarelyUsed() {
        return false;
    }

    public String getListString() {
        return getCINDAString();
    }

    public String getListTooltip() {
        return getCINDAString();
    }

    public String getTableString() {
        return getCINDAString();
    }

    public String getTableTooltip() {
        return getCINDAString();
    }
}
