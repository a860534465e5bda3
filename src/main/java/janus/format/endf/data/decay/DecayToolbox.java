package janus.format.endf.data.decay;

import janus.math.bd.BigDecimal;

/**
 * <code>DecayToolbox</code> gathers utility functions.
 */

public class DecayToolbox  implements DecayConstants {

    /**
     * Spins under this limit are considered unknown.
     */
    private static double SPIN_UNKNOWN_LIMIT = -10.0;
    
    /**
     * Returns a short string composed of the spin and parity
     * given as parameters, e.g. 3+, 7/2-, 5/2±.
     *
     * @param spin a <code>BigDecimal</code> value
     * @param parity an <code>int</code> value
     */
    public static String getFormattedSpinParityShort( BigDecimal spin,
                                                      int parity) {
        StringBuffer sb = new StringBuffer();

        // Unknown spin together with parity 0 gives the single word "Unkn".
        if (( parity == 0) &&
            ( spin.doubleValue() < SPIN_UNKNOWN_LIMIT)) {
            return "Unkn";
        }
        
        // spin, e.g. 3/2
        if (spin.doubleValue() < SPIN_UNKNOWN_LIMIT) {
            sb.append("?");
        } else {
            BigDecimal TWO = new BigDecimal("2");
            BigDecimal spin2 = spin.multiply(TWO);
            // Doubling the spin tests for a half-integer: for spin 3.5, 7 / 2 leaves a remainder
            // of 1, giving "7/2". Any other fraction is printed as a decimal.
            BigDecimal[] qr = spin2.divideAndRemainder(TWO);

            if (qr[1].signum() == 0) { // spin is integer
                sb.append( spin.intValueExact());
            } else if (qr[1].compareTo(BigDecimal.ONE)==0) { // remainder is 1
                sb.append( spin2.intValueExact());
                sb.append("/2");
            } else { 
                sb.append(spin.toString());
            }
        }

        // parity
        switch ( parity) {
            case -1:
                sb.append("-");
                break;
            case 1:
                sb.append("+");
                break;
            default:
                // Any parity other than 1 or -1 is shown as ±.
                sb.append("±");
        }

        return sb.toString();
    }

}
