/*
 * Edits a ContinuousPlotProperty through a panel that holds a line stroke chooser and an error box
 * with a Y-errors checkbox and an opacity combo box. setPlotProperty stores the property and
 * pushes its values into the widgets. After that, the shared IvjEventHandler routes each user
 * change to an on... handler, which writes it straight back into that same stored property. Each
 * child widget is built lazily by its getter. A Throwable raised while building a widget or inside
 * a handler goes to handleException instead of propagating.
 */
package janus.gui.viewer.plot.plots;

import janus.help.HelpBroker;

import java.awt.Insets;
import java.awt.event.ItemEvent;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

import org.brametro.tools.strokechooser.JStrokeChooser;

/**
 * Graphic editor of a continuous plot line.
 */
public class ContinuousPlotPropertyEditor extends JPanel implements janus.gui.viewer.plot.plots.PlotPropertyEditor, HelpBroker {
    private JStrokeChooser jStrokeChooser = null;
    private JPanel jPanelError = null;
    private JCheckBox ivjJCheckBoxShowYErrors = null;
    private JLabel jLabelErrorOpacity = null;
    private JComboBox jComboboxErrorOpacity = null;
    /**
     * Target of every handler write. It is null until setPlotProperty runs, so a user change made
     * before then raises an exception that the handler's catch passes to handleException.
     */
    private janus.view.plot.ContinuousPlotProperty continuousPlotProperty;

    /**
     * Dispatches the events of the child components to the editor.
     */
    private class IvjEventHandler implements java.awt.event.ItemListener, java.beans.PropertyChangeListener {
        /**
         * Invoked when an item has been selected or deselected.
         * The code written for this method performs the operations
         * that need to occur when an item is selected (or deselected).
         */
        public void itemStateChanged(java.awt.event.ItemEvent e) {
            // Both checks run, comparing the event source by identity with the lazily created
            // widgets; a source can match at most one of them.
            if (e.getSource() == ContinuousPlotPropertyEditor.this.getJCheckBoxShowYErrors()) ContinuousPlotPropertyEditor.this.onShowYErrors(e);
            if (e.getSource() == ContinuousPlotPropertyEditor.this.getJComboboxErrorOpacity()) ContinuousPlotPropertyEditor.this.onErrorOpacityItemStateChanged(e);
        }

        /**
         * The "selectedStroke" property of the stroke chooser has changed.
         */
        public void propertyChange(java.beans.PropertyChangeEvent evt) {
            // The name test repeats the filter given at registration in initConnections, so the
            // chooser's other property changes are ignored.
            if (evt.getSource() == ContinuousPlotPropertyEditor.this.getJStrokeChooser() && evt.getPropertyName().equals("selectedStroke")) ContinuousPlotPropertyEditor.this.onSelectedStrokeChanged(evt);
        }
    }

    /**
     * One handler instance serves all three widgets; initConnections attaches it.
     */
    private IvjEventHandler ivjEventHandler = new IvjEventHandler();

    /**
     * Combo box entry for an error opacity in percent. Equality and hash depend only on the
     * percent, so a newly built item can select the matching entry in the list.
     */
    private static class OpacityItem {
        private int percent;

        public OpacityItem(int percent) {
            this.percent = percent;
        }

        public int getOpacity() {
            return percent;
        }

        public boolean equals(Object o) {
            if (!(o instanceof OpacityItem))
                return false;

            OpacityItem other = (OpacityItem) o;
            return percent == other.percent;
        }

        public int hashCode() {
            return percent;
        }

        public String toString() {
            // Display text; for example, 25 becomes "25 %".
            return Integer.toString(percent) + " %";
        }
    }

public ContinuousPlotPropertyEditor() {
    initialize();
}
/**
 * onShowYErrors:  (JCheckBoxShowYErrors.item.itemStateChanged(java.awt.event.ItemEvent) --> ContinuousPlotPropertyEditor.onShowYErrors(Ljava.awt.event.ItemEvent;)V)
 * @param itemEvent java.awt.event.ItemEvent
 */
private void onShowYErrors(java.awt.event.ItemEvent itemEvent) {
    try {
        // Any state change other than SELECTED, that is a deselection, turns Y errors off.
        continuousPlotProperty.setShowYErrors(itemEvent.getStateChange() == ItemEvent.SELECTED);
    } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
    }
}
/**
 * onErrorOpacityItemStateChanged:  (JComboboxErrorOpacity.item.itemStateChanged(java.awt.event.ItemEvent) --> ContinuousPlotPropertyEditor.onErrorOpacityItemStateChanged(Ljava.awt.event.ItemEvent;)V)
 * @param itemEvent java.awt.event.ItemEvent
 */
private void onErrorOpacityItemStateChanged(java.awt.event.ItemEvent itemEvent) {
    try {
        // Runs for the DESELECTED event of the old entry and then for the SELECTED event of the
        // new one. For a change from 25 to 50 the property receives 25, then 50, so the newly
        // chosen percent is the value that remains.
        OpacityItem item = (OpacityItem) itemEvent.getItem();
        continuousPlotProperty.setErrorOpacity(item.getOpacity());
    } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
    }
}
/**
 * onSelectedStrokeChanged:  (StrokeChooser.selectedStroke.propertyChange(java.beans.PropertyChangeEvent) --> ContinuousPlotPropertyEditor.onSelectedStrokeChanged()V)
 * @param evt java.beans.PropertyChangeEvent
 */
