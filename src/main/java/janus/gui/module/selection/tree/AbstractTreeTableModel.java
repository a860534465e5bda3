/*
 * Holds a root and a listener list shared with subclasses, which supply the children, counts and
 * values. Leaf status and child index are derived from getChildCount and getChild. The three
 * protected fire methods go through one dispatcher that builds a single TreeModelEvent lazily and
 * calls the matching listener method. Only a column whose class is TreeTableModel is editable.
 */
package janus.gui.module.selection.tree;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

/**
 * Base of the tree table models: it holds the root and the listeners, and fires the tree model
 * events. The tree column is editable, so that clicks reach the tree (to expand and collapse).
 */
public abstract class AbstractTreeTableModel implements TreeTableModel {

	protected Object root;
	protected EventListenerList listenerList = new EventListenerList();

	public AbstractTreeTableModel(Object root) {
		this.root = root;
	}

	public Object getRoot() {
		return root;
	}

	public boolean isLeaf(Object node) {
		// Any node with no children is a leaf, including one that could hold children later.
		return getChildCount(node) == 0;
	}

	public void valueForPathChanged(TreePath path, Object newValue) {
	}

	/**
	 * Linear search by equals that returns -1 when child is not under parent; getChildCount is
	 * called again on each pass.
	 */
	public int getIndexOfChild(Object parent, Object child) {
		for (int i = 0; i < getChildCount(parent); i++) {
			if (getChild(parent, i).equals(child)) {
				return i;
			}
		}
		return -1;
	}

	public void addTreeModelListener(TreeModelListener l) {
		listenerList.add(TreeModelListener.class, l);
	}

	public void removeTreeModelListener(TreeModelListener l) {
		listenerList.remove(TreeModelListener.class, l);
	}

	private static final int CHANGED = 0;
	private static final int INSERTED = 1;
	private static final int STRUCTURE = 2;

	/**
	 * kind selects the listener method; any value other than CHANGED or INSERTED leads to
	 * treeStructureChanged.
	 */
	private void fire(int kind, Object source, Object[] path, int[] childIndices, Object[] children) {
		// The array alternates listener class and listener, hence the step of 2 over the even
		// entries.
		Object[] listeners = listenerList.getListenerList();
		TreeModelEvent e = null;
		// Last to first, as Swing models notify.
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == TreeModelListener.class) {
				// Built only once a listener is found, and that one event is shared by all
				// listeners.
				if (e == null) {
					e = new TreeModelEvent(source, path, childIndices, children);
				}
				TreeModelListener l = (TreeModelListener) listeners[i + 1];
				switch (kind) {
					case CHANGED: l.treeNodesChanged(e); break;
					case INSERTED: l.treeNodesInserted(e); break;
					default: l.treeStructureChanged(e);
				}
			}
		}
	}

	protected void fireTreeNodesChanged(Object source, Object[] path, int[] childIndices, Object[] children) {
		fire(CHANGED, source, path, childIndices, children);
	}

	protected void fireTreeNodesInserted(Object source, Object[] path, int[] childIndices, Object[] children) {
		fire(INSERTED, source, path, childIndices, children);
	}

	protected void fireTreeStructureChanged(Object source, Object[] path, int[] childIndices, Object[] children) {
		fire(STRUCTURE, source, path, childIndices, children);
	}

	public Class getColumnClass(int column) {
		return Object.class;
	}

	public boolean isCellEditable(Object node, int column) {
		// Since getColumnClass returns Object here, no column is editable unless a subclass
		// reports TreeTableModel for one.
		return getColumnClass(column) == TreeTableModel.class;
	}

	/**
	 * Values are not editable by default.
	 */
	public void setValueAt(Object aValue, Object node, int column) {
	}
}
