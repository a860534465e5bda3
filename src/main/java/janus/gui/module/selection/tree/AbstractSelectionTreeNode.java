package janus.gui.module.selection.tree;

import janus.db.AbsoluteRefsHashSet;
import janus.db.AbsoluteRefsSet;
import janus.db.JanisId;
import janus.db.RelativesRefs;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.tree.TreeNode;

/**
 * A node of a Selection Tree.
 * A node has a unique id known by its parent except for the root which has no id.
 * On a node, only additions at end of tree and deletion of the whole tree are allowed.
 */
public abstract
class AbstractSelectionTreeNode
implements SelectionTreeNode, Comparable
{
	/** Parent node (null for root). */
	private AbstractSelectionTreeNode parent = null;
	/** Children of this node. */
	private TreeSet				children = new TreeSet(); // TreeSet<SelectionTreeNode>
	/** Children of this node as a Vector, cached for indexed access. */
	private Vector childrenVector;
	/** the unique id of this node. Null for root. */
	private JanisId id;
	/** the name of this node */ 
	private String nodeName;
	/** the tooltip of this node */
	private String nodeTooltip;
/**
 * Constructor for root node.
 *  
 */
public AbstractSelectionTreeNode()
{
	this.id = null;
	nodeName = ".";		//$NON-NLS-1$
	nodeTooltip = "Root of SelectionTree";		//$NON-NLS-1$
}
/**
 * Constructor for an inner or leaf node.
 * @param id JanisId
 */
public
AbstractSelectionTreeNode(JanisId id)
{
	this.id = id;
	nodeName = id.toString();
	nodeTooltip = "Tooltip";			//$NON-NLS-1$
}
/**
 * Constructor for an inner or leaf node.
 * Performs a copy of toCopy (the links to parent and children are not copied).
 * @param toCopy AbstractSelectionTreeNode
 */
public
AbstractSelectionTreeNode(AbstractSelectionTreeNode toCopy)
{
	id = toCopy.id;
	nodeName = toCopy.nodeName;
	nodeTooltip = toCopy.nodeTooltip;
}

/********
 	Tree nodes interface.
 	****************************************/

/**
 * Adds a child node; assume that the node does not yet exist.
 * @param newChild AbstractSelectionTreeNode The node to add as a child.
 * @return int size of the children set minus one.
 */
public int addChild(AbstractSelectionTreeNode newChild)
{
	// The TreeSet orders children by compareTo on ids, so a child whose id equals an existing one
	// is not added and the returned size is unchanged.
	children.add(newChild);
	// Drops the cached vector so the next indexed access rebuilds it with the new child in sorted
	// position.
	childrenVector = null;
	newChild.setParent(this);
	return children.size()-1;		
}
/**
 * Returns an enumeration of the children.
 */
public Enumeration children()
{
	// Iterates a snapshot, so adding children during the enumeration does not disturb it.
	return new Vector(children).elements();
}
/**
 * Standard comparaison function.
 * It compares only the ids, not the parental
 * hierarchy so it is useable only between nodes
 * with the same parent.
 */
public int compareTo(Object o)
{
	AbstractSelectionTreeNode other = (AbstractSelectionTreeNode)o;
	// Throws on the root, whose id is null; only non-root siblings may share a TreeSet.
	return id.compareTo(other.id);
}
/**
 * This has always to return true for root because root has no id.
 */
public boolean getAllowsChildren(){return true;}
/**
 * Return all the refs (children excepted) of the descendant of this
 * node (this node itself excepted) :
 * { v :  { w : hierarchyPath(this, v) /\ childOf(w, v) }
 * Return an empty set if this is a leaf.
 */
public AbsoluteRefsSet getAllRefs()
{
	AbsoluteRefsSet result = new AbsoluteRefsHashSet();
	Iterator it = children.iterator();
	while(it.hasNext())
	{
		AbstractSelectionTreeNode child = (AbstractSelectionTreeNode)it.next();
		// Each child contributes its own absolute refs before its subtree, so inner nodes are
		// included, unlike getAllLeavesRefs.
		result.add(child.getRefs().getDefinedRootPart());
		result.addAll(child.getAllRefs()); // recursion
	}
	return result;
}
/**
 * Return all the refs (children excepted) of the descendant
 * leaf of this node (this node itself excepted) :
 * { w : leaf(w) /\ hierarchyPath(this, w) }.
 * Return an empty set if this is a leaf.
 */
public AbsoluteRefsSet getAllLeavesRefs()
{
	AbsoluteRefsSet result = new AbsoluteRefsHashSet();
	Iterator it = children.iterator();
	while(it.hasNext())
	{
		AbstractSelectionTreeNode child = (AbstractSelectionTreeNode)it.next();
		// Inner children are skipped but still searched, so only leaves at any depth end up in the
		// result.
		if(child.isLeaf())
			result.add(child.getRefs().getDefinedRootPart());
		result.addAll(child.getAllLeavesRefs()); // recursion
	}
	return result;
}
/**
 * Gets a child searching by its id.
 * @return SelectionTreeNode or null if the requested id does not match
 * a child id.
 */
public SelectionTreeNode getChild(JanisId id)
{
	Iterator it = children.iterator();
	while(it.hasNext())
	{
		AbstractSelectionTreeNode child = (AbstractSelectionTreeNode)it.next();
		// Linear scan; a null id argument throws here instead of returning null.
		if(id.equals(child.getId()))
			return child;
	}
	return null;
}
public TreeNode getChildAt(int childIndex) {
	// Index order is the TreeSet's sorted order, matching getIndex and children().
	return (TreeNode)getChildrenVector().elementAt(childIndex);
}
/**
 * Return the number of children as a Java tree node.
 */
public int getChildCount()
{
	return children.size();
}
/**
 * Return direct children as a Java array.
 */
public SelectionTreeNode[] getChildren()
{
	SelectionTreeNode[] result = new SelectionTreeNode[children.size()];
	int i = 0;
	Iterator it = children.iterator();
	while(it.hasNext())
		result[i++] = (SelectionTreeNode)it.next();
	return result;
}
/**
 * Returns children stored in a vector, built lazily and cached.
 * @return Vector<TreeNode>
 */
public Vector getChildrenVector()
{
	if (childrenVector == null) {
		childrenVector = new Vector(children);
	}
	return childrenVector;
}
/**
 * @return JanisId Direct Java accessors. The id is immutable. Null for root.
 */
public JanisId getId()
{
	return id;
}
/**
 * Searches the given node in the children list.
 */
public int getIndex(TreeNode node) {
	return getChildrenVector().indexOf(node);
}
/**
 * Returns the parent node.
 */
public TreeNode getParent()
{
	return parent;
}
/**
 * Returns the path from the root, to get to this node. The last 
 * element in the path is this node.
 */
public Object[] getPath()
{
	if(parent==null)
		return new Object[]{this};
	// Builds the path root first; for a node two levels down, the result has length 3 with this
	// node last.
	Object[] parentPath = parent.getPath(); // recursion
	Object[] result = new Object[parentPath.length+1];
	for(int i=0 ; i<parentPath.length ; i++)
		result[i] = parentPath[i];
	result[result.length-1] = this;
	return result;
}
/**
 * Return all the elementary refs of the node.
 */
public RelativesRefs getRefs()
{
	if(id!=null)
	{
		// Refs are rebuilt from the root on each call, so cost grows with depth.
		RelativesRefs parentRefs = (parent!=null ? parent.getRefs() : null); // recursion
		RelativesRefs result = new RelativesRefs(parentRefs);
		id.completeRefs(result);
		return result;
	}
	// id is null and this is the root object, returning an empty set of refs.
	else if(parent!=null)
		throw new IllegalStateException("Non root node without id"); //$NON-NLS-1$
	return new RelativesRefs();
}
/**
 * Has to be overided to return the editability of the node.
 * @return boolean True if the node is editable.
 */
abstract public boolean isEditable();
/**
 * Returns true if this node has no children.
 */
public boolean isLeaf()
{
	return children.size()==0;
}
/**
 * Has to be overided to return the selectability of the node.
 * @return boolean True if the node is selectable.
 */
abstract public boolean isSelectable();
/**
 * Removes all children.
 */
public void removeAllChildren()
{
	Iterator it = children.iterator();
	while(it.hasNext())
	{
		AbstractSelectionTreeNode child = (AbstractSelectionTreeNode)it.next();
		// Children are emptied depth first so detached subtrees do not keep their descendants.
		child.removeAllChildren(); // recursion
	}
	// Replaced rather than cleared, so enumerations handed out earlier are unaffected.
	children = new TreeSet();
	childrenVector = null;
}
/**
 * Sets the parent node.
 * @param newParent AbstractSelectionTreeNode New parent to set.
 */
private void setParent(AbstractSelectionTreeNode newParent)
{
	parent = newParent;
}
/**
 * Returns a name for the node for the tree representation.
 */
public String toString()
{
	return nodeName;
}
public void accept(SelectionTreeVisitor visitor)
{
	// Pre-order: a node is visited before its children, which come in id order.
	visitor.visit(this);
	Iterator it = children.iterator();
	while(it.hasNext())
	{
		SelectionTreeNode child = (SelectionTreeNode)it.next();
		child.accept(visitor); // recursion
	}
}
}
