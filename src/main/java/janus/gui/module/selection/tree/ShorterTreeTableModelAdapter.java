package janus.gui.module.selection.tree;

/**
 * A shortened view of a tree table model: each chain of single-child nodes is one node, whose
 * values in the columns are those of the last node of the chain.
 */
public class ShorterTreeTableModelAdapter extends ShorterTreeModelAdapter
                                          implements TreeTableModel {

    /**
     * The same model object backs both the tree structure and the table columns.
     */
    public ShorterTreeTableModelAdapter( TreeTableModel model,
                                         ShorterTreeNode.Factory shorterNodesFactory) {
        super(model, shorterNodesFactory);
    }

    /**
     * The constructor only takes a TreeTableModel, so this cast holds.
     */
    public TreeTableModel getTreeTableModel() {
        return (TreeTableModel) model;
    }

    public int getColumnCount() {
        return getTreeTableModel().getColumnCount();
    }

    public String getColumnName(int column) {
        return getTreeTableModel().getColumnName(column);
    }

    public Class getColumnClass(int column) {
        return getTreeTableModel().getColumnClass(column);
    }

    /**
     * The tree column shows the shortened node itself, the other columns the values of the last
     * node of its chain.
     */
    public Object getValueAt(Object node, int column) {
        // A column whose class is TreeTableModel is the tree column.
        if (getTreeTableModel().getColumnClass(column) == TreeTableModel.class) {
            return node;
        }
        return getTreeTableModel().getValueAt(((ShorterTreeNode) node).lastNode(), column);
    }

    public boolean isCellEditable(Object node, int column) {
        if (getTreeTableModel().getColumnClass(column) == TreeTableModel.class) {
            // The tree column is always reported editable, whatever the wrapped model says.
            return true;
        }
        return getTreeTableModel().isCellEditable(((ShorterTreeNode) node).lastNode(), column);
    }

    public void setValueAt(Object aValue, Object node, int column) {
        // Every column, the tree column included, writes to the last node of the chain.
        getTreeTableModel().setValueAt(aValue, ((ShorterTreeNode) node).lastNode(), column);
    }
}
