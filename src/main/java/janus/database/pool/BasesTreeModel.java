package janus.database.pool;

import janus.connection.JanisConnectionException;
import janus.connection.JanisConnectionId;
import janus.connection.pool.JanisConnectionsPool;
import janus.connection.pool.JanisConnectionsPoolEvent;
import janus.connection.pool.JanisConnectionsPoolListener;
import janus.db.AbsoluteRefs;
import janus.db.JanisId;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultTreeModel;

import org.apache.log4j.Logger;

/**
 * Tree model of the bases of the connections pool. Below a hidden root, one node per connection
 * of the pool; below a connected one, its levels (datatypes, datasets, categories...) down to
 * maxDepth levels, loaded when a node is expanded. The model follows the pool events.
 */
public class BasesTreeModel extends DefaultTreeModel implements JanisConnectionsPoolListener {

	public static final long serialVersionUID = 5350643909130537284L;

	private static final Logger logger = Logger.getLogger(BasesTreeModel.class);

	/**
	 * Number of levels shown below the root: 1 for the connections, 4 down to the categories.
	 */
	private int maxDepth;

	private BasesTreeModelExceptionHandler exceptionHandler;

	public BasesTreeModel(int maxDepth, BasesTreeModelExceptionHandler exceptionHandler) {
		// The root's user object is null, so it never enters refs. asksAllowsChildren true makes
		// leaf status follow getAllowsChildren rather than the child count.
		super(new BasesTreeNode(null, true), true);
		this.maxDepth = maxDepth;
		this.exceptionHandler = exceptionHandler;
		// Sorted as a copy, so the collection the pool returns is not reordered.
		List connectionsIds = new ArrayList(JanisConnectionsPool.getInstance().getConnectionsIds(JanisConnectionsPool.ANY_STATE));
		Collections.sort(connectionsIds);
		for (int i = 0; i < connectionsIds.size(); i++) {
			addConnectionNode((JanisConnectionId) connectionsIds.get(i));
		}
		// Registered after the first nodes exist; addConnectionNode skips ids already present, so
		// an added event for a listed connection changes nothing.
		JanisConnectionsPool.addListener(this);
	}

	/**
	 * Uses the model in the tree, and loads the children of a node when the tree expands it.
	 */
	public static void setJTree(JTree tree, final BasesTreeModel model) {
		tree.setModel(model);
		tree.addTreeWillExpandListener(new TreeWillExpandListener() {
			public void treeWillExpand(TreeExpansionEvent event) {
				Object node = event.getPath().getLastPathComponent();
				// Runs before the tree opens the node, so children loaded here are the ones it
				// shows; nodes of other types are ignored.
				if (node instanceof BasesTreeNode)
					model.expandNode((BasesTreeNode) node, false);
			}

			public void treeWillCollapse(TreeExpansionEvent event) {
			}
		});
	}

	private BasesTreeNode getRootNode() {
		return (BasesTreeNode) getRoot();
	}

	private BasesTreeNode findChild(BasesTreeNode node, JanisId id) {
		for (int i = 0; i < node.getChildCount(); i++) {
			BasesTreeNode child = (BasesTreeNode) node.getChildAt(i);
			// Linear scan by equals; the first matching child is returned.
			if (child.getId().equals(id))
				return child;
		}
		return null;
	}

	/**
	 * Keeps the connections sorted as the pool does.
	 */
	private void addConnectionNode(JanisConnectionId connectionId) {
		BasesTreeNode root = getRootNode();
		if (findChild(root, connectionId) != null)
			return;
		int index = 0;
		// Stops at the first id not below connectionId, so compareTo order holds, the same order
		// the constructor's sort gave.
		while (index < root.getChildCount()
				&& ((JanisConnectionId) ((BasesTreeNode) root.getChildAt(index)).getId()).compareTo(connectionId) < 0)
			index++;
		// A connection node may hold children only if maxDepth allows a second level; with
		// maxDepth 1, connections are leaves.
		insertNodeInto(new BasesTreeNode(connectionId, maxDepth > 1), root, index);
	}

