/*
 * Collects a lower and an upper energy bound, both in eV, as text and turns them into one averaged
 * group set. `createGroupSet` parses both fields and hands them to `AverageGroupSet`. On any
 * failure it selects and focuses the field at fault, then throws a `BadGroupException`. Components
 * are built lazily by their getters and placed by `initialize` in a two-row grid. `initialValues`
 * and `saveValues` copy the two bounds between the text fields and `Settings` under the same two
 * keys, so what one call saves the other reads back.
 */
package janus.gui.weighting;

import janus.JanisErrorHandler;
import janus.format.endf.data.weighting.AverageGroupSet;
import janus.format.endf.data.weighting.BadGroupException;
import janus.format.endf.data.weighting.GroupSet;
import janus.math.JDouble;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.brametro.settings.Settings;

public class GroupAveragePanel extends JPanel implements GroupProducer {
	private JLabel jLabel = null;
	private JLabel jLabelUnit = null;
	private JLabel jLabelUnitLower = null;
	private JLabel jLabelUnitUpper = null;
	private JLabel jLabelLowerEnergy = null;
	private JLabel jLabelUpperEnergy = null;
	/**
	 * The text fields hold raw user text; it is only parsed, never checked as a number, until
	 * `createGroupSet` or `saveValues` runs.
	 */
	private JTextField jTextFieldLowerEnergy = null;
	private JTextField jTextFieldUpperEnergy = null;
	/**
	 * This is the default constructor
	 */
	public GroupAveragePanel() {
		super();
		initialize();
	}
	/* (non-Javadoc)
	 * @see janus.gui.weighting.GroupProducer#createGroupSet()
	 */
	public GroupSet createGroupSet() throws BadGroupException
	{
		double lowerEnergy, upperEnergy;
		try
		{
			// If `JDouble.parseDouble` throws `NumberFormatException`, the lower field's text is
			// selected and focused so the user can retype at once, and the failure becomes a
			// `BadGroupException` with problem type 1.
			lowerEnergy = JDouble.parseDouble(getJTextFieldLowerEnergy().getText());
		}
		catch (NumberFormatException nfe)
		{
			getJTextFieldLowerEnergy().selectAll();
			getJTextFieldLowerEnergy().grabFocus();
			throw new BadGroupException("Lower energy must be a number.", 1);
		}
		try
		{		
			// The upper bound is parsed only after the lower one succeeds, so when both fields
			// hold bad text the lower field is reported first; a bad upper value gives problem
			// type 4.
			upperEnergy = JDouble.parseDouble(getJTextFieldUpperEnergy().getText());
		}
		catch (NumberFormatException nfe)
		{
			getJTextFieldUpperEnergy().selectAll();
			getJTextFieldUpperEnergy().grabFocus();
			throw new BadGroupException("Upper energy must be a number.", 4);
		}
		
		try
		{
			// Any check that relates the two bounds is left to the `AverageGroupSet` constructor;
			// its `BadGroupException` carries the problem type used below to choose a field.
			GroupSet result = new AverageGroupSet(lowerEnergy, upperEnergy);		
			return result;
		}
		catch (BadGroupException bge)
		{
			// focus the field the problem type refers to
			switch (bge.getProblemType())
			{
				// Problem types 1 and 5 point the user at the lower field and 4 at the upper
				// field; any other type leaves the focus unchanged but is still rethrown.
				case 1:
				case 5:
					getJTextFieldLowerEnergy().selectAll();
					getJTextFieldLowerEnergy().grabFocus();
					break;
				case 4:
					getJTextFieldUpperEnergy().selectAll();
					getJTextFieldUpperEnergy().grabFocus();
					break;
			}
			// The same exception object is rethrown, so the caller sees the constructor's own
			// message and problem type.
			throw bge;
		}
	
	}
	/**
	 * This method initializes jLabel	
	 * 	
	 * @return javax.swing.JLabel	
	 */
	private JLabel getJLabel() {
		// Each getter creates its component on first call and caches it. A `Throwable` during
		// setup goes to `handleException`, and the getter then returns whatever the field holds,
		// which may be null.
		if (jLabel == null) {
			try {
				jLabel = new JLabel();
				jLabel.setName("JLabel");
				jLabel.setPreferredSize(new Dimension(75, 25));
				jLabel.setText("Subdivision : ");
				jLabel.setMaximumSize(new Dimension(111, 25));
				jLabel.setMinimumSize(new Dimension(111, 25));
			} catch (java.lang.Throwable e) {
				handleException(e);
			}
		}
		return jLabel;
	}
	/**
	 * This method initializes jLabelLowerEnergy	
	 * 	
	 * @return javax.swing.JLabel	
	 */
	private JLabel getJLabelLowerEnergy() {
		if (jLabelLowerEnergy == null) {
			try {
				jLabelLowerEnergy = new JLabel();
				jLabelLowerEnergy.setName("JLabelLowerEnergy");
				jLabelLowerEnergy.setText("Lower energy :");
			} catch (java.lang.Throwable e) {
				handleException(e);
			}
		}
		return jLabelLowerEnergy;
	}
	/**
	 * This method initializes jLabelUpperEnergy	
	 * 	
	 * @return javax.swing.JLabel	
	 */
	private JLabel getJLabelUpperEnergy() {
		if (jLabelUpperEnergy == null) {
			try {
				jLabelUpperEnergy = new JLabel();
				jLabelUpperEnergy.setName("JLabelUpperEnergy");
				jLabelUpperEnergy.setText("Upper energy :");
			} catch (java.lang.Throwable e) {
				handleException(e);
			}
		}
		return jLabelUpperEnergy;
	}
	/**
	 * This method initializes jLabelUnitLower	
	 * 	
	 * @return javax.swing.JLabel	
	 */
	private JLabel getJLabelUnitLower() {
		if (jLabelUnitLower == null) {
			try {
				jLabelUnitLower = new JLabel();
				jLabelUnitLower.setName("JLabelUnitLower");
				jLabelUnitLower.setPreferredSize(new Dimension(31, 25));
				jLabelUnitLower.setText(" in eV");
				jLabelUnitLower.setMaximumSize(new Dimension(31, 25));
				jLabelUnitLower.setMinimumSize(new Dimension(31, 25));
			} catch (java.lang.Throwable e) {
				handleException(e);
			}
		}
		return jLabelUnitLower;
	}
	/**
	 * This method initializes jLabelUnitUpper	
	 * 	
	 * @return javax.swing.JLabel	
	 */
	private JLabel getJLabelUnitUpper() {
		if (jLabelUnitUpper == null) {
			try {
				jLabelUnitUpper = new JLabel();
				jLabelUnitUpper.setName("JLabelUnitUpper");
				jLabelUnitUpper.setPreferredSize(new Dimension(31, 25));
				jLabelUnitUpper.setText(" in eV");
				jLabelUnitUpper.setMaximumSize(new Dimension(31, 25));
				jLabelUnitUpper.setMinimumSize(new Dimension(31, 25));
			} catch (java.lang.Throwable e) {
				handleException(e);
			}
		}
		return jLabelUnitUpper;
	}
	/**
	 * This method initializes jTextFieldLowerEnergy	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getJTextFieldLowerEnergy() {
		// The 100x25 size is the same for minimum, preferred and maximum, but the grid cell's
		// horizontal fill can still widen the field beyond 100 pixels.
		if (jTextFieldLowerEnergy == null) {
			try {
				jTextFieldLowerEnergy = new JTextField();
				jTextFieldLowerEnergy.setName("JTextFieldLowerEnergy");
				jTextFieldLowerEnergy.setPreferredSize(new Dimension(100, 25));
				jTextFieldLowerEnergy.setMaximumSize(new Dimension(100, 25));
				jTextFieldLowerEnergy.setMinimumSize(new Dimension(100, 25));
			} catch (java.lang.Throwable e) {
				handleException(e);
			}
		}
		return jTextFieldLowerEnergy;
	}
	/**
	 * This method initializes jTextFieldUpperEnergy	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getJTextFieldUpperEnergy() {
		if (jTextFieldUpperEnergy == null) {
			try {
				jTextFieldUpperEnergy = new JTextField();
				jTextFieldUpperEnergy.setName("JTextFieldUpperEnergy");
				jTextFieldUpperEnergy.setPreferredSize(new Dimension(100, 25));
				jTextFieldUpperEnergy.setMaximumSize(new Dimension(100, 25));
				jTextFieldUpperEnergy.setMinimumSize(new Dimension(100, 25));
			} catch (java.lang.Throwable e) {
				handleException(e);
			}
		}
		return jTextFieldUpperEnergy;
	}
	/**
	 * This method initializes this
	 * 
	 */
	private void initialize() {
		try {
			this.setName("GroupUniformInLog");			
			// The layout is a grid of two rows by three columns: label, text field and unit. Only
			// the text field cells have `weightx` 1.0, so any extra width goes to the fields and
			// not to the labels.
			this.setLayout(new GridBagLayout());
			this.setAlignmentY(0.5F);
			this.setMaximumSize(new Dimension(315, 105));
			this.setPreferredSize(new Dimension(315, 105));
			this.setAlignmentX(0.5F);
			this.setSize(315, 105);
			this.setMinimumSize(new Dimension(315, 105));
			GridBagConstraints gbc;

			gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 0;
			gbc.insets = new Insets(4, 4, 4, 4);
			this.add(getJLabelLowerEnergy(), gbc);

			gbc = new GridBagConstraints();
			gbc.gridx = 1;
			gbc.gridy = 0;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.weightx = 1.0d;
			gbc.insets = new Insets(4, 4, 4, 4);
			this.add(getJTextFieldLowerEnergy(), gbc);

			gbc = new GridBagConstraints();
			gbc.gridx = 2;
			gbc.gridy = 0;
			gbc.insets = new Insets(4, 4, 4, 4);
			this.add(getJLabelUnitLower(), gbc);

			gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 1;
			gbc.insets = new Insets(4, 4, 4, 4);
			this.add(getJLabelUpperEnergy(), gbc);

			gbc = new GridBagConstraints();
			gbc.gridx = 1;
			gbc.gridy = 1;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.weightx = 1.0d;
			gbc.insets = new Insets(4, 4, 4, 4);
			this.add(getJTextFieldUpperEnergy(), gbc);

			gbc = new GridBagConstraints();
			gbc.gridx = 2;
			gbc.gridy = 1;
			gbc.insets = new Insets(4, 4, 4, 4);
			this.add(getJLabelUnitUpper(), gbc);

		} catch (java.lang.Throwable e) {
			handleException(e);
		}
		// This call sits outside the try block, so the fields get their stored values even if
		// layout setup threw; the getters create the fields if they do not exist yet.
		initialValues();
	}
	/**
	 * Handle the exception.
	 */
	private void handleException(Throwable exception) {
		// Errors raised while building components are passed to the application's central handler
		// instead of escaping from the constructor.
		JanisErrorHandler.catchError(exception);
	}
	public void initialValues()
	{
		// `Double.toString` may show small values in exponent form, for example 1.0E-5 for
		// 0.00001.
		this.getJTextFieldLowerEnergy().setText(Double.toString(Settings.getDouble("weighting.group.average.lower_energy")));
		this.getJTextFieldUpperEnergy().setText(Double.toString(Settings.getDouble("weighting.group.average.upper_energy")));
	}
	public void saveValues()
	{
		try
		{
			// Both texts are parsed before either is stored. If the upper text fails to parse, the
			// exception is thrown before any `setDouble` call, so neither setting changes and
			// `Settings.save` is not reached.
			double lowerEnergy = JDouble.parseDouble(this.getJTextFieldLowerEnergy().getText());
			double upperEnergy = JDouble.parseDouble(this.getJTextFieldUpperEnergy().getText());
			Settings.setDouble("weighting.group.average.lower_energy", lowerEnergy);
			Settings.setDouble("weighting.group.average.upper_energy", upperEnergy);
			Settings.save();
		}
		catch (NumberFormatException nfe)
		{
			
		}
	}
	public String toString()
	{
		// This fixed text is what string conversion of this producer yields, for example when it
		// is listed as an option.
		return "Single group";
	}
}
