package janus.gui.viewer.plot.settings.dialog;

import janus.JanisErrorHandler;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DecimalFormat;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.brametro.tools.JComponentTestBench;

/**
 * This class is used to choose properties relative to labels of tics.
 * It handles the following properties :
 * <ul>
 * <li><code>selectedDisplayUnit</code> : where unit should be
 * displayed. See {@link #setSelectedDisplayUnit(int)} for details.</li>
 * <li><code>selectedPattern</code> : pattern used to display labels of tics
 * </li>
 * <li><code>selectedUnitPrefix</code> : where to display the prefixes of
 * the units
 * </li>
 * <li><code>selectedSpacing</code> : spacing between two labels of tics
 * </li>
 * </ul>
 */
public class JTicsLabelsChooser extends JPanel {
  // VARIABLES GRAPHIQUES
  private JLabel jLabelDisplayUnit;
  private JRadioButton jRadioDisplayAxis;
  private JRadioButton jRadioDisplayTics;
  private ButtonGroup buttonGroupDisplay;
  private JLabel jLabelPattern;
  private JLabel jLabelUnitPrefix;
  private JComboBox jComboPattern;
  private JComboBox jComboUnitPrefix;
  private JLabel jLabelSpacing;
  private JTextField jTextFieldSpacing;
  
  // VARIABLES UTILISATEUR
  /**
   * Current pattern
   */
  private String selectedPattern;

  /**
   * Where unit should be displayed : 1 for the axis label,
   * 2 for the tics labels.
   */
  private int selectedDisplayUnit;

  /**
   * In which tics label the prefix of the units should be displayed.
   */
  private int selectedUnitPrefix;
  
  /**
   * Spacing between two tics labels
   */
  private int selectedSpacing;

  /**
   * List of patterns
   */
  private static PatternItem[] patternItems = new PatternItem[] {
    new PatternItem("default", "#0.#####;0.#####E0"),
    new PatternItem("scientific", "0.#####E0"),
    new PatternItem("engineering", "##0.#####E0")
  };

  /**
   * List of unit prefix choices
   */
  private static UnitPrefixItem[] unitPrefixItems = new UnitPrefixItem[] {
    new UnitPrefixItem("no prefix", 1),
    new UnitPrefixItem("smallest prefix", 2),
    new UnitPrefixItem("best prefix", 4),
    new UnitPrefixItem("greatest prefix", 3)
  };
  
  // CLASSE EVENTS
  private EventHandler eventHandler = new EventHandler();
  
  /**
   * Creates a new instance.
   */
  public JTicsLabelsChooser() {
    // The selected properties start as 0 or null and do not match any radio button or combo item
    // until a setter is called with a different value.
    initialize();
  }

  /**
   * Runs a test program.
   */
  public static void main(String[] args) {
    // This is a manual test harness. Each button calls the named setter with the given argument
    // through the test bench.
    try {
      // Sets look & feel
      UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
      JTicsLabelsChooser jTicsLabelsChooser = new JTicsLabelsChooser();
      JComponentTestBench bench = new JComponentTestBench(jTicsLabelsChooser);
      bench.addButton("setSelectedDisplayUnit(axis)", "setSelectedDisplayUnit", Integer.TYPE, new Integer(1));
      bench.addButton("setSelectedDisplayUnit(tics)", "setSelectedDisplayUnit", Integer.TYPE, new Integer(2));
      String[] patterns = new String[] { "0.#", "##0.#####E0", "0.#####E0"};
      for (int i = 0 ; i < patterns.length ; i++) {
        String pattern = patterns[i];
        bench.addButton("setSelectedPattern("+pattern+")", "setSelectedPattern", String.class, pattern);
      }
      bench.addButton("setSelectedUnitPrefix(no)", 
          "setSelectedUnitPrefix", Integer.TYPE, new Integer(1));
      bench.addButton("setSelectedUnitPrefix(best)"
          , "setSelectedUnitPrefix", Integer.TYPE, new Integer(4));
      bench.addButton("setSelectedUnitPrefix(smallest)"
          , "setSelectedUnitPrefix", Integer.TYPE, new Integer(2));
      bench.addButton("setSelectedUnitPrefix(greatest)"
          , "setSelectedUnitPrefix", Integer.TYPE, new Integer(3));
      bench.go();
    } catch (Throwable exception) {
      exception.printStackTrace(System.out);
    }
  }
  
