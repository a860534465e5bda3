package janus.format.nubase.data;

import janus.format.nubase.NUBASE_Exception;

/**
 * This class is a representation of the half-life (or Ratio for isomeric mixture only) of a nuclide in NUBASE format.
 * 
 * 
 */
public class NubaseHalfLife extends NubaseStringCode {
    /**
     * ID of the class for serialization.
     */
    public static final long serialVersionUID = 5350643909130537284L;

    /**
     * The kinds of half-life field. The constructor picks one from the leading text.
     */
    private static final int EMPTY = 0;

    private static final int HALFLIFE = 1;

    private static final int STABLE = 2;

    private static final int PUNSTABLE = 3;

    private static final int RATIO = 4;

    private int type;

    private double value;

    /**
     * Constructor of NubaseHalfLife.
     * 
     * @param nubaseStr
     *        Nubase string.
     * @throws NUBASE_Exception
     *         Thrown in case of invalid half life string in the nubase string.
     */
    public NubaseHalfLife(String nubaseStr) throws NUBASE_Exception {
        super(nubaseStr);
        // Prefixes are tested in this order, and only text matching none of them must parse as a
        // number.
        if (nubaseStr.length() <= 0) {
            this.type = EMPTY;
            this.value = Double.NaN;
        } else if (nubaseStr.startsWith("stbl")) {
            this.type = STABLE;
            // Stable is held as an infinite half-life. The p-unstable and ratio fields have no
            // numeric value and give NaN.
            this.value = Double.POSITIVE_INFINITY;
        } else if (nubaseStr.startsWith("p-unst")) {
            this.type = PUNSTABLE;
            this.value = Double.NaN;
        } else if (nubaseStr.startsWith("R")) {
            this.type = RATIO;
            this.value = Double.NaN;
        } else {
            String text = nubaseStr;
            // Parse string and catch uncertainty flag(s)
            text = text.replace('>', ' ');
            text = text.replace('<', ' ');
            text = text.replace('#', ' ');
            text = text.replace('~', ' ');
            try {
                this.value = Double.parseDouble(text);
            } catch (NumberFormatException e) {
                throw new NUBASE_Exception("Invalid half-life", nubaseStr);
            }
        }
    }

    /**
     * Returns the isomeric ratio for isomeric mixture.
     * 
     * @return the isomeric ratio for isomeric mixture string
     */
    public String getIsomericMixtureProductionRatio() {
        if (this.type != RATIO) {
            // Valid only for a field starting with "R", and the raw text is returned with the "R"
            // included.
            throw new IllegalAccessError("Bad type : " + this.type);
        }
        return this.nubaseString;
    }

    /**
     * Returns the half-life value, expressed in the half-life unit given separately.
     * 
     * @return the half-life value
     */
    public double getValue() {
        return value;
    }

    /**
     * Returns true if this <code>NubaseHalfLife</code> holds pure p-unstable keyword, false otherwise.
     * 
     * @return true if this <code>NubaseHalfLife</code> is pure p-unstable, false otherwise
     */
    public boolean isPUnstable() {
        return this.type == PUNSTABLE;
    }

    /**
     * Returns true if this <code>NubaseHalfLife</code> holds the stable keyword, false otherwise.
     * 
     * @return true if this <code>NubaseHalfLife</code> is stable, false otherwise
     */
    public boolean isStable() {
        return this.type == STABLE;
    }

}
