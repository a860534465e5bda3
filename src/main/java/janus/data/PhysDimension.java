/*
 * Pairs a descriptive name and a short symbol with a unit. Two dimensions count as compatible when
 * their units pass the unit's own homogeneity test; the name and the symbol play no part in that
 * check.
 */
package janus.data;

import janus.math.units.Unit;

import java.io.Serializable;

public class PhysDimension 
implements Serializable
{
  public static final long serialVersionUID = 5350643909130537284L;

  private String name;

  private String symbol;

  private Unit unit;

  public PhysDimension(String name, String symbol, Unit unit)
  {
    super();

    this.name = name;
    this.symbol = symbol;
    this.unit = unit;
  }

  /**
   * The symbol defaults to the name, so both getters return the same text.
   */
  public PhysDimension(String name, Unit unit)
  {
    this(name, name, unit);
  }

  public String getName() { return name; }

  public String getSymbol() { return symbol; }

  public Unit getUnit() { return unit; }

  public boolean isCompatible(PhysDimension other)
  {
    return unit.isHomogeneous(other.unit);
  }

  public String toString()
  {
    StringBuffer sb = new StringBuffer();
    sb.append("PhysDimension[");
    sb.append(name);
    sb.append(",");
    sb.append(symbol);
    sb.append(",");
    sb.append(unit.getSymbol());
    sb.append("]");
    return sb.toString();
  }
}
