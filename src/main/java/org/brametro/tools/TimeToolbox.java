/*
 * Converts durations between seconds and named units and renders them as text. convertInto divides
 * by the unit_value entry picked by a *_UNIT index, getSignificantUnit picks that index from a
 * value in seconds, and the two getFormatted methods combine them with a DoubleFormat and a unit
 * label. formatTime works on whole milliseconds instead, writing days, hours, minutes and seconds
 * from the largest one reached. getCurrentDateStamp formats the current time through one shared
 * formatter, and parseUnit maps unit symbols to their length in seconds.
 */
package org.brametro.tools;

import java.util.Calendar;

/**
 * Time utilities.
 */
public class TimeToolbox
{
    private TimeToolbox()
    {
    }

    // ------------------------------------------------------------------
    // Time conversions
    // ------------------------------------------------------------------

    /** 1 milliseconds, in [s]. */
    public final static double MILLISECOND = 1.0E-3;

    /** 1 second, in [s]. */
    public final static double SECOND = 1.0;

    /** 1 minute, in [s]. */
    public final static double MINUTE = 60.0;

    /** 1 hour, in [s]. */
    public final static double HOUR = 3600.0;

    /** 1 day, in [s]. */
    public final static double DAY = 86400.0;

    /** 1 year, in [s]. */
    public final static double YEAR = 3.1556925974678400e+7;

    /** milliseconds unit. */
    public final static int MILLISECOND_UNIT = 0;

    /** seconds unit. */
    public final static int SECOND_UNIT = 1;

    /** minutes unit. */
    public final static int MINUTE_UNIT = 2;

    /** hours unit. */
    public final static int HOUR_UNIT = 3;

    /** days unit. */
    public final static int DAY_UNIT = 4;

    /** years unit. */
    public final static int YEAR_UNIT = 5;

    /** Basic unit representation for conversion between time units. */
    private final static double[] unit_value = {
        MILLISECOND,
        SECOND,
        MINUTE,
        HOUR,
        DAY,
        YEAR};

    /** Convert a time, given in [s], into a time unit : [s], [h], etc... */
    public static double convertInto(double seconds, int unit)
    {
        // unit indexes unit_value, whose order must match the *_UNIT constants, from 0 for
        // milliseconds to 5 for years; any other value throws ArrayIndexOutOfBoundsException.
        // convertInto(7200, HOUR_UNIT) is 2.0.
        return seconds / unit_value[unit];
    }

    public static String formatTime(long milliseconds)
    {
        // Milliseconds are shown only for durations under 30 s on either side of zero: 12345 gives
        // "12s345ms" while 45000 gives "45s".
        boolean displayMs = Math.abs(milliseconds) < 30000;
        return formatTime(milliseconds, displayMs);
    }

    public static String formatTime(long milliseconds, boolean displayMs)
    {
        StringBuffer sb = new StringBuffer();
        if (milliseconds < 0)
        {
            // The sign is written once as "- ", and the rest is formatted from the absolute value.
            sb.append("- ");
            milliseconds = -milliseconds;
        }
        long second = 1000;
        long minute = 60 * second;
        long hour = 60 * minute;
        long day = 24 * hour;
        // Once a larger unit is written, every smaller unit down to seconds follows, even when
        // zero, with minutes and seconds padded to two digits; hours and milliseconds are never
        // padded. 90061001 with displayMs true gives "1 day 1h01min01s1ms".
        boolean addFollowings = false;
        if (milliseconds >= day)
        {
            long days = milliseconds / day;
            // The singular "day" is used only for exactly one day.
            sb.append(days).append(" day").append(days > 1 ? "s" : "").append(" ");
            milliseconds = milliseconds % day;
            addFollowings = true;
        }
        if (addFollowings || milliseconds >= hour)
        {
            sb.append(milliseconds / hour).append("h");
            milliseconds = milliseconds % hour;
            addFollowings = true;
        }
        if (addFollowings || milliseconds >= minute)
        {
            long minutes = milliseconds / minute;
            if (addFollowings)
            {
                if (minutes < 10)
                {
                    sb.append('0');
                }
            }
            sb.append(minutes).append("min");
            milliseconds = milliseconds % minute;
            addFollowings = true;
        }
        if (addFollowings || milliseconds >= second)
        {
            long seconds = milliseconds / second;
            if (addFollowings)
            {
                if (seconds < 10)
                {
                    sb.append('0');
                }
            }
            sb.append(seconds).append("s");
            milliseconds = milliseconds % second;
            addFollowings = true;
        }
        // When no unit was reached and displayMs is false, as for 0 or 500 with that flag, the
        // result is an empty string.
        if (displayMs)
        {
            sb.append(milliseconds).append("ms");
        }
        return sb.toString();
    }

    public static String formatTimeElapsed(long startMillis, long stopMillis)
    {
        // A stop before the start gives a negative duration, printed with a leading "- ".
        return formatTime(stopMillis - startMillis);
    }

    /**
     * One instance serves all callers; the quoted h, m and s are literal letters, so the stamp has
     * no spaces or colons and ends in milliseconds.
     */
    private static final ThreadSafeSimpleDateFormat timestampDateFormat = new ThreadSafeSimpleDateFormat(
        "yyyy-MM-dd_HH'h'mm'm'ss's'SSS");

    public static String getCurrentDateStamp()
    {
        // Calendar.getInstance gives the current time in the default time zone.
        Calendar current = Calendar.getInstance();
        return timestampDateFormat.format(current.getTime());
    }

