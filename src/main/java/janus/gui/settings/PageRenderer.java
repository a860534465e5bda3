/*
 * Builds a settings page as a Swing panel with two titled sections: one for how panes behave when
 * added, and one that limits how many values variable editors show. Each widget is created lazily
 * by its own getter and cached in a field. The no-argument constructor lays the widgets out and
 * attaches the key listener. initialValues copies the stored settings into the widgets, and
 * saveValues writes them back. Any exception during construction goes to the application's error
 * handler instead of propagating.
 */
package janus.gui.settings;

import janus.JanisErrorHandler;
import janus.debug.Assertion;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.brametro.settings.Settings;

public class PageRenderer extends JPanel implements SettingsPage {
	private JCheckBox ivjJCheckBoxLimitValuesDisplayed = null;
	private JCheckBox ivjJCheckBoxTestPanesAutomaticallyShowed = null;
	private JLabel ivjJLabelAddPaneStrategy = null;
	private JLabel ivjJLabelLimitValuesDisplayed = null;
	private JLabel ivjJLabelLimitValuesDisplayedExplanation = null;
	private JLabel ivjJLabelShowAllValuesExplanation = null;
	private JPanel ivjJPanelLimitValuesDisplayed = null;
	private FlowLayout ivjJPanelLimitValuesDisplayedFlowLayout = null;
	private JPanel ivjJPanelPanes = null;
	private JPanel ivjJPanelVariableEditors = null;
	private JRadioButton ivjJRadioButtonKeepVisiblePane = null;
	private JRadioButton ivjJRadioButtonSelectAddedPanes = null;
	private JTextField ivjJTextFieldMaxValuesDisplayed = null;
	private ButtonGroup ivjButtonGroupAddPane = null;
	/**
	 * The single listener instance that initConnections attaches to the max-values text field.
	 */
	IvjEventHandler ivjEventHandler = new IvjEventHandler();
	
