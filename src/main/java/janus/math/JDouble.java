package janus.math;

/**
 * Parsing of doubles, in the same way on every Java version the program runs on.
 */
public class JDouble {

    /**
     * No instance need to be built.
     */
    private JDouble() {
    }

    /**
     * Surrounding blanks are ignored, e.g. " 1.5e3 " gives 1500.
     * @throws NumberFormatException if the text is no number
     */
    public static double parseDouble(String s) throws NumberFormatException {
        // Delegates to the platform parser, so "NaN", "Infinity" and a trailing "d" or "f" are
        // accepted too.
        return Double.parseDouble(s);
    }

    /**
     * The same as {@link #parseDouble(String)}, wrapped in a Double.
     */
    public static Double Double(String s) throws NumberFormatException {
        return new Double(parseDouble(s));
    }
}
