package janus.format.nubase.data;

import janus.format.nubase.NUBASE_Exception;

/**
 * This class is a representation of the excitation energy flags of a nuclide in NUBASE format.
 * 
 * 
 */
public class NubaseExcitationEnergyFlags extends NubaseStringCode {
    /**
     * ID of the class for serialization.
     */
    public static final long serialVersionUID = 5350643909130537284L;

    /**
     * originCode stores the index into this table, so the order must stay fixed.
     */
    private static final String[][] origins;
    static {
        origins = new String[][] { { "MD", "mass doublet" }, { "RQ", "reaction energy difference" },
                        { "AD", "\u03b1 energy difference" }, { "BD", "\u03b2 energy difference" }, { "p", "proton decay" },
                        { "XL", "L X-rays" }, { "Nm", "estimated value derived with help of Nilsson model" },
                        { "IT", "internal transition" } };
    }

    private int originCode;

    private boolean isomerExistenceUnderDiscussion;

    private boolean isomerProvedNotToExist;

    private boolean isomericAssignementUncertaintyLargerHalfValue;

    private boolean isomericAssignementReversedComparedENSDF;

    /**
     * Constructor of NubaseExcitationEnergyFlags.
     * 
     * @param nubaseStr
     *        Nubase string.
     * @throws NUBASE_Exception
     *         Thrown in case of invalid excitation flag string in the nubase string.
     */
    public NubaseExcitationEnergyFlags(String nubaseStr) throws NUBASE_Exception {
        super(nubaseStr);
        String remaining = nubaseStr;
        // '*' and '&' may come with any other flag. They are recorded, then blanked so the rest
        // can be matched exactly. For example, "MD*" gives origin "MD" with the '*' flag set.
        this.isomericAssignementUncertaintyLargerHalfValue = remaining.indexOf('*') >= 0;
        this.isomericAssignementReversedComparedENSDF = remaining.indexOf('&') >= 0;
        remaining = remaining.replace('*', ' ');
        remaining = remaining.replace('&', ' ');
        remaining = remaining.trim();
        this.isomerExistenceUnderDiscussion = false;
        this.isomerProvedNotToExist = false;
        // EU, RN and an origin code exclude one another. EU and RN leave originCode at -1, as an
        // empty field does.
        if (remaining.length() > 0) {
            if (remaining.equals("EU")) {
                this.isomerExistenceUnderDiscussion = true;
                this.originCode = -1;
            } else {
                if (remaining.equals("RN")) {
                    this.isomerProvedNotToExist = true;
                    this.originCode = -1;
                } else {
                    boolean found = false;
                    // The match is exact and case-sensitive, and any other leftover text is
                    // rejected.
                    for (int i = 0; i < origins.length; ++i) {
                        if (remaining.equals(origins[i][0])) {
                            found = true;
                            this.originCode = i;
                            break;
                        }
                    }
                    if (!found) {
                        throw new NUBASE_Exception("Invalid excitation energy flags, can't find origin code", nubaseStr);
                    }
                }
            }
        } else {
            this.originCode = -1;
        }
    }

    /**
     * Returns the Unicode version excitation method used to determine the excitation energy.
     * 
     * @return the excitation method used to determine the excitation energy
     */
    public String getMethodUnicodeString() {
        // Call only when isMethodKnown() is true, because with originCode -1 this indexes outside
        // the table.
        return origins[this.originCode][0] + " : " + origins[this.originCode][1];
    }

    /**
     * Returns true if this <code>NubaseExcitationEnergyFlags</code> holds EU flag otherwise false.
     * 
     * @return true if this <code>NubaseExcitationEnergyFlags</code> holds EU flag otherwise false
     */
    public boolean isIsomerExistenceUnderDiscussion() {
        return this.isomerExistenceUnderDiscussion;
    }

    /**
     * Returns true if this <code>NubaseExcitationEnergyFlags</code> holds '&' flag otherwise false.
     * 
     * @return true if this <code>NubaseExcitationEnergyFlags</code> holds '&' flag otherwise false
     */
    public boolean isIsomericAssignementReversedComparedENSDF() {
        return this.isomericAssignementReversedComparedENSDF;
    }

    /**
     * Returns true if this <code>NubaseExcitationEnergyFlags</code> holds '*' flag otherwise false.
     * 
     * @return true if this <code>NubaseExcitationEnergyFlags</code> holds '*' flag otherwise false
     */
    public boolean isIsomericAssignementUncertaintyLargerHalfValue() {
        return this.isomericAssignementUncertaintyLargerHalfValue;
    }

    /**
     * Returns true if this <code>NubaseExcitationEnergyFlags</code> holds RN flag otherwise false.
     * 
     * @return true if this <code>NubaseExcitationEnergyFlags</code> holds RN flag otherwise false
     */
    public boolean isIsomerProvedNotToExist() {
        return this.isomerProvedNotToExist;
    }

    /**
     * Returns true if this <code>NubaseExcitationEnergyFlags</code> holds the excitation method.
     * 
     * @return true if this <code>NubaseExcitationEnergyFlags</code> holds the excitation method
     */
    public boolean isMethodKnown() {
        // False for an empty field and for EU or RN.
        return this.originCode >= 0;
    }
}
