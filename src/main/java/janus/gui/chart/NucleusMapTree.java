/*
 * Shows the materials under one category as a hidden-root tree: one top-level node per atomic
 * number Z, then an "Others" node, each holding leaf materials. setCurrentCategoryRefs stores the
 * category, fires a property change and calls fillTree, which fetches the category's children from
 * the connection pool, groups them and rebuilds the model. Selecting a leaf updates
 * currentMaterialId through the shared IvjEventHandler. Double-clicking a leaf opens a Renderer on
 * the category refs joined with that material. makeVisibleMaterial selects a leaf without letting
 * the listener change currentMaterialId.
 */
package janus.gui.chart;

import janus.JanisErrorHandler;
import janus.connection.JanisConnectionException;
import janus.connection.pool.JanisConnectionsPool;
import janus.database.ChartableMaterialId;
import janus.database.MaterialId;
import janus.database.MaterialIdComparator;
import janus.db.AbsoluteRefs;
import janus.db.AbsoluteRefsHashSet;
import janus.db.AbsoluteRefsSet;
import janus.db.JanisIdSet;
import janus.gui.module.mframe.Renderer;

import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.brametro.bugreport.Trace;

public class NucleusMapTree extends javax.swing.JTree 
{
	/**
	 * Leaf user object that wraps one material id; the tree shows its toString.
	 */
	private static class LeafObject
	{
		private MaterialId matId;
		public LeafObject(MaterialId matId)
		{
			this.matId = matId;
		}	
		public String toString()
		{
		  return matId.toString();
		}
		public MaterialId getMaterialId() { 
		 return matId;
		}
	}
	
	/**
	 * User object for a top-level node: built from a Z it shows "Z - name" and keeps the Z, while
	 * built from a plain label such as "Others" it has hasZ false and z set to Integer.MIN_VALUE.
	 */
	private static class NodeObject
	{
		private String str;
		private boolean hasZ;
		private int z;
		public NodeObject(int z)
		{
			String name = MaterialId.getNameFromZ(z);
			// For a Z of 26 the label is "26 - " followed by whatever getNameFromZ returns for 26.
			this.str = new StringBuffer().append(Integer.toString(z)).append(" - ").append(name).toString();
			this.hasZ = true;
			this.z = z;
		}
		public NodeObject(String str)
		{
			this.str = str;
			this.hasZ = false;
			this.z = Integer.MIN_VALUE;
		}
		public boolean hasZ()
		{
			return hasZ;	
		}
		public int getZ()
		{
			return z;	
		}
		public String toString()
		{
			return str;
		}
	}
	
    private boolean nuclUpdated = false;
    // the owner of the tree, the browser
    private Browser owner;
	// listeners
	class IvjEventHandler implements javax.swing.event.TreeSelectionListener, java.awt.event.MouseListener 
	{
		@Override
		public void mouseClicked(java.awt.event.MouseEvent e) {
			if (e.getSource() == NucleusMapTree.this) 
				connEtoC1(e);
		}
		@Override
		public void mouseEntered(java.awt.event.MouseEvent e) {
		}
		@Override
		public void mouseExited(java.awt.event.MouseEvent e) {
		}
		@Override
		public void mousePressed(java.awt.event.MouseEvent e) {
		}
		@Override
		public void mouseReleased(java.awt.event.MouseEvent e) {
		}
		@Override
		public void valueChanged(javax.swing.event.TreeSelectionEvent e) {
			if (e.getSource() == NucleusMapTree.this) 
				connEtoC3(e);
		}
	};
	
	IvjEventHandler ivjEventHandler = new IvjEventHandler();
	
	private MaterialId currentMaterialId = null;
	private AbsoluteRefs currentCategoryRefs = new AbsoluteRefs();
	
	public NucleusMapTree() 
	{
		super();
		initialize();
	}

	public DefaultMutableTreeNode addObject(DefaultMutableTreeNode parent,
			Object child) {
		return addObject(parent, child, false);
	}

