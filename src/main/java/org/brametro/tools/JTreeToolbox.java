/*
 * Expands or collapses JTree nodes. expandTreePath starts at a path's visible row and lets
 * expandNode open nodes one row at a time, down to a set depth; row indices are passed in and
 * returned so each call knows where its subtree ended. expandAll and collapseAll instead walk the
 * whole model from the root and handle every descendant before its parent.
 */
package org.brametro.tools;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class JTreeToolbox {
    private JTreeToolbox(){}
    @SuppressWarnings("null")
    private static int expandNode (JTree tree, TreeModel model, Object node, int row, int substeps) {
        if (node==null) return row;
        boolean is_leaf=model.isLeaf(node);
        TreePath path;
        if (!is_leaf) tree.expandRow(row);
        if (is_leaf || substeps==0) return row;
        int i;
        Object child;
        for (i=0;
            row+1<tree.getRowCount() // and the next visible row exists
            && i<model.getChildCount(node) // and there are more children
            ; row=expandNode(tree, model, child, row, substeps-1), i++) {

            row++;
            child=model.getChild(node, i);
            if (child == null) return row;

            // skip the rows of the previously expanded descendants until the row of this child
            while ((path=tree.getPathForRow(row))!=null && path.getLastPathComponent()!=child) row++;
            // No visible row is left, so this child was not found and the walk stops.
            if (path == null) return row;
        }
        return row;
    }

    public static void expandTreePath(JTree tree, TreePath treePath, int substeps){
        TreeModel model=tree.getModel();
        Object node=treePath.getLastPathComponent();
        int row=tree.getRowForPath(treePath);

        expandNode(tree, model, node, row, substeps);
    }

    public static void expandAll(JTree source) {
        TreeModel model=source.getModel();
        Object root=model.getRoot();
        expandAll(source, new TreePath(root), true);
    }

    public static void collapseAll(JTree source) {
        TreeModel model=source.getModel();
        Object root=model.getRoot();
        expandAll(source, new TreePath(root), false);
    }

    /**
     * Recurses through the model rather than through visible rows, so it also reaches branches
     * that are collapsed; all children are handled before the parent itself.
     */
    private static void expandAll(JTree source, TreePath parent, boolean expand) {
        Object node=parent.getLastPathComponent();
        int nbChildren=source.getModel().getChildCount(node);
        for (int i=0; i<nbChildren; i++) {
            Object n=source.getModel().getChild(node, i);
            TreePath path=parent.pathByAddingChild(n);
            expandAll(source, path, expand);
        }
        if (expand)
            source.expandPath(parent);
        else
            source.collapsePath(parent);
    }
}
