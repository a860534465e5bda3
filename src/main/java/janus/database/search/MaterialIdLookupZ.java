/*
 * Holds one value for the Z lookup list, either an integer Z or a special code string; each
 * constructor fills one and leaves the other null. Ordering puts every integer Z before every
 * special code, then sorts integers by number and codes by string order. For an integer, list
 * display and the table tooltip both build "Z (symbol) name" from MaterialId's lookups, while the
 * table cell shows only the bare number. A special code is shown as is everywhere and has no
 * tooltip.
 */
package janus.database.search;

import janus.data.StringCode;
import janus.database.MaterialId;

import java.io.Serializable;

public class MaterialIdLookupZ implements StringCode, Comparable, Serializable {

  /** Explicit Serial Version UID */
  public static final long serialVersionUID = 5350643909130537284L;

  /**
   * Whichever of these two fields is non-null decides the kind; every method below branches on it.
   */
  private Integer z;
  private String specialCode;

  public MaterialIdLookupZ(int z) {
    this.z = new Integer(z);
    this.specialCode = null;
  }
  
  public MaterialIdLookupZ(String specialCode) {
    this.z = null;
    this.specialCode = specialCode;
  }
  
  public boolean isSpecial() {
    return specialCode != null;
  }
  
  public int getInteger() {
    if (z == null) throw new IllegalStateException("Not a Z integer");
    return z;
  }
  
  public String getSpecialCode() {
    if (specialCode == null) throw new IllegalStateException("Not a special code");
    return specialCode;
  }

  public boolean equals(Object o) {
    // Both fields are compared, so an integer entry never equals an entry holding a non-null
    // special code.
    if (!(o instanceof MaterialIdLookupZ)) return false;
    MaterialIdLookupZ other = (MaterialIdLookupZ) o;
    return
      (z == null ? other.z == null : z.equals(other.z)) &&
      (specialCode == null ? other.specialCode == null : specialCode.equals(other.specialCode));
  }

  public int hashCode() {
    // Consistent with equals: special codes use their string hash, integers use their own value.
    return (specialCode != null ? specialCode.hashCode() : z.intValue());
  }

  private int getTypeOrder() {
    return (specialCode != null ? 2 : 1);
  }
  
  /**
   * Kind first (1 for integer, 2 for special), then value. For example, Z 6 against Z 26 returns 6
   * - 26 = -20, and any integer against any special code returns -1.
   */
  public int compareTo(Object o) {
    MaterialIdLookupZ other = (MaterialIdLookupZ) o;
    if (getTypeOrder() != other.getTypeOrder()) return getTypeOrder() - other.getTypeOrder();
    if (z != null && !z.equals(other.z)) return z.intValue() - other.z.intValue();
    if (specialCode != null && !specialCode.equals(other.specialCode)) return specialCode.compareTo(other.specialCode);
    return 0;
  }
  
  public String toString() {
    return getListString();
  }

  public String getStringValue() {
    return (specialCode != null ? specialCode : z.toString());
  }

  public boolean isCaseSensitive() {
    return false;
  }

  /**
   * For an integer Z the result has the form "Z (symbol) name", with symbol and name taken from
   * MaterialId for that Z.
   */
  public String getListString() {
    if (specialCode == null) {
      StringBuffer sb = new StringBuffer();
      String symbol = MaterialId.getSymbolFromZ(z);
      String name = MaterialId.getNameFromZ(z);
      sb.append(z);
      sb.append(" (" + symbol + ")");
      sb.append(" " + name);
      return sb.toString();
    } else {
      return specialCode;
    }
  }
  
  public String getListTooltip() {
    return null;
  }

  public String getTableString() {
    // Keeps the table cell short; the full "Z (symbol) name" form goes into the table tooltip
    // instead.
    return (specialCode != null ? specialCode : z.toString());
  }
  
  public String getTableTooltip() {
    // Same text as getListString for an integer Z; special codes get no tooltip and return null.
    if (specialCode == null) {
      StringBuffer sb = new StringBuffer();
      String symbol = MaterialId.getSymbolFromZ(z);
      String name = MaterialId.getNameFromZ(z);
      sb.append(z);
      sb.append(" (" + symbol + ")");
      sb.append(" " + name);
      return sb.toString();
    } else {
      return null;
    }
  }
  
  public boolean isRarelyUsed() {
    return false;
  }
  
}
