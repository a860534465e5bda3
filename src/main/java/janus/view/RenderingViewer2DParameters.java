/*
 * Viewer parameters for a 2D view that hold only the x-axis variable. newInstance copies that
 * reference into a new instance, and equality and hash code use only that variable.
 */
package janus.view;

import janus.data.Variable;

/**
 * Parameters to configure the viewer
 */
public class RenderingViewer2DParameters
    extends RenderingViewerParameters {

  /**
   * X variable
   */
  private Variable xVariable = null;

  public RenderingViewer2DParameters() {
    // nothing
  }

  public RenderingViewer2DParameters(RenderingViewer2DParameters toCopy) {
    super(toCopy);
    xVariable = toCopy.xVariable;
  }

  public RenderingViewerParameters newInstance() {
    return new RenderingViewer2DParameters(this);
  }

  public boolean equals(Object o) {
    if (! (o instanceof RenderingViewer2DParameters)) {
      return false;
    }
    RenderingViewer2DParameters other = (RenderingViewer2DParameters) o;
    // xVariable starts as null, so equals and hashCode throw NullPointerException until
    // setXVariable has given this instance a variable.
    return this.xVariable.equals(other.xVariable);
  }

  public Variable getXVariable() {
    return xVariable;
  }

  public int hashCode() {
    return this.xVariable.hashCode();
  }

  public void setXVariable(Variable newXVariable) {
    xVariable = newXVariable;
  }

}
