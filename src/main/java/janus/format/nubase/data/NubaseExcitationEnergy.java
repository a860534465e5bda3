package janus.format.nubase.data;

import janus.format.nubase.NUBASE_Exception;

/**
 * This class is a representation of the excitation energy of a nuclide in NUBASE format.
 * 
 * 
 */
public class NubaseExcitationEnergy extends NubaseStringCode {
    /**
     * ID of the class for serialization.
     */
    public static final long serialVersionUID = 5350643909130537284L;

    private double value;

    // Set when the value is marked with '#'
    private boolean systematicTrends;

    private boolean nonExist;

    /**
     * Constructor of NubaseExcitationEnergy.
     * 
     * @param nubaseStr
     *        Nubase string.
     * @throws NUBASE_Exception
     *         Thrown in case of invalid excitation energy string in the nubase string.
     */
    public NubaseExcitationEnergy(String nubaseStr) throws NUBASE_Exception {
        super(nubaseStr);
        // An empty field gives NaN without setting nonExist. Only the exact text "non-exist" sets
        // it.
        if (nubaseStr.length() > 0) {
            if (nubaseStr.equals("non-exist")) {
                this.value = Double.NaN;
                this.systematicTrends = false;
                this.nonExist = true;
            } else {
                this.nonExist = false;
                // '#' marks a value taken from systematic trends
                this.systematicTrends = nubaseStr.indexOf('#') >= 0;
                // '#' stands for the decimal point, so "150#" parses as 150.0 with
                // systematicTrends set.
                String valueStr = nubaseStr.replace('#', '.');
                // Bound and approximation markers are dropped, so "<10" and "~10" both give 10.0.
                valueStr = valueStr.replace('<', ' ');
                valueStr = valueStr.replace('>', ' ');
                valueStr = valueStr.replace('~', ' ');
                try {
                    this.value = Double.parseDouble(valueStr.trim());
                } catch (NumberFormatException e) {
                    throw new NUBASE_Exception("Invalid excitation energy", nubaseStr);
                }
            }
        } else {
            this.nonExist = false;
            this.value = Double.NaN;
            this.systematicTrends = false;
        }
    }

    /**
     * Returns true if this <code>NubaseExcitationEnergy</code> holds the nonExist keyword otherwise false.
     * 
     * @return true if this <code>NubaseExcitationEnergy</code> holds the nonExist keyword otherwise false
     */
    public boolean isNonExist() {
        return nonExist;
    }
}
