package janus.gui.module.selection.tree;

/**
 * A visitor of the nodes of a selection tree (generally a closure).
 */
public interface SelectionTreeVisitor {

	/**
	 * Called with one node of the selection tree at a time.
	 */
	public void visit(SelectionTreeNode node);

}
