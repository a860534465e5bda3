/*
 * Models SI decimal prefixes as a fixed set of shared instances, each carrying a name, a display
 * symbol and a power of ten. A lazily built static map from lower-case name to instance backs
 * lookup by name and the parsing of pipe-separated lists. The public constants are resolved
 * through that lookup during class initialization. Equality, hashing and ordering depend on the
 * power of ten alone. Applying a prefix to a unit wraps the unit in a ScaledUnit unless the power
 * is zero.
 */
package janus.math.units;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Encapsulates SI unit prefixes, e.g. km for kilo-meter.
 * <p>
 * The prefixes supported are:
   <p>
   <center>
   <table border="1">
   <tr><td>yotta<td>Y<td>10^24
   <tr><td>zetta<td>Z<td>10^21
   <tr><td>exa<td>E<td>10^18
   <tr><td>peta<td>P<td>10^15
   <tr><td>tera<td>T<td>10^12
   <tr><td>giga<td>G<td>10^9
   <tr><td>mega<td>M<td>10^6
   <tr><td>kilo<td>k<td>10^3
   <tr><td>hecto<td>h<td>10^2
   <tr><td>deca<td>da<td>10^1
   <tr><td>deci<td>d<td>10^-1
   <tr><td>centi<td>c<td>10^-2
   <tr><td>milli<td>m<td>10^-3
   <tr><td>micro<td>&mu;<td>10^-6
   <tr><td>nano<td>n<td>10^-9
   <tr><td>pico<td>p<td>10^-12
   <tr><td>femto<td>f<td>10^-15
   <tr><td>atto<td>a<td>10^-18
   <tr><td>zepto<td>z<td>10^-21
   <tr><td>yocto<td>y<td>10^-24
   </table>
   </center>
   <p>
 * This class is immutable.
 */
