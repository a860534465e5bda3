package janus.format.endf.data.decay;

import janus.database.IsotopeMaterialId;
import janus.database.MaterialId;
import janus.math.bd.BigDecimal;

import java.io.Serializable;
import java.util.Comparator;

/**
 * <code>DecayMode</code> represents a decay mode for a radionuclide.
 * It includes decay mode (RTYP), daughter nucleus reference system (RFS);
 * decay reaction energy (Q) and error on decay energy (deltaQ);
 * branching (BR) and error on branching (deltaBR).
 */

public class DecayMode implements Serializable {
    public static final long serialVersionUID = 5350643909130537284L;

    /**
     * Decay codes in order, one digit each; trailing zero digits of RTYP are dropped, so a gamma
     * RTYP of 0 leaves this array empty.
     */
    private int[] RTYPdigits;       // from RTYP
    private int RFS;
    private BigDecimal Q;           // eV
    private BigDecimal deltaQ;      // eV
    private BigDecimal BR;          // branching fraction
    private BigDecimal deltaBR;     // error on BR

    public static class ComparatorDecreasingBranching implements Comparator {
        private static ComparatorDecreasingBranching instance = null;

        /**
         * Orders decay modes by decreasing branching ratio.
         */
        public int compare(Object o1,Object o2) {
            DecayMode dm1 = (DecayMode) o1;
            DecayMode dm2 = (DecayMode) o2;
            // Negated so larger branching sorts first; two modes with equal BR compare as equal.
            return  - dm1.BR.compareTo( dm2.BR);
        }

        /**
         * Lazily created without synchronization, so two threads may each build an instance; the
         * comparator keeps no state, so either one works.
         */
        public static ComparatorDecreasingBranching getInstance() {
            if (instance == null) {
                instance = new ComparatorDecreasingBranching();
            }
            return instance;
        }
    }

    public DecayMode(BigDecimal RTYP, BigDecimal RFS,
                      BigDecimal Q, BigDecimal deltaQ,
                      BigDecimal BR, BigDecimal deltaBR) {
        // Branching must lie in [0, 1]; a null BR throws NullPointerException here.
        if ((BR.signum() < 0) || (BR.compareTo(BigDecimal.ONE)>0))
            throw new IllegalArgumentException
                ("Illegal BR : " + BR);
        int NB = 5;
        // Shifts four decimal places so that up to five RTYP digits become an integer, e.g. 1.4
        // becomes 14000 and 1.55 becomes 15500.
        BigDecimal RTYPmult = RTYP.scaleByPowerOfTen(NB - 1);
        // Throws ArithmeticException if RTYP has more than four decimals, so digits are never
        // silently truncated.
        long RTYPl = RTYPmult.longValueExact();
        int[] RTYPdigitsTmp = new int[NB];
        long[] pows = {1,10,100,1000,10000};
        for ( int i = 0; i < RTYPdigitsTmp.length; i++) {
            // Reads digits from most significant: 14000 / 10000 = 1, then 4000 / 1000 = 4, then
            // zeros.
            RTYPdigitsTmp[i] = (int)(RTYPl / pows[NB - i - 1]);
            RTYPl -= RTYPdigitsTmp[i] * pows[NB - i - 1];
        }
        // Finds the last non-zero digit; if every digit is zero, iNonZero ends at -1 and
        // RTYPdigits becomes empty.
        int iNonZero;
        for ( iNonZero = RTYPdigitsTmp.length - 1;
              iNonZero >= 0;
              iNonZero--)
            if (RTYPdigitsTmp[iNonZero] != 0)
                break;
        RTYPdigits = new int[iNonZero + 1];
        for ( int i = 0; i <= iNonZero; i++) {
            RTYPdigits[i] = RTYPdigitsTmp[i];
        }

        // Throws ArithmeticException if RFS has a fractional part or does not fit in an int.
        this.RFS = RFS.intValueExact();
        this.Q = Q;
        this.deltaQ = deltaQ;
        this.BR = BR;
        this.deltaBR = deltaBR;
    }

    /**
     * Returns the RFS value for this decay
     */
    public int getRFS() {
        return RFS;
    }

    /**
     * Returns the branching ratio for this decay
     */
    public BigDecimal getBR() {
        return BR;
    }

    /**
     * Returns the error value on branching ratio for this decay
     */
    public BigDecimal getDeltaBR() {
        return deltaBR;
    }

    /**
     * Returns the Q value for this decay
     */
    public BigDecimal getQValue() {
        return Q;
    }

    /**
     * Returns the error value on Q value for this decay
     */
    public BigDecimal getDeltaQValue() {
        return deltaQ;
    }

