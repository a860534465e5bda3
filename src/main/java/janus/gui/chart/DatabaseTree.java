/*
 * Shows the database hierarchy (connections, then datatype, dataset and category levels) in a
 * single-selection JTree backed by a BasesTreeModel, with a popup menu to load, connect,
 * disconnect, remove and open tools for connections. One inner EventHandler receives every
 * listener callback and dispatches by event source to the private on* methods. The bound property
 * selectedTreePath mirrors the JTree selection in both directions, with a flag that stops each
 * copy from triggering the reverse copy. saveSettings writes the selected category as four strings
 * to Settings, and initialSettings restores them through a DelayedSelection. That restore is
 * retried on each model insert, change or structure event until a node four levels deep is
 * selected, or until the user presses a mouse button or key.
 */
package janus.gui.chart;

import janus.JanisErrorHandler;
import janus.connection.JanisConnectionException;
import janus.connection.JanisConnectionId;
import janus.connection.JanisConnectionIdFactory;
import janus.connection.JanisReadConnection;
import janus.connection.pool.JanisConnectionsPool;
import janus.database.CategoryId;
import janus.database.DataSetId;
import janus.database.DataTypeId;
import janus.database.UnknownDatabaseLevelId;
import janus.database.pool.BasesTreeModel;
import janus.database.pool.BasesTreeModelExceptionHandler;
import janus.database.pool.BasesTreeNode;
import janus.db.AbsoluteRefs;
import janus.gui.connection.ConnectionChooserComponent;
import janus.gui.connection.ConnectionExceptionDialog;
import janus.gui.connection.tools.ConnectionIdToolsBuilder;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;
import org.brametro.bugreport.Trace;
import org.brametro.settings.Settings;
import org.brametro.tools.PopupMenuToolbox;

/**
 * Passes itself to the BasesTreeModel constructor as the exception handler, so
 * handleConnectionException below is the point where connection errors reach the user as a dialog.
 */
public class DatabaseTree extends JPanel implements BasesTreeModelExceptionHandler {

	private final static Logger logger = Logger.getLogger(DatabaseTree.class);

	private BasesTreeModel basesTreeModel;
	private JTree basesTree = null;
	private javax.swing.JScrollPane treeScrollPane = null;
	private javax.swing.JMenuItem menuItemLoad = null;
	private javax.swing.JMenuItem menuItemRemove = null;
	private javax.swing.JMenuItem menuItemConnect = null;
	private javax.swing.JMenuItem menuItemDisconnect = null;
	private javax.swing.JMenuItem menuItemTools = null;
	private javax.swing.JMenuItem menuItemEdit = null;
	private javax.swing.JPopupMenu popupMenu = null;
	private static ResourceBundle resstrings = ResourceBundle.getBundle("strings");
	/**
	 * Starts as a path around a placeholder Object rather than null; initConnections overwrites it
	 * at once with the tree's selection, which is null when nothing is selected.
	 */
	private javax.swing.tree.TreePath fieldSelectedTreePath = new TreePath(new Object());
	/**
	 * True while one side of the selection sync writes to the other. Both listeners fire
	 * synchronously, so without it setting the tree selection would call back into
	 * setSelectedTreePath and the reverse, looping.
	 */
	private boolean connPtoP1Aligning = false;
	private JFrame dialogParentFrame;

	/**
	 * A single instance is registered for every listener, and the popup items are cached, so
	 * identity checks on the event source are enough to route events.
	 */
	private EventHandler eventHandler = new EventHandler();

	/**
	 * Non-null only while a restore from Settings is pending. It is cleared on success and on any
	 * mouse press or key press, so a late model event cannot move the selection away from where
	 * the user put it.
	 */
	private DelayedSelection delayedSelection = null;

	/**
	 * Handed to the BasesTreeModel when getBasesTreeModel creates it.
	 */
	private int basesTreeModelMaxDepth;

	public DatabaseTree() {
		// The default 4 equals the number of levels (connection, datatype, dataset, category) that
		// saveSettings stores and tryDelayedSelection aims to reach.
		this(4);
	}

	public DatabaseTree(int basesTreeModelMaxDepth) {
		super();
		// Must be stored before initialize, because initialize creates the model through
		// getBasesTreeModel, which reads this field.
		this.basesTreeModelMaxDepth = basesTreeModelMaxDepth;
		initialize();
	}

	public void setOwner(Browser owner) {
		logger.debug("setOwner");
		// Only the frame is kept, as parent for the connection-pool load dialog; until this is
		// called dialogParentFrame is null.
		this.dialogParentFrame = owner.getFrame();
	}

