package janus.data;

import janus.connection.JanisReadConnection;
import janus.db.AbsoluteRefs;
import janus.db.JanisId;
import janus.db.JanisIdSet;
import janus.db.JanisNode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A data item of a data block: a {@link DataNode} holding other data, or a {@link DataLeaf}.
 * Besides its id it knows its parent in the tree it was read in, and its origin: the connection
 * and the refs it was fetched with, which data computed from other data use to find their
 * operands.
 */
public abstract class Data implements JanisNode, Serializable {

    public static final long serialVersionUID = 5350643909130537284L;

    protected DataId id;

    /** Not serialized: the parent belongs to the tree the data is read in. */
    protected transient JanisNode parent;

    /** Not serialized: a connection is only valid while the program runs. */
    private transient JanisReadConnection originConnection;

    private AbsoluteRefs originRefs;

    /**
     * The state of the data, 0 until set; data resolved on demand use it, e.g. 2 for resolved and 3
     * for broken.
     */
    protected int state;

    public Data(DataId id) {
        this.id = id;
    }

    public JanisId getId() {
        return id;
    }

    public DataId getDataId() {
        return id;
    }

    /**
     * The refs of the parent extended by this id; for data read without their tree (the parent is
     * not serialized), the refs they were fetched with.
     */
    public AbsoluteRefs getRefs() {
        // Rebuilt on every call from the parent chain. Once deserialized, parent is null and the
        // origin refs are returned, which are null if setOrigin was never called.
        return parent != null ? new AbsoluteRefs(parent.getRefs(), id) : originRefs;
    }

    public void setParent(JanisNode parent) {
        this.parent = parent;
    }

    /**
     * Records where the data was fetched from.
     */
    public void setOrigin(JanisReadConnection originConnection, AbsoluteRefs originRefs) {
        this.originConnection = originConnection;
        this.originRefs = originRefs;
    }

    /**
     * Null after deserialization, since the field is transient, while getOriginRefs still returns
     * the refs.
     */
    public JanisReadConnection getOriginConnection() {
        return originConnection;
    }

    public AbsoluteRefs getOriginRefs() {
        return originRefs;
    }

    public int getState() {
        return state;
    }

    /**
     * The descendant at the end of a path of ids, the first id naming a child of this data.
     */
    public abstract Data getData(DataId[] dataIds);

    public abstract JanisIdSet getChildrenIds();

    /**
     * Whether a child of this data has the id.
     */
    public abstract boolean isDataPresent(DataId dataId);

    public abstract DataIdTreeNode buildDataIdTreeNode();

    /**
     * The elements shown on the data pane above the views of this data; none by default.
     * Subclasses add theirs to a copy of this list.
     */
    public List getDataPaneElements() {
        // A new list on every call, so a subclass can add to it without touching any other data's
        // list.
        return new ArrayList();
    }
}
