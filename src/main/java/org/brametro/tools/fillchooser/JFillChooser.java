/*
 * A panel for choosing a fill: either none (a null Fill) or a custom colour picked from a JPalette
 * under two radio buttons. The selectedFill property is the single state. It changes through
 * setSelectedFill, either from outside or from the inner EventHandler. The panel listens to its
 * own "selectedFill" events to bring the radio buttons and the palette back in line, selecting
 * None and disabling the palette for null, or selecting Custom and showing the fill's colour. A
 * colour picked in the palette becomes a new Fill, so palette and property feed each other through
 * these events.
 */
package org.brametro.tools.fillchooser;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.UIManager;

import org.brametro.tools.JComponentTestBench;
import org.brametro.tools.NeaToolsGuiErrorHandler;
import org.brametro.tools.colorchooser.JPalette;

public class JFillChooser extends JPanel {
    private ButtonGroup buttonGroup;
    private JRadioButton jRadioButtonNone;
    private JRadioButton jRadioButtonCustom;
    private JPalette jPalette;
    /**
     * Starts as a default Fill assigned without firing an event, so the radio buttons and the
     * palette are not synced until the first setSelectedFill call.
     */
    private Fill selectedFill = new Fill();

    /**
     * One handler serves as both the radio button ActionListener and the PropertyChangeListener
     * for the palette and this panel.
     */
    private EventHandler eventHandler = new EventHandler();

    public JFillChooser() {
        super();
        initialize();
    }