private void onSelectedStrokeChanged(java.beans.PropertyChangeEvent evt) {
    try {
        // The stroke is read from the chooser, not from the event, so the stored stroke is
        // whatever the chooser reports as selected at that moment.
        continuousPlotProperty.setStroke(getJStrokeChooser().getSelectedStroke());
    } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
    }
}

// HelpBroker interface
/**
 *
 * @return java.lang.String
 */
public String getHelpId() {
    // Fixed help identifier reported through HelpBroker.
    return "continuous_plot_property_editor";
}

/**
 * Return the JCheckBoxShowYErrors property value.
 * @return javax.swing.JCheckBox
 */
private javax.swing.JCheckBox getJCheckBoxShowYErrors() {
    // The checkbox is created on the first call only, so listeners, layout and setPlotProperty all
    // refer to the same instance; the other getters follow the same pattern.
    if (ivjJCheckBoxShowYErrors == null) {
        try {
            ivjJCheckBoxShowYErrors = new javax.swing.JCheckBox();
            ivjJCheckBoxShowYErrors.setName("JCheckBoxShowYErrors");
            ivjJCheckBoxShowYErrors.setText("show Y errors");
        } catch (java.lang.Throwable ivjExc) {
            handleException(ivjExc);
        }
    }
    return ivjJCheckBoxShowYErrors;
}

/**
 * Return the JLabelErrorOpacity property value.
 * @return javax.swing.JLabel
 */
private javax.swing.JLabel getJLabelErrorOpacity() {
    if (jLabelErrorOpacity == null) {
        try {
            jLabelErrorOpacity = new javax.swing.JLabel();
            jLabelErrorOpacity.setName("JLabelErrorOpacity");
            jLabelErrorOpacity.setText("Opacity : ");
        } catch (java.lang.Throwable ivjExc) {
            handleException(ivjExc);
        }
    }
    return jLabelErrorOpacity;
}

/**
 * Return the JComboboxErrorOpacity property value.
 * @return javax.swing.JComboBox
 */
private javax.swing.JComboBox getJComboboxErrorOpacity() {
    if (jComboboxErrorOpacity == null) {
        try {
            jComboboxErrorOpacity = new javax.swing.JComboBox();
            jComboboxErrorOpacity.setName("JComboboxErrorOpacity");
            // The choices are fixed, from 0 to 100 percent; a property value outside this list
            // cannot be selected (see setPlotProperty).
            jComboboxErrorOpacity.setModel(new javax.swing.DefaultComboBoxModel(new Object[]{
                    new OpacityItem(0),
                    new OpacityItem(10),
                    new OpacityItem(20),
                    new OpacityItem(25),
                    new OpacityItem(50),
                    new OpacityItem(75),
                    new OpacityItem(80),
                    new OpacityItem(90),
                    new OpacityItem(100)}));
        } catch (java.lang.Throwable ivjExc) {
            handleException(ivjExc);
        }
    }
    return jComboboxErrorOpacity;
}

/**
 * Return the JPanelError property value.
 * @return javax.swing.JPanel
 */
private javax.swing.JPanel getJPanelError() {
    if (jPanelError == null) {
        try {
            jPanelError = new javax.swing.JPanel();
            jPanelError.setName("JPanelError");
            jPanelError.setBorder(new TitledBorder("Error"));
            jPanelError.setLayout(new java.awt.GridBagLayout());
            // The checkbox spans both columns of row 0; row 1 holds the opacity label in column 0
            // and the combo box in column 1, each with 4-pixel insets.
            java.awt.GridBagConstraints constraintsJCheckBoxShowYErrors = new java.awt.GridBagConstraints();
            constraintsJCheckBoxShowYErrors.gridx = 0;
            constraintsJCheckBoxShowYErrors.gridy = 0;
            constraintsJCheckBoxShowYErrors.gridwidth = 2;
            constraintsJCheckBoxShowYErrors.fill = java.awt.GridBagConstraints.HORIZONTAL;
            constraintsJCheckBoxShowYErrors.insets = new Insets(4, 4, 4, 4);
            jPanelError.add(getJCheckBoxShowYErrors(), constraintsJCheckBoxShowYErrors);
            java.awt.GridBagConstraints constraintsJLabelErrorOpacity = new java.awt.GridBagConstraints();
            constraintsJLabelErrorOpacity.gridx = 0;
            constraintsJLabelErrorOpacity.gridy = 1;
            constraintsJLabelErrorOpacity.fill = java.awt.GridBagConstraints.NONE;
            constraintsJLabelErrorOpacity.insets = new Insets(4, 4, 4, 4);
            jPanelError.add(getJLabelErrorOpacity(), constraintsJLabelErrorOpacity);
            java.awt.GridBagConstraints constraintsJComboboxErrorOpacity = new java.awt.GridBagConstraints();
            constraintsJComboboxErrorOpacity.gridx = 1;
            constraintsJComboboxErrorOpacity.gridy = 1;
            constraintsJComboboxErrorOpacity.fill = java.awt.GridBagConstraints.NONE;
            constraintsJComboboxErrorOpacity.insets = new Insets(4, 4, 4, 4);
            jPanelError.add(getJComboboxErrorOpacity(), constraintsJComboboxErrorOpacity);
        } catch (java.lang.Throwable ivjExc) {
            handleException(ivjExc);
        }
    }
    return jPanelError;
}
/** Returns the reference to the JStrokeChooser
* 
*/

