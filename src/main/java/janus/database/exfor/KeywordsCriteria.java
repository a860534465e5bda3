/*
 * Collects keyword criteria for a search, each made of a keyword code and a value pattern. Entries
 * come from a list passed to the constructor, from add, or from command-line arguments parsed by
 * fromCommandLine. toString renders them for display and shows a keyword with an empty criteria as
 * present.
 */
package janus.database.exfor;

import janus.database.search.SearchCriteria;
import janus.database.search.StringCriteria;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class KeywordsCriteria implements SearchCriteria {

  public static final long serialVersionUID = 5350643909130537284L;

  private List keywordsCriteriaList;
  
  public KeywordsCriteria() {
    keywordsCriteriaList = new ArrayList();
  }
  
  /**
   * The given list is kept rather than copied, so later add and reset calls change that same list.
   */
  public KeywordsCriteria(List keywordsCriteriaList) {
    this.keywordsCriteriaList = keywordsCriteriaList;
  }
  
  /**
   * Takes each argument of the form prefix:keyword=pattern, matched case-insensitively, and
   * removes it from the list; other arguments are left for later parsers. For example, with prefix
   * "kw", "KW:Detector=COINC" is lowered to "kw:detector=coinc" and the first 3 characters are
   * dropped. The "=" then sits at index 8, so keyword "DETECTOR" gets pattern "coinc". A null
   * prefix throws IllegalStateException.
   */
  public void fromCommandLine(String prefix, List argsToConsume) throws IllegalArgumentException {
    if (prefix == null)
      throw new IllegalStateException("Prefix required for DoubleCriteria");
    
    prefix = prefix.toLowerCase();
    Iterator it = argsToConsume.iterator();
   
    while (it.hasNext()) {
      String arg = (String) it.next();
      String argLower = arg.toLowerCase();
  
      if (argLower.startsWith(prefix + ":")) {
        // "prefix=" has the same length as "prefix:", so this strips exactly the prefix and its
        // colon.
        String keywordAndValuesStr = argLower.substring((prefix + "=").length());

        int iEqual = keywordAndValuesStr.indexOf("=");
        
        // Skips an argument with nothing before the "=" (index 0) or with no "=" at all (index
        // -1).
        if (iEqual <= 0)
          continue;
        
        // Also skips an argument with nothing after the "=", so an empty pattern never reaches
        // setPattern. Skipped arguments stay in the list.
        if (iEqual >= keywordAndValuesStr.length() - 1)
          continue;

        String keyword  = keywordAndValuesStr.substring(0, iEqual);
        String pattern = keywordAndValuesStr.substring(iEqual + 1);
		    
		    KeywordCriteria kwCrit = new KeywordCriteria(keyword.toUpperCase());
		    kwCrit.getKeywordCriteria().setPattern(pattern);
		    add(kwCrit);
        //consume the argument
        it.remove();
      }
    }
  }
  
  public boolean equals(Object o) {
    if (!(o instanceof KeywordsCriteria)) return false;
    KeywordsCriteria other = (KeywordsCriteria) o;
    return keywordsCriteriaList.equals(other.keywordsCriteriaList);
  }
  
  public int hashCode() {
    return keywordsCriteriaList.hashCode();
  }
  
  public boolean isEmpty() {
    return keywordsCriteriaList.isEmpty();
  }
  
  public void reset() {
    keywordsCriteriaList.clear();
  }
  
  public void add(KeywordCriteria keywordCriteria) {
    keywordsCriteriaList.add(keywordCriteria);
  }
  
  /**
   * Entries are joined with ", ". For example, two entries give "DETECTOR=..., FACILITY present",
   * where the pattern text comes from StringCriteria.toString.
   */
  public String toString() {
    StringBuffer sb = new StringBuffer();
    
    for (Iterator it = keywordsCriteriaList.iterator();  it.hasNext(); ) {
      KeywordCriteria kc = (KeywordCriteria) it.next();
      String keywordCode = kc.getKeywordCode();
      StringCriteria keywordCriteria = kc.getKeywordCriteria();
      if (sb.length() > 0) sb.append(", ");
      sb.append(keywordCode);
      if (keywordCriteria.isEmpty()) {
        sb.append(" present");
      } else {
        sb.append("=").append(keywordCriteria.toString());
      }
    }
    
    return sb.toString();
  }
  
  public List getKeywordCriteriaList() {
    return keywordsCriteriaList;
  }
  
}
