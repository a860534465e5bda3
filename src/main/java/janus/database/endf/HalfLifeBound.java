package janus.database.endf;

import java.awt.Color;

/**
 * Wraps a half-life in seconds. Instances order by value, and the value maps to a color band.
 */
public class HalfLifeBound implements Comparable {

	public static final double ZERO = 0.;
	public static final double ONE_MINUTE = 60.;
	public static final double ONE_HOUR = 3600.;
	public static final double ONE_DAY = 86400.;
	public static final double TEN_DAYS = 864000.;
	public static final double ONE_HUNDRED_DAYS = 8.64e6;
	/**
	 * About 365.2422 days of 86400 s. It is not one of the color bounds.
	 */
	public static final double ONE_YEAR = 3.15569259747e7;
	public static final double TEN_YEARS = 3.15569259747e8;
	public static final double TEN_THOUSAND_YEARS = 3.15569259747e12;
	/**
	 * Dividing a double by zero gives positive infinity, equal to Double.POSITIVE_INFINITY.
	 */
	public static final double POS_INFINITY = 1. / 0.;

	/**
	 * Upper limits of the color bands, ascending, one per entry of colors. getColor picks the
	 * first bound above the value, so order and equal lengths must be kept.
	 */
	private static final double[] bounds = new double[]{
		ONE_MINUTE,
		ONE_HOUR,
		ONE_DAY,
		TEN_DAYS,
		ONE_HUNDRED_DAYS,
		TEN_YEARS,
		TEN_THOUSAND_YEARS,
		Double.POSITIVE_INFINITY
	};
	private static final Color[] colors = new Color[]{
		Color.white,
		Color.cyan,
		Color.magenta,
		Color.green,
		Color.yellow,
		Color.orange,
		Color.red,
		new Color(200, 100, 0)
	};

	private double value;


	public HalfLifeBound (double seconds) {
		value = seconds;
	}

	public int compareTo (Object o) {
		HalfLifeBound other = (HalfLifeBound) o;
		if (value > other.value) return 1;
		if (value < other.value) return -1;
		return 0;
	}


	/**
	 * Get bounds which are exposed/used in rendering colors.
	 */
	public static double getBound (int boundIndex) {
		return bounds[boundIndex];
	}

	/**
	 * Get the number of colors and bounds.
	 */
	public static int getBoundsNumber () {
		return bounds.length;
	}


	/**
	 * Get the color that corresponds to the half-life in this HalfLifeBound.
	 *
	 * @see #getColor(double)
	 */
	public Color getColor () {
		return getColor(value);
	}

	/**
	 * Get the color that corresponds to the half-life halfLife.
	 * @param halfLife the half-life in seconds for which to get a color.
	 */
	public static Color getColor (double halfLife) {
		// Infinity is below no bound, so the loop would end at bounds.length and index past
		// colors. For example 7200 s is not below 3600 but is below 86400, giving index 2,
		// magenta.
		if (Double.isInfinite(halfLife)) return colors[colors.length - 1];
		int i;
		for (i = 0; i < bounds.length; i++) {
			if (halfLife < bounds[i]) break;
		}
		return colors[i];
	}


	/**
	 * @see #toString()
	 */
	public double getValue () {
		return value;
	}

	/**
	 * Returns this <code>HalfLifeBound</code> as a string.
	 * This is meant to be users output; it tries to be concise, or to stand out
	 * in cases where exact value is not so important.
	 */
	public String toString () {
		// Zero and negative values print "0", and exact matches of the band bounds print a label.
		// Anything else prints seconds, for example ONE_YEAR gives "3.15569259747E7 s".
		if (value <= 0.) return "0";
		if (value == ONE_MINUTE) return "1 minute";
		if (value == ONE_HOUR) return "1 hour";
		if (value == ONE_DAY) return "1 day";
		if (value == TEN_DAYS) return "10 days";
		if (value == ONE_HUNDRED_DAYS) return "100 days";
		if (value == TEN_YEARS) return "10 years";
		if (value == TEN_THOUSAND_YEARS) return "1e5 years";
		if (value == Double.POSITIVE_INFINITY) return "infinity";
		return Double.toString(value) + " s";
	}
}