public class Prefix
implements Serializable, Comparable
{
    public static final long serialVersionUID = 5350643909130537284L;

	/**
	 * Each constant calls get, so the first one builds the prefix map; the map is therefore
	 * populated before any other static method of this class can run.
	 */
	public static final Prefix YOCTO = Prefix.get("yocto");
	public static final Prefix ZEPTO = Prefix.get("zepto");
	public static final Prefix ATTO = Prefix.get("atto");
	public static final Prefix FEMTO = Prefix.get("femto");
	public static final Prefix PICO = Prefix.get("pico");
	public static final Prefix NANO = Prefix.get("nano");
	public static final Prefix MICRO = Prefix.get("micro");
	public static final Prefix MILLI = Prefix.get("milli");
	public static final Prefix CENTI = Prefix.get("centi");
	public static final Prefix DECI = Prefix.get("deci");
	public static final Prefix EMPTY = Prefix.get("");
	public static final Prefix DECA = Prefix.get("deca");
	public static final Prefix HECTO = Prefix.get("hecto");
	public static final Prefix KILO = Prefix.get("kilo");
	public static final Prefix MEGA = Prefix.get("mega");
	public static final Prefix GIGA = Prefix.get("giga");
	public static final Prefix TERA = Prefix.get("tera");
	public static final Prefix PETA = Prefix.get("peta");
	public static final Prefix EXA = Prefix.get("exa");
	public static final Prefix ZETTA = Prefix.get("zetta");
	public static final Prefix YOTTA = Prefix.get("yotta");


    /**
     * Prefix name
     */
    private String name;
    /**
     * Prefix string
     */
    private String symbol;
    /**
     * Prefix's power in base 10
     */
    private int power10;
    /**
     * Maps from lowercase prefix name to prefix object.
     */
    private static Map prefixesMap;



    private Prefix(String name, String symbol, int power10)
    {
        this.name = name;
        this.symbol = symbol;
        this.power10 = power10;
        // Registers the instance under its lower-case name; get then stores the same instance
        // under the same key, so each name maps to one object.
        prefixesMap.put(name.toLowerCase(), this);
    }



    /**
     * Synchronized so that the one-time map build cannot run in two threads at once.
     */
    public static synchronized Prefix get(String name)
    {
        if (prefixesMap == null)
        {
            prefixesMap = new HashMap();
            prefixesMap.put("yocto", new Prefix("yocto", "y", -24));
            prefixesMap.put("zepto", new Prefix("zepto", "z", -21));
            prefixesMap.put("atto", new Prefix("atto", "a", -18));
            prefixesMap.put("femto", new Prefix("femto", "f", -15));
            prefixesMap.put("pico", new Prefix("pico", "p", -12));
            prefixesMap.put("nano", new Prefix("nano", "n", -9));
            prefixesMap.put("micro", new Prefix("micro", "\u03bc", -6)); // mu symbol
            prefixesMap.put("milli", new Prefix("milli", "m", -3));
            prefixesMap.put("centi", new Prefix("centi", "c", -2));
            prefixesMap.put("deci", new Prefix("deci", "d", -1));
            prefixesMap.put("", new Prefix("", "", 0)); // Singular/no prefix
            prefixesMap.put("deca", new Prefix("deca", "da", 1));
            prefixesMap.put("hecto", new Prefix("hecto", "h", 2));
            prefixesMap.put("kilo", new Prefix("kilo", "k", 3));
            prefixesMap.put("mega", new Prefix("mega", "M", 6));
            prefixesMap.put("giga", new Prefix("giga", "G", 9));
            prefixesMap.put("tera", new Prefix("tera", "T", 12));
            prefixesMap.put("peta", new Prefix("peta", "P", 15));
            prefixesMap.put("exa", new Prefix("exa", "E", 18));
            prefixesMap.put("zetta", new Prefix("zetta", "Z", 21));
            prefixesMap.put("yotta", new Prefix("yotta", "Y", 24));
        }

        // Compare lower-case names
        String key = name.trim().toLowerCase();
        // Lookup trims and lower-cases the argument, so " Kilo " finds kilo; an unknown name
        // throws IllegalArgumentException rather than returning null.
        if (prefixesMap.containsKey(key))
        {
            return (Prefix)prefixesMap.get(key);
        }

        throw new IllegalArgumentException(
            "Unknown prefix [" + name + "]");
    }



    public boolean equals(Object obj)
    {
        if (obj == this) return true;
        if (!(obj instanceof Prefix)) return false;
        Prefix other = (Prefix)obj;
        // Prefixes are equal when their powers of ten are equal; names and symbols are not
        // compared.
        return power10 == other.power10;
    }



    public int hashCode()
    {
        return power10;
    }



    public int compareTo(Object o)
    {
        Prefix other = (Prefix)o;
        // Orders by power of ten, so milli (-3) sorts before kilo (3).
        if (power10 < other.power10) return -1;
        if (power10 > other.power10) return 1;
        return 0;
    }



    public String getName()
    {
        return name;
    }



    public int getPower10()
    {
        return power10;
    }



    public String getSymbol()
    {
        return symbol;
    }



    public Unit unit(Unit u)
    {
        // A zero power leaves the unit unwrapped, so applying the no-prefix instance returns the
        // same unit.
        if (power10 == 0)
        {
            return u;
        }
        // Otherwise the unit is wrapped, e.g. kilo on meter gives a ScaledUnit with symbol km.
        Unit result = new ScaledUnit(this, u);
        return result;
    }



    public static Prefix[] parsePrefixes(String str)
    {
        str = str.trim();
        // A blank string yields an empty array rather than an error.
        if (str.length() <= 0)
        {
            return new Prefix[0];
        }
        List result = new ArrayList();
        // StringTokenizer treats consecutive pipes as one separator, so "kilo||mega" gives the
        // same two prefixes as "kilo|mega".
        StringTokenizer st = new StringTokenizer(str, "|");
        while (st.hasMoreTokens())
        {
            String token = st.nextToken().trim();
            String name = token.toLowerCase();
            // Reads the map directly; class initialization has already built it through the
            // constants above.
            if (!prefixesMap.containsKey(name))
            {
                throw new IllegalArgumentException(
                "Unknown prefix [" + name + "]");
            }
            result.add(prefixesMap.get(name));
        }
        return (Prefix[])result.toArray(new Prefix[0]);
    }



    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append("Prefix[");
        sb.append(symbol);
        sb.append(",");
        sb.append(name);
        sb.append("=");
        sb.append(power10);
        sb.append("]");
        return sb.toString();
    }
}
