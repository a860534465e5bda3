package janus.data;

/**
 * Id of a {@link DataLeaf}, a data item with no children.
 */
public abstract class DataLeafId extends DataId {

    /**
     * Adds nothing. Subclasses supply equals, toString and isProducer.
     */
    public static final long serialVersionUID = 5350643909130537284L;
}
