package janus.database.pool;

import janus.db.AbsoluteRefs;
import janus.db.JanisId;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A node of the bases tree: its user object is the id of a level (connection, datatype,
 * dataset, category...). The children are loaded on demand by BasesTreeModel.
 */
public class BasesTreeNode extends DefaultMutableTreeNode {

	public static final long serialVersionUID = 5350643909130537284L;

	/**
	 * True once the children have been asked to the connection
	 */
	private boolean loaded = false;

	public BasesTreeNode(JanisId id, boolean allowsChildren) {
		super(id, allowsChildren);
	}

	public JanisId getId() {
		return (JanisId) getUserObject();
	}

	public boolean isLoaded() {
		return loaded;
	}

	/**
	 * Package private: only code in this package, such as the model, changes the flag.
	 */
	void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}

	/**
	 * The refs of this node: the ids from the connection (below the hidden root) down to it.
	 */
	public AbsoluteRefs getRefs() {
		AbsoluteRefs result = new AbsoluteRefs();
		Object[] userObjects = getUserObjectPath();
		// Index 0 holds the hidden root's null object and is skipped, so the connection id lands
		// at level 0.
		for (int i = 1; i < userObjects.length; i++) {
			result.setId(i - 1, (JanisId) userObjects[i]);
		}
		return result;
	}

	public String toString() {
		// The root's null user object shows as an empty label.
		return getUserObject() == null ? "" : getUserObject().toString();
	}
}
