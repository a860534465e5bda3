/*
 * Holds one value slot per data variable. A null value means the variable is free, and a non-null
 * value means it is fixed. fixVariableValue and unfixVariableValue write a slot and then notify
 * listeners through a lazily created event sender. getVariableFixedValue reads a slot under
 * assertions, and is2DValid tells whether every variable except the chosen x axis is fixed.
 * Equality and hash code depend only on the map of slots.
 */
package janus.view;

import janus.data.Variable;
import janus.debug.Assertion;
import janus.math.units.AbstractValue;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.apache.log4j.Logger;

public abstract class RenderingDataParameters {

  private static final Logger logger = Logger.getLogger(RenderingDataParameters.class);

  private HashMap fixedVariables;

  private transient RenderingDataParametersEventSender eventSender = null;

  public RenderingDataParameters(Variable[] xVariables) {
    fixedVariables = new HashMap();
    for (int i = 0; i < xVariables.length; i++) {
      // Each variable gets a key with a null value, so getVariables lists every variable even
      // before any is fixed.
      fixedVariables.put(xVariables[i], null);
    }
  }

  public RenderingDataParameters(RenderingDataParameters toCopy) {
    // Copies the map of slots only; the new instance starts with no event sender and so with no
    // listeners.
    fixedVariables = new HashMap(toCopy.fixedVariables);
  }

  public abstract RenderingDataParameters newInstance();

  public boolean equals(Object o) {
    if (! (o instanceof RenderingDataParameters)) {
      return false;
    }
    RenderingDataParameters other = (RenderingDataParameters) o;
    return fixedVariables.equals(other.fixedVariables);
  }

  public int hashCode() {
    return fixedVariables.hashCode();
  }

  private RenderingDataParametersEventSender getEventSender() {
    if (eventSender == null) {
      eventSender = new RenderingDataParametersEventSender(this);
    }
    return eventSender;
  }

  public void addListener(RenderingDataParametersListener l) {
    getEventSender().addListener(l);
  }

  public void removeListener(RenderingDataParametersListener l) {
    getEventSender().removeListener(l);
  }

  public Set getVariables() {
    // A live key view backed by the map, so removing through it drops slots.
    return fixedVariables.keySet();
  }

  public void fixVariableValue(Variable v, AbstractValue newValue) {
    logger.debug("fixVariableValue(" + v + "," + newValue + ")");
    // put also adds a slot for a variable that was not passed to the constructor.
    fixedVariables.put(v, newValue);
    getEventSender().fireVariableChanged();
  }

  public void unfixVariableValue(Variable v) {
    logger.debug("unfixVariableValue(" + v + ")");
    // Keeps the key, so the variable stays known and only becomes free again.
    fixedVariables.put(v, null);
    getEventSender().fireVariableChanged();
  }

  public AbstractValue getVariableFixedValue(Variable v) {
    // The key check, and the listing of known variables in its message, run only while
    // Assertion.enabled is set.
    if (Assertion.enabled) {
      if (!fixedVariables.containsKey(v)) {
        StringBuffer sb = new StringBuffer();
        Iterator it = fixedVariables.keySet().iterator();
        while (it.hasNext()) {
          sb.append(it.next() + " ");
        }
        Assertion.verify(false, v + " is not a variable of this data, variables are : [ "
               + sb.toString() + "]");
      }
    }

    AbstractValue value = (AbstractValue) fixedVariables.get(v);
    Assertion.verify(value != null, v + " has no value set in map");
    return value;
  }

  public boolean isVariableFixed(Variable v) {
    // Both unknown and free variables give false.
    return fixedVariables.containsKey(v) && fixedVariables.get(v) != null;
  }

  /**
   * The x-axis variable's own slot is ignored. For example, with slots {x, t fixed, z null},
   * is2DValid(x) is false, and it becomes true once z is fixed.
   */
  public boolean is2DValid(Variable xAxisVariable) {

    logger.debug("is2DValid(xAxisVariable=" + xAxisVariable + ")");

    Iterator it = fixedVariables.keySet().iterator();
    while (it.hasNext()) {
      Variable v = (Variable) it.next();
      if (!v.equals(xAxisVariable)) {
        if (fixedVariables.get(v) == null) {
          return false;
        }
      }
    }
    return true;
  }

  public String toString() {
    StringBuffer sb = new StringBuffer();
    Iterator it = fixedVariables.keySet().iterator();
    while (it.hasNext()) {
      Variable variable = (Variable) it.next();
      AbstractValue value = (AbstractValue) fixedVariables.get(variable);
      sb.append(variable.getSymbol());
      sb.append("=");
      sb.append(value);
      sb.append(" ");
    }
    // trim removes the trailing space; an empty map gives an empty string.
    return sb.toString().trim();
  }

}
