/*
 * Holds one value for the state lookup list, either an integer state or a string of isomer codes;
 * each constructor fills one and leaves the other null. Ordering puts every integer state before
 * every isomer-code string, then sorts states by number and codes by string order, so a sorted set
 * of these lists plain states first. getListString names state 0 "Ground", 1 to 3 as ordinals and
 * higher values with a "th" suffix, while isomer codes are shown unchanged.
 */
package janus.database.search;

import janus.data.StringCode;

import java.io.Serializable;

public class MaterialIdLookupState implements StringCode, Comparable, Serializable {

  /** Explicit Serial Version UID */
  public static final long serialVersionUID = 5350643909130537284L;

  /**
   * Whichever of these two fields is non-null decides the kind of value; the getters, hashCode,
   * compareTo and the display methods all branch on it.
   */
  private Integer state;
  private String isomerCodes;

  public MaterialIdLookupState(int state) {
    this.state = new Integer(state);
    this.isomerCodes = null;
  }
  
  public MaterialIdLookupState(String isomerCodes) {
    this.state = null;
    this.isomerCodes = isomerCodes;
  }
  
  public boolean isIsomerCodes() {
    return isomerCodes != null;
  }
  
  /**
   * Tests only that isomerCodes is null, so it is the exact opposite of isIsomerCodes.
   */
  public boolean isInteger() {
    return isomerCodes == null;
  }
  
  /**
   * Throws instead of returning a default, so callers should check isInteger first.
   */
  public int getInteger() {
    if (state == null) throw new IllegalStateException("Not a State integer");
    return state;
  }
  
  public String getIsomerCodes() {
    if (isomerCodes == null) throw new IllegalStateException("Not a isomeres combination code");
    return isomerCodes;
  }

  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof MaterialIdLookupState)) return false;
    MaterialIdLookupState other = (MaterialIdLookupState) o;
    return
      (state == null ? other.state == null : state.equals(other.state)) &&
      (isomerCodes == null ? other.isomerCodes == null : isomerCodes.equals(other.isomerCodes));
  }

  public int hashCode() {
    // Keeps hashCode in line with equals: isomer codes use their string hash, and a state uses its
    // own value, so state 2 hashes to 2.
    return (isomerCodes != null ? isomerCodes.hashCode() : state.intValue());
  }

  private int getTypeOrder() {
    return (isomerCodes != null ? 2 : 1);
  }
  
  /**
   * Compares the kind first (1 for a state, 2 for isomer codes), then the values. For example,
   * state 3 against state 1 gives 3 - 1 = 2, and any state against any isomer code gives 1 - 2 =
   * -1.
   */
  public int compareTo(Object o) {
    MaterialIdLookupState other = (MaterialIdLookupState) o;
    if (getTypeOrder() != other.getTypeOrder()) return getTypeOrder() - other.getTypeOrder();
    if (state != null && !state.equals(other.state)) return state.intValue() - other.state.intValue();
    if (isomerCodes != null && !isomerCodes.equals(other.isomerCodes)) return isomerCodes.compareTo(other.isomerCodes);
    return 0;
  }
  
  public String toString() {
    return getListString();
  }

  public String getStringValue() {
    return (isomerCodes != null ? isomerCodes : state.toString());
  }

  /**
   * Reported as case-insensitive to StringCode users.
   */
  public boolean isCaseSensitive() {
    return false;
  }

  public String getListString() {
    if (isomerCodes != null) return isomerCodes;
    // Worked values: 0 gives "Ground", 2 gives "2nd", 5 gives "5th".
    switch (state.intValue()) {
    case 0: return "Ground";
    case 1: return "1st";
    case 2: return "2nd";
    case 3: return "3rd";
    default: return (state + "th");
    }
  }
  
  public String getListTooltip() {
    return null;
  }

  public String getTableString() {
    return getListString();
  }
  
  public String getTableTooltip() {
    return null;
  }
  
  public boolean isRarelyUsed() {
    return false;
  }
  
}
