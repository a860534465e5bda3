package janus.format.nubase.data;

import janus.format.nubase.NUBASE_Exception;

import org.brametro.tools.StringToolbox;

/**
 * This class is a representation of a decay mode of a nuclide in NUBASE format.
 * 
 * 
 */
public class NubaseDecayMode extends NubaseStringCode {
    /**
     * ID of the class for serialization.
     */
    public static final long serialVersionUID = 5350643909130537284L;

    /**
     * The table position is the stored decay code, so entries must keep their order. Index 0
     * ("IS") is CODE_ISOTOPIC_ABUNDANCE, and the getters look up text by index.
     */
    private static final String[][] decayCodes;
    static {
        decayCodes = new String[][] { { "IS", "isotopic abundance" }, { "A", "\u03b1 emission" }, { "p", "proton emission" },
                        { "P", "proton emission" }, { "2p", "2-proton emission" }, { "3p", "3-proton emission" },
                        { "4p", "4-proton emission" }, { "n", "neutron emission" }, { "2n", "2-neutron emission" },
                        { "3n", "3-neutron emission" }, { "4n", "4-neutron emission" }, { "EC", "\u03b5 capture" },
                        { "e+", "positron emission" }, { "B+", "\u03b2+ decay" }, { "B-", "\u03b2- decay" },
                        { "2B+", "double \u03b2+ decay" }, { "2B-", "double \u03b2- decay" },
                        { "B-n", "\u03b2- delayed neutron emission" }, { "B-2n", "\u03b2- delayed 2-neutron emission" },
                        { "B-3n", "\u03b2- delayed 3-neutron emission" }, { "B-4n", "\u03b2- delayed 4-neutron emission" },
                        { "B-nA", "\u03b2- delayed neutron and \u03b1 emission" },
                        { "B+p", "\u03b2+ delayed proton emission" }, { "B+2p", "\u03b2+ delayed 2-proton emission" },
                        { "B+3p", "\u03b2+ delayed 3-proton emission" },
                        { "B+pA", "\u03b2+ delayed proton and \u03b1 emission" }, { "B-A", "\u03b2- delayed \u03b1 emission" },
                        { "B+A", "\u03b2+ delayed \u03b1 emission" }, { "B-d", "\u03b2- delayed deuteron emission" },
                        { "B-t", "\u03b2- delayed triton emission" }, { "IT", "internal transition" },
                        { "SF", "spontaneous fission" }, { "B+SF", "\u03b2+ delayed fission" },
                        { "B-SF", "\u03b2- delayed fission" } };
    }

    private int decayCode;

    private String heavyClusterEmission;

    private static final int CODE_ISOTOPIC_ABUNDANCE = 0;

    /**
     * Pairs of input marker and displayed text. Markers are tried in table order rather than by
     * where they sit in the string, and the first one found past index 0 wins. Index 0 is also
     * UNCERTAIN_DECAY_MODE.
     */
    private static final String[][] confidenceCodes;
    static {
        confidenceCodes = new String[][] { { " ?", " ?" }, { "=", "=" }, { "~", "~" }, { ">", ">" }, { "<", "<" },
                        { " GE ", ">=" }, { " LE ", "<=" } };
    }

    private int confidenceCode;

    private static final int UNCERTAIN_DECAY_MODE = 0;

    private String intensityStr;

    private String uncertaintyStr;

    private int ensdfStyleUncertainty;

    /**
     * Constructor of NubaseDecayMode.
     * 
     * @param nubaseStr
     *        Nubase string.
     * @throws NUBASE_Exception
     *         Thrown in case of invalid decay mode string in the nubase string.
     */
    public NubaseDecayMode(String nubaseStr) throws NUBASE_Exception {
        super(nubaseStr);
        String remaining = nubaseStr;
        // Special case for bug in ENSDF file (B-d = ? = 0.0027 3)
        String decayModeStr = "";

        // Requiring the marker past index 0 guarantees a non-empty decay mode text before it,
        // which charAt(0) below relies on. Whatever follows "= ?" is dropped and no intensity is
        // kept.
        int iBug = remaining.indexOf("= ?");
        if (iBug > 0) {
            decayModeStr = remaining.substring(0, iBug);
            remaining = remaining.substring(iBug + "= ?".length());
            this.confidenceCode = UNCERTAIN_DECAY_MODE;
        } else {
            this.confidenceCode = -1;
            // Example: "B-=100" matches "=" at index 2, giving decay "B-" and remaining "100".
            for (int i = 0; i < confidenceCodes.length; ++i) {
                int iConfCode = remaining.indexOf(confidenceCodes[i][0]);
                if (iConfCode > 0) {
                    this.confidenceCode = i;
                    decayModeStr = remaining.substring(0, iConfCode);
                    remaining = remaining.substring(iConfCode + confidenceCodes[i][0].length());
                    break;
                }
            }
            if (this.confidenceCode < 0) {
                throw new NUBASE_Exception("Invalid decay, can't find confidence", nubaseStr);
            }
        }
        this.decayCode = -1;
        // The match is exact and case-sensitive, so "p" and "P" are separate entries with the same
        // description.
        for (int i = 0; i < decayCodes.length; ++i) {
            if (decayModeStr.equals(decayCodes[i][0])) {
                this.decayCode = i;
                break;
            }
        }
        if (this.decayCode < 0) {
            // Should be heavy cluster emission (number > 2) such as 22
            if (!Character.isDigit(decayModeStr.charAt(0))) {
                throw new NUBASE_Exception("Invalid decay, unknown decay mode", nubaseStr + " [" + decayModeStr + "]");
            }
            this.decayCode = -1;
            // Kept verbatim and returned in place of a table code whenever decayCode is negative.
            this.heavyClusterEmission = decayModeStr;
        }

        // The "= ?" form carries no intensity, so both display methods stop after the confidence
        // text.
        if (this.confidenceCode == UNCERTAIN_DECAY_MODE) {
            this.intensityStr = null;
            this.ensdfStyleUncertainty = -1;
        } else if (remaining.equals("?")) {
            this.intensityStr = "?";
            this.ensdfStyleUncertainty = -1;
        } else {
            // Intensity, optionally followed by a space and its uncertainty
            int iSpace = remaining.indexOf(' ');
            // Example: "2.3 4" gives intensity "2.3" and uncertainty "4". With no space, the whole
            // rest is the intensity.
            if (iSpace > 0) {
                this.intensityStr = remaining.substring(0, iSpace);
                this.uncertaintyStr = remaining.substring(iSpace + 1);
            } else {
                this.intensityStr = remaining;
                this.uncertaintyStr = null;
            }

            try {
                // Parsing only validates: the number is discarded, and intensityStr keeps any '#'.
                // For example, "12#" is checked as "12".
                String testIntensity = this.intensityStr.replace('#', ' ');
                testIntensity = testIntensity.trim();
                Double.parseDouble(testIntensity);
            } catch (NumberFormatException e) {
                throw new NUBASE_Exception("Invalid decay, can't parse intensity", nubaseStr + " [" + this.intensityStr + "]");
            }

            if (this.uncertaintyStr != null) {
                try {
                    // This is the uncertainty code used in ENSDF, "sss" with
                    // sss=1 to 999
                    // where sss=0.1*unc%
                    // (example UNC=123 means 12.3%)
                    this.ensdfStyleUncertainty = Integer.parseInt(this.uncertaintyStr);
                } catch (NumberFormatException e) {
                    // A non-integer uncertainty is not an error. toUnicodeString then shows the
                    // raw text in parentheses instead of a percentage.
                    this.ensdfStyleUncertainty = -1;
                }
            } else {
                this.ensdfStyleUncertainty = -1;
            }
        }
    }

