/*
 * Holds a tree of selection nodes for a tree-table view, where column 0 shows the tree and the
 * columns after it come from abstract *Impl methods in subclasses. addPath routes a reference path
 * through the levels in the order set by the current SelectionTreeOrder, creating any missing
 * nodes, and getNode follows the same route to find a node. New nodes either raise an insertion
 * event at once or, between startDelayingAddUpdates and stopDelayingAddUpdates, are buffered and
 * reported together. setOrder rebuilds the whole tree under the new order, keeping each leaf's
 * column values.
 */
package janus.gui.module.selection.tree;

import janus.db.AbsoluteRefs;
import janus.db.AbsoluteRefsSet;
import janus.db.JanisId;
import janus.db.RelativesRefs;
import janus.debug.Assertion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.event.TreeModelEvent;
import javax.swing.tree.TreeNode;

import org.apache.log4j.Logger;

public abstract class SelectionTreeModel
	extends AbstractTreeTableModel
{
	private static final Logger logger = Logger.getLogger(SelectionTreeModel.class);
	/**
	 * Starts as a default-constructed order; setOrder replaces it and triggers a rebuild.
	 */
	private SelectionTreeOrder levelOrder = new SelectionTreeOrder();
	protected HashMap OLDrefsNodeMap;
	/**
	 * Non-null only while insertion events are being buffered; getOrCreateChildNode checks it to
	 * decide whether to fire an event now or queue the node.
	 */
	private List addedNodesList;

	public SelectionTreeModel(SelectionTreeNode rootNode)
	{
		super(rootNode);
	}
	public void addPath(AbsoluteRefs path)
	{
		AbstractSelectionTreeNode currentNode = getRootNode();
		RelativesRefs relRefs = new RelativesRefs();
		for (int i = 0; i < SelectionTreeLevel.LEVEL_MAX; ++i)
		{
			// Position i in the current order decides which id of the path is used at depth i; the
			// first null ends the level walk.
			JanisId id = levelOrder.getIdForLevel(i, path);
			// The id is recorded in relRefs before descending, so the node created for this depth
			// gets refs that include its own id.
			levelOrder.setIdForLevel(i, relRefs, id);
			if (id == null)
			{
				break;
			}
			else
			{
				currentNode = getOrCreateChildNode(currentNode, relRefs, id);
			}
		}
		// Data ids from the second entry on become further nodes below the last level node, each
		// one level deeper.
		for (int i = 1; i < path.getDataIds().length; ++i)
		{
			relRefs.appendDataId(path.getDataIds()[i]);
			currentNode = getOrCreateChildNode(currentNode, relRefs, path.getDataIds()[i]);
		}
	}
	protected abstract AbstractSelectionTreeNode createNode(
		RelativesRefs relRefs,
		JanisId id);
	private void fireAddEvents(List list)
	{
		logger.debug("fireAddEvents : " + list.size() + " nodes");
		ArrayList higherNodes = new ArrayList();
		for (int i = 0; i < list.size(); ++i)
		{
			AbstractSelectionTreeNode node = (AbstractSelectionTreeNode) list.get(i);
			TreeNode parent = node.getParent();

			// Keeps only the topmost new nodes, those whose parent was not also added. With [A,
			// A/B, A/B/C] and A under an existing node, only A fires, because its event covers its
			// descendants. Each contains check scans the whole list.
			if (!list.contains(parent))
				higherNodes.add(node);
		}
		logger.debug("fireAddEvents : " + higherNodes.size() + " higher nodes");
		{
			Iterator it = higherNodes.iterator();
			while (it.hasNext())
			{
				AbstractSelectionTreeNode node = (AbstractSelectionTreeNode) it.next();
				AbstractSelectionTreeNode parent =
					(AbstractSelectionTreeNode) node.getParent();
				if (parent != null)
				{
					// This event object is built only for the debug log; the fire call below
					// passes the same values again.
					final TreeModelEvent e =
						new TreeModelEvent(
							this,
							parent.getPath(),
						new int[]{parent.getIndex(node)},
						new Object[]{node});
					logger.debug("fireAddEvents : fireTreeNodesInserted(" + e + ")");
					fireTreeNodesInserted(
						this,
						parent.getPath(),
					new int[]{parent.getIndex(node)},
					new Object[]{node});
				}
				else
				{
					logger.warn("fireAddEvents : parent==null, new root ???");
				}
			}
		}
	}
	public AbsoluteRefsSet getAllRefs()
	{
		return getRootNode().getAllRefs();
	}
	public AbsoluteRefsSet getAllLeavesRefs()
	{
		return getRootNode().getAllLeavesRefs();
	}
	public Object getChild(Object parent, int index)
	{
		return ((TreeNode) parent).getChildAt(index);
	}
	public int getChildCount(Object parent)
	{
		return ((TreeNode) parent).getChildCount();
	}
	/**
	 * Column 0 is the tree column, and the others are shifted by one for the subclass. For
	 * example, if getColumnCountImpl returns 2, there are 3 columns, and column 2 maps to subclass
	 * column 1.
	 */
	public Class getColumnClass(int column)
	{
		if (column == 0)
		{
			return TreeTableModel.class;
		}
		else
		{
			return getColumnClassImpl(column - 1);
		}
	}
	protected abstract Class getColumnClassImpl(int column);
	public int getColumnCount()
	{
		return getColumnCountImpl() + 1;
	}
	protected abstract int getColumnCountImpl();

	public String getColumnName(int column)
	{
		if (column == 0)
		{
			return "Source";
		}
		else
		{
			return getColumnNameImpl(column - 1);
		}
	}
	protected abstract String getColumnNameImpl(int column);
	protected SelectionTreeNode getNode(AbsoluteRefs refs)
	{
		// Empty refs name the root itself.
		if (refs.isEmpty())
		{
			return getRootNode();
		}
		else
		{
			AbstractSelectionTreeNode currentNode = getRootNode();
			for (int i = 0; i < SelectionTreeLevel.LEVEL_MAX; ++i)
			{
				JanisId id = levelOrder.getIdForLevel(i, refs);
				if (id == null)
				{
					break;
				}
				else
				{
					// The lookup follows the same order-driven route as addPath, so it finds nodes
					// only under the order they were added with; any missing step returns null.
					currentNode = (AbstractSelectionTreeNode) currentNode.getChild(id);
					if (currentNode == null)
					{
						return null;
					}
				}
			}
			for (int i = 1; i < refs.getDataIds().length; ++i)
			{
				currentNode =
					(AbstractSelectionTreeNode) currentNode.getChild(refs.getDataIds()[i]);
				if (currentNode == null)
				{
					return null;
				}
			}
			return currentNode;
		}
	}
	private AbstractSelectionTreeNode getOrCreateChildNode(
		AbstractSelectionTreeNode parentNode,
		RelativesRefs relRefs,
		JanisId id)
	{
		// Children are matched by id with a linear scan; children whose id is null never match.
		Vector childrenVect = parentNode.getChildrenVector();
		{
			Iterator it = childrenVect.iterator();
			while (it.hasNext())
			{
				AbstractSelectionTreeNode child = (AbstractSelectionTreeNode) it.next();
				if (child.getId() != null && child.getId().equals(id))
				{
					return child;
				}
			}
		}
		AbstractSelectionTreeNode newChild = createNode(relRefs, id);
		// addChild returns the index used in the insertion event, and that index must match where
		// the child actually sits.
		int addedIndex = parentNode.addChild(newChild);
		if (addedNodesList != null)
		{
			addedNodesList.add(newChild);
		}
		else
		{
			fireTreeNodesInserted(
				this,
				parentNode.getPath(),
			new int[]{addedIndex},
			new Object[]{newChild});
		}
		return newChild;
	}
	public SelectionTreeOrder getOrder()
	{
		return levelOrder;
	}
	AbstractSelectionTreeNode getRootNode()
	{
		return (AbstractSelectionTreeNode) root;
	}
	public Object getValueAt(Object node, int column)
	{
		SelectionTreeNode stn = (SelectionTreeNode) node;
		switch (column)
		{
		case 0 :
			// The tree column shows the node object itself.
			return stn;
		default :
			return getValueAtImpl(node, column - 1);
		}
	}
	protected abstract Object getValueAtImpl(Object node, int column);
	public boolean isCellEditable(Object node, int column)
	{
		switch (column)
		{
		case 0 :
			// Column 0 is reported editable for every node, whatever the node type.
			return true;
		default :
			return isCellEditableImpl(node, column - 1);
		}
	}
	protected abstract boolean isCellEditableImpl(Object node, int column);

	public void nodeChanged(SelectionTreeNode node)
	{
		logger.debug("nodeChanged");
		TreeNode parent = node.getParent();

		if (parent != null)
		{
			if (parent instanceof SelectionTreeNode)
			{
				SelectionTreeNode parentNode = (SelectionTreeNode) parent;
				Object[] path = parentNode.getPath();
				// The event names the parent's path plus the child's index; a root node has no
				// parent, so no event is fired for it.
				int[] index = {getIndexOfChild(parent, node)};
				Object[] children = {node};
				logger.debug("fireTreeNodesChanged");
				fireTreeNodesChanged(this, path, index, children);
			}
			else
			{
				logger.warn(
					"nodeChanged : parent is not a SelectionTreeNode ("
						+ parent.getClass()
						+ ")");
			}
		}
		else
		{
			logger.warn("nodeChanged : parent is null");
		}
	}
	/**
	 * Rebuilds the tree from scratch.<br>
	 * Values of current leaves are stored and restored automatically. 
	 */
	private void rebuild()
	{
		// Saves one row of subclass column values per node, keyed by the node's refs.
		final int nbColumns = getColumnCountImpl(); // 0 is used for tree, we don't save it..
		final Map values = new HashMap();
		SelectionTreeVisitor visitor = new SelectionTreeVisitor()
		{
			public void visit(SelectionTreeNode node)
			{
				RelativesRefs refs = node.getRefs();
				ArrayList row = new ArrayList(nbColumns);
				for (int c = 0; c < nbColumns; ++c)
				{
					row.add(getValueAtImpl(node, c));
				}
				values.put(refs, row);
			}
		};
		accept(visitor);
		HashSet refsToRestore = new HashSet(values.keySet());
		// Buffering is switched on before re-adding, so no per-node insertion events are fired.
		// The buffer is then thrown away unfired, and one structure-changed event on the root
		// replaces it.
		getRootNode().removeAllChildren();
		addedNodesList = new ArrayList();
		{
			// We will now route refs that have values to the new tree
			// This new route will create new nodes and possibly shortcuts empty children of deleted nodes
			Iterator it = refsToRestore.iterator();
			while (it.hasNext())
			{
				RelativesRefs path = (RelativesRefs) it.next();
				// Only the defined root part of each saved path is routed again under the new
				// order.
				addPath(path.getDefinedRootPart());
			}
		} // Block to route path again in tree
		addedNodesList = null;
		fireTreeStructureChanged(this, new Object[]{getRoot()}, null, null);
		{
			// Now we restore values that were previously edited
			Iterator it = values.entrySet().iterator();
			while (it.hasNext())
			{
				Map.Entry mapEntry = (Map.Entry) it.next();
				RelativesRefs refs = (RelativesRefs) mapEntry.getKey();
				ArrayList row = (ArrayList) mapEntry.getValue();
				// Values are restored only for refs that equal their own defined root part, and
				// setValueAtImpl gets updateModel false, because the values are being put back,
				// not newly edited.
				if (refs.getDefinedRootPart().equals(refs))
				{
					// The path is a "leaf" that has values
					SelectionTreeNode node = getNode(refs.getDefinedRootPart());
					for (int c = 0; c < nbColumns; ++c)
					{
						setValueAtImpl(row.get(c), node, c, false);
					}
				}
			}
		} // Block to restore values
	}
	public void setOrder(SelectionTreeOrder newOrder)
	{
		// The whole tree is rebuilt even when the new order equals the old one.
		levelOrder = newOrder;
		rebuild();
	}
	public void setValueAt(Object aValue, Object node, int column)
	{
		logger.debug(
			"setValueAt(aValue="
				+ aValue
				+ ", node="
				+ node
				+ ", column="
				+ column
				+ ")");
		switch (column)
		{
		case 0 :
			break;
		default :
			// Edits to data columns reach the subclass with updateModel true; edits to column 0
			// are ignored here but still passed to super.
			setValueAtImpl(aValue, node, column - 1, true);
			break;
		}
		super.setValueAt(aValue, node, column);
	}
	protected abstract void setValueAtImpl(
		Object value,
		Object node,
		int column,
		boolean updateModel);

	public void startDelayingAddUpdates()
	{
		// Calls must come in start/stop pairs and cannot be nested; the assertions enforce this.
		Assertion.verify(addedNodesList == null, "Already buffering adds !");
		addedNodesList = new ArrayList();
	}
	public void stopDelayingAddUpdates()
	{
		Assertion.verify(addedNodesList != null, "Not currently buffering adds !");
		// All nodes created since start are reported now, in one event per topmost new node.
		fireAddEvents(addedNodesList);
		addedNodesList = null;
	}
	public void accept(SelectionTreeVisitor visitor)
	{
		getRootNode().accept(visitor);
	}
}
