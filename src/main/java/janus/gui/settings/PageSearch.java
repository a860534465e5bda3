/*
 * Swing panel that edits three search settings: the maximum history size, whether to ask for
 * confirmation before opening many results, and that open threshold. Each component is created on
 * first call to its getter and cached in a field, and initialize places them in two titled panels.
 * initialValues copies the values from Settings into the fields; the caller must invoke it after
 * construction. saveValues checks the text fields and writes back to Settings, or throws a
 * SettingsPageException naming the bad field and this page.
 */
package janus.gui.settings;

import janus.JanisErrorHandler;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Logger;
import org.brametro.settings.Settings;

/**
 * Page for editing search settings.
 */
public class PageSearch extends javax.swing.JPanel implements SettingsPage {

	private static final Logger logger =
		Logger.getLogger(PageSearch.class);

	/**
	 * Each of these stays null until its getter first runs, so the rest of the class reaches
	 * components only through the getters.
	 */
	private JPanel panelHistory = null;
	private JButton buttonRestoreDefaults = null;
	private JLabel labelHistorySize = null;
	private JTextField textFieldHistorySize = null;
	private JPanel panelResults = null;
	private JCheckBox checkBoxAskUserConfirmation = null;
	private JLabel labelAskUserConfirmation = null;
	private JTextField textFieldThreshold = null;
	private JLabel labelResults = null;

