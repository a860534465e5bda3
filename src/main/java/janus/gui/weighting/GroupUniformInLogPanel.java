/*
 * A Swing panel that collects a lower energy, an upper energy and a number of groups per decade as
 * text, and turns them into a UniformGroupSet. The no-argument constructor lays out the components
 * and fills the fields from Settings, which saveValues later updates from the same keys.
 * createGroupSet parses the three fields and hands the numbers to UniformGroupSet. When parsing or
 * that constructor fails, it selects and focuses the field at fault before throwing
 * BadGroupException. Every component is built lazily by its private getter and cached in its
 * field.
 */
package janus.gui.weighting;

import janus.JanisErrorHandler;
import janus.format.endf.data.weighting.BadGroupException;
import janus.format.endf.data.weighting.GroupSet;
import janus.format.endf.data.weighting.UniformGroupSet;
import janus.help.HelpBroker;
import janus.math.JDouble;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.brametro.settings.Settings;

/**
* The panel to enter energy boundaries for several energy groups, uniformly distributed 
* in log
 */
public class GroupUniformInLogPanel extends JPanel implements GroupProducer, HelpBroker  {
	/**
	 * Each component field stays null until its getter first runs; other code reaches the
	 * components only through the getters, which create them on demand.
	 */
	private JLabel ivjJLabel = null;
	private JLabel ivjJLabelUnit = null;
	private JTextField ivjJTextFieldResolution = null;
	private JLabel ivjJLabelLowerEnergy = null;
	private JLabel ivjJLabelUnitLower = null;
	private JLabel ivjJLabelUnitUpper = null;
	private JLabel ivjJLabelUpperEnergy = null;
	private JTextField ivjJTextFieldLowerEnergy = null;
	private JTextField ivjJTextFieldUpperEnergy = null;

	/**
	 * Only this constructor calls initialize, so only it builds the layout and loads the stored
	 * values; the other three give a bare panel with the given layout or buffering.
	 */
	public GroupUniformInLogPanel() {
		super();
		initialize();
	}

	public GroupUniformInLogPanel(LayoutManager layout) {
		super(layout);
	}

	public GroupUniformInLogPanel(LayoutManager layout, boolean isDoubleBuffered) {
		super(layout, isDoubleBuffered);
	}

	public GroupUniformInLogPanel(boolean isDoubleBuffered) {
		super(isDoubleBuffered);
	}

	/**
	 * The fields are parsed in the order lower, upper, groups per decade, so when several are bad
	 * only the first is reported and focused. For example, lower "1e-5" with upper "x" throws code
	 * 4 with the upper field selected. Each parse failure selects all the text and grabs focus so
	 * the user can retype at once. The codes thrown here, 1, 4 and 2, are the same ones the catch
	 * below maps back to fields.
	 */
	public GroupSet createGroupSet() throws BadGroupException {
		double lowerEnergy; 
		try {
			lowerEnergy = JDouble.parseDouble(getJTextFieldLowerEnergy().getText());
		}  catch (NumberFormatException nfe) {
			getJTextFieldLowerEnergy().selectAll();
			getJTextFieldLowerEnergy().grabFocus();
			throw new BadGroupException(
				"Lower energy must be a number.", 
				1);
		}
		
		double upperEnergy;
		try {
			upperEnergy = JDouble.parseDouble(getJTextFieldUpperEnergy().getText());
		}  catch (NumberFormatException nfe) {
			getJTextFieldUpperEnergy().selectAll();
			getJTextFieldUpperEnergy().grabFocus();
			throw new BadGroupException(
				"Upper energy must be a number.", 
				4);
		}
		
		double groupsByDecade;
		try {
			groupsByDecade = JDouble.parseDouble(getJTextFieldResolution().getText());
		}  catch (NumberFormatException nfe) {
			getJTextFieldResolution().selectAll();
			getJTextFieldResolution().grabFocus();
			throw new BadGroupException(
				"The number of groups must be a number.", 
				2);
		}
		
		// Range checks are left to UniformGroupSet. Its exception is only inspected to move focus,
		// then rethrown unchanged, so the caller still gets the original message and problem code.
		try {
			GroupSet result = new UniformGroupSet(lowerEnergy, upperEnergy, groupsByDecade);
			return result;
		} catch (BadGroupException bge) {
			// focus the field the problem type refers to
			switch (bge.getProblemType()) {
				// Codes 1 and 5 both lead to the lower-energy field; any code not listed leaves
				// the focus where it is.
				case 1 :
				case 5 :
					getJTextFieldLowerEnergy().selectAll();
					getJTextFieldLowerEnergy().grabFocus();
					break;
				case 2 : 
					getJTextFieldResolution().selectAll();
					getJTextFieldResolution().grabFocus();
					break;
				case 4 : 
					getJTextFieldUpperEnergy().selectAll();
					getJTextFieldUpperEnergy().grabFocus();
					break;
				default :
					break;
			}
			throw bge;
		}
	}