private JStrokeChooser getJStrokeChooser() {
    if (jStrokeChooser == null) {
        try {
            jStrokeChooser = new JStrokeChooser();
            jStrokeChooser.setName("StrokeChooser");
            jStrokeChooser.setBorder(new TitledBorder("Line"));
            // The chooser may not produce a null stroke and offers neither a colour choice nor a
            // preview; its colour comes from the property in setPlotProperty.
            jStrokeChooser.setAllowNullStroke(false);
            jStrokeChooser.setAllowColorChoice(false);
            jStrokeChooser.setDisplayPreview(false);
        } catch (java.lang.Throwable ivjExc) {
            handleException(ivjExc);
        }
    }
    return jStrokeChooser;
}

/**
 * Handle an exception
 * @param exception java.lang.Throwable
 */
private void handleException(java.lang.Throwable exception) {
    // Every Throwable caught in this class ends up here and is passed to the application error
    // handler.
    janus.JanisErrorHandler.catchError(exception);
}
/**
 * Initializes connections
 */
private void initConnections() throws java.lang.Exception {
    // Listeners are attached only after initialize has added the widgets, and the stroke chooser
    // is watched only for its selectedStroke property.
    getJStrokeChooser().addPropertyChangeListener("selectedStroke", ivjEventHandler);
    getJCheckBoxShowYErrors().addItemListener(ivjEventHandler);
    getJComboboxErrorOpacity().addItemListener(ivjEventHandler);
}
/**
 * Initialize the class.
 */
private void initialize() {
    try {
        setName("ContinuousPlotPropertyEditor");
        // One row with as many columns as there are children, so the stroke chooser and the error
        // panel sit side by side at equal width.
        setLayout(new java.awt.GridLayout(1, 0));
        add(getJStrokeChooser());
        add(getJPanelError());
        initConnections();
    } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
    }
}
/**
 * main entrypoint - starts the part when it is run as an application
 * @param args java.lang.String[]
 */
public static void main(String[] args) {
    try {
        // Stand-alone launch with the platform look and feel; the editor shown has no plot
        // property set.
        UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        org.brametro.tools.JComponentTestBench testBench = new org.brametro.tools.JComponentTestBench(new ContinuousPlotPropertyEditor());
        testBench.go();
    } catch (Throwable exception) {
        exception.printStackTrace(System.out);
    }
}
public void setPlotProperty(janus.view.plot.PlotProperty plotProperty) {
    // Only a ContinuousPlotProperty is accepted. Any other PlotProperty, or null, fails the
    // instanceof test and raises IllegalArgumentException before any state changes.
    if (!(plotProperty instanceof janus.view.plot.ContinuousPlotProperty))
        throw new IllegalArgumentException("plotProperty is not a ContinuousPlotProperty");

    // The property is stored before the widgets are updated. The checkbox and combo box fire item
    // events when their selection changes, and the handler writes those events cause then go to
    // this new property.
    continuousPlotProperty = (janus.view.plot.ContinuousPlotProperty) plotProperty;

    getJStrokeChooser().setSelectedStroke(continuousPlotProperty.getStroke());
    getJStrokeChooser().setSelectedColor(continuousPlotProperty.getColor());

    // When the property has no Y errors, the checkbox, label and combo box are disabled but still
    // show the stored values.
    getJCheckBoxShowYErrors().setEnabled(continuousPlotProperty.isYErrorsAvailable());
    getJCheckBoxShowYErrors().setSelected(continuousPlotProperty.isShowYErrors());

    getJLabelErrorOpacity().setEnabled(continuousPlotProperty.isYErrorsAvailable());
    getJComboboxErrorOpacity().setEnabled(continuousPlotProperty.isYErrorsAvailable());
    // Selection relies on OpacityItem.equals. A non-editable JComboBox selects only an item equal
    // to one already in its list, so a stored value of 30 leaves the previous selection in place.
    getJComboboxErrorOpacity().setSelectedItem(new OpacityItem(continuousPlotProperty.getErrorOpacity()));
}

public void setOpaque(boolean isOpaque) {
    // Passes the same opacity to the error panel, checkbox, label and stroke chooser as well as to
    // this panel.
    super.setOpaque(isOpaque);

    getJPanelError().setOpaque(isOpaque);
    getJCheckBoxShowYErrors().setOpaque(isOpaque);
    getJLabelErrorOpacity().setOpaque(isOpaque);

    getJStrokeChooser().setOpaque(isOpaque);
}

}
