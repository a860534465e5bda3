/*
 * Formats byte counts as short readable strings with binary units, and builds a free/total/max
 * memory summary for the running JVM. formatBytesCount picks the largest unit the magnitude
 * reaches and prints at most two decimals through a lazily created shared DecimalFormat.
 */
package org.brametro.tools;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class BytesToolbox {

    private static final double KB = 1024.0;
    private static final double MB = KB * KB;
    private static final double GB = KB * KB * KB;

    private BytesToolbox() {}

    public static String formatBytesCount(final long bytes) {
        StringBuffer sb = new StringBuffer();
        long b = bytes;
        // Negative counts get a "- " prefix and are then formatted by magnitude, e.g. -2048 gives
        // "- 2KB".
        if (bytes < 0) {
            sb.append("- ");
            b = -bytes;
        }
        // Units are powers of 1024: 1536 bytes gives 1.5KB, while values below 1024 print as a
        // whole number followed by B.
        if (b >= GB) {
            sb.append(getDecimalFormat().format(b/GB));
            sb.append("GB");
            return sb.toString();
        }
        if (b >= MB) {
            sb.append(getDecimalFormat().format(b/MB));
            sb.append("MB");
            return sb.toString();
        }
        if (b >= KB) {
            sb.append(getDecimalFormat().format(b/KB));
            sb.append("KB");
            return sb.toString();
        }
        sb.append(Long.toString(b));
        sb.append("B");
        return sb.toString();
    }


    private static DecimalFormat decimalFormat = null;
    private static DecimalFormat getDecimalFormat() {
        if (decimalFormat == null) {
            DecimalFormatSymbols symb = new DecimalFormatSymbols();
            symb.setDecimalSeparator('.');
            // The decimal separator is forced to '.' whatever the default locale; the pattern
            // drops trailing zeros and keeps at most two fraction digits.
            decimalFormat = new DecimalFormat("#####0.##", symb);
        }
        return decimalFormat;
    }

    public static String getMemoryString() {
        StringBuffer sb = new StringBuffer();
        Runtime r = Runtime.getRuntime();
        sb.append(new StringBuffer().append(formatBytesCount(r.freeMemory())).append(" free").toString());
        sb.append(" / ");
        sb.append(new StringBuffer().append(formatBytesCount(r.totalMemory())).append(" total").toString());

        // Only a positive result from this call is appended as the max part.
        long maxMemory = Java14Helper.Runtime_maxMemory();
        if (maxMemory > 0) {
            sb.append(new StringBuffer().append(" / ").append(formatBytesCount(maxMemory)).append(" max").toString());
        }

        return sb.toString();
    }
}
