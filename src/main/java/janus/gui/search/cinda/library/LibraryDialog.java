/*
 * Shows a modal dialog in which the user picks one library from a set of absolute refs, then
 * returns that pick to the caller. showDialog builds the dialog and warns and returns null when
 * the set is empty. Otherwise it fills the tree through setLibraryRefs and blocks on the modal
 * setVisible until the dialog closes. The OK and Cancel buttons reach their handlers through the
 * inner event handler. Both handlers write resultRefs and then dispose, so getResultRefs read
 * after closing gives the selection or null. Components are built lazily by getters that cache
 * them in the ivj fields, and any failure goes to the shared error handler.
 */
package janus.gui.search.cinda.library;

import janus.JanisErrorHandler;
import janus.db.AbsoluteRefs;
import janus.db.AbsoluteRefsSet;
import janus.help.HelpBroker;

import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.brametro.tools.Frames;
import org.brametro.tools.WindowToolbox;

/**
 * Dialog for selecting a single library.
 */
public class LibraryDialog extends JDialog implements HelpBroker {
	private JButton ivjJButtonCancel = null;
	private JButton ivjJButtonOK = null;
	private JPanel ivjJFrameContentPane = null;
	private JPanel ivjJPanelButtons = null;
	private FlowLayout ivjJPanelButtonsFlowLayout = null;
	/**
	 * One listener instance, registered on both buttons in initConnections, which tells them apart
	 * by event source.
	 */
	IvjEventHandler ivjEventHandler = new IvjEventHandler();
	private JPanel ivjJPanelPageSelection = null;
	private LibrarySelectionTree ivjSelectionTree = null;
	private boolean disableComboBoxEvents = false;
	private JScrollPane ivjScrollPaneSelectionTree = null;

	/**
	 * Compares the event source by identity with the cached buttons, which works because each
	 * getter returns the same instance after its first call.
	 */
	class IvjEventHandler implements java.awt.event.ActionListener {
		public void actionPerformed(java.awt.event.ActionEvent e) {
			if (e.getSource() == LibraryDialog.this.getJButtonOK())
				connEtoC3(e);
			if (e.getSource() == LibraryDialog.this.getJButtonCancel())
				connEtoC4(e);
		}
	}