  /**
   * Handles error when an exception has occurred in initializing the component
   */
  private void handleException(Throwable t) {
    JanisErrorHandler.catchError(t);
  }
  
  /**
   * Called by constructor
   */
  private void initialize() {
    // Any failure while building the panel goes to the error handler, and the constructor still
    // returns a possibly incomplete panel.
    try {
      // Initialise le pannel
      setLayout(new GridBagLayout());
      GridBagConstraints gbc;
      gbc = new GridBagConstraints();
      gbc.gridx = 0;
      gbc.gridy = 0;
      gbc.fill = GridBagConstraints.NONE;
      gbc.anchor = GridBagConstraints.EAST;
      gbc.insets = new Insets(5, 5, 2, 5);
      add(getJLabelDisplayUnit(), gbc);
      gbc = new GridBagConstraints();
      gbc.gridx = 1;
      gbc.gridy = 0;
      gbc.fill = GridBagConstraints.NONE;
      gbc.anchor = GridBagConstraints.WEST;
      gbc.insets = new Insets(5, 5, 2, 5);
      add(getJRadioButtonAxis(), gbc);
      gbc = new GridBagConstraints();
      gbc.gridx = 1;
      gbc.gridy = 1;
      gbc.fill = GridBagConstraints.NONE;
      gbc.anchor = GridBagConstraints.WEST;
      gbc.insets = new Insets(2, 5, 5, 5);
      add(getJRadioButtonTics(), gbc);
      gbc = new GridBagConstraints();
      gbc.gridx = 0;
      gbc.gridy = 2;
      gbc.fill = GridBagConstraints.VERTICAL;
      gbc.anchor = GridBagConstraints.EAST;
      gbc.insets = new Insets(5, 5, 5, 5);
      add(getJLabelPattern(), gbc);
      gbc = new GridBagConstraints();
      gbc.gridx = 1;
      gbc.gridy = 2;
      gbc.fill = GridBagConstraints.BOTH;
      gbc.anchor = GridBagConstraints.WEST;
      gbc.insets = new Insets(5, 5, 5, 5);
      add(getJComboPattern(), gbc);
      gbc = new GridBagConstraints();
      gbc.gridx = 0;
      gbc.gridy = 3;
      gbc.fill = GridBagConstraints.VERTICAL;
      gbc.anchor = GridBagConstraints.EAST;
      gbc.insets = new Insets(5, 5, 5, 5);
      add(getJLabelUnitPrefix(), gbc);
      gbc = new GridBagConstraints();
      gbc.gridx = 1;
      gbc.gridy = 3;
      gbc.fill = GridBagConstraints.BOTH;
      gbc.anchor = GridBagConstraints.WEST;
      gbc.insets = new Insets(5, 5, 5, 5);
      add(getJComboUnitPrefix(), gbc);
      gbc = new GridBagConstraints();
      gbc.gridx = 0;
      gbc.gridy = 4;
      gbc.fill = GridBagConstraints.NONE;
      gbc.anchor = GridBagConstraints.EAST;
      gbc.insets = new Insets(2, 10, 10, 5);
      add(getJLabelSpacing(), gbc);
      gbc = new GridBagConstraints();
      gbc.gridx = 1;
      gbc.gridy = 4;
      gbc.fill = GridBagConstraints.NONE;
      gbc.anchor = GridBagConstraints.WEST;
      gbc.insets = new Insets(2, 5, 10, 10);
      add(getJTextFieldSpacing(), gbc);
      // Listeners are attached only after every widget exists, because the handler reaches them
      // through the getters.
      initConnections();
    } catch (java.lang.Throwable t) {
      // Handles error
      handleException(t);
    }
  }

