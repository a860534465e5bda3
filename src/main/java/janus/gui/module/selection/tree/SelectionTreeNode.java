package janus.gui.module.selection.tree;

import janus.db.RelativesRefs;

import javax.swing.tree.TreeNode;

/**
 * A SelectionTreeNode is like a normal TreeNode but is identified
 * by its references ({@link RelativesRefs}).<br>
 * <br>
 * <b>Content</b>
 * <br>
 * Nodes may be selectable or not.
 * <br>
 * <br>
 * <b>DesignPattern</b>
 * <br>
 * This interface represents the composite pattern.
 */
public interface SelectionTreeNode
	extends TreeNode
{
	/**
	 * Returns the path to this node.
	 * @return Object[] the path to the node.
	 */
	public Object[] getPath();

	/**
	 * Identifies the node. SelectionTreeModel.rebuild keys saved row values by these refs to find
	 * the node again after reordering.
	 */
	public RelativesRefs getRefs();

	/**
	 * Returns whether or not this node can be edited.
	 */
	public boolean isEditable();

	public boolean isSelectable();
	/**
	 * Visitor master function.
	 * @param visitor SelectionTreeVisitor (generally a closure)
	 */
	public void accept(SelectionTreeVisitor visitor);
}