	/**
	 * Appends child at the end of parent's children through the model, so the model notifies its
	 * listeners; a null parent means the current root.
	 */
	public DefaultMutableTreeNode addObject(DefaultMutableTreeNode parent,
			Object child, boolean shouldBeVisible) {
		DefaultMutableTreeNode childNode = new DefaultMutableTreeNode(child);
		
		if (parent == null) {
			parent = (DefaultMutableTreeNode) getMapTreeModel().getRoot();
		}

		getMapTreeModel().insertNodeInto(childNode, parent,
				parent.getChildCount());
		// Make sure the user can see the lovely new node.
		if (shouldBeVisible) {
			expandPath(new TreePath(parent.getPath()));
			scrollPathToVisible(new TreePath(childNode.getPath()));
		}
		return childNode;
	}

	/**
	 * Sends any Throwable from the click handler to the shared error handler instead of letting it
	 * escape the AWT event thread.
	 */
	private void connEtoC1(java.awt.event.MouseEvent arg1) 
	{
		try
		{
			nucleusMapTree_MouseClicked(arg1);
		}
		catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}	
		
	private void connEtoC3(javax.swing.event.TreeSelectionEvent arg1) {
		try {
			updateCurrentMaterialId(arg1);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}	
	
	/**
	 * Leaves only a label root; since the root is hidden, the tree appears empty.
	 */
	public void emptyTree() 
	{
		getMapTreeModel().setRoot(
				new DefaultMutableTreeNode("Nucleus speed bar"));
		getMapTreeModel().reload();
	}
	
	/**
	 * Rebuilds the whole tree from scratch. Chartable types go into a TreeMap keyed by Z, so
	 * groups come out in ascending Z, and each group is a TreeSet ordered by MaterialIdComparator,
	 * which also drops ids that comparator sees as equal; all other types collect under "Others".
	 * For ids with Z 26, 1 and 26 plus one non-chartable id, the top level reads "1 - …", "26 - …"
	 * (two leaves), "Others".
	 */
	private void fillTree(AbsoluteRefs categoryRefs)  throws JanisConnectionException
	{
		getMapTreeModel().setRoot(new DefaultMutableTreeNode("Nucleus speed bar"));
		// May throw JanisConnectionException after the root was already replaced, leaving an empty
		// tree for the caller to handle.
		JanisIdSet materialsIds = JanisConnectionsPool.getInstance().getChildren(categoryRefs);
		Map zTreeMap = new TreeMap();
		TreeSet notChartable = new TreeSet(new MaterialIdComparator());
	
		for (Iterator it = materialsIds.iterator(); it.hasNext();)
		{
			MaterialId matId = (MaterialId) it.next();

			// natural, isotopic, isomeric codes and compound ids are chartable and grouped by Z
			switch (matId.getType())
			{
				case MaterialId.NATURAL:
				case MaterialId.ISOTOPIC:
				case MaterialId.ISOMERECODES:
				case MaterialId.COMPOUND: 
					{
						// These types must be ChartableMaterialId; any other class here throws
						// ClassCastException, which propagates out of fillTree.
						ChartableMaterialId chartableId = (ChartableMaterialId) matId;
						Integer zKey = new Integer(  chartableId.getZ() );
						if (!zTreeMap.containsKey(zKey))
						{
							zTreeMap.put(zKey, new TreeSet(new MaterialIdComparator()));
						}
						TreeSet v = (TreeSet) zTreeMap.get(zKey);
						v.add(matId);
					}
					break;
				default:
					notChartable.add(matId);
			}
		}
		
		
		for (Iterator zIterator = zTreeMap.entrySet().iterator(); zIterator.hasNext();)
		{
			Map.Entry entry = (Map.Entry) zIterator.next();
						
			Integer zKey = (Integer) entry.getKey(); 
			DefaultMutableTreeNode parent = addObject(null,  new NodeObject(zKey.intValue()));
			TreeSet isotopesSet = (TreeSet) entry.getValue(); 	
			for (Iterator isotopesIterator = isotopesSet.iterator(); isotopesIterator.hasNext();)
			{
				MaterialId matId = (MaterialId) isotopesIterator.next();
				addObject(parent, new LeafObject(matId));
			}	
		}
		
		if (!notChartable.isEmpty())
		{
			DefaultMutableTreeNode parent = addObject(null, new NodeObject("Others"));
			for (Iterator othersIterator=notChartable.iterator(); othersIterator.hasNext();)
			{
				MaterialId matId = (MaterialId) othersIterator.next();
				addObject(parent,new LeafObject(matId));
			}
		}
	
		// Reload after all inserts so the view reflects the new root and its full contents.
		getMapTreeModel().reload();	
	}

	
	public AbsoluteRefs getCurrentCategoryRefs() {
		return currentCategoryRefs;
	}

	public MaterialId getCurrentMaterialId() {
		return currentMaterialId;
	}

	private DefaultTreeModel getMapTreeModel() {
		return (DefaultTreeModel) getModel();
	}

	/**
	 * Walks the two fixed levels of the tree (Z or "Others" nodes, then leaves) and returns the
	 * path of the first leaf whose material id equals matId, or null when none matches.
	 */
	private TreePath getMaterialPath(MaterialId matId) {
		TreeNode root = (TreeNode) getMapTreeModel().getRoot();
		int nbElt = root.getChildCount();
		for (int i = 0; i < nbElt; i++) {
			DefaultMutableTreeNode eltNode = (DefaultMutableTreeNode) root.getChildAt(i);
			NodeObject nodeObj = (NodeObject) eltNode.getUserObject();
			int nbLeaf = eltNode.getChildCount();
			for (int j = 0; j < nbLeaf; j++) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) eltNode.getChildAt(j);
				LeafObject leafObj = (LeafObject) node.getUserObject();
				if (leafObj.getMaterialId().equals(matId)) {
					return new TreePath(node.getPath());
				}
			}

		}
		return null;
	}

	private void handleException(Throwable exception) {
		JanisErrorHandler.catchError(exception);	
	}

	/**
	 * Initialize connection
	 */
	private void initConnections() throws Exception {
		addMouseListener(ivjEventHandler);
		addTreeSelectionListener(ivjEventHandler);
	}

	/**
	 * Model and listener setup errors go to the error handler, but the selection mode, renderer
	 * and root settings below are applied in any case.
	 */
	private void initialize() {
		try {
			setMapTreeModel(new DefaultTreeModel(new DefaultMutableTreeNode("Nucleus speed bar")));
			setName("NucleusMapTree");
			setSize(78, 72);
			initConnections();
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
		getSelectionModel().setSelectionMode(
				javax.swing.tree.TreeSelectionModel.SINGLE_TREE_SELECTION);

		javax.swing.tree.DefaultTreeCellRenderer renderer = new javax.swing.tree.DefaultTreeCellRenderer();
		renderer.setLeafIcon(new ImageIcon(getClass().getResource("/images/leaf.gif")));
		renderer.setOpenIcon(new ImageIcon(getClass().getResource("/images/middle.gif")));
		renderer.setClosedIcon(new ImageIcon(getClass().getResource("/images/middle.gif")));
		setCellRenderer(renderer);
		// Hiding the root while showing root handles makes the Z and "Others" nodes look like
		// top-level expandable entries.
		setRootVisible(false);
		setShowsRootHandles(true);
	}

	/**
	 * Stand-alone demo that shows an empty tree in a frame sized 78 by 72 and exits the JVM when
	 * the window closes.
	 */
	public static void main(String[] args) {
		try {
			javax.swing.JFrame frame = new javax.swing.JFrame();
			NucleusMapTree aNucleusMapTree;
			aNucleusMapTree = new NucleusMapTree();
			frame.setContentPane(aNucleusMapTree);
			frame.setSize(aNucleusMapTree.getSize());
			frame.addWindowListener(new java.awt.event.WindowAdapter() {
				public void windowClosing(java.awt.event.WindowEvent e) {
					System.exit(0);
				};
			});
			frame.setVisible(true);
		} catch (Throwable exception) {
			System.err
					.println("Exception occurred in main() of janus.gui.chart.NucleusMapTree");
			exception.printStackTrace(System.out);
		}
	}

	/**
	 * Select the given material if it depends on the current category tree 
	 */
	public void makeVisibleMaterial(MaterialId matId)
	{
		// Returns quietly when the material is not under the current category.
		TreePath path = getMaterialPath(matId);

		if (path == null)
			return;
	
		scrollPathToVisible(path);
		// setSelectionPath fires valueChanged at once; detaching the handler around it keeps this
		// programmatic selection from changing currentMaterialId or firing its property change.
		removeTreeSelectionListener(ivjEventHandler);
		setSelectionPath(path);
		addTreeSelectionListener(ivjEventHandler);
	}

	/**
	 * Only a single or double click is handled; other click counts do nothing. A row of -1 means
	 * the click was not over a node. A single click only logs; a double click on a leaf opens a
	 * new Renderer window, while a double click on a Z or "Others" node only logs.
	 */
	public void nucleusMapTree_MouseClicked(MouseEvent e)
	{
		if (e.getClickCount() == 1)
		{
			// Get the coordinates of the mouse click.
			int selRow = getRowForLocation(e.getX(), e.getY());
			TreePath selPath = getPathForLocation(e.getX(), e.getY());
			if (selRow != -1)
			{
				DefaultMutableTreeNode node =  (DefaultMutableTreeNode) selPath.getLastPathComponent();
				
				Trace.user.info(new StringBuffer().append("NucleusMapTree : single click on ").append(node.toString()).toString());
			}
			else
			{
				Trace.user.info("NucleusMapTree : single click, no selection");
			}
		}
		else if (e.getClickCount() == 2)
		{
			// double click
			int selRow = getRowForLocation(e.getX(), e.getY());
			TreePath selPath = getPathForLocation(e.getX(), e.getY());
			if (selRow != -1)
			{
				DefaultMutableTreeNode node =  (DefaultMutableTreeNode) selPath.getLastPathComponent();				
				Trace.user.info(new StringBuffer().append("NucleusMapTree : double clic on ").append(node.toString()).toString());
			    if (node.getUserObject() instanceof LeafObject)
				{
					LeafObject leafObj = (LeafObject) node.getUserObject();
					// matIds[0] is the selected material id
					MaterialId[] matIds = { leafObj.getMaterialId() };

					AbsoluteRefsSet refsSet = new AbsoluteRefsHashSet();
					for (int i = 0; i < matIds.length; ++i)
					{
						// Each ref is a new AbsoluteRefs built from the current category refs and
						// then given the material id, so every entry names the category and the
						// material.
						AbsoluteRefs ar = new AbsoluteRefs(getCurrentCategoryRefs());
						ar.setMaterialId(matIds[i]);
						refsSet.add(ar);
					}
					Trace.user.info(new StringBuffer().append("NucleusMapTree : open Renderer for ").append(refsSet.toString()).toString());
					owner.getFrame();
					Renderer renderer = new Renderer();
					renderer.openRefs(refsSet);
					renderer.setVisible(true);
				}
			}
			else
			{ 
				Trace.user.info("NucleusMapTree : double click, no selection");
			}
		}	
	}

	/**
	 * Set the current browser.
	 */
	public void setBrowser(Browser browser)
	{
		owner = browser;
	}

	/**
	 * The property change fires before the tree is rebuilt. On a connection failure the new refs
	 * stay stored, the tree is emptied and an error dialog is shown; other exceptions from
	 * fillTree reach the caller.
	 */
	public void setCurrentCategoryRefs(AbsoluteRefs currentCategoryRefs)
	{
		AbsoluteRefs oldValue = this.currentCategoryRefs;
		this.currentCategoryRefs = currentCategoryRefs;
		firePropertyChange("currentCategoryRefs", oldValue, currentCategoryRefs);	
		try
		{
			fillTree(currentCategoryRefs);
		}
		catch (JanisConnectionException e)
		{
			emptyTree();
			JOptionPane.showMessageDialog(this, e.getMessage(),"Error",JOptionPane.ERROR_MESSAGE);
		}
	}

	public void setCurrentMaterialId(MaterialId currentMaterialId)
	{
		MaterialId oldValue = this.currentMaterialId;
		this.currentMaterialId = currentMaterialId;
		// With null as the old value, PropertyChangeSupport fires on every call, even when the
		// same id is set again.
		firePropertyChange("currentMaterialId", null, currentMaterialId);	
	}

	private void setMapTreeModel(DefaultTreeModel newMapTreeModel)
	{
		setModel(newMapTreeModel);
	}

	/**
	 * Only leaves holding a LeafObject change the current material; selecting a Z or "Others" node
	 * leaves it as it was.
	 */
	public void updateCurrentMaterialId(javax.swing.event.TreeSelectionEvent treeSelectionEvent)
	{
		TreePath selPath = treeSelectionEvent.getPath();
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) selPath
				.getLastPathComponent();
		if (node.isLeaf() && node.getUserObject() instanceof LeafObject) {
			LeafObject leafObj = (LeafObject) node.getUserObject();
			setCurrentMaterialId(leafObj.getMaterialId());
		}
	}

}
