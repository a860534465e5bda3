package janus.gui.settings;

import janus.JanisErrorHandler;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.brametro.tools.Frames;
import org.brametro.tools.WindowToolbox;

/**
 * Contains a tabbed pane with the different pages of the settings.
 */
public class SettingsFrame extends JFrame {

	/**
	 * One handler serves both buttons, told apart by event source.
	 */
	class IvjEventHandler implements java.awt.event.ActionListener {
		public void actionPerformed(java.awt.event.ActionEvent e) {
			if (e.getSource() == SettingsFrame.this.getJButtonSave())
				connEtoC1(e);
			if (e.getSource() == SettingsFrame.this.getJButtonCancel())
				connEtoC2(e);
		}
	};
	IvjEventHandler eventHandler = new IvjEventHandler();
	private JButton buttonCancel = null;
	private JButton buttonSave = null;
	private JPanel frameContentPane = null;
	private JPanel panelButtons = null;
	private JTabbedPane tabbedPane = null;
	private PageBases pageBases = null;
	private PageChart pageChart = null;
	private PageGeneral pageGeneral = null;
	private PageRenderer pageRenderer = null;
	private PageNetwork pageNetwork = null;
	private PageSearch pageSearch = null;

/**
 * SettingsFrame constructor comment.
 */
public SettingsFrame() {
	super();
	initialize();
}
/**
 * SettingsFrame constructor comment.
 * @param title java.lang.String
 */
public SettingsFrame(String title) {
	super(title);
}
/**
 * connEtoC1:  (JButtonSave.action.actionPerformed(java.awt.event.ActionEvent) --> SettingsFrame.onSave()V)
 * @param arg1 java.awt.event.ActionEvent
 */
private void connEtoC1(ActionEvent arg1) {
	// Exceptions from onSave other than SettingsPageException are passed to handleException.
	try {
		onSave();
	} catch (java.lang.Throwable ivjExc) {
		handleException(ivjExc);
	}
}
/**
 * connEtoC2:  (JButtonCancel.action.actionPerformed(java.awt.event.ActionEvent) --> SettingsFrame.onCancel()V)
 * @param arg1 java.awt.event.ActionEvent
 */
private void connEtoC2(ActionEvent arg1) {
	try {
		onCancel();
	} catch (java.lang.Throwable ivjExc) {
		handleException(ivjExc);
	}
}
/**
 * Return the JButtonCancel property value.
 * @return javax.swing.JButton
 */
private JButton getJButtonCancel() {
	if (buttonCancel == null) {
		try {
			buttonCancel = new JButton();
			buttonCancel.setName("JButtonCancel");
			buttonCancel.setText("Cancel");
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return buttonCancel;
}
/**
 * Return the JButtonSave property value.
 * @return javax.swing.JButton
 */
private JButton getJButtonSave() {
	if (buttonSave == null) {
		try {
			buttonSave = new JButton();
			buttonSave.setName("JButtonSave");
			buttonSave.setText("Save");
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return buttonSave;
}
/**
 * Return the JFrameContentPane property value.
 * @return javax.swing.JPanel
 */
private JPanel getJFrameContentPane() {
	if (frameContentPane == null) {
		try {
			frameContentPane = new JPanel();
			frameContentPane.setName("JFrameContentPane");
			frameContentPane.setLayout(new BorderLayout());
			// Buttons go south and tabs fill the centre, so extra space goes to the pages.
			getJFrameContentPane().add(getJPanelButtons(), "South");
			getJFrameContentPane().add(getJTabbedPane(), "Center");
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return frameContentPane;
}
/**
 * Return the JPanelButtons property value.
 * @return javax.swing.JPanel
 */
private JPanel getJPanelButtons() {
	if (panelButtons == null) {
		try {
			panelButtons = new JPanel();
			panelButtons.setName("JPanelButtons");
			panelButtons.setLayout(new FlowLayout());
			getJPanelButtons().add(getJButtonSave(), getJButtonSave().getName());
			getJPanelButtons().add(getJButtonCancel());
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return panelButtons;
}
/**
 * Return the JTabbedPane property value.
 * @return javax.swing.JTabbedPane
 */
private JTabbedPane getJTabbedPane() {
	if (tabbedPane == null) {
		try {
			tabbedPane = new JTabbedPane();
			tabbedPane.setName("JTabbedPane");
			// Tab indexes 0 to 5 run in the same order as initialValues and saveValues.
			tabbedPane.insertTab("General", null, getPageGeneral(), null, 0);
			tabbedPane.insertTab("Network", null, getPageNetwork(), null, 1);
			tabbedPane.insertTab("Bases", null, getPageBases(), null, 2);
			tabbedPane.insertTab("Chart", null, getPageChart(), null, 3);
			tabbedPane.insertTab("Renderer", null, getPageRenderer(), null, 4);
			tabbedPane.insertTab("Search", null, getPageSearch(), null, 5);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return tabbedPane;
}
/**
 * Creates and returns an instance variable of type PageBases.
 */
private PageBases getPageBases() {
	if (pageBases == null) {
		try {
			pageBases = new PageBases();
			pageBases.setName("PageBases");
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return pageBases;
}
/**
 * Creates and returns an instance variable of type PageChart.
 */
private PageChart getPageChart() {
	if (pageChart == null) {
		try {
			pageChart = new PageChart();
			pageChart.setName("PageChart");
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return pageChart;
}
/**
 * Creates and returns an instance variable of type PageGeneral.
 */
private PageGeneral getPageGeneral() {
	if (pageGeneral == null) {
		try {
			pageGeneral = new PageGeneral();
			pageGeneral.setName("PageGeneral");
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return pageGeneral;
}
/**
 * Creates and returns an instance variable of type PageRenderer.
 */
private PageRenderer getPageRenderer() {
	if (pageRenderer == null) {
		try {
			pageRenderer = new PageRenderer();
			pageRenderer.setName("PageRenderer");
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return pageRenderer;
}
/**
 * Creates and returns an instance variable of type PageNetwork.
 */
private PageNetwork getPageNetwork() {
	if (pageNetwork == null) {
		try {
			pageNetwork = new PageNetwork();
			pageNetwork.setName("PageNetwork");
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return pageNetwork;
}
/**
 * Creates and returns an instance variable of type PageSearch.
 */
private PageSearch getPageSearch() {
	if (pageSearch == null) {
		try {
			pageSearch = new PageSearch();
			pageSearch.setName("PageSearch");
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return pageSearch;
}
/**
 * Called whenever the part throws an exception.
 * @param exception java.lang.Throwable
 */
private void handleException(java.lang.Throwable exception) {
	JanisErrorHandler.catchError(exception);
}
/**
 * Initializes connections
 * @exception java.lang.Exception The exception description.
 */
private void initConnections() throws java.lang.Exception {
	getJButtonSave().addActionListener(eventHandler);
	getJButtonCancel().addActionListener(eventHandler);
}
/**
 * Initializes the window.
 */
private void initialize() {
	try {
		setName("SettingsFrame");
		// DISPOSE_ON_CLOSE routes window closing through the overridden dispose, as Cancel and a
		// successful Save do.
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setSize(570, 345);
		setTitle("Preferences");
		setContentPane(getJFrameContentPane());
		initConnections();
		// Frame setup happens before initialValues, so every page is built and attached before its
		// values are loaded.
		Frames.initializeJFrame(SettingsFrame.class, this, "/images/nea_32x32x32.png");
		WindowToolbox.addESCHandler(this);
		// Fields are filled from Settings once, when the window is created.
		initialValues();
	} catch (java.lang.Throwable ivjExc) {
		handleException(ivjExc);
	}
}
/**
 * Saves the window values, in particular its position, then disposes it
 */
public void dispose() {
	// Every close path reaches this override, so Frames.saveValues runs before the window is
	// released.
	Frames.saveValues(this);
	super.dispose();
}
/**
 * Initial value.
 */
private void initialValues() {
	// Initialize all pages
	getPageGeneral().initialValues();
	getPageBases().initialValues();
	getPageChart().initialValues();
	getPageRenderer().initialValues();
	getPageNetwork().initialValues();
	getPageSearch().initialValues();
}
/**
 * Called when the user has clicked Cancel
 */
private void onCancel() {
	dispose();
}
/**
 * Tries to save values. Displays a dialog window if saving fails
 */
public void onSave() {
	try {
		// The frame is disposed only when every page saved without an exception; on failure it
		// stays open so the user can correct the field.
		saveValues();
		dispose();
	} catch (SettingsPageException e) {
		JOptionPane.showMessageDialog(
			this,
			e.getMessage(),
			"Settings",
			JOptionPane.WARNING_MESSAGE);
		// A null page means there is no tab to switch to, so only the warning dialog is shown.
		if (e.getPage() != null) {
			// Show page in tab pane, then set focus
			getJTabbedPane().setSelectedComponent(e.getPage());
			// Focus is requested only after the tab is selected, because the field sits on that
			// page.
			if (e.getFocus() != null)
				e.getFocus().requestFocus();
		}
	}
}
/**
 * Called when the user has clicked Save
 * @exception SettingsPageException if some information hasn't been validated
 */
private void saveValues() throws SettingsPageException {
	// Save all pages
	getPageGeneral().saveValues();
	getPageBases().saveValues();
	getPageChart().saveValues();
	getPageRenderer().saveValues();
	getPageNetwork().saveValues();
	getPageSearch().saveValues();
}
/**
 * Starts the application.
 * @param args an array of command-line arguments
 */
public static void main(java.lang.String[] args) {
	try {
		SettingsFrame aSettingsFrame;
		// The default constructor is needed here, since only it builds the window.
		aSettingsFrame = new SettingsFrame();
		aSettingsFrame.addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosing(java.awt.event.WindowEvent e) {
				System.exit(0);
			};
		});
		java.awt.Insets insets = aSettingsFrame.getInsets();
		aSettingsFrame.setSize(
			aSettingsFrame.getWidth() + insets.left + insets.right,
			aSettingsFrame.getHeight() + insets.top + insets.bottom);
		aSettingsFrame.setVisible(true);
	} catch (java.lang.Throwable exception) {
		System.err.println("Exception occurred in main() of javax.swing.JFrame");
		exception.printStackTrace(System.out);
	}
}
}
