package janus.gui.search.cinda.library;

import janus.db.JanisId;
import janus.gui.module.selection.tree.AbstractSelectionTreeNode;

/**
 * A node of the library selection tree. Only the ends of the added refs, the libraries, can be
 * checked.
 */
public class LibrarySelectionTreeNodeImpl extends AbstractSelectionTreeNode implements
		LibrarySelectionTreeNode {

	private boolean selected = false;

	public LibrarySelectionTreeNodeImpl() {
		super();
	}

	public LibrarySelectionTreeNodeImpl(JanisId id) {
		super(id);
	}

	/**
	 * Editability always equals selectability, so the two cannot drift apart.
	 */
	public boolean isEditable() {
		return isSelectable();
	}

	/**
	 * Only a leaf with a non-null id qualifies; a node with children never does.
	 */
	public boolean isSelectable() {
		return getId() != null && isLeaf();
	}

	public boolean isSelected() {
		return selected;
	}

	/**
	 * The flag is stored without checking isSelectable.
	 */
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