    String getIntensityStr() {
        return this.intensityStr;
    }

    int getEnsdfStyleUncertainty() {
        return this.ensdfStyleUncertainty;
    }

    /**
     * Returns the nubase code of the decay mode.
     * 
     * @return the nubase code of the decay mode.
     */
    public String getNubaseDecayCodeStr() {
        // A negative code means heavy cluster emission, which is set only when the text starts
        // with a digit.
        if (this.decayCode < 0) {
            return this.heavyClusterEmission;
        }
        return decayCodes[this.decayCode][0];
    }

    /**
     * Returns true if this <code>NubaseDecayMode</code> holds the isotopic abundance.
     * 
     * @return true if this <code>NubaseDecayMode</code> holds the isotopic abundance, false otherwise
     */
    public boolean isIsotopicAbundance() {
        return this.decayCode == CODE_ISOTOPIC_ABUNDANCE;
    }

    /**
     * Returns a short Unicode notation description of the decay mode.
     * 
     * @return String the short Unicode notation description of the decay mode.
     */
    public String toUnicodeShortString() {
        StringBuffer sb = new StringBuffer();
        if (this.decayCode == CODE_ISOTOPIC_ABUNDANCE) {
            sb.append("Abndnc");
        } else if (this.decayCode < 0) {
            sb.append(this.heavyClusterEmission);
        } else {
            // Example: "B-nA" becomes "β-nα" and "EC" becomes "ε". 'A' and 'B' never occur in
            // "EC", so the replacement order does not matter.
            String unicodeCode = decayCodes[this.decayCode][0];
            unicodeCode = unicodeCode.replace('A', '\u03b1');
            unicodeCode = unicodeCode.replace('B', '\u03b2');
            unicodeCode = StringToolbox.replace(unicodeCode, "EC", "\u03b5");
            sb.append(unicodeCode);
        }
        // confidenceCode is always a valid index here, because the constructor either sets one or
        // throws.
        sb.append(confidenceCodes[this.confidenceCode][1]);
        if (this.intensityStr != null) {
            sb.append(this.intensityStr);
            sb.append("%");
            if (this.uncertaintyStr != null) {
                sb.append(" (");
                sb.append(this.uncertaintyStr);
                sb.append(")");
            }
        }
        return sb.toString();
    }

    /**
     * Returns a comprehensive Unicode notation description of the decay mode.
     * 
     * @return String the comprehensive Unicode notation description of the decay mode.
     */
    public String toUnicodeString() {
        StringBuffer sb = new StringBuffer();
        if (this.decayCode == CODE_ISOTOPIC_ABUNDANCE) {
            sb.append("isotopic abundance");
        } else if (this.decayCode < 0) {
            sb.append(this.heavyClusterEmission);
            sb.append(" (heavy cluster emission)");
        } else {
            sb.append(decayCodes[this.decayCode][1]);
        }
        sb.append(' ');
        sb.append(confidenceCodes[this.confidenceCode][1]);
        if (this.intensityStr != null) {
            sb.append(this.intensityStr);
            sb.append("%");
            // Example: uncertainty 4 prints as " +/- 0.4 %" and 123 as " +/- 12.3 %".
            if (this.ensdfStyleUncertainty >= 0) {
                sb.append(" +/- ");
                // Special case for BCD coded uncertainty not done here
                // "sss" with
                // sss=1 to 999 where sss=0.1*unc%
                // (example UNC=123 means 12.3%)
                sb.append(this.ensdfStyleUncertainty / 10);
                sb.append(".");
                sb.append(this.ensdfStyleUncertainty % 10);
                sb.append(" %");
            } else if (this.uncertaintyStr != null) {
                sb.append(" (");
                sb.append(this.uncertaintyStr);
                sb.append(")");
            }
        }
        return sb.toString();
    }

}
