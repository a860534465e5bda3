/*
 * Reference to a data library, made of a required library code and an optional dataset version;
 * its CINDA string is the code's key with the version appended. The reference type and date are
 * kept by the CINDA_Reference base, but equality and hashing use only the code and the version.
 * The value, list and table strings all reuse the CINDA string, while both tooltips pair the
 * code's expansion with the version.
 */
package janus.format.cinda.data.reference;

import janus.data.dictionaries.cinda.NewDataLibraryCindaCode;
import janus.data.dictionaries.references.ReferenceType;

public class CINDA_ReferenceDataLibrary extends CINDA_Reference {
    ///////////////////////////////////////////////////////////////////
    // class constants
    ///////////////////////////////////////////////////////////////////
    public static final long serialVersionUID = 5350643909130537284L;

    ///////////////////////////////////////////////////////////////////
    // member variables
    ///////////////////////////////////////////////////////////////////
    private NewDataLibraryCindaCode dataLibraryCindaCode;
    /**
     * Optional: when null, only the code's key is written.
     */
    private String versionNumberDataset;


    ///////////////////////////////////////////////////////////////////
    // methods
    ///////////////////////////////////////////////////////////////////
    public CINDA_ReferenceDataLibrary(ReferenceType referenceType, NewDataLibraryCindaCode dataLibraryCindaCode,
                                      String versionNumberDataset, CINDA_ReferenceDate referenceDate) {
        // The base constructor must run first, so the type and date are stored before the checks
        // here reject a missing type or code with IllegalArgumentException.
        super(referenceType, referenceDate);
        if (referenceType == null)
            throw new IllegalArgumentException("referenceType is null");
        if (dataLibraryCindaCode == null)
            throw new IllegalArgumentException("dataLibraryCindaCode is null");
        this.dataLibraryCindaCode = dataLibraryCindaCode;
        this.versionNumberDataset = versionNumberDataset;

    }

	/**
	 * Equal when the codes and versions match, with two null versions counting as equal. Reference
	 * type and date are ignored, and classes must match exactly, so a subclass instance never
	 * equals this class.
	 */
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final CINDA_ReferenceDataLibrary other = (CINDA_ReferenceDataLibrary) obj;
		if (!dataLibraryCindaCode.equals(other.dataLibraryCindaCode))
			return false;
		if (versionNumberDataset == null) {
			if (other.versionNumberDataset != null)
				return false;
		} else if (!versionNumberDataset.equals(other.versionNumberDataset))
			return false;
		return true;
	}

	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Hashes the same two fields that equals compares, keeping the two consistent.
		result = prime * result + dataLibraryCindaCode.hashCode();
		result = prime * result + ((versionNumberDataset == null) ? 0 : versionNumberDataset.hashCode());
		return result;
	}

	public NewDataLibraryCindaCode getDataLibraryCindaCode() {
        return dataLibraryCindaCode;
    }

    public String getVersionNumberDataset() {
        return versionNumberDataset;
    }

    /**
     * For example, a key K with version 3 gives K3; the base class orders references of one type
     * by this text.
     */
    public String getCINDAString() {
        if (versionNumberDataset == null)
            return dataLibraryCindaCode.getKey();
        else
            return new StringBuffer().append(dataLibraryCindaCode.getKey()).append(versionNumberDataset).toString();
    }

    /**
     * Key only, without the version.
     */
    public String getCINDAReferenceCode() {
        return dataLibraryCindaCode.getKey();
    }

    public boolean isCaseSensitive() {
        return false;
    }

    public String getStringValue() {
        return getCINDAString();
    }

    /**
     * Takes its flag from the library code.
     */
    public boolean isRarelyUsed() {
        return dataLibraryCindaCode.isRarelyUsed();
    }

    public String getListString() {
        return getCINDAString();
    }

    public String getListTooltip() {
        return new StringBuffer().append(dataLibraryCindaCode.getExpansion()).append(" ").append(versionNumberDataset).toString();
    }

    public String getTableString() {
        return getCINDAString();
    }

    public String getTableTooltip() {
        return new StringBuffer().append(dataLibraryCindaCode.getExpansion()).append(" ").append(versionNumberDataset).toString();
    }
}
