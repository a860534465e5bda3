/*
 * Color helpers: hex strings for a color, a normalized RGB distance, a black-or-white contrast
 * choice, a washed-out variant, and interpolation along a piecewise gradient. The two-bound
 * rgbGradient overloads wrap their endpoints into arrays and delegate to the array version, with
 * gray as the NaN color.
 */
package org.brametro.tools;

import java.awt.Color;
import java.util.Arrays;

public class ColorToolbox {

    private ColorToolbox() {}

    /**
     * Each channel becomes two lowercase hex digits, zero-padded, and alpha is ignored, e.g. red
     * 10, green 255, blue 0 gives #0aff00.
     */
    public static String code(final Color c) {
        String redStr = Integer.toHexString(c.getRed());
        if (redStr.length() == 1) {
            redStr = new StringBuffer().append("0").append(redStr).toString();
        }
        String greenStr = Integer.toHexString(c.getGreen());
        if (greenStr.length() == 1) {
            greenStr = new StringBuffer().append("0").append(greenStr).toString();
        }
        String blueStr = Integer.toHexString(c.getBlue());
        if (blueStr.length() == 1) {
            blueStr = new StringBuffer().append("0").append(blueStr).toString();
        }
        return new StringBuffer().append("#").append(redStr).append(greenStr).append(blueStr).toString();
    }


    /**
     * Euclidean distance between the colors in the unit RGB cube divided by sqrt(3), the
     * black-to-white distance, so the result runs from 0 for equal colors to 1 for black against
     * white.
     */
    public static double computeVariation(final Color c1, final Color c2) {
        double r1 = c1.getRed() / 255.0;
        double r2 = c2.getRed() / 255.0;
        double g1 = c1.getGreen() / 255.0;
        double g2 = c2.getGreen() / 255.0;
        double b1 = c1.getBlue() / 255.0;
        double b2 = c2.getBlue() / 255.0;
        return Math.sqrt( (r2-r1)*(r2-r1) + (g2-g1)*(g2-g1) + (b2-b1)*(b2-b1) )
                / Math.sqrt(3.0);
    }

    public static Color getContrastColor(final Color background) {
        // Get brightness on scale from 0 to 1
        if (background == null) {
            return null;
        }
        // Weighted brightness from channels scaled to 0..1; below 0.5 the background counts as
        // dark and white is returned, e.g. pure red scores 0.3.
        float bnw = 0.3f * ((float)background.getRed()/255f)
                  + 0.59f * ((float)background.getGreen()/255f)
                  + 0.11f * ((float)background.getBlue()/255f);
        if (bnw < 0.5f) {
            return Color.white;
        }
        return Color.black;
    }

    public static Color getGrayColor(final Color c) {
        int r = c.getRed();
        int g = c.getGreen();
        int b = c.getBlue();
        int gray = 250;
        // Each channel moves two thirds of the way toward 250 with integer division, e.g. black
        // (0,0,0) becomes (166,166,166).
        int r1 = (r + 2 * gray) / 3;
        int g1 = (g + 2 * gray) / 3;
        int b1 = (b + 2 * gray) / 3;
        Color result = new Color(r1, g1, b1);
        return result;
    }

    public static Color rgbGradient(final double min, final Color minColor, final double max, final Color maxColor, final double value) {
        return rgbGradient(new double[]{min, max}, new Color[]{minColor, maxColor}, Color.GRAY, value, false);
    }

    public static Color rgbGradient(final double min, final Color minColor, final double max, final Color maxColor, final double value, final boolean logScale) {
        return rgbGradient(new double[]{min, max}, new Color[]{minColor, maxColor}, Color.GRAY, value, logScale);
    }

    /**
     * Bounds must be ascending for the binary search, with one color per bound.
     */
    public static Color rgbGradient(final double[] bounds, final Color[] colors, final Color nanColor, final double value, final boolean logScale) {
        if (bounds.length < 2) {
            throw new IllegalArgumentException("At least two bounds required");
        }
        if (bounds.length != colors.length) {
            throw new IllegalArgumentException("Bounds/Colors arrays length mismatch");
        }
        if (Double.isNaN(value)) {
            return nanColor;
        }
        // Values at or beyond either end clamp to the first or last color.
        if (value <= bounds[0]) {
            return colors[0];
        }
        if (value >= bounds[bounds.length-1]) {
            return colors[bounds.length-1];
        }
        double min;
        double max;
        Color minColor;
        Color maxColor;
        if (bounds.length > 2) {
            // An exact hit at index i interpolates between bounds i and i+1 with k = 0; the last
            // bound cannot be hit here because larger or equal values already returned. Otherwise
            // binarySearch returns -(insertion point)-1, so -iBound-2 and -iBound-1 are the bounds
            // just below and above value. Example: bounds {0,10,20} and value 15 give iBound -3,
            // selecting 10 and 20.
            int iBound = Arrays.binarySearch(bounds, value);
            if (iBound >= 0) {
                min = bounds[iBound];
                max = bounds[iBound+1];
                minColor = colors[iBound];
                maxColor = colors[iBound+1];
            } else {
                min = bounds[-iBound - 2];
                max = bounds[-iBound - 1];
                minColor = colors[-iBound - 2];
                maxColor = colors[-iBound - 1];
            }
        } else {
            min = bounds[0];
            max = bounds[1];
            minColor = colors[0];
            maxColor = colors[1];
        }
        float k;
        // In log scale k is the position of log(value) between log(min) and log(max), so bounds
        // must be positive; e.g. bounds 1 and 100 with value 10 give k = 0.5, as value 15 between
        // 10 and 20 does linearly.
        if (logScale) {
            k = (float) ((Math.log(value) - Math.log(min)) / (Math.log(max) - Math.log(min)));
        } else {
            k = (float) ((value - min) / (max - min));
        }
        // Components are mixed linearly as sRGB floats in 0..1, and alpha is not carried into the
        // result.
        float[] minComponents = minColor.getRGBColorComponents(null);
        float[] maxComponents = maxColor.getRGBColorComponents(null);
        float[] resultComponents = new float[3];
        for (int i = 0; i < 3; i++) {
            resultComponents[i] = (minComponents[i] * (1f - k)) + (maxComponents[i] * k);
        }
        return new Color(resultComponents[0], resultComponents[1], resultComponents[2]);
    }

    /**
     * Gives the same #rrggbb form as code(), prefixing a zero to any channel below 16.
     */
    public static String toHTMLString(final Color c) {
        String r = Integer.toHexString(c.getRed());
        String g = Integer.toHexString(c.getGreen());
        String b = Integer.toHexString(c.getBlue());
        StringBuffer sb = new StringBuffer();
        sb.append("#");
        if (r.length() <= 1) {
            sb.append("0");
        }
        sb.append(r);
        if (g.length() <= 1) {
            sb.append("0");
        }
        sb.append(g);
        if (b.length() <= 1) {
            sb.append("0");
        }
        sb.append(b);
        return sb.toString();
    }

}
