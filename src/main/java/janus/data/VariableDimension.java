/*
 * Couples a variable with a unit, and equality requires both parts to match. The static getUnit
 * scans an array of such pairs and returns the unit of the first entry whose variable matches.
 */
package janus.data;

import janus.math.units.Unit;

import java.io.Serializable;

/** A <I>VariableDimension</I> instance represents a couple of
 * <I>Variable</I> and <I>Unit</I>.
 * It also is a convenient way to construct variables units mapping.
 */
public class VariableDimension 
implements Serializable
{
  public static final long serialVersionUID = 5350643909130537284L;

  private Variable variable;

  private Unit unit;

  public static Unit getUnit(VariableDimension[] dimensions, Variable variable)
  {
    for(int i=0; i<dimensions.length; i++)
      if(dimensions[i].getVariable().equals(variable))
        return dimensions[i].getUnit();
    // No match, including an empty array, raises IllegalArgumentException instead of returning
    // null.
    throw new IllegalArgumentException("Variable [" + variable + "] not found");
  }

  public VariableDimension(Variable variable, Unit unit)
  {
    super();

    this.variable = variable;
    this.unit = unit;
  }

  public Variable getVariable() { return variable; }

  public Unit getUnit() { return unit; }

  public boolean equals(Object o)
  {
    if(!(o instanceof VariableDimension)) return false;
    VariableDimension other = (VariableDimension)o;
    return variable.equals(other.variable) && unit.equals(other.unit);
  }

  public int hashCode()
  {
    // Combines both hashes, so pairs that are equal under equals hash alike.
    return variable.hashCode() + 27*unit.hashCode();
  }
}
