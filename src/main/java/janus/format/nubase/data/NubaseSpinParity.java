package janus.format.nubase.data;

/**
 * This class is a representation of the spin and parity of a nuclide in NUBASE format, e.g.
 * "1/2+", "(3/2-)", "0+", "5/2+#", "(1,2)+". The first spin given and the first parity sign are
 * kept; brackets (uncertain assignments) and '#' (systematics) do not change them.
 * 
 * 
 */
public class NubaseSpinParity extends NubaseStringCode {
    /**
     * ID of the class for serialization.
     */
    public static final long serialVersionUID = 5350643909130537284L;

    private double spin;

    private int parity;

    /**
     * Constructor of NubaseSpinParity.
     * 
     * @param nubaseStr
     *        Nubase string.
     */
    public NubaseSpinParity(String nubaseStr) {
        super(nubaseStr);
        // Parity: the first sign, +1 or -1; 0 when none is given
        int iPlus = nubaseStr.indexOf('+');
        int iMinus = nubaseStr.indexOf('-');
        // With both signs present, the earlier one wins. For example, "(1-,2+)" gives -1.
        if (iPlus >= 0 && (iMinus < 0 || iPlus < iMinus)) {
            this.parity = 1;
        } else if (iMinus >= 0) {
            this.parity = -1;
        } else {
            this.parity = 0;
        }
        // Spin: the first number, an integer or a half-integer n/2; NaN when none is given
        int i = 0;
        // Skips leading '(', '[' and blanks, so "(3/2-)" reads its spin from "3".
        while (i < nubaseStr.length() && "([ ".indexOf(nubaseStr.charAt(i)) >= 0) {
            i++;
        }
        int iEnd = i;
        while (iEnd < nubaseStr.length() && Character.isDigit(nubaseStr.charAt(iEnd))) {
            iEnd++;
        }
        // No digit after the brackets, for example in an empty field, leaves the spin NaN.
        if (iEnd == i) {
            this.spin = Double.NaN;
        } else {
            this.spin = Integer.parseInt(nubaseStr.substring(i, iEnd));
            // Only "/2" divides. "3/2" gives 1.5, and "2" stays 2.0.
            if (nubaseStr.startsWith("/2", iEnd)) {
                this.spin /= 2.0;
            }
        }
    }

    /**
     * Returns the parity: 1 for +, -1 for -, 0 if unknown.
     * 
     * @return the parity
     */
    public int getParity() {
        return this.parity;
    }

    /**
     * Returns the spin, NaN if unknown.
     * 
     * @return the spin
     */
    public double getSpinDouble() {
        return this.spin;
    }
}