	/**
	 * Standalone launcher: shows a fresh panel in a frame sized to the panel's initial 361x144 and
	 * exits the JVM when the window closes.
	 */
	public static void main(String[] args) {
		try {
			javax.swing.JFrame frame = new javax.swing.JFrame();
			DatabaseTree aDatabaseTree;
			aDatabaseTree = new DatabaseTree();
			frame.setContentPane(aDatabaseTree);
			frame.setSize(aDatabaseTree.getSize());
			frame.addWindowListener(new java.awt.event.WindowAdapter() {
				public void windowClosing(java.awt.event.WindowEvent e) {
					System.exit(0);
				}
			});
			frame.setVisible(true);
		} catch (Throwable exception) {
			System.err.println("Exception occurred in main() of javax.swing.JPanel");
			exception.printStackTrace(System.out);
		}
	}

	/**
	 * Copies the selectedTreePath property into the JTree; runs from propertyChange when the
	 * property changes.
	 */
	private void connPtoP1SetSource() {
		try {
			if (!connPtoP1Aligning) {
				connPtoP1Aligning = true;
				// This fires valueChanged and so connPtoP1SetTarget, which does nothing because
				// the flag is still set.
				getBasesTree().setSelectionPath(getSelectedTreePath());
				connPtoP1Aligning = false;
			}
		} catch (java.lang.Throwable exc) {
			// Resetting the flag here keeps one failure from blocking every later sync.
			connPtoP1Aligning = false;
			handleException(exc);
		}
	}

	/**
	 * Copies the JTree selection into selectedTreePath; runs from valueChanged and once from
	 * initConnections to seed the property.
	 */
	private void connPtoP1SetTarget() {
		try {
			if (!connPtoP1Aligning) {
				connPtoP1Aligning = true;
				setSelectedTreePath(getBasesTree().getSelectionPath());
				connPtoP1Aligning = false;
			}
		} catch (java.lang.Throwable exc) {
			connPtoP1Aligning = false;
			handleException(exc);
		}
	}

	private void debugSelection() {
		logger.debug("SelectionPaths:");
		// JTree returns null, not an empty array, when nothing is selected, hence the check before
		// iterating.
		if (getBasesTree().getSelectionPaths() == null) {
			logger.debug("  no selection");
			return;
		}
		for (int i = 0; i < getBasesTree().getSelectionPaths().length; i++) {
			logger.debug("  " + getBasesTree().getSelectionPaths()[i]);
		}
		getBasesTree().invalidate();
	}

	/**
	 * Handler callback: shows the connection exception in a dialog parented to this panel.
	 */
	public void handleConnectionException(JanisConnectionException e) {
		ConnectionExceptionDialog.showConnectionException(this, e, "Connection error");
	}

	/**
	 * Every Throwable caught in this class ends here, so errors go to the application handler
	 * instead of propagating into the Swing event thread.
	 */
	private void handleException(java.lang.Throwable exception) {
		JanisErrorHandler.catchError(exception);
	}

	public javax.swing.tree.TreePath getSelectedTreePath() {
		return fieldSelectedTreePath;
	}

	/**
	 * Bound property. PropertyChangeSupport sends no event when old and new values are equal and
	 * non-null; otherwise this panel's own listener pushes the new path into the JTree.
	 */
	public void setSelectedTreePath(javax.swing.tree.TreePath selectedTreePath) {
		Trace.user.info("DatabaseTree : selection change : " + selectedTreePath);
		javax.swing.tree.TreePath oldValue = fieldSelectedTreePath;
		fieldSelectedTreePath = selectedTreePath;
		firePropertyChange("selectedTreePath", oldValue, selectedTreePath);
	}

