package janus.format.nubase.data;

import janus.format.nubase.NUBASE_Exception;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.StringTokenizer;

/**
 * This class is a representation of all the decays of a nuclide in NUBASE format.
 * 
 * 
 */
public class NubaseDecayModes extends NubaseStringCode {
    /**
     * ID of the class for serialization.
     */
    public static final long serialVersionUID = 5350643909130537284L;

    /**
     * Decay modes in source order, so the first entry that is not the abundance is the main mode.
     */
    private LinkedList modes;

    /**
     * Isotopic abundance string of the "IS" mode; null when there is none.
     */
    private String isotopicAbundanceStr;

    private int ensdfStyleUncertainty;

    /**
     * Constructor of NubaseDecayModes.
     * 
     * @param nubaseStr
     *        Nubase string.
     * @throws NUBASE_Exception
     *         Thrown in case of invalid decay mode string in the nubase string.
     */
    public NubaseDecayModes(String nubaseStr) throws NUBASE_Exception {
        super(nubaseStr);
        this.modes = new LinkedList();
        this.isotopicAbundanceStr = null;
        this.ensdfStyleUncertainty = -1;
        // StringTokenizer skips the empty token in ";;". A blank token such as " " trims to empty
        // and makes NubaseDecayMode throw, which fails the whole field. An empty field gives no
        // modes.
        StringTokenizer st = new StringTokenizer(nubaseStr, ";");
        while (st.hasMoreTokens()) {
            String token = st.nextToken().trim();
            NubaseDecayMode m = new NubaseDecayMode(token);
            this.modes.add(m);
            if (m.isIsotopicAbundance()) {
                this.isotopicAbundanceStr = m.getIntensityStr();
                this.ensdfStyleUncertainty = m.getEnsdfStyleUncertainty();
            }
        }
    }

    /**
     * Returns the isotopic abundance via decay mode.
     * 
     * @return the isotopic abundance via decay mode.
     */
    public NubaseDecayMode getIsotopicAbundance() {
        // Call hasIsotopicAbundance first, because with no "IS" mode this throws
        // IllegalStateException.
        for (Iterator it = modes.iterator(); it.hasNext();) {
            NubaseDecayMode m = (NubaseDecayMode)it.next();
            if (m.isIsotopicAbundance()) {
                return m;
            }
        }
        throw new IllegalStateException();
    }

    /**
     * Returns the isotopic abundance string followed by its uncertainty, if any.
     * 
     * @return the Unicode description of the isotopic abundance.
     */
    public String getIsotopicAbundanceUnicodeString() {
        StringBuffer sb = new StringBuffer();
        sb.append(this.isotopicAbundanceStr);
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
        }
        return sb.toString();
    }

    /**
     * Returns the main decay mode if any (first mode that is not the isotopic abundance).
     * 
     * @return the main decay mode if any, null if no decay mode
     */
    public NubaseDecayMode getMainDecayMode() {
        for (Iterator it = modes.iterator(); it.hasNext();) {
            NubaseDecayMode m = (NubaseDecayMode)it.next();
            if (!m.isIsotopicAbundance()) {
                return m;
            }
        }
        // Also null when the field was empty or held only the abundance.
        return null;
    }

    /**
     * Returns a <code>NubaseDecayMode</code> array containing the decay modes in this
     * <code>NubaseDecayModes</code>.
     * 
     * @return NubaseDecayMode[] Array containing the decay modes.
     */
    public NubaseDecayMode[] getModes() {
        // Returns a new array on each call, so changing it does not alter the stored list.
        return (NubaseDecayMode[])this.modes.toArray(new NubaseDecayMode[this.modes.size()]);
    }

    /**
     * Returns true if this <code>NubaseDecayModes</code> array contains the decay constant for the isotopic abundance.
     * 
     * @return true if this <code>NubaseDecayModes</code> array contains the decay constant for the isotopic abundance.
     */
    public boolean hasIsotopicAbundance() {
        for (Iterator it = modes.iterator(); it.hasNext();) {
            NubaseDecayMode m = (NubaseDecayMode)it.next();
            if (m.isIsotopicAbundance()) {
                return true;
            }
        }
        return false;
    }

}
