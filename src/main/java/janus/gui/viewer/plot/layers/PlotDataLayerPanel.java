/*
 * Swing panel that edits the plot property of one PlotDataLayer through a single lazily created
 * PlotPropertyEditors. The editors fill the GridBag layout, and setEditedLayer either loads the
 * layer's property into them or disables them. Any exception while building the panel or the
 * editors goes to JanisErrorHandler instead of propagating.
 */
package janus.gui.viewer.plot.layers;

import janus.JanisErrorHandler;
import janus.gui.viewer.plot.plots.PlotPropertyEditors;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;

/**
 * Panel editing the plot property of a PlotDataLayer
 */
public class PlotDataLayerPanel extends JPanel {
	/**
	 * Remembered only so getEditedLayer can return it; it may be null.
	 */
	private PlotDataLayer fieldEditedLayer = null;
	private boolean adjusting = false;
	private PlotPropertyEditors plotPropertyEditors = null;

	/**
	 * Create a new plot data layer panel with no associated layer.
	 */
	public PlotDataLayerPanel() {
		super();
		initialize();
	}

	public void setEditedLayer(PlotDataLayer layer) {
		this.fieldEditedLayer = layer;
		// A layer whose property could not be created returns null here, so it is handled like
		// having no layer.
		if (layer == null || layer.getPlotProperty() == null) {
			getPlotPropertyEditors().setEnabled(false);
		} else {
			getPlotPropertyEditors().setPlotProperty(layer.getPlotProperty());
		}
	}

	public PlotDataLayer getEditedLayer() {
		return fieldEditedLayer;
	}

	/**
	 * Builds the layout of this panel.
	 */
	private void initialize() {
		try {
			GridBagConstraints gbc;
			this.setName("PlotDataLayerPanel");
			this.setLayout(new GridBagLayout());
			this.setSize(444, 191);
			this.setOpaque(false);

			gbc = new GridBagConstraints();
			gbc.gridx = 0;
			// fill BOTH with weights of 1 makes the editors take all the space the panel is given.
			gbc.gridy = 1;
			gbc.fill = GridBagConstraints.BOTH;
			gbc.weightx = 1;
			gbc.weighty = 1;

			add(getPlotPropertyEditors(), gbc);
		} catch (Throwable exception) {
			// Errors are reported rather than thrown, so construction finishes even when layout
			// fails.
			handleException(exception);
		}
	}

	private void handleException(Throwable exception) {
		JanisErrorHandler.catchError(exception);
	}

	/**
	 * Created on the first call and reused afterwards, so initialize and setEditedLayer work on
	 * the same editors.
	 */
	private PlotPropertyEditors getPlotPropertyEditors() {
		if (plotPropertyEditors == null) {
			try {
				plotPropertyEditors = new PlotPropertyEditors();
				plotPropertyEditors.setName("PlotPropertyEditors");
				plotPropertyEditors.setOpaque(false);
			} catch (Throwable exception) {
				handleException(exception);
			}
		}
		return plotPropertyEditors;
	}
}