	/**
	 * Only keyTyped does anything. Typing into the count field ticks the limit checkbox, so a
	 * number entered by the user takes effect without a separate click.
	 */
	class IvjEventHandler implements KeyListener {
		public void keyPressed(KeyEvent e) {
		}
		public void keyReleased(KeyEvent e) {
		}
		public void keyTyped(KeyEvent e) {
			// Compares by identity against the cached field. This works because the getter always
			// returns the same text field once it has been built.
			if (e.getSource() == PageRenderer.this.getJTextFieldMaxValuesDisplayed())
				PageRenderer.this.connEtoM1(e);
		}
	}
	/**
	 * Only this constructor calls initialize. The other three pass their arguments to JPanel and
	 * leave the page empty, with no listener attached.
	 */
	public PageRenderer() {
		super();
		initialize();
	}
	public PageRenderer(LayoutManager layout) {
		super(layout);
	}
	public PageRenderer(LayoutManager layout, boolean isDoubleBuffered) {
		super(layout, isDoubleBuffered);
	}
	public PageRenderer(boolean isDoubleBuffered) {
		super(isDoubleBuffered);
	}
	/**
	 * Only ever sets the checkbox to selected. Typing, even a non-digit, never clears it.
	 */
	private void connEtoM1(KeyEvent event) {
		try {
			getJCheckBoxLimitValuesDisplayed().setSelected(true);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	/**
	 * Shared by both radio buttons. Each radio getter adds its own button here, so the group holds
	 * exactly the two buttons once both have been built.
	 */
	private ButtonGroup getButtonGroupAddPane() {
		if (ivjButtonGroupAddPane == null) {
			try {
				ivjButtonGroupAddPane = new ButtonGroup();
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjButtonGroupAddPane;
	}
	private JCheckBox getJCheckBoxLimitValuesDisplayed() {
		if (ivjJCheckBoxLimitValuesDisplayed == null) {
			// If construction throws, the error is handed to handleException and the field stays
			// null. This getter and the others then return null to their caller.
			try {
				ivjJCheckBoxLimitValuesDisplayed = new JCheckBox();
				ivjJCheckBoxLimitValuesDisplayed.setName("JCheckBoxLimitValuesDisplayed");
				ivjJCheckBoxLimitValuesDisplayed.setText("Show at most");
				ivjJCheckBoxLimitValuesDisplayed.setOpaque(false);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJCheckBoxLimitValuesDisplayed;
	}
	private JCheckBox getJCheckBoxTestPanesAutomaticallyShowed() {
		if (ivjJCheckBoxTestPanesAutomaticallyShowed == null) {
			try {
				ivjJCheckBoxTestPanesAutomaticallyShowed = new JCheckBox();
				ivjJCheckBoxTestPanesAutomaticallyShowed.setName("JCheckBoxTestPanesAutomaticallyShowed");
				ivjJCheckBoxTestPanesAutomaticallyShowed.setText("Test panes automatically showed");
				// The user cannot change this checkbox, but initialValues and saveValues still
				// read and write its stored setting.
				ivjJCheckBoxTestPanesAutomaticallyShowed.setEnabled(false);
				ivjJCheckBoxTestPanesAutomaticallyShowed.setOpaque(false);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJCheckBoxTestPanesAutomaticallyShowed;
	}
	private JLabel getJLabelAddPaneStrategy() {
		if (ivjJLabelAddPaneStrategy == null) {
			try {
				ivjJLabelAddPaneStrategy = new JLabel();
				ivjJLabelAddPaneStrategy.setName("JLabelAddPaneStrategy");
				ivjJLabelAddPaneStrategy.setText("When adding a pane...");
				ivjJLabelAddPaneStrategy.setOpaque(false);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJLabelAddPaneStrategy;
	}
	private JLabel getJLabelLimitValuesDisplayed() {
		if (ivjJLabelLimitValuesDisplayed == null) {
			try {
				ivjJLabelLimitValuesDisplayed = new JLabel();
				ivjJLabelLimitValuesDisplayed.setName("JLabelLimitValuesDisplayed");
				ivjJLabelLimitValuesDisplayed.setText("values");
				ivjJLabelLimitValuesDisplayed.setOpaque(false);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJLabelLimitValuesDisplayed;
	}
	private JLabel getJLabelLimitValuesDisplayedExplanation() {
		if (ivjJLabelLimitValuesDisplayedExplanation == null) {
			try {
				ivjJLabelLimitValuesDisplayedExplanation = new JLabel();
				ivjJLabelLimitValuesDisplayedExplanation.setName("JLabelLimitValuesDisplayedExplanation");
				ivjJLabelLimitValuesDisplayedExplanation.setText("Use this to decrease memory usage.");
				ivjJLabelLimitValuesDisplayedExplanation.setOpaque(false);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJLabelLimitValuesDisplayedExplanation;
	}
	private JLabel getJLabelShowAllValuesExplanation() {
		if (ivjJLabelShowAllValuesExplanation == null) {
			try {
				ivjJLabelShowAllValuesExplanation = new JLabel();
				ivjJLabelShowAllValuesExplanation.setName("JLabelShowAllValuesExplanation");
				ivjJLabelShowAllValuesExplanation.setText("");
				ivjJLabelShowAllValuesExplanation.setBounds(192, 683, 45, 14);
				ivjJLabelShowAllValuesExplanation.setOpaque(false);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJLabelShowAllValuesExplanation;
	}
	private JPanel getJPanelLimitValuesDisplayed() {
		if (ivjJPanelLimitValuesDisplayed == null) {
			try {
				ivjJPanelLimitValuesDisplayed = new JPanel();
				ivjJPanelLimitValuesDisplayed.setName("JPanelLimitValuesDisplayed");
				ivjJPanelLimitValuesDisplayed.setLayout(getJPanelLimitValuesDisplayedFlowLayout());
				// The field is assigned before this call, so the nested getter returns the same
				// panel instead of recursing. The checkbox, field and label then sit left to right
				// as "Show at most [n] values".
				getJPanelLimitValuesDisplayed().add(getJCheckBoxLimitValuesDisplayed(), getJCheckBoxLimitValuesDisplayed().getName());
				ivjJPanelLimitValuesDisplayed.add(getJTextFieldMaxValuesDisplayed());
				ivjJPanelLimitValuesDisplayed.add(getJLabelLimitValuesDisplayed());
				ivjJPanelLimitValuesDisplayed.setOpaque(false);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJPanelLimitValuesDisplayed;
	}
	/**
	 * Builds a new FlowLayout on every call, and only the single call from
	 * getJPanelLimitValuesDisplayed() uses it.
	 */
	private FlowLayout getJPanelLimitValuesDisplayedFlowLayout() {
		FlowLayout ivjJPanelLimitValuesDisplayedFlowLayout = null;
		try {
			ivjJPanelLimitValuesDisplayedFlowLayout = new FlowLayout();
			ivjJPanelLimitValuesDisplayedFlowLayout.setAlignment(FlowLayout.LEFT);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
		return ivjJPanelLimitValuesDisplayedFlowLayout;
	}
	private JPanel getJPanelPanes() {
		if (ivjJPanelPanes == null) {
			try {
				ivjJPanelPanes = new JPanel();
				ivjJPanelPanes.setName("JPanelPanes");
				ivjJPanelPanes.setOpaque(false);
				ivjJPanelPanes.setBorder(new javax.swing.border.TitledBorder("Panes"));
				ivjJPanelPanes.setLayout(new GridBagLayout());
				// Grid: the checkbox spans both columns of row 0; the label is at column 0, row 1;
				// the two radio buttons stack in column 1 at rows 1 and 2.
				java.awt.GridBagConstraints constraintsJCheckBoxTestPanesAutomaticallyShowed = new java.awt.GridBagConstraints();
				constraintsJCheckBoxTestPanesAutomaticallyShowed.gridx = 0;
				constraintsJCheckBoxTestPanesAutomaticallyShowed.gridy = 0;
				constraintsJCheckBoxTestPanesAutomaticallyShowed.gridwidth = 2;
				constraintsJCheckBoxTestPanesAutomaticallyShowed.fill = GridBagConstraints.HORIZONTAL;
				constraintsJCheckBoxTestPanesAutomaticallyShowed.insets = new Insets(4, 4, 4, 4);
				// As in the limit panel, the field is already set, so getJPanelPanes() here
				// returns the panel under construction.
				getJPanelPanes().add(getJCheckBoxTestPanesAutomaticallyShowed(), constraintsJCheckBoxTestPanesAutomaticallyShowed);
				java.awt.GridBagConstraints constraintsJLabelAddPaneStrategy = new java.awt.GridBagConstraints();
				constraintsJLabelAddPaneStrategy.gridx = 0;
				constraintsJLabelAddPaneStrategy.gridy = 1;
				constraintsJLabelAddPaneStrategy.insets = new Insets(4, 4, 4, 4);
				getJPanelPanes().add(getJLabelAddPaneStrategy(), constraintsJLabelAddPaneStrategy);
				java.awt.GridBagConstraints constraintsJRadioButtonSelectAddedPanes = new java.awt.GridBagConstraints();
				constraintsJRadioButtonSelectAddedPanes.gridx = 1;
				constraintsJRadioButtonSelectAddedPanes.gridy = 1;
				constraintsJRadioButtonSelectAddedPanes.fill = GridBagConstraints.HORIZONTAL;
				constraintsJRadioButtonSelectAddedPanes.insets = new Insets(4, 4, 4, 4);
				getJPanelPanes().add(getJRadioButtonSelectAddedPanes(), constraintsJRadioButtonSelectAddedPanes);
				java.awt.GridBagConstraints constraintsJRadioButtonKeepVisiblePane = new java.awt.GridBagConstraints();
				constraintsJRadioButtonKeepVisiblePane.gridx = 1;
				constraintsJRadioButtonKeepVisiblePane.gridy = 2;
				constraintsJRadioButtonKeepVisiblePane.fill = GridBagConstraints.HORIZONTAL;
				constraintsJRadioButtonKeepVisiblePane.insets = new Insets(4, 4, 4, 4);
				getJPanelPanes().add(getJRadioButtonKeepVisiblePane(), constraintsJRadioButtonKeepVisiblePane);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJPanelPanes;
	}
	private JPanel getJPanelVariableEditors() {
		if (ivjJPanelVariableEditors == null) {
			try {
				ivjJPanelVariableEditors = new JPanel();
				ivjJPanelVariableEditors.setName("JPanelVariableEditors");
				ivjJPanelVariableEditors.setOpaque(false);
				ivjJPanelVariableEditors.setBorder(new javax.swing.border.TitledBorder("Variable editors"));
				ivjJPanelVariableEditors.setLayout(new GridBagLayout());
				// Rows start at 1. GridBagLayout packs the occupied rows, so the empty row 0 takes
				// no space.
				java.awt.GridBagConstraints constraintsJPanelLimitValuesDisplayed = new java.awt.GridBagConstraints();
				constraintsJPanelLimitValuesDisplayed.gridx = 0;
				constraintsJPanelLimitValuesDisplayed.gridy = 1;
				constraintsJPanelLimitValuesDisplayed.fill = GridBagConstraints.HORIZONTAL;
				constraintsJPanelLimitValuesDisplayed.anchor = GridBagConstraints.NORTH;
				constraintsJPanelLimitValuesDisplayed.weightx = 1.0;
				// Of the two rows only this one has vertical weight, and it is anchored north.
				// Extra height goes to this row, keeping the limit row and its explanation
				// together at the top.
				constraintsJPanelLimitValuesDisplayed.weighty = 1.0;
				constraintsJPanelLimitValuesDisplayed.insets = new Insets(4, 4, 4, 4);
				getJPanelVariableEditors().add(getJPanelLimitValuesDisplayed(), constraintsJPanelLimitValuesDisplayed);
				java.awt.GridBagConstraints constraintsJLabelLimitValuesDisplayedExplanation = new java.awt.GridBagConstraints();
				constraintsJLabelLimitValuesDisplayedExplanation.gridx = 0;
				constraintsJLabelLimitValuesDisplayedExplanation.gridy = 2;
				constraintsJLabelLimitValuesDisplayedExplanation.fill = GridBagConstraints.HORIZONTAL;
				constraintsJLabelLimitValuesDisplayedExplanation.anchor = GridBagConstraints.NORTH;
				constraintsJLabelLimitValuesDisplayedExplanation.insets = new Insets(4, 4, 4, 4);
				getJPanelVariableEditors().add(getJLabelLimitValuesDisplayedExplanation(), constraintsJLabelLimitValuesDisplayedExplanation);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJPanelVariableEditors;
	}
	private JRadioButton getJRadioButtonKeepVisiblePane() {
		if (ivjJRadioButtonKeepVisiblePane == null) {
			try {
				ivjJRadioButtonKeepVisiblePane = new JRadioButton();
				ivjJRadioButtonKeepVisiblePane.setName("JRadioButtonKeepVisiblePane");
				ivjJRadioButtonKeepVisiblePane.setText("...don't change visible pane");
				ivjJRadioButtonKeepVisiblePane.setOpaque(false);
				// Joining the group makes the two radio buttons mutually exclusive, which
				// saveValues relies on.
				getButtonGroupAddPane().add(ivjJRadioButtonKeepVisiblePane);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJRadioButtonKeepVisiblePane;
	}
	private JRadioButton getJRadioButtonSelectAddedPanes() {
		if (ivjJRadioButtonSelectAddedPanes == null) {
			try {
				ivjJRadioButtonSelectAddedPanes = new JRadioButton();
				ivjJRadioButtonSelectAddedPanes.setName("JRadioButtonSelectAddedPanes");
				ivjJRadioButtonSelectAddedPanes.setText("...show new panes");
				ivjJRadioButtonSelectAddedPanes.setOpaque(false);
				getButtonGroupAddPane().add(ivjJRadioButtonSelectAddedPanes);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJRadioButtonSelectAddedPanes;
	}
	private JTextField getJTextFieldMaxValuesDisplayed() {
		if (ivjJTextFieldMaxValuesDisplayed == null) {
			try {
				ivjJTextFieldMaxValuesDisplayed = new JTextField();
				ivjJTextFieldMaxValuesDisplayed.setName("JTextFieldMaxValuesDisplayed");
				// Eight columns only sets the preferred width. The field accepts any text, and
				// saveValues validates it.
				ivjJTextFieldMaxValuesDisplayed.setColumns(8);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJTextFieldMaxValuesDisplayed;
	}
	private void handleException(Throwable exception) {
		// Every catch block in the page reports through this one method.
		JanisErrorHandler.catchError(exception);
	}
	private void initConnections() throws java.lang.Exception {
		// Called last from initialize, so the text field already exists and gets the same listener
		// instance the handler compares against.
		getJTextFieldMaxValuesDisplayed().addKeyListener(ivjEventHandler);
	}
	private void initialize() {
		try {
			setName("PageRenderer");
			// The top level is two rows, Panes over Variable editors. Both fill their cells and
			// carry equal weight, so they split spare space evenly.
			setLayout(new GridBagLayout());
			// Gives a starting size that main uses to size its frame.
			setSize(367, 218);
			setOpaque(false);
			java.awt.GridBagConstraints constraintsJPanelPanes = new java.awt.GridBagConstraints();
			constraintsJPanelPanes.gridx = 0;
			constraintsJPanelPanes.gridy = 0;
			constraintsJPanelPanes.fill = GridBagConstraints.BOTH;
			constraintsJPanelPanes.weightx = 1.0;
			constraintsJPanelPanes.weighty = 1.0;
			constraintsJPanelPanes.insets = new Insets(4, 4, 4, 4);
			add(getJPanelPanes(), constraintsJPanelPanes);
			java.awt.GridBagConstraints constraintsJPanelVariableEditors = new java.awt.GridBagConstraints();
			constraintsJPanelVariableEditors.gridx = 0;
			constraintsJPanelVariableEditors.gridy = 1;
			constraintsJPanelVariableEditors.fill = GridBagConstraints.BOTH;
			constraintsJPanelVariableEditors.weightx = 1.0;
			constraintsJPanelVariableEditors.weighty = 1.0;
			constraintsJPanelVariableEditors.insets = new Insets(4, 4, 4, 4);
			add(getJPanelVariableEditors(), constraintsJPanelVariableEditors);
			// Runs after both sections are added. An exception here, or in any step above, stops
			// the remaining steps, and the page is left partly built.
			initConnections();
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	/**
	 * Must run before saveValues: until then neither radio button is selected, and the check in
	 * saveValues compares false with true.
	 */
	public void initialValues() {
		getJCheckBoxTestPanesAutomaticallyShowed().setSelected(Settings.getBoolean("renderer.autocheck.infoproducers"));
		getJRadioButtonSelectAddedPanes().setSelected(Settings.getBoolean("renderer.select_added_tab"));
		getJRadioButtonKeepVisiblePane().setSelected(!Settings.getBoolean("renderer.select_added_tab"));
		getJCheckBoxLimitValuesDisplayed().setSelected(Settings.getBoolean("variable_editor.limit"));
		// The stored int is shown as decimal text, e.g. 500 becomes "500". The text is parsed back
		// in saveValues.
		getJTextFieldMaxValuesDisplayed().setText(Integer.toString(Settings.getInt("variable_editor.max_discrete_displayed")));
	}
	/**
	 * Shows the page alone in a frame. It does not call initialValues, so the widgets keep their
	 * defaults.
	 */
	public static void main(final String[] args) {
		try {
			javax.swing.JFrame frame = new javax.swing.JFrame();
			PageRenderer aPageRenderer;
			aPageRenderer = new PageRenderer();
			frame.setContentPane(aPageRenderer);
			// The frame first takes the panel's size from initialize. The next lines then widen it
			// by the frame insets, e.g. 367 wide plus 4 left and 4 right gives 375.
			frame.setSize(aPageRenderer.getSize());
			frame.addWindowListener(new java.awt.event.WindowAdapter() {
				public void windowClosing(java.awt.event.WindowEvent e) {
					// Closing the window ends the whole JVM.
					System.exit(0);
				};
			});
			java.awt.Insets insets = frame.getInsets();
			frame.setSize(frame.getWidth() + insets.left + insets.right, frame.getHeight() + insets.top + insets.bottom);
			frame.setVisible(true);
		} catch (Throwable exception) {
			System.err.println("Exception occurred in main() of javax.swing.JPanel");
			// The message goes to System.err but the stack trace to System.out.
			exception.printStackTrace(System.out);
		}
	}
	/**
	 * The three boolean settings are written before the count is parsed. If parsing fails they
	 * stay saved while the count keeps its old value.
	 */
	public void saveValues() throws SettingsPageException {
		Settings.setBoolean("renderer.autocheck.infoproducers", getJCheckBoxTestPanesAutomaticallyShowed().isSelected());

		// this should always hold, if ButtonGroup is working correct
		Assertion.verify(
			getJRadioButtonSelectAddedPanes().isSelected() 
				== ! getJRadioButtonKeepVisiblePane().isSelected(),
				"getJRadioButtonSelectAddedPanes().isSelected() == ! getJRadioButtonKeepVisiblePane().isSelected()");
		// One stored boolean covers both buttons: selected means show new panes, and false means
		// keep the visible pane.
		Settings.setBoolean("renderer.select_added_tab", getJRadioButtonSelectAddedPanes().isSelected());
				
		Settings.setBoolean("variable_editor.limit", getJCheckBoxLimitValuesDisplayed().isSelected());
		String text = getJTextFieldMaxValuesDisplayed().getText();
		try {
			// parseInt accepts an optional sign and digits only. "250" saves 250, "-5" saves -5
			// unchanged, and "12 " or a value beyond the int range throws.
			int max = Integer.parseInt(text);
			Settings.setInt("variable_editor.max_discrete_displayed", max);
		} catch (NumberFormatException e) {
			// Passes the offending field and this page along with the message, so the caller can
			// point the user at the input to correct.
			throw new SettingsPageException(
				"Please enter a valid integer",
				getJTextFieldMaxValuesDisplayed(),
				this);
		}
	}
}
