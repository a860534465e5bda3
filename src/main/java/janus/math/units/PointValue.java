package janus.math.units;

/**
 * Represents a value that is not a range of values.  Rather, a specific value
 * is implied.
 */
public abstract class PointValue
extends AbstractValue
{

    public static final long serialVersionUID = 5350643909130537284L;

	/**
	 * Fixed for every point value, EmptyValue included.
	 */
	public @Override boolean isRange()
    {
        return false;
    }
}
