/*
 * A Swing panel for choosing a tick-mark style (none, inside, outside or cross), whether ticks go
 * on both sides, whether a label is shown, and a numeric size. Each choice is a bound property
 * whose setter fires a property change. One inner handler works in both directions: it turns
 * radio, checkbox and text edits into setter calls, and it listens to the panel's own property
 * events to push values back into the controls. When the type is 0 (none), the checkboxes, size
 * label and size field are disabled. Components are built lazily by their getters, laid out in a
 * two-column grid, and then wired to the handler.
 */
package janus.gui.viewer.plot.settings.dialog;

import janus.JanisErrorHandler;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.log4j.Logger;
import org.brametro.tools.JComponentTestBench;

public class JTicsMark extends JPanel {

    /**
     * Used only to report tick-mark type codes outside 0–3 when the type property changes.
     */
    private static final Logger logger = Logger.getLogger(JTicsMark.class);

    /**
     * Shared by the four radio getters so that at most one style button is selected at a time.
     */
    private ButtonGroup buttonGroup;
    private JRadioButton jRadioButtonNone;
    private JRadioButton jRadioButtonOutside;
    private JRadioButton jRadioButtonInside;
    private JRadioButton jRadioButtonCross;
    private JCheckBox jCheckboxDisplayLabel;
    private JCheckBox jCheckboxTwoSides;
    private JLabel jLabelSize;
    private JTextField jTextFieldSize;

    public JTicsMark() {
        initialize();
    }

