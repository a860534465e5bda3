/*
 * Builds a settings page with a check box that decides whether the previous chart selection is
 * restored at startup, plus a list of startup bases with Add and Remove buttons beside it. Child
 * components are created lazily by private getters and cached in fields. The no-argument
 * constructor lays them out and then wires the buttons to one shared listener. initialValues
 * copies the boolean setting "databasetree.restore_selection" into the check box, and saveValues
 * writes the box's state back under the same key.
 */
package janus.gui.settings;

import janus.JanisErrorHandler;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;

import org.brametro.settings.Settings;

public class PageBases extends JPanel implements SettingsPage {
	/**
	 * One listener instance serves both buttons and tells them apart by event source, so adding a
	 * button means adding a branch here and registering the listener in initConnections.
	 */
	class IvjEventHandler implements java.awt.event.ActionListener {
		public void actionPerformed(java.awt.event.ActionEvent e) {
			// Identity comparison only works because the getters always hand back the cached
			// instance that was registered; replacing a button field with a new object would stop
			// its clicks from reaching any handler.
			if (e.getSource() == PageBases.this.getJButtonAdd())
				connEtoC1(e);
			if (e.getSource() == PageBases.this.getJButtonRemove())
				connEtoC2(e);
		}
	};
	/**
	 * Field initializers run before any constructor body, so this handler already exists when
	 * initialize calls initConnections.
	 */
	IvjEventHandler ivjEventHandler = new IvjEventHandler();
	/**
	 * These component fields stay null until their getter first runs; code should go through the
	 * getters rather than reading the fields directly.
	 */
	private JButton ivjJButtonAdd = null;
	private JButton ivjJButtonRemove = null;
	private JCheckBox ivjJCheckBoxPreviousCategory = null;
	private JLabel ivjJLabelBases = null;
	private JList ivjJList1 = null;
	private JPanel ivjJPanelButtons = null;
	private JPanel ivjJPanelStartupBases = null;

public PageBases() {
	super();
	// This is the only constructor that builds the page, because the others just pass their
	// arguments to JPanel and never call initialize.
	initialize();
}
/**
 * @param layout java.awt.LayoutManager
 */
public PageBases(java.awt.LayoutManager layout) {
	// No child components are added and no listeners are registered here, so a page built this way
	// shows nothing until initialize is run.
	super(layout);
}
/**
 * @param layout java.awt.LayoutManager
 * @param isDoubleBuffered boolean
 */
public PageBases(java.awt.LayoutManager layout, boolean isDoubleBuffered) {
	super(layout, isDoubleBuffered);
}
/**
 * @param isDoubleBuffered boolean
 */
public PageBases(boolean isDoubleBuffered) {
	super(isDoubleBuffered);
}
/**
 * connEtoC1:  (JButtonAdd.action.actionPerformed(java.awt.event.ActionEvent) --> PageBases.onButtonAdd()V)
 * @param arg1 java.awt.event.ActionEvent
 */
private void connEtoC1(java.awt.event.ActionEvent arg1) {
	// Any Throwable thrown by the button handler is caught and passed to the shared error handler,
	// so it does not propagate out of the Swing event dispatch.
	try {
		this.onButtonAdd();
	} catch (java.lang.Throwable ivjExc) {
		handleException(ivjExc);
	}
}
/**
 * connEtoC2:  (JButtonRemove.action.actionPerformed(java.awt.event.ActionEvent) --> PageBases.onButtonRemove()V)
 * @param arg1 java.awt.event.ActionEvent
 */
private void connEtoC2(java.awt.event.ActionEvent arg1) {
	try {
		this.onButtonRemove();
	} catch (java.lang.Throwable ivjExc) {
		handleException(ivjExc);
	}
}
/**
 * Return the JButtonAdd property value.
 * @return javax.swing.JButton
 */
private JButton getJButtonAdd() {
	// The button is created on the first call only, and every later call returns the same object,
	// which the listener's identity checks rely on.
	if (ivjJButtonAdd == null) {
		try {
			ivjJButtonAdd = new JButton();
			ivjJButtonAdd.setName("JButtonAdd");
			ivjJButtonAdd.setText("Add...");
		} catch (java.lang.Throwable ivjExc) {
			// If construction or setup fails, the error is reported and the getter returns
			// whatever the field holds, which can be null if the constructor itself threw.
			handleException(ivjExc);
		}
	}
	return ivjJButtonAdd;
}
/**
 * Return the JButtonRemove property value.
 * @return javax.swing.JButton
 */
private JButton getJButtonRemove() {
	if (ivjJButtonRemove == null) {
		try {
			ivjJButtonRemove = new JButton();
			ivjJButtonRemove.setName("JButtonRemove");
			ivjJButtonRemove.setText("Remove");
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjJButtonRemove;
}
/**
 * Return the JCheckBoxPreviousCategory property value.
 * @return javax.swing.JCheckBox
 */
private JCheckBox getJCheckBoxPreviousCategory() {
	if (ivjJCheckBoxPreviousCategory == null) {
		try {
			ivjJCheckBoxPreviousCategory = new JCheckBox();
			ivjJCheckBoxPreviousCategory.setName("JCheckBoxPreviousCategory");
			ivjJCheckBoxPreviousCategory.setText("Restore previous chart at startup");
			ivjJCheckBoxPreviousCategory.setOpaque(false);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjJCheckBoxPreviousCategory;
}
/**
 * Return the JLabelBases property value.
 * @return javax.swing.JLabel
 */
private JLabel getJLabelBases() {
	if (ivjJLabelBases == null) {
		try {
			ivjJLabelBases = new JLabel();
			ivjJLabelBases.setName("JLabelBases");
			ivjJLabelBases.setText("Bases automatically loaded at startup");
			ivjJLabelBases.setOpaque(false);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjJLabelBases;
}
/**
 * Return the JList1 property value.
 * @return javax.swing.JList
 */
private JList getJList1() {
	if (ivjJList1 == null) {
		try {
			ivjJList1 = new JList();
			ivjJList1.setName("JList1");
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjJList1;
}
/**
 * Return the JPanelButtons property value.
 * @return javax.swing.JPanel
 */
private JPanel getJPanelButtons() {
	if (ivjJPanelButtons == null) {
		try {
			ivjJPanelButtons = new JPanel();
			ivjJPanelButtons.setName("JPanelButtons");
			ivjJPanelButtons.setLayout(new java.awt.GridBagLayout());
			ivjJPanelButtons.setOpaque(false);

			java.awt.GridBagConstraints constraintsJButtonAdd = new java.awt.GridBagConstraints();
			// Both buttons sit in column 0, one above the other, with horizontal fill so they
			// share the width of the wider label.
			constraintsJButtonAdd.gridx = 0; constraintsJButtonAdd.gridy = 0;
			constraintsJButtonAdd.fill = java.awt.GridBagConstraints.HORIZONTAL;
			constraintsJButtonAdd.insets = new java.awt.Insets(4, 4, 4, 4);
			// Calling the getter recursively here is harmless because the field was assigned a few
			// lines earlier, so the nested call returns the panel under construction.
			getJPanelButtons().add(getJButtonAdd(), constraintsJButtonAdd);

			java.awt.GridBagConstraints constraintsJButtonRemove = new java.awt.GridBagConstraints();
			constraintsJButtonRemove.gridx = 0; constraintsJButtonRemove.gridy = 1;
			constraintsJButtonRemove.fill = java.awt.GridBagConstraints.HORIZONTAL;
			constraintsJButtonRemove.insets = new java.awt.Insets(4, 4, 4, 4);
			getJPanelButtons().add(getJButtonRemove(), constraintsJButtonRemove);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjJPanelButtons;
}
/**
 * Return the JPanelStartupBases property value.
 * @return javax.swing.JPanel
 */
private JPanel getJPanelStartupBases() {
	if (ivjJPanelStartupBases == null) {
		try {
			ivjJPanelStartupBases = new JPanel();
			ivjJPanelStartupBases.setName("JPanelStartupBases");
			ivjJPanelStartupBases.setOpaque(false);
			ivjJPanelStartupBases.setLayout(new java.awt.BorderLayout());
			// With BorderLayout, the button column keeps its preferred width on the east side and
			// the list takes all remaining space in the center.
			getJPanelStartupBases().add(getJPanelButtons(), "East");
			getJPanelStartupBases().add(getJList1(), "Center");
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjJPanelStartupBases;
}
/**
 * Called whenever the part throws an exception.
 * @param exception java.lang.Throwable
 */
private void handleException(Throwable exception) {
	// Every catch block in this class routes through here, so errors from building components and
	// from button handlers are reported in one place.
	JanisErrorHandler.catchError(exception);
}
/**
 * Initializes connections
 */
private void initConnections() throws java.lang.Exception {
	// The same handler object is registered on both buttons; it must run after the getters have
	// created the buttons, which initialize ensures by calling this last.
	getJButtonAdd().addActionListener(ivjEventHandler);
	getJButtonRemove().addActionListener(ivjEventHandler);
}
/**
 * Initialize the class.
 */
private void initialize() {
	try {
		setName("PageBases");
		setLayout(new java.awt.GridBagLayout());
		setSize(368, 250);
		setOpaque(false);

		java.awt.GridBagConstraints constraintsJCheckBoxPreviousCategory = new java.awt.GridBagConstraints();
		constraintsJCheckBoxPreviousCategory.gridx = 0; constraintsJCheckBoxPreviousCategory.gridy = 0;
		// The check box and label each span two grid columns so they line up across the full width
		// above the bases panel.
		constraintsJCheckBoxPreviousCategory.gridwidth = 2;
		constraintsJCheckBoxPreviousCategory.fill = java.awt.GridBagConstraints.HORIZONTAL;
		constraintsJCheckBoxPreviousCategory.insets = new java.awt.Insets(4, 4, 4, 4);
		add(getJCheckBoxPreviousCategory(), constraintsJCheckBoxPreviousCategory);

		java.awt.GridBagConstraints constraintsJLabelBases = new java.awt.GridBagConstraints();
		constraintsJLabelBases.gridx = 0; constraintsJLabelBases.gridy = 1;
		constraintsJLabelBases.gridwidth = 2;
		constraintsJLabelBases.fill = java.awt.GridBagConstraints.HORIZONTAL;
		constraintsJLabelBases.insets = new java.awt.Insets(4, 4, 4, 4);
		add(getJLabelBases(), constraintsJLabelBases);

		java.awt.GridBagConstraints constraintsJPanelStartupBases = new java.awt.GridBagConstraints();
		// The bases panel sits in column 1 with both weights at 1.0, so it absorbs all extra width
		// and height when the page is resized, while column 0 of that row holds nothing.
		constraintsJPanelStartupBases.gridx = 1; constraintsJPanelStartupBases.gridy = 2;
		constraintsJPanelStartupBases.fill = java.awt.GridBagConstraints.BOTH;
		constraintsJPanelStartupBases.weightx = 1.0;
		constraintsJPanelStartupBases.weighty = 1.0;
		constraintsJPanelStartupBases.insets = new java.awt.Insets(4, 4, 4, 4);
		add(getJPanelStartupBases(), constraintsJPanelStartupBases);
		// Listeners are attached only after layout completes; a failure anywhere above skips this
		// call and leaves the buttons without a listener.
		initConnections();
	} catch (java.lang.Throwable ivjExc) {
		handleException(ivjExc);
	}
}
/* (non-Javadoc)
 * @see janus.gui.settings.SettingsPage#initialValues()
 */
public void initialValues() {
	// Loads the stored boolean into the check box; saveValues writes it back under the same key,
	// so opening and saving without a change leaves the setting as it was.
	this.getJCheckBoxPreviousCategory().setSelected(Settings.getBoolean("databasetree.restore_selection"));
}
/**
 * main entrypoint - starts the part when it is run as an application
 * @param args java.lang.String[]
 */
public static void main(String[] args) {
	try {
		JFrame frame = new javax.swing.JFrame();
		PageBases aPageBases;
		aPageBases = new PageBases();
		frame.setContentPane(aPageBases);
		// The frame first takes the page's size of 368 by 250 and is then enlarged by its insets;
		// with insets of 4 on every side, for example, that gives 376 by 258.
		frame.setSize(aPageBases.getSize());
		frame.addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosing(java.awt.event.WindowEvent e) {
				// Closing the test window ends the whole JVM.
				System.exit(0);
			};
		});
		java.awt.Insets insets = frame.getInsets();
		frame.setSize(frame.getWidth() + insets.left + insets.right, frame.getHeight() + insets.top + insets.bottom);
		frame.setVisible(true);
	} catch (Throwable exception) {
		System.err.println("Exception occurred in main() of javax.swing.JPanel");
		exception.printStackTrace(System.out);
	}
}
private void onButtonAdd() {
	
	
}
private void onButtonRemove() {
	
	
}
/* (non-Javadoc)
 * @see janus.gui.settings.SettingsPage#saveValues()
 */
public void saveValues() throws SettingsPageException {
	// Only the check box state is persisted here; it becomes the value initialValues reads back on
	// the next load.
	Settings.setBoolean("databasetree.restore_selection", this.getJCheckBoxPreviousCategory().isSelected());
	
}
}
