/*
 * Describes which variables a 2D render type may put on the x axis. It holds an ordered list of
 * candidate variables, a replaceable list of prohibited ones, and an optional preferred variable
 * that falls back to the first candidate. getXAxisVariables filters the candidates through the
 * prohibited list, and isCompatible checks that two types allow the same usable x variables.
 * Equality and hashing extend RenderType's title with the candidates, the prohibited list and the
 * effective preferred variable.
 */
package janus.view;

import janus.data.Variable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public abstract class RenderType2D
    extends RenderType {

  /**
   * variables correspondant aux x possibles
   */
  private List xVariables = new ArrayList();

  /**
   * Null until setPreferedXVariable is called; getPreferedXVariable then falls back to the first
   * candidate.
   */
  private Variable preferedXVariable;

  /**
   * variables interdites sur l'axe des x
   */
  private List xAxisProhibitedVariables;

  /**
   * Copies the candidates in order. At least one is needed for getPreferedXVariable, equals and
   * hashCode, because otherwise get(0) throws IndexOutOfBoundsException.
   */
  public RenderType2D(Variable[] xVariables) {
    for (int i = 0; i < xVariables.length; i++) {
      this.xVariables.add(xVariables[i]);
    }
    // An immutable empty list; setXAxisProhibitedVariables replaces it rather than adding to it.
    xAxisProhibitedVariables = Collections.EMPTY_LIST;
  }

  public RenderType2D(Variable xVariable) {
    this(new Variable[] {
        xVariable});
  }

  public boolean equals(Object o) {
    if (! (o instanceof RenderType2D)) {
      return false;
    }
    RenderType2D other = (RenderType2D) o;
    if (!super.equals(o)) {
      return false;
    }
    // Compares the effective preferred variable, so a type with no preference set equals one whose
    // preference was set to its first candidate. Both lists are compared in order.
    return getPreferedXVariable().equals(other.getPreferedXVariable())
        && this.xAxisProhibitedVariables.equals(other.xAxisProhibitedVariables)
        && this.xVariables.equals(other.xVariables);
  }

  public int hashCode() {
    int result = super.hashCode();
    // Folds in the title, candidates, prohibited list and preferred variable, in the same terms
    // equals uses.
    result = 27 * result + xVariables.hashCode();
    result = 27 * result + xAxisProhibitedVariables.hashCode();
    result = 27 * result + getPreferedXVariable().hashCode();
    return result;
  }

  public Variable getPreferedXVariable() {
    if (preferedXVariable != null) {
      return preferedXVariable;
    }
    return (Variable) xVariables.get(0);
  }

  /**
   * Retourne les variables pouvant etre renseignees pour X
   */
  public Variable[] getXAxisVariables() {
    // Keeps candidate order and leaves out each prohibited variable.
    List result = new ArrayList();
    for (int i = 0; i < xVariables.size(); i++) {
      Variable v = (Variable) xVariables.get(i);
      if (!xAxisProhibitedVariables.contains(v)) {
        result.add(v);
      }
    }
    return (Variable[]) result.toArray(new Variable[0]);
  }

  public Variable[] getXVariables() {
    return (Variable[]) xVariables.toArray(new Variable[0]);
  }

  /**
   * Two passes make the check symmetric: each variable usable on x in one type must be a candidate
   * in the other and not prohibited there. For example, this {a,b} with b prohibited and rt {a}
   * are compatible. But rt {a,b} with nothing prohibited is not, because b is usable in rt and
   * prohibited here.
   */
  public boolean isCompatible(RenderType2D rt) {
    Iterator it = xVariables.iterator();
    while (it.hasNext()) {
      Variable v = (Variable) it.next();
      if (!xAxisProhibitedVariables.contains(v)) {
        if (!rt.xVariables.contains(v)) {
          return false;
        }
        if (rt.xAxisProhibitedVariables.contains(v)) {
          return false;
        }
      }
    }
    it = rt.xVariables.iterator();
    while (it.hasNext()) {
      Variable v = (Variable) it.next();
      if (!rt.xAxisProhibitedVariables.contains(v)) {
        if (!xVariables.contains(v)) {
          return false;
        }
        if (xAxisProhibitedVariables.contains(v)) {
          return false;
        }
      }
    }
    return true;
  }

  /**
   * The checks run only here; a later setXAxisProhibitedVariables call does not revisit the stored
   * preference.
   */
  public void setPreferedXVariable(Variable newPreferedXVariable) {
    if (!xVariables.contains(newPreferedXVariable)) {
      throw new IllegalArgumentException("setPreferedXVariable : "
                                         + newPreferedXVariable
                                         +
                                         " is not a"
                                         + " variable of this instance");
    }
    if (xAxisProhibitedVariables.contains(newPreferedXVariable)) {
      throw new IllegalArgumentException("setPreferedXVariable : "
                                         + newPreferedXVariable
                                         +
                                         " is present in"
                                         + " xAxisProhibitedVariables");
    }
    this.preferedXVariable = newPreferedXVariable;
  }

  public void setXAxisProhibitedVariable(Variable prohibitedVariable) {
    setXAxisProhibitedVariables(new Variable[] {
                                prohibitedVariable});
  }

  /**
   * Replaces the whole prohibited list; the given variables are not required to be candidates.
   */
  public void setXAxisProhibitedVariables(Variable[] prohibitedVariables) {
    xAxisProhibitedVariables = new ArrayList();
    for (int i = 0; i < prohibitedVariables.length; i++) {
      xAxisProhibitedVariables.add(prohibitedVariables[i]);
    }
  }

  public String toString() {
    StringBuffer buffer = new StringBuffer();
    buffer.append(super.toString());
    for (int i = 0; i < xVariables.size(); i++) {
      Variable v = (Variable) xVariables.get(i);
      // Compares against the stored preference field rather than getPreferedXVariable, so the
      // fallback candidate is not marked.
      buffer.append("Vx" + i + " : "

                    + v
                    + (v.equals(preferedXVariable) ? " <prefered>" : "")
                    + (xAxisProhibitedVariables.contains(v) ? " <no-x>" : "")
                    + "\n");
    }
    return buffer.toString();
  }

}
