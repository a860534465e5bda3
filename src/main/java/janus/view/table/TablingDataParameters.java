/*
 * Data parameters of a table that add nothing to their superclass but a copy constructor and
 * newInstance, which copies as this class. Equality is the superclass's, limited to
 * TablingDataParameters.
 */
package janus.view.table;

import janus.data.Variable;
import janus.view.RenderingDataParameters;

public class TablingDataParameters extends RenderingDataParameters {

  public TablingDataParameters(Variable[] xVariables) {
    super(xVariables);
  }

  public TablingDataParameters(TablingDataParameters toCopy) {
    super(toCopy);
  }

  public RenderingDataParameters newInstance() {
    return new TablingDataParameters(this);
  }

  public boolean equals(Object o) {
    if (!(o instanceof TablingDataParameters)) return false;
    return super.equals(o);
  }

  public int hashCode() {
    return super.hashCode();
  }
}
