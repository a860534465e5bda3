package janus.gui.search.cinda.library;

import janus.gui.module.selection.tree.SelectionTreeNode;

/**
 * A node of the library selection tree, checked or not.
 */
public interface LibrarySelectionTreeNode extends SelectionTreeNode {

	public boolean isSelected();

	/**
	 * Stores the checked state; whether a node may be checked at all is a separate question.
	 */
	public void setSelected(boolean selected);
}
