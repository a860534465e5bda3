package janus.math.units;

import janus.math.Rational;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * A group of factors where each factor is a unit raised to a power.
 */
public class Factors
implements Serializable
{
    public static final long serialVersionUID = 5350643909130537284L;

	/**
	 * Shared instance with no factors, built through the private constructor around a map of its
	 * own.
	 */
	public static final Factors EMPTY  = new Factors(new HashMap());

    /**
     * Stores the unit/power pairs.
     */
    private Map map;


    private Factors(Map map)
    {
        this.map = map;
    }


    public Factors()
    {
        map = new HashMap();
    }


    public Factors(Factor f)
    {
        this();
        addFactor(f, Rational.ONE);
    }


    public Factors(Factor[] array)
    {
        this();
        for (int i = 0;  i < array.length;  i++)
        {
            addFactor(array[i], Rational.ONE);
        }
    }


    /**
     * The power argument scales the factor's own power before merging, e.g. adding (s^-1) with
     * power 2 to a map holding s^3 leaves s^1.
     */
    public void addFactor(Factor f, Rational power)
    {
        Unit u = f.getUnit();
        if (!map.containsKey(u))
        {
            Rational factorPower = f.getPower().mult(power);
            map.put(u, factorPower);
        }
        else
        {
            Rational oldPower = (Rational)map.get(u);
            Rational newPower = oldPower.plus(f.getPower().mult(power));

            // If the new power is zero, remove the unit, it's not in the factors
            if (newPower.isZero())
            {
                map.remove(u);
            }
            else
            {
                map.put(u, newPower);
            }
        }
    }



    /**
     * Merges every factor of the argument, each one scaled by power, so power -1 divides this by
     * factors.
     */
    public void addFactors(Factors factors, Rational power)
    {
        Iterator it = factors.getFactors().iterator();
        while (it.hasNext())
        {
            Factor f = (Factor)it.next();
            addFactor(f, power);
        }
    }



    /**
     * Removes the factor's unit, whatever its power
     */
    public void removeFactor(Factor f)
    {
        map.remove(f.getUnit());
    }



    public boolean isEmpty()
    {
        return map.isEmpty();
    }



    /**
     * Two objects are equal when their unit-to-power maps match, whatever order the factors were
     * added in.
     */
    public boolean equals(Object o)
    {
        if (o == this) return true;
        if (!(o instanceof Factors)) return false;
        Factors other = (Factors)o;

        return map.equals(other.map);
    }



    public int hashCode()
    {
        return map.hashCode();
    }



    /**
     * Returns all the factors over which this object operates.
     *
     * @return a new Set; changing it does not affect this object
     */
    public Set getFactors()
    {
        // Builds new Factor objects from the map entries, so each call returns fresh instances.
        Set set = new HashSet();
        Iterator it = map.entrySet().iterator();
        while (it.hasNext())
        {
            Map.Entry e = (Map.Entry)it.next();
            Unit unit = (Unit)e.getKey();
            Rational power = (Rational)e.getValue();
            set.add(new Factor(unit, power));
        }
        return set;
    }



    /**
     * Returns all the factors over which this object operates sorted according to the
     * <code>Comparable</code> order.
     *
     * @return a new SortedSet; changing it does not affect this object
     */
    public SortedSet getSortedFactors()
    {
        // Order comes from Factor.compareTo, which sorts by unit symbol first.
        SortedSet set = new TreeSet();
        Iterator it = map.entrySet().iterator();
        while (it.hasNext())
        {
            Map.Entry e = (Map.Entry)it.next();
            Unit unit = (Unit)e.getKey();
            Rational power = (Rational)e.getValue();
            set.add(new Factor(unit, power));
        }
        return set;
    }


    /**
     * Returns all the numerator factors over which this object operates sorted according to the
     * <code>Comparable</code> order.
     *
     * @return a new SortedSet; changing it does not affect this object
     */
    public SortedSet getPositiveFactors()
    {
        SortedSet result = new TreeSet();
        Iterator it = map.entrySet().iterator();
        while (it.hasNext())
        {
            Map.Entry e = (Map.Entry)it.next();
            Unit unit = (Unit)e.getKey();
            Rational power = (Rational)e.getValue();
            // A zero power falls in neither this set nor the negative one.
            if (power.signum() > 0) result.add(new Factor(unit, power));
        }
        return result;
    }



    /**
     * Returns all the denominator factors over which this object operates sorted according
     * to the <code>Comparable</code> order.
     *
     * @return a new SortedSet; changing it does not affect this object
     */
    public SortedSet getNegativeFactors()
    {
        SortedSet result = new TreeSet();
        Iterator it = map.entrySet().iterator();
        while (it.hasNext())
        {
            Map.Entry e = (Map.Entry)it.next();
            Unit unit = (Unit)e.getKey();
            Rational power = (Rational)e.getValue();
            // Powers keep their sign, e.g. s^-2 is returned as s^-2, not s^2.
            if (power.signum() < 0) result.add(new Factor(unit, power));
        }
        return result;
    }



    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append("Factors[");
        // Factors are joined with "." in map iteration order, and a power of one is left out, e.g.
        // Factors[m^2.kg].
        int i = 0;
        Iterator it = map.entrySet().iterator();
        while (it.hasNext())
        {
            Map.Entry e = (Map.Entry)it.next();
            Unit unit = (Unit)e.getKey();
            Rational power = (Rational)e.getValue();
            if (i > 0) sb.append(".");
            sb.append(unit.getSymbol());
            if (!power.isOne())
            {
                sb.append("^");
                sb.append(power.toString());
            }
            i++;
        }
        sb.append("]");
        return sb.toString();
    }
}
