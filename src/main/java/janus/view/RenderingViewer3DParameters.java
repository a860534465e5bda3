/*
 * Viewer parameters for a 3D view that hold the x-axis and y-axis variables. newInstance copies
 * both references into a new instance, and equality and hashing use both variables.
 */
package janus.view;

import janus.data.Variable;

public class RenderingViewer3DParameters
    extends RenderingViewerParameters {

  /**
   * X variable
   */
  private Variable xVariable = null;

  /**
   * Y variable
   */
  private Variable yVariable = null;

  public RenderingViewer3DParameters() {
    // nothing
  }

  public RenderingViewer3DParameters(RenderingViewer3DParameters toCopy) {
    super(toCopy);
    xVariable = toCopy.xVariable;
    yVariable = toCopy.yVariable;
  }

  public RenderingViewerParameters newInstance() {
    return new RenderingViewer3DParameters(this);
  }

  public boolean equals(Object o) {
    if (! (o instanceof RenderingViewer3DParameters)) {
      return false;
    }
    RenderingViewer3DParameters other = (RenderingViewer3DParameters) o;
    // Both variables must have been set on this instance; while either is null, equals and
    // hashCode throw NullPointerException.
    return this.xVariable.equals(other.xVariable) &&
           this.yVariable.equals(other.yVariable);
  }

  public int hashCode() {
    // A sum, so swapped axes hash alike. For example, x=a,y=b and x=b,y=a share a hash code,
    // though equals tells them apart.
    return this.xVariable.hashCode() + this.yVariable.hashCode();
  }

  public Variable getXVariable() {
    return xVariable;
  }

  public Variable getYVariable() {
    return yVariable;
  }

  public void setXVariable(Variable newXVariable) {
    xVariable = newXVariable;
  }

  public void setYVariable(Variable newYVariable) {
    yVariable = newYVariable;
  }

}
