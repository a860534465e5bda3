package janus.gui.module.selection.tree;

import janus.JanisErrorHandler;
import janus.db.AbsoluteRefs;
import janus.db.AbsoluteRefsHashSet;
import janus.db.AbsoluteRefsSet;
import janus.gui.module.selection.SelectionComponent;
import janus.gui.module.selection.SelectionEventSender;
import janus.gui.module.selection.SelectionListener;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;
import org.brametro.bugreport.Trace;
import org.brametro.settings.Settings;
import org.brametro.tools.JTreeToolbox;
import org.brametro.tools.PopupMenuToolbox;

/**
 * A selection tree is a tree plus a selection.
 */

public class SelectionTree extends JTreeTable implements SelectionComponent
{
private static final Logger logger = Logger.getLogger(SelectionTree.class); //$NON-NLS-1$

/** Whether the shorter variant of the selection tree is used. */
static public final boolean SHORTER_SELECTION_TREE = true;
private JFrame ownerFrame;
protected SelectionEventSender selectionEventSender;
private JList myList;
private MySelectionTreeListener mySelectionTreeListener;
private SelectionTreeEditor editor;
private MyMouseListener myMouseListener = new MyMouseListener(this);
IvjEventHandler ivjEventHandler = new IvjEventHandler();
private JMenuItem ivjJMenuItemSettings = null;
private JPopupMenu ivjJPopupMenuSelectionTree = null;
private boolean ivjConnPtoP1Aligning = false;
private SelectionTreeEditor ivjmyEditor = null;
private JCheckBoxMenuItem ivjJCheckBoxMenuItemHorizontalLines = null;

/** The absolute paths of the selected datas in the selection tree. */
private AbsoluteRefsSet fieldCurrentSelection = new AbsoluteRefsHashSet();

/**
 * SelectionTree constructor.
 */
public
SelectionTree(TreeTableModel treeTableModel)
{
	super(treeTableModel);
	initialize();
}

public void
addRefs(AbsoluteRefs refs)
{
	SelectionTreeModel treeModel = getSelectionTreeModel();
	treeModel.addPath(refs);
	// Listeners are told of the added refs after the model has the path.
	selectionEventSender.fireDatasAdded(new AbsoluteRefsHashSet(refs));
}
/**
 * @param listenerToAdd SelectionListener
 */
public void
addSelectionListener(SelectionListener listenerToAdd)
{
	selectionEventSender.addListener(listenerToAdd);
}
/**
 * Connection of the horizontal lines menu item.
 */
private void connEtoC3(ItemEvent event)
{
	try {
		onCheckBoxMenuItemHorizontalLines();
	} catch (Throwable ivjExc) {
		handleException(ivjExc);
	}
}
/**
 * Connection of the settings menu item: shows the editor linked to this tree.
 */
private void connEtoM3(java.awt.event.ActionEvent event)
{
	try {
		getmyEditor().linkTo(this);
		getmyEditor().setVisible(true);
	} catch (Throwable ivjExc) {
		handleException(ivjExc);
	}
}
/**
 * connPtoP1SetTarget:  (SelectionTree.editor --> SelectionTree.myEditor)
 */
private void connPtoP1SetTarget() {
	try {
		if (ivjConnPtoP1Aligning == false) {
			// Update target from the source.
			ivjConnPtoP1Aligning = true;
			setmyEditor(getEditor());
			ivjConnPtoP1Aligning = false;
		}
	} catch (java.lang.Throwable ivjExc) {
		// Reset also on failure so later alignments are not blocked forever.
		ivjConnPtoP1Aligning = false;
		handleException(ivjExc);
	}
}
public void
copyContent(SelectionComponent otherSelectionComponent)
{
	AbsoluteRefsSet refsSet = otherSelectionComponent.getAllRefs();
	// Updates are delayed for the batch so each addRefs does not refresh the view; stop must
	// follow even for an empty set.
	getSelectionTreeModel().startDelayingAddUpdates();
	AbsoluteRefsSet.AbsoluteRefsIterator it = refsSet.iteratorAbsoluteRefs();
	while(it.hasNext())
		addRefs(it.nextAbsoluteRefs());
	getSelectionTreeModel().stopDelayingAddUpdates();
}
/** Called when the popup menu is created, so subclasses can modify the menu. */
protected void
customizePopupMenu(JPopupMenu popupMenu)
{
	// ok, do nothing
}
public void
expandAll()
{
	JTreeToolbox.expandAll(getTree());
}
public void
collapseAll()
{
	JTreeToolbox.collapseAll(getTree());
}

public void
expandRoots()
{
	TreePath rootPath = new TreePath(getTree().getModel().getRoot());
	int rootRow = getTree().getRowForPath(rootPath);
	getTree().expandRow(rootRow);
}
public void
expandSelectedRows()
{
	int[] selectedRows = myList.getSelectedIndices();
	// Rows are expanded from the last upward, so expanding one does not shift the row numbers
	// still to be handled.
	for(int i=selectedRows.length-1 ; i>=0 ; i--)
	{
		int row = selectedRows[i];
		TreePath tp = getTree().getPathForRow(row);
		JTreeToolbox.expandTreePath(getTree(), tp, -1);
	}
}
/**
 * Returns all the absolute refs known by the selection.
 */
public AbsoluteRefsSet
getAllRefs()
{
	return getSelectionTreeModel().getAllRefs();
}
/**
 * Returns all the absolute refs of the leaves known by the selection.
 */
public AbsoluteRefsSet
getAllLeavesRefs()
{
	return getSelectionTreeModel().getAllLeavesRefs();
}
/**
 * Returns the set of children refs. Computes each time the answer by
 * an iteration over the full set of refs managed by the selection tree.
 */
public AbsoluteRefsSet
getChildren(AbsoluteRefs nodeRefs)
{
	AbsoluteRefsSet result = new AbsoluteRefsHashSet();
	// Scans every ref, so cost is linear in the size of the tree per call.
	AbsoluteRefsSet.AbsoluteRefsIterator it = getAllRefs().iteratorAbsoluteRefs();
	while(it.hasNext())
	{
		AbsoluteRefs refs = it.nextAbsoluteRefs();
		if(refs.isChildOf(nodeRefs))
			result.add(refs);
	}
	return result;
}
/**
 * Returns the current selection.
 */
public AbsoluteRefsSet
getCurrentSelection()
{
	return fieldCurrentSelection;
}
/** Returns the editor, creating it if it does not exist yet. */
public SelectionTreeEditor
getEditor()
{
	if(editor==null)
		editor = new SelectionTreeEditor();
	return editor;
}
/**
 * Return the JCheckBoxMenuItemHorizontalLines property value.
 */
private JCheckBoxMenuItem getJCheckBoxMenuItemHorizontalLines() {
	if (ivjJCheckBoxMenuItemHorizontalLines == null) {
		try {
			ivjJCheckBoxMenuItemHorizontalLines = new JCheckBoxMenuItem();
			ivjJCheckBoxMenuItemHorizontalLines.setName("JCheckBoxMenuItemHorizontalLines");
			ivjJCheckBoxMenuItemHorizontalLines.setText("Show horizontal lines");
			ivjJCheckBoxMenuItemHorizontalLines.setSelected(Settings.getBoolean("selection_tree.horizontal_lines"));
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjJCheckBoxMenuItemHorizontalLines;
}
/**
 * Return the JMenuItemSettings property value.
 */
private JMenuItem getJMenuItemSettings() {
	if (ivjJMenuItemSettings == null) {
		try {
			ivjJMenuItemSettings = new JMenuItem();
			ivjJMenuItemSettings.setName("JMenuItemSettings");
			ivjJMenuItemSettings.setText("Settings...");
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjJMenuItemSettings;
}
/**
 * Return the JPopupMenuSelectionTree property value.
 * @return JPopupMenu
 */
protected JPopupMenu
getJPopupMenuSelectionTree()
{
	if(ivjJPopupMenuSelectionTree==null)
	{
		try {
			ivjJPopupMenuSelectionTree = new JPopupMenu();
			ivjJPopupMenuSelectionTree.setName("JPopupMenuSelectionTree");
			ivjJPopupMenuSelectionTree.add(getJMenuItemSettings());
			ivjJPopupMenuSelectionTree.add(getJCheckBoxMenuItemHorizontalLines());
			// Runs after the default items are added, so subclasses see and can extend them.
			customizePopupMenu(ivjJPopupMenuSelectionTree);
		} catch(Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjJPopupMenuSelectionTree;
}
/**
 * Returns the property myEditor.
 * Does not create a editor if it does not exist but return it.
 */
private SelectionTreeEditor getmyEditor() {
	return ivjmyEditor;
}
/**
 * Returns the root node of the receiver.
 */
public AbsoluteRefs
getRoot()
{
	return getSelectionTreeModel().getRootNode().getRefs().getDefinedRootPart();
}
/**
 * Returns the SelectionTreeModel that contains the tree.
 */
public SelectionTreeModel
getSelectionTreeModel()
{
	TreeTableModelAdapter modelAdapter = (TreeTableModelAdapter)getModel();
	// With the shorter variant the real SelectionTreeModel sits one adapter deeper.
	if(modelAdapter.getTreeTableModel() instanceof ShorterTreeTableModelAdapter)
	{
		ShorterTreeTableModelAdapter shorterModel = (ShorterTreeTableModelAdapter)modelAdapter.getTreeTableModel();
		return (SelectionTreeModel)shorterModel.getTreeTableModel();
	}
	return (SelectionTreeModel)modelAdapter.getTreeTableModel();
}
/**
 * Called whenever the part throws an exception.
 * @param exception java.lang.Throwable
 */
private void handleException(Throwable exception) {
	JanisErrorHandler.catchError(exception);
}
/**
 * Registers the event handlers.
 */
private void initConnections() throws java.lang.Exception {
	addPropertyChangeListener(ivjEventHandler);
	getJMenuItemSettings().addActionListener(ivjEventHandler);
	getJCheckBoxMenuItemHorizontalLines().addItemListener(ivjEventHandler);
	connPtoP1SetTarget();
}
/**
 * Initialize the class.
 */
private void
initialize()
{
	try {
		setIntercellSpacing(new Dimension(0, 1));
		setVisibleHorizontalLines(Settings.getBoolean("selection_tree.horizontal_lines"));
		selectionEventSender = new SelectionEventSender(this);
		getTree().setCellRenderer(new SelectionTreeCellRenderer());
		setupSelectionHandler();
		addMouseListener(myMouseListener);
		setName("SelectionTree");
		setLayout(new FlowLayout());
		setSize(160, 120);
		initConnections();	
	} catch(Throwable ivjExc) {
		handleException(ivjExc);
	}
}
/**
 * Empty entry point.
 */
public static void main(String[] args)
{
}
/**
 * Applies and saves the state of the horizontal lines menu item.
 */
public void onCheckBoxMenuItemHorizontalLines()
{
	boolean newState = getJCheckBoxMenuItemHorizontalLines().isSelected();
	setVisibleHorizontalLines(newState);
	repaint();
	// The new state is saved at once so the next tree starts with it.
	Settings.setBoolean("selection_tree.horizontal_lines", newState);
	Settings.save();
}
/**
 * @param selectionListenerToRemove SelectionListener
 */
public void
removeSelectionListener(SelectionListener selectionListenerToRemove) {
	selectionEventSender.removeListener(selectionListenerToRemove);
}
/**
 * Sets the currentSelection property of the receiver.
 */
public void
setCurrentSelection(AbsoluteRefsSet currentSelection)
{
	AbsoluteRefsSet oldValue = fieldCurrentSelection;
	fieldCurrentSelection = currentSelection;
	// Fires even when the new set equals the old one only if they are different objects; the same
	// object gives no event.
	firePropertyChange("currentSelection", oldValue, currentSelection); //$NON-NLS-1$
}
/**
 * Set the property myEditor in the receiver.
 */
private void
setmyEditor(SelectionTreeEditor newValue) {
	if (ivjmyEditor != newValue) {
		try {
			SelectionTreeEditor oldValue = getmyEditor();
			ivjmyEditor = newValue;
			firePropertyChange("editor", oldValue, newValue);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	};
}
/**
 * Returns a copy of the current order of the tree model.
 */
public SelectionTreeOrder
getOrder()
{
	return new SelectionTreeOrder(getSelectionTreeModel().getOrder());
}
/**
 * Sets the order of the nodes in the tree.
 * @param newOrder SelectionTreeOrder
 */
public void
setOrder(SelectionTreeOrder newOrder)
{
	Vector v = new Vector();
	// Visible paths are recorded before reordering and re-shown afterwards, since setOrder would
	// otherwise lose the expansion state.
	int nbRows = getTree().getRowCount();
	for(int i=0 ; i<nbRows ; i++)
	{
		TreePath tp = getTree().getPathForRow(i);
		if(getTree().isVisible(tp))
			v.add(tp);
	}
	getSelectionTreeModel().setOrder(newOrder);
	Iterator it = v.iterator();
	while(it.hasNext())
	{
		TreePath tp = (TreePath)it.next();
		getTree().makeVisible(tp);
	}
}
/**
 * Sets all the objects necessary to handle the selection events.
 */
private void
setupSelectionHandler()
{
	mySelectionTreeListener = new MySelectionTreeListener();
	getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
	getSelectionModel().addListSelectionListener(mySelectionTreeListener);
	myList = new JList();
	// The JList shares the table's selection model only to read selected indices.
	myList.setSelectionModel(getSelectionModel());
}
// Re-applies the currently selected row later on the event dispatch thread.
protected void
showCurrentSelection()
{
	// Captured now so the deferred task reapplies this row, not whatever is selected when it runs.
	final int currentSelectedRow = myList.getSelectedIndex();
	logger.debug("showCurrentSelection : currentSelectedRow="+currentSelectedRow);
	SwingUtilities.invokeLater(new Runnable()
		{public void run()
		{
			myList.setSelectedIndex(currentSelectedRow);
		}
		});
}
class IvjEventHandler implements ActionListener, ItemListener, PropertyChangeListener
{
/**
 * @param e java.awt.event.ActionEvent
 */
public void actionPerformed(java.awt.event.ActionEvent e) {
	if (e.getSource() == getJMenuItemSettings()) 
		connEtoM3(e);
};
public void itemStateChanged(ItemEvent event) {
	if (event.getSource() == getJCheckBoxMenuItemHorizontalLines())
		connEtoC3(event);
};
public void propertyChange(PropertyChangeEvent evt) {
	// Only "editor" changes of this tree re-align myEditor with the editor.
	if(evt.getSource() == SelectionTree.this && (evt.getPropertyName().equals("editor")))
		connPtoP1SetTarget();
};
}
/**
 * Mouse listener handling double clicks and the popup menu.
 */
static class MyMouseListener extends MouseAdapter
{
private final SelectionTree owner;
MyMouseListener(SelectionTree tree){owner = tree;}
/**
 * Handles the double click on a selection tree element.
 */
public void mouseClicked(java.awt.event.MouseEvent e)
{
	// Events already handled elsewhere are ignored.
	if(e.isConsumed()) return;
	if(e.getClickCount()==2)
	{
		int selRow = owner.tree.getRowForLocation(e.getX(), e.getY());
		// A negative row means the click was not on a row.
		if(selRow>=0)
		{
			// Obtains the selected tree node.
			TreeTableModelAdapter myModel = (TreeTableModelAdapter)owner.getModel();
			SelectionTreeNode etn = (SelectionTreeNode)myModel.getValueAt(selRow, 0);
			// Turns selection tree node into refs.
			AbsoluteRefs refs = etn.getRefs().getDefinedRootPart();
			AbsoluteRefsSet refsSet = new AbsoluteRefsHashSet();
			refsSet.add(refs);
			owner.selectionEventSender.fireDoubleClick(refsSet);
		}
	}
}
public void mousePressed(java.awt.event.MouseEvent e) {
	try 
	{
		maybeShowPopup(e);
	} catch (Throwable ivjExc) {
		owner.handleException(ivjExc);
	}
}
public void mouseReleased(java.awt.event.MouseEvent e) {
	try 
	{
		maybeShowPopup(e);
	} catch (Throwable ivjExc) {
		owner.handleException(ivjExc);
	}
}
/**
 * On a popup trigger, selects the row closest to the mouse pointer
 * and shows the popup menu.
 */
private void maybeShowPopup(java.awt.event.MouseEvent e)
{
	if (e.isPopupTrigger())
	{
		// Select the row under the mouse pointer.
		int selectRow = owner.getTree().getClosestRowForLocation(e.getX(), e.getY());
		logger.debug("MyMouseListener.maybeShowPopup : row="+selectRow); //$NON-NLS-1$
		if(selectRow!=-1)
			owner.getSelectionModel().setSelectionInterval(selectRow, selectRow);
		Trace.user.info("SelectionTree : show popup");
		// Both press and release call this because the popup trigger comes on either depending on
		// the platform.
		PopupMenuToolbox.showEnsureVisible(owner.getJPopupMenuSelectionTree(), e);
	};
}
}
/**
 * Listener turning the selected rows into the current selection.
 */
private class MySelectionTreeListener implements ListSelectionListener
{
public void valueChanged(ListSelectionEvent e)
{
	if(e==null) return;
	// Intermediate drag events are skipped; only the final selection is published.
	if(e.getValueIsAdjusting()) return;
	TreeTableModelAdapter myModel = (TreeTableModelAdapter)getModel();
		int[] selectedRows = myList.getSelectedIndices();
		AbsoluteRefsSet newSelection = new AbsoluteRefsHashSet();
		for(int i=0 ; i<selectedRows.length ; i++)
		{
			int row = selectedRows[i];
			// Obtains the selected tree node.
			SelectionTreeNode stn = (SelectionTreeNode)myModel.getValueAt(row, 0);
			// Turns selection tree node into refs.
			AbsoluteRefs refs = stn.getRefs().getDefinedRootPart();
			newSelection.add(refs);
		}
		if(!newSelection.isEmpty())
			Trace.user.info("SelectionTree : new selection : "+newSelection.toShortString());
		else
			Trace.user.info("SelectionTree : selection cleared");
		// The property is set before listeners are fired, so they can read it through
		// getCurrentSelection.
		setCurrentSelection(newSelection);
		selectionEventSender.fireSelectedDatasChanged(newSelection);
}
}
}
