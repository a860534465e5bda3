package janus.gui.weighting;

import janus.db.JanisId;
import janus.gui.module.selection.tree.AbstractSelectionTreeNode;

/**
 * A node of the weighting selection tree. Only the ends of the added refs, the data to weight,
 * can be checked.
 */
public class WeightingSelectionTreeNodeImpl extends AbstractSelectionTreeNode implements
		WeightingSelectionTreeNode {

	private boolean selected = false;

	public WeightingSelectionTreeNodeImpl() {
		super();
	}

	public WeightingSelectionTreeNodeImpl(JanisId id) {
		super(id);
	}

	/**
	 * Editing follows selectability, so no checkbox can be toggled where a check isn't allowed.
	 */
	public boolean isEditable() {
		return isSelectable();
	}

	public boolean isSelectable() {
		// A node needs an id and no children. The id-less root and the inner path nodes always
		// stay unchecked.
		return getId() != null && isLeaf();
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
