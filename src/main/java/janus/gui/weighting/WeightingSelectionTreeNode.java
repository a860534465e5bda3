package janus.gui.weighting;

import janus.gui.module.selection.tree.SelectionTreeNode;

/**
 * A node of the weighting selection tree, checked or not.
 */
public interface WeightingSelectionTreeNode extends SelectionTreeNode {

	public boolean isSelected();

	/**
	 * This changes only the check state. Views learn of it through the model's nodeChanged.
	 */
	public void setSelected(boolean selected);
}