    /**
     * Returns the RTYP value for this decay
     */
    public BigDecimal getRTYP() {
        // Rebuilds RTYP from the digits, with a point after the first one, e.g. {1,4} gives "1.4".
        // Dropped trailing zeros do not change the value.
        StringBuffer sb = new StringBuffer();
        for ( int i = 0; i < RTYPdigits.length; i++) {
            if (i == 1)
                sb.append('.');
            sb.append(RTYPdigits[i]);
        }
        if (sb.length() == 0)
            sb.append('0');
        return new BigDecimal(sb.toString());
    }

    /**
     * Returns a new array containing the decay types for this decay
     * mode (for instance : {1,2} for a beta- followed by a beta+/EC)
     */
    public int[] getDecayTypes() {
        int[] result = new int[ RTYPdigits.length];
        System.arraycopy( RTYPdigits, 0, // src, src pos
                          result, 0, // dest, dest pos
                          RTYPdigits.length); // length
        return result;
    }

    /**
     * return the RTYP part for the primary decay mode (the first in
     * the list)
     */
    public int getPrimaryDecayType() {
        // Throws ArrayIndexOutOfBoundsException when RTYPdigits is empty, that is when RTYP was
        // zero.
        return RTYPdigits[0];
    }

    /**
     * Returns a human-readable name for the integer code corresponding
     * to the decay mode
     */
    private static String getModeName( int RTYPpart, int multiplicity) {
        switch ( RTYPpart) {
        case 0:
            return "Gamma-ray";
        case 1:
            return "Beta-";
        case 2:
            return "Beta+ and/or e.c.";
        case 3:
            return "Isomeric transition";
        case 4:
            return "Alpha" + (( multiplicity > 1) ? "s" : "");
        case 5:
            return "Neutron" + (( multiplicity > 1) ? "s" : "");
        case 6:
            return "Spontaneous fission";
        case 7:
            return "Proton" + (( multiplicity > 1) ? "s" : "");
        case 10:
            return "Unknown origin";
        default:
            return "RTYPpart=" + RTYPpart;
        }
    }

    /**
     * Returns a human-readable name for the given decay, for instance
     * "Beta-" for RTYP = 1
     */
    public String getLongName() {
        // Groups consecutive equal codes, e.g. {5,5,1} gives "2 Neutrons followed by Beta-". Codes
        // that repeat but are not adjacent stay separate groups.
        StringBuffer sb = new StringBuffer();
        int currentMultiplicity = 0;
        int currentRTYPcode = -1;
        for ( int i = 0; i < RTYPdigits.length; i++) { 
            if (currentMultiplicity == 0) {
                currentRTYPcode = RTYPdigits[i];
                currentMultiplicity = 1;
            } else if (RTYPdigits[i] == currentRTYPcode) {
                currentMultiplicity++;
            } else {
                if (sb.length() > 0)
                    sb.append(" followed by ");
                if (currentMultiplicity > 1) {
                    sb.append(currentMultiplicity);
                    sb.append(' ');
                }
                sb.append(getModeName( currentRTYPcode, currentMultiplicity));
                currentMultiplicity = 1;
                currentRTYPcode = RTYPdigits[i];
            }
        }
        // Flushes the last group, which the loop never writes out; an empty digit array yields "".
        if (currentMultiplicity > 0) {
            if (sb.length() > 0)
                sb.append(" followed by ");
            if (currentMultiplicity > 1) {
                sb.append(currentMultiplicity);
                sb.append(' ');
            }
            sb.append(getModeName( currentRTYPcode, currentMultiplicity));
        }
        return sb.toString();        
    }

    /**
     * Returns an abbreviated symbol for the given decay type, using
     * unicode symbols if requested.
     */
    private static String getModeSymbol( int RTYPpart, boolean unicode) {
        switch ( RTYPpart) {
        case 0: // gamma decay
            return unicode ? "\u03b3" : "G";
        case 1:
            return unicode ? "\u03b2-" : "B-";
        case 2:
            return unicode ? "\u03b5/\u03b2+" : "EC/B+";
        case 3: // IT
            return "IT";
        case 4: // alpha decay
            return unicode ? "\u03b1" : "A";
        case 5: // neutron emission
            return "n";
        case 6: // Spontaneous fission
            return "SF";
        case 7: // proton emission
            return "p";
        case 10: // unknown
            return "?";
        default:
            return Integer.toString( RTYPpart);
        }
    }

    /**
     * Returns a abbreviated, unicode version of the given decay
     * mode(s).
     */
    public String getSymbol() {
        return getSymbol( true);
    }

