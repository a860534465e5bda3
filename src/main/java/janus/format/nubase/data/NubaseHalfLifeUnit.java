package janus.format.nubase.data;

import janus.format.nubase.NUBASE_Exception;

import org.brametro.tools.TimeToolbox;

/**
 * This class is a representation of the half-life unit of a nuclide in NUBASE format.
 * 
 * 
 */
public class NubaseHalfLifeUnit extends NubaseStringCode {
    /**
     * ID of the class for serialization.
     */
    public static final long serialVersionUID = 5350643909130537284L;

    private double seconds;

    /**
     * Constructor of NubaseHalfLifeUnit.
     * 
     * @param nubaseStr
     *        Nubase string.
     * @throws NUBASE_Exception
     *         Thrown in case of invalid half life unit string in the nubase string.
     */
    public NubaseHalfLifeUnit(String nubaseStr) throws NUBASE_Exception {
        super(nubaseStr);
        // An empty unit gives NaN, so any value scaled by it is NaN as well.
        if (this.isEmpty()) {
            this.seconds = Double.NaN;
        } else {
            try {
                this.seconds = TimeToolbox.parseUnit(nubaseStr);
            } catch (IllegalArgumentException e) {
                // The detail carries the toolbox's message, not the raw field text.
                throw new NUBASE_Exception("Invalid half-life unit", e.getMessage());
            }
        }
    }

    /**
     * Returns the half-life unit in seconds.
     * 
     * @return the half-life unit in seconds
     */
    public double getSecondsValue() {
        return this.seconds;
    }
}
