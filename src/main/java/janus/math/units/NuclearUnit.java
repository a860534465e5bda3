/*
 * Holds shared Unit constants for nuclear physics, each fetched once by symbol from the Units
 * singleton when this class is first initialized. The class only carries these constants and is
 * not meant to be instantiated.
 */
package janus.math.units;

/**
 * Commonly used nuclear physics units
 */
public class NuclearUnit
{
    public static final long serialVersionUID = 5350643909130537284L;
    
    /**
     * barn = 10^-28 m^2
     */
    public static final Unit BARN = Units.getInstance().getFromSymbol("b");
    /**
     * eV
     */
    public static final Unit ELECTRONVOLT = Units.getInstance().getFromSymbol("eV");
    /**
     * Light speed
     */
    public static final Unit LIGHT_SPEED = Units.getInstance().getFromSymbol("c");
    /**
     * Atomic number
     */
    public static final Unit ATOMIC_NUMBER = Units.getInstance().getFromSymbol("charge");
    /**
     * Mass number
     */
    public static final Unit MASS_NUMBER = Units.getInstance().getFromSymbol("mass");
    /**
     * Decays
     */
    public static final Unit DECAY = Units.getInstance().getFromSymbol("decay");

    /**
     * These count-style units are looked up the same way; symbols are passed verbatim, and each
     * x100 variant uses its own symbol beginning with 100.
     */
    public static final Unit ATOMS = Units.getInstance().getFromSymbol("ATOMS");
    public static final Unit FISSIONS = Units.getInstance().getFromSymbol("FIS");
    public static final Unit FISSIONS_x100 = Units.getInstance().getFromSymbol("100FIS");
    public static final Unit GAMMAS = Units.getInstance().getFromSymbol("GAM");
    public static final Unit INCIDENT_PROJECTILES = Units.getInstance().getFromSymbol("INC");
    public static final Unit INCIDENT_PROJECTILES_x100 = Units.getInstance().getFromSymbol("100INC");
    public static final Unit NEUTRONS = Units.getInstance().getFromSymbol("neutrons");
    public static final Unit NUCLEI = Units.getInstance().getFromSymbol("nuclei");
    public static final Unit PARTICLES = Units.getInstance().getFromSymbol("PRT");
    public static final Unit PRODUCTS = Units.getInstance().getFromSymbol("PRD");
    public static final Unit REACTION = Units.getInstance().getFromSymbol("REAC");
    public static final Unit REACTION_x100 = Units.getInstance().getFromSymbol("100REAC");
    


    /**
     * The private constructor keeps the class a pure holder of constants.
     */
    private NuclearUnit()
    {
    }
}
