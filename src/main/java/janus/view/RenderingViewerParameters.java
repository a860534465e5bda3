package janus.view;

/**
 * It represents parameters which characterize the rendering in a viewer.
 */
public abstract class RenderingViewerParameters {

  public RenderingViewerParameters() {
    // nothing
  }

  /**
   * Holds no state; subclasses copy their own fields.
   */
  public RenderingViewerParameters(RenderingViewerParameters toCopy) {
    // nothing
  }

  /**
   * Must return an independent copy of the concrete subclass.
   */
  public abstract RenderingViewerParameters newInstance();

  /**
   * Abstract so that each subclass defines equality over its own axis variables.
   */
  public abstract boolean equals(Object o);

  public abstract int hashCode();

}