	/**
	 * Finds the node of refs, or of the deepest level of refs already loaded in the tree.
	 *
	 * @return null if not even the connection of refs is in the tree
	 */
	public BasesTreeNode findNode(AbsoluteRefs refs) {
		BasesTreeNode node = getRootNode();
		// Goes down one level per id of refs and stops at the first id not found. With three ids
		// and only the connection and datatype loaded, the datatype node is returned.
		for (int level = 0; level < refs.length(); level++) {
			BasesTreeNode child = findChild(node, refs.getId(level));
			if (child == null)
				break;
			node = child;
		}
		return node == getRootNode() ? null : node;
	}

	/**
	 * Loads the children of node from its connection, unless they are loaded already (and reload
	 * is false). A connection which is not connected gets no children.
	 */
	public void expandNode(BasesTreeNode node, boolean reload) {
		if (!node.getAllowsChildren() || (node.isLoaded() && !reload))
			return;
		AbsoluteRefs refs = node.getRefs();
		// Leaves loaded unchanged and adds no children, so a node never loaded is asked again once
		// its connection is connected.
		if (JanisConnectionsPool.getState(refs.getConnectionId()) != JanisConnectionsPool.STATE_CONNECTED)
			return;
		// Old children are dropped and the tree told before new ones come, so a reload does not
		// add them twice.
		if (node.getChildCount() > 0) {
			node.removeAllChildren();
			nodeStructureChanged(node);
		}
		// Set before the request and reset only on failure; an empty answer leaves the node
		// loaded, so the connection is not asked again.
		node.setLoaded(true);
		List childrenIds;
		try {
			childrenIds = new ArrayList(JanisConnectionsPool.getInstance().getChildren(refs));
		} catch (JanisConnectionException e) {
			node.setLoaded(false);
			exceptionHandler.handleConnectionException(e);
			return;
		}
		Collections.sort(childrenIds);
		if (childrenIds.isEmpty())
			return;
		// A connection node is at level 1. With maxDepth 4, children at levels 2 and 3 may have
		// children and those at level 4 may not.
		boolean childrenAllowChildren = node.getLevel() + 1 < maxDepth;
		int[] indices = new int[childrenIds.size()];
		for (int i = 0; i < childrenIds.size(); i++) {
			// Added straight to the node and announced once with indices 0 to n-1, which holds
			// because the node has no children at this point.
			node.add(new BasesTreeNode((JanisId) childrenIds.get(i), childrenAllowChildren));
			indices[i] = i;
		}
		nodesWereInserted(node, indices);
	}

	/**
	 * Follows the pool: a connection added or removed, or a connection whose state changed (its
	 * children are dropped, unless loaded and still connected, and loaded again once connected).
	 */
	public void onConnectionsPoolEvent(final JanisConnectionsPoolEvent e) {
		// Pool events may arrive on any thread; the event is reposted to the event dispatch
		// thread, and the model only changes there.
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					onConnectionsPoolEvent(e);
				}
			});
			return;
		}
		// Looked up before the switch; for an added event it is not used.
		BasesTreeNode node = findChild(getRootNode(), e.getConnectionId());
		switch (e.getType()) {
			case 1: // added
				addConnectionNode(e.getConnectionId());
				break;
			case 2: // removed
				// A removed event for a connection not in the tree is ignored.
				if (node != null)
					removeNodeFromParent(node);
				break;
			case 3: // state changed
				// children loaded from the connection still connected stay: a state event can
				// come after the connection was made and its children loaded
				if (node != null && node.isLoaded()
						&& JanisConnectionsPool.getState(e.getConnectionId()) == JanisConnectionsPool.STATE_CONNECTED)
					nodeChanged(node);
				else if (node != null) {
					node.removeAllChildren();
					node.setLoaded(false);
					nodeStructureChanged(node);
					// a node the tree shows open is not asked again: a connected one loads now
					expandNode(node, false);
				}
				break;
			default:
				// Unknown types only log; the tree is left as it is.
				logger.warn("Unexpected pool event type " + e.getType());
		}
	}

	/**
	 * Logs the loaded nodes.
	 */
	public void DEBUG(String message) {
		// Returns before walking the tree when debug logging is off.
		if (!logger.isDebugEnabled())
			return;
		logger.debug("BasesTreeModel " + message);
		Enumeration en = getRootNode().preorderEnumeration();
		while (en.hasMoreElements()) {
			BasesTreeNode node = (BasesTreeNode) en.nextElement();
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < node.getLevel(); i++)
				sb.append("  ");
			sb.append(node.toString());
			if (node.isLoaded())
				sb.append(" (loaded)");
			logger.debug(sb.toString());
		}
	}
}