	public void initialSettings() {
		// The whole restore is skipped unless this setting is true.
		if (!Settings.getBoolean("databasetree.restore_selection"))
			return;
		// the pool events change the tree in the event thread: the restore goes there too
		if (!SwingUtilities.isEventDispatchThread()) {
			// Re-entering on the event thread makes the isEventDispatchThread check pass the
			// second time round.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					initialSettings();
				}
			});
			return;
		}
		try {
			String connectionIdStr = Settings.getString( "databasetree.last.connection");
			String datatypeIdStr = Settings.getString( "databasetree.last.datatype");
			String datasetIdStr = Settings.getString( "databasetree.last.dataset");
			String categoryIdStr = Settings.getString( "databasetree.last.category");
			// The strings are kept raw and decoded again on every attempt, because
			// tryDelayedSelection expects a later decode to reach further than an earlier one once
			// nodes have been expanded.
			delayedSelection = new DelayedSelection(connectionIdStr, datatypeIdStr, datasetIdStr,
					categoryIdStr);
			// An immediate attempt covers nodes already loaded; otherwise the model listeners
			// retry as nodes arrive.
			tryDelayedSelection();
		} catch (Throwable e) {
			logger.warn("Can't restore DatabaseTree last selected category :\n" + e.toString());
		}
	}

	private void onTreeNodesInserted(javax.swing.event.TreeModelEvent evt) {
		logger.debug("INSERTED " + evt);
		tryDelayedSelection();
	}

	private void onTreeNodesChanged(javax.swing.event.TreeModelEvent evt) {
		logger.debug("CHANGED  " + evt);
		tryDelayedSelection();
	}

	/**
	 * Only inserts, changes and structure changes retry the restore; a removal cannot make a
	 * pending target appear.
	 */
	private void onTreeNodesRemoved(javax.swing.event.TreeModelEvent evt) {
		logger.debug("REMOVED  " + evt);
	}

	private void onTreeStructureChanged(javax.swing.event.TreeModelEvent evt) {
		logger.debug("STRUCTURE  " + evt);
		tryDelayedSelection();
	}

	/**
	 * Finds the deepest decodable node, expands it if it can have children, then decodes again and
	 * moves deeper if possible. For example, with only the connection node loaded, it finds that
	 * node, expands it, and if the datatype now decodes it looks up the longer refs. It selects
	 * the node and keeps the restore pending while the node's level is below 4.
	 */
	private void tryDelayedSelection() {
		if (delayedSelection == null)
			return;
		AbsoluteRefs refs = delayedSelection.decodeMaximum();
		// Nothing decoded, for example when the saved connection string is blank, means nothing to
		// select yet.
		if (refs.length() > 0) {
			BasesTreeNode node = getBasesTreeModel().findNode(refs);
			if (node != null) {
				if (node.getAllowsChildren()) {
					getBasesTreeModel().expandNode(node, false);
					// delayedSelection can be cleared while expandNode runs, for example by a
					// nested call from model events, so it is checked again before use.
					if (delayedSelection == null)
						return;
					AbsoluteRefs newRefs = delayedSelection.decodeMaximum();
					// Only a strictly longer decode replaces the refs; otherwise the node already
					// found is selected.
					if (newRefs.length() > refs.length()) {
						logger.debug("Can decode more now : [" + newRefs + "]");
						refs = newRefs;
						node = getBasesTreeModel().findNode(refs);
						if (node == null) {
							logger.warn("Node not found : [" + refs + "]");
							return;
						}
					}
				}
				logger.debug("Restore [" + refs.toShortString() + "]");
				TreePath path = new TreePath(node.getPath());
				// setSelectionPath fires valueChanged, so selectedTreePath follows through
				// connPtoP1SetTarget.
				getBasesTree().setSelectionPath(path);
				getBasesTree().makeVisible(path);
				// JTree returns null bounds when a node on the path is not displayed; then the
				// selection stays but no scrolling happens.
				Rectangle pathBounds = getBasesTree().getPathBounds(path);
				if (pathBounds != null) {
					logger.debug("Scroll to visible [" + pathBounds + "]");
					getBasesTree().scrollRectToVisible(pathBounds);
				}
				else
					logger.error("Cannot get path bounds for ["+path+"]");
				// findNode gives the deepest node loaded, so the category is reached when that
				// node is four levels below the root (connection, datatype, dataset, category).
				// Shallower matches are selected as progress but keep the delayed selection
				// pending for later model events.
				if (node.getLevel() >= 4) { // Reached the last level, bingo
					logger.debug("Restore complete");
					delayedSelection = null;
					return;
				}
			}
			else
				logger.debug("Cannot restore now ["+refs.toShortString()+"]");
		}
	}

	/**
	 * A path count of 5 means the hidden root plus the four levels, so user objects 1 to 4 are
	 * cast to the connection, datatype, dataset and category ids. No selection or a shallower one
	 * writes four empty strings, and decodeMaximum returns a fresh AbsoluteRefs for a blank
	 * connection string.
	 */
	public void saveSettings() {
		try {
			TreePath path = getSelectedTreePath();
			if (path != null && path.getPathCount() == 5) {
				DefaultMutableTreeNode categoryNode = (DefaultMutableTreeNode) path
						.getLastPathComponent();
				Object[] pathObject = categoryNode.getUserObjectPath();
				JanisConnectionId connId = (JanisConnectionId) pathObject[1];
				DataTypeId datatypeId = (DataTypeId) pathObject[2];
				DataSetId datasetId = (DataSetId) pathObject[3];
				CategoryId categoryId = (CategoryId) pathObject[4];
				Settings.setString("databasetree.last.connection", connId.toExternalForm());
				Settings.setString("databasetree.last.datatype", DataTypeId.code(datatypeId));
				Settings.setString("databasetree.last.dataset", DataSetId.code(datasetId));
				Settings.setString("databasetree.last.category", CategoryId.code(categoryId));
			} else {
				Settings.setString("databasetree.last.connection", "");
				Settings.setString("databasetree.last.datatype", "");
				Settings.setString("databasetree.last.dataset", "");
				Settings.setString("databasetree.last.category", "");
			}

			// Runs in both branches, so a cleared selection is persisted too.
			Settings.save();
		} catch (Throwable e) {
			JanisErrorHandler.catchError(e);
		}
	}

	/**
	 * Looks the node up in the tree's model and selects it, returning whether it was found. The
	 * DEBUG calls log the model state around each step.
	 */
	private boolean selectCategory(AbsoluteRefs categoryRefs) {
		logger.debug("selectCategory(" + categoryRefs.toShortString() + ")");
		((BasesTreeModel) getBasesTree().getModel()).DEBUG("before");
		BasesTreeNode categoryNode = ((BasesTreeModel) getBasesTree().getModel()).findNode(categoryRefs);
		((BasesTreeModel) getBasesTree().getModel()).DEBUG("after findNode");
		if (categoryNode != null) {
			TreePath path = new TreePath(categoryNode.getPath());
			getBasesTree().setSelectionPath(path);
			((BasesTreeModel) getBasesTree().getModel()).DEBUG("after setSelectionPath");
			debugSelection();
			return true;
		} else
			return false;
	}

	private BasesTreeModel getBasesTreeModel() {
		if (basesTreeModel == null) {
			// Created lazily on first call, with this panel as the model's exception handler.
			basesTreeModel = new BasesTreeModel(basesTreeModelMaxDepth, this);
		}
		return basesTreeModel;
	}

	private JTree getBasesTree() {
		if (basesTree == null) {
			try {
				basesTree = new JTree();
				basesTree.setName("BasesTree");
				basesTree.setBounds(0, 0, 78, 72);
				// Single selection means getSelectionPath describes the whole selection, which the
				// popup actions rely on.
				basesTree.getSelectionModel().setSelectionMode(
						javax.swing.tree.TreeSelectionModel.SINGLE_TREE_SELECTION);
			} catch (java.lang.Throwable exc) {
				handleException(exc);
			}
		}
		return basesTree;
	}

	private javax.swing.JScrollPane getTreeScrollPane() {
		if (treeScrollPane == null) {
			try {
				treeScrollPane = new javax.swing.JScrollPane();
				treeScrollPane.setName("TreeScrollPane");
				// The inner getter call returns the field just assigned, so it does not create a
				// second pane.
				getTreeScrollPane().setViewportView(getBasesTree());
			} catch (java.lang.Throwable exc) {
				handleException(exc);
			}
		}
		return treeScrollPane;
	}

	/**
	 * Listeners are registered first, then connPtoP1SetTarget seeds selectedTreePath from the
	 * tree. The model listener registered here is what drives the retries of a pending restore.
	 */
	private void initConnections() throws java.lang.Exception {
		getBasesTree().addTreeSelectionListener(eventHandler);
		addPropertyChangeListener(eventHandler);
		getBasesTree().addMouseListener(eventHandler);
		getBasesTree().addKeyListener(eventHandler);
		getPopupItemLoad().addActionListener(eventHandler);
		getPopupItemRemove().addActionListener(eventHandler);
		getPopupItemConnect().addActionListener(eventHandler);
		getPopupItemDisconnect().addActionListener(eventHandler);
		getPopupItemTools().addActionListener(eventHandler);
		getBasesTreeModel().addTreeModelListener(eventHandler);
		connPtoP1SetTarget();
	}

	private void initialize() {
		try {
			setName("DatabaseTree");
			setLayout(new java.awt.BorderLayout());
			setSize(361, 144);
			add(getTreeScrollPane(), "Center");
			initConnections();
		} catch (java.lang.Throwable exc) {
			handleException(exc);
		}
		// Runs outside the try, so the model is attached to the tree even if the guarded setup
		// threw.
		BasesTreeModel.setJTree(getBasesTree(), getBasesTreeModel());
		getBasesTree().setCellRenderer(new DatabaseTreeCellRenderer());
		getBasesTree().setScrollsOnExpand(true);
		// With the root hidden, connections are top-level rows, so a connection path has a count
		// of 2 and the connection is always at index 1.
		getBasesTree().setRootVisible(false);
		getBasesTree().setShowsRootHandles(true);
	}

	private void onMousePressed(java.awt.event.MouseEvent mouseEvent) {
		try {
			// Any click cancels a pending restore.
			delayedSelection = null;
			// The closest path is returned even for clicks beside a node; null only when the tree
			// has no rows.
			TreePath currentPath = getBasesTree().getClosestPathForLocation(mouseEvent.getPoint().x,
					mouseEvent.getPoint().y);
			if (currentPath == null)
				return;
			updatePopupMenu(currentPath);
			maybeShowPopup(mouseEvent);
		} catch (java.lang.Throwable exc) {
			handleException(exc);
		}
	}

	private void onMouseReleased(java.awt.event.MouseEvent mouseEvent) {
		try {
			// Some platforms report the popup trigger on press and others on release, so both
			// handlers check.
			maybeShowPopup(mouseEvent);
		} catch (java.lang.Throwable exc) {
			handleException(exc);
		}
	}

	/**
	 * Sets the tree node as selected node even though popup trigger is right
	 * button.
	 * 
	 * @param e
	 *            a value of MouseEvent
	 */
	private void maybeShowPopup(java.awt.event.MouseEvent e) {
		// -1 means the point is on no row, and the selection is then left as it was.
		int row = getBasesTree().getRowForLocation(e.getPoint().x, e.getPoint().y);
		if (row != -1) {
			getBasesTree().setSelectionRow(row);
		}
		if (e.isPopupTrigger()) {
			Trace.user.info("DatabaseTree : show popup");
			JPopupMenu popup = getPopupMenu();
			Point location = PopupMenuToolbox.getSuitablePoint(popup, e);
			popup.show(getBasesTree(), location.x, location.y);
		}
	}

	private void onKeyPressed(java.awt.event.KeyEvent e) {
		try {
			// Any key press also cancels a pending restore.
			delayedSelection = null;
			if (e.getKeyCode() == KeyEvent.VK_CONTEXT_MENU) {
				Trace.user.info("DatabaseTree : show popup (keyboard)");
				TreePath selectedPath = getBasesTree().getSelectionPath();
				if (selectedPath != null) {
					updatePopupMenu(selectedPath);
					Rectangle r = getBasesTree().getPathBounds(selectedPath);
					JPopupMenu popup = getPopupMenu();
					// Opens at the left edge of the selected row, vertically centred: with bounds
					// y=40 and height=18 it opens at y=49.
					popup.show(getBasesTree(), r.x, r.y + (r.height / 2));
				} else
					Trace.user.info("DatabaseTree : show popup (keyboard) : no selection");
			}
		} catch (Throwable t) {
			handleException(t);
		}
	}

	/**
	 * Key release and typed events are received but need no action.
	 */
	private void onKeyReleased(java.awt.event.KeyEvent e) {
	}

	private void onKeyTyped(java.awt.event.KeyEvent e) {
	}

	private javax.swing.JMenuItem getPopupItemConnect() {
		if (menuItemConnect == null) {
			try {
				menuItemConnect = new javax.swing.JMenuItem();
				menuItemConnect.setName("ConnectItem");
				menuItemConnect.setMnemonic(java.awt.event.KeyEvent.VK_C);
				menuItemConnect.setText("Connect");
				// Starts disabled; updatePopupMenu enables it according to the selected node.
				menuItemConnect.setEnabled(false);
			} catch (java.lang.Throwable exc) {
				handleException(exc);
			}
		}
		return menuItemConnect;
	}

	private javax.swing.JMenuItem getPopupItemDisconnect() {
		if (menuItemDisconnect == null) {
			try {
				menuItemDisconnect = new javax.swing.JMenuItem();
				menuItemDisconnect.setName("DisconnectItem");
				menuItemDisconnect.setText("Disconnect");
				menuItemDisconnect.setEnabled(false);
			} catch (java.lang.Throwable exc) {
				handleException(exc);
			}
		}
		return menuItemDisconnect;
	}

	private javax.swing.JMenuItem getPopupItemLoad() {
		if (menuItemLoad == null) {
			try {
				menuItemLoad = new javax.swing.JMenuItem();
				menuItemLoad.setName("LoadMenu");
				menuItemLoad.setMnemonic('L');
				// The load item is never disabled, neither here nor in updatePopupMenu, so it is
				// always available.
				menuItemLoad.setText(resstrings.getString("databasetree.loadItem"));
			} catch (java.lang.Throwable exc) {
				handleException(exc);
			}
		}
		return menuItemLoad;
	}

	private javax.swing.JMenuItem getPopupItemRemove() {
		if (menuItemRemove == null) {
			try {
				menuItemRemove = new javax.swing.JMenuItem();
				menuItemRemove.setName("RemoveItem");
				menuItemRemove.setMnemonic('R');
				menuItemRemove.setText(resstrings.getString("databasetree.removeItem"));
				menuItemRemove.setEnabled(false);
			} catch (java.lang.Throwable exc) {
				handleException(exc);
			}
		}
		return menuItemRemove;
	}

	private javax.swing.JMenuItem getPopupItemTools() {
		if (menuItemTools == null) {
			try {
				menuItemTools = new javax.swing.JMenuItem();
				menuItemTools.setName("ToolsItem");
				menuItemTools.setMnemonic('T');
				menuItemTools.setText(resstrings.getString("databasetree.toolsItem"));
				menuItemTools.setEnabled(false);
			} catch (java.lang.Throwable exc) {
				handleException(exc);
			}
		}
		return menuItemTools;
	}

	/**
	 * Items are added in the order Load, Connect, Disconnect, Remove, Tools.
	 */
	private javax.swing.JPopupMenu getPopupMenu() {
		if (popupMenu == null) {
			try {
				popupMenu = new javax.swing.JPopupMenu();
				popupMenu.setName("PopupMenu");
				popupMenu.add(getPopupItemLoad());
				popupMenu.add(getPopupItemConnect());
				popupMenu.add(getPopupItemDisconnect());
				popupMenu.add(getPopupItemRemove());
				popupMenu.add(getPopupItemTools());
			} catch (java.lang.Throwable exc) {
				handleException(exc);
			}
		}
		return popupMenu;
	}

	/**
	 * Path count 2 is a connection row, and its enabled items follow the pool state. Deeper rows
	 * enable Remove and Disconnect, because those actions act on the connection at path index 1 of
	 * any selection.
	 */
	private void updatePopupMenu(TreePath selectedPath) {
		if (selectedPath.getPathCount() == 2) { // a base root is selected
			BasesTreeNode selectedNode = (BasesTreeNode) selectedPath.getPathComponent(1);
			JanisConnectionId connId = (JanisConnectionId) selectedNode.getId();
			// connection states as returned by JanisConnectionsPool.getState
			switch (JanisConnectionsPool.getState(connId)) {
			// Disconnected and error both allow a new connect attempt. Remove is enabled in every
			// listed state except unknown.
			case JanisConnectionsPool.STATE_DISCONNECTED:
			case JanisConnectionsPool.STATE_ERROR:
				getPopupItemConnect().setEnabled(true);
				getPopupItemDisconnect().setEnabled(false);
				getPopupItemRemove().setEnabled(true);
				getPopupItemTools().setEnabled(false);
				break;
			case JanisConnectionsPool.STATE_CONNECTING:
				getPopupItemConnect().setEnabled(false);
				getPopupItemDisconnect().setEnabled(false);
				getPopupItemRemove().setEnabled(true);
				getPopupItemTools().setEnabled(false);
				break;
			case JanisConnectionsPool.STATE_CONNECTED:
				getPopupItemConnect().setEnabled(false);
				getPopupItemDisconnect().setEnabled(true);
				getPopupItemRemove().setEnabled(true);
				getPopupItemTools().setEnabled(true);
				break;
			case JanisConnectionsPool.STATE_UNKNOWN:
				getPopupItemConnect().setEnabled(false);
				getPopupItemDisconnect().setEnabled(false);
				getPopupItemRemove().setEnabled(false);
				getPopupItemTools().setEnabled(false);
				break;
			default:
				// An unlisted state leaves the items as the previous popup set them.
				logger.warn("Unexpected connection state in updatePopupMenu");
			}
		} else { // another level is selected
			getPopupItemRemove().setEnabled(true);
			getPopupItemConnect().setEnabled(false);
			getPopupItemDisconnect().setEnabled(true);
			getPopupItemTools().setEnabled(false);
		}

	}

	/**
	 * Acts on the connection at path index 1, whichever level is selected below it.
	 */
	private void onPopupItemConnect(java.awt.event.ActionEvent event) {
		try {
			TreePath currentSelection = getBasesTree().getSelectionPath();
			if (currentSelection == null) {
				Trace.user.warn("DatabaseTree : connect : no selection");
				return;
			}
			if (currentSelection.getPathCount() >= 1) { // it's a connection
				BasesTreeNode currentNode = (BasesTreeNode) currentSelection.getPathComponent(1);
				JanisConnectionId connId = (JanisConnectionId) currentNode.getId();
				Trace.user.info("DatabaseTree : connect : " + connId.toString());
				try {
					// Connection failures are shown in a dialog; other Throwables go to
					// handleException.
					JanisConnectionsPool.connect(connId, true);
				} catch (JanisConnectionException e) {
					ConnectionExceptionDialog.showConnectionException(
							this, e, "Connect base error");
				}
			}
		} catch (java.lang.Throwable exc) {
			handleException(exc);
		}
	}

	/**
	 * Like connect, resolves the selection to its connection node and asks the pool to disconnect
	 * it.
	 */
	private void onPopupItemDisconnect(java.awt.event.ActionEvent event) {
		try {
			TreePath currentSelection = getBasesTree().getSelectionPath();
			if (currentSelection == null) {
				Trace.user.warn("DatabaseTree : disconnect : no selection");
				return;
			}
			if (currentSelection.getPathCount() >= 1) { // it's a connection
				BasesTreeNode currentNode = (BasesTreeNode) currentSelection.getPathComponent(1);
				JanisConnectionId connId = (JanisConnectionId) currentNode.getId();
				Trace.user.info("DatabaseTree : disconnect : " + connId.toString());
				try {
					JanisConnectionsPool.disconnect(connId);
				} catch (JanisConnectionException e) {
					ConnectionExceptionDialog.showConnectionException(this, e,
							"Disconnect base error");
				}
			}
		} catch (java.lang.Throwable exc) {
			handleException(exc);
		}
	}

	private void onPopupItemTools(java.awt.event.ActionEvent event) {
		try {
			TreePath currentSelection = getBasesTree().getSelectionPath();
			if (currentSelection == null) {
				Trace.user.warn("DatabaseTree : tools : no selection");
				return;
			}
			if (currentSelection.getPathCount() >= 1) { // it's a connection
				BasesTreeNode currentNode = (BasesTreeNode) currentSelection.getPathComponent(1);
				JanisConnectionId connId = (JanisConnectionId) currentNode.getId();
				Trace.user.info("DatabaseTree : tools : " + connId.toString());
				// Takes the live connection from the pool and passes a ConnectionIdToolsBuilder to
				// its accept method.
				JanisReadConnection conn = JanisConnectionsPool.getInstance().getConnection(
						connId);
				ConnectionIdToolsBuilder citd = new ConnectionIdToolsBuilder();
				conn.accept(citd);
			}
		} catch (java.lang.Throwable exc) {
			handleException(exc);
		}
	}

	/**
	 * Resolves and logs the selected connection, then opens a connection chooser dialog titled for
	 * editing.
	 */
	private void onPopupItemEdit(java.awt.event.ActionEvent event) {
		try {
			TreePath currentSelection = getBasesTree().getSelectionPath();
			if (currentSelection == null) {
				Trace.user.warn("DatabaseTree : edit : no selection");
				return;
			}
			if (currentSelection.getPathCount() >= 1) { // it's a connection
				BasesTreeNode currentNode = (BasesTreeNode) currentSelection.getPathComponent(1);
				JanisConnectionId connId = (JanisConnectionId) currentNode.getId();
				Trace.user.info("DatabaseTree : edit : " + connId.toString());
				ConnectionChooserComponent ccc = new ConnectionChooserComponent();
				ccc.showDialog(this, "Edit connection");
			}
		} catch (java.lang.Throwable exc) {
			handleException(exc);
		}
	}

	private void onPopupItemLoad(java.awt.event.ActionEvent event) {
		try {
			Trace.user.info("DatabaseTree : load");
			// The dialog's parent is the frame from setOwner, which is null if setOwner was never
			// called.
			ConnectionChooserComponent.showConnectionPoolLoadDialog(this.dialogParentFrame);
		} catch (java.lang.Throwable exc) {
			handleException(exc);
		}
	}

	/**
	 * Resolves the selection to its connection node and asks the pool to remove it.
	 */
	private void onPopupItemRemove(java.awt.event.ActionEvent event) {
		try {
			TreePath currentSelection = getBasesTree().getSelectionPath();
			if (currentSelection == null) {
				Trace.user.warn("DatabaseTree : remove : no selection");
				return;
			}
			if (currentSelection.getPathCount() >= 1) { // it's a connection
				BasesTreeNode currentNode = (BasesTreeNode) currentSelection.getPathComponent(1);
				JanisConnectionId connId = (JanisConnectionId) currentNode.getId();
				Trace.user.info("DatabaseTree : remove : " + connId.toString());
				try {
					JanisConnectionsPool.remove(connId);
				} catch (JanisConnectionException e) {
					ConnectionExceptionDialog.showConnectionException(
							this, e, "Remove base error");
				}
			}
		} catch (java.lang.Throwable exc) {
			handleException(exc);
		}
	}

	private class EventHandler implements java.awt.event.ActionListener, java.awt.event.MouseListener,
			java.awt.event.KeyListener, java.beans.PropertyChangeListener,
			javax.swing.event.TreeSelectionListener, javax.swing.event.TreeModelListener {
		public void actionPerformed(java.awt.event.ActionEvent e) {
			// Identity works here because each getter returns the same cached item once created.
			if (e.getSource() == getPopupItemLoad())
				onPopupItemLoad(e);
			else if (e.getSource() == getPopupItemRemove())
				onPopupItemRemove(e);
			else if (e.getSource() == getPopupItemConnect())
				onPopupItemConnect(e);
			else if (e.getSource() == getPopupItemDisconnect())
				onPopupItemDisconnect(e);
			else if (e.getSource() == getPopupItemTools())
				onPopupItemTools(e);

		}

		public void mouseClicked(java.awt.event.MouseEvent e) {
			;
		}

		public void mouseEntered(java.awt.event.MouseEvent e) {
			;
		}

		public void mouseExited(java.awt.event.MouseEvent e) {
			;
		}

		/**
		 * Only events from the tree are handled; the tree is the only mouse-listener source
		 * registered.
		 */
		public void mousePressed(java.awt.event.MouseEvent e) {
			if (e.getSource() == getBasesTree())
				onMousePressed(e);
		}

		public void mouseReleased(java.awt.event.MouseEvent e) {
			if (e.getSource() == getBasesTree())
				onMouseReleased(e);
		}

		public void keyPressed(java.awt.event.KeyEvent e) {
			onKeyPressed(e);
		}

		public void keyReleased(java.awt.event.KeyEvent e) {
			onKeyReleased(e);
		}

		public void keyTyped(java.awt.event.KeyEvent e) {
			onKeyTyped(e);
		}

		public void propertyChange(java.beans.PropertyChangeEvent evt) {
			// The listener is on the panel itself, which also fires other bound properties, so
			// only selectedTreePath is synced.
			if ((evt.getSource() == DatabaseTree.this)
					&& (evt.getPropertyName().equals("selectedTreePath")))
				connPtoP1SetSource();
		}

		/**
		 * Tree selection changes flow to the property through connPtoP1SetTarget.
		 */
		public void valueChanged(javax.swing.event.TreeSelectionEvent e) {
			if (e.getSource() == getBasesTree())
				connPtoP1SetTarget();
		}

		/**
		 * Model events are forwarded to the on* methods, which retry a pending restore.
		 */
		public void treeNodesChanged(javax.swing.event.TreeModelEvent e) {
			onTreeNodesChanged(e);
		}

		public void treeNodesInserted(javax.swing.event.TreeModelEvent e) {
			onTreeNodesInserted(e);
		}

		public void treeNodesRemoved(javax.swing.event.TreeModelEvent e) {
			onTreeNodesRemoved(e);
		}

		public void treeStructureChanged(javax.swing.event.TreeModelEvent e) {
			onTreeStructureChanged(e);
		}
	}

	// DELAYED SELECTION /////////////////////////

	private static class DelayedSelection {

		/**
		 * Holds the four raw strings read from Settings; the class is static, so it only decodes
		 * and never touches the tree.
		 */
		private String connectionIdStr;
		private String datatypeIdStr;
		private String datasetIdStr;
		private String categoryIdStr;

		public DelayedSelection(String connectionIdStr, String datatypeIdStr, String datasetIdStr,
				String categoryIdStr) {
			this.connectionIdStr = connectionIdStr;
			this.datatypeIdStr = datatypeIdStr;
			this.datasetIdStr = datasetIdStr;
			this.categoryIdStr = categoryIdStr;
		}

		/**
		 * Decodes level by level in hierarchy order and stops at the first level that is null,
		 * fails to decode or decodes to null, returning the levels decoded so far. For example, a
		 * valid connection with a null datatype string yields refs holding only the connection.
		 */
		public AbsoluteRefs decodeMaximum() {
			if (connectionIdStr == null || connectionIdStr.trim().length() == 0)
				return new AbsoluteRefs();

			AbsoluteRefs result = new AbsoluteRefs();

			try {
				// A null result and an UnknownDatabaseLevelId both end with empty refs.
				JanisConnectionId connectionId = JanisConnectionIdFactory
						.buildFromString(connectionIdStr);
				if (connectionId == null)
					return result;
				result.setConnectionId(connectionId);
			} catch (UnknownDatabaseLevelId e) {
				logger.info("Cannot decode " + connectionIdStr);
				return result;
			}

			if (datatypeIdStr == null)
				return result;
			try {
				DataTypeId datatypeId = DataTypeId.decode(datatypeIdStr);
				if (datatypeId == null)
					return result;
				result.setDatatypeId(datatypeId);
			} catch (UnknownDatabaseLevelId e) {
				logger.info("Cannot decode " + datatypeIdStr);
				return result;
			}

			if (datasetIdStr == null)
				return result;
			try {
				// At the dataset level any RuntimeException from decode counts as undecodable.
				DataSetId datasetId = DataSetId.decode(datasetIdStr);
				result.setDatasetId(datasetId);
			} catch (RuntimeException e) {
				logger.info("Cannot decode " + datasetIdStr);
				return result;
			}

			if (categoryIdStr == null)
				return result;
			try {
				// The category is the last level, so a successful decode gives the full refs that
				// tryDelayedSelection needs to finish.
				CategoryId categoryId = CategoryId.decode(categoryIdStr);
				result.setCategoryId(categoryId);
			} catch (UnknownDatabaseLevelId e) {
				logger.info("Cannot decode " + categoryIdStr);
				return result;
			}

			return result;
		}
	}
}
