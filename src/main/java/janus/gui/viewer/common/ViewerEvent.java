/*
 * Carries a viewer notification whose message, for AXIS_VARIABLES_CHANGED, is a Variable array;
 * both accessors cast that message, so any other message type throws ClassCastException.
 */
package janus.gui.viewer.common;

import janus.data.Variable;
import janus.events.JanusEvent;

import java.util.HashSet;
import java.util.Set;

public class ViewerEvent extends JanusEvent {
    public static final int AXIS_VARIABLES_CHANGED = 1;
    
    public ViewerEvent (Viewer source, int number, Object message) {
        super (source, number, message);
    }

    // -----------------------------------------------------------------
    // event specific utility methods
    // -----------------------------------------------------------------
    public Variable[] getVariablesArray() {
        return (Variable[]) message;
    }
    
    /**
     * Builds a new HashSet from the array, dropping duplicate variables and axis order.
     */
    public Set getVariablesSet() {
        Variable[] v = (Variable[]) message;
        Set result = new HashSet();
        for (int i = 0; i < v.length; i++) {
            result.add(v[i]);
        }
        return result;
    }
}
