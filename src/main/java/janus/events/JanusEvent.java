package janus.events;

import java.util.EventObject;

/**
 * Base of the program's events: a source, a type code that tells listeners what happened (its
 * values are defined by each subclass) and a message carrying the new value, if any.
 */
public class JanusEvent extends EventObject {

    public static final long serialVersionUID = 5350643909130537284L;

    protected int type;

    protected Object message;

    /**
     * The message may be null when there is no new value; listeners tell events apart by the type
     * code.
     */
    public JanusEvent(Object source, int type, Object message) {
        super(source);
        this.type = type;
        this.message = message;
    }

    public int getType() {
        return type;
    }

    public Object getMessage() {
        return message;
    }
}
