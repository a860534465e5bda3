/*
 * Pairs an EXFOR keyword code with a StringCriteria for its values. The criteria is built with
 * fixed settings, and its pattern is set afterwards through getKeywordCriteria, as
 * KeywordsCriteria.fromCommandLine does.
 */
package janus.database.exfor;

import janus.database.search.StringCriteria;

import java.io.Serializable;

public class KeywordCriteria implements Serializable {

  public static final long serialVersionUID = 5350643909130537284L;

  private String keywordCode;
  private StringCriteria keywordCriteria;
  
  public KeywordCriteria(String keywordCode) {
    this.keywordCode = keywordCode;
    keywordCriteria = new StringCriteria(",;" , StringCriteria.CASE_UPPERCASE, true);
  }
    
  public String getKeywordCode() {
    return keywordCode;
  }
  
  public StringCriteria getKeywordCriteria() {
    return keywordCriteria;
  }
  
}