  /**
   * Initializes connections.
   */
  private void initConnections() {
    // Button
    getJRadioButtonAxis().addItemListener(eventHandler);
    getJRadioButtonTics().addItemListener(eventHandler);
    getJComboPattern().addItemListener(eventHandler);
    getJComboUnitPrefix().addItemListener(eventHandler);
    getJTextFieldSpacing().getDocument().addDocumentListener(eventHandler);
    
    // The panel listens to its own property changes, so a setter called from outside is reflected
    // in the widgets.
    addPropertyChangeListener(eventHandler);
  }
  
  private JLabel getJLabelDisplayUnit() {
    if (jLabelDisplayUnit == null) {
      jLabelDisplayUnit = new JLabel("Units :");
    }
    return jLabelDisplayUnit;
  }
  
  private JRadioButton getJRadioButtonAxis() {
    if (jRadioDisplayAxis == null) {
      jRadioDisplayAxis = new JRadioButton("in axis label");
      // Each radio button is created once and joins the shared group at that time, which makes the
      // two buttons mutually exclusive.
      getButtonGroupDisplay().add(jRadioDisplayAxis);
    }
    return jRadioDisplayAxis;
  }

  private JRadioButton getJRadioButtonTics() {
    if (jRadioDisplayTics == null) {
      jRadioDisplayTics = new JRadioButton("in ticks labels");
      getButtonGroupDisplay().add(jRadioDisplayTics);
    }
    return jRadioDisplayTics;
  }

  private ButtonGroup getButtonGroupDisplay() {
    if (buttonGroupDisplay == null) {
      buttonGroupDisplay = new ButtonGroup();
    }
    return buttonGroupDisplay;
  }
    
  private JComboBox getJComboPattern() {
    if (jComboPattern == null) {
      jComboPattern = new JComboBox(patternItems);
      // The visible row count leaves room for patterns typed by the user, which can be selected
      // from code and then appear beyond the three predefined ones.
      jComboPattern.setMaximumRowCount(6);
      jComboPattern.setEditable(true);
    }
    return jComboPattern;
  }

  private JComboBox getJComboUnitPrefix() {
    if (jComboUnitPrefix == null) {
      jComboUnitPrefix = new JComboBox(unitPrefixItems);
      // The visible row count is sized to the initial entries. Codes added later make the list
      // scroll.
      jComboUnitPrefix.setMaximumRowCount(unitPrefixItems.length);
    }
    return jComboUnitPrefix;
  }

  private JLabel getJLabelPattern() {
    if (jLabelPattern == null) {
      jLabelPattern = new JLabel("Format :");
    }
    return jLabelPattern;
  }

  private JLabel getJLabelUnitPrefix() {
    if (jLabelUnitPrefix == null) {
      jLabelUnitPrefix = new JLabel("Prefixes :");
    }
    return jLabelUnitPrefix;
  }

  private JLabel getJLabelSpacing() {
    if (jLabelSpacing == null) {
      jLabelSpacing = new JLabel("Spacing :");
      jLabelSpacing.setHorizontalAlignment(SwingConstants.RIGHT);
    }
    return jLabelSpacing;
  }

  private JTextField getJTextFieldSpacing() {
    if (jTextFieldSpacing == null) {
      jTextFieldSpacing = new JTextField();
      jTextFieldSpacing.setColumns(4);
    }
    return jTextFieldSpacing;
  }
  
  /**
   * Set enabled state. Also changes the enabled state of inner components.
   */
  public void setEnabled(boolean enabled) {
    // The panel's own flag does not propagate to child components in Swing, so every child is set
    // explicitly.
    super.setEnabled(enabled); 
    getJLabelDisplayUnit().setEnabled(enabled);
    getJRadioButtonAxis().setEnabled(enabled);
    getJRadioButtonTics().setEnabled(enabled);
    getJLabelPattern().setEnabled(enabled);
    getJLabelUnitPrefix().setEnabled(enabled);
    getJComboPattern().setEnabled(enabled);
    getJComboUnitPrefix().setEnabled(enabled);
    getJLabelSpacing().setEnabled(enabled);
    getJTextFieldSpacing().setEnabled(enabled);
  }

