package janus.gui.viewer.common;

import janus.data.Variable;
import janus.events.JanusEvent;

/**
 * An event which indicates that the x axis has changed
 */
public class XAxisEvent extends JanusEvent {
    /**
     * @param _source:
     *            event source
     * @param _newXAxis:
     *            new axis
     */
    public XAxisEvent(Object _source, Variable _newXAxis) {
        // The event number is always 0; the new axis variable travels as the message.
        super(_source, 0, _newXAxis);
    }
}
