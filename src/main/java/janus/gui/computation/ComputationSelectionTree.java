package janus.gui.computation;

import janus.db.JanisId;
import janus.db.RelativesRefs;
import janus.gui.module.selection.tree.AbstractSelectionTreeNode;
import janus.gui.module.selection.tree.SelectionTree;
import janus.gui.module.selection.tree.SelectionTreeModel;
import janus.gui.module.selection.tree.SelectionTreeShorterNode;
import janus.gui.module.selection.tree.ShorterTreeTableModelAdapter;

/**
 * Tree of the data that can be used as operands of an equation; a double click on one inserts it
 * in the equation.
 */
public class ComputationSelectionTree extends SelectionTree {

	/**
	 * The same value is used by the other classes of this package.
	 */
	public static final long serialVersionUID = 5350643909130537284L;

	/**
	 * A node of the tree; only the added data (the leaves) are operands.
	 */
	static class Node extends AbstractSelectionTreeNode {
		Node() {
			super();
		}

		Node(JanisId id) {
			super(id);
		}

		public boolean isEditable() {
			return false;
		}

		public boolean isSelectable() {
			// Only leaves that carry an id are operands. The root is built with no id, and inner
			// nodes are not leaves, so neither can ever be picked.
			return getId() != null && isLeaf();
		}
	}

	/**
	 * The model: the tree column only.
	 */
	public static class Model extends SelectionTreeModel {
		public Model() {
			// The root gets no id, so it is never selectable.
			super(new Node());
		}

		protected AbstractSelectionTreeNode createNode(RelativesRefs relRefs, JanisId id) {
			return new Node(id);
		}

		protected Class getColumnClassImpl(int column) {
			throw new IllegalArgumentException("No column " + column);
		}

		/**
		 * With no columns besides the tree, any column index that reaches the methods around this
		 * one is out of range, hence the exceptions.
		 */
		protected int getColumnCountImpl() {
			return 0;
		}

		protected String getColumnNameImpl(int column) {
			throw new IllegalArgumentException("No column " + column);
		}

		protected Object getValueAtImpl(Object node, int column) {
			throw new IllegalArgumentException("No column " + column);
		}

		protected boolean isCellEditableImpl(Object node, int column) {
			return false;
		}

		protected void setValueAtImpl(Object aValue, Object node, int column, boolean notify) {
			throw new IllegalArgumentException("No column " + column);
		}
	}

	public ComputationSelectionTree() {
		super(new ShorterTreeTableModelAdapter(new Model(), new SelectionTreeShorterNode.Factory()));
	}

	public Model getComputationSelectionTreeModel() {
		return (Model) getSelectionTreeModel();
	}
}
