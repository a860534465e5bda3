/*
 * Provides a Swing panel where a user states a numeric search condition for one variable, either
 * as a min/max range or as a value with a plus/minus accuracy, and converts that entry to and from
 * the min and max bounds of a DoubleCriteria. The integer mode decides which row is active.
 * Focusing a field or toggling a radio button calls setMode, which enables that row's labels and
 * selects the matching button. updateCriteria and setDoubleCriteria read or fill the fields of the
 * current mode. The inner event handler routes focus, item and property events to the connEtoC and
 * connPtoP methods, which keep the symbol and unit labels in step with the variableSymbol and
 * variableUnit properties and put the title into a titled border. saveValues and initialValues
 * persist the mode and the four field texts under keys built from a caller-supplied root.
 */
package janus.gui.search;

import janus.JanisErrorHandler;
import janus.database.search.DoubleCriteria;
import janus.database.search.SearchCriteria;
import janus.gui.EditorException;
import janus.math.JDouble;

import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.beans.PropertyChangeEvent;

import javax.swing.JTextField;

import org.apache.log4j.Logger;
import org.brametro.settings.Settings;

/**
 * The DoubleEditor is able to edit a numerical criteria for a variable
 */
public class DoubleRangeCriteriaEditor extends javax.swing.JPanel 
									   implements CriteriaEditor {

	/**
	 * Used only to warn when setCriteria receives a criteria that is not a DoubleCriteria.
	 */
	private final static Logger logger = Logger.getLogger(DoubleRangeCriteriaEditor.class);

//--------------------------------------------------------------------------

	/**
	 * mode =  min/max entry
	 */
	private final static int MODE_RANGE = 1;

	/**
	 * mode =  value entry
	 */
	private final static int MODE_VALUE = 2;

	/**
	 * Current entry mode, MODE_RANGE or MODE_VALUE once construction finishes; it starts at 0,
	 * which matches neither, so the setMode(MODE_RANGE) call at the end of initialize is not
	 * skipped by the equality guard in setMode.
	 */
	private int mode;


//--------------------------------------------------------------------------
	/**
	 * Settings keys. Keys need to be augmented by some internal prefix (i.e.
	 * the one of the owning dialog)
	 */
	private static final String KEY_MODE = ".mode";
	/**
	 * Each suffix is appended to the caller's key root, so a root of app.dialog.x yields keys such
	 * as app.dialog.x.min; KEY_DELTA holds the text of the accuracy field.
	 */
	private static final String KEY_MIN = ".min";
	private static final String KEY_MAX = ".max";
	private static final String KEY_VALUE = ".value";
	private static final String KEY_DELTA = ".delta";

//--------------------------------------------------------------------------

	IvjEventHandler ivjEventHandler = new IvjEventHandler();
	/**
	 * Components are created lazily by their getters and stay null until first use, so code should
	 * reach them through the getters rather than these fields.
	 */
	private javax.swing.JLabel ivjJLabelAccuracy = null;
	private javax.swing.JLabel ivjJLabelAccuracyUnit = null;
	private javax.swing.JLabel ivjJLabelEqual = null;
	private javax.swing.JLabel ivjJLabelRangeUnit = null;
	private javax.swing.JPanel ivjJPanelRange = null;
	private javax.swing.JPanel ivjJPanelValue = null;
	private javax.swing.JRadioButton ivjJRadioButtonModeRange = null;
	private javax.swing.JRadioButton ivjJRadioButtonModeValue = null;
	private javax.swing.JTextField ivjJTextFieldAccuracy = null;
	private javax.swing.JTextField ivjJTextFieldMax = null;
	private javax.swing.JTextField ivjJTextFieldMin = null;
	private javax.swing.JTextField ivjJTextFieldValue = null;
	private javax.swing.JLabel ivjJLabelValueVariable = null;
	/**
	 * Re-entry guard for the binding between the value row's variable label and variableSymbol; it
	 * is true while connPtoP1SetSource or connPtoP1SetTarget runs, so the label text change caused
	 * by a target update does not feed back into setVariableSymbol.
	 */
	private boolean ivjConnPtoP1Aligning = false;
	/**
	 * Backing value of the variableSymbol property; both variable labels show it, and it is
	 * inserted into the editor's error messages.
	 */
	private String fieldVariableSymbol = "";
	/**
	 * Backing value of the variableUnit property, shown by the unit labels of both rows.
	 */
	private String fieldVariableUnit = "";
	/**
	 * Guards for the second, third and fourth label bindings, working like ivjConnPtoP1Aligning
	 * for the range variable label, the range unit label and the accuracy unit label.
	 */
	private boolean ivjConnPtoP2Aligning = false;
	private boolean ivjConnPtoP3Aligning = false;
	private boolean ivjConnPtoP4Aligning = false;
	private javax.swing.JLabel ivjJLabelLessOrEqualLeft = null;
	private javax.swing.JLabel ivjJLabelLessOrEqulRight = null;
	private javax.swing.JLabel ivjJLabelRangeVariable = null;
	/**
	 * Backing value of the title property; setting it through setTitle redraws the panel border.
	 */
	private String fieldTitle = "";

//--------------------------------------------------------------------------

	/**
	 * Constructs a double criteria editor
	 */
	public DoubleRangeCriteriaEditor() {
		super();
		// Builds the components and selects range mode; no border title appears until setTitle is
		// called.
		initialize();
	}

//--------------------------------------------------------------------------

	/**
	 * connEtoC1 :  (JRadioButtonModeRange.itemStateChanged(java.awt.event.ItemEvent) --> DoubleRangeCriteriaEditor.jRadioButtonModeRange_ItemStateChanged(Ljava.awt.event.ItemEvent;)V)
	 */
	private void connEtoC1(ItemEvent arg1) {
		try {
			// Routes a state change of the range button into the mode switch; any Throwable goes
			// to the application error handler instead of propagating into Swing's event dispatch.
			this.jRadioButtonModeRange_ItemStateChanged(arg1);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}


	/**
	 * connEtoC2 :  (JRadioButtonModeValue.itemStateChanged(java.awt.event.ItemEvent) --> DoubleRangeCriteriaEditor.jRadioButtonModeValue_ItemStateChanged(Ljava.awt.event.ItemEvent;)V)
	 */
	private void connEtoC2(ItemEvent arg1) {
		try {
			// Same wrapping for a state change of the value button.
			this.jRadioButtonModeValue_ItemStateChanged(arg1);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}


	/**
	 * connEtoC3 :  (JTextFieldMin.focusGained(java.awt.event.FocusEvent) --> DoubleRangeCriteriaEditor.jTextFieldMin_FocusGained(Ljava.awt.event.FocusEvent;)V)
	 */
	private void connEtoC3(FocusEvent arg1) {
		try {
			// Focus on the min field selects range mode; connEtoC4 to connEtoC6 do the same for
			// the max, value and accuracy fields, each with the same error routing.
			this.jTextFieldMin_FocusGained(arg1);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}


	/**
	 * connEtoC4 :  (JTextFieldMax.focusGained(java.awt.event.FocusEvent) --> DoubleRangeCriteriaEditor.jTextFieldMax_FocusGained(Ljava.awt.event.FocusEvent;)V)
	 */
	private void connEtoC4(FocusEvent arg1) {
		try {
			this.jTextFieldMax_FocusGained(arg1);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}


	/**
	 * connEtoC5 :  (JTextFieldValue.focusGained(java.awt.event.FocusEvent) --> DoubleRangeCriteriaEditor.jTextFieldValue_FocusGained(Ljava.awt.event.FocusEvent;)V)
	 */
	private void connEtoC5(FocusEvent arg1) {
		try {
			this.jTextFieldValue_FocusGained(arg1);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}


	/**
	 * connEtoC6 :  (JTextFieldAccuracy.focusGained(java.awt.event.FocusEvent) --> DoubleRangeCriteriaEditor.jTextFieldAccuracy_FocusGained(Ljava.awt.event.FocusEvent;)V)
	 */
	private void connEtoC6(FocusEvent arg1) {
		try {
			this.jTextFieldAccuracy_FocusGained(arg1);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}


	/**
	 * connEtoC7 :  (DoubleRangeCriteriaEditor.title --> DoubleRangeCriteriaEditor.doubleRangeCriteriaEditor_Title(Ljava.lang.String;)V)
	 */
	private void connEtoC7(PropertyChangeEvent arg1) {
		try {
			// Reads the title from the field rather than from the event; String.valueOf turns a
			// null title into the text null.
			this.doubleRangeCriteriaEditor_Title(String.valueOf(this.getTitle()));
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}


	/**
	 * connPtoP1SetSource: (JLabelValueVariable.text <--> DoubleRangeCriteriaEditor.variableSymbol)
	 */
	private void connPtoP1SetSource() {
		try {
			// The flag is set first because setVariableSymbol fires variableSymbol, which would
			// otherwise call connPtoP1SetTarget and write the same text back. The P2 binding is
			// not guarded by this flag, so the range variable label still picks up the new symbol.
			if (!ivjConnPtoP1Aligning) {
				ivjConnPtoP1Aligning = true;
				setVariableSymbol(getJLabelValueVariable().getText());
				ivjConnPtoP1Aligning = false;
			}
		} catch (java.lang.Throwable ivjExc) {
			// Clears the guard on failure so later updates through this binding are not blocked
			// for good.
			ivjConnPtoP1Aligning = false;
			handleException(ivjExc);
		}
	}


	/**
	 * connPtoP1SetTarget: (JLabelValueVariable.text <--> DoubleRangeCriteriaEditor.variableSymbol)
	 */
	private void connPtoP1SetTarget() {
		try {
			// Runs on each variableSymbol change and once from initConnections, which replaces the
			// initial Var text with the empty symbol. Setting the label text fires its text
			// property, and the flag stops connPtoP1SetSource from writing it back.
			if (!ivjConnPtoP1Aligning) {
				ivjConnPtoP1Aligning = true;
				getJLabelValueVariable().setText(getVariableSymbol());
				ivjConnPtoP1Aligning = false;
			}
		} catch (java.lang.Throwable ivjExc) {
			ivjConnPtoP1Aligning = false;
			handleException(ivjExc);
		}
	}


	/**
	 * connPtoP2SetSource: (JLabelRangeVariable.text <--> DoubleRangeCriteriaEditor.variableSymbol)
	 */
	private void connPtoP2SetSource() {
		try {
			// Same guarded copy for the range row's variable label; a change there also reaches
			// the value row's label through connPtoP1SetTarget.
			if (!ivjConnPtoP2Aligning) {
				ivjConnPtoP2Aligning = true;
				setVariableSymbol(getJLabelRangeVariable().getText());
				ivjConnPtoP2Aligning = false;
			}
		} catch (java.lang.Throwable ivjExc) {
			ivjConnPtoP2Aligning = false;
			handleException(ivjExc);
		}
	}


	/**
	 * connPtoP2SetTarget: (JLabelRangeVariable.text <--> DoubleRangeCriteriaEditor.variableSymbol)
	 */
	private void connPtoP2SetTarget() {
		try {
			// Pushes the symbol into the range row's variable label while its own source direction
			// is blocked.
			if (!ivjConnPtoP2Aligning) {
				ivjConnPtoP2Aligning = true;
				getJLabelRangeVariable().setText(getVariableSymbol());
				ivjConnPtoP2Aligning = false;
			}
		} catch (java.lang.Throwable ivjExc) {
			ivjConnPtoP2Aligning = false;
			handleException(ivjExc);
		}
	}


	/**
	 * connPtoP3SetSource: (JLabelRangeUnit.text <--> DoubleRangeCriteriaEditor.variableUnit)
	 */
	private void connPtoP3SetSource() {
		try {
			// Copies the range unit label into variableUnit; the resulting variableUnit event
			// updates the accuracy unit label through connPtoP4SetTarget, while this pair's flag
			// blocks the echo back.
			if (!ivjConnPtoP3Aligning) {
				ivjConnPtoP3Aligning = true;
				setVariableUnit(getJLabelRangeUnit().getText());
				ivjConnPtoP3Aligning = false;
			}
		} catch (java.lang.Throwable ivjExc) {
			ivjConnPtoP3Aligning = false;
			handleException(ivjExc);
		}
	}


	/**
	 * connPtoP3SetTarget: (JLabelRangeUnit.text <--> DoubleRangeCriteriaEditor.variableUnit)
	 */
	private void connPtoP3SetTarget() {
		try {
			// Pushes the unit into the range unit label, replacing its Unit placeholder at
			// construction.
			if (!ivjConnPtoP3Aligning) {
				ivjConnPtoP3Aligning = true;
				getJLabelRangeUnit().setText(getVariableUnit());
				ivjConnPtoP3Aligning = false;
			}
		} catch (java.lang.Throwable ivjExc) {
			ivjConnPtoP3Aligning = false;
			handleException(ivjExc);
		}
	}


	/**
	 * connPtoP4SetSource: (JLabelAccuracyUnit.text <--> DoubleRangeCriteriaEditor.variableUnit)
	 */
	private void connPtoP4SetSource() {
		try {
			// Same guarded copy from the accuracy unit label, which reaches the range unit label
			// through connPtoP3SetTarget.
			if (!ivjConnPtoP4Aligning) {
				ivjConnPtoP4Aligning = true;
				setVariableUnit(getJLabelAccuracyUnit().getText());
				ivjConnPtoP4Aligning = false;
			}
		} catch (java.lang.Throwable ivjExc) {
			ivjConnPtoP4Aligning = false;
			handleException(ivjExc);
		}
	}


	/**
	 * connPtoP4SetTarget: (JLabelAccuracyUnit.text <--> DoubleRangeCriteriaEditor.variableUnit)
	 */
	private void connPtoP4SetTarget() {
		try {
			// Pushes the unit into the accuracy unit label of the value row.
			if (!ivjConnPtoP4Aligning) {
				ivjConnPtoP4Aligning = true;
				getJLabelAccuracyUnit().setText(getVariableUnit());
				ivjConnPtoP4Aligning = false;
			}
		} catch (java.lang.Throwable ivjExc) {
			ivjConnPtoP4Aligning = false;
			handleException(ivjExc);
		}
	}


	/**
	 * Shows the given title in a titled border
	 */
	public void doubleRangeCriteriaEditor_Title(String value) {

		// Replaces the whole border on each call, so a border set elsewhere is lost when the title
		// changes.
		setBorder(new javax.swing.border.TitledBorder(value));

		return;
	}


	/**
	 * Shows the given variable name in a titled border
	 */
	public void doubleRangeCriteriaEditor_VariableName(String value) {
		setBorder(new javax.swing.border.TitledBorder(value));
		return;
	}


	/**
	 * Parse a double value in the given text field
	 *
	 * @param     field  the field with the value to be parsed
	 * @param     msg additional message text used in the case of parse errors
	 * @return    the parsed value or null if the field is empty
	 * @exception EditorException thrown if the validation fails
	 */
	private Double parseDouble(JTextField field, String msg) throws EditorException {
		// Leading and trailing blanks are ignored, so a field holding only spaces counts as empty
		// and yields null, meaning no bound.
		String str = field.getText().trim();
		if (str.length() <= 0) return null;

		try {
			// Parsing is left to JDouble.Double; only a NumberFormatException from it becomes an
			// EditorException. Its message names the variable and the field, for example Please
			// enter valid value for E min, and it carries the offending field.
			return JDouble.Double(str);
		}
		catch (NumberFormatException e) {
			throw new EditorException("Please enter valid value for "+getVariableSymbol()+
				" "+msg, field);
		}
	}

	/**
	 * Constructs a double criteria from the settings of this editor and
	 * stores it in the given SearchCriteria.
	 *
	 * @exception EditorException thrown if the criteria cannot be created
	 */
	public void updateCriteria(SearchCriteria criteria) throws EditorException {
		// The cast throws ClassCastException for any other criteria type; unlike setCriteria,
		// there is no instanceof check here.
		DoubleCriteria crit = (DoubleCriteria)criteria;
		switch (mode) {
			case MODE_RANGE: {
				// Either bound may be empty and is then passed on as null, giving an open-ended
				// range; min 3 with an empty max sets min 3 and max null.
				Double min = parseDouble(getJTextFieldMin(),"min");
				Double max = parseDouble(getJTextFieldMax(),"max");
				// Order is checked only when both bounds are present: min 5 and max 3 fails with
				// the error attached to the min field, while min 3 and max 3 passes.
				if ((min != null) && (max != null)) {
					if (min > max) {
						throw new EditorException("Please enter a valid range for "+
							getVariableSymbol()+" (min <= max)", getJTextFieldMin());
					}
				}
				// The bounds are written only after every check passed, so a failed validation
				// leaves the criteria unchanged.
				crit.setMin(min);
				crit.setMax(max);
				break;
			}

			case MODE_VALUE: {
				// The accuracy is parsed even when the value is empty, so unparseable accuracy
				// text raises an error although its number would not be used.
				Double value = parseDouble(getJTextFieldValue(),"value");
				Double accuracy = parseDouble(getJTextFieldAccuracy(),"accuracy");

				Double min = null;
				Double max = null;

				// An empty value leaves both bounds null, whatever the accuracy holds.
				if (value != null) {
					double valueNum = value.doubleValue();

					if (accuracy != null) {
						double accuracyNum = accuracy.doubleValue();
						// A negative accuracy is rejected; zero passes and gives min equal to max.
						if (accuracyNum < 0) {
							throw new EditorException("Please enter a valid accuracy for "+
							getVariableSymbol()+" (>0)", getJTextFieldAccuracy());
						}
						else {
							// The accuracy is a half-width: value 10 with accuracy 0.5 gives min
							// 9.5 and max 10.5.
							min = new Double(valueNum - accuracyNum);
							max = new Double(valueNum + accuracyNum);
						}
					}
					else {
						// Without an accuracy, the value becomes an exact match, with min and max
						// both equal to it.
						max = value;
						min = value;
					}
				}
				crit.setMin(min);
				crit.setMax(max);
				break;
			}

			default:
				// Reached only when mode holds neither constant; setMode stores whatever integer
				// it is given, including one read by initialValues.
				throw new RuntimeException("Unexpected mode : " + mode);
		}
	}

	/**
	 * Return the JLabelAccuracy
	 * @return javax.swing.JLabel
	 */
	private javax.swing.JLabel getJLabelAccuracy() {
		// Created on the first call and reused afterwards; every other component getter here
		// follows the same lazy pattern.
		if (ivjJLabelAccuracy == null) {
			try {
				ivjJLabelAccuracy = new javax.swing.JLabel();
				ivjJLabelAccuracy.setName("JLabelAccuracy");
				// Sits between the value field and the accuracy field in the value row.
				ivjJLabelAccuracy.setText("+ / -");
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJLabelAccuracy;
	}

	/**
	 * Return the JLabelAccuracyUnit
	 * @return javax.swing.JLabel
	 */
	private javax.swing.JLabel getJLabelAccuracyUnit() {
		if (ivjJLabelAccuracyUnit == null) {
			try {
				ivjJLabelAccuracyUnit = new javax.swing.JLabel();
				ivjJLabelAccuracyUnit.setName("JLabelAccuracyUnit");
				// Placeholder text only; initConnections overwrites it with the variableUnit value
				// through connPtoP4SetTarget.
				ivjJLabelAccuracyUnit.setText("Unit");
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJLabelAccuracyUnit;
	}

	/**
	 * Return the JLabelEqual
	 * @return javax.swing.JLabel
	 */
	private javax.swing.JLabel getJLabelEqual() {
		if (ivjJLabelEqual == null) {
			try {
				ivjJLabelEqual = new javax.swing.JLabel();
				ivjJLabelEqual.setName("JLabelEqual");
				ivjJLabelEqual.setText("=");
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJLabelEqual;
	}

	/**
	 * Return the JLabelLessOrEqualLeft
	 * @return javax.swing.JLabel
	 */
	private javax.swing.JLabel getJLabelLessOrEqualLeft() {
		if (ivjJLabelLessOrEqualLeft == null) {
			try {
				ivjJLabelLessOrEqualLeft = new javax.swing.JLabel();
				ivjJLabelLessOrEqualLeft.setName("JLabelLessOrEqualLeft");
				// The two <= labels frame the variable label, so the range row reads min <= symbol
				// <= max unit.
				ivjJLabelLessOrEqualLeft.setText("<=");
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJLabelLessOrEqualLeft;
	}

	/**
	 * Return the JLabelLessOrEqulRight
	 * @return javax.swing.JLabel
	 */
	private javax.swing.JLabel getJLabelLessOrEqulRight() {
		if (ivjJLabelLessOrEqulRight == null) {
			try {
				ivjJLabelLessOrEqulRight = new javax.swing.JLabel();
				ivjJLabelLessOrEqulRight.setName("JLabelLessOrEqulRight");
				ivjJLabelLessOrEqulRight.setText("<=");
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJLabelLessOrEqulRight;
	}

	/**
	 * Return the JLabelRangeUnit
	 * @return javax.swing.JLabel
	 */
	private javax.swing.JLabel getJLabelRangeUnit() {
		if (ivjJLabelRangeUnit == null) {
			try {
				ivjJLabelRangeUnit = new javax.swing.JLabel();
				ivjJLabelRangeUnit.setName("JLabelRangeUnit");
				// Placeholder text; connPtoP3SetTarget replaces it with the variableUnit value
				// during initConnections.
				ivjJLabelRangeUnit.setText("Unit");
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJLabelRangeUnit;
	}

	/**
	 * Return the JLabelRangeVariable
	 * @return javax.swing.JLabel
	 */
	private javax.swing.JLabel getJLabelRangeVariable() {
		if (ivjJLabelRangeVariable == null) {
			try {
				ivjJLabelRangeVariable = new javax.swing.JLabel();
				ivjJLabelRangeVariable.setName("JLabelRangeVariable");
				// Placeholder text; connPtoP2SetTarget replaces it with the variableSymbol value
				// during initConnections.
				ivjJLabelRangeVariable.setText("Var");
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJLabelRangeVariable;
	}

	/**
	 * Return the JLabelValueVariable
	 * @return javax.swing.JLabel
	 */
	private javax.swing.JLabel getJLabelValueVariable() {
		if (ivjJLabelValueVariable == null) {
			try {
				ivjJLabelValueVariable = new javax.swing.JLabel();
				ivjJLabelValueVariable.setName("JLabelValueVariable");
				// Placeholder text; connPtoP1SetTarget replaces it with the variableSymbol value
				// during initConnections.
				ivjJLabelValueVariable.setText("Var");
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJLabelValueVariable;
	}

	/**
	 * Return the JPanelRange
	 * @return javax.swing.JPanel
	 */
	private javax.swing.JPanel getJPanelRange() {
		if (ivjJPanelRange == null) {
			try {
				ivjJPanelRange = new javax.swing.JPanel();
				ivjJPanelRange.setName("JPanelRange");
				// Columns 0 to 5 hold the min field, <=, the variable label, <=, the max field and
				// the unit label; the components are added out of column order, but GridBagLayout
				// places them by gridx.
				ivjJPanelRange.setLayout(new java.awt.GridBagLayout());

				java.awt.GridBagConstraints constraintsJTextFieldMin = new java.awt.GridBagConstraints();
				constraintsJTextFieldMin.gridx = 0; constraintsJTextFieldMin.gridy = 0;
				constraintsJTextFieldMin.fill = java.awt.GridBagConstraints.HORIZONTAL;
				// Only the two text fields get horizontal weight, so extra width goes to them
				// while the labels keep their preferred size.
				constraintsJTextFieldMin.weightx = 1.0;
				constraintsJTextFieldMin.insets = new java.awt.Insets(0, 4, 1, 4);
				// Calling getJPanelRange inside its own construction returns the panel being
				// built, because the field was already assigned above.
				getJPanelRange().add(getJTextFieldMin(), constraintsJTextFieldMin);

				java.awt.GridBagConstraints constraintsJLabelLessOrEqualLeft = new java.awt.GridBagConstraints();
				constraintsJLabelLessOrEqualLeft.gridx = 1; constraintsJLabelLessOrEqualLeft.gridy = 0;
				constraintsJLabelLessOrEqualLeft.insets = new java.awt.Insets(0, 4, 1, 4);
				getJPanelRange().add(getJLabelLessOrEqualLeft(), constraintsJLabelLessOrEqualLeft);

				java.awt.GridBagConstraints constraintsJTextFieldMax = new java.awt.GridBagConstraints();
				constraintsJTextFieldMax.gridx = 4; constraintsJTextFieldMax.gridy = 0;
				constraintsJTextFieldMax.fill = java.awt.GridBagConstraints.HORIZONTAL;
				constraintsJTextFieldMax.weightx = 1.0;
				constraintsJTextFieldMax.insets = new java.awt.Insets(0, 4, 1, 4);
				getJPanelRange().add(getJTextFieldMax(), constraintsJTextFieldMax);

				java.awt.GridBagConstraints constraintsJLabelRangeUnit = new java.awt.GridBagConstraints();
				constraintsJLabelRangeUnit.gridx = 5; constraintsJLabelRangeUnit.gridy = 0;
				constraintsJLabelRangeUnit.insets = new java.awt.Insets(0, 4, 1, 4);
				getJPanelRange().add(getJLabelRangeUnit(), constraintsJLabelRangeUnit);

				java.awt.GridBagConstraints constraintsJLabelRangeVariable = new java.awt.GridBagConstraints();
				constraintsJLabelRangeVariable.gridx = 2; constraintsJLabelRangeVariable.gridy = 0;
				constraintsJLabelRangeVariable.insets = new java.awt.Insets(0, 4, 1, 4);
				getJPanelRange().add(getJLabelRangeVariable(), constraintsJLabelRangeVariable);

				java.awt.GridBagConstraints constraintsJLabelLessOrEqulRight = new java.awt.GridBagConstraints();
				constraintsJLabelLessOrEqulRight.gridx = 3; constraintsJLabelLessOrEqulRight.gridy = 0;
				constraintsJLabelLessOrEqulRight.insets = new java.awt.Insets(0, 4, 1, 4);
				getJPanelRange().add(getJLabelLessOrEqulRight(), constraintsJLabelLessOrEqulRight);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJPanelRange;
	}

	/**
	 * Return the JPanelValue
	 * @return javax.swing.JPanel
	 */
	private javax.swing.JPanel getJPanelValue() {
		if (ivjJPanelValue == null) {
			try {
				ivjJPanelValue = new javax.swing.JPanel();
				ivjJPanelValue.setName("JPanelValue");
				// Columns 0 to 5 hold the variable label, =, the value field, the +/- label, the
				// accuracy field and the unit label, so the row reads symbol = value +/- accuracy
				// unit.
				ivjJPanelValue.setLayout(new java.awt.GridBagLayout());

				java.awt.GridBagConstraints constraintsJLabelEqual = new java.awt.GridBagConstraints();
				constraintsJLabelEqual.gridx = 1; constraintsJLabelEqual.gridy = 0;
				// These insets pad one pixel above the row, while the range row pads one pixel
				// below, leaving a gap between the two rows.
				constraintsJLabelEqual.insets = new java.awt.Insets(1, 4, 0, 4);
				getJPanelValue().add(getJLabelEqual(), constraintsJLabelEqual);

				java.awt.GridBagConstraints constraintsJTextFieldValue = new java.awt.GridBagConstraints();
				constraintsJTextFieldValue.gridx = 2; constraintsJTextFieldValue.gridy = 0;
				constraintsJTextFieldValue.fill = java.awt.GridBagConstraints.HORIZONTAL;
				constraintsJTextFieldValue.weightx = 1.0;
				constraintsJTextFieldValue.insets = new java.awt.Insets(1, 4, 0, 4);
				getJPanelValue().add(getJTextFieldValue(), constraintsJTextFieldValue);

				java.awt.GridBagConstraints constraintsJLabelAccuracy = new java.awt.GridBagConstraints();
				constraintsJLabelAccuracy.gridx = 3; constraintsJLabelAccuracy.gridy = 0;
				constraintsJLabelAccuracy.insets = new java.awt.Insets(1, 4, 0, 4);
				getJPanelValue().add(getJLabelAccuracy(), constraintsJLabelAccuracy);

				java.awt.GridBagConstraints constraintsJTextFieldAccuracy = new java.awt.GridBagConstraints();
				constraintsJTextFieldAccuracy.gridx = 4; constraintsJTextFieldAccuracy.gridy = 0;
				constraintsJTextFieldAccuracy.fill = java.awt.GridBagConstraints.HORIZONTAL;
				constraintsJTextFieldAccuracy.weightx = 1.0;
				constraintsJTextFieldAccuracy.insets = new java.awt.Insets(1, 4, 0, 4);
				getJPanelValue().add(getJTextFieldAccuracy(), constraintsJTextFieldAccuracy);

				java.awt.GridBagConstraints constraintsJLabelAccuracyUnit = new java.awt.GridBagConstraints();
				constraintsJLabelAccuracyUnit.gridx = 5; constraintsJLabelAccuracyUnit.gridy = 0;
				constraintsJLabelAccuracyUnit.insets = new java.awt.Insets(1, 4, 0, 4);
				getJPanelValue().add(getJLabelAccuracyUnit(), constraintsJLabelAccuracyUnit);

				java.awt.GridBagConstraints constraintsJLabelValueVariable = new java.awt.GridBagConstraints();
				constraintsJLabelValueVariable.gridx = 0; constraintsJLabelValueVariable.gridy = 0;
				constraintsJLabelValueVariable.insets = new java.awt.Insets(1, 4, 0, 4);
				getJPanelValue().add(getJLabelValueVariable(), constraintsJLabelValueVariable);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJPanelValue;
	}

	/**
	 * Return the JRadioButtonModeRange
	 * @return javax.swing.JRadioButton
	 */
	private javax.swing.JRadioButton getJRadioButtonModeRange() {
		if (ivjJRadioButtonModeRange == null) {
			try {
				// No ButtonGroup joins the two radio buttons; setMode keeps them exclusive by
				// selecting one and clearing the other.
				ivjJRadioButtonModeRange = new javax.swing.JRadioButton();
				ivjJRadioButtonModeRange.setName("JRadioButtonModeRange");
				ivjJRadioButtonModeRange.setText("range :");
				ivjJRadioButtonModeRange.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJRadioButtonModeRange;
	}

	/**
	 * Return the JRadioButtonModeValue
	 * @return javax.swing.JRadioButton
	 */
	private javax.swing.JRadioButton getJRadioButtonModeValue() {
		if (ivjJRadioButtonModeValue == null) {
			try {
				ivjJRadioButtonModeValue = new javax.swing.JRadioButton();
				ivjJRadioButtonModeValue.setName("JRadioButtonModeValue");
				ivjJRadioButtonModeValue.setText("value :");
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJRadioButtonModeValue;
	}

	/**
	 * Return the JTextFieldAccuracy
	 * @return javax.swing.JTextField
	 */
	private javax.swing.JTextField getJTextFieldAccuracy() {
		if (ivjJTextFieldAccuracy == null) {
			try {
				ivjJTextFieldAccuracy = new javax.swing.JTextField();
				ivjJTextFieldAccuracy.setName("JTextFieldAccuracy");
				// Eight columns sets the preferred width; the weightx in the row panels lets the
				// field grow beyond it.
				ivjJTextFieldAccuracy.setColumns(8);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJTextFieldAccuracy;
	}

	/**
	 * Return the JTextFieldMax
	 * @return javax.swing.JTextField
	 */
	private javax.swing.JTextField getJTextFieldMax() {
		if (ivjJTextFieldMax == null) {
			try {
				ivjJTextFieldMax = new javax.swing.JTextField();
				ivjJTextFieldMax.setName("JTextFieldMax");
				ivjJTextFieldMax.setColumns(8);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJTextFieldMax;
	}

	/**
	 * Return the JTextFieldMin
	 * @return javax.swing.JTextField
	 */
	private javax.swing.JTextField getJTextFieldMin() {
		if (ivjJTextFieldMin == null) {
			try {
				ivjJTextFieldMin = new javax.swing.JTextField();
				ivjJTextFieldMin.setName("JTextFieldMin");
				ivjJTextFieldMin.setColumns(8);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJTextFieldMin;
	}

	/**
	 * Return the JTextFieldValue
	 * @return javax.swing.JTextField
	 */
	private javax.swing.JTextField getJTextFieldValue() {
		if (ivjJTextFieldValue == null) {
			try {
				ivjJTextFieldValue = new javax.swing.JTextField();
				ivjJTextFieldValue.setName("JTextFieldValue");
				ivjJTextFieldValue.setColumns(8);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJTextFieldValue;
	}

	/**
	 * Returns the title
	 *
	 * @return the title
	 */
	public String getTitle() {
		return fieldTitle;
	}

	/**
	 * Returns the symbol of the numerical variable to which the criteria refers
	 *
	 * @return    the variable symbol
	 */
	public String getVariableSymbol() {
		// Used in every validation message that updateCriteria and parseDouble build.
		return fieldVariableSymbol;
	}

	/**
	 * Returns the unit of the numerical variable to which the criteria refers
	 *
	 * @return    the variable unit
	 */
	public String getVariableUnit() {
		return fieldVariableUnit;
	}

	/**
	 * Passes the exception to the application error handler.
	 * @param exception java.lang.Throwable
	 */
	private void handleException(Throwable exception) {
		// Every component getter, connection method and initialize send caught Throwables here, so
		// those failures are reported rather than thrown to the caller.
		JanisErrorHandler.catchError(exception);
	}

	/**
	 * Connections
	 */
	private void initConnections() throws java.lang.Exception {
		// One ivjEventHandler receives all events and tells them apart by source and property
		// name; setMode relies on it being this same instance when it removes and re-adds the item
		// listener.
		getJRadioButtonModeRange().addItemListener(ivjEventHandler);
		getJRadioButtonModeValue().addItemListener(ivjEventHandler);
		getJTextFieldMin().addFocusListener(ivjEventHandler);
		getJTextFieldMax().addFocusListener(ivjEventHandler);
		getJTextFieldValue().addFocusListener(ivjEventHandler);
		getJTextFieldAccuracy().addFocusListener(ivjEventHandler);
		// Listening to the panel's own property changes is what turns setTitle, setVariableSymbol
		// and setVariableUnit into border and label updates.
		this.addPropertyChangeListener(ivjEventHandler);
		getJLabelValueVariable().addPropertyChangeListener(ivjEventHandler);
		getJLabelRangeVariable().addPropertyChangeListener(ivjEventHandler);
		getJLabelRangeUnit().addPropertyChangeListener(ivjEventHandler);
		getJLabelAccuracyUnit().addPropertyChangeListener(ivjEventHandler);
		// Pushes the current symbol and unit into the four labels; both properties are still empty
		// here, so the labels start blank instead of showing Var and Unit.
		connPtoP1SetTarget();
		connPtoP2SetTarget();
		connPtoP3SetTarget();
		connPtoP4SetTarget();
	}
	/**
	 * Builds the layout and connections and selects the range mode
	 */
	private void initialize () {
		try {
			setName("DoubleEditor");
			setLayout(new java.awt.GridBagLayout());
			// Starting size, which main uses to size its test frame.
			setSize(292, 47);

			java.awt.GridBagConstraints constraintsJRadioButtonModeRange = new java.awt.GridBagConstraints();
			constraintsJRadioButtonModeRange.gridx = 0; constraintsJRadioButtonModeRange.gridy = 0;
			constraintsJRadioButtonModeRange.insets = new java.awt.Insets(0, 4, 0, 0);
			add(getJRadioButtonModeRange(), constraintsJRadioButtonModeRange);

			java.awt.GridBagConstraints constraintsJRadioButtonModeValue = new java.awt.GridBagConstraints();
			constraintsJRadioButtonModeValue.gridx = 0; constraintsJRadioButtonModeValue.gridy = 1;
			constraintsJRadioButtonModeValue.insets = new java.awt.Insets(0, 4, 0, 0);
			add(getJRadioButtonModeValue(), constraintsJRadioButtonModeValue);

			java.awt.GridBagConstraints constraintsJPanelRange = new java.awt.GridBagConstraints();
			constraintsJPanelRange.gridx = 1; constraintsJPanelRange.gridy = 0;
			constraintsJPanelRange.fill = java.awt.GridBagConstraints.HORIZONTAL;
			constraintsJPanelRange.weightx = 1.0;
			constraintsJPanelRange.weighty = 1.0;
			add(getJPanelRange(), constraintsJPanelRange);

			java.awt.GridBagConstraints constraintsJPanelValue = new java.awt.GridBagConstraints();
			constraintsJPanelValue.gridx = 1; constraintsJPanelValue.gridy = 1;
			constraintsJPanelValue.fill = java.awt.GridBagConstraints.HORIZONTAL;
			constraintsJPanelValue.weightx = 1.0;
			constraintsJPanelValue.weighty = 1.0;
			add(getJPanelValue(), constraintsJPanelValue);
			// If any step above throws, the remaining adds and initConnections are skipped, but
			// the setMode call below still runs because it sits outside the try.
			initConnections();
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
		// Leaves range mode active at construction: range labels enabled, value labels disabled
		// and the range button selected.
		setMode(MODE_RANGE);
	}

	/**
	 * Restores the last settings
	 * @param     keyRoot   the settings key root (e.g. appname.dialog.xxx)
	 */
	public void initialValues(String keyRoot) {
		// The mode is restored only when a value was stored, so a first run keeps range mode; it
		// is applied through setMode so buttons and labels follow.
		if (Settings.hasValue(keyRoot + KEY_MODE)) {
			setMode(Settings.getInt(keyRoot + KEY_MODE));
		}

		// Field texts are restored under the same suffixes saveValues writes, so both methods must
		// be given the same key root.
		Settings.restoreJTextField(keyRoot + KEY_MIN, getJTextFieldMin());
		Settings.restoreJTextField(keyRoot + KEY_MAX, getJTextFieldMax());
		Settings.restoreJTextField(keyRoot + KEY_VALUE, getJTextFieldValue());
		Settings.restoreJTextField(keyRoot + KEY_DELTA, getJTextFieldAccuracy());
	}

	/**
	 * Switches to range mode when the range button gets selected, else to value mode
	 */
	public void jRadioButtonModeRange_ItemStateChanged(ItemEvent itemEvent) {
		// Without a button group, a user can click the selected range button to clear it; the
		// DESELECTED event then switches to value mode, so one mode stays active.
		if (itemEvent.getStateChange() == ItemEvent.SELECTED) {
			setMode(MODE_RANGE);
		}
		else {
			setMode(MODE_VALUE);
		}
		return;
	}

	/**
	 * Switches to value mode when the value button gets selected, else to range mode
	 */
	public void jRadioButtonModeValue_ItemStateChanged(ItemEvent itemEvent) {
		// Mirror of the range handler: deselecting the value button falls back to range mode.
		if (itemEvent.getStateChange() == ItemEvent.SELECTED) {
			setMode(MODE_VALUE);
		}
		else {
			setMode(MODE_RANGE);
		}
		return;
	}

	/**
	 * Switches to value mode
	 */
	public void jTextFieldAccuracy_FocusGained(FocusEvent focusEvent) {
		// Focusing a field of the inactive row switches to that row, so clicking into it selects
		// its mode without a button click.
		setMode(MODE_VALUE);
		return;
	}

	/**
	 * Switches to range mode
	 */
	public void jTextFieldMax_FocusGained(FocusEvent focusEvent) {
		// Entering either bound field activates range mode, as the min field does below.
		setMode(MODE_RANGE);
		return;
	}

	/**
	 * Switches to range mode
	 */
	public void jTextFieldMin_FocusGained(FocusEvent focusEvent) {
		setMode(MODE_RANGE);
		return;
	}

	/**
	 * Switches to value mode
	 */
	public void jTextFieldValue_FocusGained(FocusEvent focusEvent) {
		setMode(MODE_VALUE);
		return;
	}

	/**
	 * Main entry point - used for testing.
	 * @param   args the command line arguments
	 */
	public static void main(java.lang.String[] args) {
		try {
			// Stand-alone test frame showing the editor with sample symbol E and unit eV.
			javax.swing.JFrame frame = new javax.swing.JFrame();
			DoubleRangeCriteriaEditor aDoubleEditor;
			aDoubleEditor = new DoubleRangeCriteriaEditor();
			aDoubleEditor.setVariableSymbol("E");
			aDoubleEditor.setVariableUnit("eV");

			frame.setContentPane(aDoubleEditor);
			// Starts from the panel's size of 292 by 47 and then enlarges the frame by its insets
			// so the content area keeps that size.
			frame.setSize(aDoubleEditor.getSize());
			frame.addWindowListener(new java.awt.event.WindowAdapter() {
				public void windowClosing(java.awt.event.WindowEvent e) {
					// Exits the JVM when the test window closes.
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

	/**
	 * Resets the editor. All values are cleared.
	 *
	 */
	public void reset() {
		// Clears all four fields but keeps the current mode and the enabled state of the labels.
		getJTextFieldValue().setText("");
		getJTextFieldAccuracy().setText("");
		getJTextFieldMin().setText("");
		getJTextFieldMax().setText("");
	}

	/**
	 * Saves the current settings
	 *
	 * @param     keyRoot   the settings key root (e.g. appname.dialog.xxx)
	 */
	public void saveValues(String keyRoot) {
		// The mode is stored as its integer constant, 1 for range and 2 for value, which
		// initialValues hands back to setMode.
		Settings.setInt(keyRoot + KEY_MODE, mode);
		Settings.storeJTextField(keyRoot + KEY_MIN, getJTextFieldMin());
		Settings.storeJTextField(keyRoot + KEY_MAX, getJTextFieldMax());
		Settings.storeJTextField(keyRoot + KEY_VALUE, getJTextFieldValue());
		Settings.storeJTextField(keyRoot + KEY_DELTA, getJTextFieldAccuracy());
	}

	/**
	 * Sets the criteria of the editor. The criteria is assumed to be a double
	 * criteria
	 *
	 * @param criteria
	 */
	public void setCriteria(SearchCriteria criteria) {

		// A null criteria leaves the fields as they are.
		if (criteria == null) return;

		if (criteria instanceof DoubleCriteria) {
			setDoubleCriteria((DoubleCriteria)criteria);
		}
		else {
			// Other criteria types are only logged; the fields are not changed.
			logger.warn("Unexpected class : " + criteria);
		}
	}

	/**
	 * Sets the criteria of the editor.
	 *
	 * @param criteria
	 */
	public void setDoubleCriteria(DoubleCriteria criteria) {
		// Fills only the fields of the current mode and does not switch mode; the other row keeps
		// its old text.
		switch (mode) {
			case MODE_RANGE:
				// A null bound leaves its field text as it was rather than clearing it, so earlier
				// input stays visible unless reset ran before.
				if (criteria.getMin() != null)
					getJTextFieldMin().setText(criteria.getMin().toString());
				if (criteria.getMax() != null)
					getJTextFieldMax().setText(criteria.getMax().toString());
				break;

			case MODE_VALUE:
				// Needs both bounds; with only one of them, the value row is left untouched.
				if ((criteria.getMin() != null) && (criteria.getMax() != null)) {
					// Inverse of the value mode in updateCriteria: min 9.5 and max 10.5 give value
					// 10.0 and accuracy 0.5, and min equal to max gives accuracy 0.0.
					double value = (criteria.getMin() + criteria.getMax()) / 2;
					double delta = (criteria.getMax() - criteria.getMin()) / 2;
					getJTextFieldValue().setText(Double.toString(value));
					getJTextFieldAccuracy().setText(Double.toString(delta));
				}
				break;

			default:
				// As in updateCriteria, any mode other than the two constants ends here.
				throw new RuntimeException("Unexpected mode : " + mode);
		}
	}

	/**
	 * Enables/disables this criteria editor.
	 *
	 */
	public void setEnabledCriteriaEditor(boolean val) {

		// Disabling greys out the labels of both rows.
		if (!val) {
				setEnabledRange(false);
				setEnabledValue(false);
		}
		else {
			// On enabling, only the labels of the active row are enabled; the switch has no
			// default, so any other mode value leaves the labels as they were.
			switch (mode) {
				case MODE_RANGE:
					setEnabledValue(false);
					setEnabledRange(true);
					break;
				case MODE_VALUE:
					setEnabledValue(true);
					setEnabledRange(false);
					break;
			}
		}
		// The radio buttons and all four text fields follow val regardless of mode, so the fields
		// of the inactive row stay editable and focusing one switches mode.
		getJRadioButtonModeRange().setEnabled(val);
		getJRadioButtonModeValue().setEnabled(val);
		getJTextFieldAccuracy().setEnabled(val);
		getJTextFieldMax().setEnabled(val);
		getJTextFieldMin().setEnabled(val);
		getJTextFieldValue().setEnabled(val);
	}

	/**
	 * Enables/disables the min-max selection labels
	 *
	 * @param	val	the new state
	 */
	private void setEnabledRange(boolean val) {
		// Only labels change here; the min and max fields stay enabled so that focusing them can
		// switch back to range mode.
		getJLabelRangeVariable().setEnabled(val);
		getJLabelLessOrEqualLeft().setEnabled(val);
		getJLabelLessOrEqulRight().setEnabled(val);
		getJLabelRangeUnit().setEnabled(val);
	}

	/**
	 * Enables/disables the value selection labels
	 *
	 * @param	val	the new state
	 */
	private void setEnabledValue(boolean val) {
		// Only labels change here; the value and accuracy fields stay enabled so that focusing
		// them can switch to value mode.
		getJLabelValueVariable().setEnabled(val);
		getJLabelEqual().setEnabled(val);
		getJLabelAccuracy().setEnabled(val);
		getJLabelAccuracyUnit().setEnabled(val);
	}

	/**
	 * Sets the editor mode
	 * MODE_RANGE - for min-max entry
	 * MODE_VALUE - for entry of value & accuracy
	 *
	 * @param	m	the mode
	 */
	private void setMode(int m) {
		// Returns early for the current mode, so focus events on fields of the active row do not
		// redo the button and label updates.
		if (m == mode) return;

		// detach the listener so that selecting the buttons here does not trigger another mode change
		getJRadioButtonModeRange().removeItemListener(ivjEventHandler);
		getJRadioButtonModeValue().removeItemListener(ivjEventHandler);

		// A value other than the two constants matches no case, so labels and buttons stay
		// unchanged while mode is still assigned below.
		switch (m) {
			case MODE_RANGE:
				setEnabledValue(false);
				setEnabledRange(true);
				getJRadioButtonModeValue().setSelected(false);
				getJRadioButtonModeRange().setSelected(true);
				break;
			case MODE_VALUE:
				setEnabledValue(true);
				setEnabledRange(false);
				getJRadioButtonModeValue().setSelected(true);
				getJRadioButtonModeRange().setSelected(false);
				break;
		}
		// The item events fired by setSelected above were delivered synchronously while the
		// listener was detached, so re-adding it here does not replay them.
		getJRadioButtonModeRange().addItemListener(ivjEventHandler);
		getJRadioButtonModeValue().addItemListener(ivjEventHandler);
		// mode is assigned last, so it still holds the previous value during the updates above.
		mode = m;
	}

	/**
	 * Sets the title of this criteria editor
	 *
	 * @param title
	 */
	public void setTitle(String title) {
		String oldValue = fieldTitle;
		fieldTitle = title;
		// firePropertyChange sends nothing when the old and new titles are equal and non-null, so
		// setting the same title again does not rebuild the border.
		firePropertyChange("title", oldValue, title);
	}

	/**
	 * Sets/resets the variable symbol
	 *
	 * @param variableSymbol	the new variable symbol
	 */
	public void setVariableSymbol(String variableSymbol) {
		String oldValue = fieldVariableSymbol;
		fieldVariableSymbol = variableSymbol;
		// The variableSymbol event reaches connPtoP1SetTarget and connPtoP2SetTarget, which copy
		// the symbol into both variable labels.
		firePropertyChange("variableSymbol", oldValue, variableSymbol);
	}

	/**
	 * Sets/resets the variable unit name
	 *
	 * @param variableUnit	the new variable unit name
	 */
	public void setVariableUnit(String variableUnit) {
		String oldValue = fieldVariableUnit;
		fieldVariableUnit = variableUnit;
		// The variableUnit event updates the range unit and accuracy unit labels through
		// connPtoP3SetTarget and connPtoP4SetTarget.
		firePropertyChange("variableUnit", oldValue, variableUnit);
	}


	/**
	 * Single listener for all wiring in this editor; each callback compares the event source with
	 * the component getters to pick the connection method.
	 */
	class IvjEventHandler implements java.awt.event.FocusListener, java.awt.event.ItemListener, java.beans.PropertyChangeListener {
		public void focusGained(java.awt.event.FocusEvent e) {
			// Each focus source matches at most one of these independent checks, so one focus gain
			// triggers one mode change at most.
			if (e.getSource() == DoubleRangeCriteriaEditor.this.getJTextFieldMin()) 
				connEtoC3(e);
			if (e.getSource() == DoubleRangeCriteriaEditor.this.getJTextFieldMax()) 
				connEtoC4(e);
			if (e.getSource() == DoubleRangeCriteriaEditor.this.getJTextFieldValue()) 
				connEtoC5(e);
			if (e.getSource() == DoubleRangeCriteriaEditor.this.getJTextFieldAccuracy()) 
				connEtoC6(e);
		};
		/**
		 * Losing focus has no effect; mode changes only on focus gain or button toggles.
		 */
		public void focusLost(java.awt.event.FocusEvent e) {};
		public void itemStateChanged(java.awt.event.ItemEvent e) {
			if (e.getSource() == DoubleRangeCriteriaEditor.this.getJRadioButtonModeRange()) 
				connEtoC1(e);
			if (e.getSource() == DoubleRangeCriteriaEditor.this.getJRadioButtonModeValue()) 
				connEtoC2(e);
		};
		public void propertyChange(java.beans.PropertyChangeEvent evt) {
			// A variableSymbol change triggers both symbol targets, first the value row label and
			// then the range row label; the unit checks below pair up the same way.
			if (evt.getSource() == DoubleRangeCriteriaEditor.this && (evt.getPropertyName().equals("variableSymbol"))) 
				connPtoP1SetTarget();
			if (evt.getSource() == DoubleRangeCriteriaEditor.this.getJLabelValueVariable() && (evt.getPropertyName().equals("text"))) 
				connPtoP1SetSource();
			if (evt.getSource() == DoubleRangeCriteriaEditor.this && (evt.getPropertyName().equals("variableSymbol"))) 
				connPtoP2SetTarget();
			if (evt.getSource() == DoubleRangeCriteriaEditor.this.getJLabelRangeVariable() && (evt.getPropertyName().equals("text"))) 
				connPtoP2SetSource();
			if (evt.getSource() == DoubleRangeCriteriaEditor.this && (evt.getPropertyName().equals("variableUnit"))) 
				connPtoP3SetTarget();
			if (evt.getSource() == DoubleRangeCriteriaEditor.this.getJLabelRangeUnit() && (evt.getPropertyName().equals("text"))) 
				connPtoP3SetSource();
			if (evt.getSource() == DoubleRangeCriteriaEditor.this && (evt.getPropertyName().equals("variableUnit"))) 
				connPtoP4SetTarget();
			if (evt.getSource() == DoubleRangeCriteriaEditor.this.getJLabelAccuracyUnit() && (evt.getPropertyName().equals("text"))) 
				connPtoP4SetSource();
			// A title change on the panel itself is routed through connEtoC7 to rebuild the titled
			// border.
			if (evt.getSource() == DoubleRangeCriteriaEditor.this && (evt.getPropertyName().equals("title"))) 
				connEtoC7(evt);
		};
	}
}
