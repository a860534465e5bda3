/*
 * Holds shared Unit constants for the SI base units plus radian and steradian, each fetched once
 * by symbol from the Units singleton when the class is initialized; the private constructor
 * prevents instances.
 */
package janus.math.units;

/**
 * Commonly used SI units
 */
public class SIUnit
{

    public static final long serialVersionUID = 5350643909130537284L;

	public static final Unit METER = Units.getInstance().getFromSymbol("m");
    public static final Unit KILOGRAM = Units.getInstance().getFromSymbol("kg");
    public static final Unit SECOND = Units.getInstance().getFromSymbol("s");
    public static final Unit AMPERE = Units.getInstance().getFromSymbol("A");
    public static final Unit KELVIN = Units.getInstance().getFromSymbol("K");
    public static final Unit MOLE = Units.getInstance().getFromSymbol("mol");
    public static final Unit CANDELA = Units.getInstance().getFromSymbol("cd");
    public static final Unit RADIAN = Units.getInstance().getFromSymbol("r");
    public static final Unit STERADIAN = Units.getInstance().getFromSymbol("sr");



    private SIUnit()
    {
    }
}