	/**
	 * Identifier this panel reports through HelpBroker.
	 */
	public String getHelpId() {
		return "group_uniform_in_log_panel";
	}

	/**
	 * Creates and configures the label on the first call and returns the cached one afterwards. A
	 * Throwable during construction goes to handleException, and the getter then returns whatever
	 * the field holds, which may still be null. The other getters follow the same pattern.
	 */
	private JLabel getJLabel() {
		if (ivjJLabel == null) {
			try {
				ivjJLabel = new JLabel();
				ivjJLabel.setName("JLabel");
				ivjJLabel.setPreferredSize(new java.awt.Dimension(75, 25));
				ivjJLabel.setText("Subdivision : ");
				ivjJLabel.setMaximumSize(new java.awt.Dimension(111, 25));
				ivjJLabel.setMinimumSize(new java.awt.Dimension(111, 25));
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJLabel;
	}

	private JLabel getJLabelLowerEnergy() {
		if (ivjJLabelLowerEnergy == null) {
			try {
				ivjJLabelLowerEnergy = new JLabel();
				ivjJLabelLowerEnergy.setName("JLabelLowerEnergy");
				ivjJLabelLowerEnergy.setText("Lower energy :");
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJLabelLowerEnergy;
	}

	private JLabel getJLabelUnit() {
		if (ivjJLabelUnit == null) {
			try {
				ivjJLabelUnit = new JLabel();
				ivjJLabelUnit.setName("JLabelUnit");
				ivjJLabelUnit.setPreferredSize(new java.awt.Dimension(105, 25));
				ivjJLabelUnit.setText("in groups/decade");
				ivjJLabelUnit.setMaximumSize(new java.awt.Dimension(105, 25));
				ivjJLabelUnit.setMinimumSize(new java.awt.Dimension(105, 25));
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJLabelUnit;
	}

	private JLabel getJLabelUnitLower() {
		if (ivjJLabelUnitLower == null) {
			try {
				ivjJLabelUnitLower = new JLabel();
				ivjJLabelUnitLower.setName("JLabelUnitLower");
				ivjJLabelUnitLower.setPreferredSize(new java.awt.Dimension(31, 25));
				ivjJLabelUnitLower.setText(" in eV");
				ivjJLabelUnitLower.setMaximumSize(new java.awt.Dimension(31, 25));
				ivjJLabelUnitLower.setMinimumSize(new java.awt.Dimension(31, 25));
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJLabelUnitLower;
	}

	private JLabel getJLabelUnitUpper() {
		if (ivjJLabelUnitUpper == null) {
			try {
				ivjJLabelUnitUpper = new JLabel();
				ivjJLabelUnitUpper.setName("JLabelUnitUpper");
				ivjJLabelUnitUpper.setPreferredSize(new java.awt.Dimension(31, 25));
				ivjJLabelUnitUpper.setText(" in eV");
				ivjJLabelUnitUpper.setMaximumSize(new java.awt.Dimension(31, 25));
				ivjJLabelUnitUpper.setMinimumSize(new java.awt.Dimension(31, 25));
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJLabelUnitUpper;
	}

	private JLabel getJLabelUpperEnergy() {
		if (ivjJLabelUpperEnergy == null) {
			try {
				ivjJLabelUpperEnergy = new JLabel();
				ivjJLabelUpperEnergy.setName("JLabelUpperEnergy");
				ivjJLabelUpperEnergy.setText("Upper energy :");
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJLabelUpperEnergy;
	}

	/**
	 * Fixed at 100 by 25 by its size settings, but the grid constraints in initialize let it
	 * stretch horizontally.
	 */
	private JTextField getJTextFieldLowerEnergy() {
		if (ivjJTextFieldLowerEnergy == null) {
			try {
				ivjJTextFieldLowerEnergy = new JTextField();
				ivjJTextFieldLowerEnergy.setName("JTextFieldLowerEnergy");
				ivjJTextFieldLowerEnergy.setPreferredSize(new java.awt.Dimension(100, 25));
				ivjJTextFieldLowerEnergy.setMaximumSize(new java.awt.Dimension(100, 25));
				ivjJTextFieldLowerEnergy.setMinimumSize(new java.awt.Dimension(100, 25));
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJTextFieldLowerEnergy;
	}

	private JTextField getJTextFieldResolution() {
		if (ivjJTextFieldResolution == null) {
			try {
				ivjJTextFieldResolution = new JTextField();
				ivjJTextFieldResolution.setName("JTextFieldResolution");
				ivjJTextFieldResolution.setPreferredSize(new java.awt.Dimension(100, 25));
				ivjJTextFieldResolution.setMinimumSize(new java.awt.Dimension(100, 25));
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJTextFieldResolution;
	}

	private JTextField getJTextFieldUpperEnergy() {
		if (ivjJTextFieldUpperEnergy == null) {
			try {
				ivjJTextFieldUpperEnergy = new JTextField();
				ivjJTextFieldUpperEnergy.setName("JTextFieldUpperEnergy");
				ivjJTextFieldUpperEnergy.setPreferredSize(new java.awt.Dimension(100, 25));
				ivjJTextFieldUpperEnergy.setMaximumSize(new java.awt.Dimension(100, 25));
				ivjJTextFieldUpperEnergy.setMinimumSize(new java.awt.Dimension(100, 25));
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJTextFieldUpperEnergy;
	}

	/**
	 * Construction failures in the getters and in initialize end here and go to the application's
	 * error handler, instead of propagating to the caller.
	 */
	private void handleException(java.lang.Throwable exception) {
		JanisErrorHandler.catchError(exception);
	}

	/**
	 * Builds a three-by-three GridBagLayout. Row 0 holds the lower energy, row 1 the upper energy
	 * and row 2 the groups per decade, each as caption, text field and unit label. Only the
	 * column-1 text fields get weightx 1 and horizontal fill, so extra width goes to them while
	 * captions and units keep their size. Every cell has 4-pixel insets on all sides.
	 */
	private void initialize() {
		try {
			setName("GroupUniformInLog");
			setLayout(new GridBagLayout());
			setAlignmentY(0.5f);
			setMaximumSize(new java.awt.Dimension(315, 105));
			setPreferredSize(new java.awt.Dimension(315, 105));
			setAlignmentX(0.5f);
			// main sizes its frame from this value, so changing it changes the preview window.
			setSize(315, 105);
			setMinimumSize(new java.awt.Dimension(315, 105));

			GridBagConstraints constraintsJLabelLowerEnergy = new GridBagConstraints();
			constraintsJLabelLowerEnergy.gridx = 0;
			constraintsJLabelLowerEnergy.gridy = 0;
			constraintsJLabelLowerEnergy.insets = new Insets(4, 4, 4, 4);
			add(getJLabelLowerEnergy(), constraintsJLabelLowerEnergy);

			GridBagConstraints constraintsJTextFieldLowerEnergy = new GridBagConstraints();
			constraintsJTextFieldLowerEnergy.gridx = 1;	constraintsJTextFieldLowerEnergy.gridy = 0;
			constraintsJTextFieldLowerEnergy.fill = GridBagConstraints.HORIZONTAL;
			constraintsJTextFieldLowerEnergy.weightx = 1.0;
			constraintsJTextFieldLowerEnergy.insets = new Insets(4, 4, 4, 4);
			add(getJTextFieldLowerEnergy(), constraintsJTextFieldLowerEnergy);

			GridBagConstraints constraintsJLabelUnitLower = new GridBagConstraints();
			constraintsJLabelUnitLower.gridx = 2;
			constraintsJLabelUnitLower.gridy = 0;
			constraintsJLabelUnitLower.insets = new Insets(4, 4, 4, 4);
			add(getJLabelUnitLower(), constraintsJLabelUnitLower);

			GridBagConstraints constraintsJLabelUpperEnergy = new GridBagConstraints();
			constraintsJLabelUpperEnergy.gridx = 0;
			constraintsJLabelUpperEnergy.gridy = 1;
			constraintsJLabelUpperEnergy.insets = new Insets(4, 4, 4, 4);
			add(getJLabelUpperEnergy(), constraintsJLabelUpperEnergy);

			GridBagConstraints constraintsJTextFieldUpperEnergy = new GridBagConstraints();
			constraintsJTextFieldUpperEnergy.gridx = 1;
			constraintsJTextFieldUpperEnergy.gridy = 1;
			constraintsJTextFieldUpperEnergy.fill = GridBagConstraints.HORIZONTAL;
			constraintsJTextFieldUpperEnergy.weightx = 1.0;
			constraintsJTextFieldUpperEnergy.insets = new Insets(4, 4, 4, 4);
			add(getJTextFieldUpperEnergy(), constraintsJTextFieldUpperEnergy);

			GridBagConstraints constraintsJLabelUnitUpper = new GridBagConstraints();
			constraintsJLabelUnitUpper.gridx = 2;
			constraintsJLabelUnitUpper.gridy = 1;
			constraintsJLabelUnitUpper.insets = new Insets(4, 4, 4, 4);
			add(getJLabelUnitUpper(), constraintsJLabelUnitUpper);

			GridBagConstraints constraintsJLabel = new GridBagConstraints();
			constraintsJLabel.gridx = 0;
			constraintsJLabel.gridy = 2;
			constraintsJLabel.insets = new Insets(4, 4, 4, 4);
			add(getJLabel(), constraintsJLabel);

			GridBagConstraints constraintsJTextFieldResolution = new GridBagConstraints();
			constraintsJTextFieldResolution.gridx = 1;
			constraintsJTextFieldResolution.gridy = 2;
			constraintsJTextFieldResolution.fill = GridBagConstraints.HORIZONTAL;
			constraintsJTextFieldResolution.weightx = 1.0;
			constraintsJTextFieldResolution.insets = new Insets(4, 4, 4, 4);
			add(getJTextFieldResolution(), constraintsJTextFieldResolution);

			GridBagConstraints constraintsJLabelUnit = new GridBagConstraints();
			constraintsJLabelUnit.gridx = 2;
			constraintsJLabelUnit.gridy = 2;
			constraintsJLabelUnit.insets = new Insets(4, 4, 4, 4);
			add(getJLabelUnit(), constraintsJLabelUnit);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
		// Outside the try, so the fields are filled from Settings even if layout stopped partway;
		// the getters create any field the layout never reached.
		initialValues();
	}

	/**
	 * Public, so a caller can reset the fields to the stored values. Double.toString writes values
	 * below 10^-3 or at least 10^7 in E notation; for example, 0.00001 appears as 1.0E-5.
	 */
	public void initialValues() {
		getJTextFieldLowerEnergy().setText(Double.toString(Settings.getDouble("weighting.group.uniform_in_log.lower_energy")));
		getJTextFieldUpperEnergy().setText(Double.toString(Settings.getDouble("weighting.group.uniform_in_log.upper_energy")));
		getJTextFieldResolution().setText(Double.toString(Settings.getDouble("weighting.group.uniform_in_log.subdivision")));
	}

	/**
	 * Standalone preview that shows the panel in a frame and ends the JVM when the window closes.
	 */
	public static void main(String[] args) {
		try {
			javax.swing.JFrame frame = new javax.swing.JFrame();
			GroupUniformInLogPanel aGroupUniformInLog;
			aGroupUniformInLog = new GroupUniformInLogPanel();
			frame.setContentPane(aGroupUniformInLog);
			frame.setSize(aGroupUniformInLog.getSize());
			frame.addWindowListener(new java.awt.event.WindowAdapter() {public void windowClosing(java.awt.event.WindowEvent e) {System.exit(0);};});
			frame.setVisible(true);
		} catch (java.lang.Throwable exception) {
			System.err.println("Exception occurred in main() of javax.swing.JPanel");
			exception.printStackTrace(System.out);
		}
	}

	/**
	 * All three fields are parsed before any setting is written. If one field does not parse,
	 * nothing is stored, Settings.save is not called, and the NumberFormatException is dropped
	 * without telling the user. No UniformGroupSet is built here, so parsing is the only check the
	 * values pass before they are stored.
	 */
	public void saveValues() {
		try {
			double lowerEnergy = JDouble.parseDouble(getJTextFieldLowerEnergy().getText());
			double upperEnergy = JDouble.parseDouble(getJTextFieldUpperEnergy().getText());
			double subdivisions = JDouble.parseDouble(getJTextFieldResolution().getText());
			Settings.setDouble("weighting.group.uniform_in_log.lower_energy", lowerEnergy);
			Settings.setDouble("weighting.group.uniform_in_log.upper_energy", upperEnergy);
			Settings.setDouble("weighting.group.uniform_in_log.subdivision", subdivisions);
			Settings.save();
		} catch (NumberFormatException e) {
		}
	}

	/**
	 * Display text for this panel, returned in place of JPanel's default description.
	 */
	public String toString() {
		return "Uniform in log";
	}

}