    /**
     * Returns a abbreviated version of the given decay mode(s), using
     * unicode symbols if requested.
     */
    public String getSymbol( boolean unicode) {
        // Same grouping as getLongName, with comma separators, e.g. {5,5,1} gives "2n,β-".
        StringBuffer sb = new StringBuffer();
        int currentMultiplicity = 0;
        int currentRTYPcode = -1;
        for ( int i = 0; i < RTYPdigits.length; i++) { 
            if (currentMultiplicity == 0) {
                currentRTYPcode = RTYPdigits[i];
                currentMultiplicity = 1;
            } else if (RTYPdigits[i] == currentRTYPcode) {
                currentMultiplicity++;
            } else {
                if (sb.length() > 0)
                    sb.append(',');
                if (currentMultiplicity > 1) {
                    sb.append(currentMultiplicity);
                }
                sb.append(getModeSymbol( currentRTYPcode, unicode));
                currentMultiplicity = 1;
                currentRTYPcode = RTYPdigits[i];
            }
        }
        if (currentMultiplicity > 0) {
            if (sb.length() > 0)
                sb.append(',');
            if (currentMultiplicity > 1) {
                sb.append(currentMultiplicity);
            }
            sb.append(getModeSymbol( currentRTYPcode, unicode));
        }
        return sb.toString();
    }

    /**
     * Computes and return the daughter material for the given parent,
     * according to the decay type(s), or null if it cannot be determined.
     */
    public IsotopeMaterialId getProduct( MaterialId parentId) {

        // only isotope materials can be handled
        if (parentId.getType() != MaterialId.ISOTOPIC)
            return null;

        IsotopeMaterialId id = (IsotopeMaterialId) parentId;

        Integer[] zVariations = new Integer[RTYPdigits.length];
        Integer[] nVariations = new Integer[RTYPdigits.length];
        
        // All deltas are checked before any are applied, so a single unknown step (SF or code 10)
        // makes the whole product null.
        for ( int i = 0; i < RTYPdigits.length; i++) { 
            // Digits 8 and 9, or any other unlisted code, throw RuntimeException here rather than
            // giving null.
            zVariations[i] = getDecayZ( RTYPdigits[i]);
            nVariations[i] = getDecayN( RTYPdigits[i]);
            if ((zVariations[i] == null) || (nVariations[i] == null))
                return null;
        }

        int productZ = id.getZ();
        int productN = id.getN();
        for ( int i = 0; i < RTYPdigits.length; i++) {
            productZ += zVariations[i].intValue();
            productN += nVariations[i].intValue();
        }

        // The daughter uses RFS as its state; with an empty digit array the parent Z and N are
        // returned unchanged.
        return new IsotopeMaterialId( productZ, productN, RFS);
    }    

    /**
     * Returns the number to add to the n of the parent nucleus to get
     * the n of the daughter nucleus, or null if the n is unknown.
     */
    private static Integer getDecayN(int rtypPart) {
        switch ( rtypPart) {
        case 10:
            return null;
        case 0:
            return new Integer(0);
        case 1:
            return new Integer(-1);
        case 2:
            return new Integer(1);
        case 3:
            return new Integer(0);
        case 4:
            return new Integer(-2);
        case 5:
            return new Integer(-1);
        case 6:
            return null; // SF
        case 7:
            return new Integer(0);
        default:
            throw new RuntimeException( "getDecayN(decayType = " + rtypPart + ") : unknown type !");
        }
    }


    /**
     * Returns the number to add to the z of the parent nucleus to get
     * the z of the daughter nucleus, or null if the z is unknown.
     */
    private static Integer getDecayZ( int rtypPart) {
        switch ( rtypPart) {
        case 0:
            return new Integer(0);
        case 1:
            return new Integer(1);
        case 2:
            return new Integer(-1);
        case 3:
            return new Integer(0);
        case 4:
            return new Integer(-2);
        case 5:
            return new Integer(0);
        case 6:
            return null; // SF
        case 7:
            return new Integer(-1);
        case 10:
            return null; // unknown mode
        default:
            throw new RuntimeException("getDecayZ(decayType = " + rtypPart + ") : unknown type !");
        }
    }

    /**
     * returns the formatted branching and error.
     */
    public String getFormattedBranchingRatio() {
        StringBuffer sb = new StringBuffer();
        sb.append(BR);
        // The error is shown only when it is positive; a zero or negative deltaBR is left out.
        if ( deltaBR.signum() > 0) {
            sb.append(" +/- ");
            sb.append(deltaBR);
        }
        return sb.toString();
    }
    
    /**
     * @return the Q value and error, in MeV.
     */
    public String getFormattedDecayEnergy() {
        StringBuffer sb = new StringBuffer();
        // Q is stored in eV; shifting by -6 gives MeV, e.g. 5.3E6 eV becomes 5.3 MeV.
        sb.append(Q.scaleByPowerOfTen(-6));
        sb.append(" MeV");
        if ( deltaQ.signum() > 0) {
            sb.append(" +/- ");
            sb.append(deltaQ.scaleByPowerOfTen(-6));
            sb.append(" MeV");
        }
        return sb.toString();
    }
}
