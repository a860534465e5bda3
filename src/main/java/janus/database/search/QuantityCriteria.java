/*
 * Filters quantities by two string criteria, one on the web quantity code and one on the quantity
 * code, and a pair matches only when both criteria accept it. The constructor calls reset, so both
 * fields are set before any other method runs, and calling reset later throws away all earlier
 * settings. Command-line options fill the two criteria under the names "q" and "qd", with an
 * optional prefix.
 */
package janus.database.search;

import janus.data.dictionaries.quantities.NewQuantityCode;
import janus.data.dictionaries.quantities.WebQuantityCode;

import java.util.List;

public class QuantityCriteria implements SearchCriteria {
  
  /** Explicit Serial Version UID */
  public static final long serialVersionUID = 5350643909130537284L;
  
  private StringCriteria webQuantityCriteria;
  private StringCriteria quantityCriteria;

  public QuantityCriteria() {
    reset();
  }

  public void reset() {
    // Both criteria are uppercased and differ only in the first argument: ",;" for the web code
    // and ";" for the quantity code.
    webQuantityCriteria = new StringCriteria(",;", StringCriteria.CASE_UPPERCASE, true);
    quantityCriteria = new StringCriteria(";", StringCriteria.CASE_UPPERCASE, true);
  }

  public void fromCommandLine(String prefix, List args) throws IllegalArgumentException {
    // Option names: with prefix null they are "q" and "qd"; with prefix "src" they are "src_q" and
    // "src_qd".
    webQuantityCriteria.fromCommandLine((prefix != null ? prefix + "_q" : "q"), args);
    quantityCriteria.fromCommandLine((prefix != null ? prefix + "_qd" : "qd"), args);
  }

  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof QuantityCriteria)) return false;
    QuantityCriteria other = (QuantityCriteria) o;
    return
      webQuantityCriteria.equals(other.webQuantityCriteria) &&
      quantityCriteria.equals(other.quantityCriteria);
  }

  /**
   * Combines the two hashes with the multiplier 37, matching the two fields that equals compares.
   */
  public int hashCode() {
    int result = 0;
    result = result * 37 + webQuantityCriteria.hashCode();
    result = result * 37 + quantityCriteria.hashCode();
    return result;
  }
  
  public boolean isEmpty() {
    return webQuantityCriteria.isEmpty() && quantityCriteria.isEmpty();
  }

  public String toString() {
    StringBuffer sb = new StringBuffer();
    // The quantity criterion is written first under the label "Q" and the web criterion second
    // under "q", joined by ", ". The result is an empty string when both criteria are empty.
    if (!quantityCriteria.isEmpty()) sb.append(quantityCriteria.toString("Q"));
    if (!webQuantityCriteria.isEmpty()) {
      if (sb.length() > 0) sb.append(", ");
      sb.append(webQuantityCriteria.toString("q"));
    }
    return sb.toString();
  }

  public StringCriteria getWebQuantityCriteria() {
    return webQuantityCriteria;
  }

  public StringCriteria getQuantityCriteria() {
    return quantityCriteria;
  }
  
  public boolean quantityCodeMatch(WebQuantityCode webQuantity, NewQuantityCode quantity) {
    // Empty criteria accept every pair and return before either argument is used.
    if (isEmpty()) return true;
    
    // The quantity code is checked first, and the first failing criterion ends the match with
    // false.
    if (!quantityCriteria.stringMatch(quantity.getQuantityCode(), false)) return false;
    if (!webQuantityCriteria.stringMatch(webQuantity.getWebQuantityCode(), false)) return false;

    return true;
  }

}
