package janus.format.nubase.data;

import janus.format.nubase.NUBASE_Exception;

import org.brametro.tools.Y2KToolbox;

/**
 * This class is a representation of the year of the archival version of an ENSDF nuclear structure file (last ENSDF
 * archival version for the decay of this isomer).
 * 
 * 
 */
public class NubaseENSDFArchivalYear extends NubaseStringCode {
    /**
     * ID of the class for serialization.
     */
    public static final long serialVersionUID = 5350643909130537284L;

    private int year;

    /**
     * Constructor of NubaseENSDFArchivalYear.
     * 
     * @param nubaseStr
     *        Nubase string.
     * @throws NUBASE_Exception
     *         Thrown in case of invalid string in the nubase string.
     */
    public NubaseENSDFArchivalYear(String nubaseStr) throws NUBASE_Exception {
        super(nubaseStr);
        // Only an empty field or exactly two characters is accepted, so four-digit years are
        // rejected.
        if (nubaseStr.length() == 0 || nubaseStr.length() == 2) {
            // Ok provide year and 4 digits are computed
        } else {
            throw new NUBASE_Exception("Invalid ENSDF archival year", nubaseStr);
        }
        if (nubaseStr.length() <= 0) {
            // Zero marks an absent year.
            this.year = 0;
        } else {
            try {
                final int year2digits = Integer.parseInt(nubaseStr);
                // Two characters that are not an integer, such as "7 ", end in the exception
                // below, since parseInt does not trim.
                this.year = Y2KToolbox.twoToFourDigits(year2digits);
            } catch (NumberFormatException e) {
                throw new NUBASE_Exception("Invalid ENSDF archival year", nubaseStr);
            }
        }
    }

    /**
     * Returns the year of the last archivalversion in ENSDF format.
     * 
     * @return the year of the last archival version in ENSDF format.
     */
    public int getYear() {
        return this.year;
    }
}