	/**
	 * Dispatches action events by source. Only the checkbox is registered with it, in
	 * initConnections.
	 */
	class IvjEventHandler implements java.awt.event.ActionListener {
		public void actionPerformed(java.awt.event.ActionEvent e) {
			// The reference comparison matches because the getter returns the same cached checkbox
			// each time.
			if (e.getSource() == PageSearch.this.getJCheckBoxAskUserConfirmation())
				onJCheckBoxAskUserConfirmation(e);
		}
	}
	IvjEventHandler eventHandler = new IvjEventHandler();

/**
 * PageSearch constructor comment.
 */
public PageSearch() {
	super();
	// Builds the layout and the listener only; field values stay empty until initialValues is
	// called.
	initialize();
}
/**
 * Creates and returns an instance variable of type JButton.
 */
private JButton getJButtonRestoreDefaults() {
	// If construction throws, the error goes to handleException and the field stays null. The
	// getter then returns null and tries again on its next call.
	if (buttonRestoreDefaults == null) {
		try {
			buttonRestoreDefaults = new JButton();
			buttonRestoreDefaults.setName("JButtonRestoreDefaults");
			buttonRestoreDefaults.setText("Restore Defaults");
			buttonRestoreDefaults.setMargin(new Insets(2, 4, 2, 4));
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return buttonRestoreDefaults;
}
/**
 * Creates and returns an instance variable of type JLabel.
 */
private JLabel getJLabelHistorySize() {
	if (labelHistorySize == null) {
		try {
			labelHistorySize = new JLabel();
			labelHistorySize.setName("JLabelHistorySize");
			labelHistorySize.setText("Maximum history size :");
			labelHistorySize.setOpaque(false);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return labelHistorySize;
}
/**
 * Tells whether the history size field has been set correctly
 * @return boolean true if new history size is between 0 and 100, false
 * otherwise
 */
private boolean validateHistorySize() {
	try {
		// parseInt accepts no surrounding spaces or empty text. For example, "12" parses, while ""
		// or " 12" throw NumberFormatException and give false.
		int newHistorySize = Integer.parseInt(getJTextFieldHistorySize().getText());
		// Both bounds are inclusive: 0 and 100 pass, while -1 and 101 fail.
		return ((newHistorySize >= 0) && (newHistorySize <= 100));
	} catch (NumberFormatException nfe) {
		return false;
	}
}
/**
 * Creates and returns an instance variable of type JPanel.
 */
private JPanel getJPanelHistory() {
	if (panelHistory == null) {
		try {
			panelHistory = new JPanel();
			panelHistory.setName("JPanelHistory");
			panelHistory.setOpaque(false);
			panelHistory.setBorder(new TitledBorder("History"));
			panelHistory.setLayout(new GridBagLayout());
			// The label sits in column 0 with no weight, so the text field in column 1, with
			// weightx 1.0, takes all extra width.
			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = 0;
			constraints.gridy = 0;
			constraints.gridwidth = 1;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.insets = new Insets(4, 4, 4, 4);
			panelHistory.add(getJLabelHistorySize(), constraints);
			// A new constraints object starts from the defaults, so gridwidth and other fields
			// from the label's cell do not carry over.
			constraints = new GridBagConstraints();
			constraints.gridx = 1;
			constraints.gridy = 0;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.weightx = 1.0;
			constraints.insets = new Insets(4, 4, 4, 4);
			panelHistory.add(getJTextFieldHistorySize(), constraints);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return panelHistory;
}
/**
 * Creates and returns an instance variable of type JTextField.
 */
private JTextField getJTextFieldHistorySize() {
	if (textFieldHistorySize == null) {
		try {
			textFieldHistorySize = new JTextField();
			textFieldHistorySize.setName("JTextFieldHistorySize");
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return textFieldHistorySize;
}
/**
 * Creates and returns an instance variable of type JCheckBox.
 */
private JCheckBox getJCheckBoxAskUserConfirmation() {
	if (checkBoxAskUserConfirmation == null) {
		try {
			checkBoxAskUserConfirmation = new JCheckBox();
			checkBoxAskUserConfirmation.setName("JCheckBoxAskUserConfirmation");
			checkBoxAskUserConfirmation.setMargin(new Insets(2, 4, 2, 4));
			checkBoxAskUserConfirmation.setOpaque(false);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return checkBoxAskUserConfirmation;
}
/**
 * Propagates ask confirm checkbox state to other components
 * @param e the action event
 */
private void onJCheckBoxAskUserConfirmation(java.awt.event.ActionEvent e) {
	// Threshold label, field and results label are enabled iff checkbox is checked
	getJLabelAskUserConfirmation().setEnabled(getJCheckBoxAskUserConfirmation().isSelected());
	// All three controls follow the checkbox state, so unchecking it greys out the whole threshold
	// sentence.
	getJTextFieldThreshold().setEnabled(getJCheckBoxAskUserConfirmation().isSelected());
	getJLabelResults().setEnabled(getJCheckBoxAskUserConfirmation().isSelected());
}
/**
 * Creates and returns an instance variable of type JLabel.
 */
private JLabel getJLabelAskUserConfirmation() {
	if (labelAskUserConfirmation == null) {
		try {
			labelAskUserConfirmation = new JLabel();
			labelAskUserConfirmation.setName("JLabelAskUserConfirmation");
			labelAskUserConfirmation.setText("Ask confirmation before opening more than ");
			labelAskUserConfirmation.setOpaque(false);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return labelAskUserConfirmation;
}
/**
 * Creates and returns an instance variable of type JTextField.
 */
private JTextField getJTextFieldThreshold() {
	if (textFieldThreshold == null) {
		try {
			textFieldThreshold = new JTextField();
			textFieldThreshold.setName("JTextFieldThreshold");
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return textFieldThreshold;
}
/**
 * Tells whether the open threshold field has been set correctly
 * @return boolean true if new threshold is between 5 and 100, false
 * otherwise
 */
private boolean validateThreshold() {
	try {
		int newThreshold = Integer.parseInt(getJTextFieldThreshold().getText());
		// Inclusive range from 5 to 100, so "4" fails and "5" passes; non-numeric text fails
		// through the catch.
		return ((newThreshold >= 5) && (newThreshold <= 100));
	} catch (NumberFormatException nfe) {
		return false;
	}
}
/**
 * Creates and returns an instance variable of type JLabel.
 */
private JLabel getJLabelResults() {
	if (labelResults == null) {
		try {
			labelResults = new JLabel();
			labelResults.setName("JLabelResults");
			labelResults.setText("result(s)");
			labelResults.setOpaque(false);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return labelResults;
}
/**
 * Creates and returns an instance variable of type JPanel.
 */
private JPanel getJPanelResults() {
	if (panelResults == null) {
		try {
			panelResults = new JPanel();
			panelResults.setName("JPanelResults");
			panelResults.setOpaque(false);
			panelResults.setBorder(new TitledBorder("Results"));
			panelResults.setLayout(new GridBagLayout());
			// A single row of four cells reads as one sentence: checkbox, text, number field,
			// "result(s)". Cells 1 to 3 each have weightx 1.0 and so split extra width equally.
			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = 0;
			constraints.gridy = 0;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.insets = new Insets(4, 4, 4, 4);
			panelResults.add(getJCheckBoxAskUserConfirmation(), constraints);
			constraints = new GridBagConstraints();
			constraints.gridx = 1;
			constraints.gridy = 0;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.weightx = 1.0;
			constraints.insets = new Insets(4, 4, 4, 4);
			panelResults.add(getJLabelAskUserConfirmation(), constraints);
			constraints = new GridBagConstraints();
			constraints.gridx = 2;
			constraints.gridy = 0;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.weightx = 1.0;
			constraints.insets = new Insets(4, 4, 4, 4);
			panelResults.add(getJTextFieldThreshold(), constraints);
			constraints = new GridBagConstraints();
			constraints.gridx = 3;
			constraints.gridy = 0;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.weightx = 1.0;
			constraints.insets = new Insets(4, 4, 4, 4);
			panelResults.add(getJLabelResults(), constraints);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return panelResults;
}
/**
 * Called whenever the part throws an exception.
 * @param exception java.lang.Throwable
 */
private void handleException(java.lang.Throwable exception) {
	// Every getter and initialize sends its construction errors here, so they reach the shared
	// error handler instead of propagating.
	JanisErrorHandler.catchError(exception);
}
/**
 * Initializes connections
 */
private void initConnections() {
	// Without this registration, clicking the checkbox would not change the enabled state of the
	// threshold controls.
	getJCheckBoxAskUserConfirmation().addActionListener(eventHandler);
}
/**
 * Initialize the class.
 */
private void initialize() {
	try {
		setName("PageSearch");
		setLayout(new GridBagLayout());
		// main also reuses this size as the starting size of its preview frame.
		setSize(438, 255);
		setOpaque(false);
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		// Both titled panels have weighty 1.0, so rows 0 and 1 share extra height equally.
		constraints.fill = GridBagConstraints.BOTH;
		constraints.weightx = 1.0d;
		constraints.weighty = 1.0d;
		constraints.insets = new Insets(4, 4, 4, 4);
		add(getJPanelHistory(), constraints);
		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.weightx = 1.0d;
		constraints.weighty = 1.0d;
		constraints.insets = new Insets(4, 4, 4, 4);
		add(getJPanelResults(), constraints);
		// Runs after the panels are built, so the checkbox already exists when the listener is
		// added.
		initConnections();
	} catch (java.lang.Throwable ivjExc) {
		handleException(ivjExc);
	}
}
/**
 * Initial values
 */
public void initialValues() {
	// Each setting key is read as an int or boolean and shown as text, for example 20 becomes
	// "20".
	getJTextFieldHistorySize().setText(String.valueOf(Settings.getInt("search.history_size")));
	getJCheckBoxAskUserConfirmation().setSelected(Settings.getBoolean("search.ask_user"));
	getJTextFieldThreshold().setText(String.valueOf(Settings.getInt("search.open_threshold")));
}
/**
 * Saves the field values. Called when the user has clicked Save.
 */
public void saveValues() throws SettingsPageException {
	// History size is checked first; if it fails, nothing is written. If it passes, history size
	// and ask_user are written before the threshold is checked, so a bad threshold leaves those
	// two already saved. The threshold is checked even when the checkbox is off.
	if (validateHistorySize()) {
		Settings.setInt("search.history_size",
			Integer.parseInt(getJTextFieldHistorySize().getText()));
		Settings.setBoolean("search.ask_user",
			getJCheckBoxAskUserConfirmation().isSelected());
		if (validateThreshold()) {
			Settings.setInt("search.open_threshold",
				Integer.parseInt(getJTextFieldThreshold().getText()));
		} else {
			// The field lets the frame put focus on it, and this page lets the frame switch to its
			// tab.
			throw new SettingsPageException("Choose threshold between 5 and 100", getJTextFieldThreshold(), this);
		}
	} else {
		// Same shape as the threshold error, so the frame can point the user at the history field.
		throw new SettingsPageException("Choose history size between 0 and 100", getJTextFieldHistorySize(), this);
	}
}
/**
 * Starts the application.
 * @param args an array of command-line arguments
 */
public static void main(java.lang.String[] args) {
	// Shows this page alone in a frame, with System.exit on close.
	try {
		javax.swing.JFrame frame = new javax.swing.JFrame();
		PageSearch aPageGeneral = new PageSearch();
		frame.setContentPane(aPageGeneral);
		frame.setSize(aPageGeneral.getSize());
		frame.addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosing(java.awt.event.WindowEvent e) {
				System.exit(0);
			};
		});
		// Adds the frame's border insets so the content area keeps the panel's own size; for
		// example, 438 wide with 4-pixel side borders becomes 446.
		java.awt.Insets insets = frame.getInsets();
		frame.setSize(frame.getWidth() + insets.left + insets.right,
			frame.getHeight() + insets.top + insets.bottom);
		frame.setVisible(true);
	} catch (java.lang.Throwable exception) {
		System.err.println("Exception occurred in main() of javax.swing.JPanel");
		exception.printStackTrace(System.out);
	}
}
}
