package janus.view.table;

import janus.data.Variable;
import janus.view.RenderType2D;

import java.util.HashSet;
import java.util.Set;

/**
 * The type of a table: its possible x variables, whether tables of this type are superimposed,
 * and the variables whose values may not be interpolated (only the values of the data are
 * tabled for them).
 */
public class TableType extends RenderType2D {

  private boolean superImposed;
  /**
   * A set, so adding a variable twice keeps a single entry.
   */
  private Set nonInterpolableVariables = new HashSet();

  public TableType(Variable[] xVariables, boolean superImposed) {
    super(xVariables);
    this.superImposed = superImposed;
  }

  public TableType(Variable xVariable, boolean superImposed) {
    super(xVariable);
    this.superImposed = superImposed;
  }

  /**
   * Variables are compared by their own equals.
   */
  public void addNonInterpolableVariable(Variable v) {
    nonInterpolableVariables.add(v);
  }

  public String toString() {
    return super.toString() + "superImposed : " + superImposed + "\nnon interpolable : "
        + nonInterpolableVariables + "\n";
  }
}
