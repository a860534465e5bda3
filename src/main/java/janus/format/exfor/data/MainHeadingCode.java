package janus.format.exfor.data;

import janus.data.dictionaries.codes.DataHeadingCode;

import java.io.Serializable;

/**
 * The code from dictionary 23 appearing
 * at the beginning of a data segment,
 * wrapping a given Dic23 main heading code.
 */
public class MainHeadingCode implements Serializable {
    public static final long serialVersionUID = 5350643909130537284L;

    /**
     * Every method delegates to this code, so a null code makes equals, hashCode and toString
     * throw.
     */
    private DataHeadingCode code;

    /**
     * Constructor.
     * @param code
     */
    public MainHeadingCode(DataHeadingCode code) {
        this.code = code;
    }

    /**
     * Equality test.
     */
    public boolean equals(Object o) {
        // Equality and hash both follow the wrapped code, which keeps instances consistent as map
        // or set keys.
        if (!(o instanceof MainHeadingCode)) return false;
        MainHeadingCode oCode = (MainHeadingCode)o;
        return code.equals(oCode.code);
    }

    /**
     * HashCode.
     */
    public int hashCode() {
        return code.hashCode();
    }

    /**
     * String representation.
     */
    public String toString() {
        return code.toString();
    }

    /**
     * @return Returns the code.
     */
    public String getDataHeadingCode() {
        return code.getDataHeadingCode();
    }

    /**
     * @return Returns the expansion.
     */
    public String getExpansion() {
        return code.getExpansion();
    }

    /**
     * True if the code is an independent variable.
     */
    public boolean isIndependantVariable() {
        return code.isIndependantVariable();
    }

    /**
     * True, if the code is a dependent variable.
     */
    public boolean isDependantVariable() {
        return code.isDependantVariable();
    }
}