    /**
     * Manual test harness exercising setSelectedFill with null, black and red fills.
     */
    public static void main(String[] args) {
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            JComponentTestBench tb = new JComponentTestBench(new JFillChooser());
            tb.addButton("setSelectedFill(null)", "setSelectedFill", Fill.class, null);
            tb.addButton("setSelectedFill(black)", "setSelectedFill", Fill.class, new Fill(Color.black));
            tb.addButton("setSelectedFill(red)", "setSelectedFill", Fill.class, new Fill(Color.red));
            tb.go();
        } catch (Throwable t) {
            t.printStackTrace(System.out);
        }
    }


    /**
     * Handles an exception
     * @param exception java.lang.Throwable
     */
    private void handleException(Throwable exception) {
        NeaToolsGuiErrorHandler.dispatchError(exception);
    }


    /**
     * This method initializes this
     * 
     * @return void
     */
    private void initialize() {
        try {
            setName("JFillChooser");
            setLayout(new GridBagLayout());
            setSize(343, 73);
            GridBagConstraints constraintsJRadioButtonNone = new GridBagConstraints();
            GridBagConstraints constraintsJRadioButtonCustom = new GridBagConstraints();
            GridBagConstraints constraintsJPalette = new GridBagConstraints();
            constraintsJRadioButtonNone.gridx = 0;
            constraintsJRadioButtonNone.gridy = 0;
            constraintsJRadioButtonNone.gridwidth = 1;
            constraintsJRadioButtonNone.gridheight = 1;
            constraintsJRadioButtonNone.fill = GridBagConstraints.HORIZONTAL;
            constraintsJRadioButtonNone.weightx = 0;
            constraintsJRadioButtonNone.weighty = 0;
            constraintsJRadioButtonNone.insets = new Insets(0, 0, 0, 0);
            constraintsJRadioButtonCustom.gridx = 0;
            constraintsJRadioButtonCustom.gridy = 1;
            constraintsJRadioButtonCustom.gridwidth = 1;
            constraintsJRadioButtonCustom.gridheight = 1;
            constraintsJRadioButtonCustom.fill = GridBagConstraints.HORIZONTAL;
            constraintsJRadioButtonCustom.weightx = 0;
            constraintsJRadioButtonCustom.weighty = 0;
            constraintsJRadioButtonCustom.insets = new Insets(0, 0, 0, 0);
            constraintsJPalette.gridx = 0;
            constraintsJPalette.gridy = 2;
            constraintsJPalette.gridwidth = 1;
            constraintsJPalette.gridheight = 1;
            constraintsJPalette.fill = GridBagConstraints.BOTH;
            constraintsJPalette.weightx = 0;
            constraintsJPalette.weighty = 0;
            // The palette sits in the row below the radio buttons, indented 20 pixels so it reads
            // as part of the Custom option.
            constraintsJPalette.insets = new Insets(0, 20, 0, 0);
            this.add(getJRadioButtonNone(), constraintsJRadioButtonNone);
            this.add(getJRadioButtonCustom(), constraintsJRadioButtonCustom);
            this.add(getJPalette(), constraintsJPalette);

            initConnections();
        } catch (java.lang.Throwable ivjExc) {
            handleException(ivjExc);
        }
    }


    /**
     * Must run after the three components exist. The listener on this panel is what keeps the
     * controls in step with selectedFill.
     */
    private void initConnections() {
        getJRadioButtonNone().addActionListener(eventHandler);
        getJRadioButtonCustom().addActionListener(eventHandler);
        getJPalette().addPropertyChangeListener("selectedColor", eventHandler);
        this.addPropertyChangeListener(eventHandler);
    }


    /**
     * This method initializes buttonGroup
     * 
     * @return javax.swing.ButtonGroup
     */
    private ButtonGroup getButtonGroup() {
        if (buttonGroup == null) {
            buttonGroup = new ButtonGroup();
        }
        return buttonGroup;
    }


    /**
     * This method initializes jRadioButtonNone
     * 
     * @return javax.swing.JRadioButton
     */
    private JRadioButton getJRadioButtonNone() {
        if (jRadioButtonNone == null) {
            jRadioButtonNone = new JRadioButton("None");
            getButtonGroup().add(jRadioButtonNone);
        }
        return jRadioButtonNone;
    }


    /**
     * This method initializes jRadioButtonCustom
     * 
     * @return javax.swing.JRadioButton
     */
    private JRadioButton getJRadioButtonCustom() {
        if (jRadioButtonCustom == null) {
            jRadioButtonCustom = new JRadioButton("Custom");
            getButtonGroup().add(jRadioButtonCustom);
        }
        return jRadioButtonCustom;
    }


    /**
     * This method initializes jPalette
     * 
     * @return JPalette
     */
    private JPalette getJPalette() {
        if (jPalette == null) {
            jPalette = new JPalette();
        }
        return jPalette;
    }


    private class EventHandler implements ActionListener, PropertyChangeListener {
        public void actionPerformed(java.awt.event.ActionEvent evt) {
            // None maps to a null fill. The resulting event then disables the palette.
            if (evt.getSource() == getJRadioButtonNone()) {
                setSelectedFill(null);
            }

            if (evt.getSource() == getJRadioButtonCustom()) {
                // Custom adopts the palette's current colour, so switching back from None restores
                // the colour still shown in the palette.
                Color newColor = getJPalette().getSelectedColor();
                Fill newFill = new Fill(newColor);
                setSelectedFill(newFill);
            }
        }

        public void propertyChange(java.beans.PropertyChangeEvent evt) {
            if (evt.getSource() == getJPalette() && (evt.getPropertyName().equals("selectedColor"))) {
                Color c = (Color) evt.getNewValue();
                setSelectedFill(new Fill(c));
            }

            // Reacts to this panel's own property events, whatever caused them, so setSelectedFill
            // called from outside updates the controls the same way as a click.
            if (evt.getSource() == JFillChooser.this && (evt.getPropertyName().equals("selectedFill"))) {
                Fill f = (Fill) evt.getNewValue();

                if (f == null) {
                    getJRadioButtonNone().setSelected(true);
                    getJRadioButtonCustom().setSelected(false);
                    getJPalette().setEnabled(false);
                } else {
                    getJRadioButtonNone().setSelected(false);
                    getJRadioButtonCustom().setSelected(true);
                    getJPalette().setEnabled(true);

                    // Pushing the colour back into the palette can come from a palette change
                    // itself. The loop stops where a property change carries equal old and new
                    // values, since no event is delivered then.
                    getJPalette().setSelectedColor(f.getColor());
                }
            }
        }
    }

    public Fill getSelectedFill() {
        return selectedFill;
    }

    /**
     * Stores the value and fires "selectedFill". Component.firePropertyChange skips delivery when
     * old and new are non-null and equal, so the controls are then not re-synced. A null-to-null
     * change is still delivered.
     */
    public void setSelectedFill(Fill newValue) {
        Fill oldValue;

        if (selectedFill != null) {
            oldValue = selectedFill;
        } else {
            oldValue = null;
        }

        this.selectedFill = newValue;
        this.firePropertyChange("selectedFill", oldValue, newValue);
    }

    /**
     * Enables the palette too, whatever the current fill, so after enabling the palette is active
     * even when None is selected.
     */
    public void setEnabled(boolean isEnabled) {
        super.setEnabled(isEnabled);
        getJRadioButtonNone().setEnabled(isEnabled);
        getJRadioButtonCustom().setEnabled(isEnabled);
        getJPalette().setEnabled(isEnabled);
    }

    /**
     * Opacity is pushed to the children so a non-opaque panel does not show their own backgrounds.
     */
    public void setOpaque(boolean isOpaque) {
        super.setOpaque(isOpaque);
        getJRadioButtonNone().setOpaque(isOpaque);
        getJRadioButtonCustom().setOpaque(isOpaque);
        getJPalette().setOpaque(isOpaque);
    }
}
