/*
 * Defines non-SI and commonly used units as static constants. Each is either built as a NamedUnit
 * from a name, a symbol, a coefficient and factors over SI units or earlier constants, or looked
 * up by its symbol from the Units registry. The class only holds these constants.
 */
package janus.math.units;

import janus.math.bd.BigDecimal;

/**
 * commonly used units (SI units are in the SIUnit class)
 *
 */
public class CommonUnit {

    public static final long serialVersionUID = 5350643909130537284L;
    
    /****************************************************/
    /*                 Non-SI angle                     */
    /****************************************************/
    public static final Unit ARC_SECOND = new NamedUnit("arc second","\"",new BigDecimal("4.8481368111E-6"),new Factor[]{new Factor(SIUnit.RADIAN,1)});
    /**
     * Static finals are initialized in textual order, so ARC_SECOND must stay above this line and
     * ARC_MINUTE above DEGREE, or a null unit would reach the Factor. Chained, a degree is 60 × 60
     * = 3600 arc seconds.
     */
    public static final Unit ARC_MINUTE = new NamedUnit("arc minute", "'", new BigDecimal("60"), new Factor[]{new Factor(CommonUnit.ARC_SECOND,1)});
    public static final Unit DEGREE = new NamedUnit("angular degree", "\u00b0", new BigDecimal("60"), new Factor[]{new Factor(CommonUnit.ARC_MINUTE,1)});
    
    /****************************************************/
    /*                 Non-SI length                    */
    /****************************************************/
    public static final Unit ANGSTROM = Units.getInstance().getFromSymbol("\u00c5");
    /**
     * Each of these is declared as a plain multiple of METER to the first power; for example,
     * CENTIMETER is 0.01 × m and MILLIMETER is 0.001 × m.
     */
    public static final Unit FERMI = new NamedUnit("fermi", "fm", new BigDecimal("1E-15"), new Factor[]{new Factor(SIUnit.METER,1)});
    public static final Unit CENTIMETER = new NamedUnit("centimeter", "cm", new BigDecimal("0.01"), new Factor[]{new Factor(SIUnit.METER,1)});
    public static final Unit MILLIMETER = new NamedUnit("millimeter", "mm", new BigDecimal("0.001"), new Factor[]{new Factor(SIUnit.METER,1)});
    public static final Unit MICRON = new NamedUnit("micron", "\u03BCm", new BigDecimal("1E-6"), new Factor[]{new Factor(SIUnit.METER,1)});
    
    /****************************************************/
    /*            Non-SI electric charge                */
    /****************************************************/
    public static final Unit AMPERE_HOUR = new NamedUnit("ampere-hour", "Ah", new BigDecimal("3600"), new Factor[]{new Factor(SIUnit.AMPERE,1), new Factor(SIUnit.SECOND,1)});

    /****************************************************/
    /*                 Electric charge                  */
    /****************************************************/
    public static final Unit COULOMB = Units.getInstance().getFromSymbol("C");

    /****************************************************/
    /*                 Activity                         */
    /****************************************************/
    public static final Unit BECQUEREL = Units.getInstance().getFromSymbol("Bq");
    public static final Unit CURIE = Units.getInstance().getFromSymbol("Ci");
    
    /**
     * Private, so the constants are reached only through the class and no instance can be made.
     */
    private CommonUnit() {
        // prevent instantiation
    }
}
