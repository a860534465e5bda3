/*
 * Panel editing a RaysPlotProperty in place: a stroke chooser, a plot mark chooser and a titled
 * box of error check boxes sit side by side, and each control writes its changes straight into the
 * property through its own listener. setPlotProperty binds the property and copies it into the
 * controls while the loading flag is up, so the change events those controls fire during the copy
 * are not written back. The lazy getters create each child once, so the constructor,
 * setPlotProperty and setOpaque all reach the same instances.
 */
package janus.gui.viewer.plot.plots;

import janus.help.HelpBroker;
import janus.view.plot.PlotProperty;
import janus.view.plot.RaysPlotProperty;

import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import org.brametro.tools.strokechooser.JStrokeChooser;

/**
 * Graphic editor of a rays plot: the stroke of the rays, the mark at their top and the errors
 * shown.
 */
public class RaysPlotPropertyEditor extends JPanel implements PlotPropertyEditor, HelpBroker {
    private JStrokeChooser jStrokeChooser = null;
    private PlotMarkChooser plotMarkChooser = null;
    private JCheckBoxHolder jCheckBoxHolder = null;
    private JPanel jPanelErrors = null;
    /**
     * Stays null until setPlotProperty is called; the handlers do nothing before.
     */
    private RaysPlotProperty raysPlotProperty = null;
    /**
     * True only while setPlotProperty copies the property into the controls; every listener checks
     * it so half-loaded control values are not pushed back into the property.
     */
    private boolean loading = false;

    public RaysPlotPropertyEditor() {
        super();
        setName("RaysPlotPropertyEditor");
        // One row with as many equal columns as components, so the three parts share the width
        // evenly.
        setLayout(new GridLayout(1, 0));
        add(getJStrokeChooser());
        add(getPlotMarkChooser());
        add(getJPanelErrors());
        // Only the selectedStroke property of the chooser is listened to, so other changes it
        // reports are not copied into the property.
        getJStrokeChooser().addPropertyChangeListener("selectedStroke", new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                if (!loading && raysPlotProperty != null) {
                    raysPlotProperty.setStroke(getJStrokeChooser().getSelectedStroke());
                }
            }
        });
        // The mark chooser reports shape and size as separate changes; either one rewrites the
        // whole mark from getPlotMark, and any other property name, Swing's own bound properties
        // included, is ignored.
        getPlotMarkChooser().addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                if (!loading && raysPlotProperty != null
                        && ("plotMarkShape".equals(evt.getPropertyName()) || "plotMarkSize".equals(evt.getPropertyName()))) {
                    raysPlotProperty.setPlotMark(getPlotMarkChooser().getPlotMark());
                }
            }
        });
        // One listener serves both boxes; the event source picks the flag, and any source other
        // than the X box counts as the Y box.
        ItemListener errorsListener = new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (loading || raysPlotProperty == null) return;
                if (e.getSource() == getJCheckBoxHolder().getJCheckBoxShowXErrors())
                    raysPlotProperty.setShowXErrors(e.getStateChange() == ItemEvent.SELECTED);
                else
                    raysPlotProperty.setShowYErrors(e.getStateChange() == ItemEvent.SELECTED);
            }
        };
        getJCheckBoxHolder().getJCheckBoxShowXErrors().addItemListener(errorsListener);
        getJCheckBoxHolder().getJCheckBoxShowYErrors().addItemListener(errorsListener);
    }

    private JStrokeChooser getJStrokeChooser() {
        if (jStrokeChooser == null) {
            jStrokeChooser = new JStrokeChooser();
            jStrokeChooser.setName("JStrokeChooser");
        }
        return jStrokeChooser;
    }

    private PlotMarkChooser getPlotMarkChooser() {
        if (plotMarkChooser == null) {
            plotMarkChooser = new PlotMarkChooser();
            plotMarkChooser.setName("PlotMarkChooser");
        }
        return plotMarkChooser;
    }

    private JCheckBoxHolder getJCheckBoxHolder() {
        if (jCheckBoxHolder == null) {
            jCheckBoxHolder = new JCheckBoxHolder();
        }
        return jCheckBoxHolder;
    }

    private JPanel getJPanelErrors() {
        if (jPanelErrors == null) {
            jPanelErrors = new JPanel(new GridLayout(0, 1));
            jPanelErrors.setName("JPanelErrors");
            jPanelErrors.setBorder(BorderFactory.createTitledBorder("Errors"));
            // The holder is reached through its getter, so the boxes shown here are the ones the
            // constructor's item listeners are attached to.
            jPanelErrors.add(getJCheckBoxHolder());
        }
        return jPanelErrors;
    }

    public String getHelpId() {
        return "rays_plot_property_editor";
    }

    /**
     * Loads the editor from a RaysPlotProperty; any other PlotProperty is rejected with
     * IllegalArgumentException.
     */
    public void setPlotProperty(PlotProperty plotProperty) {
        if (!(plotProperty instanceof RaysPlotProperty))
            throw new IllegalArgumentException("plotProperty is not a RaysPlotProperty");
        // Raised before the first control is touched and cleared in finally, so an exception from
        // the property's getters cannot leave the listeners disabled.
        loading = true;
        try {
            raysPlotProperty = (RaysPlotProperty) plotProperty;
            getJStrokeChooser().setSelectedStroke(raysPlotProperty.getStroke());
            getJStrokeChooser().setSelectedColor(raysPlotProperty.getColor());
            getPlotMarkChooser().setPlotMark(raysPlotProperty.getPlotMark());
            // A box whose errors are not available is disabled but still shows the property's show
            // flag.
            getJCheckBoxHolder().setStates(raysPlotProperty.isXErrorsAvailable(), raysPlotProperty.isShowXErrors(),
                    raysPlotProperty.isYErrorsAvailable(), raysPlotProperty.isShowYErrors());
        } finally {
            loading = false;
        }
    }

    public void setOpaque(boolean isOpaque) {
        super.setOpaque(isOpaque);
        // also called by the JPanel constructor, before the children exist
        if (jStrokeChooser == null) return;
        getJStrokeChooser().setOpaque(isOpaque);
        getPlotMarkChooser().setOpaque(isOpaque);
        getJPanelErrors().setOpaque(isOpaque);
        getJCheckBoxHolder().setOpaque(isOpaque);
    }
}
