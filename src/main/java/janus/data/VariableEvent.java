/*
 * Event telling listeners that a variable took a new value. The value travels as the base event's
 * message, and getValue casts it back.
 */
package janus.data;

import janus.events.JanusEvent;
import janus.math.units.AbstractValue;

public class VariableEvent 
extends JanusEvent
{
  public static final int CHANGED = 1;

  protected Variable variable;

  public VariableEvent(Object source, int type, Variable variable, AbstractValue newValue)
  {
    super(source, type, newValue);

    this.variable = variable;
  }

  public AbstractValue getValue() { return (AbstractValue)message; }

  public Variable getVariable() { return variable; }

  public void setVariable(Variable newVariable) { variable = newVariable; }
}
