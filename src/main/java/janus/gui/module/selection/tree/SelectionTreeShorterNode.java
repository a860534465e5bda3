/*
 * Specializes the chain-collapsing tree node for selection trees. Its factory builds
 * SelectionTreeShorterNode instances and refuses to merge a selectable node with its only child,
 * so a selectable node always ends a chain. Path, refs, editability, selectability and visitor
 * calls are delegated to the last node of the chain.
 */
package janus.gui.module.selection.tree;

import janus.db.RelativesRefs;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.tree.TreeModel;

public class SelectionTreeShorterNode extends ShorterTreeNode
                                      implements SelectionTreeNode {

    public static class Factory extends ShorterTreeNode.Factory {
        public ShorterTreeNode buildNode( TreeModel model,
                                          Object modelNode) {

            // composition des noeuds
            Object node = modelNode;

            ArrayList alNodes = new ArrayList();

            alNodes.add(node);
            // Same walk as the base factory, but canFactorizeNode below also stops at selectable
            // nodes; every model node is cast to SelectionTreeNode there.
            while(canFactorizeNode(model,node)) {
                node = model.getChild(node,0);
                alNodes.add(node);
            }

            // composition de fils
            ArrayList alChildren = new ArrayList();
            for (int i=0; i<model.getChildCount(node); i++) {
                // Recursion through this factory makes every descendant a SelectionTreeShorterNode
                // as well.
                alChildren.add(buildNode(model,model.getChild(node,i)));
            }

            // construction du noeud
            return new SelectionTreeShorterNode(alNodes,alChildren);
        }
        public boolean canFactorizeNode(TreeModel model, Object node) {
            // For example, a selectable node with one child stays alone in its chain, and the
            // child starts a new chain.
            return super.canFactorizeNode(model,node) && !((SelectionTreeNode)node).isSelectable();
        }

    }

    public SelectionTreeShorterNode( ArrayList nodes,
                                     ArrayList children) {
        super(nodes,children);
    }
    public Object[] getPath() {
        return ((SelectionTreeNode)lastNode()).getPath();
    }
    public RelativesRefs getRefs() {
        return ((SelectionTreeNode)lastNode()).getRefs();
    }
    public boolean isEditable() {
        return ((SelectionTreeNode)lastNode()).isEditable();
    }
    public boolean isSelectable() {
        return ((SelectionTreeNode)lastNode()).isSelectable();
    }
    /**
     * Joins the chain's labels with " / " without the parentheses the base class adds, e.g. "a /
     * b".
     */
    public String toString() {

        StringBuffer result = new StringBuffer();

        Iterator it = nodes.iterator();
        while(it.hasNext()) {
            SelectionTreeNode stn = (SelectionTreeNode)it.next();
            if (result.length() > 0) result.append(" / ");
            result.append(stn.toString());
        }
        return result.toString();
    }

    public void accept(SelectionTreeVisitor visitor) {
        ((SelectionTreeNode)lastNode()).accept(visitor);
    }

}
