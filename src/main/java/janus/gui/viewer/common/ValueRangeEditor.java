/*
 * Shows a variable's value range as min and max text fields beside two buttons, and turns what the
 * user types into a new ValueRange. Pressing Enter in either field parses both fields and checks
 * units, order and sign. The result goes to setValueRange, which fires the range property change.
 * The panel listens to its own property changes and rewrites both fields from the stored range.
 * Pressing either button only notifies the registered Listener objects and leaves the range itself
 * untouched.
 */
package janus.gui.viewer.common;

import janus.JanisErrorHandler;
import janus.math.bd.BigDecimal;
import janus.math.units.BigDecimalValue;
import janus.math.units.NuclearUnit;
import janus.math.units.Unit;
import janus.math.units.UnitException;
import janus.math.units.Value;
import janus.math.units.ValueFormat;
import janus.math.units.ValueRange;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

import org.brametro.tools.JComponentTestBench;
import org.brametro.tools.Java14Helper;

/**
 * A value range editor. <BR>&nbsp;<BR>
 * ValueRangeEditor is a JPanel that displays and allows to change the range
 * of a variable. The component is made of two rows, each with a JButton and a
 * JTextField, with the following layout:
 * 
 * 
 * <DIV align="left" style="position: relative; left: 20px;">
 * <PRE>
 * <button>min = </button> [ JTextField ]
 * <button>max = </button> [ JTextField ]
 * </PRE>
 * </DIV>
 * 
 * The item in this layout are :
 * 
 * <DL>
 * <DT>button(min/max)</DT>
 * <DD>a button that shows the variable name along with its min/max range</DD>
 * <DT>JTextField</DT>
 * <DD>the edit field for min/max range</DD>
 * </DL>
 * 
 * <BR>
 * &nbsp;<BR>
 * <I>property change</I>
 * <TABLE border="1" cellpadding="2" cellspacing="0" width="100%">
 * <THEAD>
 * <TR bgcolor="#ccccff" class="TableHeadingColor">
 * <TH>Property</TH>
 * <TH>Description</TH>
 * <TH>Type</TH>
 * </TR>
 * </THEAD>
 * <TBODY>
 * <TR>
 * <TD>range</TD>
 * <TD>the value range</TD>
 * <TD>janus.math.units.ValueRange</TD>
 * </TR>
 * <TR>
 * <TD>allowNegatives</TD>
 * <TD>allow negative ranges</TD>
 * <TD>boolean</TD>
 * </TR>
 * </TBODY>
 * </TABLE>
 */
public class ValueRangeEditor extends JPanel {
    /**
     * property : the value range
     */
    public static final String PROPERTY_RANGE = "range";
    
    /**
     * property : allow negative values
     */
    public static final String PROPERTY_ALLOW_NEGATIVES = "allowNegatives";

    /**
     * Null until getJButtonMax first runs; event sources are later compared by identity against
     * this same instance, as with the other three widget fields.
     */
    private JButton jButtonMin = null;

    private JButton jButtonMax = null;

    private JTextField jTextFieldMin = null;

    private JTextField jTextFieldMax = null;

    /**
     * Prefix for button texts, component names and dialog titles: with "Z" the buttons read
     * "Zmin=" and "Zmax=" and error dialogs are titled "Z range".
     */
    private String variableSymbol; // "E", "V", etc...

    /**
     * Null until the first setValueRange with a non-null range; a null or empty range shows both
     * fields blank.
     */
    private ValueRange valueRange;

    /**
     * When false, parsed input whose min has a sign of zero or below is rejected; changing it does
     * not re-check the range already stored.
     */
    private boolean allowNegatives = true;

    /**
     * Checked first in the text-field handler; while false, Enter in either field leaves the range
     * unchanged.
     */
    private boolean swingEventsEnabled = true;

    /**
     * Listener objects told about button presses; added and removed while holding the instance
     * lock.
     */
    private List listeners;