  /**
   * Set opaque state. Also changes the opaque state of inner components.
   */
  public void setOpaque(boolean opaque) {
    super.setOpaque(opaque); 
    getJLabelDisplayUnit().setOpaque(opaque);
    getJRadioButtonAxis().setOpaque(opaque);
    getJRadioButtonTics().setOpaque(opaque);
    getJLabelPattern().setOpaque(opaque);
    getJLabelUnitPrefix().setOpaque(opaque);
    getJComboPattern().setOpaque(opaque);
    getJComboUnitPrefix().setOpaque(opaque);
    getJLabelSpacing().setOpaque(opaque);
  }

  public int getSelectedDisplayUnit() {
    return selectedDisplayUnit;
  }

  /**
   * Sets the place where unit in tics labels are displayed
   * (1 : axis label, 2 : tics labels).
   * This method fires a <em>selectedDisplayUnit</em> property change.
   */
  public void setSelectedDisplayUnit(int newValue) {
    int oldValue = selectedDisplayUnit;
    selectedDisplayUnit = newValue;
    // firePropertyChange does nothing when the old and new values are equal. This ends the loop
    // between widget and property, for example radio, then setter, then propertyChange, then
    // setSelected on an already selected radio. It also means setting the current value never
    // refreshes the widgets.
    firePropertyChange("selectedDisplayUnit", oldValue, newValue);
  }
    
  public String getSelectedPattern() {
    return selectedPattern;
  }
  
  /**
   * Set the selected pattern <code>String</code> and setup pattern format.
   * This method fires a <em>selectedPattern</em> property change.
   */ 
  public void setSelectedPattern(String newValue) {
    String oldValue = selectedPattern;
    selectedPattern = newValue;
    firePropertyChange("selectedPattern", oldValue, newValue);
  }
    
  public int getSelectedUnitPrefix() {
    return selectedUnitPrefix;
  }

  /**
   * Sets the place where unit prefixes in tics labels are displayed.
   * This method fires a <em>selectedUnitPrefix</em> property change.
   */
  public void setSelectedUnitPrefix(int newValue) {
    int oldValue = selectedUnitPrefix;
    selectedUnitPrefix = newValue;
    firePropertyChange("selectedUnitPrefix", oldValue, newValue);
  }

  public int getSelectedSpacing() {
    return selectedSpacing;
  }

  /**
   * Sets the spacing between two tics labels.
   * This method fires a <code>selectedSpacing</code> property change.
   */
  public void setSelectedSpacing(int newValue) {
    int oldValue = selectedSpacing;
    selectedSpacing = newValue;
    firePropertyChange("selectedSpacing", oldValue, newValue);
  }

  /**
   * Selects in the <code>jComboPattern</code> the pattern specified by
   * {@link #setSelectedPattern} or sets it as the edited value of the combo
   * if no item matches it.
   */
  private void selectInPatternFormat(String pattern) {
    int nbItems = getJComboPattern().getItemCount();
    for (int i = 0 ; i < nbItems ; i++) {
      Object item = getJComboPattern().getItemAt(i);
      // Items can be PatternItem from the static list or plain String. A PatternItem is matched by
      // its pattern, not by the name it shows.
      if (item instanceof PatternItem) {
        PatternItem patternItem = (PatternItem) item;
        if (patternItem.getPattern().equals(pattern)) {
          getJComboPattern().setSelectedIndex(i);
          return;
        }
      } else if (item instanceof String) {
        String patternItem = (String) item;
        if (patternItem.equals(pattern)) {
          getJComboPattern().setSelectedIndex(i);
          return;
        }
      }
    }
    // no pattern found : pattern set as the edited value
    getJComboPattern().setSelectedItem(pattern);
  }