	private JPanel ivjJPanelSelectionTable = null;
	/**
	 * Stays null until OK stores the checked library, and Cancel resets it to null; closing the
	 * window another way leaves it as it was.
	 */
	private AbsoluteRefs resultRefs = null;
	
/**
 * LibraryDialog constructor.
 */
private LibraryDialog() {
	// Private, so instances come only from showDialog or main, both of which get a fully built
	// dialog from initialize.
	initialize();
}

/**
 * connEtoC3:  (JButtonOK.action.actionPerformed(java.awt.event.ActionEvent) --> LibraryDialog.jButtonOK_ActionPerformed(Ljava.awt.event.ActionEvent;)V)
 * @param arg1 java.awt.event.ActionEvent
 */
private void connEtoC3(java.awt.event.ActionEvent arg1) {
	// Any throwable from the handler is passed to the error handler instead of propagating out of
	// the listener on the event thread.
	try {
		this.jButtonOK_ActionPerformed(arg1);
	} catch (java.lang.Throwable ivjExc) {
		handleException(ivjExc);
	}
}

/**
 * connEtoC4:  (JButtonCancel.action.actionPerformed(java.awt.event.ActionEvent) --> LibraryDialog.jButtonCancel_ActionPerformed(Ljava.awt.event.ActionEvent;)V)
 * @param arg1 java.awt.event.ActionEvent
 */
private void connEtoC4(java.awt.event.ActionEvent arg1) {
	try {
		this.jButtonCancel_ActionPerformed(arg1);
	} catch (java.lang.Throwable ivjExc) {
		handleException(ivjExc);
	}
}
/**
 * @return the help id string
 */
public String getHelpId() {
	return "weighting_dialog";
}
/**
 * Return the JButtonCancel property value.
 * @return javax.swing.JButton
 */
private javax.swing.JButton getJButtonCancel() {
	// Created on first call and cached, so the event handler's identity check and the panel that
	// holds the button see the same object.
	if (ivjJButtonCancel == null) {
		try {
			ivjJButtonCancel = new javax.swing.JButton();
			ivjJButtonCancel.setName("JButtonCancel");
			ivjJButtonCancel.setText("Cancel");
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjJButtonCancel;
}
/**
 * Return the JButtonOK property value.
 * @return javax.swing.JButton
 */
private javax.swing.JButton getJButtonOK() {
	if (ivjJButtonOK == null) {
		try {
			ivjJButtonOK = new javax.swing.JButton();
			ivjJButtonOK.setName("JButtonOK");
			ivjJButtonOK.setText("OK");
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjJButtonOK;
}
/**
 * Return the JFrameContentPane property value.
 * @return javax.swing.JPanel
 */
private javax.swing.JPanel getJFrameContentPane() {
	if (ivjJFrameContentPane == null) {
		try {
			ivjJFrameContentPane = new javax.swing.JPanel();
			ivjJFrameContentPane.setName("JFrameContentPane");
			ivjJFrameContentPane.setLayout(new java.awt.BorderLayout());
			// BorderLayout puts the button row at the bottom, and the selection panel fills the
			// rest.
			getJFrameContentPane().add(getJPanelButtons(), "South");
			getJFrameContentPane().add(getJPanelSelectionTable(), "Center");
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjJFrameContentPane;
}
/**
 * Return the JPanelButtons property value.
 * @return javax.swing.JPanel
 */
private javax.swing.JPanel getJPanelButtons() {
	if (ivjJPanelButtons == null) {
		try {
			ivjJPanelButtons = new javax.swing.JPanel();
			ivjJPanelButtons.setName("JPanelButtons");
			ivjJPanelButtons.setLayout(getJPanelButtonsFlowLayout());
			// Cancel is added before OK, so in the right-aligned flow layout OK ends up at the far
			// right.
			getJPanelButtons().add(getJButtonCancel(), getJButtonCancel().getName());
			getJPanelButtons().add(getJButtonOK());
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjJPanelButtons;
}
/**
 * Return the JPanelButtonsFlowLayout property value.
 * @return java.awt.FlowLayout
 */
private java.awt.FlowLayout getJPanelButtonsFlowLayout() {
	// Builds a new layout on every call; nothing is cached in a field.
	java.awt.FlowLayout ivjJPanelButtonsFlowLayout = null;
	try {
		ivjJPanelButtonsFlowLayout = new java.awt.FlowLayout();
		ivjJPanelButtonsFlowLayout.setAlignment(java.awt.FlowLayout.RIGHT);
	} catch (java.lang.Throwable ivjExc) {
		handleException(ivjExc);
	}
	return ivjJPanelButtonsFlowLayout;
}
/**
 * Return the JPanelGroupPageContentFlowLayout property value.
 * @return java.awt.FlowLayout
 */
private java.awt.FlowLayout getJPanelGroupPageContentFlowLayout() {
	java.awt.FlowLayout ivjJPanelGroupPageContentFlowLayout = null;
	try {
		ivjJPanelGroupPageContentFlowLayout = new java.awt.FlowLayout();
		ivjJPanelGroupPageContentFlowLayout.setAlignment(java.awt.FlowLayout.LEFT);
		ivjJPanelGroupPageContentFlowLayout.setHgap(0);
	} catch (java.lang.Throwable ivjExc) {
		handleException(ivjExc);
	}
	return ivjJPanelGroupPageContentFlowLayout;
}
/**
 * Return the JPanelPageSelection property value.
 * @return javax.swing.JPanel
 */
private javax.swing.JPanel getJPanelPageSelection() {
	if (ivjJPanelPageSelection == null) {
		try {
			ivjJPanelPageSelection = new javax.swing.JPanel();
			ivjJPanelPageSelection.setName("JPanelPageSelection");
			ivjJPanelPageSelection.setLayout(new java.awt.BorderLayout());
			// Fixed bounds are required because the parent panel has a null layout and never sizes
			// its children; 465x239 fits inside the 470x300 dialog above the button row.
			ivjJPanelPageSelection.setBounds(0, 0, 465, 239);
			getJPanelPageSelection().add(getScrollPaneSelectionTree(), "Center");
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjJPanelPageSelection;
}
/**
 * Return the JPanelSelectionTable property value.
 * @return javax.swing.JPanel
 */
private javax.swing.JPanel getJPanelSelectionTable() {
	if (ivjJPanelSelectionTable == null) {
		try {
			ivjJPanelSelectionTable = new javax.swing.JPanel();
			ivjJPanelSelectionTable.setName("JPanelSelectionTable");
			// With a null layout, children appear only where their own setBounds places them.
			ivjJPanelSelectionTable.setLayout(null);
			// The name is passed as the layout constraint; a null layout ignores it.
			getJPanelSelectionTable().add(getJPanelPageSelection(), getJPanelPageSelection().getName());
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjJPanelSelectionTable;
}
/**
 * Return the JPanelSpectrumPageContentFlowLayout property value.
 * @return java.awt.FlowLayout
 */
private java.awt.FlowLayout getJPanelSpectrumPageContentFlowLayout() {
	java.awt.FlowLayout ivjJPanelSpectrumPageContentFlowLayout = null;
	try {
		ivjJPanelSpectrumPageContentFlowLayout = new java.awt.FlowLayout();
		ivjJPanelSpectrumPageContentFlowLayout.setAlignment(java.awt.FlowLayout.LEFT);
		ivjJPanelSpectrumPageContentFlowLayout.setHgap(0);
	} catch (java.lang.Throwable ivjExc) {
		handleException(ivjExc);
	}
	return ivjJPanelSpectrumPageContentFlowLayout;
}

/**
 * Get result refs.
 * @return Result refs.
 */
public AbsoluteRefs getResultRefs() {
	return resultRefs;
}
/**
 * Return the ScrollPaneSelectionTree property value.
 * @return javax.swing.JScrollPane
 */
private javax.swing.JScrollPane getScrollPaneSelectionTree() {
	if (ivjScrollPaneSelectionTree == null) {
		try {
			ivjScrollPaneSelectionTree = new javax.swing.JScrollPane();
			ivjScrollPaneSelectionTree.setName("ScrollPaneSelectionTree");
			// Both scroll bars are always shown, so the viewport size does not change as rows are
			// added.
			ivjScrollPaneSelectionTree.setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
			ivjScrollPaneSelectionTree.setHorizontalScrollBarPolicy(javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
			getScrollPaneSelectionTree().setViewportView(getSelectionTree());
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjScrollPaneSelectionTree;
}
/**
 * Return the SelectionTree property value.
 * @return LibrarySelectionTree
 */
private LibrarySelectionTree getSelectionTree() {
	if (ivjSelectionTree == null) {
		try {
			ivjSelectionTree = new LibrarySelectionTree();
			ivjSelectionTree.setName("SelectionTree");
			// The tree has a table header, placed as the scroll pane's column header so it stays
			// visible while scrolling. This getter and getScrollPaneSelectionTree call each other.
			// The scroll pane getter stores its field before asking for the tree, so this call
			// gets the cached pane and does not recurse.
			getScrollPaneSelectionTree().setColumnHeaderView(ivjSelectionTree.getTableHeader());
			Frames.scrollModeHelper(getScrollPaneSelectionTree().getViewport());
			ivjSelectionTree.setBounds(0, 0, 200, 200);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjSelectionTree;
}
/**
 * @param exception
 */
private void handleException(Throwable exception) {
	// All construction and handler failures in this dialog go to JanisErrorHandler.catchError.
	JanisErrorHandler.catchError(exception);
}
/**
 * Method to handle events for the initConnections method.
 */
private void initConnections() throws java.lang.Exception {
	getJButtonOK().addActionListener(ivjEventHandler);
	getJButtonCancel().addActionListener(ivjEventHandler);
}
/**
 * Initialize the class.
 */
private void initialize() {
	try {
		setName("LibraryDialog");
		// Disposing on close means the overridden dispose, with its Frames.saveValues call, runs
		// however the window is closed.
		setDefaultCloseOperation(javax.swing.JDialog.DISPOSE_ON_CLOSE);
		setResizable(false);
		setSize(470, 300);
		setTitle("Library Selection");
		// Setting the content pane triggers the whole chain of lazy getters, so every component
		// exists before initConnections attaches listeners.
		setContentPane(getJFrameContentPane());
		initConnections();

		// Runs after size, title and content are set, so the Frames and WindowToolbox helpers see
		// the finished dialog.
		Frames.initializeJDialog(this);
		WindowToolbox.addESCHandler(this);
	} catch (java.lang.Throwable ivjExc) {
		handleException(ivjExc);
	}
}
/**
 * Frames.saveValues runs first, while the window still exists, and only then does super.dispose
 * release it.
 */
public void dispose()
{
	Frames.saveValues(this);
	super.dispose();
}

/**
 * Adds each refs entry of the set to the tree. The additions are bracketed by
 * startDelayingAddUpdates and stopDelayingAddUpdates on the tree model, so its add updates wait
 * until the whole set is in.
 */
private void initTree(AbsoluteRefsSet libraryRefs)
{
	AbsoluteRefsSet refsSet = libraryRefs;

	LibrarySelectionTree tree = getSelectionTree();

	tree.getLibrarySelectionTreeModel().startDelayingAddUpdates();

	// add all items
	AbsoluteRefsSet.AbsoluteRefsIterator it = refsSet.iteratorAbsoluteRefs();
	while (it.hasNext()) {
		AbsoluteRefs refs = it.nextAbsoluteRefs();
		tree.addRefs(refs);
	}//while

	tree.getLibrarySelectionTreeModel().stopDelayingAddUpdates();
}
/**
 * Clears the result and closes the dialog.
 */
public void jButtonCancel_ActionPerformed(java.awt.event.ActionEvent actionEvent) {
	resultRefs = null;
	dispose();
}
/**
 * Stores the selected library refs and closes the dialog.
 */
public void jButtonOK_ActionPerformed(java.awt.event.ActionEvent actionEvent) {
	// The cast is needed to reach getSelectedLibraryRefs, which returns null when no node is
	// checked, so OK with nothing checked behaves like Cancel for the caller.
	resultRefs = ((LibrarySelectionTreeModel)getSelectionTree().getSelectionTreeModel()).getSelectedLibraryRefs();

	dispose();
}
/**
 * Starts the application.
 * @param args an array of command-line arguments
 */
public static void main(java.lang.String[] args) {
	// Standalone launch with an empty tree; closing the window ends the JVM.
	try {
		LibraryDialog aLibraryDialog;
		aLibraryDialog = new LibraryDialog();
		aLibraryDialog.addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosing(java.awt.event.WindowEvent e) {
				System.exit(0);
			};
		});
		aLibraryDialog.setVisible(true);
	} catch (Throwable exception) {
		System.err.println("Exception occurred in main() of javax.swing.JFrame");
		exception.printStackTrace(System.out);
	}
}
/**
 * @param libraryRefs janus.db.AbsoluteRefsSet
 */
public void setLibraryRefs(AbsoluteRefsSet libraryRefs) {
	initTree(libraryRefs);
}
/**
 * Shows a modal library selection dialog with the given refs and title.
 * @return the selected library refs, or null
 */
public static AbsoluteRefs showDialog(AbsoluteRefsSet absRefsSet,String dlgTitle) {
	LibraryDialog dialog = new LibraryDialog();
	dialog.setTitle(dlgTitle);
	
	// An empty set shows a warning and returns null without ever showing the selection dialog.
	if (absRefsSet.size() <= 0) {
		JOptionPane.showMessageDialog(null,"No ENDF libraries are loaded",dlgTitle,JOptionPane.WARNING_MESSAGE);
		return null;
	}
	dialog.setLibraryRefs(absRefsSet);
	// Because the dialog is modal, setVisible blocks until a button or close disposes it, so
	// getResultRefs on the next line sees what the handlers stored.
	dialog.setModal(true);
	dialog.setVisible(true);

	return dialog.getResultRefs();
}
}
