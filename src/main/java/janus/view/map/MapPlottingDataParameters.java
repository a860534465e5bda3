/*
 * Data parameters of a map plot: the x variables of RenderingDataParameters, with copying and
 * equality that keep to this class.
 */
package janus.view.map;

import janus.data.Variable;
import janus.view.RenderingDataParameters;

public class MapPlottingDataParameters extends RenderingDataParameters {

  public MapPlottingDataParameters(Variable[] xVariables) {
    super(xVariables);
  }

  public MapPlottingDataParameters(MapPlottingDataParameters toCopy) {
    super(toCopy);
  }

  public RenderingDataParameters newInstance() {
    return new MapPlottingDataParameters(this);
  }

  /**
   * Requires the other object to be map data parameters before the inherited comparison runs.
   */
  public boolean equals(Object o) {
    if (!(o instanceof MapPlottingDataParameters)) return false;
    return super.equals(o);
  }

  public int hashCode() {
    return super.hashCode();
  }
}
