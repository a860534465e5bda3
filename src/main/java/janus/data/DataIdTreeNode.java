package janus.data;

import java.io.Serializable;

/**
 * The ids of a data tree, without the data: lets a base list the data of a data block without
 * loading them.
 */
public class DataIdTreeNode implements Serializable {

    public static final long serialVersionUID = 5350643909130537284L;

    /**
     * Shared by all childless nodes. This works because no method here writes into the children
     * array.
     */
    private static final DataIdTreeNode[] NO_CHILDREN = new DataIdTreeNode[0];

    private DataId dataId;

    private DataIdTreeNode[] children;

    /**
     * The ids of the data and, for a node, of all its descendants.
     */
    public DataIdTreeNode(Data data) {
        dataId = data.getDataId();
        if (data instanceof DataNode) {
            Data[] subDatas = ((DataNode) data).getDatas();
            children = new DataIdTreeNode[subDatas.length];
            for (int i = 0; i < subDatas.length; i++) {
                // Each child builds its own subtree through buildDataIdTreeNode, so a subclass can
                // shape its part. The order follows getDatas.
                children[i] = subDatas[i].buildDataIdTreeNode();
            }
        } else {
            children = NO_CHILDREN;
        }
    }

    /**
     * A tree node with no children.
     */
    public DataIdTreeNode(DataId dataId) {
        this(dataId, NO_CHILDREN);
    }

    public DataIdTreeNode(DataId dataId, DataIdTreeNode[] children) {
        this.dataId = dataId;
        this.children = children;
    }

    public DataId getDataId() {
        return dataId;
    }

    public int getChildCount() {
        return children.length;
    }

    public DataIdTreeNode getChildAt(int i) {
        return children[i];
    }

    public String toString() {
        // For example, "Cross section(3 children)". A leaf prints only its id.
        return dataId + (children.length > 0 ? "(" + children.length + " children)" : "");
    }
}