    /**
     * Standalone harness: wraps the panel in a test bench and adds one button per setter call,
     * each with a label, the setter's name, its parameter type and the argument. The integers
     * match the type codes used below: 1 for inside, 2 for outside.
     */
    public static void main(String[] args) {
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            JTicsMark jTicsMark = new JTicsMark();
            JComponentTestBench bench = new JComponentTestBench(jTicsMark);
            bench.addButton(
                    "setSelectedTickMarkType(none)",
                    "setSelectedTickMarkType",
                    int.class,
                    new Integer(0)
                );
            bench.addButton(
                "setSelectedTickMarkType(inside)",
                "setSelectedTickMarkType",
                int.class,
                new Integer(1)
            );
            bench.addButton(
                "setSelectedTickMarkType(outside)",
                "setSelectedTickMarkType",
                int.class,
                new Integer(2)
            );
            bench.addButton(
                "setSelectedTickMarkType(cross)",
                "setSelectedTickMarkType",
                int.class,
                new Integer(3)
            );
            bench.addButton(
                "setTicksOnTheTwoSides(true)",
                "setTicksOnTheTwoSides",
                boolean.class,
                Boolean.TRUE
            );
            bench.addButton(
                "setTicksOnTheTwoSides(false)",
                "setTicksOnTheTwoSides",
                boolean.class,
                Boolean.FALSE
            );
            bench.addButton(
                "setDisplayLabel(true)",
                "setDisplayLabel",
                boolean.class,
                Boolean.TRUE
            );
            bench.addButton(
                "setDisplayLabel(false)",
                "setDisplayLabel",
                boolean.class,
                Boolean.FALSE
            );
            bench.go();
        } catch (Throwable exception) {
            exception.printStackTrace(System.out);
        }
    }

    // 0 = none, 1 = inside, 2 = outside, 3 = cross
    private int selectedTickMarkType = -1;
    /**
     * Starts at 0 while the size field starts empty, so the two disagree until the user types or
     * the setter is called.
     */
    private int selectedTickMarkSize;
    private boolean ticksOnTheTwoSides;
    private boolean displayLabel;

    /**
     * One instance serves every control and the panel itself; its aligning flag is the only state
     * shared between the text-edit path and the property-change path.
     */
    private EventHandler eventHandler = new EventHandler();

    /**
     * Returns -1 until a type has been set, because that is the field's initial value and none of
     * the radio buttons is selected then.
     */
    public int getSelectedTickMarkType() {
        return selectedTickMarkType;
    }

    /**
     * No range check: any int is stored and fired, and the handler logs codes outside 0–3. Setting
     * the current value again fires nothing, since Swing skips property changes whose old and new
     * values are equal, so the controls are not resynced.
     */
    public void setSelectedTickMarkType(int newValue) {
        int oldValue = selectedTickMarkType;
        selectedTickMarkType = newValue;
        firePropertyChange("selectedTickMarkType", oldValue, newValue);
    }

    public int getSelectedTickMarkSize() {
        return selectedTickMarkSize;
    }

    /**
     * When called from outside, the handler writes the number into the field. That setText removes
     * the old text and inserts the new one. The removal parses "" and fails quietly. The insertion
     * parses the same number and fires nothing, because the value is unchanged.
     */
    public void setSelectedTickMarkSize(int newValue) {
        int oldValue = selectedTickMarkSize;
        selectedTickMarkSize = newValue;
        firePropertyChange("selectedTickMarkSize", oldValue, newValue);
    }

    public boolean isTicksOnTheTwoSides() {
        return ticksOnTheTwoSides;
    }

    /**
     * The handler copies the new value into the two-sides checkbox, so this setter and the
     * checkbox stay in step.
     */
    public void setTicksOnTheTwoSides(boolean newValue) {
        boolean oldValue = ticksOnTheTwoSides;
        ticksOnTheTwoSides = newValue;
        firePropertyChange("ticksOnTheTwoSides", oldValue, newValue);
    }

    public boolean isDisplayLabel() {
        return displayLabel;
    }

    public void setDisplayLabel(boolean newValue) {
        boolean oldValue = displayLabel;
        displayLabel = newValue;
        firePropertyChange("displayLabel", oldValue, newValue);
    }

    /**
     * Sends failures during construction to the application's error handler instead of throwing
     * out of the constructor.
     */
    private void handleException(Throwable t) {
        JanisErrorHandler.catchError(t);
    }

    /**
     * Grid: row 0 holds None and Outside, row 1 holds Inside and Cross, rows 2–3 hold the
     * checkboxes across both columns, and row 4 holds the right-aligned label and the size field.
     * Insets give a 10-pixel outer margin and 5 pixels between columns.
     */
    private void initialize() {
        try {
            setLayout(new GridBagLayout());
            GridBagConstraints gbc;

            gbc = new GridBagConstraints();
            {
                gbc.gridx = 0;
                gbc.gridy = 0;
                gbc.fill = GridBagConstraints.HORIZONTAL;
                gbc.anchor = GridBagConstraints.WEST;
                gbc.insets = new Insets(5, 10, 0, 5);
            }
            add(getJRadioButtonNone(), gbc);

            gbc = new GridBagConstraints();
            {
                gbc.gridx = 1;
                gbc.gridy = 0;
                gbc.fill = GridBagConstraints.HORIZONTAL;
                gbc.anchor = GridBagConstraints.WEST;
                gbc.insets = new Insets(5, 5, 0, 10);
            }
            add(getJRadioButtonOutside(), gbc);

            gbc = new GridBagConstraints();
            {
                gbc.gridx = 0;
                gbc.gridy = 1;
                gbc.fill = GridBagConstraints.HORIZONTAL;
                gbc.anchor = GridBagConstraints.WEST;
                gbc.insets = new Insets(0, 10, 2, 5);
            }
            add(getJRadioButtonInside(), gbc);

            gbc = new GridBagConstraints();
            {
                gbc.gridx = 1;
                gbc.gridy = 1;
                gbc.fill = GridBagConstraints.HORIZONTAL;
                gbc.anchor = GridBagConstraints.WEST;
                gbc.insets = new Insets(0, 5, 2, 10);
            }
            add(getJRadioButtonCross(), gbc);

            gbc = new GridBagConstraints();
            {
                gbc.gridx = 0;
                gbc.gridy = 2;
                // A gridwidth of 2 makes the checkbox span both radio columns, so its text is not
                // squeezed into one column.
                gbc.gridwidth = 2;
                gbc.fill = GridBagConstraints.HORIZONTAL;
                gbc.anchor = GridBagConstraints.WEST;
                gbc.insets = new Insets(2, 10, 0, 10);
            }
            add(getJCheckboxTwoSides(), gbc);

            gbc = new GridBagConstraints();
            {
                gbc.gridx = 0;
                gbc.gridy = 3;
                gbc.gridwidth = 2;
                gbc.fill = GridBagConstraints.HORIZONTAL;
                gbc.anchor = GridBagConstraints.WEST;
                gbc.insets = new Insets(0, 10, 2, 10);
            }
            add(getJCheckboxDisplayLabel(), gbc);

            gbc = new GridBagConstraints();
            {
                gbc.gridx = 0;
                gbc.gridy = 4;
                // Fill NONE keeps the label and field at their preferred sizes, so the field stays
                // about four columns wide and does not stretch.
                gbc.fill = GridBagConstraints.NONE;
                gbc.anchor = GridBagConstraints.EAST;
                gbc.insets = new Insets(2, 10, 10, 5);
            }
            add(getJLabelSize(), gbc);

            gbc= new GridBagConstraints();
            {
                gbc.gridx = 1;
                gbc.gridy = 4;
                gbc.fill = GridBagConstraints.NONE;
                gbc.anchor = GridBagConstraints.WEST;
                gbc.insets = new Insets(2, 5, 10, 10);
            }
            add(getJTextFieldSize(), gbc);

            // Wiring comes last. If any add above throws, the catch runs and no listener is
            // attached, leaving the controls unconnected to the properties.
            initConnections();
        } catch (Throwable t) {
            handleException(t);
        }
    }

    /**
     * The size field is observed through its document, so every edit reaches the handler,
     * including text set by code as well as typing.
     */
    private void initConnections() {
        getJRadioButtonNone().addActionListener(eventHandler);
        getJRadioButtonOutside().addActionListener(eventHandler);
        getJRadioButtonInside().addActionListener(eventHandler);
        getJRadioButtonCross().addActionListener(eventHandler);

        getJCheckboxTwoSides().addActionListener(eventHandler);

        getJCheckboxDisplayLabel().addActionListener(eventHandler);

        getJTextFieldSize().getDocument().addDocumentListener(eventHandler);

        // The panel listens to its own property events; this is how the public setters update the
        // visible controls.
        addPropertyChangeListener(eventHandler);
    }

    /**
     * Created on first use so that whichever radio getter runs first can register its button.
     */
    private ButtonGroup getButtonGroup() {
        if (buttonGroup == null) {
            buttonGroup = new ButtonGroup();
        }
        return buttonGroup;
    }

    private JCheckBox getJCheckboxDisplayLabel() {
        if (jCheckboxDisplayLabel == null) {
            jCheckboxDisplayLabel = new JCheckBox("display label");
        }
        return jCheckboxDisplayLabel;
    }

    private JCheckBox getJCheckboxTwoSides() {
        if (jCheckboxTwoSides == null) {
            jCheckboxTwoSides = new JCheckBox("on the two sides");
        }
        return jCheckboxTwoSides;
    }

    /**
     * The group registration sits inside the null check, so each button joins the group exactly
     * once, when it is created.
     */
    private JRadioButton getJRadioButtonCross() {
        if (jRadioButtonCross == null) {
            jRadioButtonCross = new JRadioButton("Cross");
            getButtonGroup().add(jRadioButtonCross);
        }
        return jRadioButtonCross;
    }

    private JRadioButton getJRadioButtonInside() {
        if (jRadioButtonInside == null) {
            jRadioButtonInside = new JRadioButton("Inside");
            getButtonGroup().add(jRadioButtonInside);
        }
        return jRadioButtonInside;
    }

    private JRadioButton getJRadioButtonNone() {
        if (jRadioButtonNone == null) {
            jRadioButtonNone = new JRadioButton("None");
            getButtonGroup().add(jRadioButtonNone);
        }
        return jRadioButtonNone;
    }

    private JRadioButton getJRadioButtonOutside() {
        if (jRadioButtonOutside == null) {
            jRadioButtonOutside = new JRadioButton("Outside");
            getButtonGroup().add(jRadioButtonOutside);
        }
        return jRadioButtonOutside;
    }

    private JLabel getJLabelSize() {
        if (jLabelSize == null) {
            jLabelSize = new JLabel("Size :");
            jLabelSize.setHorizontalAlignment(JLabel.RIGHT);
        }
        return jLabelSize;
    }

    private JTextField getJTextFieldSize() {
        if (jTextFieldSize == null) {
            jTextFieldSize = new JTextField();
            // Sets the preferred width to four character columns; the layout keeps this width
            // because fill is NONE.
            jTextFieldSize.setColumns(4);
        }
        return jTextFieldSize;
    }

    /**
     * Passes the flag to the children, but the dependent controls also need a type other than 0.
     * For example, with type 0, setEnabled(true) enables the four radios while the checkboxes,
     * label and field stay disabled. This is the same rule the handler applies when the type
     * changes.
     */
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        getJRadioButtonNone().setEnabled(enabled);
        getJRadioButtonOutside().setEnabled(enabled);
        getJRadioButtonInside().setEnabled(enabled);
        getJRadioButtonCross().setEnabled(enabled);
        getJCheckboxTwoSides().setEnabled(enabled && selectedTickMarkType != 0);
        getJCheckboxDisplayLabel().setEnabled(enabled && selectedTickMarkType != 0);
        getJLabelSize().setEnabled(enabled && selectedTickMarkType != 0);
        getJTextFieldSize().setEnabled(enabled && selectedTickMarkType != 0);
    }

    /**
     * The size text field is not included, so it keeps its own opacity.
     */
    public void setOpaque(boolean opaque) {
        super.setOpaque(opaque);
        getJRadioButtonNone().setOpaque(opaque);
        getJRadioButtonOutside().setOpaque(opaque);
        getJRadioButtonInside().setOpaque(opaque);
        getJRadioButtonCross().setOpaque(opaque);
        getJCheckboxTwoSides().setOpaque(opaque);
        getJCheckboxDisplayLabel().setOpaque(opaque);
        getJLabelSize().setOpaque(opaque);
    }

    /**
     * Control events become setter calls here, and the resulting property events are copied back
     * into the controls.
     */
    private class EventHandler implements ActionListener, PropertyChangeListener, DocumentListener {

        /**
         * True only while a text edit is being written into the size property. It stops the
         * property listener from rewriting the field during that document's own notification,
         * which Swing does not allow, and it leaves text such as "007" as typed instead of turning
         * it into "7".
         */
        private boolean aligning = false;

        public void propertyChange(PropertyChangeEvent evt) {
            // Reacts only to events whose source is this panel and only to the named property.
            // Each block below handles one property.
            if (evt.getSource() == JTicsMark.this && evt.getPropertyName().equals("selectedTickMarkType")) {
                int newValue = ((Integer) evt.getNewValue()).intValue();
                switch (newValue) {
                    case 0 :
                        // Calling setSelected on a grouped radio deselects the others and fires no
                        // ActionEvent, so this does not call back into actionPerformed.
                        getJRadioButtonNone().setSelected(true);
                        break;
                    case 1 :
                        getJRadioButtonInside().setSelected(true);
                        break;
                    case 2 :
                        getJRadioButtonOutside().setSelected(true);
                        break;
                    case 3 :
                        getJRadioButtonCross().setSelected(true);
                        break;
                    // An unknown code leaves the radio selection as it was. The enabling below
                    // still applies, so a code such as 7 enables the dependent controls.
                    default :
                        logger.error("Unexpected tickMarkType : " + newValue);
                        break;
                }
                // The dependent controls are usable only if the panel is enabled and the style is
                // not none; for example, type 3 on an enabled panel enables all four.
                boolean otherControlsEnabled = isEnabled() && newValue != 0;
                getJCheckboxTwoSides().setEnabled(otherControlsEnabled);
                getJCheckboxDisplayLabel().setEnabled(otherControlsEnabled);
                getJLabelSize().setEnabled(otherControlsEnabled);
                getJTextFieldSize().setEnabled(otherControlsEnabled);
            }
            if (evt.getSource() == JTicsMark.this && evt.getPropertyName().equals("ticksOnTheTwoSides")) {
                // Setting the checkbox this way fires no ActionEvent, so there is no feedback loop
                // into setTicksOnTheTwoSides.
                getJCheckboxTwoSides().setSelected(((Boolean) evt.getNewValue()).booleanValue());
            }
            if (evt.getSource() == JTicsMark.this && evt.getPropertyName().equals("displayLabel")) {
                getJCheckboxDisplayLabel().setSelected(((Boolean) evt.getNewValue()).booleanValue());
            }
            // Skipped while aligning, so typed text is never overwritten by the value it was just
            // parsed into.
            if (!aligning && evt.getSource() == JTicsMark.this && evt.getPropertyName().equals("selectedTickMarkSize")) {
                getJTextFieldSize().setText(Integer.toString(getSelectedTickMarkSize()));
            }
        }

        /**
         * Maps each source to its code: None 0, Inside 1, Outside 2, Cross 3. Checkboxes pass
         * their state after the user's toggle, so the property follows what is shown.
         */
        public void actionPerformed(ActionEvent e) {
            if (e.getSource() == getJRadioButtonNone()) {
                setSelectedTickMarkType(0);
            }
            if (e.getSource() == getJRadioButtonOutside()) {
                setSelectedTickMarkType(2);
            }
            if (e.getSource() == getJRadioButtonInside()) {
                setSelectedTickMarkType(1);
            }
            if (e.getSource() == getJRadioButtonCross()) {
                setSelectedTickMarkType(3);
            }
            if (e.getSource() == getJCheckboxTwoSides()) {
                setTicksOnTheTwoSides(getJCheckboxTwoSides().isSelected());
            }
            if (e.getSource() == getJCheckboxDisplayLabel()) {
                setDisplayLabel(getJCheckboxDisplayLabel().isSelected());
            }
        }

        /**
         * Parses the whole field on every change. Empty or non-numeric text such as "1a" is
         * ignored and the previous size is kept. A value that parses, such as "-3", is stored as
         * is.
         */
        private void documentEvent(DocumentEvent e) {
            try {
                aligning = true;
                if (e.getDocument() == getJTextFieldSize().getDocument()) {
                    setSelectedTickMarkSize(Integer.parseInt(getJTextFieldSize().getText()));
                }
            } catch (NumberFormatException nfe) {
                return;
            } finally {
                // Runs on the early return too, so a failed parse cannot leave aligning stuck at
                // true and block later updates from the setter.
                aligning = false;
            }
        }

        /**
         * All three document notifications take the same path, so inserts, removals and attribute
         * changes each trigger a reparse of the whole text.
         */
        public void changedUpdate(DocumentEvent e) {
            documentEvent(e);
        }

        public void insertUpdate(DocumentEvent e) {
            documentEvent(e);
        }

        public void removeUpdate(DocumentEvent e) {
            documentEvent(e);
        }
    }
}
