package janus.format.easy;

import janus.math.bd.BigDecimal;
import janus.math.bd.BigInteger;

import org.brametro.tools.StringToolbox;

/** defines how numerical values should be represented in EASY files
 */
public class EASYNumericalFormat {
    
    private static final String DIGITS="0123456789";
    
    /**
     * Formats a value in scientific notation (sign, mantissa, exponent), rounding half to even.
     */
    public static String formatBigDecimal(BigDecimal bd, int length, int nbExponentDigits) {
        
        // The width is sign + digit + '.' + fraction + 'E' + exponent sign + exponent digits =
        // fraction + exponent digits + 5. For example, length 11 with 2 exponent digits gives 4
        // fractional digits, as in " 1.2346E+03".
        int nbFractionalDigits = length-nbExponentDigits-5;
        if (nbFractionalDigits<=0)
            throw new IllegalArgumentException("length too small, length must be >= 5+exponentsDigits");
        // Any zero, whatever its scale, gets the fixed all-zero mantissa and exponent.
        if (bd.signum()==0) {
            StringBuffer sb = new StringBuffer();
            sb.append(" 0.");
            for(int i=0; i<nbFractionalDigits; i++)
                sb.append('0');
            sb.append("E+");
            for(int i=0; i<nbExponentDigits; i++)
                sb.append('0');
            return( sb.toString() );
        }
        BigInteger uv = bd.unscaledValue();
        boolean neg = uv.signum()<0;
        String sdigits = neg ? uv.negate().toString() : uv.toString();
        int ndigits = sdigits.length();
        int s = bd.scale();
        // For example, unscaled 123456 with scale 2 (1234.56) gives e = -2 + 5 = 3, so the value
        // prints as 1.23456E+03.
        int e = -s +(ndigits-1);
        StringBuffer sb = new StringBuffer();
        if (sdigits.length()>(nbFractionalDigits+1)) {
            //Exact predicate would be ndigits>nbFractionalDigits, but we keep one digit to round
            int lastKeptDigit = sdigits.charAt(nbFractionalDigits)-'0';
            // Half-to-even rounding: on an exact half, inc starts at 1 only when the last kept
            // digit is odd.
            int inc = lastKeptDigit%2;
            //true up/down (see below) may induce up rounding
            int discardedDigit = sdigits.charAt(nbFractionalDigits+1)-'0';
            if (discardedDigit<5) {
                //discard it -> down rounding
                inc=0;
            } else if (discardedDigit<=5) {                    
                //is the remaining part = 0 -> true up/down rounding
                int i=nbFractionalDigits+2;
                for(;i<sdigits.length();i++) {
                    int nextDigit = sdigits.charAt(i)-'0';
                    if (nextDigit>0) {
                        //up rounding
                       inc=1;
                       break;
                    }
                }
            } else {
                //definitely up rounding
                inc=1;
            }
            // The carry moves from right to left. If it runs past the leading digit, the mantissa
            // becomes 1.000... and the exponent rises, so 9.9996 with 3 fractional digits becomes
            // 1.000E+01.
            for(int i=nbFractionalDigits; i>=0; i--) {
                int digit = sdigits.charAt(i)-'0';
                digit+=inc;
                inc=0;
                if (digit>9) {
                    digit=0;
                    inc=1;
                }
                //update first digit mantissa
                if ((i==0) && (inc>0)) {
                    digit=1;
                    e++;
                }
                sb.append(DIGITS.charAt(digit));
                if (i==1) {
                    //digits are appended backwards -> reverse at the end
                    sb.append('.');
                }
            }
            // The sign is appended last because the buffer is built backwards and then reversed.
            sb.append(neg ? '-' : ' ');
            //invert string
            sb.reverse();
        } else {
            // The value fits without rounding and is right-padded with zeros, so 2.5 with 4
            // fractional digits gives " 2.5000E+00".
            sb.append(neg ? '-' : ' ');
            sb.append(sdigits.charAt(0));
            sb.append('.');
            for(int i=1; i<sdigits.length(); i++)
                sb.append(sdigits.charAt(i));
            for(int i=sdigits.length(); i<=nbFractionalDigits; i++)
                sb.append('0');                
        }
        sb.append('E');
        String se = StringToolbox.rightJustisfy(Math.abs(e), nbExponentDigits, '0');
        sb.append(e>=0 ? '+' : '-');
        sb.append(se);
        return(sb.toString());             
    }
}
