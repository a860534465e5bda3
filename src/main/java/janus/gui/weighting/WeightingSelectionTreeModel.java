/*
 * Presents weighting data as a tree table with a single Boolean "Selected" column, and converts
 * selections between the tree's nodes and sets of absolute references. getSelectedRefs and
 * unselectAll run a visitor over the nodes, while setSelectedRefs looks each node up by its
 * reference. setSelectedRefs and unselectAll report each node they change through nodeChanged,
 * whereas setValueAtImpl only sets the flag. Every cast here requires the nodes to be
 * WeightingSelectionTreeNode instances.
 */
package janus.gui.weighting;

import janus.db.AbsoluteRefs;
import janus.db.AbsoluteRefsHashSet;
import janus.db.AbsoluteRefsSet;
import janus.db.JanisId;
import janus.db.RelativesRefs;
import janus.gui.module.selection.tree.AbstractSelectionTreeNode;
import janus.gui.module.selection.tree.SelectionTreeModel;
import janus.gui.module.selection.tree.SelectionTreeNode;
import janus.gui.module.selection.tree.SelectionTreeVisitor;

/**
 * Model of a JTree specialized in selection of weighting data.
 */
public class
WeightingSelectionTreeModel extends SelectionTreeModel {
    /**
     * Parallel to columnsClasses: index i of both arrays describes column i, and the column count
     * comes from this array, so a new column needs an entry in each plus cases in getValueAtImpl
     * and setValueAtImpl.
     */
    private String[] columnsNames = {
        "Selected"
    };
    private Class[] columnsClasses = {
        Boolean.class
    };

    private static final int COLUMN_SELECTED = 0;

    /**
     * The root is a node built without an id; other nodes come from createNode.
     */
    public WeightingSelectionTreeModel() {
        super(new WeightingSelectionTreeNodeImpl());
    }
    protected AbstractSelectionTreeNode createNode(
        RelativesRefs relRefs, JanisId id
    ) {
        // Each node is built from its id only.
        AbstractSelectionTreeNode result = new WeightingSelectionTreeNodeImpl(
            id
        );
        return result;
    }
    protected Class getColumnClassImpl(int column) {
        return columnsClasses[column];
    }
    protected int getColumnCountImpl() {
        return columnsNames.length;
    }
    protected String getColumnNameImpl(int column) {
        return columnsNames[column];
    }
    /**
     * accept runs the visitor over the tree; for each selected node the defined root part of its
     * references is added to the result.
     */
    public AbsoluteRefsSet getSelectedRefs() {
        AbsoluteRefsSet result = new AbsoluteRefsHashSet();
        SelectionTreeVisitor visitor = new SelectionTreeVisitor() {
            public void visit(SelectionTreeNode abstractNode) {
                WeightingSelectionTreeNode node = (WeightingSelectionTreeNode) abstractNode;
                if (node.isSelected()) {
                    result.add(node.getRefs().getDefinedRootPart());
                }
            }
        };
        accept(visitor);
        return result;
    }
    protected Object getValueAtImpl(Object node, int column) {
        WeightingSelectionTreeNode weightingSelectionNode = (WeightingSelectionTreeNode) node;
        switch (column) {
            case COLUMN_SELECTED:
                // Return a java.lang.Boolean (not a primitive boolean !)
                return weightingSelectionNode.isSelected() ? Boolean.TRUE: Boolean.FALSE;                
            // Any column other than 0 raises RuntimeException rather than returning a value.
            default:
                throw new RuntimeException(
                    "Unexpected column [" + column + "]"
                );
        }
    }
    /**
     * A reference with no node yields null here, since the cast passes null through;
     * setSelectedRefs checks for that.
     */
    private WeightingSelectionTreeNode getWeightingNode(AbsoluteRefs refs){
        WeightingSelectionTreeNode result =(WeightingSelectionTreeNode)getNode(refs);
        return result;
    }
    
    /**
     * Like the other *Impl methods, the node arrives unwrapped by the shorter-tree adapter. Only
     * column 0 of a selectable node is editable.
     */
    protected boolean isCellEditableImpl(Object node, int column) {
        WeightingSelectionTreeNode weightingSelectionNode = (WeightingSelectionTreeNode)node;
        return (column == COLUMN_SELECTED)
            && weightingSelectionNode.isSelectable();
    }
    /**
     * Adds to the current selection without clearing it. References with no matching node, or
     * with a node that can't be checked (not a data), are skipped. The count includes nodes that
     * were already selected. For example, three references with one unknown return 2.
     */
    public int setSelectedRefs(AbsoluteRefsSet selectedRefs) {
        int nbSelected = 0;
        AbsoluteRefsSet.AbsoluteRefsIterator it =
            selectedRefs.iteratorAbsoluteRefs();
        while (it.hasNext()) {
            AbsoluteRefs refs = it.nextAbsoluteRefs();
            WeightingSelectionTreeNode weightingSelectionNode = getWeightingNode(refs);
            if (weightingSelectionNode != null && weightingSelectionNode.isSelectable()) {
                weightingSelectionNode.setSelected(true);
                nbSelected++;
                nodeChanged(weightingSelectionNode);
            }
        }
        return nbSelected;
    }
    protected void setValueAtImpl(
            Object aValue, Object node, int column, boolean notify
    ) {
        WeightingSelectionTreeNode weightingSelectionNode = (WeightingSelectionTreeNode) node;
        switch (column) {
            case COLUMN_SELECTED:
                // The value must be a Boolean, matching columnsClasses for column 0; null or
                // another type fails the cast or unboxing. Unlike setSelectedRefs, nothing here
                // calls nodeChanged.
                boolean b = ((Boolean)aValue).booleanValue();
                weightingSelectionNode.setSelected(b);
                return;
            default:
                throw new RuntimeException(
                    "Column [" + column + "] isn't editable"
                );
        }
    }
    /**
     * Clears each visited node that is selected, without checking isSelectable, and fires
     * nodeChanged only for nodes whose flag actually changed.
     */
    public void unselectAll() {
        SelectionTreeVisitor visitor = new SelectionTreeVisitor() {
            public void visit(SelectionTreeNode abstractNode) {
                WeightingSelectionTreeNode node = (WeightingSelectionTreeNode) abstractNode;
                if(node.isSelected()){
                    node.setSelected(false);
                    nodeChanged(node);
                }
            }
        };
        accept(visitor);
    }
}
