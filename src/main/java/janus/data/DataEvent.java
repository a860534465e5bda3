package janus.data;

import janus.events.JanusEvent;

/**
 * An event of a {@link Data}, which is its source.
 */
public class DataEvent extends JanusEvent {

    public static final long serialVersionUID = 5350643909130537284L;

    /**
     * The state of the data changed; the message is the new state, as an Integer.
     */
    public static final int STATE_CHANGED = 1;

    /**
     * Only a Data can be the source. What message holds depends on type, as STATE_CHANGED shows.
     */
    public DataEvent(Data source, int type, Object message) {
        super(source, type, message);
    }
}