    public static String getFormattedTime(double seconds)
    {
        // The value is expressed in the unit getSignificantUnit picks, so 5400 s becomes 1.5
        // before formatting and is labelled in hours.
        int unit = getSignificantUnit(seconds);
        double value = convertInto(seconds, unit);
        DoubleFormat df = new DoubleFormat(DoubleFormat.MODE_STANDARD, 5);
        switch (unit)
        {
        case MILLISECOND_UNIT:
            return new StringBuffer().append(df.format(value)).append(" millisecond").toString();
        case SECOND_UNIT:
            return new StringBuffer().append(df.format(value)).append(" seconds").toString();
        case MINUTE_UNIT:
            return new StringBuffer().append(df.format(value)).append(" minutes").toString();
        case HOUR_UNIT:
            return new StringBuffer().append(df.format(value)).append(" hours").toString();
        case DAY_UNIT:
            return new StringBuffer().append(df.format(value)).append(" days").toString();
        case YEAR_UNIT:
            return new StringBuffer().append(df.format(value)).append(" years").toString();
        }
        return "Unknown time unit !";
    }

    public static String getFormattedTimeShort(double seconds)
    {
        // Same unit choice as getFormattedTime, with short unit symbols.
        int unit = getSignificantUnit(seconds);
        double value = convertInto(seconds, unit);
        DoubleFormat df = new DoubleFormat(DoubleFormat.MODE_STANDARD, 5);
        switch (unit)
        {
        case MILLISECOND_UNIT:
            return new StringBuffer().append(df.format(value)).append(" ms").toString();
        case SECOND_UNIT:
            return new StringBuffer().append(df.format(value)).append(" s").toString();
        case MINUTE_UNIT:
            return new StringBuffer().append(df.format(value)).append(" min").toString();
        case HOUR_UNIT:
            return new StringBuffer().append(df.format(value)).append(" hr").toString();
        case DAY_UNIT:
            return new StringBuffer().append(df.format(value)).append(" d").toString();
        case YEAR_UNIT:
            return new StringBuffer().append(df.format(value)).append(" yr").toString();
        }
        return "Unknown time unit !";
    }

    /** Return the most "human readable" time unit,
     * for a time value in [s].<br>
     * This method could be used with convertInto to
     * get a human readable time representation.
     */
    public static int getSignificantUnit(double seconds)
    {
        // Each test divides by the next larger unit, so the unit chosen is the largest one the
        // value reaches at least once: 59 s stays in seconds and 60 s becomes minutes. Zero,
        // negative values and anything under 1 s fall into milliseconds, and a year or more into
        // years.
        if (seconds / SECOND < 1.0)
        {
            return MILLISECOND_UNIT;
        }
        if (seconds / MINUTE < 1.0)
        {
            return SECOND_UNIT;
        }
        if (seconds / HOUR < 1.0)
        {
            return MINUTE_UNIT;
        }
        if (seconds / DAY < 1.0)
        {
            return HOUR_UNIT;
        }
        if (seconds / YEAR < 1.0)
        {
            return DAY_UNIT;
        }
        return YEAR_UNIT;
    }

    public static double parseUnit(String unit) throws IllegalArgumentException
    {
        // Input is trimmed and matched without regard to case, so " H " gives HOUR (3600.0) and
        // "MS" means milliseconds; the result is the unit's length in seconds.
        String tmp = unit.trim();
        // Year multiples use SI prefixes from k (1.0E+3) to Y (1.0E+24) times YEAR; since case is
        // ignored, "my" also reads as a million years.
        if (tmp.equalsIgnoreCase("Yy")) return YEAR * 1.0E+24;
        if (tmp.equalsIgnoreCase("Zy")) return YEAR * 1.0E+21;
        if (tmp.equalsIgnoreCase("Ey")) return YEAR * 1.0E+18;
        if (tmp.equalsIgnoreCase("Py")) return YEAR * 1.0E+15;
        if (tmp.equalsIgnoreCase("Ty")) return YEAR * 1.0E+12;
        if (tmp.equalsIgnoreCase("Gy")) return YEAR * 1.0E+9;
        if (tmp.equalsIgnoreCase("My")) return YEAR * 1.0E+6;
        if (tmp.equalsIgnoreCase("ky")) return YEAR * 1.0E+3;
        if (tmp.equalsIgnoreCase("y")) return YEAR;
        if (tmp.equalsIgnoreCase("d")) return DAY;
        if (tmp.equalsIgnoreCase("h")) return HOUR;
        if (tmp.equalsIgnoreCase("m")) return MINUTE;
        if (tmp.equalsIgnoreCase("s")) return SECOND;
        if (tmp.equalsIgnoreCase("ms")) return MILLISECOND;
        // Microseconds accept the Greek mu, the micro sign or plain "us".
        if (tmp.equalsIgnoreCase("\u03BCs") || tmp.equalsIgnoreCase("\u00B5s") || tmp.equalsIgnoreCase("us"))
        {
            return 1.0E-6;
        }
        // Below micro, n, p, f, a, z and y step down by 1.0E-3 each, from 1.0E-9 to 1.0E-24.
        if (tmp.equalsIgnoreCase("ns")) return 1.0E-9;
        if (tmp.equalsIgnoreCase("ps")) return 1.0E-12;
        if (tmp.equalsIgnoreCase("fs")) return 1.0E-15;
        if (tmp.equalsIgnoreCase("as")) return 1.0E-18;
        if (tmp.equalsIgnoreCase("zs")) return 1.0E-21;
        if (tmp.equalsIgnoreCase("ys")) return 1.0E-24;
        // Unrecognised text throws IllegalArgumentException quoting the argument as given, before
        // trimming; a null argument fails earlier, with NullPointerException at trim.
        throw new IllegalArgumentException(new StringBuffer().append("Unknown time unit : [").append(unit).append("]").toString());
    }
}