  /**
   * Selects in the <code>jComboUnitPrefix</code> the unit prefix code specified by
   * {@link #setSelectedUnitPrefix} or adds a new item for this code at the end of
   * the drop down menu if there is none.
   */
  private void selectInComboUnit(int unit) {
    int nbItems = getJComboUnitPrefix().getItemCount();
    for (int i = 0 ; i < nbItems ; i++) {
      Object item = getJComboUnitPrefix().getItemAt(i);
      if (item instanceof UnitPrefixItem) {
        UnitPrefixItem unitItem = (UnitPrefixItem) item;
        // Lookup goes by code, not by position, because the list is not in code order: "best" is 4
        // and is placed before "greatest", which is 3.
        if (unitItem.getUnitPrefixCode() == unit) {
          getJComboUnitPrefix().setSelectedIndex(i);
          return;
        }
      }
    }
    // An unknown code gets its own entry named after the code, so the next call with the same code
    // finds it in the loop above. Entries added here are never removed.
    getJComboUnitPrefix().addItem(new UnitPrefixItem("Choice "+unit, unit));
  }
  
  /**
   * Handles events of the inner components and of the selected properties.
   */
  private class EventHandler implements PropertyChangeListener, ItemListener, DocumentListener {
    
    private boolean aligning = false;

    /**
     * Called when one of the following properties changes : 
     * <ul>
     * <li>{@link JTicsLabelsChooser#selectedDisplayUnit}</li>
     * <li>{@link JTicsLabelsChooser#selectedPattern}</li>
     * <li>{@link JTicsLabelsChooser#selectedUnitPrefix}</li>
     * <li>{@link JTicsLabelsChooser#selectedSpacing}</li>
     * </ul>
     * This method updates graphic components in order to
     * stay consistent with selected values. 
     */
    public void propertyChange(PropertyChangeEvent evt) {
      // SELECTED DISPLAY check
      if (evt.getSource() == JTicsLabelsChooser.this &&
          evt.getPropertyName().equals("selectedDisplayUnit")) {
        int display = ((Integer) evt.getNewValue()).intValue();
        // Only 1 and 2 are accepted. The field has already been assigned before this exception is
        // thrown out of the setter's firePropertyChange, so the property and the radio buttons
        // disagree afterwards.
        switch (display) {
        case 1:
          getJRadioButtonAxis().setSelected(true);
          break;
        case 2:
          getJRadioButtonTics().setSelected(true);
          break;
        default : throw new IllegalStateException("Unexpected selectedDisplay value : "+display);
        }
      }
      // SELECTED PATTERN check
      if (evt.getSource() == JTicsLabelsChooser.this &&
          evt.getPropertyName().equals("selectedPattern")) {
        // A null pattern becomes the text "null" through String.valueOf. It matches no item, so it
        // ends up as the combo's edited value.
        selectInPatternFormat(String.valueOf(evt.getNewValue()));
      }
      // SELECTED UNIT PREFIX check
      if (evt.getSource() == JTicsLabelsChooser.this &&
          evt.getPropertyName().equals("selectedUnitPrefix")) {
        selectInComboUnit(((Integer) evt.getNewValue()).intValue());
      }
      // SELECTED SPACING
      if (!aligning && evt.getSource() == JTicsLabelsChooser.this &&
          evt.getPropertyName().equals("selectedSpacing")) {
        getJTextFieldSpacing().setText(Integer.toString(getSelectedSpacing()));
      }
    }

