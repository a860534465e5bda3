package org.brametro.tools;

import java.util.Iterator;
import java.util.Random;
import java.util.Set;

/**
 * Provides some random-generating methods.
 */
public class RandomToolbox
{

    private static Random random = null;

    /**
     * Constructor. Private so no one can create an instance
     */
    private RandomToolbox()
    {
        // nothing
    }

    /**
     * Lazily creates the shared random generator
     * 
     * @return the shared random generator
     */
    private static Random getRandom()
    {
        if (random == null)
        {
            // Seeded from the clock on first use, so two programs started in the same millisecond
            // get the same sequence. The lazy creation is not synchronized.
            random = new Random(System.currentTimeMillis());
        }
        return random;
    }

    /**
     * randomBoolean generates a random boolean
     * 
     * @param truePercentage the probability of getting "true" returned
     * @return the random boolean
     */
    public static boolean randomBoolean(int truePercentage)
    {
        if (truePercentage < 0 || truePercentage > 100)
        {
            throw new IllegalArgumentException("bad percentage : "
                    + truePercentage);
        }
        // randomInt is inclusive, so 0..99 gives exactly 100 outcomes: 0 never returns true, 100
        // always does.
        return randomInt(0, 99) < truePercentage;
    }

    /**
     * Returns a random element out of the given set
     * 
     * @param set the set to get the random element out of
     * @return the random element
     */
    public static Object randomElement(Set set)
    {
        if (set.isEmpty())
        {
            throw new IllegalArgumentException("Empty set");
        }

        Iterator it = set.iterator();
        // Walks a uniform random number of steps below the set size, so the iterator is never
        // exhausted and each element is equally likely to be returned.
        int loops = randomInt(0, set.size() - 1);
        for (int i = 0; i < loops; i++)
        {
            if (it.hasNext())
            {
                it.next();
            }
            else
            {
                it = set.iterator();
            }
        }
        if (it.hasNext())
        {
            return it.next();
        }
        // If we fail at least we have a return value to return.
        return set.iterator().next();
    }

    /**
     * Returns a random int number between min and max, inclusive
     * 
     * @param min the lower limit, inclusive
     * @param max the higher limit, inclusive
     * @return the random number
     */
    public static int randomInt(int min, int max)
    {
        if (min > max)
        {
            throw new IllegalArgumentException("min > max");
        }
        // max - min + 1 overflows for spans of 2^31 or more, e.g. randomInt(Integer.MIN_VALUE, 0),
        // and nextInt then throws IllegalArgumentException. min == max gives min.
        return getRandom().nextInt(max - min + 1) + min;
    }

    /**
     * Returns a random double number between min and max
     * 
     * @param min the lower limit, inclusive
     * @param max the higher limit, exclusive
     * @return the random number
     */
    public static double randomDouble(double min, double max)
    {
        if (min > max)
        {
            throw new IllegalArgumentException("min > max");
        }
        // If min == max the result is always min, the upper bound counting as reached.
        return getRandom().nextDouble() * (max - min) + min;
    }
}
