package janus.view;

import janus.data.DataVariableValues;
import janus.data.Variable;
import janus.math.units.AbstractValue;
import janus.math.units.ValueRange;

/**
 * Supplies data and axis ranges for a two-dimensional rendering with a single X axis.
 */
public interface Producer2D extends Producer {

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
      Variable v);

  /**
   * X range for the given viewer and data parameters; may throw RenderingException when it cannot
   * be computed.
   */
  public ValueRange getXRange(RenderingViewer2DParameters renderingViewer2DParameters,
                              RenderingDataParameters renderingDataParameters)
      throws RenderingException;

}
