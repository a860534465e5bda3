package janus.format.nubase.data;

import janus.format.nubase.NUBASE_Exception;

/**
 * This class is a representation of the half-life uncertainty of a nuclide in NUBASE format.
 * 
 * 
 */
public class NubaseHalfLifeUncertainty extends NubaseStringCode {
    /**
     * ID of the class for serialization.
     */
    public static final long serialVersionUID = 5350643909130537284L;

    private double value;

    /**
     * Constructor of NubaseHalfLifeUncertainty.
     * 
     * @param nubaseStr
     *        Nubase string.
     * @throws NUBASE_Exception
     *         Thrown in case of invalid half life uncertainty string in the nubase string.
     */
    public NubaseHalfLifeUncertainty(String nubaseStr) throws NUBASE_Exception {
        super(nubaseStr);
        // A bounded value such as "<5" or ">5" has no numeric uncertainty and gives NaN, as an
        // empty field does.
        if (nubaseStr.length() <= 0 || nubaseStr.startsWith("<") || nubaseStr.startsWith(">")) {
            this.value = Double.NaN;
        } else {
            try {
                // '#' marks a value from systematics, as in the half-life
                this.value = Double.parseDouble(nubaseStr.replace('#', ' '));
            } catch (NumberFormatException e) {
                throw new NUBASE_Exception("Invalid half-life uncertainty", nubaseStr);
            }
        }
    }

    /**
     * Returns true if this <code>NubaseHalfLifeUncertainty</code> is 1 sigma.
     * 
     * @return boolean is 1 sigma holding half life uncertainty.
     */
    public boolean is1Sigma() {
        // Uses the same conditions as the NaN cases in the constructor, so only a plain number
        // counts as 1 sigma.
        return !this.isEmpty() && !this.nubaseString.startsWith("<") && !this.nubaseString.startsWith(">");
    }
}
