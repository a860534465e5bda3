package janus.format.nubase.data;

import janus.format.nubase.NUBASE_Exception;

/**
 * This class is a representation of the excitation energy uncertainty of a nuclide in NUBASE format.
 * 
 * 
 */
public class NubaseExcitationEnergyUncertainty extends NubaseStringCode {
    /**
     * ID of the class for serialization.
     */
    public static final long serialVersionUID = 5350643909130537284L;

    private double value;

    // Extracted from uncertainty
    private boolean systematicTrends;

    /**
     * Constructor of NubaseExcitationEnergyUncertainty.
     * 
     * @param nubaseStr
     *        Nubase string.
     * @throws NUBASE_Exception
     *         Thrown in case of invalid excitation energy uncertainty string in the nubase string.
     */
    public NubaseExcitationEnergyUncertainty(String nubaseStr) throws NUBASE_Exception {
        super(nubaseStr);
        if (nubaseStr.length() > 0) {
            // Extract uncertainty
            this.systematicTrends = nubaseStr.indexOf('#') >= 0;
            String valueStr = nubaseStr.replace('#', '.');
            try {
                this.value = Double.parseDouble(valueStr);
            } catch (NumberFormatException e) {
                throw new NUBASE_Exception("Invalid excitation energy uncertainty", nubaseStr);
            }
        } else {
            // An empty field gives NaN.
            this.value = Double.NaN;
            this.systematicTrends = false;
        }
    }

    /**
     * Returns true if this <code>NubaseExcitationEnergyUncertainty</code> is 1 sigma.
     * 
     * @return true if this <code>isEmpty()</code> is false otherwise false.
     */
    public boolean is1Sigma() {
        // Any non-empty uncertainty is reported as 1 sigma.
        return !this.isEmpty();
    }
}
