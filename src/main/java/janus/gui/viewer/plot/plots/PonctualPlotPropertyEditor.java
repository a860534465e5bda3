/*
 * Edits a PonctualPlotProperty through a Swing panel that sets a plot mark chooser beside a titled
 * panel of error checkboxes. setPlotProperty pushes the property's values into the widgets while
 * the loading flag is raised. Afterwards, mark changes and checkbox toggles are written straight
 * back into that same property object. Until a property is loaded, every handler returns without
 * doing anything.
 */
package janus.gui.viewer.plot.plots;

import janus.JanisErrorHandler;
import janus.help.HelpBroker;
import janus.view.plot.PlotMark;
import janus.view.plot.PlotProperty;
import janus.view.plot.PonctualPlotProperty;

import java.awt.GridLayout;
import java.awt.event.ItemEvent;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class PonctualPlotPropertyEditor extends JPanel implements PlotPropertyEditor, HelpBroker {
	private JPanel ivjJPanelErrors = null;
	private JCheckBoxHolder unusedPlaceholder = null;
	private PlotMarkChooser plotMarkChooser = null;
	/**
	 * Stays null until setPlotProperty is called; the handlers do nothing before.
	 */
	private PonctualPlotProperty ponctualPlotProperty = null;
	/**
	 * True only while setPlotProperty fills the widgets; both listeners check it so that filling
	 * them does not write the same values back into the property.
	 */
	private boolean loading = false;

	public PonctualPlotPropertyEditor() {
		super();
		setName("PonctualPlotPropertyEditor");
		// One row: the mark chooser beside the errors panel.
		setLayout(new GridLayout(1, 0));
		add(getPlotMarkChooser());
		add(getJPanelErrors());
		// Only shape and size events pass the filter, and each one replaces the property's whole
		// mark with the chooser's current mark rather than patching one attribute.
		getPlotMarkChooser().addPropertyChangeListener(new java.beans.PropertyChangeListener() {
			public void propertyChange(java.beans.PropertyChangeEvent evt) {
				if (!loading && ponctualPlotProperty != null
						&& ("plotMarkShape".equals(evt.getPropertyName()) || "plotMarkSize".equals(evt.getPropertyName()))) {
					ponctualPlotProperty.setPlotMark(getPlotMarkChooser().getPlotMark());
				}
			}
		});
		// One listener serves both boxes: any source other than the X box is taken as the Y box,
		// and SELECTED maps to true while DESELECTED maps to false.
		java.awt.event.ItemListener errorsListener = new java.awt.event.ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (loading || ponctualPlotProperty == null) return;
				if (e.getSource() == getJCheckBoxHolder().getJCheckBoxShowXErrors())
					ponctualPlotProperty.setShowXErrors(e.getStateChange() == ItemEvent.SELECTED);
				else
					ponctualPlotProperty.setShowYErrors(e.getStateChange() == ItemEvent.SELECTED);
			}
		};
		getJCheckBoxHolder().getJCheckBoxShowXErrors().addItemListener(errorsListener);
		getJCheckBoxHolder().getJCheckBoxShowYErrors().addItemListener(errorsListener);
	}

	/**
	 * Built lazily; the constructor's first call creates it, and every later call returns that
	 * same instance.
	 */
	private PlotMarkChooser getPlotMarkChooser() {
		if (plotMarkChooser == null) {
			plotMarkChooser = new PlotMarkChooser();
			plotMarkChooser.setName("PlotMarkChooser");
		}
		return plotMarkChooser;
	}

	private JCheckBoxHolder getJCheckBoxHolder() {
		if (unusedPlaceholder == null) {
			unusedPlaceholder = new JCheckBoxHolder();
		}
		return unusedPlaceholder;
	}

	private JPanel getJPanelErrors() {
		if (ivjJPanelErrors == null) {
			ivjJPanelErrors = new JPanel(new GridLayout(0, 1));
			ivjJPanelErrors.setName("JPanelErrors");
			ivjJPanelErrors.setBorder(javax.swing.BorderFactory.createTitledBorder("Errors"));
			ivjJPanelErrors.add(getJCheckBoxHolder());
		}
		return ivjJPanelErrors;
	}

	public String getHelpId() {
		return "ponctual_plot_property_editor";
	}

	/**
	 * Loads the editor from a PonctualPlotProperty; any other PlotProperty is rejected with
	 * IllegalArgumentException.
	 */
	public void setPlotProperty(PlotProperty plotProperty) {
		// The type check comes before loading is raised and before the field is assigned, so a
		// rejected argument leaves the current property and widgets untouched.
		if (!(plotProperty instanceof PonctualPlotProperty))
			throw new IllegalArgumentException("plotProperty is not a PonctualPlotProperty");
		loading = true;
		try {
			ponctualPlotProperty = (PonctualPlotProperty) plotProperty;
			PlotMark plotMark = ponctualPlotProperty.getPlotMark();
			getPlotMarkChooser().setPlotMark(plotMark);
			// Arguments go in the order X available, X shown, Y available, Y shown; swapping any
			// pair would load the wrong flags.
			getJCheckBoxHolder().setStates(ponctualPlotProperty.isXErrorsAvailable(), ponctualPlotProperty.isShowXErrors(),
					ponctualPlotProperty.isYErrorsAvailable(), ponctualPlotProperty.isShowYErrors());
		} finally {
			// Reset in finally so that an exception from a getter or widget setter cannot leave
			// the listeners muted for good.
			loading = false;
		}
	}

	public void setOpaque(boolean isOpaque) {
		super.setOpaque(isOpaque);
		// also called by the JPanel constructor, before the children exist
		if (plotMarkChooser == null) return;
		// Passes the same opacity down to the chooser, the errors panel and the checkbox holder.
		getPlotMarkChooser().setOpaque(isOpaque);
		getJPanelErrors().setOpaque(isOpaque);
		getJCheckBoxHolder().setOpaque(isOpaque);
	}

	/**
	 * Test bench with a ponctual property having both errors.
	 */
	public static void main(String[] args) {
		PonctualPlotPropertyEditor editor = new PonctualPlotPropertyEditor();
		editor.setPlotProperty(new PonctualPlotProperty(true, true));
		JFrame frame = new JFrame("PonctualPlotPropertyEditor");
		frame.getContentPane().add(editor);
		frame.pack();
		frame.setVisible(true);
	}
}