    /**
     * main method for manual tests
     */
    public static void main(String[] args) {
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            // Builds a test bench around an editor for symbol Z, with buttons that set two sample
            // ranges and read the current one back; button presses are logged on the bench.
            final ValueRangeEditor vre = new ValueRangeEditor("Z");
            final JComponentTestBench bench = new JComponentTestBench(vre);
            vre.addResetRangeListener(new Listener() {
                public void onValueRangeButton(ValueRangeEditor source) {
                    bench.appendMessage("onValueRangeButton");
                }
            });
            bench.addButton("setValueRange(1e-5 eV, 20 MeV)", "setValueRange", ValueRange.class, new ValueRange(new BigDecimalValue(new BigDecimal("1e-5"), NuclearUnit.ELECTRONVOLT),
                    new BigDecimalValue(new BigDecimal("2e7"), NuclearUnit.ELECTRONVOLT)));
            bench.addButton("setValueRange(-1, 1)", "setValueRange", ValueRange.class, new ValueRange(new BigDecimalValue(BigDecimal.ONE
                    .negate(), Unit.DIMENSIONLESS), new BigDecimalValue(BigDecimal.ONE, Unit.DIMENSIONLESS)));
            bench.addButton("getValueRange()", ValueRange.class, "getValueRange");
            bench.go();
        } catch (Throwable exception) {
            exception.printStackTrace(System.out);
        }
    }

    /**
     * Constructor
     * 
     * @param symbol:
     *            the variable symbol: "E", "V", etc...
     */
    public ValueRangeEditor(String symbol) {
        super();
        // Must be set before initialize, because the lazy getters build widget names and texts
        // from it.
        variableSymbol = symbol;
        // Starts empty, so presses before any addResetRangeListener notify nobody.
        listeners = new ArrayList();
        setName("ValueRangeEditor[" + symbol + "]");
        initialize();
        // Registered after the widgets exist, so each later range property change refreshes the
        // two fields.
        addPropertyChangeListener(eventHandler);
    }

    /**
     * Get the value range
     * 
     * @return janus.math.units.ValueRange
     */
    public ValueRange getValueRange() {
        return valueRange;
    }

    /**
     * Set the value range
     * 
     * @param newRange
     *            janus.math.units.ValueRange
     * @see java.beans.PropertyChangeEvent
     * @see #PROPERTY_RANGE
     */
    public void setValueRange(ValueRange newRange) {
        // Fires only on a real change: null replaced by null fires nothing, a stored range
        // replaced by an equal one fires nothing, and a stored range replaced by null or by a
        // different range fires, so the fields are blanked or rewritten.
        ValueRange oldRange = valueRange;
        // Separate null branch because equals cannot be called on a null stored range.
        if (valueRange == null) {
            if (newRange != null) {
                valueRange = newRange;
                firePropertyChange(PROPERTY_RANGE, oldRange, newRange);
            }
        } else if (!valueRange.equals(newRange)) {
            valueRange = newRange;
            firePropertyChange(PROPERTY_RANGE, oldRange, newRange);
        }
    }

    /**
     * Is allowNegatives ?
     * 
     * @return boolean
     */
    public boolean isAllowNegatives() {
        return allowNegatives;
    }

    /**
     * Set allowNegatives
     * 
     * @param newValue
     *            boolean
     * @see java.beans.PropertyChangeEvent
     * @see #PROPERTY_ALLOW_NEGATIVES
     */
    public void setAllowNegatives(boolean newValue) {
        boolean oldValue = allowNegatives;
        allowNegatives = newValue;
        // The event is fired only when the flag actually flips.
        if (oldValue != newValue)
            firePropertyChange(PROPERTY_ALLOW_NEGATIVES, oldValue, newValue);
    }

    /**
     * Reset Range listener
     * 
     * @param newListener
     *            ValueRangeEditor$Listener
     */
    public synchronized void addResetRangeListener(Listener newListener) {
        // Duplicates are kept, so a listener added twice is called twice per press.
        listeners.add(newListener);
    }

    /**
     * Reset Range listener
     * 
     * @param listenerToRemove
     *            ValueRangeEditor$Listener
     */
    public synchronized void removeResetRangeListener(Listener listenerToRemove) {
        // Removes one occurrence; a listener that was never added is ignored.
        listeners.remove(listenerToRemove);
    }

    /**
     * initialize the component
     */
    private void initialize() {
        try {
            // Two-row grid: column 0 holds the buttons, column 1 the fields, which take all extra
            // width (weightx 1.0) and keep a 4-pixel right margin.
            setLayout(new GridBagLayout());
            GridBagConstraints gbc = null;
            gbc = new GridBagConstraints();
            gbc.gridx = 0;
            gbc.gridy = 0;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            add(getJButtonMin(), gbc);
            gbc = new GridBagConstraints();
            gbc.gridx = 1;
            gbc.gridy = 0;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.weightx = 1.0;
            gbc.insets = new Insets(0, 0, 0, 4);
            add(getJTextFieldMin(), gbc);
            gbc = new GridBagConstraints();
            gbc.gridx = 0;
            gbc.gridy = 1;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            add(getJButtonMax(), gbc);
            gbc = new GridBagConstraints();
            gbc.gridx = 1;
            gbc.gridy = 1;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.weightx = 1.0;
            gbc.insets = new Insets(0, 0, 0, 4);
            add(getJTextFieldMax(), gbc);
        } catch (Throwable exception) {
            handleException(exception);
        }
    }

    /**
     * Maintenance Hook - exception handling
     * 
     * @param t:
     *            Throwable
     */
    private void handleException(Throwable t) {
        JanisErrorHandler.catchError(t);
    }

    /**
     * Returns the jButtonMax property value.
     * 
     * @return JButton
     */
    private JButton getJButtonMax() {
        if (jButtonMax == null) {
            try {
                jButtonMax = new JButton();
                jButtonMax.setName("JButtonMax[" + variableSymbol + "]");
                jButtonMax.setText(variableSymbol + "max=");
                // Borderless, marginless, right-aligned and unfocusable, so the button reads like
                // a label and Tab moves only between the fields.
                jButtonMax.setBorderPainted(false);
                jButtonMax.setMargin(new Insets(0, 0, 0, 0));
                jButtonMax.setHorizontalAlignment(SwingConstants.RIGHT);
                jButtonMax.setRequestFocusEnabled(false);
                Java14Helper.Component_setFocusable(jButtonMax, false);
                jButtonMax.addActionListener(eventHandler);
            } catch (Throwable exception) {
                handleException(exception);
            }
        }
        return jButtonMax;
    }

    /**
     * Returns the jButtonMin property value.
     * 
     * @return JButton
     */
    private JButton getJButtonMin() {
        if (jButtonMin == null) {
            try {
                jButtonMin = new JButton();
                jButtonMin.setName("JButtonMin[" + variableSymbol + "]");
                jButtonMin.setText(variableSymbol + "min=");
                jButtonMin.setBorderPainted(false);
                jButtonMin.setMargin(new Insets(0, 0, 0, 0));
                jButtonMin.setHorizontalAlignment(SwingConstants.RIGHT);
                jButtonMin.setRequestFocusEnabled(false);
                // Same look and focus rules as the max button; clicks go to the same listener
                // notification.
                Java14Helper.Component_setFocusable(jButtonMin, false);
                jButtonMin.addActionListener(eventHandler);
            } catch (Throwable exception) {
                handleException(exception);
            }
        }
        return jButtonMin;
    }

    /**
     * Returns the jTextFieldMax property value.
     * 
     * @return JTextField
     */
    private JTextField getJTextFieldMax() {
        if (jTextFieldMax == null) {
            try {
                jTextFieldMax = new JTextField();
                jTextFieldMax.setName("JTextFieldMax[" + variableSymbol + "]");
                // Fires on Enter; the handler then re-reads both fields, not just this one.
                jTextFieldMax.addActionListener(eventHandler);
            } catch (Throwable exception) {
                handleException(exception);
            }
        }
        return jTextFieldMax;
    }

    /**
     * Returns the jTextFieldMin property value.
     * 
     * @return JTextField
     */
    private JTextField getJTextFieldMin() {
        if (jTextFieldMin == null) {
            try {
                jTextFieldMin = new JTextField();
                jTextFieldMin.setName("JTextFieldMin[" + variableSymbol + "]");
                // Tab from min goes to max; calling getJTextFieldMax here creates the max field
                // before initialize asks for it.
                Java14Helper.JComponent_setNextFocusableComponent(jTextFieldMin, getJTextFieldMax());
                jTextFieldMin.addActionListener(eventHandler);
            } catch (Throwable exception) {
                handleException(exception);
            }
        }
        return jTextFieldMin;
    }

    /**
     * Parses and validates the min/max fields, then updates the value range
     */
    private void jTextFieldMinMax_ActionPerformed() {
        try {
            if(!swingEventsEnabled) return;
            // Title of every error dialog below; each dialog is followed by a return, leaving the
            // stored range as it was.
            String msgboxTitle = variableSymbol + " range";
            Value xMin;
            try {
                // NumberFormatException and UnitException from parsing both give the same message
                // naming the field.
                xMin = ValueFormat.parse(getJTextFieldMin().getText());
            } catch (java.lang.NumberFormatException e) {
                JOptionPane.showMessageDialog(ValueRangeEditor.this, "the 'min' field doesn't " + "contain a valid value", msgboxTitle, JOptionPane.ERROR_MESSAGE);
                return;
            } catch (janus.math.units.UnitException e) {
                JOptionPane.showMessageDialog(ValueRangeEditor.this, "the 'min' field doesn't " + "contain a valid value", msgboxTitle, JOptionPane.ERROR_MESSAGE);
                return;
            }
            Value xMax;
            try {
                xMax = ValueFormat.parse(getJTextFieldMax().getText());
            } catch (java.lang.NumberFormatException e) {
                JOptionPane.showMessageDialog(ValueRangeEditor.this, "the 'max' field doesn't " + "contain a valid value", msgboxTitle, JOptionPane.ERROR_MESSAGE);
                return;
            } catch (janus.math.units.UnitException e) {
                JOptionPane.showMessageDialog(ValueRangeEditor.this, "the 'max' field doesn't " + "contain a valid value", msgboxTitle, JOptionPane.ERROR_MESSAGE);
                return;
            }
            // compareTo below only runs once the two units are homogeneous.
            if (!xMin.getUnit().isHomogeneous(xMax.getUnit())) {
                JOptionPane.showMessageDialog(ValueRangeEditor.this,
                        "non homogeneous unit",
                        msgboxTitle, JOptionPane.ERROR_MESSAGE);
                return;
            }
            // Equal bounds pass; for example 5 and 2 in the same unit give a positive compare, the
            // 'min > max !' dialog, and no change.
            if (xMin.compareTo(xMax) > 0) {
                JOptionPane.showMessageDialog(ValueRangeEditor.this,
                        "min > max !",
                        msgboxTitle, JOptionPane.ERROR_MESSAGE);
                return;
            }
            // Only min needs checking, since max is already at least min; a min of exactly zero is
            // also rejected because the test is sign <= 0.
            if (!allowNegatives && xMin.getSign() <= 0) {
                JOptionPane.showMessageDialog(ValueRangeEditor.this,
                        "min is negative",
                        msgboxTitle, JOptionPane.ERROR_MESSAGE);
                return;
            }
            ValueRange newRange = new ValueRange(xMin, xMax);
            try {
                // Fires the range property when the range differs, which reformats both fields
                // through onValueRangeChanged; a UnitException raised here is shown with its own
                // message.
                setValueRange(newRange);
            } catch (janus.math.units.UnitException e) {
                JOptionPane.showMessageDialog(ValueRangeEditor.this,
                        e.getMessage(),
                        msgboxTitle, JOptionPane.ERROR_MESSAGE);
                return;
            }
        } catch (Throwable t) {
            // Any other failure goes to the shared error handler instead of escaping the Swing
            // event.
            handleException(t);
        }
    }

    /**
     * Notifies the reset range listeners
     */
    private void jButtonMinMax_ActionPerformed() {
        // Each listener is called in turn with this editor; an exception from one goes to
        // handleException and the rest are still called. Both buttons lead here, so listeners
        // cannot tell min from max.
        Iterator it = listeners.iterator();
        while (it.hasNext()) {
            Listener listener = (Listener) it.next();
            try {
                listener.onValueRangeButton(this);
            } catch (Throwable t) {
                handleException(t);
            }
        }
    }

    /**
     * value range has changed
     */
    private void onValueRangeChanged(PropertyChangeEvent evt) {
        ValueRange newRange = (ValueRange) evt.getNewValue();
        // setText does not fire ActionEvents, so rewriting the fields here does not re-run the
        // parse handler.
        if (newRange == null || newRange.isEmpty()) {
            getJTextFieldMin().setText("");
            getJTextFieldMax().setText("");
        } else {
            // Bounds are shown in the unit formatBestUnit picks, so the text may differ from what
            // was typed.
            getJTextFieldMin().setText(ValueFormat.formatBestUnit(newRange.getMin()));
            getJTextFieldMax().setText(ValueFormat.formatBestUnit(newRange.getMax()));
        }
    }

    /**
     * Implemented by callers that react to a press of either button; it receives the editor, whose
     * getValueRange gives the current range.
     */
    public interface Listener {
        /**
         * @param source:
         *            the ValueRangeEditor that initiated the event
         */
        void onValueRangeButton(ValueRangeEditor source);
    }

    // --------------------------------------------------------------------------------

    /**
     * Event handler for the buttons, the text fields and the range property
     */
    private class EventHandler implements ActionListener, PropertyChangeListener {
        public void actionPerformed(ActionEvent e) {
            // Both fields lead to one handler and both buttons to another; an unmatched source
            // does nothing.
            if (e.getSource() == getJTextFieldMin())
                jTextFieldMinMax_ActionPerformed();
            else if (e.getSource() == getJTextFieldMax())
                jTextFieldMinMax_ActionPerformed();
            else if (e.getSource() == getJButtonMin())
                jButtonMinMax_ActionPerformed();
            else if (e.getSource() == getJButtonMax())
                jButtonMinMax_ActionPerformed();
        }

        public void propertyChange(PropertyChangeEvent evt) {
            // Only the range property refreshes the fields; allowNegatives changes pass through
            // without effect here.
            if (PROPERTY_RANGE.equals(evt.getPropertyName())) {
                onValueRangeChanged(evt);
            }
        }
    }

    /**
     * Field initializers run before the constructor body, so this is non-null when initialize
     * attaches it to the widgets.
     */
    private EventHandler eventHandler = new EventHandler();

    // --------------------------------------------------------------------------------

}
