/*
 * Represents a run of source tree nodes, each with exactly one child, as one node of a shortened
 * tree. The Factory walks a source TreeModel, collecting such a chain and then recursing into the
 * last node's children. Each resulting node keeps its chain, its own ShorterTreeNode children and
 * a parent link. The tree is navigated through getChildAt and getChildCount, matched against
 * source paths with isAPart, and edited in place with lengthen, addChild and replaceChild.
 */
package janus.gui.module.selection.tree;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;

import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;

public class ShorterTreeNode
         implements TreeNode {

    /**
     * Source nodes of the chain, top first; the factory always puts at least one in, which
     * firstNode and lastNode rely on.
     */
    protected ArrayList nodes;
    private ShorterTreeNode parent;
    private ArrayList children;

    public static class Factory {

        public ShorterTreeNode buildNode( TreeModel model,
                                   Object modelNode) {

            // composition des noeuds
            Object node = modelNode;

            ArrayList alNodes = new ArrayList();

            alNodes.add(node);
            // For example, if a has only child b and b has children c and d, the chain is [a, b],
            // and c and d become two shortened children.
            while(canFactorizeNode(model,node)) {
                node = model.getChild(node,0);
                alNodes.add(node);
            }

            // composition de fils
            ArrayList alChildren = new ArrayList();
            for (int i=0; i<model.getChildCount(node); i++) {
                // Recursion goes through this, so a subclass factory's overrides apply at every
                // depth.
                alChildren.add(buildNode(model,model.getChild(node,i)));
            }

            // construction du noeud
            return new ShorterTreeNode(alNodes,alChildren);
        }

        public ShorterTreeNode buildNode( ArrayList factorizedNodes,
                                   ArrayList factorizedChildren) {
            return new ShorterTreeNode(factorizedNodes,factorizedChildren);
        }

        public boolean canFactorizeNode(TreeModel model, Object node) {
            // Exactly one child lets a node merge with that child; zero or several children end
            // the chain.
            return model.getChildCount(node) == 1;
        }

    }

    public ShorterTreeNode(ArrayList nodes, ArrayList children) {
        // The lists are stored as given, not copied, so later edits by addChild and lengthen
        // change them.
        this.nodes = nodes;
        this.children = children;

        // attention, boucle ?
        Iterator it = this.children.iterator();
        while(it.hasNext()) {
            ShorterTreeNode child = (ShorterTreeNode)it.next();
            // Each child is linked back here; this node's own parent stays null until a parent
            // adopts it.
            child.parent = this;
        }

        this.parent = null;
    }

    public int addChild(ShorterTreeNode newChild) {
        children.add(newChild);
        newChild.parent = this;
        // The child always goes last, and that index is returned.
        return children.size() -1;
    }

    public Enumeration children() {
        // Enumerates the source children of the chain's last node, not the shortened children used
        // by getChildAt and getChildCount.
        return lastNode().children();
    }

    public TreeNode firstNode() {
        return (TreeNode)nodes.get(0);
    }

    public boolean getAllowsChildren() {
        return lastNode().getAllowsChildren();
    }

    public TreeNode getChildAt(int childIndex) {
        return (TreeNode)children.get(childIndex);
    }

    public int getChildCount() {
        return children.size();
    }

    public Object getComponentAt(int i) {
        return nodes.get(i);
    }

    public int getComponentCount() {
        return nodes.size();
    }

    public int getIndex(TreeNode node) {
        // Compares with equals; -1 when the node is not a child.
        return children.indexOf(node);
    }

    public TreeNode getParent() {
        return parent;
    }

    /**
     * True when al is a prefix of the chain, e.g. [a] or [a, b] against [a, b, c]; an empty list
     * always matches.
     */
    public boolean isAPart(ArrayList al) {

        if (nodes.size() < al.size()) return false;

        Iterator it1 = nodes.iterator();
        Iterator it2 = al.iterator();

        while(it2.hasNext()) {
            if (!it1.next().equals(it2.next())) return false;
        }

        return true;

    }

    public boolean isCorresponding(ArrayList al) {

        // Like isAPart, but the lengths must be equal, so only the whole chain matches.
        if (nodes.size() != al.size()) return false;

        Iterator it1 = nodes.iterator();
        Iterator it2 = al.iterator();

        while(it2.hasNext()) {
            if (!it1.next().equals(it2.next())) return false;
        }

        return true;

    }

    public boolean isLeaf() {
        // Taken from the source node, so it can disagree with getChildCount.
        return lastNode().isLeaf();
    }

    public TreeNode lastNode() {
        return ((TreeNode)nodes.get(nodes.size()-1));
    }

    /**
     * Adds the other node's chain to the end of this one and takes over its children, and the
     * parent links of those children are set to this node.
     */
    public void lengthen(ShorterTreeNode shorterToAdd) {
        // Allowed only while this node has no children, because the added node's children replace
        // them; that children list is then shared, not copied.
        if (children.size() > 0) throw new RuntimeException("can't lengthen a ShorterTreeNode with " +
                children.size() + "child(ren)");

        Iterator it = shorterToAdd.nodes.iterator();

        while(it.hasNext()) {
            nodes.add(it.next());
        }

        this.children = shorterToAdd.children;
        it = this.children.iterator();
        while(it.hasNext()) {
            ((ShorterTreeNode)it.next()).parent = this;
        }
    }

    public void lengthen(TreeNode nodeToAdd) {
        if (children.size() > 0) throw new RuntimeException("can't lengthen a ShorterTreeNode with " +
                children.size() + "child(ren)");

        // Only the chain grows; no children are added.
        nodes.add(nodeToAdd);
    }

    public void replaceChild( ShorterTreeNode oldChild,
                       ShorterTreeNode newChild) {
        // Throws RuntimeException when oldChild is absent; the old child's parent link is left
        // unchanged.
        int index = children.indexOf(oldChild);
        if (index < 0) throw new RuntimeException("oldChild not found !");
        children.set(index,newChild);
        newChild.parent = this;
    }

    /**
     * Renders the chain as, e.g., "(a / b)".
     */
    public String toString() {

        StringBuffer result = new StringBuffer();

        Iterator it = nodes.iterator();
        while(it.hasNext()) {
            if (result.length() > 0) result.append(" / ");
            result.append(it.next().toString());
        }
        result.insert(0,"(");
        result.append(")");
        return result.toString();
    }
}
