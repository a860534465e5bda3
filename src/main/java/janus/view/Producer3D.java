package janus.view;

import janus.data.DataVariableValues;
import janus.data.Variable;
import janus.math.units.AbstractValue;
import janus.math.units.ValueRange;

/**
 * Supplies data and axis ranges for a three-dimensional rendering with X and Y axes.
 */
public interface Producer3D extends Producer {

  /**
   * Retourne le range caracterisant les valeurs possibles pour la variable v
   */
  public DataVariableValues getVariableAvailableValues(
      RenderingDataParameters renderingDataParameters,
      Variable v);

  /**
   * Retourne la valeur adaptee au data correspondant a la variable
   */
  public AbstractValue getVariablePreferredValue(
      RenderingDataParameters renderingDataParameters,
      Variable variable);

  /**
   * X range for the given viewer and data parameters; may throw RenderingException.
   */
  public ValueRange getXRange(RenderingViewer3DParameters renderingViewer3DParameters,
                              RenderingDataParameters renderingDataParameters)
      throws RenderingException;

  /**
   * Y range, computed in the same way as getXRange but for the viewer's Y variable.
   */
  public ValueRange getYRange(RenderingViewer3DParameters renderingViewer3DParameters,
                              RenderingDataParameters renderingDataParameters)
      throws RenderingException;

}
