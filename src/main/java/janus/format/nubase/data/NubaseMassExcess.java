package janus.format.nubase.data;

import janus.format.nubase.NUBASE_Exception;

/**
 * This class is a representation of the mass excess of a nuclide in NUBASE format, in keV. A '#'
 * in place of the decimal point marks a value estimated from systematic trends.
 * 
 * 
 */
public class NubaseMassExcess extends NubaseStringCode {
    /**
     * ID of the class for serialization.
     */
    public static final long serialVersionUID = 5350643909130537284L;

    /**
     * NaN when the field is empty.
     */
    private double value;

    /**
     * Constructor of NubaseMassExcess.
     * 
     * @param nubaseStr
     *        Nubase string.
     * @throws NUBASE_Exception
     *         Thrown in case of invalid mass excess string in the nubase string.
     */
    public NubaseMassExcess(String nubaseStr) throws NUBASE_Exception {
        super(nubaseStr);
        if (nubaseStr.length() <= 0) {
            this.value = Double.NaN;
        } else {
            try {
                // '#' stands for the decimal point, so "-2000#" parses as -2000.0. Two '#'
                // characters, as in "1#2#", fail.
                this.value = Double.parseDouble(nubaseStr.replace('#', '.'));
            } catch (NumberFormatException e) {
                // The message holds the field as read, with its '#'.
                throw new NUBASE_Exception("Invalid mass excess", nubaseStr);
            }
        }
    }

    /**
     * Returns the mass excess in keV, NaN if the field is empty.
     * 
     * @return the mass excess in keV
     */
    public double getValue() {
        return this.value;
    }
}
