package janus.data;

/**
 * A data id labelled with a name, so that copies of the same data from different places (e.g. one
 * reaction of several evaluations) can sit side by side under one node. The data it stands for
 * is that of the decorated id.
 */
public class DataIdDecorator extends DataId {

    public static final long serialVersionUID = 5350643909130537284L;

    private String name;

    private DataId decoratedId;

    public DataIdDecorator(String name, DataId decoratedId) {
        this.name = name;
        this.decoratedId = decoratedId;
    }

    /**
     * The decorated id alone decides which producers the data can be. The name is only a label.
     */
    public boolean isProducer(Class producerInterface) {
        return decoratedId.isProducer(producerInterface);
    }

    public boolean equals(Object o) {
        if (!(o instanceof DataIdDecorator)) {
            return false;
        }
        DataIdDecorator other = (DataIdDecorator) o;
        // Both the name and the decorated id must match. This returns false for any id that is not
        // a decorator, including the bare decorated id.
        return name.equals(other.name) && decoratedId.equals(other.decoratedId);
    }

    /**
     * The name, then the decorated id, e.g. "JEFF-3.1 Cross section".
     */
    public String toString() {
        // hashCode and compareTo derive from this text, so the name takes part in both.
        return name + " " + decoratedId;
    }
}