    /**
     * Called when one radio button or one item of one combo box is selected.
     * This method updates the matching selected property.
     */
    public void itemStateChanged(ItemEvent e) {
      // Only SELECTED is handled. The DESELECTED event for the other button in the group would
      // otherwise send a second, stale value.
      if (e.getSource() == getJRadioButtonAxis() && e.getStateChange() == ItemEvent.SELECTED) {
        setSelectedDisplayUnit(1);
      }
      if (e.getSource() == getJRadioButtonTics() && e.getStateChange() == ItemEvent.SELECTED) {
        setSelectedDisplayUnit(2);
      }
      // Combo pattern : controle validity of selected pattern
      if (e.getSource() == getJComboPattern() && e.getStateChange() == ItemEvent.SELECTED) {
        Object selectedItem = getJComboPattern().getSelectedItem();
        String selectedPattern;
        // Predefined entries hold a display name, and their real pattern is read from the item.
        // Typed entries arrive as the raw String.
        if (selectedItem instanceof PatternItem) {
          selectedPattern = ((PatternItem) selectedItem).getPattern();
        } else {
          selectedPattern = String.valueOf(selectedItem);
        }
        // An editable combo can return any typed String. DecimalFormat is built here only to
        // validate it. On failure, selectedPattern keeps its previous value and focus goes back to
        // the combo so the user can correct the entry.
        try {
          new DecimalFormat(selectedPattern);
        } catch (IllegalArgumentException e1) {
          JOptionPane.showMessageDialog(
              getJComboPattern(), "Invalid pattern", "Error", JOptionPane.ERROR_MESSAGE);
          getJComboPattern().requestFocusInWindow();
          return;
        }
        setSelectedPattern(selectedPattern);
      }
      if (e.getSource() == getJComboUnitPrefix() && e.getStateChange() == ItemEvent.SELECTED) {
        Object selectedItem = getJComboUnitPrefix().getSelectedItem();
        // The cast holds because this combo is not editable and only ever contains UnitPrefixItem
        // entries.
        int selectedUnitPrefix = ((UnitPrefixItem) selectedItem).getUnitPrefixCode();
        setSelectedUnitPrefix(selectedUnitPrefix);
      }
    }

    /**
     * Called when user modifies the spacing text field.
     * This method changes the selected spacing only if the text field
     * contains a valid integer.
     */
    private void documentEvent(DocumentEvent e) {
      try {
        // The flag is raised before the setter fires so that propertyChange does not write the
        // spacing back into the text field. Swing forbids changing a document from inside its own
        // notification, so without this guard every keystroke would throw an
        // IllegalStateException.
        aligning = true;
        if (e.getDocument() == getJTextFieldSpacing().getDocument()) {
          // Empty text or text that is not an integer throws NumberFormatException, which is
          // ignored. The last valid spacing is kept, so clearing the field to retype a number does
          // not reset the property.
          setSelectedSpacing(Integer.parseInt(getJTextFieldSpacing().getText()));
        }
      } catch (NumberFormatException nfe) {
      } finally {
        // This is reset in finally so that a failed parse cannot leave the text field permanently
        // cut off from later spacing changes.
        aligning = false;
      }
    }

    public void changedUpdate(DocumentEvent e) {documentEvent(e);}
    public void insertUpdate(DocumentEvent e) {documentEvent(e);}
    public void removeUpdate(DocumentEvent e) {documentEvent(e);}
    
  }
  
  /**
   * This class can be put into ComboBoxes.
   */
  private static class UnitPrefixItem {
    private String name;
    private int unitPrefixCode;
    public UnitPrefixItem(String name, int unitPrefixCode) {
      this.name = name;
      this.unitPrefixCode = unitPrefixCode;
    }
    public String getName()  {
      return name;
    }
    public int getUnitPrefixCode()  {
      return unitPrefixCode;
    }
    public String toString()  {
      return name;
    }
  }

  /**
   * This class can be put into ComboBoxes.
   */
  private static class PatternItem {
    private String name;
    private String pattern;
    public PatternItem(String name, String pattern) {
      this.name = name;
      this.pattern = pattern;
    }
    public String getName()  {
      return name;
    }
    /**
     * Returns selected pattern.
     * @see DecimalFormat
     */
    public String getPattern()  {
      return pattern;
    }
    public String toString()  {
      return name;
    }
  }

}
