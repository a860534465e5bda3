package janus.data;

import janus.events.JanusEventSender;
import janus.math.units.AbstractValue;

import java.util.Iterator;
import java.util.Vector;

public class VariableEventSender
extends JanusEventSender
{
  public VariableEventSender(Object source)
  {
    super(source);
  }

  public void fireChanged(Variable variable, AbstractValue newValue)
  {
    fireEvent(new VariableEvent(source, VariableEvent.CHANGED, variable, newValue));
  }

  private void fireEvent(VariableEvent e)
  {
    synchronized(this)
    {
      // Listeners are called from a copy of the list, so adding or removing listeners during
      // delivery does not affect this loop. Each listener must be a VariableListener, or the cast
      // fails.
      Vector listenersCopy = new Vector(listeners);

      Iterator it = listenersCopy.iterator();
      while(it.hasNext())
        ((VariableListener)it.next()).onVariableEvent(e);
    }
  }
}
